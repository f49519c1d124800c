/*
 * Contract for activity sign-ins: saving one, paged searches by activity, member, sign time, phone
 * or nickname, a lookup for one activity and member, and moving sign-ins between member ids.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.ActivitySignIn;
import java.util.Date;
import java.util.List;

public interface IActivitySignInService {

	public void save(ActivitySignIn activitySignIn);

	public Pagination listActivitySignInByCondition(Integer activityId, Integer memberId, Date signTimeStart, Date signTimeEnd, String phone, Integer pageNo, Integer pageSize);

	public ActivitySignIn findByActivityidAndMemberid(Integer activityId, Integer memberId);

	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId);

	public Pagination listActivitySignInBySign(Integer activityId, String nickName, Date signTimeStart, Date signTimeEnd, String phone, Integer pageNo, Integer pageSize);

	/**
	 * Returns a raw List, so the signature gives callers no element type.
	 */
	public List findByActivityid(Integer activityId);
}
