package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.PlatformAdmin;

import java.util.List;

/**
 * Contract for platform administrators. deleteQuantityPlatformAdmin takes ids as one
 * comma-separated string, e.g. "3,7,9". findByLoginName returns the first match, or null.
 */
public interface IPlatformAdminService {
	/**
	 * 根据管理员类型id，查找管理员
	 * @param categoryId
	 * @return
	 */
	List<PlatformAdmin> listPlatformAdminByCategoryId(Integer categoryId);

	/**
	 * 增加平台管理员
	 * @param platformAdmin
	 */
	void addPlatformAdmin(PlatformAdmin platformAdmin);

	/**
	 * 根据id删除平台管理员
	 * @param id
	 */
	void deletePlatformAdmin(Integer id);

	/**
	 * 根据多个id删除平台管理员
	 * @param ids
	 */
	void deleteQuantityPlatformAdmin(String ids);

	/**
	 * 更新平台管理员
	 * @param platformAdmin
	 */
	void updatePlatformAdmin(PlatformAdmin platformAdmin);

	/**
	 * 根据id查找平台管理员
	 * @param id
	 * @return
	 */
	PlatformAdmin getPlatformAdminById(Integer id);

	/**
	 * 根据名称查找管理员
	 * @param loginName
	 * @return
	 */
	PlatformAdmin findByLoginName(String loginName);
}
