/*
 * Manages platform-admin categories by forwarding list, add, update, delete and id lookup to
 * PlatformAdminCategoryDao inside a per-call Spring transaction, with no validation or mapping
 * here.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.PlatformAdminCategoryDao;
import com.ralralia.amc.model.platform.PlatformAdminCategory;
import com.ralralia.amc.service.platform.IPlatformAdminCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PlatformAdminCategoryService implements IPlatformAdminCategoryService {
	@Resource
	private PlatformAdminCategoryDao platformAdminCategoryDao;

	@Override
	public List<PlatformAdminCategory> listPlatformAdminCategorys() {
		return platformAdminCategoryDao.listAll();
	}

	@Override
	public void addPlatformAdminCategory(PlatformAdminCategory platformAdminCategory) {
		platformAdminCategoryDao.save(platformAdminCategory);
	}

	@Override
	public void updatePlatformAdminCategory(PlatformAdminCategory platformAdminCategory) {
		platformAdminCategoryDao.update(platformAdminCategory);
	}

	@Override
	public void deletePlatformAdminCategory(Integer id) {
		// Only the category row is removed here; admins under this id, as listed by
		// PlatformAdminService.listPlatformAdminByCategoryId, are not touched by this method.
		platformAdminCategoryDao.delete(id);
	}

	@Override
	public PlatformAdminCategory findById(Integer categoryId) {
		// The id goes unchanged to the DAO's get, and its result, including whatever it gives for
		// an unknown id, is returned as is.
		return platformAdminCategoryDao.get(categoryId);
	}
}
