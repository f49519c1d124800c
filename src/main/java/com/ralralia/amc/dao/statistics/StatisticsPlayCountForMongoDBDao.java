/*
 * Aggregates documents in the MongoDB "statisticsPlayCount" collection, summing the playCount
 * field per time bucket, per creator, per channel or per content item. Most public queries follow
 * the same path: build a filter (mostly pinned to one code value and a day_time range), add a
 * $group stage that sums playCount, optionally add $sort, $skip and $limit, and run the pipeline
 * with cursor output on the collection from getCollectionOld. The cursor rows are then turned into
 * a Map or a fastjson JSONArray. The time-series methods pad the map with zero entries for every
 * bucket in the expected range, so callers get an unbroken series. getPlayCount instead uses the
 * collection's group command with a JavaScript reduce, and findBy uses the base DAO's list with a
 * Spring Data Query.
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
import com.ralralia.amc.model.statistics.StatisticsPlayCount;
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

/**
 * 统计列表
 *
 */
@Repository
public class StatisticsPlayCountForMongoDBDao extends MongodbBaseDao<StatisticsPlayCount> {

	/**
	 * Reads the session's cookie map for a request. listStatisticsPlayCount (through createMatch),
	 * statisticsPlayCountPeoples, editorPieChartMap, createCriteria and detailsForPlayCount each
	 * fetch the "loginUser" entry from it.
	 */
	@Resource
	private CookieService sessionService;

	/**
	 * 频道点播量
	 */
	public Map<String, Integer> listStatisticsPlayCount(Integer statisticsType, Integer searchType, Long beginTime,
														Long endTime, Integer year, Integer quarter, Integer month, Integer hour,
														ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,ArrayList<Integer> channelIds, Integer contentId, HttpServletRequest request) {
		// createMatch picks the time filter from searchType (year, quarter, month or a day_time
		// range) and the member, content and code filters from statisticsType. It returns a bare
		// filter document, which is wrapped in $match below.
		DBObject match = createMatch(statisticsType, searchType, beginTime, endTime, year, quarter, month, memberIds, contentType, contentTypes,
				channelIds, contentId, request);
		// begin and end bound the integer keys that are padded with zero after aggregation. With
		// the defaults of 1 and 0 the padding loop runs zero times, unless a branch below sets
		// end.
		int begin = 1;
		int end = 0;
		String dateType = null;
		BasicDBObject group = new BasicDBObject();

		// searchType 1 buckets by month over a whole year, keys 1 to 12. searchType 3 buckets by
		// month between the months of beginTime and endTime; getMonth is zero-based, so a range
		// from the fourth to the sixth month gives begin 4 and end 6.
		if(searchType == 1 | searchType == 3){
			group.put("_id",new BasicDBObject("month_","$month_"));
			dateType = "month_";
			if (searchType == 1){
				end = 12;
			}else{
				begin = new Date(beginTime).getMonth() + 1;
				end = new Date(endTime).getMonth() + 1;
			}
		}else if(searchType == 2){
			group.put("_id",new BasicDBObject("day_of_month","$day_of_month"));
			dateType = "day_of_month";
			// year and month are joined and parsed as "yyyy-MM" only to learn the month's length.
			// For example, a 30-day month gives end 30, and a leap-year second month gives 29.
			String yyyyMM = year + "-" + month;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Calendar calendar = new GregorianCalendar();
			Date date = null;
			try {
				date = sdf.parse(yyyyMM);
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			calendar.setTime(date);
			end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}else if(searchType == 4){
			group.put("_id",new BasicDBObject("day_of_week","$day_of_week"));
			dateType = "day_of_week";
			// Day-of-week buckets are padded as keys 1 to 7.
			end = 7;
		}else if(searchType == 5){
			// searchType 5 groups on the raw day_time value. Keys are turned into formatted dates
			// only after aggregation, in the else branch below.
			group.put("_id",new BasicDBObject("day_time","$day_time"));
			dateType = "day_time";
		}else if (searchType == 6){
			group.put("_id",new BasicDBObject("hour_of_day","$hour_of_day"));
			dateType = "hour_of_day";
			// Hour buckets are padded as keys 1 to 24.
			begin = 1;
			end = 24;
		}

		// Each group's total is the sum of playCount over its matched documents.
		group.put("total" , new BasicDBObject("$sum","$playCount"));

		List<DBObject> pipeline = new ArrayList<>();
		pipeline.add(new BasicDBObject("$match", match));
		pipeline.add(new BasicDBObject("$group", group));
		// Cursor output streams the aggregation results instead of returning them in one inline
		// reply.
		AggregationOptions aggregationOptions = AggregationOptions.builder()
				.outputMode(AggregationOptions.OutputMode.CURSOR)
				.build();
		Cursor cursor = getCollectionOld("statisticsPlayCount").aggregate(pipeline, aggregationOptions);
		Map<String, Integer> map = new HashMap<>();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		if (searchType != 5){
			while (cursor.hasNext()) {
				DBObject result = cursor.next();
				// getString turns a numeric bucket such as month 3 into "3". That matches the
				// String.valueOf keys used in padding, so a bucket that has data is not
				// overwritten with zero.
				String key = ((BasicDBObject)result.get("_id")).getString(dateType);
				Integer value = (Integer) result.get("total");
				map.put(key, value);
			}
			// Fills every missing bucket between begin and end with 0; buckets returned by the
			// query keep their totals.
			for(int x=begin;x<=end;x++){
				String key = String.valueOf(x);
				if(!map.containsKey(key)){
					map.put(key,0);
				}
			}
		}else{
			while (cursor.hasNext()) {
				DBObject result = cursor.next();
				// day_time is read as epoch milliseconds and formatted as "yyyy-M-d" without zero
				// padding, the same pattern the padding loop below produces, so the keys line up.
				String key = format.format(new Date(((BasicDBObject)result.get("_id")).getLong("day_time")));
				Integer value = (Integer) result.get("total");
				map.put(key, value);
			}
			// Steps one day (86,400,000 ms) from beginTime to endTime inclusive. If endTime is
			// exactly three days after beginTime, this yields four keys, each formatted in the JVM
			// default time zone.
			for(long x=beginTime; x<=endTime; x += 24*60*60*1000){
				String key = format.format(new Date(x));
				if(!map.containsKey(key)){
					map.put(key,0);
				}
			}
		}
		return map;
	}


	/**
	 * 创作者排行
	 */
	public JSONArray statisticsPlayCountPeoples(Integer statisticsType, Integer searchType, Long beginTime,
												Long endTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,ArrayList<Integer> channelIds, Integer rank, HttpServletRequest request){
		// Ranks creators (statisticsType 1, grouped by memberId) or channels (statisticsType 2,
		// grouped by channelId) by summed playCount in the day_time range, highest first, keeping
		// the top rank rows. Only the first element of each id list is checked for a sentinel: 0
		// in memberIds or contentTypes drops that filter, and -2 in channelIds means any channelId
		// other than 0.
		JSONArray jsonArray = null;
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		// Every filter built in this method requires the document's code field to equal this
		// value.
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			DBCollection coll = null;
			List<DBObject> pipeline = null;

        	BasicDBObject cond = new BasicDBObject();
        	DBObject gp = null;
			DBObject match = null;
        	if(statisticsType == 1) {
        		// The four combinations of member filter and content-type filter each build their
        		// own $and array. The code and day_time conditions are present in all four.
        		if(memberIds.get(0)==0){
					if (contentTypes.get(0)==0){
						DBObject[] array = {
								new BasicDBObject("code", code),
								new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
						};
						cond.put("$and", array);
					}else{
						DBObject[] array = {
								new BasicDBObject("contentType", new BasicDBObject("$in", contentTypes)),
								new BasicDBObject("code", code),
								new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
						};
						cond.put("$and", array);
					}
				}else{
					if (contentTypes.get(0)==0){
						DBObject[] array = {
								new BasicDBObject("code", code),
								new BasicDBObject("memberId", new BasicDBObject("$in", memberIds)),
								new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
						};
						cond.put("$and", array);
					}else{
						DBObject[] array = {
								new BasicDBObject("contentType", new BasicDBObject("$in", contentTypes)),
								new BasicDBObject("code", code),
								new BasicDBObject("memberId", new BasicDBObject("$in", memberIds)),
								new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
						};
						cond.put("$and", array);
					}
				}
        		// The $and condition is wrapped as a $match stage, and the group key becomes
        		// {memberId: "$memberId"}.
        		match = new BasicDBObject("$match", cond);
        		gp = new BasicDBObject("memberId", "$memberId");
        	}else if(statisticsType == 2) {
        		// -2 selects all channels except channelId 0; otherwise only the listed channelIds
        		// match.
        		if (channelIds.get(0) == -2){
					DBObject[] array = {
							new BasicDBObject("code", code),
							new BasicDBObject("channelId", new BasicDBObject("$ne", 0)),
							new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
					};
					cond.put("$and", array);
					match = new BasicDBObject("$match", cond);
				}else{
					DBObject[] array = {
							new BasicDBObject("channelId", new BasicDBObject("$in", channelIds)),
							new BasicDBObject("code", code),
							new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
					};
					cond.put("$and", array);
					match = new BasicDBObject("$match", cond);
				}
        		gp = new BasicDBObject("channelId", "$channelId");
        	}

			// The _id of each output row is the gp object built above, so a row reads {_id:
			// {memberId: ...}} or {_id: {channelId: ...}}.
			DBObject groupFields = new BasicDBObject("_id", gp) ;
			groupFields.put("playCount",new BasicDBObject("$sum", "$playCount"));
			if(statisticsType == 1){
				// $last keeps the name from the last document in each group. No sort runs before
				// $group, so which document comes last is up to the server.
				groupFields.put("nickName",new BasicDBObject("$last", "$nickName"));
			}else{
				groupFields.put("channelName",new BasicDBObject("$last", "$channelName"));
			}
			DBObject group = new BasicDBObject("$group", groupFields);

			// Sorting by playCount descending before $limit makes the limit keep the top rank
			// entries, not an arbitrary subset.
			DBObject sort = new BasicDBObject("$sort", new BasicDBObject("playCount", -1));
			if(statisticsType == 1){
				DBObject limit = new BasicDBObject("$limit",rank);
				pipeline = Arrays.asList(match, group, sort, limit);
			}else if(statisticsType == 2){
				DBObject limit = new BasicDBObject("$limit",rank);
				pipeline = Arrays.asList(match, group, sort, limit);
			}
			coll = getCollectionOld("statisticsPlayCount");

			AggregationOptions build = AggregationOptions.builder()
					.outputMode(AggregationOptions.OutputMode.CURSOR).build();
			Cursor cursor = coll.aggregate(pipeline, build);
			jsonArray = new JSONArray();
			while (cursor.hasNext()) {
				DBObject next = cursor.next();
				// fastjson's toJSON converts each DBObject row into a JSONObject holding _id,
				// playCount and either nickName or channelName.
				JSONObject jsonObject =  (JSONObject) JSONObject.toJSON(next);
				jsonArray.add(jsonObject);
			}

		return jsonArray;
	}

	/**
	 * 编辑饼状图比例
	 * 编辑：编辑或者副编辑
	 */
	public Map<String, Integer>  editorPieChartMap(Integer statisticsType, Integer searchType, Long beginTime, Long endTime,
											ArrayList<Integer> channelIds, HttpServletRequest request) {
		// Returns channel play totals per time bucket (month, day, weekday, hour or day_time) as a
		// map from bucket key to total, with missing buckets filled with 0.
		BasicDBObject cond = new BasicDBObject();
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// The same channel sentinel as statisticsPlayCountPeoples: -2 means any channelId other
		// than 0.
		if (channelIds.get(0) == -2){
			DBObject[] array = {
					new BasicDBObject("code", code),
					new BasicDBObject("channelId", new BasicDBObject("$ne", 0)),
					new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
			};
			cond.put("$and", array);
		}else{
			DBObject[] array = {
					new BasicDBObject("channelId", new BasicDBObject("$in", channelIds)),
					new BasicDBObject("code", code),
					new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
			};
			cond.put("$and", array);
		}
		DBObject match = new BasicDBObject("$match", cond);
		DBObject gp = null;
		// The group key names (month, day, week, hour) differ from the stored field names. The
		// result loops below read them back under these shorter names. searchTypes 1 and 3 both
		// group by month but are padded differently.
		if(searchType ==1 | searchType == 3){//按月查询
			gp = new BasicDBObject("month","$month_");
		}else if(searchType == 2){//按日查询
			gp = new BasicDBObject("day","$day_of_month");
		}else if(searchType == 4){//按周查询
			gp = new BasicDBObject("week","$day_of_week");
		}else if(searchType == 6){//按小时查询
			gp = new BasicDBObject("hour","$hour_of_day");
		}else if(searchType == 5){
			gp = new BasicDBObject("day_time","$day_time");
		}
		DBObject groupFields = new BasicDBObject("_id", gp) ;
		groupFields.put("playCount", new BasicDBObject("$sum", "$playCount"));
		DBObject group = new BasicDBObject("$group", groupFields);
		// The ascending _id sort orders the cursor, but the rows land in a HashMap, so the
		// returned map does not keep that order.
		DBObject sort = new BasicDBObject("$sort", new BasicDBObject("_id", 1));

        DBCollection coll = null;
        List<DBObject> pipeline = null;
        coll = getCollectionOld("statisticsPlayCount");
        pipeline = Arrays.asList(match, group, sort);
		AggregationOptions build = AggregationOptions.builder()
				.outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cursor = coll.aggregate(pipeline, build);

		Map<String, Integer> map = new HashMap<>();
			if(searchType == 1){//按月查询
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					// The bucket number is read from the nested _id object and turned into a
					// string key, so it matches the padding keys.
					int k = json.getJSONObject("_id").getInteger("month");
					int value = json.getInteger("playCount");
					String key = String.valueOf(k);
					map.put(key, value);
				}
				for(int x=1;x<=12;x++){
					String key = String.valueOf(x);
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}else if(searchType == 2){//按日查询
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					int k = json.getJSONObject("_id").getInteger("day");
					int value = json.getInteger("playCount");
					String key = String.valueOf(k);
					map.put(key, value);
				}
				// The day count comes from the month containing beginTime, in the default time
				// zone, giving 28 to 31 keys.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(beginTime));
				int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

				for(int x=1;x<=maxDay;x++){
					String key = String.valueOf(x);
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}else if(searchType == 3){
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					int k = json.getJSONObject("_id").getInteger("month");
					int value = json.getInteger("playCount");
					String key = String.valueOf(k);
					map.put(key, value);
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(beginTime));
				// Calendar.MONTH is zero-based, so 1 is added; padding covers beginMonth to
				// endMonth inclusive.
				int beginMonth = calendar.get(Calendar.MONTH) + 1;
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(new Date(endTime));
				int endMonth = calendar1.get(Calendar.MONTH) + 1;

				for(int x=beginMonth;x<=endMonth;x++){
					String key = String.valueOf(x);
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}else if(searchType == 4){//按周查询
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					int k = json.getJSONObject("_id").getInteger("week");
					int value = json.getInteger("playCount");
					String key = String.valueOf(k);
					map.put(key, value);
				}
				for(int x=1;x<=7;x++){
					String key = String.valueOf(x);
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}else if(searchType == 6){//小时
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					int k = json.getJSONObject("_id").getInteger("hour");
					int value = json.getInteger("playCount");
					String key = String.valueOf(k);
					map.put(key, value);
				}
				for(int x=1;x<=24;x++){
					String key = String.valueOf(x);
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}else if (searchType == 5){
				// Uses the same "yyyy-M-d" pattern as listStatisticsPlayCount, so the keys of the
				// two methods look alike.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
				while (cursor.hasNext()) {
					DBObject result = cursor.next();
					JSONObject json =  (JSONObject) JSONObject.toJSON(result);
					Long dayTime = json.getJSONObject("_id").getLong("day_time");
					int value = json.getInteger("playCount");
					String key = format.format(new Date(dayTime));
					map.put(key, value);
				}
				// Adds a zero entry for each day from beginTime to endTime that had no matching
				// data.
				for(long x=beginTime; x<=endTime; x += 24*60*60*1000){
					String key = format.format(new Date(x));
					if(!map.containsKey(key)){
						map.put(key,0);
					}
				}
			}

		return map;
	}

	/**
	 * Builds the same filter as createMatch, but as a Spring Data Criteria. searchType chooses the
	 * time condition, and statisticsType chooses the member, content-type and content conditions.
	 */
	private Criteria createCriteria(Integer statisticsType, Integer searchType, Long beginTime, Long endTime, Integer year, Integer quarter, Integer month, List<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,Integer contentId,HttpServletRequest request) {
		Criteria criteria = null;
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        if(searchType == 1){
        	// searchType 1 filters by year, 3 by year and quarter, 2 by year and month, and 4, 5
        	// or 6 by an inclusive day_time range.
        	criteria = Criteria.where("year_").is(year);
        }else if(searchType == 3){
        	criteria = Criteria.where("year_").is(year).and("quarter_").is(quarter);
        }else if(searchType == 2){
        	criteria = Criteria.where("year_").is(year).and("month_").is(month);
        }else if (searchType == 4 || searchType == 5 || searchType == 6){
        	criteria = Criteria.where("day_time").gte(beginTime).lte(endTime);
		}

		if(statisticsType == 1){
			// The member filter is added only for a non-empty list whose first element is not 0.
			if(memberIds != null && memberIds.size() > 0 && memberIds.get(0) != 0){
				criteria.and("memberId").in(memberIds);
			}
			// contentTypes is read at index 0, so it must hold at least one element; a first
			// element of 0 means all content types.
			if (contentTypes.get(0) != 0){
				criteria.and("contentType").in(contentTypes);
			}
			criteria.and("code").is(code);

		}else if(statisticsType == 2 || statisticsType ==3 || statisticsType == 4){
			// A contentId of -1 selects every item of the given contentType; any other value
			// narrows the filter to that one item.
			if (contentId != -1){
				criteria.and("contentId").is(contentId);
				criteria.and("contentType").is(contentType);
				criteria.and("code").is(code);
			}else{
				criteria.and("contentType").is(contentType);
				criteria.and("code").is(code);
			}

		}
		return criteria;
	}


	/**
	 * Returns a bare filter document whose keys the server combines as an implicit AND. For
	 * example, statisticsType 1, searchType 2, memberIds [0] and contentTypes [3] give {year_,
	 * month_, contentType: {$in: [3]}, code}, with no memberId key.
	 */
	private DBObject createMatch(Integer statisticsType, Integer searchType, Long beginTime, Long endTime, Integer year, Integer quarter, Integer month, List<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,Integer contentId,HttpServletRequest request) {
		BasicDBObject match = new BasicDBObject();
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        if(searchType == 1){
        	match.put("year_",year);

        }else if(searchType == 3){
        	match.put("year_",year);
        	match.put("quarter_",quarter);
        }else if(searchType == 2){
        	match.put("year_",year);
        	match.put("month_",month);
        }else if (searchType == 4 || searchType == 5 || searchType == 6){
        	// The range is inclusive at both ends, through $gte and $lte.
        	match.put("day_time",new BasicDBObject("$gte",beginTime).append("$lte",endTime));
		}

		if(statisticsType == 1){
			if(memberIds != null && memberIds.size() > 0 && memberIds.get(0) != 0){
				match.put("memberId",new BasicDBObject("$in",memberIds));
			}
			if (contentTypes.get(0) != 0){
				match.put("contentType", new BasicDBObject("$in",contentTypes));
			}
			match.put("code",code);

		}else if(statisticsType == 2 || statisticsType ==3 || statisticsType == 4){
			// statisticsTypes 2 to 4 match one contentType; a contentId other than -1 narrows the
			// filter to one item.
			if (contentId != -1){
				match.put("contentId", contentId);
				match.put("contentType", contentType);
				match.put("code",code);
			}else{
				match.put("contentType", contentType);
				match.put("code",code);
			}

		}
		return match;
	}

	/**
	 * 按内容创建时间和memberIds统计各创作者的点播量，按点播量降序
	 */
	public JSONArray detailsForPlayCount(Date beginTime, Date endTime, ArrayList memberIds, ArrayList<Integer> contentTypes, HttpServletRequest request) {
		// Filters on contentCreationTime with Date bounds rather than on day_time. memberIds is
		// applied as given, with no check for a 0 sentinel, and every creator's total is returned
		// sorted by playCount descending, with no limit.
		JSONArray jsonArray = null;
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			DBCollection coll = null;
			List<DBObject> pipeline = null;

        	BasicDBObject cond = new BasicDBObject();
        	DBObject gp = null;
        	DBObject match = null;
			// Here a first contentTypes element of 0 is the only switch; it drops the content-type
			// condition.
			if (contentTypes.get(0)==0){
				DBObject[] array = {
						new BasicDBObject("code", code),
						new BasicDBObject("memberId", new BasicDBObject("$in", memberIds)),
						new BasicDBObject("contentCreationTime", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}else{
				DBObject[] array = {
						new BasicDBObject("contentType", new BasicDBObject("$in", contentTypes)),
						new BasicDBObject("code", code),
						new BasicDBObject("memberId", new BasicDBObject("$in", memberIds)),
						new BasicDBObject("contentCreationTime", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}
			match = new BasicDBObject("$match", cond);
			// Groups per creator; the nickName for each group is taken with $last.
			gp = new BasicDBObject("memberId", "$memberId");
			DBObject groupFields = new BasicDBObject("_id", gp) ;
			groupFields.put("playCount",new BasicDBObject("$sum", "$playCount"));
			groupFields.put("nickName",new BasicDBObject("$last", "$nickName"));
			DBObject group = new BasicDBObject("$group", groupFields);

			DBObject sort = new BasicDBObject("$sort", new BasicDBObject("playCount", -1));

			pipeline = Arrays.asList(match,group, sort);
			coll = getCollectionOld("statisticsPlayCount");

			AggregationOptions build = AggregationOptions.builder()
					.outputMode(AggregationOptions.OutputMode.CURSOR).build();
			Cursor cursor = coll.aggregate(pipeline, build);
			jsonArray = new JSONArray();
			while (cursor.hasNext()) {
				DBObject next = cursor.next();
				JSONObject jsonObject =  (JSONObject) JSONObject.toJSON(next);
				jsonArray.add(jsonObject);
			}

		return jsonArray;
	}
	
	/**
	 * Ranks content items by summed playCount in the day_time range, using the code passed in
	 * rather than a fixed one. Grouping on the pair of contentId and contentType keeps the same id
	 * under two types apart. skip then rank pages the result: skip 20 with rank 10 returns ranked
	 * positions 21 to 30.
	 */
	public JSONArray contentRanking(Long beginTime, Long endTime, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds, Integer rank, Integer skip, String code) {
		JSONArray jsonArray = new JSONArray();
		DBCollection coll = null;
		List<DBObject> pipeline = null;
		DBObject match = null;
		DBObject sort = null;
		DBObject group = null;
		DBObject skipObj = null;
		DBObject limit = null;

    	BasicDBObject cond = new BasicDBObject();
		// channelIds -2 means any channelId other than 0, and contentTypes 0 means all types; the
		// four combinations each build their own $and array.
		if (channelIds.get(0) == -2) {
			if(contentTypes.get(0)==0){
				DBObject[] array = {
						new BasicDBObject("code", code),
						new BasicDBObject("channelId", new BasicDBObject("$ne", 0)),
						new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}else{
				DBObject[] array = {
						new BasicDBObject("code", code),
						new BasicDBObject("channelId", new BasicDBObject("$ne", 0)),
						new BasicDBObject("contentType", new BasicDBObject("$in", contentTypes)),
						new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}
		}else{
			if(contentTypes.get(0)==0){//所有类别的内容
				DBObject[] array = {
						new BasicDBObject("channelId", new BasicDBObject("$in", channelIds)),
						new BasicDBObject("code", code),
						new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}else{
				DBObject[] array = {
						new BasicDBObject("channelId", new BasicDBObject("$in", channelIds)),
						new BasicDBObject("contentType", new BasicDBObject("$in", contentTypes)),
						new BasicDBObject("code", code),
						new BasicDBObject("day_time", new BasicDBObject("$gte", beginTime).append("$lte", endTime))
				};
				cond.put("$and", array);
			}
		}

		match = new BasicDBObject("$match", cond);
		DBObject gp = new BasicDBObject("contentId", "$contentId").append("contentType", "$contentType");
		DBObject groupFields = new BasicDBObject("_id", gp) ;
		groupFields.put("playCount",new BasicDBObject("$sum", "$playCount"));
		groupFields.put("contentTitle",new BasicDBObject("$last", "$contentTitle"));
		group = new BasicDBObject("$group", groupFields);

		sort = new BasicDBObject("$sort",  new BasicDBObject("playCount", -1));

		skipObj = new BasicDBObject("$skip",skip);
		limit = new BasicDBObject("$limit",rank);
		pipeline = Arrays.asList(match, group, sort, skipObj, limit);

		coll = getCollectionOld("statisticsPlayCount");
		AggregationOptions aggregationOptions = AggregationOptions.builder()
				.outputMode(AggregationOptions.OutputMode.CURSOR)
				.build();
		Cursor cursor = coll.aggregate(pipeline, aggregationOptions);
		while (cursor.hasNext()) {
			JSONObject jsonObject = new JSONObject();
			DBObject next = cursor.next();
			// playCount is converted through its string form into an Integer, and contentTitle is
			// stored as a string.
			Integer playCount = Integer.parseInt(next.get("playCount").toString());
			jsonObject.put("_id", next.get("_id"));
			jsonObject.put("playCount", playCount);
			jsonObject.put("contentTitle", next.get("contentTitle").toString());
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}

	/**
	 * Sums playCount over every document that matches one code, contentType and contentId, using
	 * the collection's group command. The empty key object puts all matches into a single group
	 * whose total starts at 0, and the reduce function adds each document's playCount to it.
	 */
	public Integer getPlayCount(String code, Integer contentType, Integer contentId){
		Criteria criteria = new Criteria();
        criteria.and("code").is(code).and("contentType").is(contentType).and("contentId").is(contentId);
        Query query = new Query();
        query.addCriteria(criteria);
        Long total = 0l;
        String reduce = "function(doc, aggr){ aggr.total += doc.playCount; }";
        // The arguments are, in order: group key, condition (taken from the Spring Query's query
        // object), initial accumulator and reduce function.
        DBObject dbObject = getCollectionOld("statisticsPlayCount").group(new BasicDBObject(),new BasicDBObject(query.getQueryObject()), new BasicDBObject("total", total), reduce);
        System.out.println(criteria);
        System.out.println(query.toString());
        // The group result holds one entry per group. With an empty key there is at most one, and
        // no matches leave it empty, so the method returns 0.
        Map<String,BasicDBObject> map1  =  dbObject.toMap();
        Set<Map.Entry<String, BasicDBObject>> entrySet = map1.entrySet();
        if(entrySet.size()>0){
        	Map.Entry<String, BasicDBObject> next = entrySet.iterator().next();
            BasicDBObject total2 = next.getValue();
            Object object = total2.get("total");
            // The JavaScript reduce may return the sum as a double, so the value is parsed as a
            // Double and truncated; for example, "15.0" becomes 15.
            return Double.valueOf(object.toString()).intValue();
        }
	    return 0;
	}
	/**
	 * Looks up records by exact match on day_time, hour_of_day, contentType, contentId and
	 * channelId. It returns the first record found, or null when none match.
	 */
	public StatisticsPlayCount findBy(Long day_time,Integer hour_of_day, Integer contentType,Integer contentId,Integer channelId){
		Criteria criteria = Criteria.where("day_time").is(day_time).and("hour_of_day").is(hour_of_day).and("contentType").is(contentType).and("contentId").is(contentId).and("channelId").is(channelId);
		Query query = new Query(criteria);
		List<StatisticsPlayCount> list = list(query);
		if(null!=list&&0<list.size()){
			return list.get(0);
		}
		return null;
	}
}
