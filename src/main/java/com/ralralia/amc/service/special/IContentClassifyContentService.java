/*
 * Declares the service contract for content entries filed under content classifies inside
 * specials. It covers fetching and changing entries by id, searching them by keyword, type,
 * classify, publish status and date range, and counting those searches. It also builds JSON output
 * from entries, copies, recommends or tops entries, publishes entries by publish time, reorders
 * them, and pushes one entry to the "es" index. Results come back as plain Lists, Pagination
 * pages, counts or fastjson objects, depending on the method.
 */
package com.ralralia.amc.service.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;

import java.util.Date;
import java.util.List;

public interface IContentClassifyContentService {

	/**
	 * Returns a Pagination. The overload that takes a limit returns a plain List
	 * instead.
	 */
	Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize,
			Integer contentClassifyId, String channelCode);

	/** 根据ID获取内容分类对象 */
	public ContentClassifyContent getById(Integer id);

	/**
	 * 保存内容分类对象
	 * 
	 * @param model
	 */
	public void saveModel(ContentClassifyContent model);

	/**
	 * 修改内容分类对象
	 * 
	 * @param model
	 */
	public void updateModel(ContentClassifyContent model);

	/**
	 * 根据ID删除内容分类对象
	 * 
	 * @param id
	 */
	public void deleteById(Integer id);

	/**
	 * 根据对象删除内容分类对象
	 * 
	 * @param model
	 */
	public void deleteByModel(ContentClassifyContent model);

	// 重置置顶或推荐到首页内容顺序
	void resetTopOrRecommendContentSort(Integer classifyContentId, Integer type, String data, Integer specialId);

	// 获取置顶或推荐到首页内容顺序
	JSONArray getTopOrRecommendListContentByClassifyContentId(Integer classifyContentId, Integer type, Integer specialId);

	// 根据条件查询内容列表
	List<ContentClassifyContent> listContentClassifyContentsByParameters(Integer currentPage,
			Integer pageSize, Integer sortOrder, Integer sortBy, String type, Integer contentClassifyId,
			String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus,
			String beginPublishDate, String endPublishDate, Integer specialId);

	/**
	 * Unlike listContentClassifyContentsByParameters, this takes the type as an Integer and a
	 * separate String code, and has no keyword, sort or date filters.
	 */
	List<ContentClassifyContent> listContentClassifyContentsByCms(Integer currentPage, Integer pageSize,
			String code, Integer type, Integer contentClassifyId, Integer appPublishStatus, Integer specialId);

	// 根据条件获取内容列表数量
	Integer countcontentClassifyContentsByParameters(String type, Integer contentClassifyId, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String beginPublishDate,
			String endPublishDate, Integer specialId);

	/**
	 * Takes the raw JSON payload together with an already-resolved ContentClassify and Special, so
	 * callers have to look those up before calling it.
	 */
	ContentClassifyContent constructModel(JSONObject dataJson, Integer contentId, ContentClassify contentClassify,
			Special special, Integer contentType);

	/**
	 * The ids come in as one String instead of separate Integers; the implementation decides how
	 * the string is split.
	 */
	void deleteContentClassifyContentsByIds(String ids);

	/**
	 * Returns one JSON element for each entry in the list, shaped by templateStyleJson, with
	 * shareURL passed through.
	 */
	JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContentList, JSONObject templateStyleJson,
			String shareURL);

	/**
	 * Has exactly the same parameters as constructJsonArrayByList, so only the method name tells
	 * the two apart at a call site.
	 */
	JSONArray constructJsonArrayByList2(List<ContentClassifyContent> contentClassifyContentList, JSONObject templateStyleJson,
			String shareURL);

	/**
	 * Builds the JSON for a single entry, as opposed to the list builders above.
	 */
	JSONObject constructJsonByModel(ContentClassifyContent contentClassifyContent);

	/**
	 * Takes only a pageSize and no page number.
	 */
	public List<ContentClassifyContent> findContentByContentClassifyId(Integer contentClassifyId, Integer pageSize);

	/**
	 * contentType is a primitive int, so a null Integer argument fails with NullPointerException when
	 * it is unboxed at the call site.
	 */
	void updateByContentId(String title, String keyWords, Integer contentId, int contentType,
			String edit, String reporter, String author, String source);

	/**
	 * Reports its outcome as a boolean rather than by throwing. Both the content ids and the
	 * target category ids are passed as strings.
	 */
	public boolean copyContents(String contentIdsStr, String targetCategoryIdsStr, String nickName);

	/**
	 * operateType is boxed, but recommendOrTopFlag is a primitive int, so a null argument for it
	 * fails when it is unboxed at the call site.
	 */
	void recommendOrTopContents(String idsStr, Integer operateType, int recommendOrTopFlag);

	/**
	 * contentType is a primitive int, unlike the Integer contentType taken by most other methods
	 * here.
	 */
	void deleteByContentIdAndContentType(Integer contentId, int contentType);

	/**
	 * Filters by contentId and nodeCode, and caps the result with a limit instead of paging.
	 */
	List<ContentClassifyContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit,
			Integer contentId, String nodeCode);

	/**
	 * contentId is a primitive int, while the other parameters are Integers and may be null.
	 */
	ContentClassifyContent findContentByContentClassifyIdAndContentIdAndContentType(int contentId, Integer contentType,
			Integer contentClassifyId, Integer specialId);

	void publishContentByPublishTime(); // 判断时间如果到达内容发布时间时将状态改为发布中

	void updateDrawRaffleIdToNull(Integer drawRaffleId);

	/**
	 * Filters by a Date publishTime together with a publishFlag, and returns a Pagination rather
	 * than a List.
	 */
	Pagination listContentsByPublishTime(Integer specialId, Integer publishFlag, Date publishTime, Integer pageNo, Integer pageSize);

	/**
	 * Returns a primitive int, while the other count methods here return Integer.
	 */
	public int countAllContent(Integer contentClassifyId, Integer flag);

	void updateContentSort(Integer contentId, Integer categoryId, Integer flag);

	/**
	 * Takes both the new sort and the originalSort within one contentClassifyId and flag, and
	 * returns an int result.
	 */
	int moveDownSort(Integer sort, Integer originalSort, Integer contentClassifyId, Integer flag);

	int moveUpSort(Integer sort, Integer originalSort, Integer contentClassifyId, Integer flag);

	/**
	 * Scopes the move by channelId and specialId, where moveUpSort and moveDownSort scope it by
	 * contentClassifyId and flag.
	 */
	void moveOneUpSort(Integer originalSort, Integer channelId, Integer specialId);

	/**
	 * Both arguments are primitive ints.
	 */
	List<ContentClassifyContent> listByMaterialidAndContentType(int materialid, int contentType);

	/**
	 * Pages entries by special, classify and app publish status, and returns a Pagination.
	 */
	Pagination findListByParams(Integer specialId, Integer contentClassifyId, Integer appPublishStatus, Integer pageNo,
			Integer pageSize);

	/**
	 * 用于分类上传内容用于es链表
	 */
	List<ContentClassifyContent> listClassifyToWeb(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String code, Integer contentClassifyId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, Integer specialId);

	/**
	 * 用于获取节点内容数量用于es链表
	 */
	Integer listClassifyToWeb(String code, Integer contentClassifyId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, Integer specialId);

	/**
	 * Takes the same filters as listClassifyToWeb, plus site and nodeCode, under categoryId
	 * instead of contentClassifyId. It returns one JSONObject rather than a List.
	 */
	JSONObject buildListContentClassifyContents(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer categoryId, String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus,
			String startDate, String endDate, String site, Integer specialId, String nodeCode);

	/**
	 * 跟据ids和发布状态获取contentClassifyContent对象
	 */
	List<ContentClassifyContent> selectContentClassifyContentLstByIdsAndPublishStatus(String code, Integer[] lst,
			Integer appPublishStatus, Integer specialId);

	/**
	 * Returns a count for the given id as an Integer.
	 */
	Integer countNotClassifyCount(Integer id);

	/**
	 * 添加一条专题节点内容记录添加至es中
	 */
	Integer saveContentClassifyContentToElastic(ContentClassifyContent contentClassifyContent);

	/**
	 * Returns a raw List, so the element type is not fixed by this signature.
	 */
	List findSpecialContentBySpecialId(Integer specialId, Integer pageNo, Integer pageSize);
	
	/**
	 * Like findSpecialContentBySpecialId, but returns a JSONArray and adds shareURL and a
	 * contentId parameter.
	 */
	JSONArray getSpecialContentListBySpecialId(Integer specialId, String shareURL, Integer pageNo, Integer pageSize,
			Integer contentId);

	/**
	 * contentId is a primitive int, while contentType and appPublishStatus may be null.
	 */
	ContentClassifyContent findByContentIdAndContentTypeAndPublish(int contentId, Integer contentType, Integer appPublishStatus);
}
