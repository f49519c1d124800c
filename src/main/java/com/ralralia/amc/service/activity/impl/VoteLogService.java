/*
 * Service over vote records. Most methods hand their filters to VoteLogDao, while the interval
 * count builds its own MongoDB query and runs it on the vote_log collection. Moving votes from one
 * member id to another runs two separate DAO updates in the same transaction.
 */
package com.ralralia.amc.service.activity.impl;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.activity.ApplyFormDao;
import com.ralralia.amc.dao.activity.VoteLogDao;
import com.ralralia.amc.model.activity.VoteLog;
import com.ralralia.amc.service.activity.IVoteLogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VoteLogService implements IVoteLogService {

	@Resource
	private VoteLogDao voteLogeDao;
	
	@Resource
	private ApplyFormDao applyFormDao;

	@Override
	public void save(VoteLog voteLog) {
		voteLogeDao.save(voteLog);
	}

	@Override
	public int countByApplyFormIdAndMemberId(Integer applyFormId,
			Integer memberId,Date todayStartDate,Date todayEndDate) {
		return voteLogeDao.countByApplyFormIdAndMemberId(applyFormId, memberId,todayStartDate,todayEndDate);
	}

	@Override
	public int countByActivityIdAndMemberId(Integer activityId,
			Integer memberId, Date todayStartDate, Date todayEndDate) {
		return voteLogeDao.countByActivityIdAndMemberId(activityId,memberId,todayStartDate,todayEndDate);
	}

	@Override
	public int countByActivityIdAndMemberId(Integer activityId,
			Integer memberId, Date todayStartDate, Date todayEndDate, Integer voteSourceType) {
		return voteLogeDao.countByActivityIdAndMemberId(activityId,memberId,todayStartDate,todayEndDate,voteSourceType);
	}
	/**
	 * Two DAO updates run here, one on the voted member id and one on the voting member id. Both
	 * take the same from and to ids, so a merge covers both sides of a vote.
	 */
	@Override
	public void updateMemberIdByThirdMemberId(Integer formMemberId,
			Integer toMemberId) {
		voteLogeDao.updateVotedMemberIdByThirdMemberId(formMemberId, toMemberId);
		voteLogeDao.updateVoteMemberIdByThirdMemberId(formMemberId, toMemberId);
	}

	@Override
	public List<VoteLog> listVoteLogByMemberIdAndActivityId(
			Integer activityId, Integer memberId, Date todayStartDate,
			Date todayEndDate) {
		return voteLogeDao.listVoteLogByMemberIdAndActivityId(activityId,memberId,todayStartDate,todayEndDate);
	}

	@Override
	public Map<String, Long> statisticApplyForm(Integer activityId,
			Integer modelId, Integer status, Date startDate, Date endDate,
			ArrayList<Integer> applyFormIds, HttpServletRequest request) {
		return voteLogeDao.statisticApplyForm(activityId, modelId, status, startDate, endDate,applyFormIds,request);
	}

	/**
	 * Counts the member's votes in the activity whose creationTime falls inside at least one of
	 * the given intervals. Each interval is a map with startTime and endTime keys, and both bounds
	 * are inclusive. For example, two intervals give an $or of two ranges. With todayFlag 1, a
	 * vote from yesterday that lies inside an interval is still not counted.
	 */
	@Override
	public Integer findVoteLogCountByMemberIdAndActivityIdAndDrawDaytimes(
			Integer memberId, Integer activityId,
			List<Map<String, Date>> validTimeintervalList, Integer todayFlag) {
		Date startTime;
		Date endTime;
		BasicDBObject queryM = new BasicDBObject();
		queryM.put("activityId", activityId);
		BasicDBObject queryC = new BasicDBObject();
		queryC.put("voteMemberUserId", memberId);
		BasicDBObject queryT;
		BasicDBObject queryCreationTime = new BasicDBObject();
		List<BasicDBObject> orQueryT = new ArrayList<>();
		// Each interval adds one creationTime range to the $or list, so a vote in any one of them
		// qualifies.
		for(int i = 0; i < validTimeintervalList.size(); i++){
			Map<String,Date> validTimeinterval = validTimeintervalList.get(i);
			startTime = validTimeinterval.get("startTime");
			endTime = validTimeinterval.get("endTime");
			queryT = new BasicDBObject();
			queryT.put("creationTime", new BasicDBObject("$gte", startTime).append("$lte", endTime));
			orQueryT.add(queryT);
		}
		BasicDBObject orQueryAll = new BasicDBObject("$or",orQueryT);
		List<BasicDBObject> andQuery = new ArrayList<>();
		andQuery.add(queryM);
		andQuery.add(queryC);
		// Any value other than 1, including null, skips the limit to today.
		if(todayFlag!=null&&todayFlag==1){
			// restrict to the whole of the current day
			Date todayTime = new Date();
			// Formatting to yyyy-MM-dd and parsing back with fixed times gives the day's bounds. A
			// call at 14:30 yields 00:00:00 to 23:59:59 of the same day.
			String todayStr = DateUtil.dateToStr(todayTime, "yyyy-MM-dd");
			Date todayStartTime = DateUtil.strToDate(todayStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			Date todayEndTime = DateUtil.strToDate(todayStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
			queryCreationTime.put("creationTime", new BasicDBObject("$gte", todayStartTime).append("$lte", todayEndTime));
			andQuery.add(queryCreationTime);
		}
		// The $or is added only when there is at least one interval, so an empty list puts no
		// interval limit on the count.
		if(orQueryT.size()>0){
			andQuery.add(orQueryAll);
		}
		BasicDBObject finalQuery = new BasicDBObject("$and",andQuery);
		// The query runs directly on the vote_log collection, and size() on the cursor gives the
		// number of documents matching the whole $and.
		DBCollection coll = voteLogeDao.getCollectionOld("vote_log");
		
		return coll.find(finalQuery).size();
	}
}
