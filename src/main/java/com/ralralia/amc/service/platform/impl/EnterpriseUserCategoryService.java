/*
 * Serves unit-type records (EnterpriseUserCategory) by passing each list, add, update, delete and
 * id lookup to EnterpriseUserCategoryDao unchanged, adding only a transaction boundary around each
 * call.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.EnterpriseUserCategoryDao;
import com.ralralia.amc.model.platform.EnterpriseUserCategory;
import com.ralralia.amc.service.platform.IEnterpriseUserCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this as a bean and wraps every public method in a transaction, so a runtime
 * failure in the DAO undoes that call's write.
 */
@Service
@Transactional
public class EnterpriseUserCategoryService implements IEnterpriseUserCategoryService {
	@Resource
	private EnterpriseUserCategoryDao enterpriseUserCategoryDao;

	@Override
	public List<EnterpriseUserCategory> listEnterpriseUserCategorys() {
		return enterpriseUserCategoryDao.listAll();
	}

	@Override
	public void addEnterpriseUserCategory(EnterpriseUserCategory enterpriseUserCategory) {
		enterpriseUserCategoryDao.save(enterpriseUserCategory);
	}

	@Override
	public void updateEnterpriseUserCategory(EnterpriseUserCategory enterpriseUserCategory) {
		enterpriseUserCategoryDao.update(enterpriseUserCategory);
	}

	@Override
	public void deleteEnterpriseUserCategory(Integer id) {
		enterpriseUserCategoryDao.delete(id);
	}

	@Override
	public EnterpriseUserCategory findById(Integer id) {
		// Lookup by primary key goes through the DAO's get, and whatever get gives for an unknown
		// id is handed back as is.
		return enterpriseUserCategoryDao.get(id);
	}
}
