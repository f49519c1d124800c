/*
 * Passes flow report operations straight to the DAO inside Spring transactions, because the class
 * is marked @Transactional. Only addData rethrows failures, as RuntimeException, which makes
 * Spring roll back. The deletes, find and listing print errors and return nothing or null, so no
 * exception reaches the transaction boundary. countAllFlowReportData has no catch and lets DAO
 * errors through.
 */
package com.ralralia.amc.service.report.impl;

import com.ralralia.amc.dao.report.QiniuFlowReportDataDao;
import com.ralralia.amc.model.report.QiniuFlowReportData;
import com.ralralia.amc.service.report.IQiniuFlowReportDataService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QiniuFlowReportDataService implements IQiniuFlowReportDataService {

    @Resource
    private QiniuFlowReportDataDao qiniuFlowReportDataDao;

    @Override
    public void addData(QiniuFlowReportData data) {
        try {
            qiniuFlowReportDataDao.save(data);
        } catch (Exception e) {
            e.printStackTrace();
            // The error is printed and also rethrown, so it is logged here and still seen by the
            // caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteData(QiniuFlowReportData data) {
        try {
            qiniuFlowReportDataDao.delete(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteData(Integer id) {
        try {
            qiniuFlowReportDataDao.delete(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QiniuFlowReportData find(String bucket, String domain, Long time) {
        try {
            return qiniuFlowReportDataDao.find(bucket, domain, time);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
        try {
            return qiniuFlowReportDataDao.listReportDataByTime(bucket, startTime, endTime, timeType);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null rather than an empty list, so callers must check the result before
            // iterating.
            return null;
        }
    }

    @Override
    public long countAllFlowReportData(String bucket, long startTime, long endTime) {
        return qiniuFlowReportDataDao.countAllFlowReportData(bucket, startTime, endTime);
    }
}
