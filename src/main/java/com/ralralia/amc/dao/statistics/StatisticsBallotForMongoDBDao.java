/*
 * Counts the votes for each option of one ballot. An aggregation over statisticsBallot matches the
 * ballotId, groups by ballotItem, counts the rows and keeps the last stored label, and the cursor
 * rows become a label-to-count map.
 */
package com.ralralia.amc.dao.statistics;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.model.statistics.StatisticsBallot;
import com.ralralia.amc.service.ballot.IBallotItemService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class StatisticsBallotForMongoDBDao extends MongodbBaseDao<StatisticsBallot> {
	
	@Resource
	private IBallotItemService ballotItemService;
	
	
	public Map<String, Integer> ballotitemPieChartMap(Integer ballotId)
	{
		BasicDBObject cond = new BasicDBObject("ballotId", ballotId);
		DBObject match = new BasicDBObject("$match", cond);

		DBObject groupField = new BasicDBObject("ballotItem",  "$ballotItem");
		DBObject fields = new BasicDBObject("_id", groupField);
		
		fields.put("ballotItemLable", new BasicDBObject("$last", "$ballotItemLable"));
		// Adding 1 for each matched document gives the number of vote rows per option.
		fields.put("count", new BasicDBObject("$sum", 1));
		
		DBObject g = new BasicDBObject("$group", fields);
		
		DBCollection coll = getCollectionOld("statisticsBallot");
		List<DBObject> ops = Arrays.asList(match, g);
		AggregationOptions aggOpts = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build();
		Cursor cur = coll.aggregate(ops, aggOpts);
		
		Map<String, Integer> map = new HashMap<String, Integer>();
		String lable = null; 
		try {
		while(cur.hasNext()) {
		    DBObject obj = cur.next();
		    JSONObject jsonObject = (JSONObject)JSONObject.toJSON(obj);
		    lable = jsonObject.getString("ballotItemLable");
		    int ballotItem = jsonObject.getJSONObject("_id").getInteger("ballotItem");
		    int count = jsonObject.getInteger("count");
		    
		    // A missing label, an empty one or the literal text "null" falls back to the label on
		    // the ballot item record.
		    if (lable == null || lable.equals("") || lable.equals("null"))
		    {
		    	BallotItem entity = ballotItemService.findById(ballotItem);
		    	lable = entity.getLable();
		    }
		    
		    // Labels are the map keys, so options that share a label overwrite each other and only
		    // the later count stays.
		    map.put(lable, count);
		}
		} finally {
			// Closing in finally releases the server cursor even when conversion or the label
			// lookup throws.
			cur.close();
		}
		
		return map;
		
	}
	
}
