package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.InvitationLog;

public interface IInvitationLogService {
	/**
	 * Paged by offset, whereas listLogByMemberId takes pageNo.
	 */
	Pagination getInvitationLogsByProperty(String phone, String receivingUser,
			int offset, int pageSize, int type, String uniqueCode,
			String startTime);

	void save(InvitationLog invitationLog);

	Pagination listLogByMemberId(int memberId, int pageNo, int pageSize);

}
