/*
 * Declares the service for special classifies, a tree of categories under which specials sit. It
 * covers fetching and changing them by id, deleting a classify together with what hangs under it,
 * listing the children of a parent for a nodeCode, turning classifies into list or detail JSON,
 * and re-sorting them from a JSON array string.
 */
package com.ralralia.amc.service.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.special.SpecialClassify;

import java.util.List;

public interface ISpecialClassifyService {
	

	/** 根据ID获取专题分类 */
	public SpecialClassify getById(Integer id);

	/**
	 * 保存专题分类
	 * @param model
	 */
	public void saveModel(SpecialClassify model);

	/**
	 * 修改专题分类
	 * @param model
	 */
	public void updateModel(SpecialClassify model);

	/**
	 * 根据ID删除专题分类
	 * @param id
	 */
	public void deleteById(Integer id);

	/**
	 * 根据对象删除专题分类
	 * @param model
	 */
	public void deleteByModel(SpecialClassify model);
	
	// 用于删除专题分类
	void deleteSpecialClassifyById(Integer id);
	
	//根据parentSpecialClassifyId和nodeCode获取SpecialClassifyList
	List<SpecialClassify> findListByParentIdAndNodeUserId(Integer parentSpecialClassifyId, String nodeCode);
	

	
	/**
	 * specialCateIds can restrict the output to the listed ids. When it is empty, every classify
	 * in the list is converted.
	 */
	JSONArray constructJsonArrayBySpecialClassifyList(List<SpecialClassify> specialClassify, String specialCateIds);

	JSONObject constructListJsonObjectBySpecialClassifyModel(SpecialClassify specialClassify);

	JSONObject constructJsonObjectBySpecialClassifyModel(SpecialClassify specialClassify);

	/**
	 * data is a JSON array of categoryId and categorySort pairs. Nothing is returned to say which
	 * rows changed.
	 */
	void resetSpecialClassifysSortBySpecialClassifyId(String data);



}
