/*
 * Builds publishing, play and comment statistics from MongoDB for charts and rankings.
 * listStatisticsPublishCount runs a legacy group command over statisticsPublishCount, filtered
 * through createCriteria, and returns per-slot totals with empty slots set to zero.
 * statisticsPublishCountPeoples ranks members by their summed publish totals with an aggregation
 * pipeline. playCountPerformance joins play or comment rows to publish rows with $lookup and ranks
 * members by the ratio between the two. In the list arguments, a leading 0 (or -1 for members in
 * comment statistics) means that field is not filtered.
 */
package com.ralralia.amc.dao.statistics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.statistics.StatisticsPublishCount;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class StatisticsPublishCountForMongoDBDao extends MongodbBaseDao<StatisticsPublishCount> {
	
	@Resource
	private CookieService sessionService;
	
	
	/**
	 * searchType picks the slot field: 1 is a year by month, 3 a quarter by month, 2 a month by
	 * day of month, 4 by day of week, and 5 by calendar day over beginTime..endTime. Keys are slot
	 * numbers as strings, or yyyy-M-d days for type 5, and values are summed publishTotal.
	 */
	public Map<String, Integer> listStatisticsPublishCount(Integer searchType,Long beginTime,Long endTime,Integer year,Integer quarter,Integer month,ArrayList<Integer>memberIds,ArrayList<Integer>contentTypes,HttpServletRequest request) {
		Criteria criteria = createCriteria(searchType, beginTime, endTime, year, quarter, month, memberIds, contentTypes,request);
		
		Long tt = 0L;
		BasicDBObject keys = new BasicDBObject();
		// b and e bound the slot numbers that get a zero entry; e stays 0 for type 5, which fills
		// by date instead.
		int b = 1; //数据起点
		int e = 0; //数据终点
		String str = null; //分组字段
		
		// The reduce adds each matching document's publishTotal to the group total, which starts
		// at tt (0) through the initial object.
		String reduce = "function(doc, aggr){            aggr.total += doc.publishTotal;        }";
		
		Query query = Query.query(criteria);
		
		if (searchType==1|searchType==3) //按年或按季查询
		{
			keys = new BasicDBObject("month_",1);
			str = "month_";
			if (searchType==1)
			{
				//按年
				e = 12;
			}
			else {
				// Date.getMonth is zero-based, hence the +1; a quarter running from April to June
				// gives b=4 and e=6.
				b = new Date(beginTime).getMonth() + 1;
				e = new Date(endTime).getMonth() + 1;
			}
		}
		else if (searchType==2) //按月 按日查询
		{
			keys = new BasicDBObject("day_of_month",1);
			str = "day_of_month";
			// Parsing year-month and taking the calendar's actual maximum day gives the month
			// length, for example 30 for month 4 or 29 for month 2 of a leap year, so every day
			// gets a slot.
			String tempString = year + "-" + month;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Calendar cal = new GregorianCalendar();
		    Date d1 = null;
					try {
						d1 = sdf.parse(tempString);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
		    cal.setTime(d1);
			e = cal.getActualMaximum(Calendar.DATE);
		}
		else if (searchType==4) //按周查询结果
		{
			keys = new BasicDBObject("day_of_week",1);
			str = "day_of_week";
			e = 7;
		}
		else if(searchType==5){ //按时间段查询
		   keys = new BasicDBObject("day_time", 1);
		   str = "day_time";
		}
			
		// The criteria's query object becomes the group condition; the command returns one row per
		// distinct key value, each with its total.
		DBObject result = getCollectionOld("statisticsPublishCount").group(keys, new BasicDBObject(query.getQueryObject()), new BasicDBObject("total", tt),reduce);
		@SuppressWarnings("unchecked")
		Map<String, BasicDBObject> resultMap = result.toMap();
		Map<String,Integer> map = new HashMap<String,Integer>(); 
		Set<String> keySet = resultMap.keySet();
		// Type 5 day keys use yyyy-M-d without zero padding, and both the data loop and the fill
		// loop must use this same pattern for their keys to match.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		if (searchType != 5)
		{
			for (String key : keySet) {
				BasicDBObject basicDBObject = resultMap.get(key);
				// Group values become strings so they match the keys that the zero-fill loop
				// builds.
				Integer k = basicDBObject.getInt(str);
				String kk = String.valueOf(k);
				Integer v = basicDBObject.getInt("total");
				map.put(kk, v);
			}
			// Fills b..e inclusive, for example 1..7 for weeks; only absent keys get 0, so slots
			// with data keep their totals.
			for (int x=b;x<=e;x++)
			{
				String kk = String.valueOf(x);
				if(!map.containsKey(kk)){
					map.put(kk, 0);
				}
			}
		}
		else {
			for (String key : keySet) {
				BasicDBObject basicDBObject = resultMap.get(key);
				// Each day_time millisecond value is shown as its calendar day in the JVM's
				// default time zone.
				String k = format.format(new Date(basicDBObject.getLong("day_time")));
				Integer v = basicDBObject.getInt("total");
				map.put(k, v);
				}
			// Steps from beginTime to endTime in 86,400,000 ms steps (one day), adding 0 for days
			// with no data; reassigning the parameter leaves the caller's value unchanged.
			while(beginTime<=endTime)
			{	
				String kk = format.format(new Date(beginTime));
				if (!map.containsKey(kk))
				{
					map.put(kk, 0);
				}
				beginTime+=86400000L;
			}
		}
		
	return map;
	}
	
	/**
	 * Ranks members by total publishTotal with day_time in beginTime..endTime, cut to rank rows
	 * when rank is given. Each result holds _id.memberId, nickName and publishTotal. The first
	 * entries of memberIds and contentTypes are read, so neither list may be empty.
	 */
	public JSONArray statisticsPublishCountPeoples(
			Long beginTime,
			Long endTime,
			ArrayList<Integer>memberIds,
			Integer contentType,
			ArrayList<Integer>contentTypes,
			Integer rank,HttpServletRequest request
	) {
		Map<String, Object> result = sessionService.getCookieInfo(request);
		Member member = (Member) result.get("loginUser");		
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";        
		BasicDBObject cond = new BasicDBObject();
		List<BasicDBObject> l=new ArrayList<BasicDBObject>();
		// A leading 0 means that field is not filtered; the four branches differ only in which $in
		// clauses join the code and day_time clauses under $and.
		if (memberIds.get(0)==0){
			if (contentTypes.get(0)==0){
				BasicDBObject b= new BasicDBObject("code",code);
				l.add(b);
				BasicDBObject b1=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
				l.add(b1);
			    cond.put("$and",(Object)l.toArray());
			}
			else{
				BasicDBObject b0=new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
				l.add(b0);
				BasicDBObject b= new BasicDBObject("code",code);
				l.add(b);
				BasicDBObject b1=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
				l.add(b1);
				cond.put("$and",(Object)l.toArray());
			}
		}
		else{
			if(contentTypes.get(0)==0){
				BasicDBObject b= new BasicDBObject("code",code);
				l.add(b);
				BasicDBObject b2=new BasicDBObject("memberId",new BasicDBObject("$in",memberIds));
				l.add(b2);
				BasicDBObject b1=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
				l.add(b1);
				cond.put("$and",(Object)l.toArray());
			}
			else {
				BasicDBObject b0=new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
				l.add(b0);
				BasicDBObject b= new BasicDBObject("code",code);
				l.add(b);
				BasicDBObject b2=new BasicDBObject("memberId",new BasicDBObject("$in",memberIds));
				l.add(b2);
				BasicDBObject b1=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
				l.add(b1);
				cond.put("$and",(Object)l.toArray());
			}
		}
				
		DBObject match = new BasicDBObject("$match", cond);
		List<DBObject> ops = null;
		DBCollection coll = null;
		BasicDBObject groupFields;
		
		
		
		BasicDBObject cond2 = new BasicDBObject("memberId", "$memberId");	
		groupFields = new BasicDBObject("_id", cond2);
		// $last takes nickName from the final row of each member group, and $sum adds their
		// publishTotal values.
		groupFields.put("nickName", new BasicDBObject("$last", "$nickName"));
		groupFields.put("publishTotal", new BasicDBObject("$sum", "$publishTotal"));// 求和：各自累加						
		
		DBObject g = new BasicDBObject("$group", groupFields);
		
		BasicDBObject sort = new BasicDBObject("$sort", new BasicDBObject("publishTotal", -1));
		DBObject limit_ = new BasicDBObject("$limit", rank);
		
		coll = getCollectionOld("statisticsPublishCount");
		
		// $limit is added only when rank is non-null; otherwise every member comes back, largest
		// total first.
		if(rank !=null){
			
			ops = Arrays.asList(match,g, sort, limit_);
		}else{
			ops = Arrays.asList(match,g, sort);
		}

		AggregationOptions aggOpts = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cur = coll.aggregate(ops, aggOpts);
		JSONArray doc= new JSONArray(); 
		while(cur.hasNext()) {
		  DBObject obj = cur.next();
		  JSONObject jsonObject = (JSONObject)JSONObject.toJSON(obj);
		  doc.add(jsonObject);
		}
		
		return doc;
	}
	
/**
 * statisticsType 4 ranks members by plays read from statisticsPlayCount, and type 5 by comments
 * read from comment, each against publish totals. Only these two types set the join field, the
 * group stage and the collection. Rows carry _id.memberId, nickName, playcount, publishTotal and
 * performance, sorted by performance in descending order and cut to rank rows.
 */
public JSONArray playCountPerformance(
			Integer statisticsType,
			Long beginTime,
			Long endTime,
			ArrayList<Integer>memberIds,
			Integer contentType,
			ArrayList<Integer>contentTypes,
			Integer rank,HttpServletRequest request
	) {
		Map<String, Object> result = sessionService.getCookieInfo(request);
		Member member = (Member) result.get("loginUser");
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; 
		// $lookup attaches, as array aaa, each statisticsPublishCount row whose memberId equals
		// the play row's memberId (type 4) or the comment's contentMemberId (type 5). $unwind then
		// gives one document per pairing and drops source rows with no match, so the match stage
		// can filter on aaa fields.
		DBObject lu = new BasicDBObject("from", "statisticsPublishCount");		
		if(statisticsType==4)   //收听量-发量
			lu.put("localField", "memberId"); 
		else if(statisticsType==5) //回复量-发量
			lu.put("localField", "contentMemberId");
		lu.put("foreignField", "memberId");		
		lu.put("as", "aaa");
		DBObject lookup = new BasicDBObject("$lookup", lu);
		DBObject unwind=new BasicDBObject("$unwind", "$aaa");
		
		BasicDBObject cond = new BasicDBObject();
		List<BasicDBObject> l=new ArrayList<BasicDBObject>();
		// For plays, a leading 0 in memberIds means all members, and with content types
		// unrestricted, contentType 9 is left out on the play side. Source-side restrictions are
		// mirrored on the joined aaa side, so play and publish rows share the period, code and
		// member or content filters.
		if(statisticsType==4){
			if (memberIds.get(0)==0){
				if (contentTypes.get(0)==0){
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$ne",9));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("code",code);
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.code",code);
					l.add(b4);
					cond.put("$and",(Object)l.toArray());
				}
				else{
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("code",code);
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("aaa.contentType",new BasicDBObject("$in",contentTypes));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.code",code);
					l.add(b5);
					cond.put("$and",(Object)l.toArray());
				}
			}
			else {
				if(contentTypes.get(0)==0){
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$ne",9));
					l.add(b);
					BasicDBObject b1=new BasicDBObject("memberId",new BasicDBObject("$in",memberIds));
					l.add(b1);
					BasicDBObject b2= new BasicDBObject("code",code);
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.memberId",new BasicDBObject("$in",memberIds));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b5);
					BasicDBObject b6=new BasicDBObject("aaa.code",code);
					l.add(b6);
					cond.put("$and",(Object)l.toArray());
				}
				else {
					BasicDBObject b=new BasicDBObject("memberId",new BasicDBObject("$in",memberIds));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("code",code);
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.memberId",new BasicDBObject("$in",memberIds));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.contentType",new BasicDBObject("$in",contentTypes));
					l.add(b5);
					BasicDBObject b6=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b6);
					BasicDBObject b7=new BasicDBObject("aaa.code",code);
					l.add(b7);
					cond.put("$and",(Object)l.toArray());
				}
			}
		}
		else if(statisticsType==5) {
			// Comments use -1 as the all-members marker and filter by nodeId and by creationTime
			// as Date values instead of code and day_time. With content types unrestricted, they
			// leave out 9 on the comment and 10 on the joined publish row.
			if(memberIds.get(0)==-1){
				if (contentTypes.get(0)==0){
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$ne",9));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("nodeId",code);
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("creationTime",new BasicDBObject("$gte",new Date(beginTime)).append("$lte", new Date(endTime)));
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("aaa.contentType",new BasicDBObject("$ne",10));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.code",code);
					l.add(b5);
					cond.put("$and",(Object)l.toArray());
				}
				else{
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("nodeId",code);
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("creationTime",new BasicDBObject("$gte",new Date(beginTime)).append("$lte", new Date(endTime)));
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("aaa.contentType",new BasicDBObject("$in",contentTypes));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.code",code);
					l.add(b5);
					cond.put("$and",(Object)l.toArray());
				}
			}
			else {
				if(contentTypes.get(0)==0){
					BasicDBObject b=new BasicDBObject("contentType",new BasicDBObject("$ne",9));
					l.add(b);
					// Members here are matched through contentMemberId on comments and through
					// memberId on publish rows.
					BasicDBObject b1=new BasicDBObject("contentMemberId",new BasicDBObject("$in",memberIds));
					l.add(b1);
					BasicDBObject b2= new BasicDBObject("nodeId",code);
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("creationTime",new BasicDBObject("$gte",new Date(beginTime)).append("$lte", new Date(endTime)));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.contentType",new BasicDBObject("$ne",10));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.memberId",new BasicDBObject("$in",memberIds));
					l.add(b5);
					BasicDBObject b6=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b6);
					BasicDBObject b7=new BasicDBObject("aaa.code",code);
					l.add(b7);
					cond.put("$and",(Object)l.toArray());
				}
				else {
					BasicDBObject b=new BasicDBObject("contentMemberId",new BasicDBObject("$in",memberIds));
					l.add(b);
					BasicDBObject b1= new BasicDBObject("contentType",new BasicDBObject("$in",contentTypes));
					l.add(b1);
					BasicDBObject b2=new BasicDBObject("nodeId",code);
					l.add(b2);
					BasicDBObject b3=new BasicDBObject("creationTime",new BasicDBObject("$gte",new Date(beginTime)).append("$lte", new Date(endTime)));
					l.add(b3);
					BasicDBObject b4=new BasicDBObject("aaa.memberId",new BasicDBObject("$in",memberIds));
					l.add(b4);
					BasicDBObject b5=new BasicDBObject("aaa.contentType",new BasicDBObject("$in",contentTypes));
					l.add(b5);
					BasicDBObject b6=new BasicDBObject("aaa.day_time",new BasicDBObject("$gte",beginTime).append("$lte", endTime));
					l.add(b6);
					BasicDBObject b7=new BasicDBObject("aaa.code",code);
					l.add(b7);
					cond.put("$and",(Object)l.toArray());
				}
			}
		}
		
		DBObject match = new BasicDBObject("$match", cond);
					
		BasicDBObject cond2 = null;
		BasicDBObject groupFields = null;
		
		// Plays add up each row's playCount, while comments count one per row; both group under
		// _id.memberId, which is the play row's memberId or the comment's contentMemberId.
		if(statisticsType==4){
			cond2 = new BasicDBObject("memberId", "$memberId");
			groupFields = new BasicDBObject("_id", cond2);
			groupFields.put("playcount", new BasicDBObject("$sum", "$playCount"));// 求和：各自累加
		}else if(statisticsType==5){
			cond2 = new BasicDBObject("memberId", "$contentMemberId");
			groupFields = new BasicDBObject("_id", cond2);
			groupFields.put("playcount", new BasicDBObject("$sum", 1));// 求和：各自累加
		}
		   groupFields.put("nickName", new BasicDBObject("$last", "$nickName"));
		   // publishTotal adds up the joined publish rows, one per unwound pairing.
		   groupFields.put("publishTotal", new BasicDBObject("$sum", "$aaa.publishTotal"));// 求和：各自累加
		
		DBObject g = new BasicDBObject("$group", groupFields);
		
		DBObject pivotField = new BasicDBObject("_id",1);
		pivotField.put("playcount", 1);
		pivotField.put("nickName", 1);
		pivotField.put("publishTotal", 1);
		
		// BasicDBObject keeps insertion order, so the key set gives the operands "$playcount",
		// "$publishTotal" and performance is playcount / publishTotal; 30 plays over 10 publishes
		// gives 3.0.
		DBObject cond3 = new BasicDBObject();
		cond3.put("$playcount", "$playcount");
		cond3.put("$publishTotal", "$publishTotal");
		Set<String> sss = cond3.keySet();
		pivotField.put("performance", new BasicDBObject("$divide",sss));
		DBObject g0 = new BasicDBObject("$project", pivotField);

		
		BasicDBObject sort = new BasicDBObject("$sort", new BasicDBObject("performance", -1));
		DBObject limit_ = new BasicDBObject("$limit", rank);
		
		List<DBObject> ops = null;
			
			ops = Arrays.asList(lookup,unwind,match,g,g0,sort, limit_);
		
		DBCollection coll = null;		
		// The source collection is chosen here; the joined one is statisticsPublishCount for both
		// types.
		if(statisticsType==4)
			coll = getCollectionOld("statisticsPlayCount");
		else if(statisticsType==5)
			coll = getCollectionOld("comment");
		AggregationOptions aggOpts = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cur = coll.aggregate(ops, aggOpts);
		JSONArray doc= new JSONArray(); 
		while(cur.hasNext()) {
		  DBObject obj = cur.next();
		  JSONObject jsonObject = (JSONObject)JSONObject.toJSON(obj);
		  doc.add(jsonObject);
		}
		
		return doc;
	}
    /**
     * Filters for listStatisticsPublishCount: year for type 1, year and quarter for 3, year and
     * month for 2, and a day_time range for 4 and 5. It then narrows by content types and members
     * and adds the code clause for every type. contentTypes needs at least one element, since its
     * first entry is read without a size check.
     */
    private Criteria createCriteria(Integer searchType,Long beginTime,Long endTime,Integer year,Integer quarter,Integer month,List<Integer>memberIds,ArrayList<Integer>contentTypes,HttpServletRequest request) {
		Criteria criteria = null;
		if (searchType==1) //按年查询
		{
			criteria = Criteria.where("year_").is(year);
		}
		else if (searchType==3) //按季度查询
		{
			criteria = Criteria.where("year_").is(year).and("quarter_").is(quarter);
		}
		else if (searchType==2) //按月份查询
		{
			criteria = Criteria.where("year_").is(year).and("month_").is(month);
		}
		else if ((searchType==4)|(searchType==5)) //按时间段查询
		{			
			criteria = Criteria.where("day_time").gte(beginTime).lte(endTime);
		}
		// A first content type of 0 means all content types.
		if (contentTypes.get(0)!=0)
		{
			criteria.and("contentType").in(contentTypes);
		}		
		// Members are filtered only when the list is non-null and non-empty and does not start
		// with 0.
		if (memberIds!=null && memberIds.size()>0 && memberIds.get(0) != 0) {
            criteria.and("memberId").in(memberIds);
        }
		
		Map<String, Object> result = sessionService.getCookieInfo(request);
		Member member = (Member) result.get("loginUser");        
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		criteria.and("code").is(code);
		
		return criteria;
    }
    
    
}
