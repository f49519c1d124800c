/*
 * Sums "top" counts from the MongoDB statisticsTopCount collection over a day_time range and
 * returns them as a map from bucket label to total. The signed-in member is read from the
 * request's cookie info. A match/group/sort aggregation pipeline then runs with cursor output, and
 * its rows are copied into the map. Buckets with no data are filled with zero, so every hour or
 * every day in range has a key.
 */
package com.ralralia.amc.dao.statistics;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.statistics.StatisticsTopCount;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Repository;

@Repository
public class StatisticsTopCountForMongoDBDao extends MongodbBaseDao<StatisticsTopCount> {
	@Resource
	private CookieService sessionService;
	
    /**
     * 顶统计分析(mongodb)
     * @param searchType
     * @param contentType
     * @param contentId
     * @param beginTime
     * @param endTime
     * @param request
     * @return
     */
    public Map<String,Integer> statisticsTopCount(Integer searchType, Integer contentType, Integer contentId, Long beginTime, Long endTime, HttpServletRequest request) {
    	BasicDBObject cond = new BasicDBObject();
		Map<String, Object> map = sessionService.getCookieInfo(request);
		Member medMember = (Member) map.get("loginUser");
		// Every query is restricted to documents whose code field equals the signed-in member's node code.
		String code = medMember.getUniqueCode();
		// A contentId of -1 drops the contentId condition, so all content of the given contentType
		// is counted; both branches bound day_time inclusively at both ends.
		if(contentId.intValue() != -1){
			DBObject[] array = {new BasicDBObject("contentType",contentType), new BasicDBObject("contentId",contentId), new BasicDBObject("code",code),new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime))};
			cond.put("$and", (Object) array);
		}else{
			DBObject[] array = {new BasicDBObject("contentType",contentType), new BasicDBObject("code",code), new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime))};
			cond.put("$and", (Object) array);
		}
        DBObject match = new BasicDBObject("$match", cond);
         
        DBObject gp = null;
        // searchType 6 groups by hour_of_day and 5 by day_time; any other value leaves _id null,
        // which merges all matches into one group, and since neither result loop below runs, an
        // empty map is returned.
        if(searchType ==6){
        	gp = new BasicDBObject("hour","$hour_of_day");
        }else if (searchType==5){
        	gp = new BasicDBObject("day_time","$day_time");
        }
        DBObject groupFields = new BasicDBObject("_id", gp);
        groupFields.put("topCount", new BasicDBObject("$sum", "$topCount"));
        
        DBObject group = new BasicDBObject("$group",groupFields);
         
        DBObject sort = new BasicDBObject("$sort",new BasicDBObject("topCount", -1));
        List<DBObject> pipeline = Arrays.asList(match, group, sort);
        DBCollection coll = getCollectionOld("statisticsTopCount");
        AggregationOptions aggregationOptions = AggregationOptions.builder()
        .outputMode(AggregationOptions.OutputMode.CURSOR)
        .build();
		Cursor cursor = coll.aggregate(pipeline, aggregationOptions);
		Map<String, Integer> resultSet = new HashMap<String, Integer>();
		try {
		if(searchType ==6){
	        while (cursor.hasNext()) {
	           DBObject result = cursor.next();
	           // Converting to a fastjson object lets the nested _id document be read as a
	           // JSONObject and the summed count as an integer.
	           JSONObject json = (JSONObject)JSONObject.toJSON(result);
	           int k = json.getJSONObject("_id").getInteger("hour");
	           int v = json.getInteger("topCount");
	           String t = String.valueOf(k);
	           resultSet.put(t, v);
	        }
	        // 补齐没有数据的小时
	        for (int i = 1;i <= 24;i++) {
	        	String k = String.valueOf(i);
	        	if (!resultSet.containsKey(k)) {
	        		resultSet.put(k, 0);
	        	}
	        	
	        }
		}else if (searchType==5){
			// The pattern gives unpadded month and day, and the fill loop below formats with the
			// same instance, so its keys match those written here.
			SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-M-d");
			while (cursor.hasNext()) {
		           DBObject result = cursor.next();
		           JSONObject json = (JSONObject)JSONObject.toJSON(result);
		           Long k = json.getJSONObject("_id").getLong("day_time");
		           int v = json.getInteger("topCount");
		           String t = simpleDateFormat.format(new Date(k));
		           resultSet.put(t, v);
		        }
			// 补齐没有数据的日期
			for (long i = beginTime; i <= endTime; i += 24 * 60 * 60 * 1000) {
				String key = simpleDateFormat.format(new Date(i));
				if (!resultSet.containsKey(key)) {
					resultSet.put(key, 0);
				}
			}
		}
		} finally {
			// Closing in finally releases the cursor even if a row conversion throws.
			cursor.close();
		}
         
		return resultSet;
    } 
}
