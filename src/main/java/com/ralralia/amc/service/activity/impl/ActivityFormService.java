/*
 * A Spring service with a transaction on each method, for activity forms. It lists them by node
 * code and saves or deletes them by id. Each call goes straight to ActivityFormDao with no added
 * logic, so results and failures come from the DAO.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ActivityFormDao;
import com.ralralia.amc.model.activity.ActivityForm;
import com.ralralia.amc.service.activity.IActivityFormService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActivityFormService implements IActivityFormService {

	@Resource
	private ActivityFormDao activityFormDao;

	@Override
	public List<ActivityForm> listByNodeCode(String nodeCode) {
		return activityFormDao.listByNodeCode(nodeCode);
	}

	@Override
	public void save(ActivityForm activityForm) {
		activityFormDao.save(activityForm);
	}

	@Override
	public void delete(Integer id) {
		activityFormDao.delete(id);
	}

}
