/*
 * Hibernate data access for TimingAward prize rows, which are linked to a raffle through the
 * drawRaffle association. It lists or bulk-deletes a raffle's prizes by raffle id and fetches one
 * prize by its own id.
 */
package com.ralralia.amc.dao.drawRaffle;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.drawRaffle.TimingAward;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class TimingAwardDao extends HibernateBaseDao<TimingAward, Integer> {
    
    @Override
    protected Class<TimingAward> getEntityClass() {
        return TimingAward.class;
    }
    
    /**
     * 查询抽奖奖品内容
     * @param drawRaffleId
     * @return
     */
    public List<TimingAward> listTimingAwardByDrawRaffleId(Integer drawRaffleId) {
        // Matches on the associated raffle's id, with no ordering or stock filter.
        String hql = "from TimingAward t where t.drawRaffle.id=:drawRaffleId";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        return q.list();
    }
    /**
     * 删除抽奖奖品内容
     * @param drawRaffleId
     */
    public void deteleByDrawRaffleId(Integer drawRaffleId) {
        // A single bulk HQL delete. Instances already loaded in the current session are not
        // updated by it.
        String hql = "delete from TimingAward t where t.drawRaffle.id=:drawRaffleId";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        q.executeUpdate();
    }

	public TimingAward getTimingAward(Integer id) {
		  String hql = "from TimingAward  where id=:id";
	        Finder finder = Finder.create(hql);
	        finder.setParam("id", id);
	        List<TimingAward> list = find(finder);
	        // Returns the first match, or null when no row has that id.
	        if (list.size() > 0) {
	            return list.get(0);
	        }
	        return null;
	}
    
}
