/*
 * Declares saving invitation log entries and two paged queries, one filtered by date text, member,
 * source code and phone number, the other by member only.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.InvitationLog;

public interface IInvitationLogService {
	Pagination getInvitationLogsByProperty(String startDateText, String endDateText,
			int currentPage, int pageSize, int memberId, String sourceCode,
			String phoneNumber);

	void save(InvitationLog invitationLog);

	Pagination listLogByMemberId(int memberId, int pageNo, int pageSize);

}
