/*
 * Spring transactional service that passes each IAppSetService call straight to AppSetDao without
 * checks or conversion, so validation and query behaviour live in the DAO. Deleting can be done by
 * entity or by id; listing filters by code.
 */
package com.ralralia.amc.service.appSet.impl;

import com.ralralia.amc.dao.appSet.AppSetDao;
import com.ralralia.amc.model.appSet.AppSet;
import com.ralralia.amc.service.appSet.IAppSetService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AppSetService implements IAppSetService {

	@Resource
	private AppSetDao appSetDao;

	@Override
	public void addAppSet(AppSet appSet){
		this.appSetDao.save(appSet);
	}

	@Override
	public void updateAppSet(AppSet appSet){
		this.appSetDao.update(appSet);
	}

	@Override
	public void deleteAppSet(AppSet appSet){
		this.appSetDao.delete(appSet);
	}

	@Override
	public void deleteAppSet(int id){
		this.appSetDao.delete(id);
	}

	@Override
	public AppSet getAppSet(int id){
		return this.appSetDao.get(id);
	}
	
	@Override
	public List<AppSet> listAppSetByCode(String code) {
		return this.appSetDao.listAppSetByCode(code);
	}

}
