/*
 * Declares create, update, delete and lookup operations for publication channels, plus a paged
 * listing.
 */
package com.ralralia.amc.service.disclosematerial;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;

public interface IDiscloseChannelService {

	/**
	 * 添加发布栏目
	 * @param discloseChannel
	 */
	void addDiscloseChannel(DiscloseChannel discloseChannel);
	
	
	/**
	 * 修改发布栏目
	 * @param discloseChannel
	 */
	void updateDiscloseChannel(DiscloseChannel discloseChannel);
	
	
	/**
	 * 删除发布栏目
	 * @param discloseChannel
	 */
	void deleteDiscloseChannel(DiscloseChannel discloseChannel);
	
	void deleteDiscloseChannel(Integer id);
	
	DiscloseChannel findById(Integer id);
	
	/**
	 * Filters by category, publish status, default flag, node code and type, and returns one page
	 * of results chosen by pageNo and pageSize.
	 */
	Pagination listDiscloseChannel(Integer categoryId, 
			Integer publicStatus,Boolean isDefault,String nodeCode, 
			Integer type,Integer pageNo, Integer pageSize);
}
