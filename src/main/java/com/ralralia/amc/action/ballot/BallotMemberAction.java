/*
 * Exposes ballot interaction statistics over POST, filtered by ballot id, a start time, an end
 * time and a name. Both endpoints turn the two time strings into Date values with DateUtil.getDate
 * and pass everything to IBallotMemberService. One endpoint wraps the returned JSONArray in a
 * CORSUtil result list. The other lets the service write an Excel file straight into the servlet
 * response.
 */
package com.ralralia.amc.action.ballot;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.service.ballot.IBallotMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @ClassName: BallotMemberAction 
 * @Description: 投票Action
 */
@Api(tags = {"投票互动Action"}, value = "投票互动")
@Controller
public class BallotMemberAction {
	
	@Resource
	private IBallotMemberService ballotMemberService;//投票Service
	
	/**
	 * @Title: ballotInteractiveStatistics 
	 * @Description: 投票互动统计
	 */
	@ApiOperation(value = "投票互动统计", notes = "投票互动统计")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ballotId",value="投票Id"),
		@ApiImplicitParam(name="searchStartTime",value="开始时间"),
		@ApiImplicitParam(name="searchEndTime",value="结束时间"),
		@ApiImplicitParam(name="name",value="投票的名称")
	})
	@RequestMapping(value = "/ballotMember/ballotInteractiveStatistics.do",method = RequestMethod.POST)
	@ResponseBody
	public String ballotInteractiveStatistics(Integer ballotId, String searchStartTime, String searchEndTime, String name, HttpServletRequest request) {
		// The array stays null until the service call returns; any exception from date parsing or
		// from the query ends in the catch with status 0 and no list.
		JSONArray array = null;
		try {
			Date begin = DateUtil.getDate(searchStartTime);
			Date end = DateUtil.getDate(searchEndTime);
			array = ballotMemberService.statisticBallotMember(ballotId, begin, end, name, request);
		}catch(Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		    return CORSUtil.getResultList(0, "程序异常", null);
		}
		// Reached only when parsing and the query both finish; status 1 carries the array exactly
		// as the service returned it.
		return CORSUtil.getResultList(1, "请求成功", array);
	}
	
	/**
	 * @Title: ballotInteractiveStatisticsGetExcel 
	 * @Description: 投票互动统计 导出Excel
	 */
	@ApiOperation(value = "投票互动统计 导出Excel", notes = "投票互动统计 导出Excel")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ballotId",value="投票Id"),
		@ApiImplicitParam(name="searchStartTime",value="开始时间"),
		@ApiImplicitParam(name="searchEndTime",value="结束时间"),
		@ApiImplicitParam(name="name",value="投票的名称")
	})
	@RequestMapping(value = "/ballotMember/ballotInteractiveStatisticsGetExcel.do",method = RequestMethod.POST)
	@ResponseBody
	public void ballotInteractiveStatisticsGetExcel(Integer ballotId, String searchStartTime, String searchEndTime, String name, HttpServletRequest request, HttpServletResponse response) {
		// There is no try/catch here, so a parse or export failure propagates to the framework,
		// and the response body is whatever the service has written to response.
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);
		ballotMemberService.statisticBallotMemberGetExcel(ballotId, begin, end, name, request, response);
	}
}
