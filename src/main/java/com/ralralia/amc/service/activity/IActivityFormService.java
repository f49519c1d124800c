/*
 * Contract for listing a node's activity forms by node code, saving one, and deleting one by id.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ActivityForm;
import java.util.List;

public interface IActivityFormService {

	public List<ActivityForm> listByNodeCode(String nodeCode);

	public void save(ActivityForm activityForm);

	public void delete(Integer id);
}
