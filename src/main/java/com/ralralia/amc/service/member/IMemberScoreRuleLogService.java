package com.ralralia.amc.service.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;

import java.util.Map;

public interface IMemberScoreRuleLogService {

	/**
	 * Filters arrive as a String-to-String map; firstResult and maxResult are primitive ints.
	 */
	public Pagination getMemberScoreRuleLogRecordsByProperty(Map<String, String> map, int firstResult,
			int maxResult);

	/**
	 *
	 * <p>描述：查询当前日期时候有 获取积分记录 根据日期,会员ID,积分规则类型标识码 规则类型标识码
	 *
	 * <p>参数： @param time <br>
	 *
	 * <p>参数： @param memberId <br>
	 *
	 * <p>参数： @param memberScoreRuleCode <br>
	 *
	 * <p>参数： @param uniqueCode <br>
	 *
	 * <p>参数： @return
	 *
	 * <p>返回： boolean
	 *
	 */
	public boolean getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(long time, int memberId,
			String memberScoreRuleCode, String uniqueCode);

	/**
	 * Counts records on a single date; the next method counts over a startTime to endTime range
	 * instead.
	 */
	public int getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(long date, int memberId,
			String memberScoreRuleCode, String uniqueCode);

	public int getScoreRecordsCountByMemberIdAndScoreRuleCode(long startTime, long endTime, int memberId, String memberScoreRuleCode, String uniqueCode);

	/**
	 * addScore and experience are boxed Integers, so null compiles; the result comes back as a
	 * fastjson JSONObject.
	 */
	public JSONObject updateScoreAndExperienceByMemberScoreRule(Member member, MemberScoreRule memberScoreRule, Integer addScore, String comment,
			Integer experience, String adminUser);

	public void addMemberScoreRuleLog(MemberScoreRuleLog memberScoreRuleLog);

	public Pagination getMemberOperationLog(Integer mid, Integer pageNo, Integer pageSize, Integer typecode,
			Integer status, String startime, String endtime);

	public JSONObject editMemberScore(String memberScoreRuleCode, Member member, Integer score, Integer rank);
}
