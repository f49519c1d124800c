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
	 * Several ids travel in one string.
	 */
	void deleteDrawRafflesByIds(String ids);
	
	JSONObject constructJsonObjectByDrawRaffleModel(DrawRaffle m);
	
	List<DrawRaffle> listDrawRaffleByParameters(
			Integer id,
			Integer organizationId,
			Integer userId,
			Integer drawRaffleStatus,
			String startTime,
			String endTime,
			Integer pageNo,
			Integer pageSize,
			String sortField,
			String sortOrder,
			Integer type,
			Integer targetId,
			String keyword
	);
	
	/**
	 * The filters differ from listDrawRaffleByParameters: name and release flag here, but no id or
	 * targetId. The count need not match that list's total.
	 */
	Integer countDrawRaffleByParameters(
			String startTime,
			String endTime,
			Integer organizationId,
			Integer userId,
			String keyword,
			String drawRaffleName,
			Integer drawRaffleStatus,
			Integer type,
			String isRelease
	);

	JSONArray constructJsonArrayByDrawRaffleList(List<DrawRaffle> list);

	JSONObject constructListJsonObjectByDrawRaffleModel(DrawRaffle model);

	List<Object> constructClientJsonArrayByDrawRaffleList(List<DrawRaffle> list);

	JSONObject constructClientListJsonObjectByDrawRaffleModel(
			DrawRaffle drawRaffle);

	void releaseDrawRafflesByIds(String ids, Integer targetId,
			Integer pageNo, String isRelease);

	/**
	 * Takes no arguments, so it selects the activities to publish by itself.
	 */
	void autoPublishDrawRaffle();

	void incrementComment(Integer drawRaffleId);

	List<DrawRaffle> findActivitiesByDateAndNodeUserId(Integer nodeUserId,
			String startTime, String endTime);

}
