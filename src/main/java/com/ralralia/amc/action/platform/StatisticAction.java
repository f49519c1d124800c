/*
 * Serves four POST endpoints that turn per-period storage and traffic report rows into JSON time
 * series, returning a string with "suc" and "message" and, on success, "total" and "list". Each
 * request parses its date strings into a range and queries one report service once. A Calendar
 * then walks the range day by day (timeType 0) or month by month (timeType 1), finds each period's
 * row by linear search, and fills a zero entry when no row matches. The first two endpoints work
 * in epoch seconds and convert bytes to GB themselves. The last two work in milliseconds over the
 * Mongo-backed services and pass values through as the service returns them.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.ReportDateUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.report.QiniuStorageReportData;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.report.IQiniuFlowReportDataService;
import com.ralralia.amc.service.report.IQiniuStorageReportDataService;
import com.ralralia.amc.service.report.IVipPicFlowReportDataService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 业务统计查询
 *
 */
@Api(tags = "统计Action", value = "统计")
@Controller
public class StatisticAction {
	@Resource
	private IQiniuStorageReportDataService qiniuStorageReportDataService;
	@Resource
	private IQiniuFlowReportDataService qiniuFlowReportDataService;

	@Resource
	private IMemberService memberService;
	@Resource
	private IVipPicFlowReportDataService vipPicFlowReportDataService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;
	/**
	 * 获取空间信息
	 */
	@ApiOperation(value = "空间使用情况查询", notes = "空间使用情况查询")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "uniqueCode", value = "企业用户唯一标识，传递空串忽略该参数；"),
		@ApiImplicitParam(name = "startDate", value = "起始日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "endDate", value = "结束日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "timeType", value = "查询时间类型。0、yyyy-MM-dd；1、N月")
	})
	@RequestMapping(value = "/statistic/getSpaceInfo.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getSpaceInfo(String uniqueCode, String startDate, String endDate, Integer timeType) {
		// A null bucket means no member filter, so the queries and the total cover all buckets.
		String bucket = null;
		// An empty string counts as absent. An unknown code returns suc 0 before any date is
		// parsed.
		if (uniqueCode != null && !uniqueCode.equals("")) {
			Member member = memberService.findByCode(uniqueCode);
			if (member == null) {
				JSONObject result = new JSONObject();
				result.put("suc", 0);
				result.put("message", "获取数据失败");
				return result.toString();
			}
			bucket = member.getBucket();
		}
		try {
			JSONObject result = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// start one day earlier so the first day's increment can be computed
			Long startTime = (sdf.parse(startDate).getTime() - 24 * 3600 * 1000) / 1000;
			// endTime is midnight of endDate in seconds, and the loop's <= test makes endDate the
			// last emitted period.
			Long endTime = sdf.parse(endDate).getTime() / 1000;
			// Rows are Object[] with the byte value at index 0 and the period timestamp in seconds
			// at 1. Monthly rows also carry the year at 2 and the month at 3, as read below.
			List<Object[]> listData = qiniuStorageReportDataService.listReportDataByTime(bucket, startTime, endTime, timeType);
			if (listData == null)
				listData = new ArrayList<Object[]>();
			result.put("suc", 1);
			result.put("message", "");
			DecimalFormat df = new DecimalFormat("0.00");
			if (bucket != null) {
				// The total is the bucket's latest storage snapshot divided by 1073741824 (2^30)
				// into GB with two decimals, so 1610612736 bytes gives "1.50".
				QiniuStorageReportData lastData = qiniuStorageReportDataService.getLastDataByBucket(bucket);
				float totalG = lastData.getValue().longValue() / 1073741824f;
				String totalStr = df.format(totalG);
				result.put("total", totalStr);
			} else {
				// Without a bucket, the overall latest storage figure is used instead.
				Long total = qiniuStorageReportDataService.getLastStorageReportData();
				float totalG = total.longValue() / 1073741824f;
				String totalStr = df.format(totalG);
				result.put("total", totalStr);
			}

			JSONArray dataJSONList = new JSONArray();
			SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat MM = new SimpleDateFormat("MM");

			// start of today, in seconds
			long todayTime = yyyy_MM_dd.parse(yyyy_MM_dd.format(new Date())).getTime() / 1000;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(startTime * 1000));
			// lastSpace holds the previous period's absolute storage so that each emitted value is
			// a difference. Its starting 0 only meets the baseline period, which is never emitted.
			Float lastSpace = 0f;
			long temp = startTime;
			while (temp <= endTime) {
				Object[] data = null;
				// This is a linear search per period, so the cost is the number of periods times
				// the number of rows.
				for (Object[] storageData : listData) {
					// A daily match needs the row timestamp to equal exactly the local midnight
					// that the Calendar produces.
					if (timeType == 0) {
						Long storageTimeLong = Long.valueOf(storageData[1].toString());
						if (temp == storageTimeLong.longValue()) {
							data = storageData;
							break;
						}
					} else if (timeType == 1) {
						Date reportDataTime = new Date(temp * 1000);
						int reportYear = ReportDateUtil.getYear(reportDataTime);
						int reportMonth = ReportDateUtil.getMonth(reportDataTime);
						int year = Integer.valueOf(storageData[2].toString());
						int month = Integer.valueOf(storageData[3].toString());

						if (reportYear == year && reportMonth == month) {
							data = storageData;
							break;
						}
					}
				}
				// A missing period counts as 0 bytes. lastSpace then becomes 0, so the next period
				// that has a row reports its full size as growth.
				if (data == null) {
					data = new Object[2];
					data[0] = 0l;
					data[1] = temp;
				}
				// the extra leading period only serves as the baseline
				if (temp > startTime) {
					JSONObject dataJSON = new JSONObject();
					Long timeLong = Long.valueOf(data[1].toString());
					if (timeType == 0) {
						String time = yyyy_MM_dd.format(new Date(timeLong * 1000));
						dataJSON.put("time", time);
					} else if (timeType == 1) {
						String time = MM.format(new Date(timeLong * 1000));
						dataJSON.put("time", time + "月");
					}
					// growth over the previous period, only for periods before today
					Float space = 0f;
					// Periods starting today or later stay at "0.00". Earlier ones report the
					// difference, for example 3 GB after 2 GB gives "1.00", and a shrink gives a
					// negative value.
					if (temp < todayTime)
						space = Float.valueOf(data[0].toString()) - lastSpace;
					float spaceG = space / 1073741824f;
					String value = df.format(spaceG);
					dataJSON.put("value", value);
					dataJSONList.add(dataJSON);
				}

				// For monthly queries the stepping starts from the day before startDate, and
				// matching then uses only the year and month of each step.
				if (timeType == 0)
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				else
					calendar.add(Calendar.MONTH, 1);
				temp = calendar.getTime().getTime() / 1000;
				// lastSpace is taken from the period just processed, after temp has moved on, so
				// it serves as the baseline for the next period.
				lastSpace = Float.valueOf(data[0].toString());
			}
			result.put("list", dataJSONList);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject result = new JSONObject();
		result.put("suc", 0);
		result.put("message", "获取数据失败");
		return result.toString();
	}

	@ApiOperation(value = "流量使用情况查询", notes = "流量使用情况查询")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "uniqueCode", value = "企业用户唯一标识，传递空串忽略该参数；"),
		@ApiImplicitParam(name = "startDate", value = "起始日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "endDate", value = "结束日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "timeType", value = "查询时间类型。0、yyyy-MM-dd；1、N月")
	})
	@RequestMapping(value = "/statistic/getTransferInfo.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getTransferInfo(String uniqueCode, String startDate, String endDate, Integer timeType) {
		try {
			JSONObject result = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// No extra leading day is used here because traffic values are summed per period
			// directly, not differenced.
			Long startTime = sdf.parse(startDate).getTime() / 1000;
			Long endTime = sdf.parse(endDate).getTime() / 1000;

			List<Object[]> listData = null;
			if (uniqueCode != null && !uniqueCode.equals("")) {
				Member member = memberService.findByCode(uniqueCode);
				if (member == null) {
					result.put("suc", 0);
					result.put("message", "获取数据失败");
					return result.toString();
				}
				// The unique code itself is the query key here, whereas getSpaceInfo uses
				// member.getBucket().
				String bucket = uniqueCode;
				// Roles 1 and 2 read from the qiniu flow service, and every other role reads from
				// the VIP picture flow service.
				if (member.getRole() != 1 && member.getRole() != 2)
					listData = vipPicFlowReportDataService.listReportDataByTime(bucket, startTime, endTime, timeType);
				else
					listData = qiniuFlowReportDataService.listReportDataByTime(bucket, startTime, endTime, timeType);
			} else {
				listData = qiniuFlowReportDataService.listReportDataByTime(null, startTime, endTime, timeType);
			}
			if (listData == null)
				listData = new ArrayList<Object[]>();
			result.put("suc", 1);
			result.put("message", "");

			JSONArray dataJSONList = new JSONArray();
			DecimalFormat df = new DecimalFormat("0.00");

			SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat MM = new SimpleDateFormat("MM");

			// The total accumulates raw bytes of every emitted period, and zero-filled periods add
			// nothing.
			Float total = 0f;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(startTime * 1000));
			for (long temp = startTime; temp <= endTime; temp = calendar.getTime().getTime() / 1000) {
				Object[] data = null;
				for (Object[] flowData : listData) {
					if (timeType == 0) {
						Long flowTimeLong = Long.valueOf(flowData[1].toString());
						if (temp == flowTimeLong.longValue()) {
							data = flowData;
							break;
						}
					} else if (timeType == 1) {
						Date reportDataTime = new Date(temp * 1000);
						int reportYear = ReportDateUtil.getYear(reportDataTime);
						int reportMonth = ReportDateUtil.getMonth(reportDataTime);
						int year = Integer.valueOf(flowData[2].toString());
						int month = Integer.valueOf(flowData[3].toString());

						if (reportYear == year && reportMonth == month) {
							data = flowData;
							break;
						}
					}
				}
				if (data == null) {
					data = new Object[2];
					data[0] = 0l;
					data[1] = temp;
				}
				Long timeLong = Long.valueOf(data[1].toString());
				JSONObject dataJSON = new JSONObject();
				if(timeType == 0){
					String time = yyyy_MM_dd.format(new Date(timeLong * 1000));
					dataJSON.put("time", time);
				} else if(timeType == 1){
					String time = MM.format(new Date(timeLong * 1000));
					dataJSON.put("time", time + "月");
				}
				// The period's bytes are shown in GB with two decimals, the same formatting the
				// total uses.
				Float space = Float.valueOf(data[0].toString());
				float spaceG = space / 1073741824f;
				String value = df.format(spaceG);
				dataJSON.put("value", value);
				
				dataJSONList.add(dataJSON);
				total += space;

				if (timeType == 0)
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				else
					calendar.add(Calendar.MONTH, 1);
			}
			result.put("total", df.format(total/1073741824f));
			result.put("list", dataJSONList);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject result = new JSONObject();
		result.put("suc", 0);
		result.put("message", "获取数据失败");
		return result.toString();
	}
	
	@ApiOperation(value = "统计存储使用情况", notes = "统计存储使用情况")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "uniqueCode", value = "企业用户唯一标识，传递空串忽略该参数；"),
		@ApiImplicitParam(name = "startDate", value = "起始日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "endDate", value = "结束日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "timeType", value = "查询时间类型。0、yyyy-MM-dd；1、N月")
	})
	@RequestMapping(value = "/statistic/getStorageReportInfo.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getStorageReportInfo(String uniqueCode,String startDate,String endDate,Integer timeType){
		JSONObject result = new JSONObject();
		JSONArray dataJSONList = new JSONArray();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// These values are in milliseconds. endTime is midnight after endDate, so the loop's
			// strict < test still includes endDate.
			long startTime = sdf.parse(startDate).getTime(); 
			long endTime = sdf.parse(endDate).getTime() + 24 * 3600 * 1000; 
			// Each returned object is read for "time" (yyyy-MM-dd) and "value", and monthly
			// objects also for "year" and "month".
			JSONArray jsonArray = mongoStorageReportDataService.listStorageReportData(uniqueCode,startTime,endTime,timeType);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(startTime));
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			for (long temp = startTime; temp < endTime; temp = calendar.getTime().getTime()) {
				Object[] data = null;
				for(int i = 0;i < jsonArray.size(); i++){
					JSONObject o = (JSONObject) jsonArray.get(i);
					if (timeType == 0) {					
						String time = o.getString("time");
						// A daily match parses the row's time string back to local midnight in
						// milliseconds and compares it with the step.
						long curTime = sdf1.parse(time).getTime();
						if (curTime == temp) {
							data = new Object[2];
							data[0] = time;
							data[1] = o.getString("value");
							break;
						}
					}else if (timeType == 1) {
						Date reportDataTime = new Date(temp );
						int reportYear = ReportDateUtil.getYear(reportDataTime);
						int reportMonth = ReportDateUtil.getMonth(reportDataTime);
						int year = o.getInteger("year");
						int month = o.getInteger("month");
						String time= o.getString("time");

						if (reportYear == year && reportMonth == month) {
							data = new Object[2];
							data[0] = time;
							data[1] = o.getString("value");
							break;
						}
					}
				}
				// A gap is filled with the string "0.000" and labelled with the step's yyyy-MM-dd
				// date, in monthly mode too.
				if(data == null){
					data = new Object[2];
					data[0] = sdf1.format(new Date(temp));
					data[1] = "0.000";
				}
				JSONObject jsonData = new JSONObject();	
				jsonData.put("time", data[0]);
				jsonData.put("value", data[1]);
				dataJSONList.add(jsonData);
				if (timeType == 0)
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				else
					calendar.add(Calendar.MONTH, 1);
			}
			
			// The total comes from the service over the same millisecond range and is passed
			// through unchanged.
			String total = mongoStorageReportDataService.totalStorageReportData(uniqueCode,startTime,endTime );
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("total", total);
			// list is stored as a JSON-encoded string, not as an array, so clients must decode it
			// a second time. The failure path keeps that shape with "[]".
			result.put("list", dataJSONList.toString());
		}catch(Exception e){
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0d);
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@ApiOperation(value = "统计流量使用情况", notes = "统计流量使用情况")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "uniqueCode", value = "企业用户唯一标识，传递空串忽略该参数；"),
		@ApiImplicitParam(name = "startDate", value = "起始日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "endDate", value = "结束日期（含），yyyyMMdd"),
		@ApiImplicitParam(name = "timeType", value = "查询时间类型。0、yyyy-MM-dd；1、N月")
	})
	@RequestMapping(value = "/statistic/getFlowReportInfo.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getFlowReportInfo(String uniqueCode,String startDate,String endDate,Integer timeType){
		JSONObject result = new JSONObject();
		JSONArray dataJSONList = new JSONArray();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// This uses the same millisecond range convention as getStorageReportInfo.
			long startTime = sdf.parse(startDate).getTime();
			long endTime = sdf.parse(endDate).getTime() + 24 * 3600 * 1000;
			JSONArray jsonArray = mongoVipFlowReportDataService.listFlowReportData(uniqueCode,startTime,endTime,timeType);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(startTime));
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			for (long temp = startTime; temp < endTime; temp = calendar.getTime().getTime()) {
				Object[] data = null;
				for(int i = 0;i < jsonArray.size(); i++){
					JSONObject o = (JSONObject) jsonArray.get(i);
					if (timeType == 0) {					
						String time = o.getString("time");
						long curTime = sdf1.parse(time).getTime();
						if (curTime == temp) {
							data = new Object[2];
							data[0] = time;
							data[1] = o.getString("value");
							break;
						}
					}else if (timeType == 1) {
						Date reportDataTime = new Date(temp );
						int reportYear = ReportDateUtil.getYear(reportDataTime);
						int reportMonth = ReportDateUtil.getMonth(reportDataTime);
						int year = o.getInteger("year");
						int month = o.getInteger("month");
						String time= o.getString("time");
						if(reportYear == year && reportMonth ==month){
							data = new Object[2];
							data[0] = time;
							data[1] = o.getString("value");
							break;
						}
					}
				}
				if(data == null){
					data = new Object[2];
					data[0] = sdf1.format(new Date(temp));
					data[1] = "0.000";
				}
				JSONObject jsonData = new JSONObject();	
				jsonData.put("time", data[0]);
				jsonData.put("value", data[1]);
				dataJSONList.add(jsonData);
				if (timeType == 0)
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				else
					calendar.add(Calendar.MONTH, 1);
			}
			
			// The service returns a byte count, which is converted to GB with three decimals, so
			// 536870912 gives "0.500".
			long count = mongoVipFlowReportDataService.totalFlowReportData(uniqueCode, startTime, endTime);
			DecimalFormat f = new DecimalFormat("0.000");  
			double total = count/(1024d*1024d*1024d);
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("total", f.format(total));
			result.put("list", dataJSONList.toString());
		}catch(Exception e){
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0d);
			result.put("list", "[]");
			e.printStackTrace();
		}
		return result.toString();
	}
	

}
