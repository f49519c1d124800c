/*
 * MongoDB DAO for vote logs stored in the vote_log collection. The count and list methods combine
 * equality filters with an inclusive creationTime window through Spring Data criteria and
 * mongoTemplate. The update methods use the legacy driver collection to move every log from one
 * member id to another. statisticApplyForm builds a $match and $group aggregation, buckets votes
 * by shifted hour or by day, and fills empty buckets with zero; when neither a model nor an
 * activity is given, it filters by the signed-in member read through the cookie service.
 */
package com.ralralia.amc.dao.activity;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.activity.VoteLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class VoteLogDao extends MongodbBaseDao<VoteLog> {
	/**
	 * Only used to read the signed-in member from the request for the statistics filter.
	 */
	@Resource
	private CookieService sessionService;

	public int countByApplyFormIdAndMemberId(Integer applyFormId,
			Integer memberId, Date startDate, Date endDate) {
		Criteria c = new Criteria();
		// All three conditions must hold, and both ends of the window are inclusive, so a vote
		// stamped exactly at endDate is counted.
		c.andOperator(Criteria.where("applyFormId").is(applyFormId),
				Criteria.where("voteMemberUserId").is(memberId),
				Criteria.where("creationTime").gte(startDate).lte(endDate));
		Query q = new Query(c);
		return (int) mongoTemplate.count(q, VoteLog.class);
	}
	
	/**
	 * @Title: countByActivityIdAndMemberId
	 * @param activityId
	 * @param memberId
	 * @param todayStartDate
	 * @param todayEndDate
	 * @return int
	 * @Description: 根据活动Id和会员Id查询投票数量(限定在一天晚上12点前)
	 */
	public int countByActivityIdAndMemberId(Integer activityId,
			Integer memberId, Date todayStartDate, Date todayEndDate) {
		Criteria c = new Criteria();
		// Same filter as the form-level count but keyed on the activity, so it counts a member's
		// votes across every form of the activity inside the window.
		c.andOperator(Criteria.where("activityId").is(activityId),
				Criteria.where("voteMemberUserId").is(memberId),
				Criteria.where("creationTime").gte(todayStartDate).lte(todayEndDate));
		Query q = new Query(c);
		return (int) mongoTemplate.count(q, VoteLog.class);
	}
	
	/**
	 * @Title: countByActivityIdAndMemberId
	 * @Description: 根据活动Id,会员Id和投票来源类型查询投票数量
	 * @param activityId
	 * @param memberId
	 * @param todayStartDate
	 * @param todayEndDate
	 * @param voteSourceType
	 * @return int 
	 */
	public int countByActivityIdAndMemberId(Integer activityId,
			Integer memberId, Date todayStartDate, Date todayEndDate,
			Integer voteSourceType) {
		Criteria c = new Criteria();
		c.and("activityId").is(activityId);
		c.and("voteMemberUserId").is(memberId);
		// Source type 1 matches exactly; null or any other value selects logs whose voteSourceType
		// is not 1, which in MongoDB also includes logs lacking that field.
		if(voteSourceType != null && voteSourceType.intValue() == 1) {
			c.and("voteSourceType").is(1);
		} else {
			c.and("voteSourceType").ne(1);
		}
		c.and("creationTime").gte(todayStartDate).lte(todayEndDate);
		Query q = new Query(c);
		return (int) mongoTemplate.count(q, VoteLog.class);
	}

	public void updateVoteMemberIdByThirdMemberId(Integer formMemberId,
			Integer toMemberId) {
		// The raw driver collection is used so a single update call can rewrite many documents.
		DBCollection collection = getCollectionOld("vote_log");
		DBObject queryFrom = new BasicDBObject();
		queryFrom.put("voteMemberUserId", formMemberId);
		DBObject queryTo = new BasicDBObject();
		queryTo.put("$set", new BasicDBObject().append("voteMemberUserId",
				toMemberId));
		// Upsert is false, so nothing is created when no log matches; multi is true, so every
		// matching log is rewritten, not only the first.
		collection.update(queryFrom, queryTo, false, true);
	}
	public void updateVotedMemberIdByThirdMemberId(Integer formMemberId,
			Integer toMemberId) {
		// Same bulk rewrite as above, but applied to the memberId field instead of the voter field
		// voteMemberUserId.
		DBCollection collection = getCollectionOld("vote_log");
		DBObject queryFrom = new BasicDBObject();
		queryFrom.put("memberId", formMemberId);
		DBObject queryTo = new BasicDBObject();
		queryTo.put("$set", new BasicDBObject().append("memberId",
				toMemberId));
		collection.update(queryFrom, queryTo, false, true);
	}

	/**
	 * @Title: listVoteLogByMemberIdAndActivityId
	 * @param activityId
	 * @param memberId
	 * @return 
	 * List<VoteLog>
	 */
	public List<VoteLog> listVoteLogByMemberIdAndActivityId(Integer activityId,Integer memberId,
			Date startDate, Date endDate) {
		Criteria c = new Criteria();
		c.andOperator(Criteria.where("activityId").is(activityId),
				Criteria.where("voteMemberUserId").is(memberId),
				Criteria.where("creationTime").gte(startDate).lte(endDate));
		Query q = new Query(c);
		return list(q);
	}

	// 按小时或按天统计投票数量
	public Map<String, Long> statisticApplyForm(Integer activityId, Integer modelId, Integer status, Date startDate,
			Date endDate, ArrayList<Integer> applyFormIds,HttpServletRequest request) {
		Calendar cd = Calendar.getInstance();
		cd.setTime(startDate);
		Calendar ce = Calendar.getInstance();
		ce.setTime(endDate);
		// Granularity is chosen by comparing day of year: equal values give hourly buckets, and
		// different values give daily ones.
		int startDay = cd.get(Calendar.DAY_OF_YEAR);
		int endDay = ce.get(Calendar.DAY_OF_YEAR);
		// The request must carry a signed-in member, and the cast requires the loginUser entry to
		// be a Member.
		Map<String, Object> sessionInfo = sessionService.getCookieInfo(request);
		Member loginUser = (Member) sessionInfo.get("loginUser");
		// With neither model nor activity given, logs are narrowed by the signed-in member's node code instead.
		String code = loginUser.getUniqueCode();
		BasicDBObject cond = new BasicDBObject();
		// A model id other than -1 takes precedence and ignores activityId. Otherwise the activity
		// id, or failing that the member's code, is the main filter. A status other than -1 adds a
		// voteSource match, and the date window always applies.
		if (modelId == -1) {
			if (activityId == -1) {
				if (status != -1) {
					DBObject[] array = { new BasicDBObject("code", code), new BasicDBObject("voteSource", status),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
					cond.put("$and", array);
				} else {
					DBObject[] array = { new BasicDBObject("code", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
					cond.put("$and", array);
				}
			} else {
				if (status != -1) {
					DBObject[] array = { new BasicDBObject("activityId", activityId),
							new BasicDBObject("voteSource", status),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
					cond.put("$and", array);
				} else {
					DBObject[] array = { new BasicDBObject("activityId", activityId),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
					cond.put("$and", array);
				}
			}
		} else {
			if (status != -1) {
				DBObject[] array = { new BasicDBObject("applyFormModelId", modelId),
						new BasicDBObject("voteSource", status), new BasicDBObject("creationTime",
								new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
				cond.put("$and", array);
			} else {
				DBObject[] array = { new BasicDBObject("applyFormModelId", modelId),
						new BasicDBObject("creationTime", new BasicDBObject("$gte", startDate).append("$lte", endDate)) };
				cond.put("$and", array);
			}
		}
		DBObject match = new BasicDBObject("$match", cond);

		// 加8小时换算为东八区时间
		List time = new ArrayList();
		time.add("$creationTime");
		// The offset is 28,800,000 ms; $add of a date and a number yields a shifted date, so the
		// date parts below are read from the shifted time.
		time.add(8 * 60 * 60 * 1000);
		DBObject gp = null;
		// 以小时为单位
		if (startDay == endDay) {
			gp = new BasicDBObject("hour", new BasicDBObject("$hour", new BasicDBObject("$add", time)));
		} else {
			// Ranges spanning several days group by year, month and day of the shifted date, so
			// each calendar day forms one bucket.
			gp = new BasicDBObject("month", new BasicDBObject("$month", new BasicDBObject("$add", time)));
			gp.put("year", new BasicDBObject("$year", new BasicDBObject("$add", time)));
			gp.put("day", new BasicDBObject("$dayOfMonth", new BasicDBObject("$add", time)));
		}
		DBObject groupFields = new BasicDBObject("_id", gp);
		groupFields.put("count", new BasicDBObject("$sum", 1));
		DBObject group = new BasicDBObject("$group", groupFields);
		DBCollection coll = getCollectionOld("vote_log");
		List<DBObject> pipeline = Arrays.asList(match, group);
		// Cursor output mode streams the grouped results instead of returning them in a single
		// document.
		AggregationOptions aggregationOptions = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cursor = coll.aggregate(pipeline, aggregationOptions);
		Map<String, Long> map = new HashMap<String, Long>();
		if (startDay == endDay) {
			while (cursor.hasNext()) {
				DBObject result = cursor.next();
				// The driver object is reparsed from its JSON string form so fastjson can read the
				// nested _id fields.
				JSONObject json = JSONObject.parseObject(String.valueOf(result));
				int k = json.getJSONObject("_id").getInteger("hour");
				long value = json.getLong("count");
				// Hours 0 to 23 become keys "1" to "24", so votes at shifted 13:xx land under
				// "14".
				String key = String.valueOf(k + 1);
				map.put(key, value);
			}
			// Hours with no votes get 0, so the hourly map always holds exactly 24 keys.
			for (int x = 1; x <= 24; x++) {
				String key = String.valueOf(x);
				if(!map.containsKey(key)){
					map.put(key, (long) 0);
				}
			}
		} else {
			// The unpadded pattern matches the keys built from plain integers; for example, month
			// 3 and day 5 produce a key ending in "-3-5".
			SimpleDateFormat format=new SimpleDateFormat("yyyy-M-d");
			long lb = startDate.getTime();
			long le = endDate.getTime();
			while (cursor.hasNext()) {
				DBObject result = cursor.next();
				JSONObject json = JSONObject.parseObject(String.valueOf(result));
				int m = json.getJSONObject("_id").getInteger("month");
				int y = json.getJSONObject("_id").getInteger("year");
				int d = json.getJSONObject("_id").getInteger("day");
				long value = json.getLong("count");
				String key = y + "-" + m + "-" + d;
				map.put(key, value);
			}
			// Steps one day at a time from startDate and adds a zero entry for each day no vote
			// reached. The day of endDate is visited only when its time of day is not earlier than
			// that of startDate.
			for(long x=lb;x<=le;x+=24*60*60*1000){
				String key = format.format(new Date(x));
				if(!map.containsKey(key)){
					map.put(key, (long) 0);
				}
			}
		}
		return map;
	}
}
