/*
 * Declares listing ActivitySubject records by a code string, plus saving them and deleting them by
 * id.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ActivitySubject;
import java.util.List;

public interface IActivitySubjectService {

	public List<ActivitySubject> listByNode(String code);

	public void save(ActivitySubject activitySubject);

	public void delete(Integer id);
}
