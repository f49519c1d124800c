/*
 * Manages platform administrators through PlatformAdminDao: single and bulk deletes, lookup by
 * category, id or login name, and add and update passthroughs, each call in its own Spring
 * transaction.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.PlatformAdminDao;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.service.platform.IPlatformAdminService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PlatformAdminService implements IPlatformAdminService {
	@Resource
	private PlatformAdminDao platformAdminDao;

	@Override
	public List<PlatformAdmin> listPlatformAdminByCategoryId(Integer categoryId) {
		return platformAdminDao.listByCategoryId(categoryId);
	}

	@Override
	public void addPlatformAdmin(PlatformAdmin platformAdmin) {
		platformAdminDao.save(platformAdmin);
	}

	@Override
	public void deletePlatformAdmin(Integer id) {
		platformAdminDao.delete(id);
	}

	@Override
	public void deleteQuantityPlatformAdmin(String ids) {
		// ids is a comma-separated list such as "3,7", which deletes 3 then 7; a trailing comma is
		// dropped by split, while a blank or non-numeric part throws NumberFormatException and,
		// being a runtime exception, rolls back the deletes already made.
		String[] idStr = ids.split(",");
		for (String id : idStr) {
			platformAdminDao.delete(Integer.valueOf(id));
		}
	}

	@Override
	public void updatePlatformAdmin(PlatformAdmin platformAdmin) {
		platformAdminDao.update(platformAdmin);
	}

	@Override
	public PlatformAdmin getPlatformAdminById(Integer id) {
		return platformAdminDao.get(id);
	}

	@Override
	public PlatformAdmin findByLoginName(String loginName) {
		List<PlatformAdmin> list = platformAdminDao.findByProperty("loginName", loginName);
		// If several rows share the login name, the first one returned wins; no match, or a null
		// list, gives null.
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
}
