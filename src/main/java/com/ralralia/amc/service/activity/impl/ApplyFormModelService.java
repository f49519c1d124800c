/*
 * A Spring service with a transaction on each method, for the apply form models attached to
 * activities. It finds, saves and updates models, and deletes them by entity or by id. It also
 * lists models by activity and offers two activity-scoped selectors, getValidModel and
 * getLastFinishModel. Each method is a single ApplyFormModelDao call.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ApplyFormModelDao;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.service.activity.IApplyFormModelService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplyFormModelService implements IApplyFormModelService {

	@Resource
	private ApplyFormModelDao applyFormModelDao;

	@Override
	public ApplyFormModel findById(Integer id) {
		return applyFormModelDao.getApplyFormModel(id);
	}

	@Override
	public void save(ApplyFormModel applyFormModel) {
		applyFormModelDao.save(applyFormModel);
	}

	@Override
	public void update(ApplyFormModel applyFormModel) {
		applyFormModelDao.update(applyFormModel);
	}

	@Override
	public void delete(ApplyFormModel applyFormModel) {
		applyFormModelDao.delete(applyFormModel);
	}

	@Override
	public void delete(Integer modelId) {
		// Only the DAO delete is called. Unlike the activity cascade in ActivityService, no
		// extension cleanup runs before it.
		applyFormModelDao.delete(modelId);
	}

	@Override
	public List<ApplyFormModel> listApplyFormModelByActivityId(Integer activityId) {
		return applyFormModelDao.listApplyFormModel(activityId);
	}

	@Override
	public ApplyFormModel getValidModel(Integer activityId) {
		// Which model counts as valid for the activity is decided by the DAO query.
		return applyFormModelDao.getValidModel(activityId);
	}

	@Override
	public ApplyFormModel getLastFinishModel(Integer activityId) {
		// Which model counts as the last finished one for the activity is also decided by the DAO.
		return applyFormModelDao.getLastFinishModel(activityId);
	}

}
