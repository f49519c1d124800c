/*
 * Declares department invitation operations: one save-or-update call, a filtered paged listing,
 * lookups by numeric id or by invitation code, deletion of several invitations through ids passed
 * as one String, and a number update keyed by invitation code.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.DepartmentInvitation;

public interface IDepartmentInvitationService {

	void saveOrUpdateDepartmentInvitation(DepartmentInvitation departmentInvitation);

	/**
	 * sourceCode comes last, after the paging arguments.
	 */
	Pagination listDepartmentInvitation(String departmentName, String contactName, String invitationCode,
			int start, int limit,String sourceCode);

	DepartmentInvitation getDepartmentInvitationById(Integer id);
	
	DepartmentInvitation getDepartmentInvitationByInvitationCode(String invitationCode);
	
	void deleteDepartmentInvitationsByIds(String ids);
	
	void updateInvitationNumber(String invitationCode);
}
