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
	 * @param memberId
	 * @param nickName
	 * @param source
	 * @param status
	 * @param publishStatus
	 * @param stickStatus
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @param sortType
	 * @param sortOrder
	 * @param type
	 * @return Pagination    
	 */
	Pagination listDiscloseMaterial(String keywords, Integer channelId,
			Integer memberId, String nickName, Integer source,
			Integer status, Integer publishStatus, Integer stickStatus,
			Date startDate, Date endDate, Integer pageNo, Integer pageSize,Integer sortType,Integer sortOrder,Integer type);
	
	/**
	 * 按是否置顶排序，查询文章
	 * @param channelId
	 * @param type
	 * @param startDate
	 * @param endDate
	 * @param pageNo
	 * @param pageSize
	 * @return Pagination    
	 */
	Pagination listOrderByTopCount(Integer channelId,Integer type,Date startDate,Date endDate,Integer pageNo, Integer pageSize);
	
	/**
	 * 移出文章置顶状态
	 * @param id
	 */
	void moveDownStickStatus(Integer id);
	
	/**
	 * 置顶文章
	 * @param id
	 * @param sort
	 */
	void moveUpStickStatus(Integer id,Integer sort);

	
	/**
	 * 增加评论数
	 * @param id
	 */
	void incrementComment(Integer id);
	
	/**
	 * 根据ID查询文章信息
	 * @param id
	 * @param usePic
	 * @param callBack
	 * @return String    
	 */
	String getDiscloseMaterialInfo(Integer id,Integer usePic,String callBack);
	
	/**
	 * 查询已发布文章
	 * @param order
	 * @param pageNo
	 * @param pageSize
	 * @return JSONObject    
	 */
	JSONObject   listDiscloseMaterialByPublish(Integer order, Integer pageNo, Integer pageSize);
}
