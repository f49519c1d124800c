package com.ralralia.amc.service.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;

import java.util.Map;

public interface IMemberScoreRuleLogService {

	/**
	 * Filters arrive as a String-to-String map; currentPage and pageSize are primitive ints.
	 */
	public Pagination getMemberScoreRuleLogRecordsByProperty(Map<String, String> conditionMap, int currentPage,
			int pageSize);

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
	 * contentId and contentType are boxed Integers, so null compiles; the result comes back as a
	 * fastjson JSONObject.
	 */
	public JSONObject updateScoreAndExperienceByMemberScoreRule(Member member, MemberScoreRule memberScoreRule, Integer contentId, String contentName,
			Integer contentType, String memberScoreRuleContent);

	public void addMemberScoreRuleLog(MemberScoreRuleLog memberScoreRuleLog);

	public Pagination getMemberOperationLog(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer memberId, String startDate, String endDate);

	public JSONObject editMemberScore(String scoreRuleCode, Member member, Integer contentId, Integer contentType);
}
