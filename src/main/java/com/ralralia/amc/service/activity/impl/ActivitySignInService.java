/*
 * A Spring service with a transaction on each method, for activity sign-in records. It saves
 * records and pages through them, filtering by activity, member or nickname, sign-time range and
 * phone. It also finds one record by activity and member, moves records from one member id to
 * another, and lists records by activity. Each method is a single ActivitySignInDao call with no
 * added logic.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.activity.ActivitySignInDao;
import com.ralralia.amc.model.activity.ActivitySignIn;
import com.ralralia.amc.service.activity.IActivitySignInService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ActivitySignInService implements IActivitySignInService {

	@Resource
	private ActivitySignInDao activitySignInDao;

	@Override
	public void save(ActivitySignIn activitySignIn) {
		activitySignInDao.save(activitySignIn);
	}

	@Override
	public Pagination listActivitySignInByCondition(Integer activityId, Integer memberId, Date signTimeStart,
			Date signTimeEnd, String phone, Integer pageNo, Integer pageSize) {

		// All seven arguments go to listByCondition unchanged; the DAO decides which nulls mean no
		// filter.
		return activitySignInDao.listByCondition(activityId, memberId, signTimeStart, signTimeEnd, phone, pageNo,
				pageSize);
	}

	@Override
	public ActivitySignIn findByActivityidAndMemberid(Integer activityId, Integer memberId) {
		return activitySignInDao.findByActivityidAndMemberid(activityId, memberId);
	}

	@Override
	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
		// Reassigns the sign-ins held by formMemberId to toMemberId in a single DAO update.
		activitySignInDao.updateMemberIdByThirdMemberId(formMemberId, toMemberId);

	}

	@Override
	public Pagination listActivitySignInBySign(Integer activityId, String nickName, Date signTimeStart,
			Date signTimeEnd, String phone, Integer pageNo, Integer pageSize) {
		// Works like listActivitySignInByCondition but filters by nickName instead of memberId.
		return activitySignInDao.listBySign(activityId, nickName, signTimeStart, signTimeEnd, phone, pageNo, pageSize);
	}

	@Override
	public List findByActivityid(Integer activityId) {
		// Returns the raw List given by the DAO, with no element type.
		return activitySignInDao.findByActivityid(activityId);
	}

}
