package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberScoreRule;

import java.util.List;

/**
 *
 * <p>
 * 描述：积分规则接口
 *
 */

public interface IMemberScoreRuleService {
	/**
	 * Rule code comes first and uniqueCode second, the reverse of the method name; both are
	 * Strings, so a swap still compiles.
	 */
	public MemberScoreRule getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(String memberScoreRuleCode, String uniqueCode);

	public void addMemberScoreRule(MemberScoreRule memberScoreRule);

	void updateMemberScoreRule(MemberScoreRule memberScoreRule);

	void savaOrUpdateMemberScoreRule(MemberScoreRule memberScoreRule);

	List<MemberScoreRule> getMemberScoreRuleByCode(String uniqueCode);

	List<MemberScoreRule> listMemberScoreRuleByUniqueCode(String unqiueCode);

}
