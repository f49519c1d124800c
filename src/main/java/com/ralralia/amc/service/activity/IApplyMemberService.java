/*
 * Declares the service for ApplyMember sign-ups to activities. It covers filtered paging and
 * lists, and lookups by member, activity and phone. It also covers saving or updating a member
 * together with its ApplyMemberExtValue list, batch check-status changes, counts and statistics,
 * building JSON, and moving records between member ids.
 */
package com.ralralia.amc.service.activity;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExtValue;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public interface IApplyMemberService {

	/**
	 * extFields maps extra field keys to search values. sortOrder and sortType are adjacent
	 * Integers, so swapping them still compiles.
	 */
	public Pagination listByCondition(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer status, Integer signed, Map<String, String> extFields);

	public ApplyMember findById(Integer id);

	public int getApplyMemberCountOfActivity(Integer activityId);

	public void deleteByActivityId(Integer activityId);

	public void save(ApplyMember applyMember);

	/**
	 * Takes the member and its ext value list together, as the two-argument update does.
	 */
	public void saveApplyMember(ApplyMember applyMember, List<ApplyMemberExtValue> extValueList);

	public Integer getApplyTimes(Integer activityId, Integer memberId);

	/**
	 * ids arrive as one String. The reviewer's id, name and role and the check time are passed
	 * alongside the status and reason.
	 */
	public void setApplyMemberCheckStatus(Integer status,String ids,String unAuditReason,Integer memberId,String memberName,Integer loginRole,Date checkTime);

	public List<ApplyMember> listByMemberId(Integer memberId,String contentCode);

	/**
	 * Takes primitive ints, so a null Integer from the caller throws NullPointerException while
	 * unboxing.
	 */
	public ApplyMember findByMemberIdAndActivityId(int memberId, int activityId);

	public JSONObject buildApplyMemberJson(ApplyMember am);

	public ApplyMember update(ApplyMember applyMember);

	public ApplyMember update(ApplyMember applyMember, List<ApplyMemberExtValue> applyMemberExtValueList);

	public List<ApplyMember> listByParameters(Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer status, Integer signed, Map<String, String> extFields);

	public List<ApplyMember> applyMemberStatistic(Integer activityId, Integer status, Integer signed, String startDate, String endDate, Map<String, String> applyMemberExtFields);

	public List<ApplyMember> listTopByActivityId(Integer activityId, Integer type, Integer value);

	/**
	 * Only the activity and member ids are passed; no status value comes from the caller.
	 */
	public ApplyMember findByActivityIdAndMemberIdAndStatus(Integer activityId, Integer memberId);

	public ApplyMember findByActivityIdAndPhoneAndStatus(Integer activityId, String phone);

	public ApplyMember findByActivityIdAndPhone(Integer activityId, String phone);

	/**
	 * status is a Boolean here, while setApplyMemberCheckStatus takes an Integer status.
	 */
	public Integer getCountByCheckStatus(Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer signed, Map<String, String> extFields, Boolean status);

	public void updateMemberIdByThirdMemberId(Integer fromMemberId, Integer toMemberId);

	public Map<String,Long> statisticApplyMember(Integer activityId, Integer status, String startDate, String endDate, HttpServletRequest request);

	/**
	 * Paging starts from currentPage, and the date bounds are Strings rather than Dates.
	 */
	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer memberId, String startDate, String endDate);

	public void delete(ApplyMember applyMember);
}
