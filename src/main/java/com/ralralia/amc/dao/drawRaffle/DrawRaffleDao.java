/*
 * Hibernate data access for DrawRaffle records. The admin list and its total count share one pair
 * of helpers: constructSelectHql appends a filter clause with named placeholders to a base query,
 * and getSelectQuery binds a value to each placeholder under the same conditions, so each page and
 * the count use identical filters. The remaining methods find raffles due for scheduled publishing
 * on app or wap, fetch one raffle by id, update its comment counter, and list one publisher's
 * raffles in a creation-time range.
 */
package com.ralralia.amc.dao.drawRaffle;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class DrawRaffleDao extends HibernateBaseDao<DrawRaffle, Integer> {
    
    @Override
    protected Class<DrawRaffle> getEntityClass() {
        return DrawRaffle.class;
    }
    /*总活动管理列表的查询活动信息*/
    public List<DrawRaffle> listDrawRaffleByParameters(Integer currentPage, Integer pageSize, Integer sortOrder,
            Integer sortType, String code, String keywords, Integer searchTitle, Integer searchContent, String startDate,
            String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
        // "1=1" lets every optional filter be appended with a leading " and" whether or not
        // earlier filters were added.
        String hql = "from DrawRaffle t where 1=1";
        hql += constructSelectHql(code, keywords, searchTitle, searchContent, startDate, endDate,
                wapPublishStatus, appPublishStatus, tips);
        
        // Most recently modified raffles come first, with creation time breaking ties.
        hql += " order by t.modificationTime desc,t.creationTime desc";
        
       System.out.println(hql);
        Query q = getSelectQuery(hql, code, keywords, searchTitle, searchContent, startDate, endDate,
                wapPublishStatus, appPublishStatus, tips);
        // currentPage is zero-based: page 2 with pageSize 10 skips 20 rows and returns rows 21 to
        // 30. If either value is null, every matching row is returned.
        if (currentPage != null && pageSize != null) {
            q.setFirstResult(currentPage * pageSize);
            q.setMaxResults(pageSize);
        }
        return q.list();
    }
    
    /**
     * Binding here has to test exactly the conditions that constructSelectHql tests, so that each
     * placeholder in the string gets a value and no value is set for a name missing from the
     * query. Hibernate reports an error in either case.
     */
    private Query getSelectQuery(String hql, String code, String keywords, Integer searchTitle, Integer searchContent,
            String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
        Query q = getSession().createQuery(hql);
        /*有编码输入时*/
        if (code != null && code.length() > 0) {
            q.setParameter("code", code);
        }
        /*有关键字输入时*/
        if (keywords != null && keywords.length() > 0) {
            // Keywords are split on single spaces, so "a b" binds raffleName0 and raffleName1.
            // Doubled spaces yield an empty keyword whose pattern "%%" matches any non-null value.
            String[] keywordsStr = keywords.split(" ");
            
            /*如果勾选了标题*/
            if (searchTitle == 1) {
                
                for (int i = 0; i < keywordsStr.length; i++) {
                    q.setParameter("raffleName" + i, "%" + keywordsStr[i] + "%");
                    
                }
                
            }
            /*如果内容已勾选*/
            if (searchContent == 1) {
                
                for (int i = 0; i < keywordsStr.length; i++) {
                    q.setParameter("details" + i, "%" + keywordsStr[i] + "%");
                }
            }
        }
        /*有开始时间输入时*/
        if (startDate != null && startDate.length() > 0) {
            // Only the date is parsed, so the lower bound is midnight at the start of that day,
            // and the clause uses >=.
            Date startD = DateUtil.strToDate(startDate, "yyyy-MM-dd");
            q.setParameter("startDate", startD);
        }
        /*有结束时间输入时*/
        if (endDate != null && endDate.length() > 0) {
            Date endD = DateUtil.strToDate(endDate, "yyyy-MM-dd");
            if (endD != null) {
                // Moving the end one day forward makes the end date inclusive under the strict "<"
                // clause: an end date of day D becomes midnight of D+1, so rows created at any
                // time on D still match. An unparsable date is bound as null without being
                // shifted.
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endD);
                endCal.add(Calendar.DATE, 1);
                endD = endCal.getTime();
            }
            q.setParameter("endDate", endD);
        }
        /*有手机端投放状态被选中时*/
        if (wapPublishStatus != null && wapPublishStatus != -1) {
            
            q.setParameter("wapPublishStatus", wapPublishStatus);
        }
        /*有app投放状态被选中时*/
        if (appPublishStatus != null && appPublishStatus != -1) {
            q.setParameter("appPublishStatus", appPublishStatus);
        }
        if (tips != null && tips.length() > 0) {
            // Each tag gets three patterns, matching it as the last, a middle, or the first
            // space-separated word of t.tips. For "x y" the names are tips10 to tips30 and tips11
            // to tips31.
            String[] tipsStr = tips.split(" ");
            for (int i = 0; i < tipsStr.length; i++) {
                q.setParameter("tips1" + i, "% " + tipsStr[i]);
                q.setParameter("tips2" + i, "% " + tipsStr[i] + " %");
                q.setParameter("tips3" + i, tipsStr[i] + " %");
            }
        }
        return q;
    }
    
    private String constructSelectHql(String code, String keywords, Integer searchTitle, Integer searchContent,
            String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
        String hql = "";
        /*有编码输入时*/
        if (code != null && code.length() > 0) {
            hql += " and t.code=:code";
        }
        /*有关键字输入时*/
        if (keywords != null && keywords.length() > 0) {
            String keywordsHql = constructKeywordsHql(keywords, searchTitle, searchContent);
            // An empty result means neither title nor content was ticked, so the keyword filter is
            // skipped. The parentheses keep its inner "or" from escaping the "and" chain.
            if (keywordsHql.length() > 0) {
                hql += " and (" + keywordsHql + " )";
            }
        }
        /*有开始时间输入时*/
        if (startDate != null && startDate.length() > 0) {
            hql += " and t.creationTime>=:startDate";
        }
        /*有结束时间输入时*/
        if (endDate != null && endDate.length() > 0) {
            hql += " and t.creationTime<:endDate";
        }
        /*有手机端投放状态被选中时*/
        if (wapPublishStatus != null && wapPublishStatus != -1) {
            hql += " and t.wapPublishStatus=:wapPublishStatus";
        }
        /*有app投放状态被选中时*/
        if (appPublishStatus != null && appPublishStatus != -1) {
            hql += " and t.appPublishStatus=:appPublishStatus";
        }
        if (tips != null && tips.length() > 0) {
            String[] tipsStr = tips.split(" ");
            String hqlTips = "";
            for (int i = 0; i < tipsStr.length; i++) {
                // Tags are OR-ed, so a raffle matching any one tag passes.
                hqlTips += " t.tips like :tips1" + i + " or t.tips like :tips2" + i + " or t.tips like :tips3" + i;
                if (i != (tipsStr.length - 1)) {
                    hqlTips += " or";
                }
            }
            hql += " and ( " + hqlTips + " )";
        }
        return hql;
    }
    
    /**
     * Within one field every keyword must match ("and"); across fields, a match on title or on
     * content is enough ("or"). Keywords "a b" with both boxes ticked give ( raffleName like a and
     * raffleName like b ) or ( details like a and details like b ).
     */
    private String constructKeywordsHql(String keywords, Integer searchTitle, Integer searchContent) {
        String[] keywordsStr = keywords.split(" ");
        String hql = "";
        /*如果勾选了标题*/
        if (searchTitle == 1) {
            hql += " or (";
            for (int i = 0; i < keywordsStr.length; i++) {
                hql += " t.raffleName like :raffleName" + i;
                if (i != (keywordsStr.length - 1)) {
                    hql += " and";
                }
            }
            hql += " )";
        }
        /*如果内容已勾选*/
        if (searchContent == 1) {
            hql += " or (";
            for (int i = 0; i < keywordsStr.length; i++) {
                hql += " t.details like :details" + i;
                if (i != (keywordsStr.length - 1)) {
                    hql += " and";
                }
            }
            hql += " )";
        }
        /*去掉开头多余的 " or "*/
        if (hql.length() > 0) {
            // Both blocks start with " or (", so the first four characters are always the stray "
            // or " in front of the first block.
            hql = hql.substring(4, hql.length());
        }
        return hql;
    }
    
    /**
     * 统计抽奖活动总数
     */
    public Integer countDrawRaffleByParameters(String code, String keywords, Integer searchTitle, Integer searchContent,
            String startDate, String endDate, Integer wapPublishStatus, Integer appPublishStatus, String tips) {
        // Uses the same filters as the list, but without ordering or paging, so it gives the total
        // across all pages.
        String hql = "select count(*) from DrawRaffle t where 1=1";
        hql += constructSelectHql(code, keywords, searchTitle, searchContent, startDate, endDate,
                wapPublishStatus, appPublishStatus, tips);
        Query q = getSelectQuery(hql, code, keywords, searchTitle, searchContent, startDate, endDate,
                wapPublishStatus, appPublishStatus, tips);
        // Converting through toString accepts whatever numeric type Hibernate returns for
        // count(*).
        return Integer.parseInt(q.uniqueResult().toString());
    }
    
    /**
     * 
     * @description 查询待定时发布的抽奖活动（app或wap）
     * @param appOrWapFlag
     * @return
     */
    public List<DrawRaffle> listWaitPublish(String appOrWapFlag) {
        Date date = new Date();
        Finder f = Finder.create("from DrawRaffle t where 1=1");
        // Only raffles with publish type 2, status 1 and a scheduled time no later than now are
        // returned. Any flag other than "app" or "wap" adds no condition.
        if (appOrWapFlag.equals("app")) {
            f.append(" and t.appPublishType=2 and t.appPublishStatus=1 and t.appPublishTime<=:appPublishTime");
            f.setParam("appPublishTime", date);
        }
        else if (appOrWapFlag.equals("wap")) {
            f.append(" and t.wapPublishType=2 and t.wapPublishStatus=1 and t.wapPublishTime<=:wapPublishTime");
            f.setParam("wapPublishTime", date);
        }
        return find(f);
    }
    /**
     * 根据id查询抽奖活动信息
     * @param id
     * @return
     */
    public DrawRaffle getDrawRaffle(Integer id){
      /*  查询抽奖*/
        String hql = "from DrawRaffle  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id", id);
        List<DrawRaffle> list = find(finder);
        // Returns the first match, or null when the id is not found.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
        
    }
    /**
     * 修改抽奖评论数
     * @param id
     * @param count
     */
    public void incrementComment(Integer id,Integer count){
        String hql = "";
        // The passed count only decides which statement runs: null or 0 sets the stored
        // commentCount to 1, and any other value adds one to the stored value.
        if (count != null && count != 0) {
            hql = "Update DrawRaffle d set d.commentCount=d.commentCount+1 where d.id=" + id;
        } else {
            hql = "Update DrawRaffle d set d.commentCount=1 where d.id=" + id;
        }
        getSession().createQuery(hql).executeUpdate();
    }
	/**
	 * 根据时间和发布人，查询活动
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	public List<DrawRaffle> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime){
		  // Both time bounds are inclusive, and results are in ascending creation order.
		  Finder f = Finder.create("from DrawRaffle t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
	        f.setParam("nodeUserId",nodeUserId);
	        Date sdate = DateUtil.getDate(searchStartTime);
	        f.setParam("searchStartTime",sdate);
	        Date edate = DateUtil.getDate(searchEndTime);
	        f.setParam("searchEndTime",edate);
	        return find(f);
	}
}
