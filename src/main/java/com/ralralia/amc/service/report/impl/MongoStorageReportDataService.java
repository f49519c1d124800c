/*
 * Reads and writes storage report records in MongoDB through the injected DAO, and sums their
 * value field for reports. Single-record methods save, update, find or remove a record by id, or
 * by resource id and type. The listing and range-total methods run a legacy group command on the
 * "sv_storageReport_data" collection with a server-side JavaScript reduce. Every method catches
 * exceptions from its database calls, prints them and returns a neutral result: nothing, null, an
 * empty array, "0.000" or 0. The listing and range totals are divided by 1024³ and shown with
 * three decimals.
 */
package com.ralralia.amc.service.report.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.ralralia.amc.common.utils.ReportDateUtil;
import com.ralralia.amc.dao.report.MongoStorageReportDataDao;
import com.ralralia.amc.model.report.StorageReportData;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class MongoStorageReportDataService implements IMongoStorageReportDataService {
	/**
	 * DAO for the storage report collection; besides plain CRUD it hands out the legacy collection
	 * handle that the aggregations use.
	 */
	@Resource
	private MongoStorageReportDataDao mongoStorageReportDataDao;

	@Override
	public void addMongoStorageReportData(StorageReportData mongoStorageReportData) {
		try {
			mongoStorageReportDataDao.save(mongoStorageReportData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateMongoStorageReportData(final StorageReportData mongoStorageReportData) {
		try {
			mongoStorageReportDataDao.updateEntity(mongoStorageReportData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public StorageReportData findMongoStorageReportDataById(String id) {
		try {
			return mongoStorageReportDataDao.findById(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deleteMongoStorageReportData(String id) {
		try {
			mongoStorageReportDataDao.removeOne(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteMongoStorageReportData(Integer resourceId,String type) {
		try {
			Criteria criteria = new Criteria();
			criteria.and("resourceId").is(resourceId);
			criteria.and("resourceType").is(type);
			// Looks up a record matching both resourceId and resourceType and removes it by its
			// id; when none matches, nothing is removed.
			StorageReportData storageReportData = mongoStorageReportDataDao.findEntityByCriteria(criteria);
			if(null!=storageReportData){
				mongoStorageReportDataDao.removeOne(storageReportData.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addMongoStorageReportData(String enterpriseCode, String type, Integer resourceId, long fsize, String bucket) {
		StorageReportData storageReportData =new StorageReportData();
		storageReportData.setUniqueCode(enterpriseCode);
		storageReportData.setResourceType(type);
		storageReportData.setResourceId(resourceId);
		storageReportData.setValue(fsize);
		storageReportData.setBucket(bucket);
		// One Date supplies both reportTime and the year, month and day fields, so the grouping
		// keys always agree with the timestamp.
		Date date = new Date();
		storageReportData.setReportTime(date.getTime());
		storageReportData.setYear(ReportDateUtil.getYear(date));
		storageReportData.setMonth(ReportDateUtil.getMonth(date));
		storageReportData.setDate(ReportDateUtil.getDayOfMonth(date));
		try {
			mongoStorageReportDataDao.save(storageReportData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONArray listStorageReportData(String uniqueCode, long startTime, long endTime, Integer timeType) {

		JSONArray jsonArr = new JSONArray();
		try {

			Criteria criteria = new Criteria();
			// A null or empty code adds no filter, so the records of all enterprises are summed
			// together.
			if (uniqueCode != null && !"".equals(uniqueCode)) {
				criteria.and("uniqueCode").is(uniqueCode);
			}
			// Half-open range: a record stamped exactly at endTime is left out.
			criteria.and("reportTime").gte(startTime).lt(endTime);
			// group by year/month (and day when timeType is 0), summing the stored values
			Long total = 0L;
			// The reduce runs on the server for each matching document and adds its value to the
			// group's total, which starts at 0 from the initial object passed below.
			String reduce = "function(doc, aggr){"
					+ "            aggr.total += doc.value;"
					+ "        }";
			BasicDBObject basicDBObject = new BasicDBObject();
			basicDBObject.put("year", 1);
			basicDBObject.put("month", 1);
			// timeType 0 also groups by day; any other value gives one row per month. A null
			// timeType fails on unboxing, and the catch then returns the empty array.
			if(timeType==0){
				basicDBObject.put("date", 1);
			}

			Query query = Query.query(criteria);
			query.with(Sort.by(Sort.Direction.ASC, "date"));
			DBObject result = mongoStorageReportDataDao.getCollectionOld("sv_storageReport_data")
					.group(basicDBObject, new BasicDBObject(query.getQueryObject()), new BasicDBObject("total", total), reduce);

			DecimalFormat f = new DecimalFormat("0.000");
			// The group command returns a list of rows, each holding the key fields plus total;
			// its string form is parsed back into JSON for reading.
			JSONArray resultJSONArray = JSONArray.parseArray(String.valueOf(result));
			if(timeType==0){
				for(int i=0; i<resultJSONArray.size(); i++){
					JSONObject json = new JSONObject();
					JSONObject o2 = (JSONObject) resultJSONArray.get(i);
					Integer year = o2.getInteger("year");
					Integer month = o2.getInteger("month");
					Integer date = o2.getInteger("date");
					Long value =  o2.getLong("total");
					// The day label joins the stored numbers with dashes; no zero padding is added
					// here.
					String key =  year+"-"+month+"-"+date;
					json.put("time",key);
					// Example: a total of 1610612736 divided by 1073741824 gives 1.5, written as
					// "1.500".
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
					// The month label is the month number followed by 月. Year and month are also
					// returned separately because the label alone does not tell years apart.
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
	public String totalStorageReportData(String uniqueCode, long startTime, long endTime) {
		try {
			DecimalFormat f = new DecimalFormat("0.000");
			Criteria criteria = new Criteria();
			if (uniqueCode != null && !"".equals(uniqueCode)) {
				criteria.and("uniqueCode").is(uniqueCode);
			}
			criteria.and("reportTime").gte(startTime).lt(endTime);
			Query query = new Query();
			query.addCriteria(criteria);
			Long total = 0L;
			String reduce = "function(doc, aggr){" +
					"            aggr.total += doc.value;" +
					"        }";
			// Groups by year only and then adds up every year's total, so the range may span
			// several years.
			DBObject key = new BasicDBObject().append("year", 1);
			DBObject result = mongoStorageReportDataDao.getCollectionOld("sv_storageReport_data").group(key,new BasicDBObject(query.getQueryObject()), new BasicDBObject("total", total),
					reduce);
			// The group result is a list; its map view keys each year row by its position.
			Map<String, BasicDBObject> resultMap = (Map<String, BasicDBObject>)result.toMap();
			Set<String> keySet = resultMap.keySet();
			Long totalCount = 0l;
			for(String resultkey : keySet) {
				BasicDBObject resultbasicDBObject = resultMap.get(resultkey);
				Long value = resultbasicDBObject.getLong("total");
				totalCount = totalCount+value;
			}
			// Example: 536870912 gives 0.5, formatted as "0.500". Any failure returns "0.000"
			// instead.
			return f.format(totalCount /( 1024.000 * 1024 * 1024));
		} catch (Exception e) {
			e.printStackTrace();
			return "0.000";
		}
	}

	@Override
	public long totalStorageReportData(String uniqueCode) {
		try {
			// Sums value over all records for the code with no time limit, fetching only the value
			// field. The cast needs each value stored as a Long; any other type throws and the
			// method returns 0. A null code matches records whose uniqueCode is null or missing,
			// by MongoDB's equality rules.
			DBCollection dbCollection = mongoStorageReportDataDao.getCollectionOld("sv_storageReport_data");
			BasicDBObject filter_dbobject = new BasicDBObject();
			filter_dbobject.put("uniqueCode", uniqueCode);
			BasicDBObject keys = new BasicDBObject();
			keys.put("value",1);
			DBCursor it = dbCollection.find(filter_dbobject, keys);
			long total = 0L;
			while (it.hasNext()) {
				BasicDBObject next = (BasicDBObject) it.next();
				long value =(long) next.get("value");
				total=total+value;
			}
			return total;
		} catch (Exception e) {
			e.printStackTrace();
			return 0L;
		}
	}

}
