package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.DepartmentInvitation;

public interface IDepartmentInvitationService {

	void saveOrUpdateDepartmentInvitation(DepartmentInvitation departmentInvitation);

	/**
	 * id and createTime are passed as Strings, and uniqueCode comes last, after the paging
	 * arguments.
	 */
	Pagination listDepartmentInvitation(String id, String invitationCode, String createTime,
			int pageNum, int pageSize,String uniqueCode);

	DepartmentInvitation getDepartmentInvitationById(Integer id);
	
	DepartmentInvitation getDepartmentInvitationByInvitationCode(String invitationCode);
	
	void deleteDepartmentInvitationsByIds(String ids);
	
	/**
	 * Keyed by invitation code, not by the Integer id used in the lookup above.
	 */
	void updateInvitationNumber(String invitationCode);
}
