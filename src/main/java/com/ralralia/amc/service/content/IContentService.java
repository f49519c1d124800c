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
     * Overload of updateContent with an extra primitive int publish argument.
     */
    public void updateContent(Content content, int publish);

    public void updateSyncProperty(String clientCode, String title,
                                   String subtitle, String url, int categoryType, int type, String author,
                                   String source, String imgUrl, String cateId);

    /**
     * Deletion comes in three forms: by id, by entity (deteleContent), and by id plus content
     * type.
     */
    public void deleteContent(int contentId);

    public void deteleContent(Content c);

    public void deleteByContentIdAndContentType(int contentId, int contentType);

    public Content findContentById(int contentId);

    /**
     * page, pageSize, top and hot are primitive int; passing a null Integer throws
     * NullPointerException on unboxing.
     */
    public Pagination listContent(String nodeCode, Integer channelId, String keywords, Integer search,
                                  Integer categoryType, Integer status, Integer sortBy, String status1, String typeRadios,
                                  int page, int pageSize, int top, int hot, Integer nodeId);

	public Pagination listPublishContent(String nodeCode, Integer cateId, Integer sortBy, Integer search, Integer type, String channelName, Integer startitems, Integer hot, String sortEnd, String status, int pageNo,
			int pageSize, int top);

	public List<Content> listByMaterialidAndContenntType(int newsId, int listNumber);

	public List<Content> listContentBySort(Integer cateId, Integer sortBy);

	public Content findContentByMaxSort(String nodeCode, int cateId);

	public Pagination searchContent(String keywords, String createTime, Integer creator, Integer categoryType, Integer check);
	
	/**
	 * Overloaded by listByKeyWordAndContentType further down, which returns a Pagination. The two
	 * differ only in parameter count and types, so a mistyped argument can select the wrong one.
	 */
	public List<Content> listByKeyWordAndContentType(String keywords, Integer listNumber,Integer search, Integer startitems,String test);

	public List<Content> listContentsByChannelId(List<Integer> cateIds, Integer pageSize, Integer pageNo, Integer categoryType, String channelName, Integer startitems,
			Integer type);
	
	public Integer totalContentsByChannelId(List<Integer> cateIds,Integer listNumber,String statField1,Integer searchStatus);

	/**
	 * Separate from totalContentsByChannelId; the filter parameters differ in both number and
	 * type.
	 */
	public Integer totalContentsByChannelId2(List<Integer> cateIds, Integer search, String top, Integer hot,Integer categoryType,String keywords,String publishNum);

	public Content findContentByChannelIdAndContentIdAndContentType(Integer newsinfoId,Integer cateId,Integer isHexie);

	public void autoPublishContent();

	public List<Content> listContentOfDiscovery(String clientCode,int size);

	/**
	 * Mixes a Date filter with pageNo/pageSize paging.
	 */
	public Pagination listContentsByPublishTime(Integer cateId, Integer listNumber, Date publishTime, Integer pageNo,Integer pageSize);
	public List<Content> listContentByTime(int pageSize);

	public void updateContentSort(Integer id, Integer sort);
	
    /**
     * Same signature as IChannelRollContentService.moveDownSort, so the same arguments fit both.
     */
    public int moveDownSort(Integer channelId, Integer fromSort, Integer toSort);
    
    public int moveUpSort(Integer channelId,Integer fromSort, Integer toSort);
        
    public void moveOneUpSort(Integer channelId, Integer maxSort);

	public int countAllContent(Integer cateId);

	public Pagination listContentBycondition(String clientCode, List<Object> result, String keywords, Integer channelId,
			Integer listNumber,Integer search, Integer pageNo, Integer pageSize, Integer search2, String typeRadios,String cateAdminId,String status);

	public Content findByContentIdAndContentTypeAndPublish(Integer newsId,Integer contentType, Integer publish);

	public List<Content> findContentByContentIdAndContentType(Integer contentId, Integer contentType);

	public Integer totalCountByChannelId(Integer channelId, Integer type, Date currentDate);

	public List<Content> findNewContentsByChannelIdAndDays(Integer newsinfoId, Integer days, Date date);
    
	/**
	 * Returns nothing; any result is applied to the passed objects.
	 */
	public void setColumName(Channel cate,Content newsinfo,Integer status, Integer top);

	public Content findByInfoid(Long infoid);
	
	public List<Content> findListContributionsByTime(Integer infoid,Integer cateOptype,String searchStart,String searchEnd);
	
	public List<Content> findListByStickStatus(Integer id,Integer isTopCount,Integer sortDate);
	
	public Content autoAddContent(String clientCode,Integer creator,Integer authorId,Integer categoryType,Integer status,String title,  String remark,  String source, String typeRadios, 
			 String url,  String cate, String closeTime,String isfreecomment);
	public List<Content> getGlobalRecommendation(Integer listNumber,String clientCode, List<Integer> cateIds, Integer categoryType, Integer status, Integer top,	String bottom, Integer hot,Integer startitems);
	public List<Content> getGlobalRecommendationInit(String clientCode, Integer pageNo, String parameter,	List<Integer> newscates, Integer type, Integer accessType, Integer encrypt, String search, Integer limit,Integer size);
	public Integer totalGlobalRecommendation(Integer listNumber,String clientCode, List<Integer> cateId, Integer isVideoNews, String isSpecial,Integer isSid);
	public Integer totalGlobalRecommendationInit(String clientCode, Integer listNumber, String isContest,List<Integer> cateId, Integer isImage, String isEnd,	Integer searchEnd);
	public Pagination recommendList(String nodeCode, Integer channelId, String isSpecial, Integer isVideoNews, Integer creator, Integer categoryType, Integer status, String startTime, String endTime, int top,
			int currentPage, int search, int size, Integer hot);
	public String pushLocalChannelContentBydeviceIds(Content newsinfo,String nodeCode, String bookSourceId, String bookId, String bookName);
	public JSONObject getContentJSON(Content content, Member member, Channel channel);
	/**
	 * Takes the same arguments as getContentJSON.
	 */
	public JSONObject getContentJSON2(Content content, Member member, Channel channel);
	public JSONObject buildContentJsonList(String nodeCode, Integer sort,String search, Integer status, Integer showMax, Integer pageSize, Integer sortBy, String status1, String typeRadios, Integer istop, Integer isHot,
			Integer identity, Integer currentPage, Integer vtag, Member user);
	/**
	 * The getGlobalRecommendations* and get*ContentById methods return Strings, not JSON objects.
	 */
	public String getGlobalRecommendationsInit(String clientCode, Integer type, String accessType,	Integer encrypt, Integer limit, Integer listNumber, Integer specialKeyType, String search);
	public String getGlobalRecommendations(Integer status,String clientCode, Integer cateId, Integer listNumber,Integer categoryType, Integer top, String parameter);
	public String getGlobalRecommendationsByEs(Integer status, String clientCode, Integer cateId, Integer listNumber, Integer categoryType, Integer top, String search);
	public String getImageTextContentById(Integer categoryType,	Integer listNumber, Integer isTop, Integer identity, Integer channelId, Integer bottom,String clientCode, String accessType,	
			String search);
	public String getAtlasContentById(Integer categoryType, Integer listNumber, Integer channelId,
			String clientCode,String accessType,String newsinfoId,Integer encrypt);
	public String getVideoContentById(Integer categoryType, Integer listNumber, Integer channelId,
			String clientCode,String specialVideoNews,String newsinfoId,Integer isTop);
	public String getSpecialContentById(Integer categoryType, Integer listNumber, Integer channelId,
			String clientCode,String accessType,String newsinfoId);
	public List<Content> selectContentLstByContentIdAndConentTypeAndCode(Integer contentType,Integer categoryType,Integer channelId,String nodeCode,Integer status);

	public List<Content> selectContentSpecialClassify2(String clientCode, String specialId);

	public List<Content> selectContentListByContentIdAndContentType(Integer contentId, Integer contentType);
	
	/**
	 * Both Elasticsearch methods return an Integer rather than throwing a checked exception.
	 */
	public Integer saveOrUpdateToElastic(Content news);
	public Integer deleteFormElastic(Content news);

    public Pagination findAllContentByHomeChannel(Integer parent_id, Integer pageNo, Integer channelid);

    public Pagination findAllContentByOrdinaryChannel(Integer channelid, Integer pageNo, Integer pageSize);

    public Pagination findVideoPageByTypeAndChannelId(Integer channelId, Integer type, Integer len, Integer pageSize, String status, Integer canlearnId,Integer accessType,Integer isTop);
	public Pagination findLiveListByChannelIdAndContentType(Integer channelId, Integer type, Integer len, Integer pageSize, String status, Integer canlearnId);
	public Pagination findPreviewLiveListByChannelId(Integer channelId, Integer type, Integer len, Integer pageSize, String status, Integer canlearnId);

	/**
	 * Returns a Pagination; the overload above with the same name returns a List.
	 */
	public Pagination listByKeyWordAndContentType(String keyword, Integer offset, Integer pageSize, Integer userid, Integer type, String nodeCode);
	public Pagination findImageTextListByChannelId(Integer parent_id, Integer pageSize, Integer limit, Integer offset, Integer user, String status);

	/**
	 * 设置相关稿件
	 * @param channelId 该频道
	 * @param status
	 * @param offset
	 * @param limit
	 * @return
	 */
	public Pagination findManuscriptByRecommendStatus(Integer channelId,Integer status,Integer offset,Integer limit);

	public JSONObject contentModelJson(Content content);
	
	/**
	 * One-argument overload of listContentBySort.
	 */
	public List<Content> listContentBySort(Integer channelId);

	/**
	 * Declared without public; interface methods are public regardless.
	 */
	Pagination findContentPageByStatus(Integer channelId, Integer order, Integer limit, Integer offset, Integer status,
			String keywords, List<Object> result);
	
	public Content getTopRollTypeSpecialContentByChannelId(Integer channelId, Integer type, Integer offset, Integer limit,
			String playchannel, Integer recordstatus,Integer recordId);

	public JSONArray randomRelateContents(JSONArray jsonArray, Integer size);
	
	/**
	 * Returns a Pagination even though it deletes.
	 */
	public Pagination deletContentsByCondition(Integer nodeId);
	

}
