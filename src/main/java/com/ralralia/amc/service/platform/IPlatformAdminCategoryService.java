package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.PlatformAdminCategory;

import java.util.List;

/**
 * Contract for platform administrator categories. The administrators under a category are listed
 * by category id through IPlatformAdminService.
 */
public interface IPlatformAdminCategoryService {
	/**
	 * 平台管理员类型列表
	 * @return
	 */
	List<PlatformAdminCategory> listPlatformAdminCategorys();
	/**
	 * 增加平台管理员类型
	 * @param platformAdminCategory
	 */
	void addPlatformAdminCategory(PlatformAdminCategory platformAdminCategory);
	/**
	 * 更新平台管理员类型
	 * @param platformAdminCategory
	 */
	void updatePlatformAdminCategory(PlatformAdminCategory platformAdminCategory);
	/**
	 * 根据id删除平台管理员类型
	 * @param id
	 */
	void deletePlatformAdminCategory(Integer id);

	/**
	 * 根据id获取平台管理员类型
	 * @param categoryId
	 * @return
	 */
	PlatformAdminCategory findById(Integer categoryId);

}
