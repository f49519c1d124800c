/*
 * Service contract for self-media content, covering edits, deletions, paged and limited listings
 * and sort handling, keyed mostly by node code, channel id (freChannelId) and category id. Paged
 * queries return Pagination while the others return lists or single SelfContent objects, and
 * contructModelJson returns a fastjson JSONObject.
 */
package com.ralralia.amc.service.selfMedia;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.selfMedia.SelfContent;

import java.util.List;

/**
 * 自媒体内容Service
 * */
public interface ISelfContentService {

    /**
     * Overloaded below. This version is paged by pageNo and pageSize and returns a page.
     * That one takes a limit and returns a plain list.
     */
    Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize, Integer contentId ,String nodeCode);

    void addSelfContent(SelfContent model);

    void updateSelfContent(SelfContent model);

    void deleteSelfContent(Integer id);

    List<SelfContent> listSelfContentByCode(String nodeCode, Integer categoryId);

    /**
     * Differs from findContentByMaxSort, which looks up by freChannelId, categoryId and
     * flag instead of nodeCode and freChannelId.
     */
    SelfContent findSelfContentByMaxSort(String nodeCode, Integer freChannelId);

    SelfContent findSelfContentById(Integer id);

    /**
     * freChannelId is a String here, while most other methods take it as an Integer; paging uses
     * currentPage rather than pageNo.
     */
    Pagination listSelfContentByParam(String nodeCode, String freChannelId, Integer categoryId, String searchText, Integer serchTitleType, Integer serchKeywordType, Integer publishType, String startDate, String endDate, Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType);

    /** 手机端APP接口按排序方式查询文章列表 **/
    List<SelfContent> findContentListByOrder(Integer freChannelId, String nodeCode, Integer orderFlag, Integer categoryId);

    /**
     * The ids arrive as one String, not a list, and the separator is left to the implementation.
     */
    void deleteSelfContentByIds(String ids);

    /**
     * Works by contentId and contentType, not by the SelfContent object that updateSelfContent
     * takes.
     */
    void updateByContentId(String title, String subtitle, String keyWord, String tags, Integer contentId, Integer contentType);

    SelfContent findContentByChannelIdAndContentIdAndContentType(Integer categoryId, Integer contentId, Integer contentType);

    //查询最大的sort
    SelfContent findContentByMaxSort(Integer freChannelId, Integer categoryId, int flag);

    /**
     * Takes no sort position, only the channel and category pair the change applies to.
     */
    void updateAllSortAddOne(Integer freChannelId, Integer categoryId);

    void deleteSelfContentByCategoryId(Integer categoryId, String nodeCode);

    List<SelfContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String nodeCode);

    List<SelfContent> listByMaterialidAndContentType(int materialid, int contentType);

    JSONObject contructModelJson(SelfContent selfContent);

    Pagination listSelfContentByNodeCode(String nodeCode, Integer pageNo, Integer pageSize);

    void scanGrabWechatArticle();

    /**
     * Returns a String rather than a model; key and secret are passed with each call.
     */
    String pushSelfMediaContentByMemberId(SelfContent selfContent, String title, String subTitle, String key, String secret);

    //查看该频道下是否有栏目包含有新闻文章
    Integer countFreChannelSelfContent(String nodeCode, Integer freChannelId);

    /**
     * Raw List return, so the element type is not fixed by this signature. pageSize comes before
     * pageNo here, unlike listSelfContentByNodeCode.
     */
    List findSelfContentByFreChannelId(String nodeCode, Integer freChannelId, Integer pageSize, Integer pageNo);

    Pagination findFreChannelSelfContentPage(String nodeCode, Integer freChannelId, Integer pageNo, Integer pageSize, List<Integer> cateIds);

    Pagination listReCommendFreChannelIdsSelfContentByNodeCode(String nodeCode, Integer pageNo, Integer pageSize);

    Pagination findFreChannelSelfContentPageByParam(String keyWords,String nodeCode, Integer pageNo, Integer pageSize);

    /**
     * 判断栏目下是否推荐过
     * */
    SelfContent findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType, Integer appPublishStatus);

	/**
	 * 根据文章id contentType freChnnelId删除自媒体内容表
	 * */
	public void deleteSelfContentByContentIdTypeAndFreChannel(Integer contentId, Integer contentType, Integer freChannelId);
}
