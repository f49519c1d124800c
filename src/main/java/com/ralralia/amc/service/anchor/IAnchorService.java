package com.ralralia.amc.service.anchor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.anchor.Anchor;

import java.util.List;

/**
 * AnchorCategoryService calls findAnchorsByCategoryId to decide whether a category may be deleted.
 * A null or empty result lets the delete go ahead, so this method must return every anchor of the
 * category under the given code, or categories still in use get removed. isLocked is documented to
 * return 1 for a non-normal lock state and 2 otherwise, not a boolean. Unlike the category
 * service's batch delete, deleteAnchorByIds returns a String.
 */
public interface IAnchorService {

    /**
     * 根据ID得到对应的anchor实体
     * 
     * @param id
     * @return
     */
    public Anchor getById(Integer id);

    /**
     * 保存一个anchor实体
     * 
     * @param anchor
     */
    public void saveModel(Anchor anchor);

    /**
     * 更新一个anchor实体
     * 
     * @param anchor
     */
    public void updateModel(Anchor anchor);

    /**
     * 根据ID删除对应的anchor实体
     * 
     * @param id
     */
    public void deleteById(Integer id);

    /**
     * 删除一个anchor实体
     * 
     * @param anchor
     */
    public void deleteByModel(Anchor anchor);

    /**
     * 构造JSON的Array
     * 
     * @param anchor
     * 
     * @return
     */
    public JSONArray constructJsonArray(List<Anchor> anchor);

    /**
     * 批量删除锚点
     * 
     * @param ids
     * @return str
     */
    public String deleteAnchorByIds(String ids);

    /**
     * 构造一个JSON的实体对象
     * 
     * @param anchor
     * 
     * @return
     */
    public JSONObject constructJsonObject(Anchor anchor);

    /**
     * 根据目录获取anchor
     * 
     * @param id
     * @param code
     * @return
     */
    public List<Anchor> findAnchorsByCategoryId(Integer id, String code);

    /**
     * 
     * 方法用途: 根据json以及anchor构造锚点实体(Web项目管理后台调用).<br>
     * 实现步骤: 构造锚点实体信息，并返回锚点实体<br>
     * 
     * @param dataJSONObject
     * @param anchor
     * @param code
     * @return
     */
    public Anchor constructAnchorByJson(JSONObject dataJSONObject, Anchor anchor, String code);

    /**
     * 根据参数查询锚点
     * 
     * @param categoryId
     * @param currentPage
     * @param pageSize
     * @param sortOrder
     * @param sortType
     * @param code
     * @param anchorName
     * @param startDate
     * @param endDate
     * @return
     */
    public Pagination listAnchorByParameters(
            Integer categoryId,
            Integer currentPage,
            Integer pageSize,
            Integer sortOrder,
            Integer sortType,
            String code,
            String anchorName,
            String startDate,
            String endDate
    );

    /**
     * 
     * 方法用途: 根据查询条件获取锚点详情(H5专属课调用).<br>
     * 实现步骤: <br>
     * 
     * @param account
     * @param password
     * @param nodeCode
     * @param id
     * @return
     */
    public Anchor findAnchorByParam(String account, String password, String nodeCode, Integer id);

    /**
     * 
     * 方法用途: 根据ID验证直播是否是被锁定的(H5专属课调用).<br>
     * 实现步骤: 根据ID取出实体，如果取出的实体的锁定状态不为正常则返回1，否则返回2<br>
     * 
     * @param id
     * @return
     */
    public Integer isLocked(Integer id);

}
