package com.ralralia.amc.service.report;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.report.VipPicFlowReportData;

import java.util.List;

public interface IVipPicFlowReportDataService {

	public void save(VipPicFlowReportData em);

	/**
	 * Unlike save, this returns an entity, which callers should use afterwards.
	 */
	public VipPicFlowReportData update(VipPicFlowReportData em);

	Pagination listByCondition(String unicode, Integer iStatus, Integer iDimension,  Integer timeType,int pNum,int pSize);

	/**
	 * Returns a boxed Long, while countVipPicFlowReportData returns a primitive long.
	 */
	Long countDataByTimeZone(long lStartTimestamp, long lEndTimestamp);

	void updateTempReportData(String bucket, Long value);

	void updateReportData();

	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType);

	long countVipPicFlowReportData(String uniqueCode,long startTime,long endTime);
}
