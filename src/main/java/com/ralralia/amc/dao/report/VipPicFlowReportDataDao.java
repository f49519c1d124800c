/*
 * Queries VipPicFlowReportData, which is keyed by uniqueCode and a numeric time field. It provides
 * a paged listing with optional date filters, exact lookup, a grouped series and two sums. The
 * Finder-based methods append conditions to a base HQL string. The sums and the lookup use raw
 * session queries. The two sums differ in range bounds and in whether they filter by uniqueCode.
 */
package com.ralralia.amc.dao.report;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.report.VipPicFlowReportData;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class VipPicFlowReportDataDao extends HibernateBaseDao<VipPicFlowReportData, Integer> {

	@Override
	protected Class<VipPicFlowReportData> getEntityClass() {
		return VipPicFlowReportData.class;
	}

	public Pagination listByCondition(String uniqueCode, Integer year, Integer month, Integer day, int pageNo,
			int pageSize) {
		// The 1=1 clause lets every optional filter below begin with " and", whichever filters are
		// present.
		Finder f = Finder.create("from VipPicFlowReportData t where 1=1");

		if (uniqueCode != null && !uniqueCode.equals("")) {
			f.append(" and t.uniqueCode = :uniqueCode ").setParam("uniqueCode", uniqueCode);

		}
		
		if (year != null) {
			f.append(" and t.year = :year ").setParam("year", year);
		}
		if (month != null) {
			f.append(" and t.month = :month ").setParam("month", month);
		}
		if (day != null) {
			f.append(" and t.day = :day ").setParam("day", day);
		}

		// Delegates paging to the inherited find. Null filters are simply omitted, so all-null
		// arguments page through the whole table.
		return this.find(f, pageNo, pageSize);
	}
	/**
	 * Both bounds are exclusive, and rows of every uniqueCode are summed. COALESCE yields 0 for an
	 * empty range.
	 */
	public Long countDataByTimeZone(final long startTime,final long endTime){
		String hql = "select COALESCE(sum(t.value),0) from VipPicFlowReportData t where t.time > :startTime and t.time < :endTime ";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("startTime", startTime);
		query.setParameter("endTime", endTime);
		return Long.parseLong(query.uniqueResult().toString());
	}
	
	
	public VipPicFlowReportData findByUniqueCodeAndTime(String uniqueCode, Long time) {
		// Returns the first exact match, or null.
		String hql = "from VipPicFlowReportData t where t.uniqueCode = :uniqueCode and t.time = :_time";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("uniqueCode", uniqueCode);
		query.setParameter("_time", time);
		List<VipPicFlowReportData> list = query.list();
		return list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * The parameter named bucket is matched against uniqueCode. Rows are [sum, time, year, month,
	 * day], with both bounds inclusive. timeType 0 groups by time, 1 by year and month, and other
	 * values add no grouping. Returns null on no match.
	 */
	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
		Finder finder = Finder.create("select sum(value), time, year, month, day from VipPicFlowReportData where time>=:startTime and time<=:endTime");
		finder.setParam("startTime", startTime);
		finder.setParam("endTime", endTime);
		
		if(bucket != null && !bucket.equals("")) {
			finder.append(" and uniqueCode=:bucket");
			finder.setParam("bucket", bucket);
		}
		if(timeType == 0) {
			finder.append(" group by time order by time asc");
		} else if(timeType == 1) {
			finder.append(" group by year, month order by year, month asc");
		}
		List<Object[]> list = find(finder);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}
	public long countVipPicFlowReportData(String uniqueCode,long startTime,long endTime){
		// Sums one uniqueCode over [startTime, endTime), with an inclusive start and exclusive
		// end. COALESCE yields 0 when nothing matches.
		String hql = "select COALESCE(sum(value),0) from VipPicFlowReportData where uniqueCode= :uniqueCode and time >= :startTime and time< :endTime ";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("uniqueCode", uniqueCode);
		q.setParameter("startTime", startTime);
		q.setParameter("endTime", endTime);
		return Long.parseLong(q.uniqueResult().toString());
	}
}
