/*
 * Declares the service for specials. It covers fetching and changing them by id, deleting several
 * at once from an id string, searching them by classify, keyword, date range and type, and
 * counting those searches. It also turns specials into list or detail JSON, finds specials by node
 * user and date range or by rechid, renders web listings as Strings, and writes a special with its
 * Content into the Elastic index.
 */
package com.ralralia.amc.service.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.special.Special;

import java.util.List;

public interface ISpecialService {

	/** 根据ID获取专题对象 */
	public Special getById(Integer id);

	/**
	 * 保存专题对象
	 * 
	 * @param model
	 */
	public void saveModel(Special model);

	/**
	 * 修改专题对象
	 * 
	 * @param model
	 */
	public void updateModel(Special model);

	/**
	 * 根据ID删除专题对象
	 * 
	 * @param id
	 */
	public void deleteById(Integer id);

	/**
	 * 根据对象删除专题对象
	 * 
	 * @param model
	 */
	public void deleteByModel(Special model);
	
	// 删除
	void deleteSpecialsByIds(String ids);
	
	// 根据条件获取专题列表
	List<Special> listSpecialsByParameters(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String code, Integer categoryId, String keywords, Integer searchTitle, Integer searchIntroduction, String startDate, String endDate,
			Integer specialType);

	// 根据条件获取专题列表总数量
	Integer countSpecialsByParameters(String code, Integer categoryId, String keywords, Integer searchTitle,
			Integer searchIntroduction, String startDate, String endDate, Integer specialType);

	
	/**
	 * Converts each special in the list into one element of the array.
	 */
	JSONArray constructJsonArrayBySpecialsList(List<Special> specials);

	/**
	 * Gives the list form of a single special.
	 */
	JSONObject constructListJsonObjectBySpecialModel(Special special);

	/**
	 * Gives the detail form of a single special, as opposed to the list form above.
	 */
	JSONObject constructJsonObjectBySpecialModel(Special special);

	//通过专题分类和用户获取该分类用户的所有专题
	List<Special> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);

	// 根据rechid查询专题抽奖
	Special findSpecialByRechid(Long rechid);
	
	//根据条件查询指定专题用于web端
	String listClassifyToWeb(Integer currentPage, Integer pageSize, Integer specialId, Integer categoryId, String site,
			String callback);

	/**
	 * Has the same parameters and String return type as listClassifyToWeb; the callback argument
	 * is passed along with the page, special, category and site filters.
	 */
	String listClassifyToWeb2(Integer currentPage, Integer pageSize, Integer specialId, Integer categoryId, String site,
			String callback);
	
	/**
	 * Takes both the Special and its Content, and returns an Integer result.
	 */
	Integer saveOrUpdateSpecialInElastic(Special special,Content content);

}
