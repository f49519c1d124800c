/*
 * Declares the operations on ImmediatelyAward prizes: lookup, save, update and delete by id or
 * model, batch delete by an id String, JSON conversion, and listing or deleting by raffle id.
 */
package com.ralralia.amc.service.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;

import java.util.List;

/**
 * Service接口：即时奖品
 */
public interface IImmediatelyAwardService{

	ImmediatelyAward getById(Integer id);
	
	void saveModel(ImmediatelyAward model);
	
	void updateModel(ImmediatelyAward model);
	
	void deleteById(Integer id);

	void deleteByModel(ImmediatelyAward model);
	
	/**
	 * ids arrives as one String holding several ids, unlike deleteById, which takes one Integer.
	 */
	void deleteImmediatelyAwardsByIds(String ids);
	
	JSONObject constructJsonObjectByImmediatelyAwardModel(ImmediatelyAward m);
	JSONArray constructJsonArrayByImmediatelyAwardList(List<ImmediatelyAward> list);
	JSONObject constructListJsonObjectByImmediatelyAwardModel(
			ImmediatelyAward immediatelyAward);
	List<ImmediatelyAward> listImmediatelyAwardByDrawRaffleId(Integer drawRaffleId);
	
	List<ImmediatelyAward> listHasAwardsByDrawRaffleId(Integer drawRaffleId);
	
	void deteleByDrawRaffleId(Integer drawRaffleId);

}
