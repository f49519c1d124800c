/*
 * Declares paging through department invitation log entries by invitation id and storing one new
 * log entry.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.DepartmentInvitationLog;

public interface IDepartmentInvitationLogService {

	Pagination listDepartmentInvitationLogByDepartmentInvitationId(Integer invitationId,
			int pageNum, int pageSize);

	void saveDepartmentInvitationLog(DepartmentInvitationLog departmentInvitationLog);

}
