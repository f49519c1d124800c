/*
 * Declares adding member log entries, a paged operation query for one member, and a member-id
 * update keyed by a third member id.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberLog;

public interface IMemberLogService {

	public Pagination getMemberOperation(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer memberId, String starttime, String endtime,
			Integer object);

	public void addMemberLog(MemberLog memberLog);

    public void updateMemberIdByThirdMemberId(Integer memberId, Integer thirdMemberId);
}
