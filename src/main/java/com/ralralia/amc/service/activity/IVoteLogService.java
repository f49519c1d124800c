/*
 * Declares recording VoteLog entries and counting or listing them by member within a start and end
 * Date window. It also declares vote statistics and moving logs between member ids.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.VoteLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public interface IVoteLogService {

	public void save(VoteLog voteLog);

	public int countByApplyFormIdAndMemberId(Integer applyFormId, Integer memberId,Date todayStartDate,Date todayEndDate);

	public int countByActivityIdAndMemberId(Integer activityId, Integer memberId, Date todayStartDate, Date todayEndDate);

	/**
	 * Same count with an extra voteSourceType filter.
	 */
	public int countByActivityIdAndMemberId(Integer activityId, Integer memberId, Date todayStartDate, Date todayEndDate, Integer voteSourceType);

	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId);

	public List<VoteLog> listVoteLogByMemberIdAndActivityId( Integer activityId, Integer memberId, Date todayStartDate, Date todayEndDate);

	/**
	 * applyFormIds must be an ArrayList, not any List, and the current HttpServletRequest is
	 * required.
	 */
	public Map<String, Long> statisticApplyForm(Integer activityId, Integer modelId, Integer status, Date startDate, Date endDate, ArrayList<Integer> applyFormIds, HttpServletRequest request);

	/**
	 * validTimeintervalList holds maps of String keys to Date values, like the matching count in
	 * IApplyFormService.
	 */
	public Integer findVoteLogCountByMemberIdAndActivityIdAndDrawDaytimes( Integer memberId, Integer activityId, List<Map<String, Date>> validTimeintervalList, Integer todayFlag);
}
