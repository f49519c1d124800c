/*
 * Service layer for activity sign-ups (apply members). Most methods pass straight through to
 * ApplyMemberDao, while a few combine several DAOs. Reviewing sign-ups writes each member's status
 * and audit fields, and a rejection gives a slot back to the activity through ActivityDao.
 * Updating or deleting a member first clears its rows in ApplyMemberExtValueDao. Building JSON
 * joins the member's extValue map with the activity's field definitions from ApplyMemberExtDao.
 */
package com.ralralia.amc.service.activity.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.activity.ActivityDao;
import com.ralralia.amc.dao.activity.ApplyMemberDao;
import com.ralralia.amc.dao.activity.ApplyMemberExtDao;
import com.ralralia.amc.dao.activity.ApplyMemberExtValueDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.activity.ApplyMemberExtValue;
import com.ralralia.amc.service.activity.IApplyMemberService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring wraps every public method in one transaction. A runtime exception partway through one of
 * the loops below, such as a bad id, undoes the rows that call had already changed.
 */
@Service
@Transactional
public class ApplyMemberService implements IApplyMemberService {

	@Resource
	private ApplyMemberDao applyMemberDao;

	@Resource
	private ApplyMemberExtDao applyMemberExtDao;

	@Resource
	private ActivityDao activityDao;

	/**
	 * Holds each member's custom field values, keyed by apply member id. Those rows are cleared
	 * before the member is rewritten or deleted.
	 */
	@Resource
	private ApplyMemberExtValueDao applyMemberExtValueDao;

	@Override
	public Pagination listByCondition(Integer pageNo, Integer pageSize,
			Integer sortOrder, Integer sortType, Integer activityId,
			String nickName, String mobile, Date startDate, Date endDate,
			Integer status, Integer signed, Map<String, String> extFields) {
		return this.applyMemberDao.listByCondition(pageNo, pageSize, sortOrder,
				sortType, activityId, nickName, mobile, startDate, endDate,
				status, signed, extFields);
	}
	
	@Override
	public ApplyMember findById(Integer id) {
		return this.applyMemberDao.getApplyMember(id);
	}

	@Override
	public int getApplyMemberCountOfActivity(Integer activityId) {
		return applyMemberDao.getApplyMemberCountOfActivity(activityId);
	}
	@Override
	public void deleteByActivityId(Integer activityId) {
		applyMemberDao.deleteByActivityId(activityId);
	}

	@Override
	public void save(ApplyMember applyMember) {
		applyMemberDao.save(applyMember);
	}

	@Override
	public void saveApplyMember(ApplyMember applyMember,
			List<ApplyMemberExtValue> extValueList) {
		// The extension values are stored with the member, through its extValue map.
		applyMemberDao.save(applyMember);
	}

	@Override
	public Integer getApplyTimes(Integer activityId, Integer memberId) {
		return applyMemberDao.getApplyTimes(activityId, memberId);
	}
	/**
	 * Applies one review outcome to every member listed in the comma-separated ids, so "3,7"
	 * updates members 3 and 7. Status 0 resets the review to null, 1 approves (true) and 2 rejects
	 * (false) with the given reason. Any other value leaves the status as it is. The reviewer id,
	 * name, role and check time are written for each listed member whatever the status.
	 */
	@Override
	public void setApplyMemberCheckStatus(Integer status,String ids,String unAuditReason,Integer memberId,String memberName,Integer loginRole,Date checkTime) {		
		// Each piece must parse as an integer. An empty or non-numeric piece, as in "3,,7", throws
		// NumberFormatException and rolls back the members already updated.
		String[] ss = ids.split(",");
		for(String s : ss){
			// The id must refer to an existing member, because the result is used without a null
			// check.
			ApplyMember am = applyMemberDao.get(Integer.valueOf(s));
			// status must not be null, since switching on it unboxes it.
			switch(status){
			case 0:
				am.setStatus(null);
				break;
			case 1:
				am.setStatus(true);
				break;
			case 2:
				am.setStatus(false);
				am.setUnAuditReason(unAuditReason);
				Activity activity = am.getActivity();
				//设置活动剩余名额
				if(activity.getApplyRemainNumber()!=-1){
					activity.setApplyRemainNumber(activity.getApplyRemainNumber()+1);
					activityDao.update(activity);
				}
				break;
			}
			am.setCheckMemberId(memberId);
			am.setCheckMemberName(memberName);
			am.setCheckMemberRole(loginRole);
			am.setApplyCheckTime(checkTime);
			// Runs once per id after the switch, so the new status and audit fields are saved
			// together.
			applyMemberDao.update(am);
		}
	}

	@Override
	public List<ApplyMember> listByMemberId(Integer memberId,String contentCode) {
		return applyMemberDao.listByMemberId(memberId,contentCode);
	}

	@Override
	public ApplyMember findByMemberIdAndActivityId(int memberId, int activityId) {
		return applyMemberDao.findByMemberIdAndActivityId(memberId, activityId);
	}

	/**
	 * Builds the member's detail JSON, with one customArray entry for each field defined on the
	 * member's activity, in the order the DAO returns them. Each entry holds customId,
	 * displayName, fieldType and the member's value for that field. A field the member never
	 * filled gets a null value, but it still appears.
	 */
	@Override
	public JSONObject buildApplyMemberJson(ApplyMember am) {
		// Values are looked up by the field's UUID, not its id. The map must be non-null.
		Map<String, String> extValue = am.getExtValue();
		List<ApplyMemberExt> extList = applyMemberExtDao.listByActivityId(am
				.getActivity().getId());
		JSONArray array = new JSONArray();
		for (ApplyMemberExt ame : extList) {
			String displayName = ame.getDisplayName();
			Integer customId = ame.getId();
			Integer fieldType = ame.getFieldType();
			String fieldUUID = ame.getFieldUUID();
			JSONObject object = new JSONObject();
			object.put("customId", customId);
			object.put("displayName", displayName);
			object.put("fieldType", fieldType);
			object.put("value", extValue.get(fieldUUID));
			array.add(object);
		}
		JSONObject amJson = new JSONObject();
		amJson.put("id", am.getId());
		amJson.put("nickName", am.getMemberNickName());
		amJson.put("phone", am.getMemberPhone());
		amJson.put("email", am.getEmail());
		amJson.put("customArray", array);
		return amJson;
	}

	@Override
	public ApplyMember update(ApplyMember applyMember) {
		return this.applyMemberDao.update(applyMember);
	}

	/**
	 * Replaces the custom values rather than merging them. All stored rows for this member are
	 * deleted, then each given value is linked to the member and saved, so an empty list clears
	 * them. The member row is updated last and returned.
	 */
	@Override
	public ApplyMember update(ApplyMember applyMember,
			List<ApplyMemberExtValue> applyMemberExtValueList) {
		applyMemberExtValueDao.deleteByApplyMemberId(applyMember.getId());
		for(ApplyMemberExtValue applyMemberExtValue:applyMemberExtValueList){
			// The owner id is set on the caller's objects, so values built without it still end up
			// linked to this member.
			applyMemberExtValue.setApplyMemberId(applyMember.getId());
			applyMemberExtValueDao.saveApplyMember(applyMemberExtValue);
		}
		return applyMemberDao.update(applyMember);
	}

	@Override
	public List<ApplyMember> listByParameters(Integer sortOrder,
			Integer sortType, Integer activityId, String nickName,
			String mobile, Date startDate, Date endDate, Integer status,
			Integer signed, Map<String, String> extFields) {
		return applyMemberDao.listByParameters(sortOrder, sortType, activityId, nickName, mobile,
			 startDate,  endDate,  status,signed,  extFields);
	}

	@Override
	public List<ApplyMember> applyMemberStatistic(Integer activityId, Integer status,
			Integer signed, String startDate, String endDate,
			Map<String, String> applyMemberExtFields) {
		return applyMemberDao.applyMemberStatistic(
				activityId,
				status, 
				signed, startDate, endDate, applyMemberExtFields);
	}

	@Override
	public List<ApplyMember> listTopByActivityId(Integer activityId,
			Integer type, Integer value) {
		return this.applyMemberDao.listTopByActivityId(activityId, type, value);
	}

	@Override
	public ApplyMember findByActivityIdAndMemberIdAndStatus(Integer activityId,
			Integer memberId) {
		return this.applyMemberDao.findByActivityIdAndMemberIdAndStatus(activityId, memberId);
	}
	
	@Override
	public ApplyMember findByActivityIdAndPhoneAndStatus(Integer activityId,
			String phone) {
		return this.applyMemberDao.findByActivityIdAndPhoneAndStatus(activityId, phone);
	}
	@Override
	public ApplyMember findByActivityIdAndPhone(Integer activityId, String phone) {
		return this.applyMemberDao.findByActivityIdAndPhone(activityId, phone);
	}
	
	@Override
	public Integer getCountByCheckStatus(Integer activityId, String nickName, String mobile, 
			Date startDate, Date endDate, Integer signed, Map<String, String> extFields, Boolean status) {
		return this.applyMemberDao.getCountByCheckStatus(activityId, nickName, mobile, 
				startDate, endDate, signed, extFields, status);
	}

	@Override
	public void updateMemberIdByThirdMemberId(Integer fromMemberId,
			Integer toMemberId) {
		applyMemberDao.updateMemberIdByThirdMemberId(fromMemberId,toMemberId);
	}
	
	@Override
	public Map<String,Long> statisticApplyMember(Integer activityId, Integer status,  
			String startDate, String endDate, HttpServletRequest request) {
		return this.applyMemberDao.statisticApplyMember(activityId, status, startDate, endDate, request);
	}

	@Override
	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, Integer memberId,
			String startDate, String endDate) {
		return applyMemberDao.listByMemberIdAndParams(currentPage, pageSize, sortOrder, sortType, memberId, startDate, endDate);
	}

	/**
	 * The member's custom field rows are removed before the member row, so no value rows are left
	 * pointing at a deleted member.
	 */
	@Override
	public void delete(ApplyMember applyMember) {
		applyMemberExtValueDao.deleteByApplyMemberId(applyMember.getId());
		applyMemberDao.delete(applyMember);
	}
}
