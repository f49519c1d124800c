package com.ralralia.amc.service.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service接口：抽奖活动获奖记录
 */
public interface IDrawAwardLogsService{

	DrawAwardLogs getById(Integer id);
	
	void saveModel(DrawAwardLogs model);
	
	JSONObject constructJsonObjectByDrawAwardLogsModel(DrawAwardLogs m);
	JSONArray constructJsonArrayByDrawAwardLogsList(List<DrawAwardLogs> list);
	JSONObject constructListJsonObjectByDrawAwardLogsModel(DrawAwardLogs m);
	
	List<DrawAwardLogs> listDrawAwardLogsByParameters(
			Integer memberId,
			Integer awardId,
			Integer drawRaffleId,
			Integer isWinning,
			Integer awardType,
			String memberName,
			String mobile,
			Integer pageNo,
			Integer pageSize,
			String sortField,
			String sortOrder
	);
	
	/**
	 * The filters differ from listDrawAwardLogsByParameters: there is a time range here, but no
	 * member, award or award type. This count is therefore not the total for that list.
	 */
	Integer countDrawAwardLogsByParameters(
			Integer drawRaffleId,
			String memberName,
			String mobile,
			Integer isWinning,
			String startTime,
			String endTime
	);
	
	/**
	 * memberIds carries several members in one string.
	 */
	void setPrizeToMembers(String memberIds, Integer drawRaffleId);

	JSONArray randomDraw(Integer immediatelyAwardId, String scanner);

	void acceptPrize(String awardLogsId, Integer awardLogsIdType,
			Integer memberId);

	String addWinAwardMembers(DrawRaffle drawRaffleObj, String memberIds);

	List<DrawAwardLogs> findLogsByParameters(Integer memberId,
			Integer drawRaffleId, Integer immediatelyAwardId, Integer isWinning);

	ImmediatelyAward drawRandomAward(List<ImmediatelyAward> immediatelyAwardList);

	void setNotWinningForLogsByDrawRaffleId(Integer drawRaffleId);
	
	void deteleByDrawRaffleId(Integer drawRaffleId);
	
	/**
	 * isRedeemed is a primitive, so every caller must choose true or false. The winning-time
	 * bounds come as strings, while the other window comes as dates.
	 */
	Integer countLogsByParameters(
			Integer memberId,
			Integer drawRaffleId,
			Integer immediatelyAwardId,
			String startTimeWinning,
			Integer isWinning,
			boolean isRedeemed,
			String endTimeWinning,
			Date starttime, 
			Date endtime);

	List<DrawAwardLogs> listAwardLogsByMemberId(Integer memberId, Integer targetId,
			Integer pageNo, Integer pageSize, String sortField);

	List<Object> constructClientJsonArrayByLogs(List<DrawAwardLogs> list);

	void updateMemberIdByThirdMemberId(Integer memberId, Integer thirdMemberId);

	List<DrawAwardLogs> listDrawAwardLogByDaytime(Integer drawRaffleId, Integer memberId,
			Integer immediatelyAwardId, Date startTimeDate, Date endTimeDate,
			boolean isRedeemed);

	/**
	 * Here isRedeemed arrives as a string, unlike the boolean taken by the count and daytime
	 * queries.
	 */
	JSONArray findLogs(String startTimeWinning, String isRedeemed,
			String name, Integer drawRaffleId, HttpServletRequest request);

	/**
	 * Takes the same filters as findLogs and returns nothing, so the export reaches the caller
	 * only through the response.
	 */
	void exportExcelDrawAwardLogs(String startTimeWinning, String isRedeemed,
			String name, Integer drawRaffleId, HttpServletRequest request,
			HttpServletResponse response);

	Pagination listByMemberIdAndParams(Integer memberId,
			Integer drawRaffleId, Integer status, Integer pageNo,
			Integer pageSize, String sortField, String sortOrder);

	List<DrawAwardLogs> listAwardLogsByMemberIdAndDrawRaffleId(Integer memberId, Integer drawRaffleId,
			Integer pageNo, Integer pageSize);

}
