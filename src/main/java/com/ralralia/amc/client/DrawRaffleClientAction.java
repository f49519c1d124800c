/*
 * Serves the client-side lottery endpoints: listing and describing raffles, listing prizes and
 * winners, checking whether an action grants a draw chance, counting a member's remaining draws,
 * performing a draw, and accepting a prize with a verification code. Each endpoint fills a
 * fastjson object and wraps it with CORSUtil.getResult together with a status code, a message and
 * the caller's callback, and most catch exceptions into a status-0 reply. Immediate draws (raffle
 * type 2) depend on the daypart covering the current time, and doDrawRaffle and getDrawRaffleTimes
 * share two private helpers: one computes the draws left in that daypart today and one applies the
 * raffle's win-once rules. doDrawRaffle writes the draw log, prize stock, coin credit and member
 * logs one after another through the injected services, and it is synchronized on the controller
 * instance.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.ClientValidateCode;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;
import com.ralralia.amc.model.drawRaffle.TimingAward;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyDrawDaytimeService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IGradeService;
import com.ralralia.amc.service.platform.IScoreRuleService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * 描述：客户端抽奖Action
 * </pre>
 */
@Controller
@Api(value = "客户端抽奖Controller", tags = "客户端抽奖Action")
public class DrawRaffleClientAction {

	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IDrawAwardLogsService drawAwardLogsService;
	@Resource
	private IImmediatelyDrawDaytimeService immediatelyDrawDaytimeService;
	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	@Resource
	private ITimingAwardService timingAwardService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IMemberLogService memberLogService;
	@Resource
	private IScoreRuleService scoreRuleService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IPowerOrderService powerOrderService;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IApplyFormService applyFormService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IGradeService gradeService;
	/**
	 * Handed to StatisticsPlayCountThread in findOneDrawRaffleById to report a view on a separate
	 * thread.
	 */
	@Resource
	private QueueSender queueSender;
	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	@Resource
	private IVoteLogService voteLogService;
	/**
	 * Backs the short-lived per-raffle cache used only by getDrawRaffleDetailed.
	 */
	@Resource
	private RedisService redisService;
	@ApiOperation(value = "根据业务操作，获得是否有赠送的抽奖机会", notes = "根据业务操作，获得是否有赠送的抽奖机会")
	@ApiImplicitParams({ @ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
			@ApiImplicitParam(name = "contentId", value = "内容Id"),
			@ApiImplicitParam(name = "contentType", value = "参与的内容类型（1-活动投票成功；2-活动报名成功；3-提交投票成功；4-直播间投票成功；5-活动提交参选作品成功；6-直播间评论成功;7-作品评选成功）"),
			@ApiImplicitParam(name = "memberId", value = "会员Id"),
			@ApiImplicitParam(name = "callback", value = "回滚"), })
	@RequestMapping(value = "/getDrawRaffleChance", method = RequestMethod.POST)
	@ResponseBody
	public String getDrawRaffleChance(Integer drawRaffleId, Integer contentId, Integer contentType, Integer memberId,
			String callback) {
		// The outer status stays 1 for every rule-based refusal, so the caller must read
		// result.result (0 refused, 1 allowed) and message to learn the decision.
		JSONObject result = new JSONObject();
		// Looked up outside the try block, so an exception from this lookup propagates instead of
		// becoming a status-0 reply.
		DrawRaffle drawRaffle=drawRaffleService.getById(drawRaffleId);
		try {
			Date nowDate=new Date();
			if(drawRaffle==null){
				result.put("result", 0);
				result.put("message", "该抽奖不存在，不允许抽奖。");
				return CORSUtil.getResult(1, "获得成功。", result, callback);
			}
			//查看是否有符合条件的抽奖时段
			ImmediatelyDrawDaytime drawDaytime=immediatelyDrawDaytimeService.getOneByDrawRaffleIdAndNowTime(drawRaffleId, nowDate);
			//获得此抽奖下的所有抽奖时段
			List<ImmediatelyDrawDaytime> drawDaytimes=immediatelyDrawDaytimeService.listImmediatelyDrawDaytimeByDrawRaffleId(drawRaffleId);
			// Checked before the daypart list, so a raffle that has dayparts but none covering now
			// is refused here.
			if(drawDaytime==null){//如果没有符合条件的，直接返回
				result.put("result", 0);
				result.put("message", "该抽奖当前时间不在抽奖时段内，不允许抽奖。");
				return CORSUtil.getResult(1, "获得成功。", result, callback);
			}
			if(drawDaytimes==null||drawDaytimes.size()==0){
				result.put("result", 0);
				result.put("message", "该抽奖没有抽奖时段，不允许抽奖。");
				return CORSUtil.getResult(1, "获得成功。", result, callback);
			}
			// Types 1 to 4 have no quota and fall through to the allow reply, as does any type
			// above 7; a null contentType fails on unboxing and ends in the catch block.
			if(contentType==1||contentType==2||contentType==3||contentType==4){
				//暂时不做任何操作
			}else if(contentType==5){
				//活动提交参选作品成功
				Activity activity=activityService.findById(contentId);
				// Quota of chances granted for submitting entries to this activity, compared
				// against the member's application forms below.
				Integer canDrawTimes=activity.getRelatedSubmitRaffleChance();//提交参选作品能获得的抽奖机会
				// Merges the interval maps returned for every daypart of the raffle into one list,
				// skipping dayparts whose list is null; the same merge is repeated for types 6 and
				// 7.
				List<Map<String,Date>> validTimeintervalList=new ArrayList<Map<String, Date>>();
				for (ImmediatelyDrawDaytime idd : drawDaytimes) {
					List<Map<String,Date>> drawDaytimeValidTimeintervalList=immediatelyDrawDaytimeService.listValidTimeintervalByDrawDaytime(idd);
					if(drawDaytimeValidTimeintervalList!=null){
						for (int i = 0; i < drawDaytimeValidTimeintervalList.size(); i++) {
							Map<String,Date> validTimeintervalJSON=drawDaytimeValidTimeintervalList.get(i);
							validTimeintervalList.add(validTimeintervalJSON);
						}
					}
				}
				// Refusal needs the count to exceed the quota, not reach it: with a quota of 2, a
				// count of 2 is still allowed and 3 is refused.
				Integer applyFormCount=applyFormService.findApplyFormCountByMemberIdAndActivityIdAndDrawDaytimes(memberId, contentId, validTimeintervalList);
				if(applyFormCount>canDrawTimes){
					result.put("result", 0);
					result.put("message", "提交作品获得抽奖机会已用完，不允许抽奖。");
					return CORSUtil.getResult(1, "获得成功。", result, callback);
				}
			}else if(contentType==6){
				//直播间评论成功
				LiveRoom liveRoom=liveRoomService.findLiveRoom(contentId);
				// Before the start time the live room is refused; from the start time on, live
				// state 3 is also refused as ended.
				if(liveRoom.getStartTime().getTime()>nowDate.getTime()){
					result.put("result", 0);
					result.put("message", "直播未开始，不允许抽奖");
					return CORSUtil.getResult(1, "获得成功。", result, callback);
				}else if(liveRoom.getStartTime().getTime()<=nowDate.getTime()&&liveRoom.getLiveState()==3){
					result.put("result", 0);
					result.put("message", "直播已结束，不允许抽奖。");
					return CORSUtil.getResult(1, "获得成功。", result, callback);
				}
				// Same pattern as type 5, counting the member's comments in this live room within
				// the merged intervals against the room's chance quota.
				Integer canDrawTimes=liveRoom.getRelatedRaffleChance();
				List<Map<String,Date>> validTimeintervalList=new ArrayList<Map<String, Date>>();
				for (ImmediatelyDrawDaytime idd : drawDaytimes) {
					List<Map<String,Date>> drawDaytimeValidTimeintervalList=immediatelyDrawDaytimeService.listValidTimeintervalByDrawDaytime(idd);
					if(drawDaytimeValidTimeintervalList!=null){
						for (int i = 0; i < drawDaytimeValidTimeintervalList.size(); i++) {
							Map<String,Date> validTimeinterval=drawDaytimeValidTimeintervalList.get(i);
							validTimeintervalList.add(validTimeinterval);
						}
					}
				}
				Integer commentCount=commentService.findCommentCountByMemberIdAndLiveRoomIdAndDrawDaytimes(memberId, contentId, validTimeintervalList);
				if(commentCount>canDrawTimes){
					result.put("result", 0);
					result.put("message", "提交评论获得抽奖机会已用完，不允许抽奖。");
					return CORSUtil.getResult(1, "获得成功。", result, callback);
				}
			}else if(contentType==7){
				//作品评选成功
				Activity activity=activityService.findById(contentId);
				// Two independent limits: one for each day and one for the whole activity, both
				// checked against vote log counts.
				Integer dayCanDrawTimes=activity.getDayRestrictCount();//每天能获得的抽奖机会
				Integer allCanDrawTimes=activity.getAllRestrictCount();//整个活动可以获得的抽奖次数
				List<Map<String,Date>> validTimeintervalList=new ArrayList<Map<String, Date>>();
				for (ImmediatelyDrawDaytime idd : drawDaytimes) {
					List<Map<String,Date>> drawDaytimeValidTimeintervalList=immediatelyDrawDaytimeService.listValidTimeintervalByDrawDaytime(idd);
					if(drawDaytimeValidTimeintervalList!=null){
						for (int i = 0; i < drawDaytimeValidTimeintervalList.size(); i++) {
							Map<String,Date> validTimeintervalJSON=drawDaytimeValidTimeintervalList.get(i);
							validTimeintervalList.add(validTimeintervalJSON);
						}
					}
				}
				Integer voteLogCount=0;
				// A null or zero limit disables that check. The overall check passes null as the
				// last argument and the daily check passes 1; both use strict greater-than, so a
				// limit of 5 still allows a count of 5.
				if(allCanDrawTimes!=null&&allCanDrawTimes!=0){
					voteLogCount=voteLogService.findVoteLogCountByMemberIdAndActivityIdAndDrawDaytimes(memberId, contentId, validTimeintervalList, null);
					if(voteLogCount>allCanDrawTimes){
						result.put("result", 0);
						result.put("message", "对评选作品投票获得抽奖机会已用完，不允许抽奖。");
						return CORSUtil.getResult(1, "获得成功。", result, callback);
					}
				}
				if(dayCanDrawTimes!=null&&dayCanDrawTimes!=0){
					voteLogCount=voteLogService.findVoteLogCountByMemberIdAndActivityIdAndDrawDaytimes(memberId, contentId, validTimeintervalList, 1);
					if(voteLogCount>dayCanDrawTimes){
						result.put("result", 0);
						result.put("message", "对评选作品投票获得抽奖机会已用完，不允许抽奖。");
						return CORSUtil.getResult(1, "获得成功。", result, callback);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the checks is reported with status 0 and result 0.
			result.put("result", 0);
			result.put("message", "系统异常,获得是否允许抽奖失败。。");
			return CORSUtil.getResult(0, "获得成功。", result, callback);
		}
		
		result.put("result", 1);
		result.put("message", "允许抽奖。");
		// Allowed replies also carry the raffle form under the key daffleForm, spelled exactly
		// this way.
		result.put("daffleForm", drawRaffle.getRaffleForm());
		return CORSUtil.getResult(1, "获得成功。", result, callback);
	}
	
	
	@ApiOperation(value = "根据抽奖id 获得抽奖下面的所有奖项", notes = "根据抽奖id 获得抽奖下面的所有奖项")
	@ApiImplicitParams({ @ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
						@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listAwardByDrawRaffleId", method = RequestMethod.POST)
	@ResponseBody
	public String listAwardByDrawRaffleId(Integer drawRaffleId, String callback) {
		JSONObject result = new JSONObject();
		try {
			DrawRaffle drawRaffle = drawRaffleService.getById(drawRaffleId);
			if (drawRaffle == null) {
				// A missing raffle returns status 0 with an empty result object.
				return CORSUtil.getResult(0, "所传抽奖id不存在。", result, callback);
			}
			
			String picIds = "";
			JSONArray jsonArray = new JSONArray();
			// Raffle type 1 reads timing awards and every other type reads immediate awards; both
			// loops build the same JSON shape per award.
			if(drawRaffle.getRaffleType()==1){//定时抽奖
				List<TimingAward> awards = timingAwardService.listTimingAwardByDrawRaffleId(drawRaffleId);
				for (TimingAward model : awards) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("awardName", model.getAwardName());
					jsonObject.put("details", model.getDetails());
					// A picture URL is requested for every award, but only non-null, non-zero
					// resource ids are added to picIds.
					jsonObject.put("resourceUrl", pictureService.getPicUrlById(model.getResourceId()));
					if (model.getResourceId() != null && model.getResourceId() != 0) {
						picIds += model.getResourceId() + ",";
					}
					jsonArray.add(jsonObject);
				}
			}else{//即时抽奖
				List<ImmediatelyAward> awards = immediatelyAwardService.listImmediatelyAwardByDrawRaffleId(drawRaffleId);
				for (ImmediatelyAward model : awards) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("awardName", model.getAwardName());
					jsonObject.put("details", model.getDetails());
					jsonObject.put("resourceUrl", pictureService.getPicUrlById(model.getResourceId()));
					if (model.getResourceId() != null && model.getResourceId() != 0) {
						picIds += model.getResourceId() + ",";
					}
					jsonArray.add(jsonObject);
				}
			}
			
			// Drops the trailing comma: ids 5 and 8 build "5,8," which becomes "5,8"; with no ids
			// picIds stays empty.
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			// picIds is returned to the client and also passed, with the raffle code, to the
			// picture flow report just below.
			result.put("picIds", picIds);
			result.put("suc", 1);
			result.put("awards", jsonArray);
			// 记录流量（获取奖项图片流量统计）
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, drawRaffle.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the reply is status 0 with suc 0 in the result.
			result.put("suc", 0);
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", result, callback);
		}
		return CORSUtil.getResult(1, "获取成功。", result, callback);
	}
	
	@ApiOperation(value = "获得我的及时抽奖中奖奖品", notes = "获得我的及时抽奖中奖奖品")
	@ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "会员id"),
						 @ApiImplicitParam(name = "code", value = "企业账号唯一标识"),
						 @ApiImplicitParam(name = "pageNo", value = "从第几页开始"),
						 @ApiImplicitParam(name = "pageSize", value = "每页显示多少天"),
						 @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listAwardLogsByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String listAwardLogsByMemberId(Integer memberId, String code, Integer pageNo, Integer pageSize,
			String callback) {
		JSONObject result = new JSONObject();
		try {
			

			// Loads one page of the member's award logs for the given code, passing 2 as a fixed
			// filter value to the service.
			List<DrawAwardLogs> logs = drawAwardLogsService.listAwardLogsByMemberId(pageNo, pageSize, memberId, 2,
					code);
			result.put("suc", 1);
			result.put("message", "加载数据成功。");

			// An empty page returns total 0 and an empty list and makes no flow report call.
			if (logs != null && logs.size() > 0) {
				List<Object> list = drawAwardLogsService.constructClientJsonArrayByLogs(logs);
				// constructClientJsonArrayByLogs returns a two-element list: the JSON array at
				// index 0 and the comma-joined picture ids at index 1.
				JSONArray listArray = (JSONArray) list.get(0);

				// The total comes from a separate count query over this member and code, so it
				// does not depend on pageNo or pageSize.
				Integer total = drawAwardLogsService.countLogsByParameters(null, memberId, null, "", 1, false, code,
						null, null);
				result.put("total", total);
				result.put("list", listArray);
				result.put("picIds", (String) list.get(1));
				// 记录流量（获取奖品图片流量统计）
				mongoVipFlowReportDataService.addPicVipFlowReportData((String)list.get(1), code);
			} else {
				result.put("total", 0);
				result.put("list", new JSONArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the result payload is null rather than the partly filled object.
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
		return CORSUtil.getResult(1, "获取成功。", result, callback);
	}
	
	@ApiOperation(value = "抽奖(定时抽奖，即时抽奖)", notes = "抽奖(定时抽奖，即时抽奖)")
	@ApiImplicitParams({ @ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "surplusTimes", value = "剩余摇奖次数"),
			@ApiImplicitParam(name = "freeFlag", value = "0-不是，1-是；是否是赠送的抽奖机会"), @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/doDrawRaffle", method = RequestMethod.POST)
	@ResponseBody
	public synchronized String doDrawRaffle(Integer drawRaffleId, Integer memberId, Integer surplusTimes,
			Integer freeFlag, String callback) {
		JSONObject result = new JSONObject();
		try {
			DrawRaffle drawRaffle = drawRaffleService.getById(drawRaffleId);
			// Loaded up front because every saved log and the coin credit below refer to this
			// member.
			Member member = memberService.findById(memberId);
			if (drawRaffle != null) {
				System.out.println("1-摇摇乐，2-刮刮乐,3-转盘，4-砸金蛋");
				System.out.println(drawRaffle.getRaffleForm());
				// These three keys are set on every reply built from result, refusals included.
				result.put("drawRaffleId", drawRaffleId);
				result.put("raffleType", drawRaffle.getRaffleType());
				result.put("raffleForm", drawRaffle.getRaffleForm());
				// Type 1 (timed) only records participation with drawResult 0 and picks no prize
				// here; type 2 (immediate) picks a prize now; any other type skips both branches
				// but still reaches the chance log and the success reply below.
				if (drawRaffle.getRaffleType() == 1) {
					// 定时抽奖
					// 判断是否全场只可以中一次奖。
					Integer count = drawAwardLogsService.countLogsByParameters(drawRaffleId, memberId, null, "", null,
							false, drawRaffle.getCode(), null, null);
					// Any existing log for this member and raffle under the raffle's code refuses
					// a second entry.
					if (count > 0) {
						return CORSUtil.getResult(0, "抽奖失败，已经抽奖不允许再抽奖。", result,
								callback);
					} else {
						// The timed-entry log carries no daypart, award or free flag.
						DrawAwardLogs model = new DrawAwardLogs();
						model.setDrawRaffle(drawRaffle);
						model.setMember(member);
						model.setCreationTime(new Date());
						model.setDrawTime(new Date());
						model.setCode(drawRaffle.getCode());
						model.setDrawResult(0);
						drawAwardLogsService.saveModel(model);
						result.put("message", "抽奖成功");
					}
				} else if (drawRaffle.getRaffleType() == 2) {
					// 即时抽奖
					// 判断当前时段内所有的奖项是否均有资格开奖，有则随机从中抽取一个奖项。开奖公式：排除被禁用的奖项和剩余奖品数量为0的奖项，利用概率算法公式所得。
					ImmediatelyDrawDaytime immediatelyDrawDaytime = immediatelyDrawDaytimeService
							.getOneByDrawRaffleIdAndNowTime(drawRaffleId, new Date());
					// Immediate draws need a daypart that covers the current time.
					if (immediatelyDrawDaytime == null) {
						return CORSUtil.getResult(0, "当前时间不在摇奖时段内", result, callback);
					}
					// Applies the win-once rules before drawing; a positive win count refuses the
					// draw with the rule's message appended.
					List<Object> winList = getWinNumAndMessage(drawRaffle, memberId, immediatelyDrawDaytime);
					if ((Integer) winList.get(0) > 0) {
						return CORSUtil.getResult(0, "抽奖失败，" + winList.get(1), result, callback);
					}
					// The remaining count is recomputed on the server, and the surplusTimes
					// parameter is not read before it is overwritten below.
					Integer serverSurplusTimes = getSurplusDrawTimes(drawRaffle, memberId, immediatelyDrawDaytime);
					// A free chance (freeFlag 1) skips the quota; any other value, including null,
					// needs at least one remaining draw.
					if ((freeFlag == null || freeFlag != 1) && serverSurplusTimes <= 0) {
						return CORSUtil.getResult(0, "抽奖失败，剩余抽奖次数不足。", result, callback);
					}
					surplusTimes = serverSurplusTimes;
					// 存入抽奖日志信息
					DrawAwardLogs model = new DrawAwardLogs();
					model.setDrawRaffle(drawRaffle);
					model.setMember(member);
					model.setCreationTime(new Date());
					model.setDrawTime(new Date());
					model.setCode(drawRaffle.getCode());
					model.setImmediatelyDrawDaytime(immediatelyDrawDaytime);
					// freeFlag is copied only when given, otherwise the log keeps its own default.
					if (freeFlag != null) {
						model.setFreeFlag(freeFlag);
					}
					ImmediatelyAward immediatelyAward = null;
					// 判断此时设置此时段是否设置中奖奖项
					List<ImmediatelyAward> immediatelyAwards = null;
					// A daypart with a fixed prize id limits the candidates to that one award, and
					// only while its stock is above zero; otherwise every award from
					// listHasAwardsByDrawRaffleId is a candidate.
					if (immediatelyDrawDaytime.getPrizeId() != null && immediatelyDrawDaytime.getPrizeId() != 0) {
						ImmediatelyAward ia = immediatelyAwardService.getById(immediatelyDrawDaytime.getPrizeId());
						if (ia.getSurplusPrizeNumber() > 0) {
							immediatelyAwards = new ArrayList<ImmediatelyAward>();
							immediatelyAwards.add(ia);
						}
					} else {
						immediatelyAwards = immediatelyAwardService
								.listHasAwardsByDrawRaffleId(drawRaffleId);
						if (immediatelyAwards != null&&immediatelyAwards.size()>0) {
							//将概率为0的奖品去掉
							int a = immediatelyAwards.size();
							// Removes zero-probability awards in place; after a removal the size
							// is re-read and i steps back so the element shifted into slot i is
							// tested. Example: [A(0), B(5), C(0)] removes A, keeps B, removes C,
							// leaving [B].
							for (int i = 0; i < a; i++) {
								if(immediatelyAwards.get(i).getWinProbability()==0){
									immediatelyAwards.remove(i);
									a = immediatelyAwards.size();
									i--;
								}
							}
						}
					}
					// With no candidates a losing draw is logged and the random picker is not
					// called.
					if (immediatelyAwards != null&&immediatelyAwards.size()>0) {
						// drawRandomAward may return null, which is handled below as a losing
						// draw.
						immediatelyAward = drawAwardLogsService.drawRandomAward(immediatelyAwards);
						
						if (immediatelyAward != null) {
							model.setDrawResult(1);
							model.setAcceptAwardFlag(0);
							model.setAwardId(immediatelyAward.getId());
							model.setWinningTime(new Date());
							model.setCode(drawRaffle.getCode());
							// The winning log is saved first, then the award's stock is
							// decremented and saved.
							drawAwardLogsService.saveModel(model);
							// 更新奖项剩余领取数量
							Integer surplusPrizeNumber = immediatelyAward.getSurplusPrizeNumber() - 1 <= 0 ? 0
									: immediatelyAward.getSurplusPrizeNumber() - 1;
							immediatelyAward.setSurplusPrizeNumber(surplusPrizeNumber);
							immediatelyAwardService.updateModel(immediatelyAward);
							// Award type 2 pays coins into the member's score, but only for a
							// member with a non-empty mobile phone; other members keep the winning
							// log with no score change.
							if(immediatelyAward.getAwardType()==2){//币奖励
								if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){
									member.setScore(member.getScore() + immediatelyAward.getCoins());
									memberService.updateMember(member);
									
									// 记录会员日志
									MemberLog memberLog = new MemberLog();
									memberLog.setCreationTime(new Date());
									memberLog.setMember(member);
									memberLog.setContent("抽奖中奖。");
									memberLog.setContentId(drawRaffleId);
									memberLog.setObject(2);
									memberLog.setScoreRuleCode("");
									memberLogService.addMemberLog(memberLog);
									
									// 增加会员积分明细
									int experience = member.getExperience() != null ? member.getExperience() : 0;
									Grade grade = gradeService.getGradeByExperienceAndSourceCode(experience, member.getSourceCode());
									long currentDate = DateUtil.getDayBegin().getTime();
									MemberScoreRuleLog log = new MemberScoreRuleLog();
									log.setCreationTime(new Date());
									log.setModificationTime(new Date());
									log.setMemberId(member.getId());
									log.setNickName(member.getNickName());
									log.setMobilephone(member.getMobilephone());
									log.setMemberScoreRuleContent("抽奖中奖");
									if(null != grade){
										log.setGradeName(grade.getName());
									}else{
										log.setGradeName("");
									}
									log.setScore(immediatelyAward.getCoins());
									log.setExperience(0);
									// scoreTotal is the score after this credit, because setScore
									// already ran above.
									log.setScoreTotal(member.getScore());
									log.setExperienceTotal(member.getExperience() != null ? member.getExperience() : 0);
									log.setScoreRuleCode(null);
									log.setSourceCode(member.getSourceCode());
									log.setContentId(null);
									log.setContentName(null);
									log.setContentType(null);
									// currentDay holds the start of today in epoch milliseconds,
									// taken from DateUtil.getDayBegin.
									log.setCurrentDay(currentDate);
									memberScoreRuleLogService.addMemberScoreRuleLog(log);
								}
								
							}
							 
							// 判断是否达到了次数的限制。随后进行判断是否全场只可以中一次。
							List<Object> list = getWinNumAndMessage(drawRaffle, memberId, immediatelyDrawDaytime);
							Integer winNum = (Integer) list.get(0);
							if (winNum > 0) {
								surplusTimes = 0;
							}
							// A free draw reports the server count unchanged; a paid draw reports
							// one less, floored at 0: 3 becomes 2 and 0 stays 0.
							if(freeFlag!=null&&freeFlag==1){
								result.put("surplusTimes", surplusTimes);
							}else{
								result.put("surplusTimes", surplusTimes - 1 > 0 ? surplusTimes - 1 : 0);
							}
							result.put("result", 1);
							result.put("awardid", immediatelyAward.getId());
							result.put("awardName", immediatelyAward.getAwardName());
							result.put("awardType", immediatelyAward.getAwardType());
							// coins is non-zero only for coin awards (type 2).
							if(immediatelyAward.getAwardType()==2){
								result.put("coins", immediatelyAward.getCoins());
							}else{
								result.put("coins", 0);
							}
						} else {
							// A null pick from the random draw is logged as a loss and answered
							// with zeroed award fields.
							model.setDrawResult(0);
							drawAwardLogsService.saveModel(model);
							if(freeFlag!=null&&freeFlag==1){
								result.put("surplusTimes", surplusTimes);
							}else{
								result.put("surplusTimes", surplusTimes - 1 > 0 ? surplusTimes - 1 : 0);
							}
							result.put("result", 0);
							result.put("awardid", 0);
							result.put("awardName", "");
							result.put("awardType", 0);
							result.put("coins", 0);
						}
					} else {
						// No eligible candidates gives the same losing reply as a null pick.
						model.setDrawResult(0);
						drawAwardLogsService.saveModel(model);
						if(freeFlag!=null&&freeFlag==1){
							result.put("surplusTimes", surplusTimes);
						}else{
							result.put("surplusTimes", surplusTimes - 1 > 0 ? surplusTimes - 1 : 0);
						}
						result.put("result", 0);
						result.put("awardid", 0);
						result.put("awardName", "");
						result.put("awardType", 0);
						result.put("coins", 0);
					}
				}
				// 增加积分明细
				if(null == freeFlag || freeFlag == 0){
					MemberLog coinsLog = new MemberLog();
					coinsLog.setCreationTime(new Date());
					coinsLog.setMember(member);
					coinsLog.setContentId(drawRaffleId);
					coinsLog.setObject(2);
					MemberScoreRule scoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(
							member.getSourceCode(), "cycj");
					if (null != scoreRule) {
						coinsLog.setContent(scoreRule.getDescription());
					} else {
						coinsLog.setContent("");
					}
					coinsLog.setScoreRuleCode("cycj");
					memberLogService.addMemberLog(coinsLog);
				}
				return CORSUtil.getResult(1, "抽奖成功。", result, callback);
			} else {
				return CORSUtil.getResult(0, "该id的抽奖不存在。", result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns status 0 with no payload.
			return CORSUtil.getResult(0, "系统异常, 抽奖失败。", null, callback);
		}
	}
	
	@ApiOperation(value = "获取剩余抽奖次数", notes = "获取剩余抽奖次数")
	@ApiImplicitParams({ @ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
						 @ApiImplicitParam(name = "memberId", value = "会员id"),
						 @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getDrawRaffleTimes", method = RequestMethod.POST)
	@ResponseBody
	public String getDrawRaffleTimes(Integer drawRaffleId, Integer memberId, String callback) {
		JSONObject result = new JSONObject();
		try {
			DrawRaffle drawRaffle  = drawRaffleService.getById(drawRaffleId);
			// Only the daypart covering now is used; outside any daypart the reply is status 0
			// with surplusTimes 0.
			ImmediatelyDrawDaytime immediatelyDrawDaytime = immediatelyDrawDaytimeService
					.getOneByDrawRaffleIdAndNowTime(drawRaffleId, new Date());
			if(immediatelyDrawDaytime==null){
				result.put("suc", 0);
				result.put("drawRaffleId", drawRaffleId);
				result.put("surplusTimes", 0);
				result.put("message", "当前时间不在摇奖时段内");
				return CORSUtil.getResult(0, "当前时间不在摇奖时段内", result, callback);
			}
			// A missing raffle makes the helper calls throw, which ends in the catch block.
			Integer surplusTimes = getSurplusDrawTimes(drawRaffle, memberId, immediatelyDrawDaytime);
			List<Object> list = getWinNumAndMessage(drawRaffle, memberId, immediatelyDrawDaytime);
			Integer winNum = (Integer) list.get(0);
			String message = "获取成功。";
			int raffleFlag = 0;
			// When a win-once rule is hit, the remaining draws are forced to 0, the rule's message
			// is appended and raffleFlag takes the helper's flag; otherwise raffleFlag stays 0.
			if (winNum > 0) {
				surplusTimes = 0;
				message = message + list.get(1);
				raffleFlag = (Integer)list.get(2);
			}
			result.put("suc", 1);
			result.put("drawRaffleId", drawRaffleId);
			result.put("surplusTimes", surplusTimes);
			result.put("message", message);
			result.put("raffleFlag", raffleFlag);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,获取剩余抽奖次数失败。", null, callback);
		}
		return CORSUtil.getResult(1, "获取抽奖次数成功。", result, callback);
	}
	
	/**
	 * Returns the draws the member has left in this daypart today: the daypart's own quota when it
	 * is positive, else the raffle's, minus the logs found by listDrawAwardLogByDaytime for
	 * today's window, floored at 0. Example: quota 3 with 1 log gives 2; quota 3 with 5 logs gives
	 * 0.
	 */
	private Integer getSurplusDrawTimes(DrawRaffle drawRaffle, Integer memberId,
			ImmediatelyDrawDaytime immediatelyDrawDaytime) throws ParseException {
		Integer surplusTimes = 0;
		if(immediatelyDrawDaytime.getSingleDaypartDrawTimes()!=null&&immediatelyDrawDaytime.getSingleDaypartDrawTimes()>0){
			surplusTimes = immediatelyDrawDaytime.getSingleDaypartDrawTimes();
		}else{
			surplusTimes = drawRaffle.getSingleDaypartDrawTimes();
		}
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The window combines today's date with the daypart's time of day only, so the daypart's
		// own calendar dates play no part here.
		String dateStr = yyyyMMdd.format(new Date());
		String startTimeStr = HHmmss.format(immediatelyDrawDaytime.getStartTime());
		String endTimeStr = HHmmss.format(immediatelyDrawDaytime.getEndTime());
		// An end of midnight is read as the end of today: a 20:00:00 to 00:00:00 daypart gives the
		// window today 20:00:00 to today 23:59:59.
		if("00:00:00".equals(endTimeStr)){
			endTimeStr = "23:59:59";
		}
		Date startTime = yyyyMMddHHmmss.parse(dateStr+" "+startTimeStr);
		Date endTime = yyyyMMddHHmmss.parse(dateStr+" "+endTimeStr);
		List<DrawAwardLogs> listDrawAwardLog = drawAwardLogsService.listDrawAwardLogByDaytime(drawRaffle.getId(), immediatelyDrawDaytime.getId(), memberId, startTime, endTime, true);
		Integer logsCount = listDrawAwardLog.size();
		return surplusTimes - logsCount > 0 ? surplusTimes - logsCount : 0;
	}
	
	/**
	 * Returns a three-element list read by position: index 0 the member's counted wins under the
	 * raffle's win-once rule, index 1 the refusal message (empty when no win was counted), index 2
	 * raffleFlag, 1 when a win-once rule applies.
	 */
	private List<Object> getWinNumAndMessage(DrawRaffle drawRaffle, Integer memberId,
			ImmediatelyDrawDaytime immediatelyDrawDaytime) {
		List<Object> list = new ArrayList<Object>();
		Integer winNum = 0;
		String message = "";
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = yyyyMMdd.format(new Date());
		// Whatever the parse below leaves in these bounds is passed to each count query; if
		// parsing throws, the exception is printed and both stay null.
		Date startTime = null;
		Date endTime = null;
		try {
			startTime = yyyyMMddHHmmss.parse(dateStr);
			endTime = yyyyMMddHHmmss.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The two flags choose the rule: 0/0 counts wins across the whole raffle, 0/1 passes this
		// daypart id with the mode removeCurrent, 1/0 passes it with the mode current, and 1/1
		// counts nothing, leaving winNum 0 and raffleFlag 0. Flag pairs outside these four behave
		// like 1/1.
		int raffleFlag = 0;
		//即时抽奖逻辑
		if (drawRaffle.getSelfDaypartAwardFlag() == 0 && drawRaffle.getElseDaypartAwardFlag() == 0) {
			// 全场只可以中一次奖
			winNum = drawAwardLogsService.countLogsByParameters(drawRaffle.getId(), memberId, null, "", 1, true,
					drawRaffle.getCode(), startTime, endTime);
			if (winNum > 0) {
				message += "该抽奖只允许中奖一次，你已中奖，不允许再抽奖。";
			}
			raffleFlag = 1;
		} else if (drawRaffle.getSelfDaypartAwardFlag() == 0 && drawRaffle.getElseDaypartAwardFlag() == 1) {
			// 不在此时段只可以中一次奖
			winNum = drawAwardLogsService.countLogsByParameters(drawRaffle.getId(), memberId, immediatelyDrawDaytime.getId(),
					"removeCurrent", 1, true, drawRaffle.getCode(), startTime, endTime);
			if (winNum > 0) {
				message += "该抽奖只允许一个时间段中奖，你已在其他时段中奖，不允许再抽奖。";
			}
			raffleFlag = 1;
		} else if (drawRaffle.getSelfDaypartAwardFlag() == 1 && drawRaffle.getElseDaypartAwardFlag() == 0) {
			// 此时段只可以中一次奖
			winNum = drawAwardLogsService.countLogsByParameters(drawRaffle.getId(), memberId, immediatelyDrawDaytime.getId(),
					"current", 1, true, drawRaffle.getCode(), startTime, endTime);
			if (winNum > 0) {
				message += "该抽奖时段只允许中奖一次，你已中奖，不允许再抽奖。";
			}
			raffleFlag = 1;
		} else if (drawRaffle.getSelfDaypartAwardFlag() == 1 && drawRaffle.getElseDaypartAwardFlag() == 1) {
			// 显示剩余摇奖次数

		}
		list.add(winNum);
		list.add(message);
		list.add(raffleFlag);
		return list;
	}
	
	
	
	@ApiOperation(value = "获取抽奖列表", notes = "获取抽奖列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "nodeCode", value = "企业用户CODE"),
		@ApiImplicitParam(name = "pageNo", value = "当前页面"), @ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "tips", value = "多个按空格隔开"), @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listDrawRaffle", method = RequestMethod.POST)
	@ResponseBody
	public String listDrawRaffle(String nodeCode, Integer pageNo, Integer pageSize, String tips, String callback) {
		// Checked outside the try block: when the node's flow is used up the reply is status 2
		// with no payload.
		boolean flag = powerOrderService.judgeFlowOver(nodeCode);
		if (flag) {
			return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
		} else {
			JSONObject result = new JSONObject();
			try {
				// Only raffles with app publish status 2 are listed, and the count query gets the
				// same node code, status and tips.
				Integer appPublishStatus = 2;
				List<DrawRaffle> drawRaffles = drawRaffleService.listDrawRaffleByParameters(pageNo, pageSize,
						1, 4, nodeCode, null, null, null, null, null, null, appPublishStatus, tips);
				if (drawRaffles != null && drawRaffles.size() > 0) {
					// Index 0 holds the JSON array and index 1 the comma-joined picture ids.
					List<Object> list = drawRaffleService.constructClientJsonArrayByDrawRaffleList(drawRaffles);
					Integer total = drawRaffleService.countDrawRaffleByParameters(nodeCode,null, null, null, null, null, null,appPublishStatus, tips);
					JSONArray listArray = (JSONArray) list.get(0);
					result.put("total", total);
					result.put("list", listArray);
					result.put("picIds", (String) list.get(1));
				} else {
					result.put("total", 0);
					result.put("list", new JSONArray());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
			}
			return CORSUtil.getResult(1, "获取成功", result, callback);
		}
	}
	
	@ApiOperation(value = "获取抽奖详情", notes = "获取抽奖详情")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "此抽奖的id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "cId", value = "内容Id（中间表id，content表的主键id）"),
		@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/findOneDrawRaffleById", method = RequestMethod.POST)
	@ResponseBody
	public String findOneDrawRaffleById(Integer id, Integer memberId, Integer cId, String callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			Integer channelId = 0;//栏目id
			String channelName = "";//栏目名称
			Integer categoryType = null;//栏目类别
			// Channel fields keep their defaults (0, empty name, null type) unless cId resolves to
			// a content row whose channel exists.
			if(null != cId && 0 != cId){
				Content content = contentService.findContentById(cId);
				if(null != content){
					Channel channel = channelService.findChannelById(content.getChannelId());
					if(channel != null){
						channelId = channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}
			}
			DrawRaffle drawRaffle = drawRaffleService.getById(id);
			// A missing raffle makes this or the next line throw, which ends in the catch block
			// with status 0.
			jsonObject = drawRaffleService.constructClientListJsonObjectByDrawRaffleModel(drawRaffle);
			// picIds joins the big and small cover ids with a comma; a null id appears as the text
			// null.
			jsonObject.put("picIds", drawRaffle.getBigResourceId() + "," + drawRaffle.getSmallResourceId());
			//记录流量（获取抽奖封面流量统计）
			mongoVipFlowReportDataService.addPicVipFlowReportData(drawRaffle.getBigResourceId() + "," + drawRaffle.getSmallResourceId(), drawRaffle.getCode());
			
			// Play count starts at 1 when unset and is otherwise incremented, then saved on every
			// call.
			if(drawRaffle.getPlayCount() == null){
				drawRaffle.setPlayCount(1);
			}else{
				drawRaffle.setPlayCount(drawRaffle.getPlayCount() + 1);
			}
			drawRaffleService.updateModel(drawRaffle);
			
			int score = 0;
			// View points go only to a known member with a non-empty mobile phone whose source
			// code has an lnr rule; score changes only when the service returns suc 1 and stays 0
			// otherwise.
			if(null != memberId){
				Member member = memberService.getMember(memberId);
				if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
					MemberScoreRule memberScoreRule = memberScoreRuleService
							.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"lnr");
					if(null != memberScoreRule){
						JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
								memberScoreRule, drawRaffle.getId(), drawRaffle.getRaffleName(), 2, "浏览内容");
						if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1){
							score = resultJson.getInteger("score");
						}
					}
				}
			}
			jsonObject.put("points", score);
			
			// The statistics report runs on a new thread, so the reply does not wait for it; it
			// gets content type 2 and the channel fields resolved above.
			new Thread(new StatisticsPlayCountThread(queueSender, 2, 
					drawRaffle.getId(), drawRaffle.getRaffleName(), channelId, channelName, 
					drawRaffle.getNodeUserId(), drawRaffle.getNodeUserNickName(), drawRaffle.getCode(), 
					categoryType, drawRaffle.getCreationTime())).start();
			
			return CORSUtil.getResult(1, "获取成功", jsonObject, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}
	
	@ApiOperation(value = "获取抽奖详细信息", notes = "获取抽奖详细信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "drawRaffleId", value = "抽奖id"),
						 @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getDrawRaffleDetailed", method = RequestMethod.POST)
	@ResponseBody
	public String getDrawRaffleDetailed(Integer drawRaffleId, String callback) {
		try {
			// Results are cached per raffle id under this key; a hit returns the stored JSON
			// without loading the raffle, so status and currentSpot can be as old as the cache
			// timeout.
			String redisKey = "draw_raffle_" + drawRaffleId;
			Object redisResult = redisService.get(redisKey);
			if (redisResult != null) {
				System.out.println("-------getDrawRaffleDetailed from redis----------");
				// The cached string is parsed back into a JSONObject, so a hit has the same shape
				// as a fresh build.
				JSONObject result = JSONObject.parseObject((String) redisResult);
				return CORSUtil.getResult(1, "请求成功", result, callback);
			}
			DrawRaffle drawRaffle = drawRaffleService.getById(drawRaffleId);
			if (drawRaffle == null) {
				return CORSUtil.getResult(0, "没有对应的抽奖", null, callback);
			}
			JSONObject drawRaffleJSON = new JSONObject();
			drawRaffleJSON.put("raffleName", drawRaffle.getRaffleName());
			drawRaffleJSON.put("raffleType", drawRaffle.getRaffleType());
			// Status is 0 before the start date, 1 between start and end, and 2 otherwise; a start
			// exactly equal to now passes neither of the first two tests and gives 2.
			int status = 0;
			Date now = new Date();
			if (drawRaffle.getStartDate().after(now)) {
				status = 0;
			} else if (drawRaffle.getStartDate().before(now) && drawRaffle.getEndDate().after(now)) {
				status = 1;
			} else {
				status = 2;
			}
			drawRaffleJSON.put("status", status);
			JSONObject currentSpot = new JSONObject();
			ImmediatelyDrawDaytime nowDrawDaytime = null;
			ImmediatelyDrawDaytime drawDaytime = immediatelyDrawDaytimeService.getOneByDrawRaffleIdAndNowTime(drawRaffleId, now);
			// Outside every daypart, the first listed daypart whose start time is after now is
			// shown instead, so the pick depends on the order the service returns.
			if (drawDaytime == null) {
				// 当前不在任何时段内时，取第一个尚未开始的时段
				List<ImmediatelyDrawDaytime> listDrawDaytime = immediatelyDrawDaytimeService
						.listImmediatelyDrawDaytimeByDrawRaffleId(drawRaffleId);
				for (ImmediatelyDrawDaytime idd : listDrawDaytime) {
					if (idd.getStartTime().after(now)) {
						nowDrawDaytime = idd;
						break;
					}
				}
			} else {
				nowDrawDaytime = drawDaytime;
			}
			// With no current or upcoming daypart, currentSpot stays an empty object.
			if (nowDrawDaytime != null) {
				SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
				currentSpot.put("id", nowDrawDaytime.getId());
				currentSpot.put("startDate", yyyyMMdd.format(nowDrawDaytime.getStartDate()));
				currentSpot.put("startTime", HHmmss.format(nowDrawDaytime.getStartTime()));
				currentSpot.put("endDate", yyyyMMdd.format(nowDrawDaytime.getEndDate()));
				currentSpot.put("endTime", HHmmss.format(nowDrawDaytime.getEndTime()));
				
				
				// prizeName stays empty when the daypart has no fixed prize or the prize row is
				// missing.
				Integer prizeId = nowDrawDaytime.getPrizeId();
				String prizeName = "";
				if (prizeId != null && prizeId != 0) {
					ImmediatelyAward immediatelyAward = immediatelyAwardService.getById(prizeId);
					if (immediatelyAward != null) {
						prizeName = immediatelyAward.getAwardName();
					}
				}
			
				currentSpot.put("prizeName", prizeName);
			}
			// The built object is cached with the timeout constant from RedisKeyConstants before
			// replying; missing raffles and failures are not cached.
			drawRaffleJSON.put("currentSpot", currentSpot);
			//设置redis缓存
			redisService.set(redisKey, drawRaffleJSON.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			return CORSUtil.getResult(1, "获取成功", drawRaffleJSON, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}

	
	@ApiOperation(value = "获取中奖者列表", notes = "获取中奖者列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "raffleId", value = "抽奖id"),
						 @ApiImplicitParam(name = "spotId", value = "即时id"),
						 @ApiImplicitParam(name = "pageNo", value = "当前几页"),
						 @ApiImplicitParam(name = "pageSize", value = "每页几条"),
						 @ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listWinner", method = RequestMethod.POST)
	@ResponseBody
	public String listWinner(Integer raffleId, Integer spotId, Integer pageNo, Integer pageSize, String callback) {
		try {
			String startDate = "";
			String endDate = "";
			// With a spot id, winners are limited to that daypart's start and end dates as
			// yyyy-MM-dd strings; without one both dates are empty strings.
			if (spotId!= null && spotId!= 0) {
				ImmediatelyDrawDaytime drawDaytime = immediatelyDrawDaytimeService.getById(spotId);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				startDate = sdf.format(drawDaytime.getStartDate());
				endDate = sdf.format(drawDaytime.getEndDate());
			}
			// The fixed filter values 1, 1, -2 and -1 go straight to the service, and the total
			// below repeats the same filters without paging.
			List<DrawAwardLogs> listDrawAwardLogs = drawAwardLogsService.listDrawAwardLogsByParameters(pageNo, pageSize,
					1, 1, raffleId,
					null, null, -2, -1, startDate, endDate);
			JSONArray listJSON = new JSONArray();
			for (DrawAwardLogs dal : listDrawAwardLogs) {
				JSONObject json = new JSONObject();
				String nickName = "";
				// A null or empty nickname falls back to the member's mobile phone.
				if (dal.getMember().getNickName() == null || dal.getMember().getNickName().equals("")) {
					nickName = dal.getMember().getMobilephone();
				} else {
					nickName = dal.getMember().getNickName();
				}
				json.put("nickName", nickName);
				String portrait = "";
				// The portrait URL is looked up only for a non-null, non-zero resource id and is
				// empty otherwise.
				if(dal.getMember().getResourceId()!=null&&dal.getMember().getResourceId()!=0){
					portrait = pictureService.getPicUrlById(dal.getMember().getResourceId());
				}
				json.put("portrait", portrait);
				// Award name and details come from the immediate award with this id; a log with no
				// award id gets empty strings.
				if (dal.getAwardId() != null) {
					ImmediatelyAward award = immediatelyAwardService.getById(dal.getAwardId());
					json.put("awardName", award.getAwardName());
					json.put("details", award.getDetails());
				} else {
					json.put("awardName", "");
					json.put("details", "");
				}

				listJSON.add(json);
			}
			// The total is the size of the unpaged list fetched with the same filters, so every
			// matching log is loaded to count it.
			List<DrawAwardLogs> listAll = drawAwardLogsService.listDrawAwardLogsByParameters(null, null,
					1, 1, raffleId, null, null, -2, -1, startDate, endDate);
			JSONObject result = new JSONObject();
			result.put("total", listAll.size());
			result.put("list", listJSON);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}
	
	@ApiOperation(value = "领奖", notes = "领奖")
	@ApiImplicitParams({ @ApiImplicitParam(name = "awardLogsId", value = "奖励id"),
						 @ApiImplicitParam(name = "identifyingCode", value = "领奖识别码"),
						 @ApiImplicitParam(name = "callback", value = "回滚"),
						 @ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/acceptPrize", method = RequestMethod.POST)
	@ResponseBody
	public String acceptPrize(Integer awardLogsId, String identifyingCode,
			String callback,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			if (awardLogsId == null) {
				return CORSUtil.getResult(0, "领奖失败，参数异常", null, callback);
			}
			// Verification codes live in ClientValidateCode.clientAuthCodeMap, keyed by the award
			// log id as text.
			String key = awardLogsId.toString();
			String randCode = (String) ClientValidateCode.clientAuthCodeMap.get(key);
			if (randCode == null || identifyingCode == null) {
				 
				return CORSUtil.getResult(0, "验证码错误", null, callback);
			}
			// The comparison ignores case: abc7 matches ABC7.
			if (!randCode.toUpperCase().equals(identifyingCode.toUpperCase())) {
				return CORSUtil.getResult(0, "验证码错误", null, callback);
			}
			// The code is removed as soon as it matches and before the prize is accepted, so each
			// code passes the check only once, whatever acceptPrize then does.
			ClientValidateCode.clientAuthCodeMap.remove(key);
			if (awardLogsId == null) {
				return CORSUtil.getResult(0, "领奖失败，参数异常", null, callback);
			}
			// Passes the log id as text, with 1 and null, to the service that carries out the
			// acceptance.
			drawAwardLogsService.acceptPrize(awardLogsId.toString(), 1, null);
			result.put("result", 1);
			result.put("message", "领取成功");
			 
			return CORSUtil.getResult(1, "领取成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "领取失败", null, callback);
		}
	}
	
}
