/*
 * Serves donation-log queries for a fixed node, returning JSON. One endpoint reads no token and
 * returns a filtered page with a total amount. A second returns an anchor-scoped page with row
 * numbers and summed amounts. A third hands an Excel export to the service, which streams it. The
 * last two resolve the caller from the JWT header and accept only login roles 0, 1, 2 and 4 before
 * querying. The JSON replies nest a ModelMap under DonationLogs that holds results and the echoed
 * request filters, next to suc and message.
 */
package com.ralralia.amc.action.liveroom;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.DonationLog;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.liveroom.IDonationLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "查询所有打赏记录，根据条件获取打赏记录", tags={"打赏日志Action"})
public class DonationLogAction {

	@Resource
	private IDonationLogService donationLogService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	
	@Resource
	private IMemberService memberService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Header name from jwt.header; the two role-checked handlers drop its first seven characters
	// before reading the username.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	@ApiOperation(value="查询所有打赏记录", notes = "查询所有打赏记录")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name="liveRoomId",value="直播间id"),
		@ApiImplicitParam(name="memberNickname",value="打赏会员昵称"),
		@ApiImplicitParam(name="payType",value="打赏支付方式：微信:WeChat 支付宝：Alipay"),
		@ApiImplicitParam(name="startDate",value="开始日期"),
		@ApiImplicitParam(name="endDate",value="结束日期"),
		@ApiImplicitParam(name="pageNo",value="第几页"),
		@ApiImplicitParam(name="pageSize",value="每页多少条"),
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="map",value="map")})
	@RequestMapping(value = "/liveRoom/listDonationLogs.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDonationLogs(Integer liveRoomId,String memberNickname,String payType,String startDate,String endDate,Integer pageNo,Integer pageSize,HttpServletRequest request,ModelMap map){
		
		JSONObject result = new JSONObject();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startTime = null;
			Date endTime = null;
			// A null or empty date string leaves that bound null. Other strings must match
			// yyyy-MM-dd HH:mm:ss, or parse throws and the catch returns the system error.
			if(startDate!=null && !startDate.equals("")){
				startTime = sdf.parse(startDate);
			}
			if(endDate!=null && !endDate.equals("")){
				endTime = sdf.parse(endDate);
			}
			// Only room, nickname, pay type and the date range filter this query; the other
			// positions are passed as null.
			Pagination p =  donationLogService.listDonationLogs(liveRoomId,null,null,memberNickname,payType,null,startTime,endTime,null,  pageNo,pageSize);
			// The total amount comes from a separate, unpaged call over the same filters, so it
			// does not depend on pageNo or pageSize.
			BigDecimal totalAmount = donationLogService.getDonationTotalAmount(liveRoomId,null,memberNickname,payType,2,startTime,endTime,null);
			map.put("list",p.getList());
			map.put("total",p.getTotalCount());
			map.put("pageNo",pageNo);
			map.put("pageSize",pageSize);
			map.put("liveRoomId",liveRoomId);
			map.put("memberNickname",memberNickname);
			map.put("payType",payType);
			map.put("startDate",startDate);
			map.put("endDate",endDate);
			map.put("totalAmount",totalAmount);
			// The ModelMap holds the rows, the total, the echoed filters and the amount, and is
			// nested under DonationLogs.
			result.put("DonationLogs",map);
			result.put("suc", 1);
			result.put("message", "获取成功");
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			// A fresh object is built so the error reply carries only suc and message.
			JSONObject result2 = new JSONObject();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
		
	}
	
	@ApiOperation(value="根据条件获取打赏记录", notes = "根据条件获取打赏记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name="anchorLiveId",value="主播的直播id"),
		@ApiImplicitParam(name="anchorId",value="主播id"),
		@ApiImplicitParam(name="memberNickname",value="打赏会员昵称"),
		@ApiImplicitParam(name="payType",value="打赏支付方式：微信:WeChat 支付宝：Alipay"),
		@ApiImplicitParam(name="startDate",value="开始日期"),
		@ApiImplicitParam(name="endDate",value="结束日期"),
		@ApiImplicitParam(name="currentPage",value="当前页面"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="map",value="map"),
		@ApiImplicitParam(name="returnFlag",value="返回标志")
	})
	@RequestMapping(value = "/anchor/getDonationLogsBySearch.do", method = RequestMethod.POST)
	@ResponseBody
	public String getDonationLogsBySearch(Integer anchorLiveId, Integer anchorId, String memberNickname,
			Integer payType, String startDate, String endDate,
			Integer currentPage, Integer pageSize,HttpServletRequest request,ModelMap map,String returnFlag){
	
		String token = request.getHeader(tokenHeader).substring(7);
		
		String username = jwtTokenUtil.getUsernameFromToken(token);

		final JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		
		memberService.findByUserName(user.getUsername());
		JSONObject result = new JSONObject();
		// Callers whose login role is null or outside 0, 1, 2 and 4 get suc 0 before any query
		// runs.
		if(loginRole==null || (loginRole != 0 && loginRole != 1 
				&& loginRole != 2  && loginRole != 4)){
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startTime = null;
			Date endTime = null;
			if(startDate!=null && !startDate.equals("")){
				// Non-empty dates are echoed into the map before parsing; if parsing fails, the
				// catch returns a reply without the map.
				map.put("startDate", startDate);
				startTime = sdf.parse(startDate);
			}
			if(endDate!=null && !endDate.equals("")){
				map.put("endDate", endDate);
				endTime = sdf.parse(endDate);
			}
			
			//根据条件获取某个主播某次直播的打赏记录
			String type = "";
			// Pay type 1 and 2 map to the two pay-type strings; null or any other value leaves an
			// empty type.
			if(null != payType && payType == 1){
				type = "WeChat";
			}else if(null != payType && payType == 2){
				type = "Alipay";
			}
			Pagination p = donationLogService.getListDonationLogs(currentPage, pageSize, code, anchorId, anchorLiveId, memberNickname, null, type, startTime, endTime);
			List<DonationLog> list = null;
			if(p != null){
				 list = (List<DonationLog>) p.getList();
				if(null != list && 0 < list.size()){
					// currentPage is zero-based, and rows are numbered from
					// pageSize*currentPage+1. Example: pageSize 10 and currentPage 2 give rows 21
					// to 30, and the map then reports currentPage+1, here 3.
					int n = pageSize * currentPage;
					for(DonationLog d : list){
						n++;
						d.setNumber(n);
					}
				}
				
			}
			// A second, unpaged query over the whole anchor or live session feeds the money
			// totals, so they ignore the page, nickname, pay-type and date filters.
			List<DonationLog> list2 = donationLogService.getListDonationLogsByAnchorIdOrAnchorLiveId(code,anchorId,anchorLiveId);
			if(null != list2 && 0 < list2.size()){
				
				BigDecimal money = new BigDecimal(0);
				BigDecimal closeMoney = new BigDecimal(0);
				for(DonationLog donationLog : list2){
					Integer settlementStatus = donationLog.getSettlementStatus();
					// money sums rows with pay status 2 and closeMoney sums rows with settlement
					// status 1; the two checks are independent, so one row can count in both.
					if((donationLog.getPayStatus()) == 2 ){
						money = money.add(donationLog.getAmount());
					}
					if(settlementStatus == 1){
						closeMoney = closeMoney.add(donationLog.getAmount());
					}
				}
				// When the unpaged list is empty, these keys are left out rather than set to zero.
				map.put("money", money);
				map.put("closeMoney", closeMoney);
			}
			
			map.put("list", list);
			map.put("total", p.getTotalCount());
			map.put("anchorLiveId", anchorLiveId);
			map.put("anchorId", anchorId);
			map.put("currentPage", currentPage+1);
			map.put("memberNickname", memberNickname);
			map.put("payType", payType);
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("DonationLogs", map);
			return result.toString();
		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	
	}

	@ApiOperation(value = "获取打赏日志Excel", notes = "获取打赏日志Excel")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name="code",value="主播的直播id"),
		@ApiImplicitParam(name="anchorLiveId",value="主播的直播间id"),
		@ApiImplicitParam(name="anchorId",value="主播id"),
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="response",value="response请求")})
	@RequestMapping(value = "/anchor/getListDonationLogsExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void getListDonationLogsExcel(String code,Integer anchorLiveId,Integer anchorId,
			HttpServletRequest request, HttpServletResponse response) {
		// 获取当前登录用户
		String token = request.getHeader(tokenHeader).substring(7);
		
		String username = jwtTokenUtil.getUsernameFromToken(token);

		final JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
				
		memberService.findByUserName(user.getUsername());
		JSONObject result = new JSONObject();
		if(loginRole==null || (loginRole != 0 && loginRole != 1 
				&& loginRole != 2  && loginRole != 4)){
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			writeResult(response, result);
			return;
		}
		// A null code falls back to the same fixed node string the other handlers use.
		if(code==null){
			code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}
		// The service writes the export straight into the response, so this method returns
		// nothing.
		try {
			//根据条件获取某个主播某次直播的打赏记录
			donationLogService.getListDonationLogsExcel(code,anchorId,anchorLiveId,request,response);
		} catch (Exception e) {
			e.printStackTrace();
			// If output was already committed when the error happened, nothing more is written and
			// the client keeps the partial response; otherwise the buffer is reset and a JSON
			// error replaces it.
			if(!response.isCommitted()){
				response.reset();
				result.put("suc", 0);
				result.put("message", "系统异常");
				writeResult(response, result);
			}
		}
	}

	// Writes a JSON result directly to the response for the void export handler; write failures
	// are only printed.
	private void writeResult(HttpServletResponse response, JSONObject result) {
		try {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
