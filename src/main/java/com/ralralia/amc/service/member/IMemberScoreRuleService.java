/*
 * Storage and lookup of member score rules, scoped by a unique code.
 */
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
	 * Narrows to one rule by both unique code and rule code, while the two list methods below take
	 * only the unique code.
	 */
	public MemberScoreRule getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(String uniqueCode, String code);

	public void addMemberScoreRule(MemberScoreRule memberScoreRule);

	void updateMemberScoreRule(MemberScoreRule memberScoreRule);

	void savaOrUpdateMemberScoreRule(MemberScoreRule memberScoreRule);

	List<MemberScoreRule> getMemberScoreRuleByCode(String uniqueCode);

	List<MemberScoreRule> listMemberScoreRuleByUniqueCode(String unqiueCode);

}
