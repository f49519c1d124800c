/*
 * Reads QiniuFlowReportData rows by bucket and a numeric time field, as single rows, grouped
 * series and a total. The lookup and series methods build HQL with Finder, appending optional
 * filters and grouping clauses to a base string before running it through the inherited find. The
 * total uses a raw session query instead. The list-based methods return null rather than an empty
 * result.
 */
package com.ralralia.amc.dao.report;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.report.QiniuFlowReportData;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class QiniuFlowReportDataDao extends HibernateBaseDao<QiniuFlowReportData, Integer> {

	@Override
	protected Class<QiniuFlowReportData> getEntityClass() {
		return QiniuFlowReportData.class;
	}

	/**
	 * Returns the first matching row or null. The domain condition is appended only when domain
	 * passes Assure.isNotNull; otherwise rows of any domain match.
	 */
	public QiniuFlowReportData find(String bucket, String domain, Long time) {
		Finder finder = Finder.create("from QiniuFlowReportData where bucket=:bucket and time=:time");
		finder.setParam("bucket", bucket);
		finder.setParam("time", time);
		if (Assure.isNotNull(domain)) {
			finder.append(" and domain=:domain");
			finder.setParam("domain", domain);
		}
		List<QiniuFlowReportData> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Each row is [sum of value, time, year, month, date], with both bounds inclusive. A null or
	 * empty bucket sums across all buckets. timeType 0 yields one row per distinct time, 1 yields
	 * one row per year and month, and any other value appends no grouping. Returns null, not an
	 * empty list, when nothing matches.
	 */
	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
		Finder finder = Finder.create("select sum(value), time, year, month, date from QiniuFlowReportData where time>=:startTime and time<=:endTime");
		finder.setParam("startTime", startTime);
		finder.setParam("endTime", endTime);
		
		if(bucket != null && !bucket.equals("")) {
			finder.append(" and bucket=:bucket");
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
	
	public long countAllFlowReportData(String bucket,long orderStartTime,long orderEndTime){
		// Sums over the half-open range [orderStartTime, orderEndTime). COALESCE turns an empty
		// range into 0, so the parse below always receives a number.
		String hql = "select COALESCE(sum(value),0) from QiniuFlowReportData where bucket= :bucket and time>= :orderStartTime and time< :orderEndTime";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("bucket", bucket);
		q.setParameter("orderStartTime", orderStartTime);
		q.setParameter("orderEndTime", orderEndTime);
		return Long.parseLong(q.uniqueResult().toString());
	}
	
	
}
