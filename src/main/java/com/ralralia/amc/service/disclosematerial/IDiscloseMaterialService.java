package com.ralralia.amc.service.disclosematerial;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;

import java.util.Date;

public interface IDiscloseMaterialService {


	void addDiscloseMaterial(DiscloseMaterial discloseMaterial);

	void updateDiscloseMaterial(DiscloseMaterial discloseMaterial);

	void deleteDiscloseMaterial(DiscloseMaterial discloseMaterial);

	void deleteDiscloseMaterial(Integer id);

	DiscloseMaterial findById(Integer id);

	
	/**
	 * 分页查询文章
	 * @param keywords
	 * @param channelId
	 * @param categoryId
	 * @param source
	 * @param status
	 * @param wapStatus
	 * @param appStatus
	 * @param sortType
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortOrder
	 * @param isTop
	 * @param isStick
	 * @return Pagination    
	 */
	Pagination listDiscloseMaterial(String keywords, Integer channelId,
			Integer categoryId, String source, Integer status,
			Integer wapStatus, Integer appStatus, Integer sortType,
			Date startDate, Date endDate, Integer pageNo, Integer pageSize,Integer sortOrder,Integer isTop,Integer isStick);
	
	/**
	 * 按是否置顶排序，查询文章
	 * @param channelId
	 * @param count
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @return Pagination    
	 */
	Pagination listOrderByTopCount(Integer channelId,Integer count,Date startDate,Date endDate,Integer pageNo, Integer pageSize);
	
	/**
	 * 移出文章置顶状态
	 * @param id
	 */
	void moveDownStickStatus(Integer id);
	
	/**
	 * 置顶文章
	 * @param id
	 * @param channelId
	 */
	void moveUpStickStatus(Integer id,Integer channelId);

	
	/**
	 * 增加评论数
	 * @param id
	 */
	void incrementComment(Integer id);
	
	/**
	 * 根据ID查询文章信息
	 * @param id
	 * @param section
	 * @param imgUrl
	 * @return String    
	 */
	String getDiscloseMaterialInfo(Integer id,Integer section,String imgUrl);
	
	/**
	 * 查询已发布文章
	 * @param channelId
	 * @param pageNo
	 * @param pageSize
	 * @return JSONObject    
	 */
	JSONObject   listDiscloseMaterialByPublish(Integer channelId, Integer pageNo, Integer pageSize);
}
