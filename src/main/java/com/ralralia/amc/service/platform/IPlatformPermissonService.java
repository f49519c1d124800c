package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.PlatformPermisson;

import java.util.List;

/**
 * Contract for platform permissions. The implementation hands each call to PlatformPermissonDao,
 * in one transaction per call.
 */
public interface IPlatformPermissonService {
	/**
	 * 查询所有平台权限
	 * @return
	 */
	List<PlatformPermisson> listAllPlatformPermisson();
	/**
	 * 添加平台权限
	 * @param platformPermisson
	 */
	void addPlatformPermisson(PlatformPermisson platformPermisson);
	/**
	 * 编辑平台权限
	 * @param platformPermisson
	 */
	void updatePlatformPermisson(PlatformPermisson platformPermisson);
	/**
	 * 根据id查找平台权限
	 * @param id
	 * @return
	 */
	PlatformPermisson getPlatformPermissonByid(Integer id);
	/**
	 * 删除权限
	 * @param id
	 */
	void deletePlatformPermisson(Integer id);
}
