/*
 * Records VIP flow usage in MongoDB and sums it for reports. Single records are saved through the
 * DAO. addPicVipFlowReportData totals the sizes of the listed pictures through the picture service
 * and stores one "pic" record for them. The listing and the range total read the
 * "sv_flowreport_data" collection directly. The listing uses a legacy group command with a
 * JavaScript reduce and scales totals by 1024³, while the range total adds up raw values. Both add
 * methods and the range total wrap failures in RuntimeException, so their callers see the errors.
 */
package com.ralralia.amc.service.report.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.utils.ReportDateUtil;
import com.ralralia.amc.dao.report.MongoVipFlowReportDataDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.report.VipFlowReportData;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * The update, find, delete and listing methods catch their own exceptions and only print
 * them. Their callers see null or an empty array instead of an error.
 */
@Service
public class MongoVipFlowReportDataService implements IMongoVipFlowReportDataService {
	/**
	 * DAO for the flow report collection; it also supplies the legacy collection handle that the
	 * listing and total use.
	 */
	@Resource
	private MongoVipFlowReportDataDao mongoVipFlowReportDataDao;
	/**
	 * Used only to look up picture sizes by id.
	 */
	@Resource
	private IPictureService pictureService;

	@Override
	public void addMongoVipFlowReportData(VipFlowReportData vipFlowReportData) {
		try {
			mongoVipFlowReportDataDao.save(vipFlowReportData);
		} catch (Exception e) {
			// Save failures propagate wrapped, unlike the storage report service, which only
			// prints them.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateMongoVipFlowReportData(final VipFlowReportData vipFlowReportData) {
		try {
			mongoVipFlowReportDataDao.updateEntity(vipFlowReportData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public VipFlowReportData findMongoVipFlowReportData(String id) {
		try {
			return mongoVipFlowReportDataDao.findById(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deleteMongoVipFlowReportData(String id) {
		try {
			mongoVipFlowReportDataDao.removeOne(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addMongoVipFlowReportData(String code, String type, Long videoSize, float rate) {
		try {
			VipFlowReportData vipFlowReportData = new VipFlowReportData();
			vipFlowReportData.setUniqueCode(code);
			vipFlowReportData.setResourceType(type);
			vipFlowReportData.setValue(videoSize);
			vipFlowReportData.setRate(rate);
			// One Date sets creationTime, reportTime and the year, month and day keys, so all of
			// them describe the same instant.
			Date date = new Date();
			vipFlowReportData.setCreationTime(date);
			vipFlowReportData.setReportTime(date.getTime());
			vipFlowReportData.setYear(ReportDateUtil.getYear(date));
			vipFlowReportData.setMonth(ReportDateUtil.getMonth(date));
			vipFlowReportData.setDate(ReportDateUtil.getDayOfMonth(date));
			mongoVipFlowReportDataDao.save(vipFlowReportData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void addPicVipFlowReportData(String picIds, String nodeCode) {
		long totalSize = 0l;
		// A null picIds throws here, outside any catch. Empty parts and the literal strings "null"
		// and "undefined" are skipped.
		String[] picIdArr = picIds.split(",");
		for (int i = 0; i < picIdArr.length; i++) {
			if (picIdArr[i] == null || "".equals(picIdArr[i]) || "null".equals(picIdArr[i]) || "undefined".equals(picIdArr[i])) {
				continue;
			}
			Integer id = 0;
			// A non-numeric id leaves id at 0, and getById is still called with 0.
			boolean numeric = StringUtils.isNumeric(picIdArr[i]);
			if (numeric) {
				id = Integer.parseInt(picIdArr[i]);
			}
			Picture picture = pictureService.getById(id);
			// Missing pictures and pictures without a bucket add nothing. Example: "12,null,34"
			// with sizes 100 and 200 gives a total of 300.
			if (picture == null || picture.getBucket() == null) {
				continue;
			} else {
				totalSize += picture.getSize();
			}
		}
		// Always writes one record with rate 1.0, even when the total is 0.
		addMongoVipFlowReportData(nodeCode, "pic", totalSize, 1.0f);
	}

	@Override
	public JSONArray listFlowReportData(String uniqueCode, long startTime, long endTime, Integer timeType) {

		JSONArray jsonArr = new JSONArray();
		try {

			Criteria criteria = new Criteria();
			// A null or empty code drops the filter and sums all codes; the time range is
			// half-open.
			if (uniqueCode != null && !"".equals(uniqueCode)) {
				criteria.and("uniqueCode").is(uniqueCode);
			}
			criteria.and("reportTime").gte(startTime).lt(endTime);
			// group by year/month (and day when timeType is 0), summing the flow values
			Long total = 0L;
			String reduce = "function(doc, aggr){"
					+ "            aggr.total += doc.value;"
					+ "        }";
			BasicDBObject basicDBObject = new BasicDBObject();
			basicDBObject.put("year", 1);
			basicDBObject.put("month", 1);
			// timeType 0 adds the day to the group key; other values give monthly rows. A null
			// timeType fails on unboxing and leaves the returned array empty.
			if(timeType==0){
				basicDBObject.put("date", 1);
			}
			Query query = Query.query(criteria);
			query.with(Sort.by(Sort.Direction.ASC, "date"));
			DBObject result = mongoVipFlowReportDataDao.getCollectionOld("sv_flowreport_data")
					.group(basicDBObject, new BasicDBObject(query.getQueryObject()), new BasicDBObject("total", total), reduce);

			DecimalFormat f = new DecimalFormat("0.000");
			// The group result is a list, so toJSON converts it straight into a JSONArray of row
			// objects.
			JSONArray resultJSONArray = (JSONArray) JSONArray.toJSON(result);
			if(timeType==0){
				for(int i=0; i<resultJSONArray.size(); i++){
					JSONObject json = new JSONObject();
					JSONObject o2 = (JSONObject) resultJSONArray.get(i);
					Integer year = o2.getInteger("year");
					Integer month = o2.getInteger("month");
					Integer date = o2.getInteger("date");
					Long value =  o2.getLong("total");
					String key =  year+"-"+month+"-"+date;
					json.put("time",key);
					// Example: 3221225472 divided by 1073741824 gives "3.000".
					json.put("value",f.format(value /(1024.000 * 1024 * 1024)));
					jsonArr.add(json);
				}
			}else{
				for(int i=0; i<resultJSONArray.size(); i++){
					JSONObject json = new JSONObject();
					JSONObject o2 = (JSONObject) resultJSONArray.get(i);
					Integer year = o2.getInteger("year");
					Integer month = o2.getInteger("month");
					Long value =  o2.getLong("total");
					// Monthly rows carry year and month separately because the label holds only
					// the month.
					String key =  month+"月";
					json.put("year",year);
					json.put("month",month);
					json.put("time",key);
					json.put("value",f.format(value / (1024.000 * 1024 * 1024)));
					jsonArr.add(json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArr;
	}

	@Override
	public long totalFlowReportData(String uniqueCode, Long startTime, Long endTime) {
		try {
			// Reads the value field of every matching record and adds the values without unit
			// scaling.
			DBCollection dbCollection = mongoVipFlowReportDataDao.getCollectionOld("sv_flowreport_data");
			BasicDBObject filter_dbobject = new BasicDBObject();
			filter_dbobject.put("uniqueCode", uniqueCode);
			// A null endTime leaves the range open above, counting everything from startTime on.
			if (endTime != null) {
				filter_dbobject.put("reportTime", new BasicDBObject().append("$gte", startTime).append("$lt", endTime));
			} else {
				filter_dbobject.put("reportTime", new BasicDBObject().append("$gte", startTime));
			}
			BasicDBObject keys = new BasicDBObject();
			keys.put("value", 1);
			// toArray loads every matching document into memory before summing.
			List<DBObject> list = dbCollection.find(filter_dbobject, keys).toArray();
			long total = 0L;
			for(DBObject object : list){
				BasicDBObject next = (BasicDBObject) object;
				// The cast needs value to be stored as a Long. Any other numeric type throws, and
				// the error reaches the caller.
				long value = (long) next.get("value");
				total = total + value;
			}
			return total;
		} catch (Exception e) {
			// Failures are rethrown wrapped, unlike the listing method, which swallows them.
			throw new RuntimeException(e);
		}
	}

}
