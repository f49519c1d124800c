/*
 * Hibernate data access for Activity rows: filtered and paged listings, counts, timed status
 * switches, lookups, a comment counter and deletion. HQL queries are built through Finder with
 * named parameters and run by the inherited find methods. The app listings use native SQL on
 * sv_activity with a computed status sort and LIMIT paging. Deleting an activity first clears rows
 * in five injected DAOs keyed by the activity id, so those beans must be wired before either
 * delete overload runs.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ActivityDao extends HibernateBaseDao<Activity, Integer> {
    /**
     * The five DAOs below are used only by the two delete overloads, to clear rows tied to an
     * activity id.
     */
    @Resource
    private ActivitySignInDao activitySignInDao;
    @Resource
    private ApplyFormModelDao applyFormModelDao;
    @Resource
    private ApplyFormDao applyFormDao;
    @Resource
    private ApplyMemberDao applyMemberDao;
    @Resource
    private ApplyMemberExtDao applyMemberExtDao;

    @Override
    protected Class<Activity> getEntityClass() {
        return Activity.class;
    }

    /**
     * Every filter is optional and is appended only when its argument is present. Rows come newest
     * modification first, and paging is left to the inherited find.
     */
    public Pagination listActivities(Integer pageNo, Integer pageSize,
                                     Integer sortOrder, Integer sortType,
                                     String enterpriseUserCode, String keywords, Boolean searchTitle,
                                     Boolean searchKeywords, Boolean searchIntroduction,
                                     Boolean searchSponsor, Date startDate, 
                                     Date endDate, String theme,
                                     String form, Integer wapPublishStatus,Integer appPublishStatus,Integer unionId) {
        // 1=1 lets every later filter begin with " and" whether or not an earlier one was added.
        Finder finder = Finder.create("from Activity a where 1=1");
        if (keywords != null && !keywords.trim().equals("")) {
            // 1<>1 is always false, so it is a neutral start for the OR-ed field matches; if
            // keywords is non-blank but no search flag is true, the group stays false and no rows
            // match.
            finder.append(" and ( 1<>1 ");

            if (searchTitle != null && searchTitle) {
                finder.append(" or a.activityName like :activityName ");
                // Keywords is trimmed only for the blank test; the untrimmed text is what goes
                // between the % wildcards.
                finder.setParam("activityName", "%" + keywords + "%");
            }
            if (searchKeywords != null && searchKeywords) {
                finder.append(" or a.keyword like :keyword ");
                finder.setParam("keyword", "%" + keywords + "%");
            }
            if (searchIntroduction != null && searchIntroduction) {
                finder.append(" or a.description like :description ");
                finder.setParam("description", "%" + keywords + "%");
            }
            if (searchSponsor != null && searchSponsor) {
                finder.append(" or a.sponsors like :sponsors ");
                finder.setParam("sponsors", "%" + keywords + "%");
            }

            finder.append(" ) ");

        }
        if (startDate != null) {
            finder.append(" and a.startTime >= :startDate ");
            finder.setParam("startDate", startDate);
        }
        if (endDate != null) {
            finder.append(" and a.endTime <= :endDate ");
            finder.setParam("endDate", endDate);
        }
        if (theme != null && !theme.trim().equals("")) {
            finder.append(" and a.subject like :subject ");
            finder.setParam("subject", "%" + theme + "%");
        }
        if (form != null && !form.trim().equals("")) {
            finder.append(" and a.form like :form ");
            finder.setParam("form", "%" + form + "%");
        }
        // -1, like null, means no filter on this status.
        if (wapPublishStatus != null && wapPublishStatus != -1) {
            finder.append(" and a.wapPublishStatus=:wapPublishStatus ");
            finder.setParam("wapPublishStatus", wapPublishStatus);
        }
	if (appPublishStatus != null && appPublishStatus != -1) {
            finder.append(" and a.appPublishStatus=:appPublishStatus ");
            finder.setParam("appPublishStatus", appPublishStatus);
        }
        // A unionId replaces the owner filter entirely: enterpriseUserCode is ignored whenever
        // unionId is given.
        if (unionId != null) {
            finder.append(" and a.unionId=:unionId ");
            finder.setParam("unionId", unionId);
        } else {
            if (enterpriseUserCode != null && enterpriseUserCode.length() > 0) {
                finder.append(" and (a.enterpriseUserCode=:enterpriseUserCode or a.quoteMemberCode like :quoteMemberCode) ");
                finder.setParam("enterpriseUserCode", enterpriseUserCode);
                // This pattern matches the code followed by a comma anywhere in quoteMemberCode,
                // e.g. code A1 matches "B2,A1,".
                finder.setParam("quoteMemberCode", "%"+enterpriseUserCode+",%");
            }
        }

        finder.append(" order by a.modificationTime desc, a.creationTime desc ");

        return find(finder, pageNo, pageSize);
    }

    /**
     * Only rows whose status is not 0 and that are owned directly by the code are returned,
     * earliest start first; quoted members are not included.
     */
    public Pagination listActivitiesForClient(Integer pageNo,Integer pageSize,String enterpriseUserCode){
        String hql=" from Activity a where a.status<>0 and a.enterpriseUserCode = :enterpriseUserCode order by a.startTime asc ";
        Finder finder=Finder.create(hql);
        finder.setParam("enterpriseUserCode",enterpriseUserCode);
        return find(finder, pageNo, pageSize);
    }

    /**
     * Rows tied to the activity id are cleared in this order before the activity itself is
     * removed.
     */
    public void delete(Activity entity) {
        // 删除活动的签到信息
        activitySignInDao.deleteByActivityId(entity.getId());
        applyMemberExtDao.deleteByActivityId(entity.getId());
        applyMemberDao.deleteByActivityId(entity.getId());
        applyFormDao.deleteByActivityId(entity.getId());
        applyFormModelDao.deleteByActivityId(entity.getId());
        super.delete(entity);
    }

    /**
     * Same cascade as delete(entity), but driven by the id alone.
     */
    public void delete(Integer id) {
        // 删除活动的签到信息
        activitySignInDao.deleteByActivityId(id);
        applyMemberExtDao.deleteByActivityId(id);
        applyMemberDao.deleteByActivityId(id);
        applyFormDao.deleteByActivityId(id);
        applyFormModelDao.deleteByActivityId(id);
        super.delete(id);
    }
    
  public List<Activity> listActivitiesForApp(int pageNo,int pageSize,String enterpriseUserCode){
    // Status maps 1→2, 2→1, 3→3 and anything else to -1, so ascending order puts other statuses
    // first, then 2, 1 and 3; ties go to the latest start_time.
    String sql=" SELECT t.* "
        + ", IF(t.status=1,2,IF(t.`status`=2,1,IF(t.`status`=3,3,-1))) AS sort"
        + " FROM sv_activity t"
        + " WHERE t.`app_publish_status`=2 AND (t.`enterprise_user_code`=:enterpriseUserCode or quote_member_code like :quoteMemberCode)"
        + " ORDER BY sort ASC , t.`start_time` DESC ";
    // pageNo is zero-based here: pageNo 2 with pageSize 10 gives LIMIT 20, 10. pageSize 0 drops
    // LIMIT and returns every matching row.
    if(pageSize!=0){
      sql+=" LIMIT :start , :limit ";
    }
    SQLQuery query=getSession().createSQLQuery(sql);
    query.setParameter("enterpriseUserCode", enterpriseUserCode);
    // The commas on both sides mean the code must be a whole entry in the list. For example,
    // ",A1,B2," matches A1 but not A.
    query.setParameter("quoteMemberCode", "%,"+enterpriseUserCode+",%");
    if(pageSize!=0){
      query.setParameter("start", pageNo*pageSize);
      query.setParameter("limit", pageSize);
    }
    // addEntity maps the t.* columns onto Activity instances.
    query.addEntity(Activity.class);
    return query.list();
  }
  
  /**
   * Counts rows whose own enterprise_user_code matches or whose quote_member_code contains it, and
   * whose app_publish_status is 2, matching listActivitiesForApp.
   */
  public int getCountOfActivityForApp(String enterpriseUserCode){
    String sql="SELECT count(*) FROM sv_activity t"
        + " WHERE t.`app_publish_status`=2 AND (t.`enterprise_user_code`=:enterpriseUserCode or quote_member_code like :quoteMemberCode) ";
    SQLQuery query=getSession().createSQLQuery(sql);
    query.setParameter("enterpriseUserCode", enterpriseUserCode);
    query.setParameter("quoteMemberCode", "%,"+enterpriseUserCode+",%");
    // count(*) comes back as a numeric object, and its text is parsed into an int.
    return Integer.parseInt(query.uniqueResult().toString());
  }
  
  
  /**
   * This bulk HQL update moves every activity with appPublishStatus 1 whose appPublishTime has
   * passed to 2. Entities already loaded in the session keep their old value.
   */
  public void timerPublishActivitiesForApp(){
    String hql=" update Activity t set t.appPublishStatus=2 where appPublishStatus=1 and t.appPublishTime<=:appPublishTime";
    Query q = getSession().createQuery(hql);
    q.setParameter("appPublishTime", new Date());
    q.executeUpdate();
  }
  
  /**
   * Same switch from 1 to 2, applied to the wap status and time.
   */
  public void timerPublishActivitiesForWap(){
    String hql=" update Activity t set t.wapPublishStatus=2 where wapPublishStatus=1 and t.wapPublishTime<=:wapPublishTime";
    Query q = getSession().createQuery(hql);
    q.setParameter("wapPublishTime", new Date());
    q.executeUpdate();
  }
  
  public List<Activity> findActivitiesByDrawRaffleId(Integer drawRaffleId){
    Finder f=Finder.create("from Activity t where t.relatedRaffleId=:drawRaffleId");
    f.setParam("drawRaffleId", drawRaffleId);
    return find(f);
  }
  
  // 通过id 得到Activity
  public Activity findById(Integer id){
	  // Returns the first match, or null when no row has this id.
	  String hql=" from Activity where id=:id";
	  Finder finder=Finder.create(hql);
	  finder.setParam("id", id);
	  List<Activity> list=find(finder);
	  if (list.size()>0) {
		return list.get(0);
	  }else {
		return null;
	  }
  }
  
  public void incrementComment(Integer id, Integer counts) {
	  String hql = "";
	  // counts is only tested, never added. Null or 0 sets commentCount to 1; any other value adds
	  // 1 to the stored count, e.g. counts 5 with a stored 5 gives 6.
	  if (counts == null || counts == 0) {
       hql = "Update Activity a set a.commentCount=1 where a.id="+id;
	  }else {
	   hql = "Update Activity a set a.commentCount=a.commentCount+1 where a.id=" + id;
	}
	  getSession().createQuery(hql).executeUpdate();
  }


  public List<Activity> findActivitiesByDateAndNodeUserId(Integer nodeUserId
                                                                , String searchStartTime
                                                                , String searchEndTime) {
    // Both bounds are inclusive and are parsed from strings by DateUtil.getDate; rows come back
    // oldest creation first.
    Finder f = Finder.create("from Activity t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
    f.setParam("nodeUserId", nodeUserId);
	Date sdate = DateUtil.getDate(searchStartTime);
	f.setParam("searchStartTime", sdate);
	Date edate = DateUtil.getDate(searchEndTime);
	f.setParam("searchEndTime", edate);
    return find(f);
  }
  /**
   * Same query as the owner-filtered overload, but across all owners. pageSize is unboxed for the
   * 0 test, so it must not be null.
   */
  public List<Activity> listActivitiesForApp(Integer pageNo,Integer pageSize){
	    String sql=" SELECT t.* "
	        + ", IF(t.status=1,2,IF(t.`status`=2,1,IF(t.`status`=3,3,-1))) AS sort"
	        + " FROM sv_activity t"
	        + " WHERE t.`app_publish_status`=2"
	        + " ORDER BY sort ASC , t.`start_time` DESC ";
	    if(pageSize!=0){
	      sql+=" LIMIT :start , :limit ";
	    }
	    SQLQuery query=getSession().createSQLQuery(sql);
	    if(pageSize!=0){
	      query.setParameter("start", pageNo*pageSize);
	      query.setParameter("limit", pageSize);
	    }
	    query.addEntity(Activity.class);
	    return query.list();
	  }
}
