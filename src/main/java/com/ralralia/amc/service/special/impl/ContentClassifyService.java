/*
 * Implements the content classify service over two DAOs, one for classify rows and one for the
 * content entries filed under them. Deleting by id clears the entries before the classify row.
 * List JSON comes from one private mapper that emits id, formatted created and modified times, and
 * categoryName. Re-sorting reads categoryId and categorySort pairs from a JSON array string.
 * buildContentClassifysListJsonObject wraps the per-special list in a response with suc and
 * message. Every public method runs inside the class-level transaction.
 */
package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.special.ContentClassifyDao;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.service.special.IContentClassifyService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentClassifyService implements IContentClassifyService {

	@Resource
	private ContentClassifyDao contentClassifyDao;
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	@Override
	public ContentClassify getById(Integer id){
		return contentClassifyDao.getContentClassify(id);
	}
	@Override
	public void saveModel(ContentClassify contentClassify) {
		contentClassifyDao.save(contentClassify);
	}
	@Override
	public void updateModel(ContentClassify contentClassify) {
		contentClassifyDao.update(contentClassify);
	}
	@Override
	public void deleteById(Integer id) {
		// The entries go first so that none are left referring to a classify row that is gone.
		// deleteByModel does not take this step.
		contentClassifyContentDao.deleteByContentClassifyId(id);
		contentClassifyDao.delete(id);
	}
	@Override
	public void deleteByModel(ContentClassify contentClassify) {
		contentClassifyDao.delete(contentClassify);
	}
	@Override
	public List<ContentClassify> findContentClassifysListBySpecialId(Integer specialId) {
		return contentClassifyDao.findContentClassifysListBySpecialId(specialId);
	}
	@Override
	public JSONArray constructJsonArrayBycontentClassifyList(List<ContentClassify> contentClassifies) {
		// An empty input list gives an empty array, and a null list throws a NullPointerException
		// at the loop.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		for(ContentClassify model:contentClassifies){
			jsonObject = constructListJsonObjectByContentClassifyModel(model);
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}
	/**
	 * Both timestamps are formatted through DateUtil as "yyyy-MM-dd HH:mm:ss". Only these four
	 * keys are written.
	 */
	private JSONObject constructListJsonObjectByContentClassifyModel(ContentClassify model) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id",model.getId());   
		jsonObject.put("createdTime",DateUtil.dateToStr(model.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));   
		jsonObject.put("modifiedTime",DateUtil.dateToStr(model.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));   
		jsonObject.put("categoryName",model.getClassifyName());
		return jsonObject;
	}
	
	@Override
	public void deleteContentClassifyBySpecialId(Integer specialId) {
		contentClassifyDao.deleteBySpecialId(specialId);
	}
	
	/*重置内容分类顺序*/
	@Override
	public List<ContentClassify> resetContentClassifySortByContentClassifyId(String data) {
		// If data parses to null or to an empty array, the method returns an empty list and no DAO
		// call is made.
		JSONArray dataArray = JSONArray.parseArray(data);
		List<ContentClassify> cates=new ArrayList<ContentClassify>();
		if(dataArray!=null&&dataArray.size()>0){
			for(int i=0;i<dataArray.size();i++){
				JSONObject jsonObject = dataArray.getJSONObject(i);
				if(jsonObject!=null){
					// getInteger gives null for a missing key, so an item without categorySort
					// sets that classify's sort to null.
					Integer contentClassifyId = jsonObject.getInteger("categoryId");
					Integer contentClassifySort = jsonObject.getInteger("categorySort");
					// Ids with no matching row are skipped and left out of the result. For
					// example,
					// [{"categoryId":5,"categorySort":2},{"categoryId":5,"categorySort":4}] ends
					// with classify 5 at sort 4 and that classify listed twice.
					ContentClassify contentClassify = contentClassifyDao.get(contentClassifyId);
					if(contentClassify!=null){
						contentClassify.setSort(contentClassifySort);
						contentClassifyDao.update(contentClassify);
						cates.add(contentClassify);
					}
				}	
			}
		}
		return cates;
	}
	@Override
	public List<ContentClassify> listContentClassify() {
		return contentClassifyDao.listContentClassify();
	}
	@Override
	public JSONObject buildContentClassifysListJsonObject(Integer feileiid) {
		JSONObject result = new JSONObject();
		try {
			// The argument is passed on as the special id.
			List<ContentClassify> contentClassifies = findContentClassifysListBySpecialId(feileiid);
			JSONArray listJSONArray = constructJsonArrayBycontentClassifyList(contentClassifies);
			result.put("list", listJSONArray);
			result.put("suc", 1);
			result.put("message", "获得成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，获得失败");
		}
		return result;
	}
	
}
