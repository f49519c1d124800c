/*
 * Declares listing ApplyMemberExt records by activity id, plus saving, updating, finding and
 * deleting single records by id.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ApplyMemberExt;
import java.util.List;

public interface IApplyMemberExtService {

	public List<ApplyMemberExt> listByActivityId(Integer activityId);

	public void save(ApplyMemberExt applyMemberExt);

	public void update(ApplyMemberExt applyMemberExt);

	public void delete(Integer id);

	public ApplyMemberExt findById(Integer id);
}
