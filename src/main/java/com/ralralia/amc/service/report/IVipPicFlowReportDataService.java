/*
 * Declares saving, updating and paged listing of VIP picture flow report rows, filtered by unique
 * code and by year, month and day, along with per-period listings and totals over a timestamp
 * range.
 */
package com.ralralia.amc.service.report;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.report.VipPicFlowReportData;

import java.util.List;

public interface IVipPicFlowReportDataService {

	public void save(VipPicFlowReportData vipPicFlowReportData);

	public VipPicFlowReportData update(VipPicFlowReportData vipPicFlowReportData);

	/**
	 * pageNo and pageSize are primitives, so callers must always supply paging values.
	 */
	Pagination listByCondition(String uniqueCode, Integer year, Integer month,  Integer day,int pageNo,int pageSize);

	Long countDataByTimeZone(long lStartTimestamp, long lEndTimestamp);

	void updateTempReportData(String uniqueCode, Long value);

	void updateReportData();

	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType);

	long countVipPicFlowReportData(String uniqueCode,long startTime,long endTime);
}
