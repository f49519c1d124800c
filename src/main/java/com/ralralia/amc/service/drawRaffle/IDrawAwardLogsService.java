/*
 * Declares the operations on DrawAwardLogs records. It covers single lookup and save, JSON
 * conversion for admin and client views, and filtered, paged listing with a separate count. It
 * also covers batch calls that take several ids in one string, lookups by raffle, member or
 * daytime id, and a random pick from a list of ImmediatelyAward entries. Filters are boxed
 * Integers or Strings, and date bounds are Strings in some methods and Date objects in others, so
 * callers must match each method's own types.
 */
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
	
	/**
	 * Combines paging (currentPage, pageSize), sorting (sortOrder, sortType) and filters; the date
	 * bounds arrive as Strings, so their format is whatever the implementation parses.
	 */
	List<DrawAwardLogs> listDrawAwardLogsByParameters(
			Integer currentPage,
			Integer pageSize,
			Integer sortOrder,
			Integer sortType,
			Integer drawRaffleId,
			String nickName,
			String mobile,
			Integer winningStatus,
			Integer acceptAwardFlag,
			String startDate,
			String endDate
	);
	
	/**
	 * Takes the raffle, nickname, mobile, winning-status and time filters of the list query, but
	 * has no acceptAwardFlag or paging parameters, and names its bounds startTime and endTime.
	 */
	Integer countDrawAwardLogsByParameters(
			Integer drawRaffleId,
			String nickName,
			String mobile,
			Integer winningStatus,
			String startTime,
			String endTime
	);
	
	/**
	 * idsStr carries several members in one string.
	 */
	void setPrizeToMembers(String idsStr, Integer prizeId);

	/**
	 * Takes the raffle id and a free-form data String and returns a JSONArray rather than model
	 * objects.
	 */
	JSONArray randomDraw(Integer drawRaffleId, String data);

	/**
	 * Like setPrizeToMembers, takes several record ids in one String, with acceptAwardFlag and
	 * type passed once for the whole batch.
	 */
	void acceptPrize(String idsStr, Integer acceptAwardFlag,
			Integer type);

	String addWinAwardMembers(DrawRaffle drawRaffle, String data);

	List<DrawAwardLogs> findLogsByParameters(Integer drawRaffleId,
			Integer memberId, Integer immediatelyDrawDaytimeId, Integer drawResult);

	/**
	 * Receives a candidate list and returns a single ImmediatelyAward, with no raffle or member
	 * context in the signature.
	 */
	ImmediatelyAward drawRandomAward(List<ImmediatelyAward> immediatelyAwardList);

	void setNotWinningForLogsByDrawRaffleId(Integer drawRaffleId);
	
	void deteleByDrawRaffleId(Integer drawRaffleId);
	
	/**
	 * exceptFreeflag is a primitive, so every caller must choose true or false.
	 */
	Integer countLogsByParameters(
			Integer drawRaffleId,
			Integer memberId,
			Integer daytimeId,
			String removeOrCurrentStr,
			Integer drawResult,
			boolean exceptFreeflag,
			String code,
			Date starttime, 
			Date endtime);

	List<DrawAwardLogs> listAwardLogsByMemberId(Integer pageNo, Integer pageSize,
			Integer memberId, Integer raffleType, String code);

	List<Object> constructClientJsonArrayByLogs(List<DrawAwardLogs> list);

	void updateMemberIdByThirdMemberId(Integer memberId, Integer thirdMemberId);

	/**
	 * freeFlag is a primitive boolean, so each call must choose true or false, while the other
	 * filters are nullable objects.
	 */
	List<DrawAwardLogs> listDrawAwardLogByDaytime(Integer drawRaffleId, Integer daytimeId,
			Integer memberId, Date startTime, Date endTime,
			boolean freeFlag);

	JSONArray findLogs(String startDate, String endDate,
			String title, Integer drawRaffleId, HttpServletRequest request);

	/**
	 * Takes the same filters and request as findLogs, adds the HttpServletResponse, and returns
	 * void.
	 */
	void exportExcelDrawAwardLogs(String startDate, String endDate,
			String title, Integer drawRaffleId, HttpServletRequest request,
			HttpServletResponse response);

	/**
	 * Unlike the other listing methods, returns a Pagination rather than a List, pairing the
	 * member and date filters with paging and sorting arguments.
	 */
	Pagination listByMemberIdAndParams(Integer currentPage,
			Integer pageSize, Integer sortOrder, Integer sortType,
			Integer memberId, String startDate, String endDate);

	List<DrawAwardLogs> listAwardLogsByMemberIdAndDrawRaffleId(Integer pageNo, Integer pageSize,
			Integer memberId, Integer drawRaffleId);

}
