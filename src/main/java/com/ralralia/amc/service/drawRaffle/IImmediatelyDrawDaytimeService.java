/*
 * Declares the operations on ImmediatelyDrawDaytime entries: lookup, save, update and delete by id
 * or model, batch delete, JSON conversion, and listing and deleting by raffle id. It also declares
 * time-based queries that match an entry to a moment or split it into intervals.
 */
package com.ralralia.amc.service.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service接口：即时抽奖活动每日开奖时间
 */
public interface IImmediatelyDrawDaytimeService{

	ImmediatelyDrawDaytime getById(Integer id);
	
	void saveModel(ImmediatelyDrawDaytime model);
	
	void updateModel(ImmediatelyDrawDaytime model);
	
	void deleteById(Integer id);

	void deleteByModel(ImmediatelyDrawDaytime model);
	
	void deleteImmediatelyDrawDaytimesByIds(String ids);
	
	JSONArray constructJsonArrayByImmediatelyDrawDaytimeList(List<ImmediatelyDrawDaytime> list);
	JSONObject constructJsonObjectByImmediatelyDrawDaytimeModel(
			ImmediatelyDrawDaytime m);
	
	List<ImmediatelyDrawDaytime> listImmediatelyDrawDaytimeByDrawRaffleId(Integer drawRaffleId);
	
	/**
	 * Takes an id, a raffle id and a start and end Date, and returns a boxed Integer count.
	 */
	Integer findCountByDayTimeAndDrawRaffleId(Integer id, Integer drawRaffleId,
			Date startDate, Date endDate);
	
	/**
	 * Takes the moment to match as a Date parameter, so callers choose the time used.
	 */
	ImmediatelyDrawDaytime getOneByDrawRaffleIdAndNowTime(Integer drawRaffleId, Date now);
	
	void deteleByDrawRaffleId(Integer drawRaffleId);
	/**
	 * Returns each interval as a Map from String keys to Date values, one map per list entry.
	 */
	List<Map<String, Date>> listValidTimeintervalByDrawDaytime(ImmediatelyDrawDaytime dayTime);


}
