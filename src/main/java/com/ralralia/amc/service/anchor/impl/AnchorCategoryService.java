/*
 * Spring-managed, transactional service that stores and reads anchor categories through
 * AnchorCategoryDao and turns them into fastjson objects. Single deletes first ask IAnchorService
 * for anchors in that category under the given code, and delete only when none are found. Batch
 * delete parses a comma-separated id string and skips that check. JSON building adds a picture URL
 * fetched from IPictureService for each category.
 */
package com.ralralia.amc.service.anchor.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.anchor.AnchorCategoryDao;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.model.anchor.AnchorCategory;
import com.ralralia.amc.service.anchor.IAnchorCategoryService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnchorCategoryService implements IAnchorCategoryService {

    @Resource
    private AnchorCategoryDao anchorCategoryDao;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IPictureContentService pictureContentService;
    @Resource
    private IAnchorService anchorService;

    @Override
    public AnchorCategory getById(Integer id) {
        return anchorCategoryDao.getAnchorCategory(id);
    }

    @Override
    public void saveModel(AnchorCategory anchorCategory) {

        anchorCategoryDao.save(anchorCategory);

    }

    @Override
    public void updateModel(AnchorCategory anchorCategory) {

        anchorCategoryDao.update(anchorCategory);

    }

    @Override
    public void deleteById(Integer id, String code) {

        // If the category still has anchors, the call returns without deleting and without raising
        // an error, so callers cannot tell a skipped delete from a done one.
        List<Anchor> anchors = anchorService.findAnchorsByCategoryId(id, code);
        if (anchors == null || anchors.size() == 0) {
            anchorCategoryDao.delete(id);
        }
    }

    @Override
    public void deleteByModel(AnchorCategory anchorCategory, String code) {

        // A null anchorCategory throws NullPointerException here, before any lookup.
        List<Anchor> anchors = anchorService.findAnchorsByCategoryId(anchorCategory.getId(), code);

        if (anchors == null || anchors.size() == 0) {
            anchorCategoryDao.delete(anchorCategory);
        }

    }

    @Override
    public void deleteAnchorCategoryByIds(String ids) {
        // For example "3,7" deletes id 3 then id 7. A blank or non-numeric piece makes parseInt
        // throw NumberFormatException, and with the class-level @Transactional that runtime
        // exception rolls back deletes already issued in this call.
        String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            anchorCategoryDao.delete(Integer.valueOf(Integer.parseInt(idsStr[i])));
        }
    }

    @Override
    public JSONArray constructJsonArray(List<AnchorCategory> anchorCategory) {
        JSONArray jsonArray = new JSONArray();
        // An empty list yields an empty array and a null list throws. Each element costs one
        // picture lookup inside constructJsonObject.
        for (AnchorCategory model : anchorCategory) {
            JSONObject jsonObject = constructJsonObject(model);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public JSONObject constructJsonObject(AnchorCategory anchorCategory) {
        JSONObject modelJson = new JSONObject();
        modelJson.put("id", anchorCategory.getId());
        // The JSON keys createdTime and modifiedTime differ from the getter names, so clients
        // depend on these keys rather than on the model.
        modelJson.put("createdTime", DateUtil.dateToStr(anchorCategory.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
        modelJson.put("modifiedTime", DateUtil.dateToStr(anchorCategory.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
        modelJson.put("categoryName", anchorCategory.getCategoryName());
        modelJson.put("parentId", anchorCategory.getParentId());
        modelJson.put("pictureId", anchorCategory.getPictureId());
        String pictureUrl = pictureService.getPicUrlById(anchorCategory.getPictureId());
        modelJson.put("pictureUrl", pictureUrl);
        modelJson.put("code", anchorCategory.getCode());
        return modelJson;
    }

    @Override
    public List<AnchorCategory> findAllList(String code) {

        return anchorCategoryDao.findAllList(code);
    }

}
