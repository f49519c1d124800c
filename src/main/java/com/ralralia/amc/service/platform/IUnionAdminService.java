package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.UnionAdmin;

import java.util.List;

/**
 * Contract for managing-unit administrators. deleteQuantity takes ids as one comma-separated
 * string. findUnionAdmin looks an administrator up by login name.
 */
public interface IUnionAdminService {

	/**
	 * 列表管理单位管理员
	 * @return
	 */
	List<UnionAdmin> listAll();

	/**
	 * 根据id查询管理单位管理员
	 * @param id
	 * @return
	 */
	UnionAdmin findById(Integer id);

	/**
	 * 更新管理单位管理员
	 * @param unionAdmin
	 */
	UnionAdmin update(UnionAdmin unionAdmin);

	/**
	 * 新增管理单位管理员
	 * @param unionAdmin
	 */
	void save(UnionAdmin unionAdmin);

	/**
	 * 删除管理单位管理员
	 * @param id
	 */
	void delete(Integer id);

	/**
	 * 获取管理员信息
	 * @param loginName
	 * @return
	 */
	UnionAdmin findUnionAdmin(String loginName);

	/**
	 * 多项删除单位管理员
	 * @param ids
	 */
	void deleteQuantity(String ids);
}
