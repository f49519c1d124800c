package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberLog;

public interface IMemberLogService {

	public Pagination getMemberOperation(Integer memberId, Integer offset, Integer pageSize, Integer mid, Integer submmitTime, String starttime, String endtime,
			Integer sessionMemberid);

	public void addMemberLog(MemberLog memberLog);

    /**
     * Both arguments are Integers, so swapping memberId and thirdMemberId still compiles; keep
     * this order.
     */
    public void updateMemberIdByThirdMemberId(Integer memberId, Integer thirdMemberId);
}
