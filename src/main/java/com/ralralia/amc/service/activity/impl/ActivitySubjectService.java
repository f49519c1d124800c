/*
 * A Spring service with a transaction on each method, for activity subjects. It lists them by node
 * code and saves or deletes them by id, passing each call to ActivitySubjectDao unchanged.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ActivitySubjectDao;
import com.ralralia.amc.model.activity.ActivitySubject;
import com.ralralia.amc.service.activity.IActivitySubjectService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActivitySubjectService implements IActivitySubjectService {

	@Resource
	private ActivitySubjectDao activitySubjectDao;

	@Override
	public List<ActivitySubject> listByNode(String code) {
		// The code argument is passed as the node key to listByNode.
		return activitySubjectDao.listByNode(code);
	}

	@Override
	public void save(ActivitySubject activitySubject) {
		activitySubjectDao.save(activitySubject);
	}

	@Override
	public void delete(Integer id) {
		activitySubjectDao.delete(id);
	}

}
