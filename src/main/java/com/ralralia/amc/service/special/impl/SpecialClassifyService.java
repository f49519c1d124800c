/*
 * Implements the special classify service, a tree of classifies linked through parentClassify,
 * each owning specials and content classifies with their entries. It uses four DAOs, plus the
 * picture service to turn a resource id into an image URL for JSON output.
 * deleteSpecialClassifyById removes a whole subtree through recursion. The JSON builders add
 * imagePath and a hasChildNode flag taken from a child-count query. Re-sorting applies categoryId
 * and categorySort pairs from a JSON array string.
 */
package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.special.ContentClassifyDao;
import com.ralralia.amc.dao.special.SpecialClassifyDao;
import com.ralralia.amc.dao.special.SpecialDao;
import com.ralralia.amc.model.special.SpecialClassify;
import com.ralralia.amc.service.atlas.impl.PictureService;
import com.ralralia.amc.service.special.ISpecialClassifyService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SpecialClassifyService implements ISpecialClassifyService {

	@Resource
	private SpecialDao specialDao;
	@Resource
	private SpecialClassifyDao specialClassifyDao;
	@Resource
	private ContentClassifyDao contentClassifyDao;
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	@Resource
	private PictureService pictureService;
	
	@Override
	public SpecialClassify getById(Integer id) {
		return specialClassifyDao.getSpecialClassify(id);
	}

	@Override
	public void saveModel(SpecialClassify model) {
		specialClassifyDao.save(model);
	}

	@Override
	public void updateModel(SpecialClassify model) {
		specialClassifyDao.update(model);
	}

	@Override
	public void deleteById(Integer id) {
		// Removes only this classify row. Use deleteSpecialClassifyById to remove its dependents
		// and children as well.
		specialClassifyDao.delete(id);
	}

	@Override
	public void deleteByModel(SpecialClassify model) {
		specialClassifyDao.delete(model);
	}
	 
	/**
	 * Dependents are deleted before the rows they point to, in this order: content entries,
	 * content classifies, specials, child classifies (each deleted the same way, with its own
	 * specials, content and children), then this classify. Reordering could leave rows that refer
	 * to an already-deleted parent.
	 */
	@Override
	public void deleteSpecialClassifyById(Integer specialClassifyId) {
		contentClassifyContentDao.deleteBySpecialClassifyId(specialClassifyId);
		contentClassifyDao.deleteBySpecialClassifyId(specialClassifyId);
		specialDao.deleteBySpecialClassifyId(specialClassifyId);
		// The child list is read once before the loop, and each child's whole subtree is gone
		// before the next child is handled.
		for (SpecialClassify child : specialClassifyDao.findByProperty("parentClassify.id", specialClassifyId)) {
			deleteSpecialClassifyById(child.getId());
		}
		// The parent row is deleted last, once nothing under it remains.
		specialClassifyDao.delete(specialClassifyId);
	}
	
	@Override
	public List<SpecialClassify> findListByParentIdAndNodeUserId(Integer parentSpecialClassifyId,String nodeCode) {
		return specialClassifyDao.findListByParentIdAndNodeUserId(parentSpecialClassifyId,nodeCode);
	}

	@Override
	public JSONArray constructJsonArrayBySpecialClassifyList(List<SpecialClassify> specialClassify, String specialCateIds) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		for(SpecialClassify model : specialClassify){
			// 如果specialCateIds为空，不进行过滤，返回所有List，如果specialCateIds非空，则根据其中包含的ID进行过滤返回List
			if (!Assure.isNotNull(specialCateIds) || specialCateIds.contains("," + model.getId()+ ",")) {
				jsonObject = constructListJsonObjectBySpecialClassifyModel(model);
				jsonArray.add(jsonObject);
			}
		}
		return jsonArray;
	}
	

	@Override
	public JSONObject constructListJsonObjectBySpecialClassifyModel(SpecialClassify model) {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("id", model.getId());
		jsonObject.put("resourceId", model.getResourceId());   
		// A null resourceId yields an empty imagePath without calling the picture service.
		if (model.getResourceId() != null) {
			jsonObject.put("imagePath", pictureService.getPicUrlById(model.getResourceId()));    
		} else {
			jsonObject.put("imagePath", "");   
		}
		
		jsonObject.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));   
		jsonObject.put("modifiedTime", DateUtil.dateToStr(model.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));//修改时间   
		jsonObject.put("categoryName", model.getClassifyName());   
		
		// This runs one count query per classify, so converting a list of n classifies makes n
		// count queries, plus up to n picture lookups. A null count is treated the same as no
		// children.
		Integer childNum = specialClassifyDao.findChildNumByParentId(model.getId());
		if(childNum!= null && childNum>0){
			jsonObject.put("hasChildNode", 1);   
		}else{
			jsonObject.put("hasChildNode", 0);   
		}
		
		return jsonObject;
	}
	

	@Override
	public JSONObject constructJsonObjectBySpecialClassifyModel(SpecialClassify specialClassify) {
		// The detail JSON is currently identical to the list JSON, so changing the list mapper
		// changes both.
		JSONObject jsonObject = constructListJsonObjectBySpecialClassifyModel(specialClassify);

		return jsonObject;
	}
	
	/*重置专题分类顺序*/
	@Override
	public void resetSpecialClassifysSortBySpecialClassifyId(String data) {
		JSONArray dataArray = JSONArray.parseArray(data);
		// Empty or null input does nothing. Ids without a row are skipped, and a repeated id keeps
		// the last categorySort given for it.
		if(dataArray!=null&&dataArray.size()>0){
			for(int i=0;i<dataArray.size();i++){
				JSONObject jsonObject = dataArray.getJSONObject(i);
				if(jsonObject!=null){
					Integer specialClassifyId = jsonObject.getInteger("categoryId");
					Integer specialClassifySort = jsonObject.getInteger("categorySort");
					SpecialClassify specialClassify = specialClassifyDao.get(specialClassifyId);
					if(specialClassify!=null){
						specialClassify.setSort(specialClassifySort);
						specialClassifyDao.update(specialClassify);
					}
				}	
			}
		}
	}

}
