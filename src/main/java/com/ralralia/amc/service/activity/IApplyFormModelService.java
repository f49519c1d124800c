/*
 * Declares storage of ApplyFormModel records, deletable by entity or by id, with lookups by
 * activity id. getValidModel and getLastFinishModel each return a single model of an activity.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ApplyFormModel;
import java.util.List;

public interface IApplyFormModelService {

	public ApplyFormModel findById(Integer id);

	public void save(ApplyFormModel applyFormModel);

	public void update(ApplyFormModel applyFormModel);

	public void delete(ApplyFormModel applyFormModel);

	public void delete(Integer modelId);

	public List<ApplyFormModel> listApplyFormModelByActivityId(Integer activityId);

	public ApplyFormModel getValidModel(Integer activityId);

	public ApplyFormModel getLastFinishModel(Integer activityId);
}
