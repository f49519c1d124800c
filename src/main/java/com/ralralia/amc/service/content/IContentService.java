/*
 * Declares the content operations: create, update, delete and lookup of content, and paged or list
 * queries by node code, channel, keywords, publish state and dates. It also covers sort order
 * changes within a channel, recommendation lists, JSON builders, and per-type detail responses
 * returned as Strings. Paged queries return Pagination. List-and-total pairs such as
 * listContentsByChannelId with totalContentsByChannelId take the same filters minus paging and
 * sort. Methods whose paging parameters are primitive int throw NullPointerException when given a
 * null Integer.
 */
package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;

import java.util.Date;
import java.util.List;

public interface IContentService {
    public void addContent(Content content);

    public void updateContent(Content content);

    /**
     * Overload of updateContent with an extra primitive int publish value.
     */
    public void updateContent(Content content, int publish);

    /**
     * Content is matched by originalId and contentType, both primitive int; the other eight String
     * values are the properties passed in.
     */
    public void updateSyncProperty(String title, String subtitle,
                                   String keyWord, String tags, int originalId, int contentType, String edit,
                                   String reporter, String author, String source);

    public void deleteContent(int contentId);

    /**
     * Spelled deteleContent; it takes the entity, while deleteContent above takes a primitive id.
     */
    public void deteleContent(Content c);

    public void deleteByContentIdAndContentType(int contentId, int contentType);

    public Content findContentById(int contentId);

    /**
     * page, pageSize, sortType and sortOrder are primitive int; passing a null Integer throws
     * NullPointerException on unboxing.
     */
    public Pagination listContent(String nodeCode, Integer channelId, String keywords, Integer searchTitle,
                                  Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate,
                                  int page, int pageSize, int sortType, int sortOrder, Integer contenttype);

	/**
	 * Unlike listContent, pageNo, pageSize and sortOrder are the only primitives here, and there
	 * is no sortType.
	 */
	public Pagination listPublishContent(String nodeCode, Integer channelid, Integer contentType, Integer appPublished, Integer wapPublished, String keywords, Integer searchTitle, Integer searchKeywords, String startDate, String endDate, int pageNo,
			int pageSize, int sortOrder);

	public List<Content> listByMaterialidAndContenntType(int materialid, int contentType);

	public List<Content> listContentBySort(Integer channelid, Integer type);

	public Content findContentByMaxSort(String nodeCode, int sortType);

	/**
	 * Paging here is boxed Integer, unlike listContent.
	 */
	public Pagination searchContent(String nodeCode, String word, Integer channelId, Integer pageNo, Integer pageSize);
	
	/**
	 * Takes a limit where the Pagination-returning overload further down takes pageNo and
	 * pageSize; the two orders otherwise match, with contentId before the node code.
	 */
	public List<Content> listByKeyWordAndContentType(String keywords, Integer contentType,Integer limit, Integer contentId,String code);

	/**
	 * totalContentsByChannelId takes these filters without pageNo, pageSize and sortFlag;
	 * totalContentsByChannelId2 adds contentType and a date range to them.
	 */
	public List<Content> listContentsByChannelId(List<Integer> channelIds, Integer pageNo, Integer pageSize, Integer publishFlag, String nodeCode, Integer recommendFlag,
			Integer sortFlag);
	
	public Integer totalContentsByChannelId(List<Integer> channelIds,Integer publishFlag,String nodeCode,Integer recommendFlag);

	public Integer totalContentsByChannelId2(List<Integer> channelIds, Integer publishFlag, String nodeCode, Integer recommendFlag,Integer contentType,String startDate,String endDate);

	public Content findContentByChannelIdAndContentIdAndContentType(Integer channelId,Integer contentId,Integer contentType);

	public void autoPublishContent();

	public List<Content> listContentOfDiscovery(String nodeCode,int publishType);

	/**
	 * publishTime is a Date, while most other date filters here are Strings.
	 */
	public Pagination listContentsByPublishTime(Integer channelId, Integer publishFlag, Date publishTime, Integer pageNo,Integer pageSize);
	public List<Content> listContentByTime(int categoryId);

	public void updateContentSort(Integer id, Integer categoryId);
	
    /**
     * Same reordering trio as in the channel roll content service: target and original sort for
     * one channel, with int results for the two moves.
     */
    public int moveDownSort(Integer sort, Integer originalSort, Integer channelId);
    
    public int moveUpSort(Integer sort,Integer originalSort, Integer channelId);
        
    public void moveOneUpSort(Integer originalSort, Integer channelId);

	public int countAllContent(Integer channelId);

	/**
	 * channelIdsList is a List of Object and contentTypes is a single String, unlike the Integer
	 * lists used by other queries.
	 */
	public Pagination listContentBycondition(String code, List<Object> channelIdsList, String keywords, Integer searchTitle,
			Integer searchKeywords,Integer wapPublishStatus, Integer appPublishStatus, Integer pageNo, Integer pageSize, String quoteStartDate,String quoteEndDate,String contentTypes);

	public Content findByContentIdAndContentTypeAndPublish(Integer contentId,Integer contentType, Integer appPublishStatus);

	public List<Content> findContentByContentIdAndContentType(Integer contentId, Integer contentType);

	/**
	 * findNewContentsByChannelIdAndDays takes the same three arguments and returns a List of
	 * Content instead of an Integer.
	 */
	public Integer totalCountByChannelId(Integer channelId, Integer appPublishFlag, Date startDate);

	public List<Content> findNewContentsByChannelIdAndDays(Integer channelId, Integer appPublishFlag, Date startDate);
    
	public void setColumName(Channel channel,Content content,Integer targetCategoryId, Integer type);

	/**
	 * infoid is a Long, the only Long key in this interface.
	 */
	public Content findByInfoid(Long infoid);
	
	public List<Content> findListContributionsByTime(Integer contentType,Integer appPublishStatus,String searchStart,String searchEnd);
	
	public List<Content> findListByStickStatus(Integer contentType,Integer appPublishStatus,Integer stickStatus);
	
	/**
	 * Returns a Content; the eight String fields are the same set as in updateSyncProperty but in
	 * a different order, and since all are Strings a swapped argument still compiles.
	 */
	public Content autoAddContent(String code,Integer categoryId,Integer publishStatus,Integer contentId,Integer contentType,String KeyWord,  String subtitle,  String tags, String title, 
			 String edit,  String reporter, String author,String source);
	/**
	 * Each recommendation query has a total method with the same filters minus pageNo, pageSize
	 * and sortFlag; the Init forms add a String beginDate first.
	 */
	public List<Content> getGlobalRecommendation(Integer contentType,String keywords, List<Integer> channelIds, Integer pageNo, Integer pageSize, Integer publishFlag,	String nodeCode, Integer recommendFlag,Integer sortFlag);
	public List<Content> getGlobalRecommendationInit(String beginDate, Integer contentType, String keywords,	List<Integer> channelIds, Integer pageNo, Integer pageSize, Integer publishFlag, String nodeCode, Integer recommendFlag,Integer sortFlag);
	public Integer totalGlobalRecommendation(Integer contentType,String keywords, List<Integer> channelIds, Integer publishFlag, String nodeCode,Integer recommendFlag);
	public Integer totalGlobalRecommendationInit(String beginDate, Integer contentType, String keywords,List<Integer> channelIds, Integer publishFlag, String nodeCode,	Integer recommendFlag);
	/**
	 * Same parameter shape as listContent, with primitive int paging and sorting, but the dates
	 * are named startTime and endTime.
	 */
	public Pagination recommendList(String nodeCode, Integer channelId, String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startTime, String endTime, int pageNo,
			int pageSize, int sortType, int sortOrder, Integer contenttype);
	/**
	 * Returns a String and takes the content, two title strings, and key and secret strings
	 * supplied by the caller.
	 */
	public String pushLocalChannelContentBydeviceIds(Content content,String tit, String subTitle, String key, String secret);
	/**
	 * getContentJSON2 takes the same content, member and channel.
	 */
	public JSONObject getContentJSON(Content content, Member member, Channel channel);
	public JSONObject getContentJSON2(Content content, Member member, Channel channel);
	/**
	 * Takes the filters of listContent as boxed Integers plus a Member, and returns a JSONObject
	 * instead of Pagination.
	 */
	public JSONObject buildContentJsonList(String nodeCode, Integer categoryId,String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, Integer currentPage, Integer pageSize,
			Integer sortType, Integer sortOrder, Integer contentType, Member vipEnterpriseMember);
	/**
	 * These three return a String and take a callback value; the Init form adds a beginDate first.
	 */
	public String getGlobalRecommendationsInit(String beginDate, Integer contentType, String keywords,	Integer column, Integer pageNo, Integer pageSize, Integer focusNum, String callback);
	public String getGlobalRecommendations(Integer contentType,String keywords, Integer column, Integer pageNo,Integer pageSize, Integer focusNo, String callback);
	public String getGlobalRecommendationsByEs(Integer contentType, String keywords, Integer column, Integer pageNo, Integer pageSize, Integer focusNo, String callback);
	public String getImageTextContentById(Integer contentId,	Integer fromFlag, Integer memberId, Integer relatedCount, Integer commentCount, Integer cId,String deviceId, String callback,	
			String site);
	/**
	 * getAtlasContentById takes site before callback, while getVideoContentById takes callback
	 * before site; both are Strings, so passing them in the wrong order compiles.
	 */
	public String getAtlasContentById(Integer contentId, Integer fromFlag, Integer memberId,
			String deviceId,String site,String callback,Integer cId);
	public String getVideoContentById(Integer contentId, Integer fromFlag, Integer memberId,
			String deviceId,String callback,String site,Integer cId);
	public String getSpecialContentById(Integer contentId, Integer memberId, Integer pageSize,
			String site,String deviceId,String callback);
	public List<Content> selectContentLstByContentIdAndConentTypeAndCode(Integer contentId,Integer contentType,Integer columnId,String nodeCode,Integer appPublishStatus);

	public List<Content> selectContentSpecialClassify2(String startDate, String endDate);

	public List<Content> selectContentListByContentIdAndContentType(Integer contentId, Integer contentType);
	
	public Integer saveOrUpdateToElastic(Content news);
	public Integer deleteFromElastic(Content news);

    public Pagination findAllContentByHomeChannel(Integer channelId, Integer pageNo, Integer pageSize);

    public Pagination findAllContentByOrdinaryChannel(Integer channelid, Integer pageNo, Integer pageSize);

    public Pagination findVideoPageByTypeAndChannelId(Integer channelId, Integer pageNo, Integer pageSize, Integer publishFlag, String nodeCode, Integer recommendFlag,Integer sortFlag,Integer type);
	public Pagination findLiveListByChannelIdAndContentType(Integer channelId, Integer liveTab, Integer pageNo, Integer pageSize, String nodeCode, Integer recommendFlag);
	public Pagination findPreviewLiveListByChannelId(Integer channelId, Integer liveState, Integer pageNo, Integer pageSize, String nodeCode, Integer recommendFlag);

	public Pagination listByKeyWordAndContentType(String keyword, Integer contentType, Integer pageNo, Integer pageSize, Integer contentId, String nodeCode);
	public Pagination findImageTextListByChannelId(Integer channelId, Integer appPublishStatus, Integer recommendFlag, Integer pageNo, Integer pageSize, String nodeCode);

	/**
	 * 设置相关稿件
	 * @param pageNo
	 * @param pageSize
	 * @param recommendStatus
	 * @param categoryId
	 * @return
	 */
	public Pagination findManuscriptByRecommendStatus(Integer pageNo,Integer pageSize,Integer recommendStatus,Integer categoryId);

	public JSONObject contentModelJson(Content content);
	
	/**
	 * One-argument overload of listContentBySort, without the type filter.
	 */
	public List<Content> listContentBySort(Integer channelId);

	/**
	 * Declared without public, which interface methods are anyway.
	 */
	Pagination findContentPageByStatus(Integer pageNo, Integer pageSize, Integer isStickOrder, Integer isRecommendOrder, Integer publishStatus,
			String code, List<Object> channelIdsList);
	
	/**
	 * Takes paging and sort arguments but returns a single Content.
	 */
	public Content getTopRollTypeSpecialContentByChannelId(Integer channelId, Integer pageNo, Integer pageSize, Integer publishFlag,
			String nodeCode, Integer recommendFlag,Integer sortFlag);

	public JSONArray randomRelateContents(JSONArray jsonArray, Integer size);
	
	public Pagination deletContentsByCondition(Integer num);
	

}
