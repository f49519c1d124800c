/*
 * A Spring service with a transaction on each method, for apply form extension rows. It lists them
 * by model id, adds, updates and deletes them, finds one by id or by field UUID, and deletes all
 * of a model's rows at once. Each call goes to ApplyFormExtDao with no added logic.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.dao.activity.ApplyFormExtDao;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.service.activity.IApplyFormExtService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ApplyFormExtService implements IApplyFormExtService {

	@Resource
	private ApplyFormExtDao applyFormExtDao;

	@Override
	public List<ApplyFormExt> listByApplyFormModelId(Integer applyFormModelId) {
		return applyFormExtDao.listByApplyFormModelId(applyFormModelId);
	}

	@Override
	public void add(ApplyFormExt applyFormExt) {
		applyFormExtDao.save(applyFormExt);
	}

	@Override
	public void update(ApplyFormExt applyFormExt) {
		applyFormExtDao.update(applyFormExt);
	}

	@Override
	public void delete(Integer id) {
		applyFormExtDao.delete(id);
	}

	@Override
	public ApplyFormExt findById(Integer id) {
		// Lookup by id goes through the DAO's getApplyFormExt method.
		return applyFormExtDao.getApplyFormExt(id);
	}

	@Override
	public ApplyFormExt findByFieldUUID(String key) {
		// key is matched against the extension's field UUID.
		return applyFormExtDao.findByFieldUUID(key);
	}

	@Override
	public void deleteByModelId(Integer modelId) {
		// Removes all extensions of one model. ActivityService makes the same DAO call for each
		// model before it deletes the models of an activity.
		applyFormExtDao.deleteByApplyFormModelId(modelId);
	}

}
