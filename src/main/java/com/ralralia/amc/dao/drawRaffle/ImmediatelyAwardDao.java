/*
 * Hibernate data access for ImmediatelyAward prize rows. Each row is tied to a raffle through its
 * drawRaffle association, and every method except the id lookup is keyed on that raffle's id. The
 * DAO can list a raffle's prizes, list only those still in stock, delete all of them at once, or
 * fetch a single prize by id.
 */
package com.ralralia.amc.dao.drawRaffle;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ImmediatelyAwardDao extends HibernateBaseDao<ImmediatelyAward, Integer> {
    
    @Override
    protected Class<ImmediatelyAward> getEntityClass() {
        return ImmediatelyAward.class;
    }
    
    /**
     * 查询抽奖奖品内容
     * @param drawRaffleId
     * @return
     */
    public List<ImmediatelyAward> listImmediatelyAwardByDrawRaffleId(Integer drawRaffleId) {
        String hql = "from ImmediatelyAward t where t.drawRaffle.id=:drawRaffleId";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        return q.list();
    }
    /**
     * 查询有库存的抽奖奖品内容
     * @param drawRaffleId
     * @return
     */
    public List<ImmediatelyAward> listHasAwardsByDrawRaffleId(Integer drawRaffleId) {
        // surplusPrizeNumber>0 leaves out prizes whose remaining count has reached zero, so only
        // drawable prizes are returned.
        String hql = "from ImmediatelyAward t where t.drawRaffle.id=:drawRaffleId and t.surplusPrizeNumber>0";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        return q.list();
    }
    /**
     * 删除抽奖奖品内容
     * @param drawRaffleId
     */
    public void deteleByDrawRaffleId(Integer drawRaffleId) {
        // Runs as one bulk HQL delete, so ImmediatelyAward instances already loaded in the current
        // session are not updated by it.
        String hql = "delete from ImmediatelyAward t where t.drawRaffle.id=:drawRaffleId";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        q.executeUpdate();
    }

	public ImmediatelyAward getImmediatelyAward(Integer id) {
		   String hql = "from ImmediatelyAward  where id=:id";
	        Finder finder = Finder.create(hql);
	        finder.setParam("id", id);
	        List<ImmediatelyAward> list = find(finder);
	        // Returns the first match, or null when no row has that id.
	        if (list.size() > 0) {
	            return list.get(0);
	        }
	        return null;
	}
    
}
