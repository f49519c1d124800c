/*
 * Runs comment queries and aggregations against the MongoDB comment collection: deletes by member
 * or parent, counts by speech or by content, and two statistics reports. Both reports read the
 * signed-in member from the cookie service and restrict matches to that member's node code, then
 * build a $match, $group and $sort pipeline by hand with the legacy driver objects. The
 * time-bucket report passes its cursor to StatisticsUtil.circulation together with the bucket type
 * and date range, while the ranking report turns each result document into a fastjson object.
 */
package com.ralralia.amc.dao.comment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.common.utils.StatisticsUtil;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.cookie.CookieService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CommentForMongoDBDao extends MongodbBaseDao<Comment> {
	
	/**
	 * Supplies the cookie map whose loginUser entry gives the node code that the statistics
	 * queries filter on.
	 */
	@Resource
	private CookieService sessionService;
	
	
	/**
	 * Removes every comment document whose memberId equals the argument.
	 */
	public void deleteCommentsByMemberId(Integer memberId) {
		Criteria criteria=Criteria.where("memberId").is(memberId);
		Query query=new Query(criteria);
		mongoTemplate.remove(query, Comment.class);
	}
	
	/**
	 * Counts comments whose guestSpeechId matches; the long count from MongoTemplate is narrowed
	 * to int.
	 */
	public int countBySpeechId(Integer guestSpeechId) {
		Criteria criteria=new Criteria();
		criteria.and("guestSpeechId").is(guestSpeechId);
		Query query=new Query();
		query.addCriteria(criteria);
		return (int) mongoTemplate.count(query, Comment.class);
	}



	/**
	 * 分时间段评论数量
	 * @param statisticsType
	 * @param searchType  1、3:月  2：日  4：星期  5：年月日  6：小时
	 * @param contentType
	 * @param contentTypes
	 * @param contentId
	 * @param begin
	 * @param end
	 * @param contentMemberIds
	 * @param request
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, Integer> querycomment(Integer statisticsType,
			Integer searchType, Integer contentType,
			ArrayList<Integer> contentTypes, Integer contentId, Date begin,
			Date end, ArrayList<Integer> contentMemberIds,
			HttpServletRequest request) {
		// Counts comments per time bucket within begin and end. The statisticsType picks the match
		// filter and whether distinct commenters rather than comments are counted, and searchType
		// picks the bucket.
		BasicDBObject cond = new BasicDBObject();
		Map<String,Object> sessionInfo = sessionService.getCookieInfo(request); 
		// 登陆用户信息
		Member loginUser=(Member) sessionInfo.get("loginUser");
		String code=loginUser.getUniqueCode();

		// Types 1, 2 and 4 filter by content type: a single contentType when contentTypes is null,
		// otherwise any type in the list, always with the creation time between begin and end
		// inclusive.
		if (statisticsType == 1||statisticsType == 2||statisticsType == 4) {
			if(contentTypes==null){
				// contentId -1 means no single content: the filter falls back to the signed-in
				// member's node in code.
				if(contentId!=-1){
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", contentType),
							new BasicDBObject("contentId", contentId),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}else{
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", contentType),
							new BasicDBObject("nodeId", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}
			}else{
				cond.put("$and", new DBObject[] {
						new BasicDBObject("contentType", new BasicDBObject(
								"$in", contentTypes)),
								new BasicDBObject("nodeId", code),
						new BasicDBObject("creationTime",
								new BasicDBObject("$gte", begin).append("$lte", end)),
				});
			}

		} else if (statisticsType == 3) {
			// For type 3, a first element of 0 in contentMemberIds or contentTypes means no filter
			// on content author or content type respectively, so four combinations of the two
			// optional $in conditions are built.
			if(contentMemberIds.get(0)==0){
				if(contentTypes.get(0) == 0){
					cond.put("$and", new DBObject[] {
							new BasicDBObject("nodeId", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}else{
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", new BasicDBObject(
									"$in", contentTypes)),
									new BasicDBObject("nodeId", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}				
			}else{
				if(contentTypes.get(0) == 0){
					cond.put("$and", new DBObject[] {
							new BasicDBObject("nodeId", code),
							new BasicDBObject("contentMemberId", new BasicDBObject(
									"$in", contentMemberIds)),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),

					});
				}else{
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", new BasicDBObject(
									"$in", contentTypes)),
									new BasicDBObject("nodeId", code),
							new BasicDBObject("contentMemberId", new BasicDBObject(
									"$in", contentMemberIds)),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),

					});
				}
				
			}
			
		} 
		DBObject match = new BasicDBObject("$match", cond);
		DBCollection coll = null;
		List<DBObject> pipeline = null;
		// 时间字段
		DBObject gp = null;
		// 时区偏移8小时
		List time = new ArrayList();
		// The $add expression shifts each creationTime by 28,800,000 ms (8 h) before the bucket is
		// extracted, so a comment stored at 20:00 UTC falls into the next day's bucket and into
		// hour 4.
		time.add("$creationTime");
		time.add(8*60*60*1000);
		// The single | on booleans evaluates both sides but gives the same result as ||;
		// searchType 1 and 3 both bucket by month.
		if (searchType == 1|searchType == 3) { // 按月分组
			 gp = new BasicDBObject("month", new BasicDBObject(
						"$month", new BasicDBObject("$add",time)));
		} else if(searchType == 2){ // 按天分组
			gp = new BasicDBObject("day", new BasicDBObject("$dayOfMonth",new BasicDBObject("$add",time)));
		} else if(searchType == 4){ // 按星期分组
			gp = new BasicDBObject("week", new BasicDBObject("$dayOfWeek",new BasicDBObject("$add",time)));
		} else if(searchType == 6){ // 24小时
			gp = new BasicDBObject("hour", new BasicDBObject("$hour",new BasicDBObject("$add",time)));
		} else if(searchType == 5){ // 年月日
			// Type 5 keys each bucket on year, month and day together, so the same day of
			// different months stays apart.
			gp = new BasicDBObject("month", new BasicDBObject("$month", new BasicDBObject("$add",time)));
			gp.put("year",new BasicDBObject("$year", new BasicDBObject("$add",time)));
			gp.put("day",new BasicDBObject("$dayOfMonth", new BasicDBObject("$add",time)));
		}
		
		if(statisticsType==2){
			// Adding memberId to the group key makes the first $group yield one document per
			// member per bucket.
			gp.put("memberId", "$memberId");
		}
		// 分组信息和数量
		DBObject groupFields = new BasicDBObject("_id", gp);
		groupFields.put("count", new BasicDBObject("$sum", 1));
		DBObject group = new BasicDBObject("$group", groupFields);
		// Sorting on _id ascending orders buckets by their key fields, for example month 1 before
		// month 2.
		DBObject sort=new BasicDBObject("$sort",new BasicDBObject("_id",1));
		coll = getCollectionOld("comment");
		if (statisticsType == 1||statisticsType == 3||statisticsType == 4) {
			pipeline = Arrays.asList(match, group,sort);
		} else if (statisticsType == 2) {// 按时间段统计评论人数
			//时间			
			DBObject gp2 = null;
			if(searchType == 1 | searchType == 3){ // 按月分组
				 gp2 = new BasicDBObject("month", "$_id.month");
			} else if(searchType == 2){ // 按天分组
				gp2 = new BasicDBObject("day", "$_id.day");
			} else if(searchType == 4){ // 按星期分组
				gp2 = new BasicDBObject("week", "$_id.week");
			} else if(searchType == 6){ // 24小时
				gp2 = new BasicDBObject("hour", "$_id.hour");
			} else if(searchType == 5){ // 年月日
				gp2 = new BasicDBObject("month",  "$_id.month");
				gp2.put("year","$_id.year");
				gp2.put("day", "$_id.day");
			}
			DBObject gf2 = new BasicDBObject("_id",gp2);
			gf2.put("count", new BasicDBObject("$sum", 1));
			DBObject group1 = new BasicDBObject("$group", gf2);
			// The second $group rebuilds the bucket key from the first group's _id and counts its
			// documents, which gives distinct commenters: three comments by member A and one by
			// member B on day 5 become two first-stage documents and a day-5 count of 2.
			pipeline = Arrays.asList(match, group, group1,sort);
		}
		// Cursor output mode streams the aggregation results instead of returning them in one
		// reply document.
		AggregationOptions build = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cursor = coll.aggregate(pipeline, build);
		return StatisticsUtil.circulation(cursor, searchType, begin, end);
	}


	/**
	 * 评论排名
	 * @param statisticsType
	 * @param searchType
	 * @param contentType
	 * @param begin
	 * @param end
	 * @param contentMemberIds
	 * @param request
	 * @return
	 */
	public JSONArray commentRank(Integer statisticsType, Integer searchType,
			Date begin, Date end, Integer contentType,
			ArrayList<Integer> contentTypes,
			ArrayList<Integer> contentMemberIds, Integer rank,
			HttpServletRequest request) {
		// Ranks content authors (statisticsType 1) or channels (any other type) by comment count
		// within begin and end on the signed-in member's node, and keeps the top rank entries.
		Map<String,Object> sessionInfo = sessionService.getCookieInfo(request); 
		// 登陆用户信息
		Member loginUser=(Member) sessionInfo.get("loginUser");
		String code=loginUser.getUniqueCode();

		BasicDBObject cond = new BasicDBObject();
		DBObject gp = null;
		if(statisticsType==1){//按内容作者排名
			// A first element of 0 in contentMemberIds or contentTypes drops the author or type
			// filter; both branches group on contentMemberId, so authors are ranked either way.
			if(contentMemberIds.get(0)==0){
				if(contentTypes.get(0) == 0){
					cond.put("$and", new DBObject[] {
							new BasicDBObject("nodeId", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}else{
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", new BasicDBObject(
									"$in", contentTypes)),
									new BasicDBObject("nodeId", code),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}
				gp = new BasicDBObject("memberId", "$contentMemberId");
			}else{
				if(contentTypes.get(0) == 0){
					cond.put("$and", new DBObject[] {
							new BasicDBObject("nodeId", code),
							new BasicDBObject("contentMemberId", new BasicDBObject(
									"$in", contentMemberIds)),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}else{
					cond.put("$and", new DBObject[] {
							new BasicDBObject("contentType", new BasicDBObject(
									"$in", contentTypes)),
									new BasicDBObject("nodeId", code),
							new BasicDBObject("contentMemberId", new BasicDBObject(
									"$in", contentMemberIds)),
							new BasicDBObject("creationTime",
									new BasicDBObject("$gte", begin).append("$lte", end)),
					});
				}
				gp = new BasicDBObject("memberId", "$contentMemberId");
			}		
		}
		else{//按频道排名
			// In channel mode, contentMemberIds holds channel ids, and a first element of -2
			// selects every channel whose channelId is neither 0 nor null instead of a listed set.
			if(contentMemberIds.get(0)==-2){
				cond.put("$and", new DBObject[] {
						new BasicDBObject("channelId", new BasicDBObject(
								"$ne", 0)),
								new BasicDBObject("channelId", new BasicDBObject(
										"$ne", null)),
						new BasicDBObject("nodeId", code),
						new BasicDBObject("creationTime",new BasicDBObject("$gte", begin).append("$lte", end)),
				});
				gp = new BasicDBObject("channelId","$channelId");
			}else{
				cond.put("$and", new DBObject[] {
						new BasicDBObject("channelId", new BasicDBObject(
								"$in", contentMemberIds)),
								new BasicDBObject("nodeId", code),
						new BasicDBObject("creationTime",new BasicDBObject("$gte", begin).append("$lte", end)),
				});
				gp = new BasicDBObject("channelId","$channelId");
			}
						
		}
		DBObject match = new BasicDBObject("$match", cond);
		DBCollection coll = null;
		List<DBObject> pipeline = null;
		DBObject groupFields = new BasicDBObject("_id", gp);
		groupFields.put("count", new BasicDBObject("$sum", 1));
		if(statisticsType==1){//按内容作者排名
			// $last takes the nickname from the last document that reaches each author bucket, so
			// one name is reported even if the stored nickname varies between comments.
			groupFields.put("nickName",new BasicDBObject("$last","$contentMemberNickName"));
		}else if(statisticsType==2){//按频道排名
			groupFields.put("channelName",new BasicDBObject("$last","$channelName"));
		}
		DBObject group = new BasicDBObject("$group", groupFields);
		// Descending count puts the most-commented author or channel first, and the following
		// $limit keeps only rank of them.
		DBObject sort=new BasicDBObject("$sort",new BasicDBObject("count",-1));
		coll = getCollectionOld("comment");
		if (statisticsType == 1) {
			 DBObject limit = new BasicDBObject("$limit", rank);
			 pipeline = Arrays.asList(match,group,sort,limit);
		}else if(statisticsType==2){
			DBObject limit = new BasicDBObject("$limit", rank);
			pipeline = Arrays.asList(match,group,sort,limit);
		}
		AggregationOptions build = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cursor = coll.aggregate(pipeline, build);
		JSONArray jsonArray=new JSONArray();
		while(cursor.hasNext()){
			DBObject next = cursor.next();
			// Each DBObject's string form is its JSON, which fastjson parses into a JSONObject
			// holding _id, count and the name field.
			JSONObject jsonObject=JSONObject.parseObject(String.valueOf(next));
			jsonArray.add(jsonObject);
		}
		return jsonArray;
		
	}


	
	/**
	 *  num  of  comment   by  contentId contentType checkStatus  
	 * @param contentId
	 * @param contentType
	 * @param checkStatus
	 * @param  parentId
	 * @return
	 */
	public int countByContentIdTypeStatusParentId(Integer contentId, Integer contentType , Integer checkStatus,String parentId) {
		// checkStatus and parentId narrow the count only when non-null, while contentId and
		// contentType are always part of the criteria.
		Criteria cr = new Criteria();
		if(checkStatus != null){
			cr.and("checkStatus").is(checkStatus);
		}
		
		if(parentId != null){
			cr.and("parentId").is(parentId);
		}
		
		cr.and("contentId").is(contentId);
		cr.and("contentType").is(contentType);
		
		Query query = new Query();
		query.addCriteria(cr);	
		return (int)mongoTemplate.count(query, Comment.class);		
	}

	
	
	
	
	
	/**
	 * Removes every comment whose parentId equals the non-null argument.
	 */
	public void deleteCommentByParentId(String parentId) {
		Criteria cr = new Criteria();
		
		if(parentId != null){
			cr.and("parentId").is(parentId);
		}
		
		Query query = new Query(cr);
		
		mongoTemplate.remove(query, Comment.class);	
	}
}
