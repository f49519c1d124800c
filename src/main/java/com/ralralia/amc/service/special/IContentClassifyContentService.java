package com.ralralia.amc.service.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;

import java.util.Date;
import java.util.List;

/**
 * Service contract for the content entries of a classify. Implementations are not shown here, so
 * these notes only cover what the signatures themselves fix.
 */
public interface IContentClassifyContentService {

	/**
	 * Returns a Pagination. The overload that takes a sort-condition string returns a plain List
	 * instead.
	 */
	Pagination listByKeyWordAndContentType(String keyWord, Integer specialId, Integer aa, Integer contentType,
			Integer pageNo, String image_pages_path);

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
	void resetTopOrRecommendContentSort(Integer specialId, Integer type, String data, Integer pageNo);

	// 获取置顶或推荐到首页内容顺序
	JSONArray getTopOrRecommendListContentByClassifyContentId(Integer specialId, Integer classifyId, Integer pageNo);

	// 根据条件查询内容列表
	List<ContentClassifyContent> listContentClassifyContentsByParameters(Integer specialIdInteger,
			Integer classifyId, Integer contentType, Integer isTop, String classifyContentIds, Integer status,
			String sorts, Integer sortType, Integer pageNo, Integer pageSize, Integer specialClassifyId,
			String sort, String title, Integer isAll);

	List<ContentClassifyContent> listContentClassifyContentsByCms(Integer classifyContentId, Integer idd,
			String instructClassifyIds, Integer specialClassifyId, Integer specialId, Integer isAll, Integer isTop);

	// 根据条件获取内容列表数量
	Integer countcontentClassifyContentsByParameters(String classifyContentIds, Integer contentType, String sorts,
			Integer isTop, Integer status, Integer specialClassifyId, Integer isRecommend, String sort,
			String title, Integer classifyId);

	ContentClassifyContent constructModel(JSONObject jsonObject, Integer loginUserId, ContentClassify contentClassify,
			Special special, Integer status);

	void deleteContentClassifyContentsByIds(String classifyContentIds);

	/**
	 * Same signature as constructJsonArrayByList2; the two are separate entry points with
	 * identical inputs.
	 */
	JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContentList, JSONObject jsonObject,
			String sql);

	JSONArray constructJsonArrayByList2(List<ContentClassifyContent> contentClassifyContentList, JSONObject jsonObject,
			String sql);

	JSONObject constructJsonByModel(ContentClassifyContent contentClassifyContent);

	public List<ContentClassifyContent> findContentByContentClassifyId(Integer idd, Integer status);

	/**
	 * typeId is a primitive int, so a null Integer argument fails with NullPointerException when
	 * it is unboxed at the call site.
	 */
	void updateByContentId(String stringValue, String classifyStatuses, Integer classifyIds, int typeId,
			String link, String mcName, String mcPhone, String mark);

	/**
	 * Reports its outcome as a boolean instead of throwing, and the IDs arrive as strings.
	 */
	public boolean copyContents(String idd, String copyToClassifyId, String update);

	void recommendOrTopContents(String ids, Integer categoryId, int isTop);

	/**
	 * contentType is a primitive int, so a null Integer argument throws NullPointerException at
	 * the call.
	 */
	void deleteByContentIdAndContentType(Integer contentId, int contentType);

	List<ContentClassifyContent> listByKeyWordAndContentType(String keyWord, Integer idd, Integer classifyId,
			Integer contentType, String sortNoCondition);

	/**
	 * category is a primitive int, while the other parameters are Integers and may be null.
	 */
	ContentClassifyContent findContentByContentClassifyIdAndContentIdAndContentType(int category, Integer contentId,
			Integer contentType, Integer status);

	void publishContentByPublishTime(); // 判断时间如果到达内容发布时间时将状态改为发布中

	void updateDrawRaffleIdToNull(Integer raffleId);

	Pagination listContentsByPublishTime(Integer status, Integer classifyId, Date time, Integer pageNo, Integer pageSize);

	public int countAllContent(Integer contentId, Integer typeId);

	void updateContentSort(Integer ids, Integer categoryId, Integer sorts);

	/**
	 * Returns an int result rather than void, unlike updateContentSort and moveOneUpSort.
	 */
	int moveDownSort(Integer categoryId, Integer sort, Integer pageNo, Integer id);

	int moveUpSort(Integer categoryId, Integer sort, Integer pageNo, Integer id);

	void moveOneUpSort(Integer categoryId, Integer sort, Integer contentClassifyId);

	/**
	 * Both parameters are primitive ints, so null IDs cannot be passed.
	 */
	List<ContentClassifyContent> listByMaterialidAndContentType(int contentId, int contentType);

	Pagination findListByParams(Integer status, Integer classifyId, Integer classifyContentId, Integer pageNo,
			Integer pageSize);

	/**
	 * 用于分类上传内容用于es链表
	 */
	List<ContentClassifyContent> listClassifyToWeb(Integer classifyContentId, Integer status, Integer classifyId,
			Integer contentId, String contentIds, Integer contentType, String sortType, Integer pageNo,
			Integer pageSize, Integer isRecommend, Integer sort, String keyWord, String ids, Integer idd);

	/**
	 * 用于获取节点内容数量用于es链表
	 */
	Integer listClassifyToWeb(String text, Integer classifyContentId, String status, Integer classifyId,
			Integer contentType, Integer isRecommend, Integer i, String keyWord, String ids, Integer iadd);

	JSONObject buildListContentClassifyContents(Integer feileiid, Integer neirongid, Integer id, Integer docType,
			Integer time, String nodeCode, Integer type, Integer size, Integer pageNo, Integer isDesc,
			String userAccount, String nodeCodes, String keyWord, Integer type1, String ids);

	/**
	 * 跟据ids和发布状态获取contentClassifyContent对象
	 */
	List<ContentClassifyContent> selectContentClassifyContentLstByIdsAndPublishStatus(String ids, Integer[] releasestatus,
			Integer userId, Integer idd);

	Integer countNotClassifyCount(Integer idd);

	/**
	 * 添加一条专题节点内容记录添加至es中
	 */
	Integer saveContentClassifyContentToElastic(ContentClassifyContent id);

	/**
	 * Returns a raw List with no element type, so callers must cast each element.
	 */
	List findSpecialContentBySpecialId(Integer parameter, Integer aa, Integer id);
	
	JSONArray getSpecialContentListBySpecialId(Integer basic, String keyWords, Integer timeTsortType, Integer aa1,
			Integer id);

	/**
	 * contentId is a primitive int, while contentType and status may be null.
	 */
	ContentClassifyContent findByContentIdAndContentTypeAndPublish(int contentId, Integer contentType, Integer status);
}
