/*
 * Declares the operations on DrawRaffle activities: lookup, save, update and delete by id or
 * model, and batch delete and release with ids given in one String. It also declares filtered,
 * paged listing with a matching count and JSON conversion for admin and client lists. Auto
 * publishing takes no arguments, and a comment increment takes a raffle id.
 */
package com.ralralia.amc.service.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;

import java.util.List;

/**
 * Service接口：抽奖活动
 */
public interface IDrawRaffleService{

	DrawRaffle getById(Integer id);
	
	void saveModel(DrawRaffle model);
	
	void updateModel(DrawRaffle model);
	
	void deleteById(Integer id);

	void deleteByModel(DrawRaffle model);
	
	/**
	 * Takes ids as a single String, unlike deleteById, which takes one Integer.
	 */
	void deleteDrawRafflesByIds(String ids);
	
	JSONObject constructJsonObjectByDrawRaffleModel(DrawRaffle m);
	
	List<DrawRaffle> listDrawRaffleByParameters(
			Integer currentPage,
			Integer pageSize,
			Integer sortOrder,
			Integer sortType,
			String code,
			String keywords,
			Integer searchTitle,
			Integer searchContent,
			String startDate,
			String endDate,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String tips
	);
	
	/**
	 * Takes the filters of listDrawRaffleByParameters, without paging or sorting.
	 */
	Integer countDrawRaffleByParameters(
			String code,
			String keywords,
			Integer searchTitle,
			Integer searchContent,
			String startDate,
			String endDate,
			Integer wapPublishStatus,
			Integer appPublishStatus,
			String tips
	);

	JSONArray constructJsonArrayByDrawRaffleList(List<DrawRaffle> list);

	JSONObject constructListJsonObjectByDrawRaffleModel(DrawRaffle model);

	/**
	 * Returns List<Object> for client output, while the admin list conversion returns a JSONArray.
	 */
	List<Object> constructClientJsonArrayByDrawRaffleList(List<DrawRaffle> list);

	JSONObject constructClientListJsonObjectByDrawRaffleModel(
			DrawRaffle drawRaffle);

	/**
	 * Takes several raffle ids in one String, with terminal, operateType and data passed once for
	 * the whole batch.
	 */
	void releaseDrawRafflesByIds(String idsStr, Integer terminal,
			Integer operateType, String data);

	/**
	 * Takes no arguments and returns nothing, so it can be invoked without any request context.
	 */
	void autoPublishDrawRaffle();

	void incrementComment(Integer drawRaffleId);

	List<DrawRaffle> findActivitiesByDateAndNodeUserId(Integer nodeUserId,
			String startTime, String endTime);

}
