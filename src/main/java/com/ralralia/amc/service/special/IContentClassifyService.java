/*
 * Declares the service for content classifies, the categories that group content inside a special.
 * It covers fetching and changing them by id, listing them per special or all at once, turning a
 * list into JSON, deleting all of a special's classifies, re-sorting them from a JSON string, and
 * building a complete list response.
 */
package com.ralralia.amc.service.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.special.ContentClassify;

import java.util.List;

public interface IContentClassifyService {
	/**
	 * 根据ID获取内容分类对象
	 */
	public ContentClassify getById(Integer id);

	/**
	 * 保存内容分类对象
	 * 
	 * @param model
	 */
	public void saveModel(ContentClassify model);

	/**
	 * 修改内容分类对象
	 * 
	 * @param model
	 */
	public void updateModel(ContentClassify model);

	/**
	 * 根据ID删除内容分类对象
	 * 
	 * @param id
	 */
	public void deleteById(Integer id);

	/**
	 * 根据对象删除内容分类对象
	 * 
	 * @param model
	 */
	public void deleteByModel(ContentClassify model);

	List<ContentClassify> findContentClassifysListBySpecialId(Integer specialId);

	JSONArray constructJsonArrayBycontentClassifyList(List<ContentClassify> contentClassifys);

	void deleteContentClassifyBySpecialId(Integer specialId);

	/**
	 * data is a JSON array string. The method returns the classifies whose sort was actually
	 * changed.
	 */
	List<ContentClassify> resetContentClassifySortByContentClassifyId(String data);

	List<ContentClassify> listContentClassify();

	/**
	 * The single argument is used as the special id whose classifies are listed.
	 */
	JSONObject buildContentClassifysListJsonObject(Integer feileiid);
}
