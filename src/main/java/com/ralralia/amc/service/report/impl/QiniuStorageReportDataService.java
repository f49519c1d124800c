/*
 * Gathers daily storage and per-domain traffic figures for each member from
 * memberService.listByRole(1) and stores them as report rows, next to thin DAO wrappers for lookup
 * and delete. addQiniuReportData drives the flow: for each bucket it asks AccountManageService for
 * seven days of daily storage and saves each missing positive day. It then lists the bucket's
 * domains for three one-day windows, sums flow from successful traffic responses and saves missing
 * positive totals through IQiniuFlowReportDataService. Both paths first look for an existing row
 * by bucket (and domain) and time in seconds, so reruns skip stored days. Every wrapper except
 * getLastStorageReportDataByBucket prints and swallows exceptions, and the lookups then return
 * null.
 */
package com.ralralia.amc.service.report.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ReportDateUtil;
import com.ralralia.amc.dao.report.QiniuStorageReportDataDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.report.QiniuFlowReportData;
import com.ralralia.amc.model.report.QiniuStorageReportData;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.report.IQiniuFlowReportDataService;
import com.ralralia.amc.service.report.IQiniuStorageReportDataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QiniuStorageReportDataService implements IQiniuStorageReportDataService {
	@Resource
	private QiniuStorageReportDataDao qiniuStorageReportDataDao;
	/**
	 * Used here only to find and save traffic rows; storage rows go through the DAO above.
	 */
	@Resource
	private IQiniuFlowReportDataService qiniuFlowReportDataService;
	/**
	 * Source of every remote figure: getSpaceInfo, domainList and getDomainTraffic all return JSON
	 * text that is parsed with fastjson below.
	 */
	@Resource
	private AccountManageService accountManageService;
	@Resource
	private IMemberService memberService;
	
	/**
	 * A failed save is printed and dropped, so the caller sees no error and addQiniuReportData
	 * goes on with the next day.
	 */
	@Override
	public void addData(QiniuStorageReportData data) {
		try {
			qiniuStorageReportDataDao.save(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteData(QiniuStorageReportData data) {
		try {
			qiniuStorageReportDataDao.delete(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteData(Integer id) {
		try {
			qiniuStorageReportDataDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also returns null when the query throws, which the caller cannot tell from a missing row, so
	 * that day is then treated as new.
	 */
	@Override
	public QiniuStorageReportData findByBucketAndTime(String bucket, Long time) {
		try {
			return qiniuStorageReportDataDao.findByBucketAndTime(bucket, time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void addQiniuReportData() {
		// One try covers the whole run: an exception for any member, such as a response missing
		// the time or data array, is only printed and stops all members after it.
		try {
			//yyyyMMdd格式时间
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
			Date today = new Date();
			// 7L keeps the arithmetic in long: 7 × 86,400,000 = 604,800,000 ms. from is the
			// calendar day a week back and to is yesterday, both as yyyyMMdd, so the hour of day
			// is dropped.
			String from = sdf.format(new Date(today.getTime() - 7L * 24 * 60 * 60 * 1000));
			String to = sdf.format(new Date(today.getTime() - 1L * 24 * 60 * 60 * 1000));
			List<Member> listEnterpriseUsers = memberService.listByRole(1);
			for(Member eu : listEnterpriseUsers) {
				String bucket = eu.getBucket();
				String spaceInfo = accountManageService.getSpaceInfo(bucket, from, to, "day");
				// When Assure.isNotNull rejects the response, only the storage part is skipped;
				// traffic for the same bucket is still collected below.
				if (Assure.isNotNull(spaceInfo)) {
					JSONObject spaceJSON = JSONObject.parseObject(spaceInfo);
					JSONArray timeArr = spaceJSON.getJSONArray("time");
					JSONArray dataArr = spaceJSON.getJSONArray("data");
					// The time and data arrays are read as parallel lists: index i of one pairs
					// with index i of the other. Times are in seconds, which is why the loop
					// multiplies by 1000.
					for (int i = 0; i < timeArr.size(); i++) {
						Long time = timeArr.getLong(i);
						QiniuStorageReportData storageReport = findByBucketAndTime(bucket, time);
						// Inserts only when no row exists for this bucket and time and the value
						// is positive. An existing row is never updated even if the figure
						// changed, and zero days stay unstored, so later runs check them again
						// while they are inside the seven-day window.
						if (storageReport == null && dataArr.getLong(i) > 0) {
							storageReport = new QiniuStorageReportData();
							storageReport.setBucket(bucket);
							storageReport.setTime(time);
							storageReport.setValue(dataArr.getLong(i));
							storageReport.setCreationTime(new Date());
							Date reportDataTime = new Date(time * 1000);
							// Year, month and day come from the reported time, not the creation
							// time, so the row files under the day it describes.
							storageReport.setYear(ReportDateUtil.getYear(reportDataTime));
							storageReport.setMonth(ReportDateUtil.getMonth(reportDataTime));
							storageReport.setDate(ReportDateUtil.getDayOfMonth(reportDataTime));
							addData(storageReport);
						}
					}
				}
				// These start and end points are three days and two days back. The loop below
				// shifts both by i days, giving the one-day windows D-3, D-2 and D-1.
				long startMillisecond = today.getTime() - 3L * 24 * 60 * 60 * 1000;//注意参数为毫秒时间
				long endMillisecond = today.getTime() - 2L * 24 * 60 * 60 * 1000;//注意参数为毫秒时间
				for (int i = 0; i < 3; i++) {
					String startTime = yyyyMMdd.format(new Date(startMillisecond + i * 24 * 60 * 60 * 1000));
					String endTime = yyyyMMdd.format(new Date(endMillisecond + i * 24 * 60 * 60 * 1000));
					String domainListJSON = accountManageService.domainList(bucket);
					JSONArray domainList = JSONArray.parseArray(domainListJSON);
					for (Object domainObject : domainList) {
						String domainTraffic = accountManageService.getDomainTraffic(domainObject.toString(), startTime, endTime);
						if (Assure.isNotNull(domainTraffic)) {
							JSONObject dataJSON = JSONObject.parseObject(domainTraffic);
							// Only a response with code 200 counts; a missing code key or any
							// other code adds nothing for this domain and window.
							if (dataJSON.containsKey("code")) {
								int code = dataJSON.getInteger("code");
								if (code == 200) {
									long flowTotal = 0L;
									JSONArray data = dataJSON.getJSONArray("data");
									// Sums the flow of every entry, e.g. entries of 120 and 80
									// give a total of 200 for this domain and window.
									for (Object object : data) {
										JSONObject flowData = JSONObject.parseObject(String.valueOf(object));
										long flow = flowData.getLong("flow");
										flowTotal += flow;
									}
									// Parsing the dashed start gives midnight of that day;
									// dividing by 1000 gives seconds, the same unit as the storage
									// row times.
									long flowReportTime = yyyyMMdd.parse(startTime).getTime() / 1000;
									QiniuFlowReportData flowReport = qiniuFlowReportDataService.find(bucket, domainObject.toString(), flowReportTime);
									if (flowReport == null && flowTotal > 0) {
										flowReport = new QiniuFlowReportData();
										flowReport.setBucket(bucket);
										flowReport.setDomain(domainObject.toString());
										flowReport.setTime(flowReportTime);
										flowReport.setValue(flowTotal);
										flowReport.setCreationTime(new Date());
										Date reportDataTime = new Date(flowReportTime * 1000);
										flowReport.setYear(ReportDateUtil.getYear(reportDataTime));
										flowReport.setMonth(ReportDateUtil.getMonth(reportDataTime));
										flowReport.setDate(ReportDateUtil.getDayOfMonth(reportDataTime));
										qiniuFlowReportDataService.addData(flowReport);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public QiniuStorageReportData getLastDataByBucket(String bucket) {
		try {
			return qiniuStorageReportDataDao.getLastDataByBucket(bucket);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Long getLastStorageReportData() {
		try {
			return qiniuStorageReportDataDao.getLastStorageReportData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
		try {
			return qiniuStorageReportDataDao.listReportDataByTime(bucket, startTime, endTime, timeType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * No try here, unlike the other wrappers, so a DAO exception reaches the caller.
	 */
	@Override
	public long getLastStorageReportDataByBucket(String bucket) {
		return qiniuStorageReportDataDao.getLastStorageReportDataByBucket(bucket);
	}
	
}
