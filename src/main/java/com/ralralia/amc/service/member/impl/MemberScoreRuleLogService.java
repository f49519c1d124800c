/*
 * Awards points and experience to members under score rules and keeps one MemberScoreRuleLog per
 * event. updateScoreAndExperienceByMemberScoreRule works on a rule the caller has already loaded,
 * while editMemberScore loads the rule itself by source code and rule code. Both add to the
 * member's score and experience, save the member through memberService, and then build the log
 * with editorMemberScoreRuleLog. That builder copies the member's current totals and grade, so
 * every caller invokes it after the totals change. Same-day and multi-day checks query the log
 * table by the start-of-day timestamp, and the same value is stored on each new log as its current
 * day.
 */
package com.ralralia.amc.service.member.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.member.MemberScoreRuleLogDao;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IGradeService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberScoreRuleLogService implements IMemberScoreRuleLogService {

    /**
     * DAO for score rule logs; every count and same-day check in this class reads from it, and
     * every new log is saved through it.
     */
    @Resource private MemberScoreRuleLogDao memberScoreRuleLogDao;
    @Resource private IMemberService memberService;
    @Resource private IGradeService gradeService;
    @Resource private IMemberScoreRuleService memberScoreRuleService;
    /**
     * Used only by createInvitationLog, which saves the pairing of the two members under the
     * "yqsjf" rule.
     */
    @Resource private IInvitationLogService invitationLogService;
    /**
     * Passes the filter map and the paging values straight to the DAO; the map keys it accepts are
     * defined there.
     */
    public Pagination getMemberScoreRuleLogRecordsByProperty(Map<String, String> conditionMap, int currentPage,
            int pageSize) {
        return memberScoreRuleLogDao.getMemberScoreRuleLogRecordsByProperty(conditionMap, currentPage, pageSize);
    }
    
    /**
     * Delegates to the DAO. The award method treats a true result as "already scored today" for
     * this member, rule and source, and then skips the award.
     */
    public boolean getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(long currentDate,int memberId,String scoreRuleCode, String sourceCode){
        return memberScoreRuleLogDao.getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(currentDate, memberId, scoreRuleCode , sourceCode);
    }
    
    /**
     * Counts this member's logs for the given day, rule code and source; the award method compares
     * the count with the rule's continuation count.
     */
    public int getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(long currentDate,int memberId,String scoreRuleCode, String sourceCode){
        return memberScoreRuleLogDao.getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(currentDate, memberId, scoreRuleCode , sourceCode);
    }
    /**
     * Counts logs between startDate and endDate, both millisecond timestamps, for the member and
     * rule; used for the multi-day streak check.
     */
    public int getScoreRecordsCountByMemberIdAndScoreRuleCode(long startDate,long endDate,int memberId,String scoreRuleCode,String sourceCode){
        return memberScoreRuleLogDao.getScoreRecordsCountByMemberIdAndScoreRuleCode(startDate,endDate,memberId, scoreRuleCode , sourceCode);
    }
    
    /**
     * Only persists the log; every caller in this class fills it with editorMemberScoreRuleLog
     * first.
     */
    public void addMemberScoreRuleLog(MemberScoreRuleLog log){
        memberScoreRuleLogDao.save(log);
    }
    
    /**
     * Returns JSON with "suc" 1 and "score" when points go to the given member. It returns "suc" 0
     * with a message when the flag check blocks today's award or the rule is disabled. In every
     * other path the object comes back empty, including every award to an inviter and each
     * zero-score log written because today's count did not match.
     */
    public JSONObject updateScoreAndExperienceByMemberScoreRule(Member member, MemberScoreRule memberScoreRule,Integer contentId, String contentName, Integer contentType, String memberScoreRuleContent) {
        JSONObject json=new JSONObject();
        Member invitationMember = null;
        String sourceCode = member.getSourceCode();
        // For the "yqsjf" rule the points go to the member whose invitation code matches the
        // inviter code stored on this member, within the same source code. An enabled rule with no
        // such inviter ends here with an empty result, so the later "yqsjf" branches under isUsed
        // 1 always have a non-null invitationMember.
        if (memberScoreRule.getCode().equals("yqsjf")) {
            invitationMember = memberService.getMemberByInvitationCodeAndSourceCode(member.getInviterInvitationCode(), sourceCode);
            if (null == invitationMember && 1 == memberScoreRule.getIsUsed()) {
                return json;
            }
        }
        int score = 0;
        String result = "";
        // Start of today in milliseconds. It is the day key for every log query below and is also
        // stored on the new log as its current day.
        Long currentDate = DateUtil.getDayBegin().getTime();
        // 0:否,1:是
        if (1 == memberScoreRule.getIsUsed()) {
            // Score type 2 is limited per day. Its checks run against the logs of whoever would
            // receive the points: the inviter for "yqsjf", the given member otherwise.
            if (2 == memberScoreRule.getScoreType()) {
                // 查询数据库，如果有值，提示用户不能再签到，否则签到给予不同的积分
                boolean flag = true;
                if (!memberScoreRule.getCode().equals("yqsjf")) {
                    flag = getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(currentDate, member.getId(),
                            memberScoreRule.getCode(), sourceCode);
                } else {
                    flag = getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(currentDate,
                            invitationMember.getId(), memberScoreRule.getCode(), sourceCode);
                }
                // A false flag lets the count and streak checks decide the amount. A true flag
                // falls to the zero-score log and the "already scored" message further below.
                if (!flag) {
                    int currentCount = 0;
                    // 1.判断当天积分记录
                    // 1.判断当天签到次数
                    if (!memberScoreRule.getCode().equals("yqsjf")) {
                        // For "yqsjf" the count below is taken on the inviter's logs, because the
                        // inviter is the member those logs are written for.
                        currentCount = getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(currentDate,
                                member.getId(), memberScoreRule.getCode(), sourceCode);
                    } else {
                        currentCount = getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(currentDate,
                                invitationMember.getId(), memberScoreRule.getCode(), sourceCode);
                    }

                    // The award happens only when today's count is exactly one less than the
                    // continuation count. For example, with a continuation count of 3, a count of
                    // 2 pays out, while 0, 1 or 3 each write a zero-score log instead.
                    if (currentCount == memberScoreRule.getContinuationCount().intValue() - 1) {
                        // 2.判断上N天是否签到,如果上N天都签到过，就给连续N天的积分
                        // 自定义天数
                        int days = memberScoreRule.getDays();
                        // N-1 天前的开始时间
                        long startDate = currentDate - (days - 1) * 86400000L;
                        // 从开始到现在，签到次数
                        int count = 0;
                        // startDate is today's start minus (days - 1) whole days. For example,
                        // with days 7 it is today's start minus 6 × 86400000 ms, and the count
                        // spans that range up to today's start.
                        if (!memberScoreRule.getCode().equals("yqsjf")) {
                            count = getScoreRecordsCountByMemberIdAndScoreRuleCode(startDate, currentDate,
                                    member.getId(), memberScoreRule.getCode(), sourceCode);
                        } else {
                            count = getScoreRecordsCountByMemberIdAndScoreRuleCode(startDate, currentDate,
                                    invitationMember.getId(), memberScoreRule.getCode(), sourceCode);
                        }
                        // A count of exactly days - 1 (for example 6 when days is 7) pays
                        // daysScore and daysExperiencePoint instead of the plain amounts. Any
                        // other count pays the plain score and experience point.
                        if (count == days - 1) {
                            if (!memberScoreRule.getCode().equals("yqsjf")) {
                                member.setScore(member.getScore() + memberScoreRule.getDaysScore());// 积分加累积
                                // A missing experience value counts as 0.
                                int experience = member.getExperience() != null ? member.getExperience().intValue() : 0;
                                member.setExperience(experience + memberScoreRule.getDaysExperiencePoint());// N天积分
                                // The member's fields are already changed when
                                // editorMemberScoreRuleLog reads them, so the log's totals and
                                // grade include this award.
                                memberService.updateMember(member);
                                json.put("suc", 1);
                                json.put("score", memberScoreRule.getDaysScore());
                                // 日志类保存
                                MemberScoreRuleLog log = editorMemberScoreRuleLog(member, memberScoreRule, currentDate,
                                        memberScoreRule.getDaysScore(), memberScoreRule.getDaysExperiencePoint(),
                                        contentId, contentName, contentType, memberScoreRuleContent);
                                addMemberScoreRuleLog(log);
                            } else {
                                // The inviter receives the streak amounts; the given member's
                                // totals stay unchanged.
                                invitationMember.setScore(invitationMember.getScore() + memberScoreRule.getDaysScore());// 积分加累积
                                int experience = invitationMember.getExperience() != null
                                        ? invitationMember.getExperience().intValue() : 0;
                                invitationMember.setExperience(experience + memberScoreRule.getDaysExperiencePoint());// N天积分
                                memberService.updateMember(invitationMember);
                                MemberScoreRuleLog log = editorMemberScoreRuleLog(invitationMember, memberScoreRule,
                                        currentDate, memberScoreRule.getDaysScore(),
                                        memberScoreRule.getDaysExperiencePoint(), contentId, contentName, contentType,
                                        memberScoreRuleContent);
                                addMemberScoreRuleLog(log);
                                // The inviter is passed first, so it fills the InvitationLog's
                                // member fields and the given member fills the invite fields.
                                createInvitationLog(memberScoreRule.getDaysScore(), invitationMember, member);
                            }
                        } else {
                            if (!memberScoreRule.getCode().equals("yqsjf")) {
                                member.setScore(member.getScore() + memberScoreRule.getScore());// 积分加累积
                                int experience = member.getExperience() != null ? member.getExperience().intValue() : 0;
                                member.setExperience(experience + memberScoreRule.getExperiencePoint());
                                memberService.updateMember(member);
                                json.put("suc", 1);
                                json.put("score", memberScoreRule.getScore());
                                // 日志类保存
                                MemberScoreRuleLog log = editorMemberScoreRuleLog(member, memberScoreRule, currentDate,
                                        memberScoreRule.getScore(), memberScoreRule.getExperiencePoint(), contentId,
                                        contentName, contentType, memberScoreRuleContent);
                                addMemberScoreRuleLog(log);
                            } else {
                                invitationMember.setScore(invitationMember.getScore() + memberScoreRule.getScore());// 积分加累积
                                int experience = invitationMember.getExperience() != null
                                        ? invitationMember.getExperience().intValue() : 0;
                                invitationMember.setExperience(experience + memberScoreRule.getExperiencePoint());
                                memberService.updateMember(invitationMember);
                                MemberScoreRuleLog log = editorMemberScoreRuleLog(invitationMember, memberScoreRule,
                                        currentDate, memberScoreRule.getScore(), memberScoreRule.getExperiencePoint(),
                                        contentId, contentName, contentType, memberScoreRuleContent);
                                addMemberScoreRuleLog(log);
                                // Records the pairing with the plain score amount that the inviter
                                // just received.
                                createInvitationLog(memberScoreRule.getScore(), invitationMember, member);
                            }
                        }
                    } else {
                        // Today's count did not match, so no points are added. A log with score 0
                        // and experience 0 is still saved, and for "yqsjf" an invitation log with
                        // score 0 as well.
                        if (!memberScoreRule.getCode().equals("yqsjf")) {
                            MemberScoreRuleLog log = editorMemberScoreRuleLog(member, memberScoreRule, currentDate, 0, 0,
                                    contentId, contentName, contentType, memberScoreRuleContent);
                            addMemberScoreRuleLog(log);
                        } else {
                            MemberScoreRuleLog log = editorMemberScoreRuleLog(invitationMember, memberScoreRule,
                                    currentDate, 0, 0, contentId, contentName, contentType, memberScoreRuleContent);
                            addMemberScoreRuleLog(log);
                            createInvitationLog(0, invitationMember, member);
                        }
                    }
                } else {
                    // Already scored today: a zero-score event is still logged (plus a zero-score
                    // invitation for "yqsjf") before the failure message is set.
                    if (!memberScoreRule.getCode().equals("yqsjf")) {
                        MemberScoreRuleLog log = editorMemberScoreRuleLog(member, memberScoreRule, currentDate, 0, 0,
                                contentId, contentName, contentType, memberScoreRuleContent);
                        addMemberScoreRuleLog(log);
                    } else {
                        MemberScoreRuleLog log = editorMemberScoreRuleLog(invitationMember, memberScoreRule,
                                currentDate, 0, 0, contentId, contentName, contentType, memberScoreRuleContent);
                        addMemberScoreRuleLog(log);
                        createInvitationLog(0, invitationMember, member);
                    }
                    // 已签到
                    json.put("suc", 0);
                    json.put("message","用户今日已经积过分，不再进行积分");
                }
            } else {
                // Any score type other than 2 pays the plain score and experience on every call,
                // with no daily check.
                if (!memberScoreRule.getCode().equals("yqsjf")) {
                    member.setScore(member.getScore() + memberScoreRule.getScore());// 积分=积分+增加积分
                    int experience = member.getExperience() != null ? member.getExperience().intValue() : 0;
                    member.setExperience(experience + memberScoreRule.getExperiencePoint());// 体验值=体验值+增加体验值
                    memberService.updateMember(member);
                    json.put("suc", 1);
                    json.put("score", memberScoreRule.getScore());
                    // 日志类保存
                    MemberScoreRuleLog log = editorMemberScoreRuleLog(member, memberScoreRule, currentDate,
                            memberScoreRule.getScore(), memberScoreRule.getExperiencePoint(), contentId, contentName,
                            contentType, memberScoreRuleContent);
                    addMemberScoreRuleLog(log);
                } else {
                    // Unlimited award credited to the inviter, followed by a pairing log carrying
                    // the rule's score.
                    invitationMember.setScore(invitationMember.getScore() + memberScoreRule.getScore());// 积分=积分+增加积分
                    int experience = invitationMember.getExperience() != null
                            ? invitationMember.getExperience().intValue() : 0;
                    invitationMember.setExperience(experience + memberScoreRule.getExperiencePoint());// 体验值=体验值+增加体验值
                    memberService.updateMember(invitationMember);
                    MemberScoreRuleLog log = editorMemberScoreRuleLog(invitationMember, memberScoreRule, currentDate,
                            memberScoreRule.getScore(), memberScoreRule.getExperiencePoint(), contentId, contentName,
                            contentType, memberScoreRuleContent);
                    addMemberScoreRuleLog(log);
                    createInvitationLog(memberScoreRule.getScore(), invitationMember, member);
                }
            }

        } else {
            // With the rule disabled, a found inviter still gets a zero-score InvitationLog.
            // invitationMember is null here for other rules or when no inviter matched, and then
            // nothing is saved.
            if (memberScoreRule.getCode().equals("yqsjf") && null != invitationMember) {
                createInvitationLog(0, invitationMember, member);
            }
            json.put("suc", 0);
            json.put("message","积分规则未启用，所以不积分");
        }
        return json;
    }
    
    /**
     * Saves an InvitationLog. The first member's id, nickname and phone fill the member fields,
     * the second member's fill the invite fields, and the source code comes from the first. The
     * caller in this class passes the inviter first.
     */
    private void createInvitationLog(int score, Member member, Member invitationMember) {
        InvitationLog log = new InvitationLog();
        log.setCreationTime(new Date());
        log.setMemberId(member.getId());
        log.setNickName(member.getNickName());
        log.setMobilephone(member.getMobilephone());
        log.setInviteMemberId(invitationMember.getId());
        log.setInviteMemberNickName(invitationMember.getNickName());
        log.setInviteMemberMobilephone(invitationMember.getMobilephone());
        log.setScore(score);
        log.setSourceCode(member.getSourceCode());
        invitationLogService.save(log);
    }
    
    /** 编辑memberScoreRuleLog对象
     * @param member 会员实体	* @param memberScoreRule 积分规则实体	* @param currentDate 日期	* @param score 积分	* @param experience 体验值
     * @param contentId 内容id	* @param contentName 内容	* @param contentType 内容类型
     * @param content 积分规则描述
     * @return memberScoreRuleLog对象
     */
    private MemberScoreRuleLog editorMemberScoreRuleLog(Member member, MemberScoreRule memberScoreRule,
            Long currentDate, Integer score, Integer experience, Integer contentId, String contentName,
            Integer contentType,String content) {
    	
    	// Experience is read after the caller's update, so the grade lookup uses the member's new
    	// experience. When no grade matches, an empty grade name is stored.
    	String sourceCode = member.getSourceCode();
    	//查询用户等级,并保存至日志
        Integer memberExperience = member.getExperience() != null ? member.getExperience().intValue() : 0;
        Grade grade = gradeService.getGradeByExperienceAndSourceCode(memberExperience,sourceCode);
        Date date = new Date();
        MemberScoreRuleLog log = new MemberScoreRuleLog();
        log.setCreationTime(date);
        log.setModificationTime(date);
        log.setMemberId(member.getId());
        log.setNickName(member.getNickName());
        log.setMobilephone(member.getMobilephone());
        log.setMemberScoreRuleContent(content);
        if(null!=grade){
        	log.setGradeName(grade.getName());        	
        }else{
        	log.setGradeName("");
        }
        log.setScore(score);
        log.setExperience(experience);
        // Totals are copied from the member as they stand now, while the score and experience
        // fields hold only this event's amounts.
        log.setScoreTotal(member.getScore());
        log.setExperienceTotal(member.getExperience() != null ? member.getExperience().intValue() : 0);
        log.setScoreRuleCode(memberScoreRule.getCode());
        log.setSourceCode(sourceCode);
        log.setContentId(contentId);
        log.setContentName(contentName);
        log.setContentType(contentType);
        // currentDate is the start-of-day key, unlike creationTime, which is the exact moment the
        // log is built.
        log.setCurrentDay(currentDate);
        return log;
    }

    /**
     * Parses both dates with the yyyy-MM-dd pattern and passes them, with the paging and sort
     * values, to the DAO query for one member's logs.
     */
    public Pagination getMemberOperationLog(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer memberId,
            String startDate, String endDate)
    {
    	String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
        return memberScoreRuleLogDao.getMemberOperationLog(currentPage, pageSize, sortOrder, sortType, memberId, start, end);
    }

	public JSONObject editMemberScore(String scoreRuleCode, Member member, Integer contentId, Integer contentType) {
		
		JSONObject resultJson = new JSONObject();
		// The rule is looked up by the member's source code and the given code. Results use "flag"
		// 2 for no rule, 3 for a disabled rule, 4 for a log already present today, and 1 on
		// success with the base score.
		MemberScoreRule scoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), scoreRuleCode);
		if (scoreRule == null){
			resultJson.put("flag", 2);
			resultJson.put("message", "积分不存在");
			return resultJson;
		}
		// Only isUsed 0 counts as disabled here; any other value continues.
		if (scoreRule.getIsUsed() == 0){
			resultJson.put("flag", 3);
			resultJson.put("message", "积分规则未启动");
			return resultJson;
		}
		// 今日开始时间
		Long currentDateTime = DateUtil.getDayBegin().getTime();
		// 获取今日积分事件执行情况
		List<MemberScoreRuleLog> scoreRuleLogs = memberScoreRuleLogDao.findListByParams(member.getSourceCode(), member.getId(), scoreRuleCode, currentDateTime);
		// Any log found for today's start blocks the award, whatever score that log carries.
		if (scoreRuleLogs != null && scoreRuleLogs.size() > 0){
			resultJson.put("flag", 4);
			resultJson.put("message", "该会员当前已经积过分");
			return resultJson;
		}
		// This local variable carries any streak bonus forward, so the base experience added at
		// the end lands on top of it.
		Integer experience = member.getExperience() != null ? member.getExperience() : 0;
		Integer scoreType = scoreRule.getScoreType();
		//连续
		if (scoreType != 1){
			Integer count = 0;
			// 积分次数
			Integer continuationCount = scoreRule.getContinuationCount();
			if (continuationCount != null && continuationCount > 0){
				if (scoreRuleCode.equals("plcg") || scoreRuleCode.equals("blcg") || 
					scoreRuleCode.equals("xsgg") || scoreRuleCode.equals("fxcg") || 
					scoreRuleCode.equals("mrqd") || scoreRuleCode.equals("yqsjf")){
					
				}

				if (count < continuationCount){
					resultJson.put("flag", 5);
					resultJson.put("message", "当天次数未达次数");
					return resultJson;
				}
			}
			// 积分天数
			Boolean daysFlag = true;
			Integer days = scoreRule.getDays();
			// Each previous day must have a log. For days 3 the loop queries the starts of
			// yesterday, two days ago and three days ago, and the first day with no log ends the
			// loop and drops the bonus. With days null or 0, daysFlag stays true and the bonus is
			// paid.
			if (days != null && days > 0){
				for (int i = 1; i <= days; i++){
					Long dayTime = currentDateTime - 86400000L * i;
					List<MemberScoreRuleLog> modelLogs = memberScoreRuleLogDao.findListByParams(member.getSourceCode(), member.getId(), scoreRuleCode, dayTime);
					if (modelLogs == null || modelLogs.size() == 0){
						daysFlag = false;
						break;
					}
				}
			}
			// 有签到记录
			if (daysFlag){
				// The bonus is saved here, and the member is updated again below with the base
				// award, so a call that earns the bonus writes the member twice.
				member.setScore(member.getScore() + scoreRule.getDaysScore());
				experience = experience + scoreRule.getDaysExperiencePoint();
				member.setExperience(experience);
				memberService.updateMember(member);
			}
		}
		// 修改会员积分
		member.setScore(member.getScore() + scoreRule.getScore());
		member.setExperience(experience + scoreRule.getExperiencePoint());
		memberService.updateMember(member);
		// 积分日志
		MemberScoreRuleLog log = editorMemberScoreRuleLog(member, scoreRule, currentDateTime, scoreRule.getScore(), scoreRule.getExperiencePoint(), contentId, scoreRule.getDescription(), contentType, scoreRule.getDescription());
		addMemberScoreRuleLog(log);
		resultJson.put("flag", 1);
		resultJson.put("score", scoreRule.getScore());
		return resultJson;
	}
    
}
