/*
 * Declares saving, deleting and lookup of flow report rows keyed by bucket, domain and time, plus
 * per-period listing as raw object arrays and a total over a time range.
 */
package com.ralralia.amc.service.report;

import com.ralralia.amc.model.report.QiniuFlowReportData;

import java.util.List;

public interface IQiniuFlowReportDataService {

    void addData(QiniuFlowReportData data);

    void deleteData(QiniuFlowReportData data);

    void deleteData(Integer id);

    QiniuFlowReportData find(String bucket, String domain, Long time);

    List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType);

    long countAllFlowReportData(String bucket, long startTime, long endTime);
}
