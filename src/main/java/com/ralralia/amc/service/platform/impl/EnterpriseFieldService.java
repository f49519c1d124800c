/*
 * Exposes industry records (EnterpriseField) by forwarding list, save and delete straight to
 * EnterpriseFieldDao, with no checks or mapping of its own.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.EnterpriseFieldDao;
import com.ralralia.amc.model.platform.EnterpriseField;
import com.ralralia.amc.service.platform.IEnterpriseFieldService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EnterpriseFieldService implements IEnterpriseFieldService {
	@Resource
	private EnterpriseFieldDao enterpriseFieldDao;

	@Override
	public List<EnterpriseField> listAll() {
		return enterpriseFieldDao.listAll();
	}

	@Override
	public void save(EnterpriseField enterpriseField) {
		enterpriseFieldDao.save(enterpriseField);
	}

	@Override
	public void delete(Integer id) {
		enterpriseFieldDao.delete(id);
	}
}
