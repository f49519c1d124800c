/*
 * Reads LiveGuest rows by live room id or by guest id, and bulk-deletes every guest of a room.
 * Lookups are built through Finder, and the delete runs as a Query on the current session.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.liveroom.LiveGuest;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * 直播室嘉宾表DAO接口
 * 
 */
@Repository
public class LiveGuestDao extends HibernateBaseDao<LiveGuest, Integer> {

    @Override
    protected Class<LiveGuest> getEntityClass() {
        return LiveGuest.class;
    }

    /**
     * 根据直播间id查找嘉宾
     * 
     * @param liveroomid
     * @return 嘉宾列表
     */
    public List<LiveGuest> listGuestByLiveroomid(Integer liveroomid) {
        String hql = " from LiveGuest l where l.liveroomId = :liveroomid "; 
        Finder f = Finder.create(hql);
        f.setParam("liveroomid", liveroomid);
        return find(f);
    }

    /**
     * 根据嘉宾id获取嘉宾
     * 
     * @param id 嘉宾ID
     * @return 嘉宾
     */
    public LiveGuest getLiveGuest(Integer id) {
        String hql = "from LiveGuest  where id=:id";
        Finder f = Finder.create(hql);
        f.setParam("id", id);
        // Returns the first row, or null when no guest has this id.
        List<LiveGuest> list = find(f);
        if(list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    
    /**
     * 根据直播间id删除嘉宾
     * 
     * @param liveroomid
     */
    public void deleteLiveGuestByLiveRoomId(Integer liveroomid) {
        // The bulk delete goes straight to the database, so guest entities already loaded in the
        // session are not touched. The affected-row count from executeUpdate is dropped here.
        String hql = "delete from LiveGuest l where l.liveroomId = :liveroomid";
        Query q = this.getSession().createQuery(hql);
        q.setParameter("liveroomid", liveroomid);
        q.executeUpdate();
    }
}
