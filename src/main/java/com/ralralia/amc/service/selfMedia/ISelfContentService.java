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
     * Overloaded below. This version takes the category id as a String and returns a page.
     * That one takes it as an Integer plus a title and returns a plain list.
     */
    Pagination listByKeyWordAndContentType(String mycategoryid, Integer cindex, Integer sindex, Integer contenttypeId, Integer freChannelId ,String sign);

    void addSelfContent(SelfContent model);

    void updateSelfContent(SelfContent model);

    void deleteSelfContent(Integer id);

    List<SelfContent> listSelfContentByCode(String sign, Integer freChannelId);

    /**
     * Differs from findContentByMaxSort, which looks up by freChannelId, categoryId and
     * contentType instead of sign and categoryId.
     */
    SelfContent findSelfContentByMaxSort(String sign, Integer categoryId);

    SelfContent findSelfContentById(Integer id);

    Pagination listSelfContentByParam(String type, String title, Integer contentType, String status, Integer cindex, Integer pageSize, Integer freChannelId, String sign, String keyWord, Integer sindex, Integer requestType, Integer pageNo, Integer order);

    /** 手机端APP接口按排序方式查询文章列表 **/
    List<SelfContent> findContentListByOrder(Integer freChannelId, String sign, Integer limit, Integer order);

    /**
     * All ids are passed together in a single String.
     */
    void deleteSelfContentByIds(String ids);

    /**
     * id and freChannelId are Strings here, while most other methods take the channel id as an
     * Integer.
     */
    void updateByContentId(String id, String freChannelId, String contentType, String sign, Integer contentId, Integer status);

    SelfContent findContentByChannelIdAndContentIdAndContentType(Integer freChannelId, Integer contentId, Integer contentType);

    //查询最大的sort
    SelfContent findContentByMaxSort(Integer freChannelId, Integer categoryId, int contentType);

    void updateAllSortAddOne(Integer freChannelId, Integer categoryId);

    /**
     * categoryId is a String here, unlike the Integer categoryId used elsewhere in this interface.
     */
    void deleteSelfContentByCategoryId(Integer freChannelId, String categoryId);

    List<SelfContent> listByKeyWordAndContentType(String sign, Integer mycategoryid, Integer freChannelId, Integer contenttypeId, String title);

    List<SelfContent> listByMaterialidAndContentType(int contentId, int contentType);

    JSONObject contructModelJson(SelfContent selfContent);

    Pagination listSelfContentByNodeCode(String sign, Integer layoutFreChannelId, Integer freChannelId);

    void scanGrabWechatArticle();

    String pushSelfMediaContentByMemberId(SelfContent selfContent, String title, String appId, String appSecret, String appcode);

    //查看该频道下是否有栏目包含有新闻文章
    Integer countFreChannelSelfContent(String sign, Integer contentType);

    /**
     * Returns a raw List, so the element type is not fixed by this signature.
     */
    List findSelfContentByFreChannelId(String sign, Integer mediaId, Integer contentType, Integer limit);

    Pagination findFreChannelSelfContentPage(String sign, Integer contentType, Integer pageNo, Integer pageSize, List<Integer> freChannelIds);

    Pagination listReCommendFreChannelIdsSelfContentByNodeCode(String sign, Integer pageNo, Integer pageSize);

    Pagination findFreChannelSelfContentPageByParam(String sign,String keyWord, Integer pageNo, Integer pageSize);

    /**
     * 判断栏目下是否推荐过
     * */
    SelfContent findByContentIdAndContentTypeAndPublish(Integer contentId, Integer contentType, Integer freChannelId);

	/**
	 * 根据文章id contentType freChnnelId删除自媒体内容表
	 * */
	public void deleteSelfContentByContentIdTypeAndFreChannel(Integer contentId, Integer contentType, Integer freChannelId);
}
