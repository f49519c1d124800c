/*
 * Records member sign entries, lists a member's entries for a month, and finds one by date.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberSign;

import java.util.List;

public interface IMemberSignService {

	public List<MemberSign> getAll(Integer memberId, String month);

	public void addSign(MemberSign sign);

	public MemberSign getSignByDate(String signDate, Integer memberId);

}
