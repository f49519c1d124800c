/*
 * Manages platform permissions by handing list, add, update, id lookup and delete to
 * PlatformPermissonDao; the list uses the DAO's own listAllPlatformPermisson query rather than a
 * generic listAll.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.PlatformPermissonDao;
import com.ralralia.amc.model.platform.PlatformPermisson;
import com.ralralia.amc.service.platform.IPlatformPermissonService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PlatformPermissonService implements IPlatformPermissonService {
	@Resource
	private PlatformPermissonDao platformPermissonDao;

	@Override
	public List<PlatformPermisson> listAllPlatformPermisson() {
		return platformPermissonDao.listAllPlatformPermisson();
	}

	@Override
	public void addPlatformPermisson(PlatformPermisson platformPermisson) {
		platformPermissonDao.save(platformPermisson);
	}

	@Override
	public void updatePlatformPermisson(PlatformPermisson platformPermisson) {
		platformPermissonDao.update(platformPermisson);
	}

	@Override
	public PlatformPermisson getPlatformPermissonByid(Integer id) {
		return platformPermissonDao.get(id);
	}

	@Override
	public void deletePlatformPermisson(Integer id) {
		platformPermissonDao.delete(id);
	}

}
