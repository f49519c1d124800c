package com.ralralia.amc.service.imagetext;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.imagetext.ImageText;

import java.util.List;

/**
 * Implementations print and swallow exceptions in add, update, delete and findById, so a caller
 * learns of a failure only through a null result, where one is returned.
 */
public interface IImageTextService {
	void addImageText(ImageText imageText);
	void updateImageText(ImageText imageText);
	/**
	 * Applies a JSON edit to an existing record and returns it, or returns null when the id is
	 * unknown or any step throws.
	 */
	ImageText updateImageText(String jsonData);
	void deleteImageText(int id);
	void deleteImageText(ImageText imageText);
	ImageText findById(int id);
	/**
	 * 分页查询图文资讯列表
	 * @param code
	 * @param keywords
	 * @param searchTitle			是否模糊搜索标题
	 * @param searchKeywords		是否模糊搜索关键词
	 * @param searchIntroduction	是否模糊搜索内容简介
	 * @param searchSource			是否模糊搜索来源
	 * @param searchEditor			是否模糊搜索编辑
	 * @param tags
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType				排序类型
	 * @param sortOrder				排序顺序
	 * @return
	 */
	Pagination listImageText(String code,String keywords,Integer searchTitle,Integer searchKeywords,Integer searchIntroduction,Integer searchSource,Integer searchEditor, String tags,String startDate,String endDate,Integer pageNo,Integer pageSize,Integer sortType,Integer sortOrder);
	
	void incrementComment(Integer id);
	
	/**
	 * 根据节点用户和活动批次的开始时间与结束时间查询原始化文章
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	public List<ImageText> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);
	
	public List<ImageText> listByKeyword(String keyWord, String nodeCode);


	ImageText findMaxByIdAndArticleUid();
	
	/**
	 * 根据频道ID和文章UID获取记录
	 * @param frechannelId
	 * @param articleUid
	 * @return
	 */
	ImageText findImageTextByFreChannelIdAndArticleUid(Integer frechannelId,String articleUid);
	
	
	/**
	 * 根据原始信息ID和文章类型查找图文信息
	 * @param originalId
	 * @param thirdType
	 * @return
	 */
	ImageText findByOriginalId(Integer originalId , Integer thirdType);
	
	/**
	 * Returns {suc, message, data}: suc is 0 and data is the string "{}" when no record is found,
	 * otherwise suc is 1.
	 */
	JSONObject buildImageText(Integer id);
	
	public Pagination listBaiduAipImageTextLst(Integer channelId,Integer appPublishStatus, Integer pageNo, Integer pageSize, String nodeCode);

}
