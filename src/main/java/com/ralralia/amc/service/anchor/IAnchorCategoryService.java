package com.ralralia.amc.service.anchor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.AnchorCategory;

import java.util.List;

/**
 * Contract as the AnchorCategoryService implementation keeps it: deleteById and deleteByModel
 * remove a category only when no anchor is found for it under the given code, and otherwise return
 * without any signal. deleteAnchorCategoryByIds takes no code and does no such lookup.
 */
public interface IAnchorCategoryService {

    /**
     * 根据ID得到对应的anchorCategory实体
     * 
     * @param id
     * @return
     */
    public AnchorCategory getById(Integer id);

    /**
     * 保存一个anchorCategory实体
     * 
     * @param anchorCategory
     */
    public void saveModel(AnchorCategory anchorCategory);

    /**
     * 更新一个anchorCategory实体
     * 
     * @param anchorCategory
     */
    public void updateModel(AnchorCategory anchorCategory);

    /**
     * 根据ID删除对应的anchorCategory实体
     * 
     * @param id
     * @param code
     */
    public void deleteById(Integer id, String code);

    /**
     * 删除一个anchorCategory实体
     * 
     * @param anchorCategory
     * @param code
     */
    public void deleteByModel(AnchorCategory anchorCategory, String code);

    /**
     * 构造JSON的Array
     * 
     * @param anchorCategory
     * @return
     */
    public JSONArray constructJsonArray(List<AnchorCategory> anchorCategory);

    /**
     * 批量删除锚点目录
     * 
     * @param ids
     */
    public void deleteAnchorCategoryByIds(String ids);

    /**
     * 构造一个JSON的实体对象
     * 
     * @param anchorCategory
     * @return
     */
    public JSONObject constructJsonObject(AnchorCategory anchorCategory);

    /**
     * 返回所有的anchorCategory实体
     * 
     * @param code
     * @return
     */
    public List<AnchorCategory> findAllList(String code);

}
