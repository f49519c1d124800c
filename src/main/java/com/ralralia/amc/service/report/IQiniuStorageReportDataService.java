/*
 * Declares saving, deleting and lookup of storage report rows by bucket and time, access to the
 * latest row overall or per bucket, and per-period listing as raw object arrays.
 */
package com.ralralia.amc.service.report;

import com.ralralia.amc.model.report.QiniuStorageReportData;

import java.util.List;

public interface IQiniuStorageReportDataService {

    void addData(QiniuStorageReportData data);

    void deleteData(QiniuStorageReportData data);

    void deleteData(Integer id);

    QiniuStorageReportData findByBucketAndTime(String bucket, Long time);

    QiniuStorageReportData getLastDataByBucket(String bucket);

    Long getLastStorageReportData();

    List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType);

	long getLastStorageReportDataByBucket(String bucket);
}
