/*
 * Declares the operations on VIP flow report records: saving, updating, finding and deleting them,
 * and reading them back as per-period series or as one total over a time range.
 */
package com.ralralia.amc.service.report;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.model.report.VipFlowReportData;

public interface IMongoVipFlowReportDataService {

	void addMongoVipFlowReportData(VipFlowReportData vipFlowReportData);

	void updateMongoVipFlowReportData(VipFlowReportData vipFlowReportData);

	VipFlowReportData findMongoVipFlowReportData(String id);

	void deleteMongoVipFlowReportData(String id);

	void addMongoVipFlowReportData(String code, String type, Long videoSize, float rate);

	/**
	 * Takes the picture ids as one comma-separated string together with a node code.
	 */
	public void addPicVipFlowReportData(String picIds, String nodeCode);

	JSONArray listFlowReportData(String uniqueCode,long startTime,long endTime , Integer timeType);

	/**
	 * Takes boxed times; the implementation below treats a null endTime as no upper bound.
	 */
	long totalFlowReportData(String uniqueCode,Long startTime,Long endTime);
}
