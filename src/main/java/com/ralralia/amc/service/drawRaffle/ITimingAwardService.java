/*
 * Declares the operations on TimingAward prizes: lookup, save, update and delete by id or model,
 * batch delete by an id String, JSON conversion of single records and lists, and listing or
 * deleting by raffle id.
 */
package com.ralralia.amc.service.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.TimingAward;

import java.util.List;

/**
 * Service接口：定时奖品
 */
public interface ITimingAwardService{

	TimingAward getById(Integer id);
	
	void saveModel(TimingAward model);
	
	void updateModel(TimingAward model);
	
	void deleteById(Integer id);

	void deleteByModel(TimingAward model);
	
	/**
	 * ids holds several ids in one String, unlike deleteById, which takes one Integer.
	 */
	void deleteTimingAwardsByIds(String ids);
	
	JSONObject constructJsonObjectByTimingAwardModel(TimingAward m);
	JSONArray constructJsonArrayByTimingAwardList(List<TimingAward> list);
	
	JSONObject constructListJsonObjectByTimingAwardModel(
			TimingAward timingAward);

	List<TimingAward> listTimingAwardByDrawRaffleId(Integer drawRaffleId);

	void deteleByDrawRaffleId(Integer drawRaffleId);
}
