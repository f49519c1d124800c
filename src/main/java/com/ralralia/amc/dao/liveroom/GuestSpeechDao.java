/*
 * Reads and deletes GuestSpeech rows through HQL, keyed by speech id, by guest and room, or by
 * room. Lookups are built with Finder and run through the inherited find, while the count and the
 * delete use a Query on the current session. Room listings put rows with higher stickSort first
 * and then order by creation time, in the direction chosen by orderType. The two stickStatus=1
 * queries share one HQL: one returns its first row and the other the whole list.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.liveroom.GuestSpeech;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 直播室嘉宾answer review DAO接口
 * 
 * 
 */
@Repository
public class GuestSpeechDao extends HibernateBaseDao<GuestSpeech, Integer> {
    /* (non-Javadoc)
     * @see com.ralralia.amc.common.hibernate.HibernateBaseDao#getEntityClass()
     */
    @Override
    protected Class<GuestSpeech> getEntityClass() {
        return GuestSpeech.class;
    }
    
    /**
     * 根据嘉宾回顾id获取嘉宾回顾
     * 
     * @param guestSpeechId 嘉宾回顾id
     * @return 嘉宾回顾
     */
    public GuestSpeech getGuestSpeech(Integer guestSpeechId) {
        String hql = " from GuestSpeech s where s.id= :id";
        Finder f = Finder.create(hql);
        f.setParam("id", guestSpeechId);
        // Takes the first row of the result and returns null when no speech has this id, so
        // callers must handle null.
        List<GuestSpeech> list = find(f);
        if(list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    /**
     * 根据嘉宾id和直播id获取嘉宾回顾
     * 
     * @param guestId
     * @param liveroomid
     * @return 嘉宾回顾列表
     */
    public List<GuestSpeech> listguestSpeechByGuestid(Integer guestId, Integer liveroomid) {
        // Both ids must match together, so a speech by this guest in another room is left out.
        // Binding null to either makes its equality never true, so no rows match.
        String hql = " from GuestSpeech s where s.guestId= :guestId and s.liveroomId = :liveroomid "; 
        Finder f = Finder.create(hql);
        f.setParam("guestId", guestId);
        f.setParam("liveroomid", liveroomid);
        return find(f);
    }
    
    /**
     * 分页获取嘉宾回顾
     * 
     * @param liveId
     * @param currentPage
     * @param pageSize
     * @param orderType
     * @return List<GuestSpeech> 嘉宾回顾列表
     */
    public List<GuestSpeech> listGuestSpeech(Integer liveId, Integer currentPage, Integer pageSize, Integer orderType) {
        String hql = "";
        // orderType 1 lists speeches of equal stickSort oldest first. Null or any other value
        // lists them newest first. stickSort descending comes before time in both cases.
        if(null != orderType && orderType == 1) {
            hql = " from GuestSpeech s where s.liveroomId = :liveroomId "  
                    + " order by s.stickSort desc,s.creationTime asc";
        } else {
            hql = " from GuestSpeech s where s.liveroomId = :liveroomId "  
                    + " order by s.stickSort desc,s.creationTime desc";
        }
        Finder f = Finder.create(hql);
        f.setParam("liveroomId", liveId);
        // Paging applies only when both values are given; otherwise every speech of the room is
        // returned. The first result is currentPage * pageSize, so page 0 starts at row 0 and page
        // 2 of size 10 starts at row 20.
        if(currentPage != null && pageSize != null) {
            f.setFirstResult(currentPage * pageSize);
            f.setMaxResults(pageSize);
        }
        return find(f);
    }
    
    /**
     * 获取嘉宾回顾总个数
     * 
     * @param liveroomid
     * @param pageNo
     * @param pageSize
     * @return 嘉宾回顾总个数
     */
    public Integer countGuestReviewPageByLiveroomid(Integer liveroomid, Integer pageNo, Integer pageSize) {
        String hql = "select count(s) from GuestSpeech s where s.liveroomId= :liveroomId ";
        Query q = this.getSession().createQuery(hql);
        q.setParameter("liveroomId", liveroomid);
        if(pageNo != null && pageSize != null) {
            q.setFirstResult(0);
            q.setMaxResults(pageSize);
        }
        // HQL count comes back as a Long, and parsing its text gives the Integer. A count above
        // Integer.MAX_VALUE would throw NumberFormatException.
        return Integer.parseInt(q.uniqueResult().toString());
    }
    
    /**
     * 根据直播id获取嘉宾回顾
     * 
     * @param liveId
     * @param orderType
     * @return List<GuestSpeech> 嘉宾回顾列表
     */
    public List<GuestSpeech> listGuestReviewByLiveroomidAndSpeechId(Integer liveId, Integer orderType) {
        String hql = "";
        // Same filter and ordering as listGuestSpeech but with no paging, so every speech of the
        // room is returned.
        if(null != orderType && orderType == 1) {
            hql = " from GuestSpeech s where s.liveroomId = :liveroomId "  
                    + " order by s.stickSort desc,s.creationTime asc";
        } else {
            hql = " from GuestSpeech s where s.liveroomId = :liveroomId "  
                    + " order by s.stickSort desc,s.creationTime desc";
        }
        Finder f = Finder.create(hql);
        f.setParam("liveroomId", liveId);
        return find(f);
    }

    /**
     * 根据嘉宾id删除speech
     * 
     * @param guestId
     */
    public Integer deleteGuestSpeechByGuestId(Integer guestId) {
        // A bulk HQL delete runs in the database and returns the number of rows removed. It does
        // not pass through speech entities already loaded in the session.
        String hql = "delete from GuestSpeech s where s.guestId= :guestId";
        Query q = this.getSession().createQuery(hql);
        q.setParameter("guestId", guestId);
        return q.executeUpdate();
    }
    
    /**
     * 根据置顶编辑排序号查询最大值的speech
     * 
     * @param liveroomId
     * @return
     */
    public GuestSpeech findGuestSpeechByMaxSort(Integer liveroomId) {
        Finder finder = Finder
                .create("from GuestSpeech where liveroomId=:liveroomId");
        finder.setParam("liveroomId", liveroomId);
        // The clause is appended after the binding, which works because parameters are matched by
        // name, not by position. Sorting by stickSort descending makes the first row the pinned
        // speech with the highest stickSort. Every pinned row is loaded to read that one, and null
        // is returned when the room has none pinned.
        finder.append(" and stickStatus=1 order by stickSort desc");
        List<GuestSpeech> list = find(finder);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    /**
     * 根据直播id查询置顶编辑列表
     * 
     * @param liveroomId
     * @return
     */
    public List<GuestSpeech> listGuestSpeechBySort(Integer liveroomId) {
        Finder finder = Finder
                .create("from GuestSpeech where liveroomId=:liveroomId");
        finder.setParam("liveroomId", liveroomId);
        // Same query as findGuestSpeechByMaxSort, but it returns every pinned speech of the room,
        // highest stickSort first.
        finder.append(" and stickStatus=1 order by stickSort desc");
        return find(finder);
    }
}
