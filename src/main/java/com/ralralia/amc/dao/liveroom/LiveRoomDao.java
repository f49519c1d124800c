/*
 * Builds filtered, paged LiveRoom listings with matching count queries, plus lookups by id, raffle
 * id, publish status, tags and live state, and one comment-count update. List methods grow a
 * Finder, appending each clause and binding its parameter right after it. Count methods first
 * build the HQL string and then bind in a second pass on a session Query, so both passes must test
 * the same conditions. Paired list and count methods share most filters but not all, as noted at
 * each count method.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.liveroom.LiveRoom;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 直播室表DAO接口
 * 
 * 
 */
@Repository
public class LiveRoomDao extends HibernateBaseDao<LiveRoom, Integer> {
    @Override
    protected Class<LiveRoom> getEntityClass() {
        return LiveRoom.class;
    }

    /**
     * 查询直播
     * 
     * @param code 机构编码
     * @return 直播列表
     */
    public List<LiveRoom> listLiveRoom(Integer loginRole, Integer userId, String code, String keywords,
            Integer wapPublishStatus, Integer appPublishStatus, Integer searchTitle, Integer searchIntroduction,
            String startDate, String endDate, Integer sortType, Integer sortOrder, Integer currentPage, Integer pageSize) {
        // 1=1 lets every later clause begin with "and", whichever filters end up applied.
        String hql = " from LiveRoom r where 1=1 ";
        Finder f = Finder.create(hql);
        // Role 6 limits rows to those owned by userId and ignores code. Any other role limits by
        // code and ignores userId. loginRole must not be null, since unboxing it here would throw.
        if(loginRole == 6) {//机构登陆
            f.append(" and r.nodeUserId = :nodeUserId ");
            f.setParam("nodeUserId", userId);
        } else {//省平台用户登陆
            f.append(" and r.code = :code ");
            f.setParam("code", code);
        }
        // Both null and -1 mean no filter on this status; the same holds for appPublishStatus
        // below.
        if(wapPublishStatus != null && wapPublishStatus != -1) {
            f.append(" and r.wapPublishStatus = :wapPublishStatus ");
            f.setParam("wapPublishStatus", wapPublishStatus);
        }        
        if(appPublishStatus != null && appPublishStatus != -1) {
            f.append(" and r.appPublishStatus = :appPublishStatus ");
            f.setParam("appPublishStatus", appPublishStatus);
        }          
        // A null or empty start date leaves the lower bound open. Otherwise the bound is inclusive
        // from the parsed day.
        if(startDate != null && !"".equals(startDate)) {
            Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
            f.append(" and r.creationTime >= :sDate");
            f.setParam("sDate", sDate);
        }
        if(endDate != null && !"".equals(endDate)) {
            // The upper bound is the parsed day plus 86,400,000 ms, tested with a strict <, so
            // rooms created at any time on the end day are kept. For end day D the bound is D+1 at
            // 00:00, so a room created at 23:59 on D still matches.
            Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
            // 日期+1天
            Date nextDate = new Date(eDate.getTime() + ((long) 1 * 24 * 60 * 60 * 1000));
            f.append(" and r.creationTime < :eDate");
            f.setParam("eDate", nextDate);
        }        
        if(keywords != null && !"".equals(keywords)) {
            // Keywords are a contains test, so "abc" is bound as "%abc%", against the title, the
            // description or either, as the flags choose. With both flags the clause is "( title
            // like ... or description like ... )", and the parentheses keep the "or" from escaping
            // the other and-conditions. With neither flag the keywords are ignored. Both flags
            // must be non-null when keywords are given.
            if(searchTitle == 1 || searchIntroduction == 1) {
                f.append(" and (");
                if(searchTitle == 1) {
                    f.append(" r.title like :title ");
                    f.setParam("title", "%" + keywords + "%");
                }
                if(searchTitle == 1 && searchIntroduction == 1) {
                    f.append(" or ");
                }
                if(searchIntroduction == 1) {
                    f.append(" r.description like :description ");
                    f.setParam("description", "%" + keywords + "%");
                }
                f.append(" )");
            }
        }
        {//直播查询默认排序
            // Fixed order: most recently modified first, with creation time breaking ties.
            f.append(" order by r.modificationTime desc,r.creationTime desc");
        }        
        // Paging applies only when both values are given. The first result is currentPage *
        // pageSize, so page 3 of size 20 starts at row 60.
        if(currentPage != null && pageSize != null) {
            f.setFirstResult(currentPage * pageSize);
            f.setMaxResults(pageSize);
        }
        return find(f);
    }
    
    /**
     * 查询直播总个数
     * 
     * @param code 机构编码
     * @return 直播总个数
     */
    public Integer countLiveRoom(String code, String keywords, Integer wapPublishStatus, Integer appPublishStatus,
            Integer searchTitle, Integer searchIntroduction, String startDate, String endDate) {
        // Filters by code only, with no loginRole branch like the one in listLiveRoom. The
        // keyword, status and date clauses repeat those of listLiveRoom.
        String hql = " select count(r) from LiveRoom r where 1=1 and r.code= :code ";
        if(keywords != null && !"".equals(keywords)) {
            if(searchTitle == 1 || searchIntroduction == 1) {
                hql += " and (";
                if(searchTitle == 1) {
                    hql += " r.title like :title ";
                }
                if(searchTitle == 1 && searchIntroduction == 1) {
                    hql += " or ";
                }
                if(searchIntroduction == 1) {
                    hql += " r.description like :description ";
                }
                hql += " )";
            }
        }
        if(wapPublishStatus != null && wapPublishStatus != -1) {
            hql += " and r.wapPublishStatus = :wapPublishStatus ";
        }
        if(appPublishStatus != null && appPublishStatus != -1) {
            hql += " and r.appPublishStatus = :appPublishStatus ";
        }
        if(startDate != null && !"".equals(startDate)) {
            hql += " and r.creationTime >= :sDate";
        }
        if(endDate != null && !"".equals(endDate)) {
            hql += " and r.creationTime < :eDate";
        }
        // The bindings below repeat the conditions used to build the text above. Hibernate fails
        // when a named parameter is left unbound or when a name absent from the query is set, so
        // any new filter needs changes in both places.
        Query q = this.getSession().createQuery(hql);
        q.setParameter("code", code);
        if(keywords != null && !"".equals(keywords)) {
            if(searchTitle != null && searchTitle == 1) {
                q.setParameter("title", "%" + keywords + "%");
            }           
            if(searchIntroduction != null && searchIntroduction == 1) {
                q.setParameter("description", "%" + keywords + "%");
            }
        }
        if(wapPublishStatus != null && wapPublishStatus != -1) {
            q.setParameter("wapPublishStatus", wapPublishStatus);
        }
        if(appPublishStatus != null && appPublishStatus != -1) {
            q.setParameter("appPublishStatus", appPublishStatus);
        }
        if(startDate != null && !"".equals(startDate)) {
            Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
            q.setParameter("sDate", sDate);
        }
        if(endDate != null && !"".equals(endDate)) {
            // Same whole-day end bound as listLiveRoom: midnight after the chosen day, compared
            // with <.
            Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
            // 日期+1天
            Date nextDate = new Date(eDate.getTime() + ((long) 1 * 24 * 60 * 60 * 1000));
            q.setParameter("eDate", nextDate);
        }
        // The Long count is parsed through its text into an Integer.
        return Integer.parseInt(q.uniqueResult().toString());
    }
    

    /**
     * 分页获取指定机构下已发布的直播信息，并按照机构定义的直播排序处理
     * @param code
     * @return
     */
    public List<LiveRoom> listLiveRoomPageByNodeCode(String code, Integer publishFlag, Integer invokingFlag, Integer pageNo, Integer pageSize){
        String hql = " from LiveRoom l where l.code = :code ";
        Finder finder = Finder.create(hql);
        finder.setParam("code", code);
        // publishFlag 0 requires wapPublishStatus 2, and any other value requires appPublishStatus
        // 2. A null publishFlag would throw on unboxing.
        if(publishFlag == 0) {
            finder.append(" and l.wapPublishStatus =:wapPublishStatus");
            finder.setParam("wapPublishStatus", 2);
        } else {
            finder.append(" and l.appPublishStatus =:appPublishStatus");
            finder.setParam("appPublishStatus", 2);
        }
        // invokingFlag 1 drops rooms whose liveState is 3; null or any other value keeps every
        // live state.
        if(invokingFlag != null && invokingFlag == 1) {
            finder.append(" and l.liveState != 3 ");
        }
        // Sorts by ascending sort first, then by newest startTime.
        finder.append(" order by l.sort,startTime desc ");
        // Paging applies only when both values are given. The first result is pageNo * pageSize,
        // so page 0 starts at row 0.
        if(pageNo != null && pageSize != null) {
            finder.setFirstResult(pageNo * pageSize);
            finder.setMaxResults(pageSize);
        }
        return find(finder);
    }
    
    /**
     * Uses the same code and publish filter as listLiveRoomPageByNodeCode but has no invokingFlag,
     * so it never drops rooms with liveState 3.
     */
    public Integer countLiveRoomByNodeCode(String code, Integer publishFlag, Integer pageNo, Integer pageSize) {
        String hql = " select count(r) from LiveRoom r where r.code = :code";
        if(publishFlag == 0) {
            hql += " and r.wapPublishStatus =:wapPublishStatus ";
        } else {
            hql += " and r.appPublishStatus =:appPublishStatus ";
        }
        Query q = this.getSession().createQuery(hql);
        q.setParameter("code", code);
        if(publishFlag == 0) {
            q.setParameter("wapPublishStatus", 2);
        } else {
            q.setParameter("appPublishStatus", 2);
        }
        if(pageNo != null && pageSize != null) {
            q.setFirstResult(0);
            q.setMaxResults(pageSize);
        }        
        return Integer.parseInt(q.uniqueResult().toString());
    }

    /**
     * 根据发布状态获取直播间
     * @return
     */
    public List<LiveRoom> listPublishLiveroom(Integer wapPublishStatus, Integer appPublishStatus) {
        // Uses "or", not "and": a room matches when either status equals its argument.
        String hql = " from LiveRoom l where l.wapPublishStatus = :wapPublishStatus or l.appPublishStatus = :appPublishStatus";
        Finder f = Finder.create(hql);
        f.setParam("wapPublishStatus", wapPublishStatus);
        f.setParam("appPublishStatus", appPublishStatus);
        return find(f);
    }
    
    /**
     * 查询某一机构下除指定直播间外的直播间列表
     * 
     * @param liveroomId 直播室id，nodeCode 机构code，currentPage 当前页，pageSize 每页个数
     * @return
     */
    public List<LiveRoom> listLiveRoomForFindGuest(Integer liveroomId, String nodeCode, Integer currentPage, Integer pageSize) {
        // Returns every other room with the given code, newest appPublishTime first.
        String hql = " from LiveRoom l where id!= :liveroomId and code=:code";
        Finder f = Finder.create(hql);
        f.append(" order by l.appPublishTime desc ");
        f.setParam("liveroomId", liveroomId);
        f.setParam("code", nodeCode);
        return find(f);
    }
    
    /**
     * 根据抽奖Id获取直播间
     * 
     * @param relatedRaffleId 抽奖Id
     * @return 直播间列表
     */
    @SuppressWarnings("unchecked")
    public List<LiveRoom> findliveRoomsByRelatedRaffleId(Integer relatedRaffleId) {
        // Matches rooms on relatedRaffleId only.
        String hql = " from LiveRoom l where relatedRaffleId= :relatedRaffleId";
        Finder f = Finder.create(hql);
        f.setParam("relatedRaffleId", relatedRaffleId);
        return find(f);
    }
    
    /**
     * 根据抽奖Id获取直播间
     * 
     * @param drawRaffleId 抽奖Id或点赞送流量Id
     * @return 直播间列表
     */
    public List<LiveRoom> findliveRoomsByDrawRaffleId(Integer drawRaffleId, Integer type) {
        String hql = "";
        // type 1 looks the id up in relatedVoteRaffleId, and any other type in relatedRaffleId.
        // Both texts use :drawRaffleId, so one binding serves either. type must not be null.
        if(type == 1){
            hql = "from LiveRoom l where l.relatedVoteRaffleId= :drawRaffleId";
        }else{
            hql = "from LiveRoom l where l.relatedRaffleId= :drawRaffleId";
        }
        Finder f = Finder.create(hql);
        f.setParam("drawRaffleId", drawRaffleId);
        return find(f);
    }

    /**
     * 通过直播间ID获取直播间详情
     * @param id
     * @return
     */
    public LiveRoom getLiveRoom(Integer id) {
        String hql = "from LiveRoom  where id=:id";
        Finder f = Finder.create(hql);
        f.setParam("id", id);
        List<LiveRoom> list = find(f);
        // Returns the first row, or null when no room has this id.
        if(list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 直播间评论数+1
     * @param id 直播间id
     * @param count 旧的评论数
     */
    public void incrementComment(Integer id, Integer count) {
        String hql = "";
        // The branch follows the count the caller passes, not the stored column. A nonzero count
        // adds one to the stored commentCount, while null or 0 writes 1. The update runs straight
        // in the database, so a LiveRoom already loaded in the session keeps its old count.
        if(count != null && count.intValue() != 0) {//直播间原有评论 count值自增1
            hql = "Update LiveRoom l set l.commentCount=l.commentCount+1 where l.id="+id;
        } else {//直播间没有评论 count值为1
            hql = "Update LiveRoom l set l.commentCount=1 where l.id="+id;
        }
        this.getSession().createQuery(hql).executeUpdate();
    }

    /**
     * 根据机构id和date查询活动列表
     * @param nodeUserId
     * @return
     */
    public List<LiveRoom> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime){
        // Both time bounds are inclusive and results come oldest first. The bound strings are
        // turned into dates by DateUtil.getDate.
        Finder finder = Finder.create("from LiveRoom t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
        finder.setParam("nodeUserId", nodeUserId);
        Date sdate = DateUtil.getDate(searchStartTime);
        finder.setParam("searchStartTime", sdate);
        Date edate = DateUtil.getDate(searchEndTime);
        finder.setParam("searchEndTime", edate);
        return find(finder);
    }

    /**
     * 根据标签查询直播间列表并分页
     * @param tags
     * @return
     */
    public List<LiveRoom> listLiveroomsByTags(String tags, String code, Integer publishFlag, Integer pageNo,
            Integer pageSize) {
        StringBuffer tagBuffer = new StringBuffer();
        tagBuffer.append("from LiveRoom t where t.code = :code ");
        // publishFlag 0 selects the wap status, and null or any other value the app status. Either
        // status must equal 2.
        if(publishFlag != null && publishFlag == 0) {//wap端
            tagBuffer.append(" and wapPublishStatus=2 ");
        } else {//默认app端
            tagBuffer.append(" and appPublishStatus=2 ");
        }
        String[] tagArr = null;
        // Tags are comma-separated, and a substring match on any one of them is enough. For "a,b"
        // the loop builds " tags like :tag0 or tags like :tag1 or". Cutting the last two
        // characters drops the trailing "or", giving "( tags like :tag0 or tags like :tag1 )".
        if(tags != null && !"".equals(tags)) {
            tagArr = tags.split(",");
            if(tagArr.length == 1) {
                tagBuffer.append(" and tags like :tag0 ");
            } else if(tagArr.length > 1) {
                tagBuffer.append(" and (");
                String hql = "";
                for(int i = 0; i < tagArr.length; i++) {
                    hql += " tags like :tag" + i + " or";
                }
                hql = hql.substring(0, hql.length()-2);
                tagBuffer.append(hql + ")");
            }
        } 
        tagBuffer.append(" order by t.sort,startTime desc ");
        Finder finder = Finder.create(tagBuffer.toString());
        finder.setParam("code", code);
        // 标签以参数方式绑定
        if(tagArr != null) {
            // One tag binds the whole tags string, and several tags bind each piece under the same
            // tagN names the text used. A string of only commas splits into no pieces, so no tag
            // clause is added and nothing is bound.
            if(tagArr.length == 1) {
                finder.setParam("tag0", "%" + tags + "%");
            } else {
                for(int i = 0; i < tagArr.length; i++) {
                    finder.setParam("tag" + i, "%" + tagArr[i] + "%");
                }
            }
        }
        // Paging applies only for pageNo of 0 or more and pageSize above 0; otherwise every match
        // is returned.
        if(pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
            finder.setFirstResult(pageNo * pageSize);
            finder.setMaxResults(pageSize);
        }
        return find(finder);
    }

    /**
     * 根据标签查询直播间总个数
     * @param tags
     * @return
     */
    public int countLiveroomsByTags(String tags, String code, Integer publishFlag) {
        StringBuffer tagBuffer = new StringBuffer();
        // Uses the same code, publish and tag conditions as listLiveroomsByTags, so this total
        // equals the size of its unpaged list. The two builders must change together.
        tagBuffer.append("select count(*) from LiveRoom t where t.code = :code ");
        if(publishFlag != null && publishFlag == 0) {//wap端
            tagBuffer.append(" and wapPublishStatus=2 ");
        } else {//默认app端
            tagBuffer.append(" and appPublishStatus=2 ");
        }
        String[] tagArr = null;
        if(tags != null && !"".equals(tags)) {
            tagArr = tags.split(",");
            if(tagArr.length == 1) {
                tagBuffer.append(" and tags like :tag0 ");
            } else if(tagArr.length > 1) {
                tagBuffer.append(" and (");
                String hql = "";
                for(int i = 0; i < tagArr.length; i++) {
                    hql += " tags like :tag" + i + " or";
                }
                hql = hql.substring(0, hql.length()-2);
                tagBuffer.append(hql + ")");
            }
        } 
        Query q = this.getSession().createQuery(tagBuffer.toString());
        q.setParameter("code", code);
        // 标签以参数方式绑定
        if(tagArr != null) {
            if(tagArr.length == 1) {
                q.setParameter("tag0", "%" + tags + "%");
            } else {
                for(int i = 0; i < tagArr.length; i++) {
                    q.setParameter("tag" + i, "%" + tagArr[i] + "%");
                }
            }
        }
        // count(*) returns a Long, which is parsed through its text into an int.
        return Integer.parseInt(q.uniqueResult().toString());
    }

    /**
     * 根据机构获取直播中的直播室liveroomId
     * @param code
     * @return
     */
    public List getLiveroomOnAirId(String code){
        // Selects only the id column, so the raw list holds id values rather than LiveRoom
        // objects.
        String hql = "select id from LiveRoom  where liveState=2 and code=:code";
        Finder f = Finder.create(hql);
        f.setParam("code", code);
        return find(f);
    }
}
