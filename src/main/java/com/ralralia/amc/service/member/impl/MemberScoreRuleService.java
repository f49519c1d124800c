/*
 * Thin service over MemberScoreRuleDao: rule lookups, listing and saves pass straight through.
 * savaOrUpdateMemberScoreRule chooses insert or update depending on whether the rule already has
 * an id.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.dao.member.MemberScoreRuleDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberScoreRuleService implements IMemberScoreRuleService {

    @Resource
    private MemberScoreRuleDao memberScoreRuleDao;
    
    @Resource
    private IMemberService memberService;
    
    @Resource
    private IMemberLogService memberLogService;
    
    @Override
    public MemberScoreRule getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(String uniqueCode, String code) {
        return memberScoreRuleDao.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(uniqueCode, code);
    }

	@Override
	public List<MemberScoreRule> getMemberScoreRuleByCode(String code) {
		// Filters only on the "code" property, so the list may hold several rules that share that
		// code.
		return memberScoreRuleDao.findByProperty("code", code);
	}

	@Override
	public void addMemberScoreRule(MemberScoreRule memberScoreRule) {
		memberScoreRuleDao.save(memberScoreRule);
	}

	@Override
	public void updateMemberScoreRule(MemberScoreRule memberScoreRule) {
		memberScoreRuleDao.update(memberScoreRule);
	}
	
	@Override
	public void savaOrUpdateMemberScoreRule(MemberScoreRule memberScoreRule) {
		// A null id marks a new rule to insert; any non-null id is sent to update.
		if(null == memberScoreRule.getId()) {
			memberScoreRuleDao.save(memberScoreRule);
		}else {
			memberScoreRuleDao.update(memberScoreRule);
		}
	}

	@Override
	public List<MemberScoreRule> listMemberScoreRuleByUniqueCode(String uniqueCode) {

		// Returns the rules for one unique code, as filtered by the DAO.
		return memberScoreRuleDao.listMemberScoreRuleByUniqueCode(uniqueCode);
	}
	
	
	/** 编辑积分日志
	 * @param member
	 * @param ballotId
	 * @param memberScoreRule
	 * @param memberScoreRuleCode
	 * @param content
	 * @param object
	 * @return
	 */
	private MemberLog editorMemberLog(Member member, Integer ballotId, MemberScoreRule memberScoreRule, String memberScoreRuleCode, String content, Integer object){
		MemberLog memberLog = new MemberLog();
		memberLog.setCreationTime(new Date());
		memberLog.setMember(member);
		memberLog.setContent(content);
		memberLog.setContentId(ballotId);
		memberLog.setObject(object);
		memberLog.setScoreRuleCode(memberScoreRuleCode);
		memberLog.setScoreTotal(member.getScore());
		memberLog.setExperienceTotal(member.getExperience() != null ? member.getExperience() : 0);
		memberLog.setUniqueCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		return memberLog;
	}
	
	
}
