/*
 * Declares the service behind ApplyForm entries of activities: filtered and paged searches, saving
 * forms with their ApplyFormExtValue lists, batch check-status changes, counts and statistics,
 * moving records from one member id to another, and removal by activity, or by activity and phone.
 */
package com.ralralia.amc.service.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExtValue;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public interface IApplyFormService {

	/**
	 * Returns a raw List, so callers cast its elements. The distinct flag is what sets it apart
	 * from the filters of the paged listApplyForms.
	 */
	public List listAllApplyFormsByParameters(Integer activityId, String title, Date startDate, Date endDate, Integer status, Integer modelId, Integer sortType, Integer sortOrder, Map<String, String> applyMemberExtFields, boolean distinct);

	public List<ApplyForm> listByMemberIdAndActivityId(Integer memberId, Integer activityId);

	/**
	 * The two listApplyForms overloads take many Integer parameters in different orders: pageNo
	 * comes first here and after modelId in the other, so swapped arguments still compile.
	 */
	public Pagination listApplyForms(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer status, Integer modelId);

	public Pagination listApplyForms(Integer activityId, String title, Date startDate, Date endDate, Integer status, Integer modelId, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder, Map<String, String> applyMemberExtFields);

	public ApplyForm findById(Integer id);

	public ApplyForm update(ApplyForm applyForm);

	public ApplyForm updateApplyForm(ApplyForm applyForm, List<ApplyFormExtValue> list);

	public void save(ApplyForm applyForm);

	public Integer getSendContentTimes(Integer activityId, Integer memberId);

	/**
	 * ids come as one String, not a list. The reviewer's id, name and role and the check time are
	 * passed along with the new status and unAuditReason.
	 */
	public void setApplyFormCheckStatus(Integer status,String ids,String unAuditReason,Integer memberId,String memberName, Integer loginRole, Date checkTime);

	public Pagination listApplyFormsForClient(Integer pageNo, Integer pageSize, Integer sortType, Integer activityId, Integer memberId, Integer status, Integer modelId, String contentCode, String formTitle);

	public Pagination listApplyFormByApplyMemberFieldValue(Integer activityId, Integer memberId, String title, Integer modelId, List<String> applyMemberExts, String fieldValue, Integer status, Integer pageNo, Integer pageSize, Integer sortType);

	public Pagination listApplyFormByApplyMemberFieldValueForWYS(Integer activityId, Integer memberId, String title, Integer modelId, List<String> applyMemberExts, String fieldValue, Integer status, List<String> applyMemberSearchFields, String applyMemberSearch, Integer pageNo, Integer pageSize, Integer sortType);

	/**
	 * Dates are Strings here, unlike the Date filters of the searches, and form fields get their
	 * own map beside the member fields.
	 */
	public List<ApplyForm> applyFormUploadStatistic(Integer activityId, Integer status, Integer modelId, String startDate, String endDate, Map<String, String> applyMemberExtFields, Map<String,String> applyFormExtFields);

	/**
	 * These three updates take primitive ints, so passing a null Integer throws
	 * NullPointerException while unboxing at the call site.
	 */
	public int updateCheckStatusBySupportRank(int status, int num, int modelId, String position);

	public int updateCheckStatusBySupportNum(int status, int num, int modelId, String flag);

	public int updateCheckStatusByFormCount(int status, int num, int modelId, String flag);

	public Integer getCountByCheckStatus(Integer activityId, String title, Date startDate, Date endDate, Integer modelId, Map<String, String> applyMemberExtFields, Integer status);

	public Integer findApplyFormCountByMemberIdAndActivityIdAndDrawDaytimes(Integer memberId, Integer activityId, List<Map<String, Date>> validTimeintervalList);

	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId);

	/**
	 * Extra field filters arrive as a fastjson JSONArray here, where the other searches use a
	 * Map<String, String>.
	 */
	public Pagination listApplyFormByCondition(Integer activityId, Integer memberId, Integer modelId, String title, Integer applyCheckStatus, JSONArray searchExtFields, Integer sortType, Integer sortOrder, Integer pageNo, Integer pageSize);

	public void deleteByActivityId(Integer activityId);

	/**
	 * Needs the current HttpServletRequest, so it can only be called where one is at hand.
	 */
	public Map<String,Long> statisticApplyForm(Integer activityId, Integer modelId, Integer status, String startDate, String endDate, HttpServletRequest request);

	public JSONObject getVideoUrlFromCms(String sendMmsHttpUrl, String mmsProgramId);

	public void deleteByActivityIdAndPhone(Integer activityId, String phone);

	public List<ApplyForm> listByActivityIdAndPhone(Integer activityId, String phone);
}
