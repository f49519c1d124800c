package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.EnterpriseUserCategory;

import java.util.List;

/**
 * Contract for enterprise user categories. Each method maps one to one onto a single DAO call in
 * the implementation, inside one transaction per call.
 */
public interface IEnterpriseUserCategoryService {
	/**
	 * 单位类型列表
	 * @return
	 */
	List<EnterpriseUserCategory> listEnterpriseUserCategorys();
	/**
	 * 添加单位类型
	 * @param enterpriseUserCategory
	 */
	void addEnterpriseUserCategory(EnterpriseUserCategory enterpriseUserCategory);
	/**
	 * 更新单位类型
	 * @param enterpriseUserCategory
	 */
	void updateEnterpriseUserCategory(EnterpriseUserCategory enterpriseUserCategory);
	/**
	 * 根据id删除单位类型
	 * @param id
	 */
	void deleteEnterpriseUserCategory(Integer id);

	/**
	 * 根据id获取单位类型
	 * @param id
	 * @return
	 */
	EnterpriseUserCategory findById(Integer id);
}
