package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.EnterpriseField;

import java.util.List;

/**
 * Service contract for enterprise fields. The implementation passes each call straight to its DAO.
 */
public interface IEnterpriseFieldService {
	/**
	 * 查询所有的单位行业
	 * @return
	 */
	List<EnterpriseField> listAll();

	/**
	 * 新增单位行业
	 * @param enterpriseField
	 */
	void save(EnterpriseField enterpriseField);

	/**
	 * 删除单位行业
	 * @param id
	 */
	void delete(Integer id);
}
