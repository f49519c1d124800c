/*
 * Reads QiniuStorageReportData snapshots by bucket and a numeric time field. Lookups take the
 * first row of an ordered Finder query, so ordering by time desc selects the newest snapshot.
 * Other methods sum snapshot values across buckets at one time or across a range for charting.
 * Missing data yields null, except in getLastStorageReportDataByBucket, which yields 0.
 */
package com.ralralia.amc.dao.report;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.report.QiniuStorageReportData;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class QiniuStorageReportDataDao extends HibernateBaseDao<QiniuStorageReportData, Integer> {

	@Override
	protected Class<QiniuStorageReportData> getEntityClass() {
		return QiniuStorageReportData.class;
	}

	/**
	 * Returns the first row with this exact bucket and time, or null.
	 */
	public QiniuStorageReportData findByBucketAndTime(String bucket, Long time) {
		Finder finder = Finder.create("from QiniuStorageReportData where bucket=:bucket and time=:time");
		finder.setParam("bucket", bucket);
		finder.setParam("time", time);
		List<QiniuStorageReportData> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Newest snapshot for the bucket, or null when the bucket has none.
	 */
	public QiniuStorageReportData getLastDataByBucket(String bucket) {
		Finder finder = Finder.create("from QiniuStorageReportData where bucket=:bucket order by time desc");
		finder.setParam("bucket", bucket);
		List<QiniuStorageReportData> list = find(finder);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Sums all buckets per time, newest first, and returns the top group's sum. For example,
	 * buckets holding 10 and 5 at the latest time give 15. Returns null only when the table is
	 * empty.
	 */
	public Long getLastStorageReportData() {
		Finder finder = Finder.create("select COALESCE(sum(value),0), time from QiniuStorageReportData group by time order by time desc");
		List<Object[]> list = find(finder);
		if (list != null && list.size() > 0) {
			Object[] array = list.get(0);
			return Long.valueOf(array[0].toString());
		} else {
			return null;
		}
	}
	
	/**
	 * Rows are [summed value, time, year, month, date], with both bounds inclusive. A null or
	 * empty bucket includes all buckets.
	 */
	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
		Finder finder = Finder.create("select COALESCE(sum(value),0), time, year, month, date from QiniuStorageReportData where time>=:startTime and time<=:endTime");
		finder.setParam("startTime", startTime);
		finder.setParam("endTime", endTime);
		
		if(bucket != null && !bucket.equals("")) {
			finder.append(" and bucket=:bucket");
			finder.setParam("bucket", bucket);
		}
		if(timeType == 0) {
			finder.append(" group by time order by time asc");
		}
		if(timeType == 1) {
			// For monthly mode, keeps only rows whose time is the latest time of some year and
			// month, so each month contributes its final snapshot. The subquery spans the whole
			// table, is not limited by bucket or range, and adds no ordering.
			finder.append(" and time in (SELECT MAX(TIME) FROM QiniuStorageReportData GROUP BY  YEAR,MONTH ) group by time ");
		}
		List<Object[]> list = find(finder);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * Value of the bucket's newest snapshot, or 0 when it has none, so callers cannot tell an
	 * empty bucket from a stored zero.
	 */
	public long getLastStorageReportDataByBucket(String bucket) {
		Finder finder= Finder.create(" from QiniuStorageReportData where bucket=:bucket order by time desc ");
		finder.setParam("bucket", bucket);
		List<QiniuStorageReportData> list = find(finder);
		if (list != null && list.size() > 0) {
			QiniuStorageReportData storageReportData = list.get(0);
			return storageReportData.getValue();
		} else {
			return 0;
		}
	}
}
