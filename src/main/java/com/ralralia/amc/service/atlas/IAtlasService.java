/*
 * Declares the atlas service: basic CRUD, saving an atlas together with its classification
 * content, filtered paged listing with a matching count, conversion of atlases to fastjson objects
 * and arrays, bulk delete by an id string, a comment counter, and lookups by node user and date
 * range or by keyword.
 */
package com.ralralia.amc.service.atlas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.special.ContentClassifyContent;

import java.util.List;

/**
 * The count takes the list's filters, without paging or sorting.
 */
public interface IAtlasService {

    public Atlas getById(Integer id);

    public void saveModel(Atlas atlas);

    public void updateModel(Atlas atlas);

    public void deleteById(Integer id);

    public void deleteByModel(Atlas atlas);

    /**
     * Takes a ContentClassifyContent alongside the atlas, unlike saveModel, which takes the atlas
     * alone.
     */
    void saveAtlas(Atlas atlas, ContentClassifyContent content);

    /**
     * 根据条件查询图集
     */
    List<Atlas> listAtlasByParameters(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, String code, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate);


    /**
     * 根据条件查询图集记录总数
     */
    Integer countAtlasByParameters(String code, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate);

    /**
     * 由图集对象列表构造JSONArray对象
     */
    JSONArray constructJsonArrayByAtlasList(List<Atlas> list);

    /**
     * 由图集对象构造JSONObject对象
     */
    JSONObject constructJsonObjectByAtlasModel(Atlas atlas);

    /**
     * 构造图集包含图集图片的JSON对象,用于显示在图集列表
     */
    JSONObject constructListJsonObjectByAtlasModel(Atlas atlas);

    void deleteAtlasByIds(String ids);

    void incrementComment(Integer atlasId);

    /**
     * Dates are passed as strings here, as in the search and count methods.
     */
    List<Atlas> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String startDate, String endDate);

    /**
     * 根据图集关键词检索图集
     * @param keyword
     * @return List<Atlas>
     */
    List<Atlas> listByKeyword(String keyword, String nodeCode);

    /**
     * Returns a JSONObject rather than an Atlas, unlike getById.
     */
    JSONObject getAtlasById(Integer atlasId);
}
