/*
 * Declares reading, adding, updating and deleting ApplyFormExt records. Records are found one at a
 * time by id or field UUID, listed by form model id, and removed in bulk by model id.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ApplyFormExt;
import java.util.List;

public interface IApplyFormExtService {

	public List<ApplyFormExt> listByApplyFormModelId(Integer applyFormModelId);

	public void add(ApplyFormExt applyFormExt);

	public void update(ApplyFormExt applyFormExt);

	public void delete(Integer id);

	public ApplyFormExt findById(Integer id);

	public ApplyFormExt findByFieldUUID(String key);

	public void deleteByModelId(Integer modelId);
}
