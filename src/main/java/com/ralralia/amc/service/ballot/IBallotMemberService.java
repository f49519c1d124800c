/*
 * Declares the services for ballot participation records: basic CRUD, lookup by ballot and member,
 * and removal of all records for a ballot. It also covers vote statistics over a date range,
 * returned as chart JSON or as an Excel download, and a paged listing for one user.
 */
package com.ralralia.amc.service.ballot;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.ballot.BallotMember;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IBallotMemberService {
	public void addBallotMember(BallotMember ballotMember);
	
	public void updateBallotMember(BallotMember ballotMember);
	
	public void deleteBallotMember(Integer ballotMemberId);
	
	public BallotMember findById(Integer ballotMemberId);
	
	public BallotMember getBallotMember(Integer ballotId, Integer memberId) ;
	
	public void deleteBallotMemberForBallotId(Integer ballotId);
	
	/**
	 * In the implementation, the result holds one line-chart object: hourly counts when both dates
	 * fall on the same day, otherwise one point per day.
	 */
	public JSONArray statisticBallotMember(Integer ballotId, Date startDate, Date endDate, String name,
			HttpServletRequest request);
	
	/**
	 * The implementation writes the workbook straight into the response stream and closes that
	 * stream instead of returning anything.
	 */
	public void statisticBallotMemberGetExcel(Integer ballotId, Date startDate, Date endDate, String name,
			HttpServletRequest request,HttpServletResponse response);
	
	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, Integer userId,String startDate, String endDate);
	
}
