package com.ralralia.amc.service.report;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.model.report.StorageReportData;

public interface IMongoStorageReportDataService {

	void addMongoStorageReportData(StorageReportData mongoStorageReportData);

	void updateMongoStorageReportData(StorageReportData mongoStorageReportData);

	StorageReportData findMongoStorageReportDataById(String id);

	void deleteMongoStorageReportData(String id);

	/**
	 * Removes at most one record matching both resourceId and resourceType. Further matches stay
	 * in place.
	 */
	void deleteMongoStorageReportData(Integer resourceId,String type);

	/**
	 * 以当前时间新增一条存储记录
	 * @param enterpriseCode
	 * @param type
	 * @param resourceId
	 * @param fsize
	 * @param bucket
	 */
	void addMongoStorageReportData(String enterpriseCode,String type,Integer resourceId,long fsize,String bucket);

	/**
	 * 统计时间区间内企业空间大小
	 * @param uniqueCode
	 * @param startTime
	 * @param endTime
	 * @param timeType
	 * @return
	 */
	JSONArray listStorageReportData(String uniqueCode,long startTime,long endTime,Integer timeType);

	/**
	 * 统计时间区间内存储空间总量（GB）
	 * @param uniqueCode
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	String totalStorageReportData(String uniqueCode,long startTime,long endTime);

	/**
	 * Returns the raw sum of stored values for all time, not a GB string. Failures yield 0.
	 */
	long totalStorageReportData(String uniqueCode);
}
