/*
 * Hibernate data access for the ImmediatelyDrawDaytime time windows of a raffle. It lists a
 * raffle's windows in chronological order, counts stored windows that overlap a proposed start–end
 * range, deletes all windows of a raffle, and fetches one window by id. The overlap count lets a
 * caller reject a new or edited window that would collide with an existing one.
 */
package com.ralralia.amc.dao.drawRaffle;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ImmediatelyDrawDaytimeDao extends HibernateBaseDao<ImmediatelyDrawDaytime, Integer> {
    
    @Override
    protected Class<ImmediatelyDrawDaytime> getEntityClass() {
        return ImmediatelyDrawDaytime.class;
    }
    
    /**
     * 根据抽奖id查询时间段
     * @param drawRaffleId
     * @return
     */
    public List<ImmediatelyDrawDaytime> listImmediatelyDrawDaytimeByDrawRaffleId(Integer drawRaffleId) {
        // Ordering by startDate first and then startTime puts windows on the same date in time
        // order.
        String hql = "from ImmediatelyDrawDaytime t where t.drawRaffle.id=:drawRaffleId order by t.startDate asc, t.startTime asc";
        Query q = getSession().createQuery(hql);
        q.setParameter("drawRaffleId", drawRaffleId);
        return q.list();
    }
    /**
     * 统计与给定时间段重叠的时间段数量（id不为0时排除该记录）
     * @param id
     * @param drawRaffleId
     * @param startD
     * @param endD
     * @return
     */
	public Integer findCountByDayTimeAndDrawRaffleId(Integer id, Integer drawRaffleId, Date startD,
			Date endD) {
		 String hql = "select count(*) from ImmediatelyDrawDaytime t where t.drawRaffle.id=:drawRaffleId ";
		 // A non-zero id leaves that record out, so an edited window is not counted as overlapping
		 // itself. The same test at the binding step keeps the placeholder and its value in step.
		 if(id!=0){
			  hql += "and t.id != :id ";
		 }
	       // The four cases cover an existing window that starts inside and ends after the range,
	       // lies fully inside it, covers it, or starts before and ends inside it. Bounds are
	       // inclusive, so existing 10:00–12:00 against new 12:00–13:00 counts, through the fourth
	       // case. Only startTime and endTime are compared.
	       hql +=  "and ((t.startTime>=:startTime and t.startTime<=:endTime and t.endTime>=:endTime) "
                + "or (t.startTime>=:startTime and t.endTime<=:endTime) "
                + "or (t.startTime<=:startTime and t.endTime>=:endTime) "
                + "or (t.startTime<=:startTime and t.endTime>=:startTime and t.endTime<=:endTime)"
                + ")";
		 
		 Query q = getSession().createQuery(hql);
	        q.setParameter("startTime", startD);
	        q.setParameter("endTime", endD);
	        q.setParameter("drawRaffleId", drawRaffleId);
	        if(id!=0){
	        	 q.setParameter("id", id);
	        }
	       // A result of 0 means no stored window of this raffle overlaps the range.
	       return Integer.parseInt(q.uniqueResult().toString());
	}

	public void deteleByDrawRaffleId(Integer drawId) {
		 // Bulk HQL delete of every window of the raffle. Instances already loaded in the session
		 // are not updated by it.
		 String hql = "delete from ImmediatelyDrawDaytime t where t.drawRaffle.id=:drawRaffleId";
	        Query q = getSession().createQuery(hql);
	        q.setParameter("drawRaffleId", drawId);
	        q.executeUpdate();
	}

	public ImmediatelyDrawDaytime getImmediatelyDrawDaytime(Integer id) {
		   String hql = "from ImmediatelyDrawDaytime  where id=:id";
		      Finder finder = Finder.create(hql);
		        finder.setParam("id", id);
		        List<ImmediatelyDrawDaytime> list = find(finder);
		        // Returns the first match, or null when no row has that id.
		        if (list.size() > 0) {
		            return list.get(0);
		        }
		        return null;
	}
    
    
}
