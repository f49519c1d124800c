/*
 * Serves the client-side activity endpoints: listing activities and showing their details,
 * describing sign-up and entry forms, and taking sign-ups, entries, votes and check-ins. It also
 * sends SMS codes for check-in. Handlers load entities through the injected services and check
 * quotas, time windows and vote limits. They then copy chosen fields into fastjson objects and
 * pass a numeric code, a message, the data and the caller's callback to CORSUtil.getResult. State
 * shared between calls lives outside the controller: SendMessageUtil.authCodeMap keeps the last
 * SMS code per phone, vote logs feed every vote limit, and RedisService holds cached list and
 * detail responses. Most list and detail handlers also pass the picture IDs they returned to
 * mongoVipFlowReportDataService.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.CalendarUtil;
import com.ralralia.amc.common.utils.DateTextUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ActivitySignIn;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.activity.UnionApplyMember;
import com.ralralia.amc.model.activity.VoteLog;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IActivitySignInService;
import com.ralralia.amc.service.activity.IApplyFormExtService;
import com.ralralia.amc.service.activity.IApplyFormModelService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberExtService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IUnionApplyMemberService;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.message.IShortMessageService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring controller whose handlers are all POST mappings that return the CORSUtil.getResult string
 * as the response body. Its only fields are injected services, so each handler works from its
 * request parameters and those services.
 */
@Api(value = "列出活动,获取活动的详细信息,按活动ID申请表格列表,按会员ID申请表格列表", tags = "客户活动Action")
@Controller
public class ActivityClientAction {
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IActivitySignInService activitySignInService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	@Resource 
	private IApplyMemberService applyMemberService;
	@Resource
	private IApplyFormService applyFormService;
	@Resource
	private IApplyFormExtService applyFormExtService;
	@Resource
	private IApplyMemberExtService applyMemberExtService;
	@Resource
	private IApplyFormModelService applyFormModelService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IVoteLogService voteLogService;
	@Resource
	private ILiveRoomService liveRoomService; 
	@Resource
	private ICommentService commentService; 
	/**
	 * Its judgeFlowOver result gates browsing: when it returns true for the enterprise code,
	 * listActivities and getActivityById answer with code 2 instead of content.
	 */
	@Resource
	private IPowerOrderService powerOrderService;
	@Resource
	private IUnionApplyMemberService unionApplyMemberService;
	/**
	 * Receives a comma-joined string of picture IDs plus a member code after list and detail
	 * responses are built, so the pictures a client is shown are also reported here.
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IShortMessageService shortMessageService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource 
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IPageTemplateService pageTemplateService;
	/**
	 * getActivityById passes it to the StatisticsPlayCountThread and RecommendPlayContentThread
	 * runnables that it starts on new threads.
	 */
	@Resource
	private QueueSender queueSender;
	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	/**
	 * Used as a response cache. listActivities reads a key built from nodeCode, page number and
	 * page size. getActivityById reads and writes a key built from activity ID, cId and member ID.
	 */
	@Resource 
	private RedisService redisService;
	@Resource
	private IMemberTopCountContnentService iMemberTopCountContnentService;
	
	/**
	 * Returns one page of an enterprise's activities for nodeCode. The steps run in this order: a
	 * traffic check, a cache lookup, and then one entry per activity with picture URLs, a share
	 * URL and a participant count. After that it reports the listed picture IDs and adds the total
	 * count and the page template style. Any exception inside the try yields code 0.
	 */
	@ApiOperation(value = "列出活动", notes = "列出活动")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageNo", value = "当前页", required = true),
		@ApiImplicitParam(name = "pageSize", value = "每页几条", required = true),
		@ApiImplicitParam(name = "nodeCode", value = "nodeCode", required = true),
		@ApiImplicitParam(name = "site", value = "地点"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listActivity", method = RequestMethod.POST)
	@ResponseBody
	public String listActivities(@RequestParam(required = true)Integer pageNo, @RequestParam(required = true)Integer pageSize, 
			@RequestParam(required = true)String nodeCode, String site, String callback) {
		JSONObject result = new JSONObject();
		// A spent traffic quota ends the call with code 2 before any cache or database work is
		// done.
		boolean flag = powerOrderService.judgeFlowOver(nodeCode);
		if(flag){
			return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
		}
		// Example key: nodeCode "n1", pageNo 1 and pageSize 10 give "activity_list_n1_1_10". A hit
		// is parsed and returned directly, so the flow report and template lookup below are not
		// run again.
		Object redisValue = redisService.get("activity_list_" + nodeCode + "_" + pageNo + "_" + pageSize);
		if(redisValue != null){
			result = JSONObject.parseObject((String)redisValue);
			System.out.println("-------listActivities from redis----------");
			return CORSUtil.getResult(1, "请求成功", result, callback);
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<Activity> list = activityService.listActivitiesForApp(pageNo, pageSize, nodeCode);
			// The share link base comes from the enterprise member found by nodeCode. When
			// Assure.isNull treats that value as missing, the SHARE_URL system config is used
			// instead.
			Member enterpriseUser = memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			JSONArray array = new JSONArray();
			String picIds = "";
			for(Activity activity : list){
				JSONObject o = new JSONObject();
				o.put("id", activity.getId());
				o.put("activityName", activity.getActivityName());
				o.put("startTime", sdf.format(activity.getStartTime()));
				o.put("endTime", sdf.format(activity.getEndTime()));
				o.put("subject", activity.getSubject());
				o.put("form", activity.getForm());
				o.put("sponsorUrlList", activity.getSponsors());
				o.put("topCount", activity.getTopCount() != null ? activity.getTopCount() : 0);
				String listThumbnail = "";
				// A null or zero resource ID means there is no picture: the URL stays "" and no
				// picture lookup is made.
				if(activity.getListResourceId() != null && activity.getListResourceId() != 0){
					listThumbnail = pictureService.getPicUrlById(activity.getListResourceId());
				}
				o.put("pictureUrl", listThumbnail);
				String recommendedThumbnail = "";
				if(activity.getRecommendedResourceId() != null && activity.getRecommendedResourceId() != 0){
					recommendedThumbnail = pictureService.getPicUrlById(activity.getRecommendedResourceId());
				}
				o.put("bigPicUrl", recommendedThumbnail);
				o.put("status", activityService.getActivityStatus(activity));
				o.put("isMultiselect", activity.getIsMultiselect() == null ? 0 : activity.getIsMultiselect());
				o.put("multiselectNumber", activity.getMultiselectNumber() == null ? 0 : activity.getMultiselectNumber());
				o.put("description", activity.getDescription());
				o.put("applyLimitNumber", activity.getApplyLimitNumber()); 
				o.put("address", activity.getProvince() + activity.getCity() + activity.getCounty() + activity.getAddress());
				o.put("city", activity.getCity());
				// The displayed participant count adds a configured base to the stored count, with
				// each null counted as 0. For example, cardinalNumber 200 and participantsNumber
				// 35 give 235.
				Integer cardinalNumber = activity.getCardinalNumber() == null ? 0 : activity.getCardinalNumber();
				Integer participantsNumber = activity.getParticipantsNumber() == null ? 0 : activity.getParticipantsNumber();
				o.put("participantsNumber", cardinalNumber + participantsNumber);
				// Every entry links to the same base with its own activityId, the request's
				// nodeCode as contentCode, contentType=1 and cId=0. For example:
				// base?activityId=8&contentCode=n1&contentType=1&cId=0.
				o.put("shareUrl", shareURL + "?activityId=" + activity.getId() + "&contentCode=" + nodeCode+"&contentType=1&cId=0");
				o.put("activityButton", activity.getActivityButton() == null ? "{}" : activity.getActivityButton());
				o.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0);
				o.put("externalLinkURL", activity.getExternalLinkURL() != null ? activity.getExternalLinkURL() : "");
				// Collects each list picture ID followed by a comma. The trailing comma is cut
				// after the loop, so IDs 3 and 5 end as "3,5". An empty page leaves "" and the
				// substring is skipped.
				picIds += activity.getListResourceId() + ",";
				array.add(o);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			// Reported once under nodeCode after the loop, so a single call covers the whole page.
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
			// total comes from a separate count over all of nodeCode's app activities, while count
			// is only the size of this page.
			result.put("total", activityService.getCountOfActivityForApp(nodeCode));
			result.put("pageNo", pageNo);
			result.put("count", list.size());
			result.put("activityList", array);
			result.put("picIds", picIds);
			// 查询模板风格
			String siteFlag = "app";
			// A null or empty site falls back to "app" when looking up the activityListPage
			// template.
			if(site != null && !"".equals(site)){
				siteFlag = site;
			}
			String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "activityListPage", siteFlag, null);
			result.put("templateStyle", templateStyle);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Builds the full detail view of one activity. A cached result for the same activity, cId and
	 * member is returned untouched. Otherwise the call counts the view and resolves the channel,
	 * share links, raffle forms, time windows and sign-in count. It may award browsing points to
	 * the member, starts two background runnables, and caches the result before returning it.
	 */
	@ApiOperation(value = "获取活动的详细信息", notes = "获取活动的详细信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "cId", value = "内容Id（中间表id，content表的主键id）"),
		@ApiImplicitParam(name = "site", value = "地点"),
		@ApiImplicitParam(name = "deviceId", value = "设备ID"),
		@ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getActivityById", method = RequestMethod.POST)
	@ResponseBody
	public String getActivityById(Integer activityId, Integer memberId, Integer cId, String site, String deviceId, Integer flag, String callback) {
    	JSONObject result = new JSONObject();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		// cId is optional; a null value becomes 0, so the cache key and the share link always
    		// carry a number.
    		if(null == cId || "".equals(cId)) {
    			cId = 0;
    		}
    		// The key is built by makeKey from "activity", activityId, cId and memberId. A
    		// different cId or member therefore reads a separate cached copy, which matters
    		// because points are computed per member.
    		String redisKey = redisService.makeKey("_", "activity",activityId,cId,memberId);
			Object redisResult = redisService.get(redisKey);
			// A cache hit skips everything below, including the view counters and the queued
			// runnables. Those only change on a cache miss.
			if(redisResult != null){
				System.out.println("-------getActivityById from redis----------");
				result = JSONObject.parseObject((String)redisResult);
				return CORSUtil.getResult(1, "请求成功", result, callback);
			}
			Integer channelId = 0;
			String channelName = "";
			Integer categoryType = null;
			// A non-zero cId names a content row, and its channel supplies the ID, name and
			// category type passed to the play-count runnable. Without a matching content row
			// these keep their defaults of 0, "" and null.
			if(null != cId && 0 != cId) {
				Content content = contentService.findContentById(cId);
				if(null != content) {
					Channel channel = channelService.findChannelById(content.getChannelId());
					channelId = channel.getId();
					channelName = channel.getName();
					categoryType = channel.getCategoryType();
				}
			}
			Activity activity = activityService.findById(activityId);
			if(activity == null){
				return CORSUtil.getResult(0, "没有对应的活动", null, callback);
			}
			// Only activities without a unionId are checked against their enterprise's traffic
			// quota; union activities skip this check.
			if(activity.getUnionId() == null){
				boolean enoughFlag = powerOrderService.judgeFlowOver(activity.getEnterpriseUserCode());
				if(enoughFlag){
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}
			}
			
			// When the activity's status field equals 2, every uncached view adds one participant.
			// The update below saves it.
			if(activity.getStatus() == 2){
				Integer pNumber = 0;
				if(activity.getParticipantsNumber() != null){
					pNumber = activity.getParticipantsNumber();
				}
				pNumber = pNumber + 1;
				activity.setParticipantsNumber(pNumber);
			}
			// playCount starts at 1 when null and otherwise grows by one. It is sent back to the
			// client as applyCount.
			if(activity.getPlayCount() == null){
				activity.setPlayCount(1);
			}else {
				activity.setPlayCount(activity.getPlayCount() + 1);
			}
			// The counters are saved before the response is built. If a later step throws, both
			// stay increased while the client receives code 0.
			activityService.update(activity);
			// The valid entry model is used only for its applyFormType; when there is no valid
			// model, applyFormType is null.
			ApplyFormModel validModel = applyFormModelService.getValidModel(activityId);

			// Only the first ID in the comma list resolves a live room code; for example, "12,15"
			// looks up room 12. The full list is still returned as liveRoomId.
			String liveRoomIds = activity.getRelatedLiveIds() == null ? "" : activity.getRelatedLiveIds();
			String liveRoomCode = "";
			if(liveRoomIds != null && !"".equals(liveRoomIds)){
				String[] liveRoomIdArr = liveRoomIds.split(",");
				LiveRoom liveRoom = liveRoomService.findLiveRoom(Integer.parseInt(liveRoomIdArr[0]));
				liveRoomCode = (liveRoom == null ? "" : (liveRoom.getCode() == null ? "" : liveRoom.getCode()));
			}
			// When the city repeats the province, the city is left out. Province "P", city "P",
			// county "C" and address "A" give "PCA". With city "Q" the result is "PQCA".
			String province = activity.getProvince() == null ? "" : activity.getProvince();
			StringBuilder address = new StringBuilder(province); 
			if(province.equals(activity.getCity()))
				address = address.append(activity.getCounty() + activity.getAddress());
			else
				address = address.append(activity.getCity() + activity.getCounty() + activity.getAddress());
			// Union activities use the literal code "union" and skip the member lookup, so their
			// share URL starts null and is filled from SHARE_URL below. Other activities use their
			// enterprise code and that member's share URL.
			String code = "";
			String shareURL = null;
			if(activity.getUnionId() != null){
				code = "union";
			}else {
				code = activity.getEnterpriseUserCode();
				Member member = memberService.findByCode(code);
				shareURL = member.getShareURL();
			}
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			result.put("id", activity.getId());
			result.put("activityName", activity.getActivityName());
			result.put("applyCount", activity.getPlayCount() == null ? 0 : activity.getPlayCount());
			result.put("startTime", sdf.format(activity.getStartTime()));
			result.put("endTime", sdf.format(activity.getEndTime()));
			result.put("subject", activity.getSubject());
			result.put("form", activity.getForm());
			result.put("address", address.toString());
			result.put("longitude", activity.getLongitude());
			result.put("latitude", activity.getLatitude());
			result.put("sponsorUrlList", activity.getSponsors());
			result.put("organizers", activity.getOrganizers());
			result.put("supportComment", activity.getSupportComment() != null ? activity.getSupportComment() : false);
			result.put("activityButton", activity.getActivityButton() == null ? "{}" : activity.getActivityButton());
			result.put("topCount", activity.getTopCount() != null ? activity.getTopCount() : 0);
			result.put("externalLinkURL", activity.getExternalLinkURL() != null ? activity.getExternalLinkURL() : "");
			result.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0);
			//推荐图
			String recommendedThumbnail = "";
			if(activity.getRecommendedResourceId() != null && activity.getRecommendedResourceId() != 0){
				recommendedThumbnail = pictureService.getPicUrlById(activity.getRecommendedResourceId());
			}
			result.put("pictureUrl", recommendedThumbnail);
			//分享链接
			result.put("shareUrl", shareURL + "?activityId=" + activityId + "&contentCode=" + code+"&contentType=1&cId="+cId);
			result.put("status", activityService.getActivityStatus(activity));
			result.put("isSupportApply", activity.getSupportVote());
			result.put("isSupportSignUp", activity.getSupportApply());
			result.put("applyFormType", validModel == null ? null : validModel.getApplyFormType());
			result.put("description", activity.getDescription());
			result.put("backers", activity.getBackers());
			result.put("activityDetail", activity.getActivityDetail());
			// The single play video ID is passed as a string, or null when unset, together with
			// the caller's flag.
			result.put("adVideo", streamService.buildJsonArrByStreamIds(activity.getPlayVideoId() != null ? activity.getPlayVideoId() + "" : null, flag));
			result.put("relatedSignedRaffleId", activity.getRelatedSignedRaffleId() == null ? 0 : activity.getRelatedSignedRaffleId());
			//抽奖id
			result.put("raffleId", activity.getRelatedRaffleId() == null ? 0 : activity.getRelatedRaffleId());
			
			//查询该活动下的抽奖的抽奖形式
			int raffleId = 0;
			int raffleForm = 0;
			if(activity.getRelatedSignedRaffleId() != null && activity.getRelatedSignedRaffleId() != 0){
				raffleId = activity.getRelatedSignedRaffleId();
			}
			if(activity.getRelatedRaffleId() != null && activity.getRelatedRaffleId() != 0){
				raffleId = activity.getRelatedRaffleId();
			}
			DrawRaffle drawRaffle = drawRaffleService.getById(raffleId);
			if(drawRaffle != null){
				raffleForm = drawRaffle.getRaffleForm();
			}
			result.put("raffleForm", raffleForm);
			//投票id和投票抽奖id
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("voteId", activity.getRelatedVoteId() == null ? 0 : activity.getRelatedVoteId());
			jsonObject1.put("voteRaffleId", activity.getRelatedVoteRaffleId() == null ? 0 : activity.getRelatedVoteRaffleId());
			result.put("vote", jsonObject1);
			
			//查询投票抽奖的抽奖形式
			int voteRaffleForm = 0;
			if(activity.getRelatedVoteRaffleId() != null && activity.getRelatedVoteRaffleId() != 0){
				DrawRaffle voteDrawRaffle = drawRaffleService.getById(activity.getRelatedVoteRaffleId());
				if(voteDrawRaffle != null){
					voteRaffleForm = voteDrawRaffle.getRaffleForm();
				}
			}
			result.put("voteRaffleForm", voteRaffleForm);
			//报名签到抽奖id
			result.put("signUpRaffleId", activity.getRelatedApplyRaffleId() == null ? 0 : activity.getRelatedApplyRaffleId());
			
			//查询报名签到抽奖的抽奖形式
			int signUpRaffleForm = 0;
			if(activity.getRelatedApplyRaffleId() != null && activity.getRelatedApplyRaffleId() != 0){
				DrawRaffle signUpDrawRaffle = drawRaffleService.getById(activity.getRelatedApplyRaffleId());
				if(signUpDrawRaffle != null){
					signUpRaffleForm = signUpDrawRaffle.getRaffleForm();
				}
			}
			result.put("signUpRaffleForm", signUpRaffleForm);
			//表单提交抽奖id
			result.put("applyRaffleId", activity.getRelatedSubmitRaffleId() == null ? 0 : activity.getRelatedSubmitRaffleId());
			
			//查询表单提交抽奖的抽奖形式
			int applyRaffleForm = 0;
			if(activity.getRelatedSubmitRaffleId() != null && activity.getRelatedSubmitRaffleId() != 0){
				DrawRaffle submitDrawRaffle = drawRaffleService.getById(activity.getRelatedSubmitRaffleId());
				if(submitDrawRaffle != null){
					applyRaffleForm = submitDrawRaffle.getRaffleForm();
				}
			}
			result.put("applyRaffleForm", applyRaffleForm);
			
			//表单提交抽奖次数
			result.put("applyRaffleTimes", activity.getRelatedSubmitRaffleChance() == null ? 0 : activity.getRelatedSubmitRaffleChance());
			//关联直播
			result.put("liveRoomId", liveRoomIds);
			result.put("liveRoomCode", liveRoomCode);
			result.put("picIds", activity.getRecommendedResourceId());
			result.put("activityCode", activity.getEnterpriseUserCode());
			// signLink reuses the share base with contentType=activity_sign. It puts the raw
			// activity name and the recommended picture URL into the query string.
			result.put("signLink", shareURL + "?activityId=" + activityId + "&contentType=activity_sign&contentCode=" + code
							+ "&activityName=" + activity.getActivityName() + "&activityImage=" + pictureService.getPicUrlById(activity.getRecommendedResourceId()));
			result.put("applyType", activity.getApplyType() == null ? 0 : activity.getApplyType());
			result.put("isMultiselect", activity.getIsMultiselect() == null ? 0 : activity.getIsMultiselect());
			result.put("multiselectNumber", activity.getMultiselectNumber() == null ? 0 : activity.getMultiselectNumber());
			result.put("keyword", activity.getKeyword());
			// This is the same displayed-participant sum as in the list view. It is read after the
			// status-2 increment above, so it includes this view.
			Integer cardinalNumber = activity.getCardinalNumber() == null ? 0 : activity.getCardinalNumber();
			Integer participantsNumber = activity.getParticipantsNumber() == null ? 0 : activity.getParticipantsNumber();
			result.put("participantsNumber", cardinalNumber + participantsNumber);
			
			Date nowTime = new Date();
			// A window is open only strictly after its start and strictly before its end, and it
			// stays false if either bound is null. For example, an apply window from 09:00 to
			// 18:00 checked at 12:00 gives true.
			Boolean isApplyValid = false;
			if(activity.getApplyStartTime() != null && activity.getApplyEndTime() != null 
				&& nowTime.after(activity.getApplyStartTime()) && nowTime.before(activity.getApplyEndTime())){
				isApplyValid = true;
			}
			result.put("isApplyValid", isApplyValid);
			
			
			Boolean isVoteValid = false;
			if(activity.getVoteStartTime() != null && activity.getVoteEndTime() != null && 
					nowTime.after(activity.getVoteStartTime()) && nowTime.before(activity.getVoteEndTime())){
				isVoteValid = true;
			}
			result.put("isVoteValid", isVoteValid);
			result.put("voteTimes", activity.getVoteTimesPerDay());
			result.put("voteTimesH5", activity.getVoteTimesPerDayH5() == null ? 0 : activity.getVoteTimesPerDayH5());
			//签到人数
			Pagination p =  activitySignInService.listActivitySignInByCondition(activityId, null, null, null, null, null, null);
			result.put("signedNumber", p.getTotalCount());
			mongoVipFlowReportDataService.addPicVipFlowReportData(activity.getRecommendedResourceId() + "", code);
			
			//返回会员积分
			int score = 0;
			// Points are awarded only to a known member with a non-empty mobile phone whose source
			// code has a rule under the code "lnr". The score comes from the returned "score" when
			// "suc" is 1; otherwise points stays 0. Because the whole result is cached, a repeat
			// view that hits the cache returns the same points without calling the rule service.
			if(null != memberId) {
				Member member = memberService.getMember(memberId);
				if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"lnr");
					if(null != memberScoreRule) {
						JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, activity.getId(), activity.getActivityName(), 1,"浏览内容");
						if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
							score = resultJson.getInteger("score");
						}
					}
				}
			}
			result.put("points", score);
			
			// 查询模板风格
			String siteFlag = "app";
			if(site != null && !"".equals(site)){
				siteFlag = site;
			}
			// The template lookup uses the activity's enterprise code, not a request parameter,
			// with the page name activityDetailed.
			String templateStyle = pageTemplateService.getPageTemplateForClient(activity.getEnterpriseUserCode(), "activityDetailed", siteFlag, null);
			result.put("templateStyle", templateStyle);
			if(null != activity.getTopRelatedRaffleId()) {
				result.put("topRelatedRaffleId", activity.getTopRelatedRaffleId());
			}
			result.put("topRelatedRaffleName", activity.getTopRelatedRaffleName()); 
			//消息发送至MQ
			new Thread(new StatisticsPlayCountThread(queueSender,1, activity.getId(), activity.getActivityName(), channelId, channelName, activity.getNodeUserId(),
					activity.getNodeUserNickName(),activity.getEnterpriseUserCode(), categoryType, activity.getCreationTime())).start();
			new Thread(new RecommendPlayContentThread(queueSender,memberId,deviceId,activity.getActivityName(),
					activity.getActivityDetail()!=null ? activity.getActivityDetail() : "",activity.getId(),1,activity.getEnterpriseUserCode())).start();
			
			// Stored only after every field is set, so a failure anywhere above caches nothing.
			redisService.set(redisKey, result.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Lists one page of entries for an activity's valid entry model, or for its last finished
	 * model when none is valid. Each entry carries its profile picture and size, picture
	 * thumbnails, video and vote count. The response also tells the caller whether the member may
	 * still vote today through the app (isVote) and through H5 (isVoteH5).
	 */
	@ApiOperation(value = "按活动ID申请表格列表", notes = "按活动ID申请表格列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "thumbnailWidth", value = "缩略图宽度"),
		@ApiImplicitParam(name = "thumbnailHeight", value = "缩略图高度"),
		@ApiImplicitParam(name = "contentCode", value = "内容代码"),
		@ApiImplicitParam(name = "site", value = "地点"),
		@ApiImplicitParam(name = "formTitle", value = "表单标题"),
		@ApiImplicitParam(name = "flag", value = "以上(>) or 以下(<)"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listApplyFormByActivityId", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormByActivityId(Integer activityId, Integer memberId, Integer sortType, 
			Integer pageNo, Integer pageSize, String thumbnailWidth, String thumbnailHeight, String contentCode, String site,String formTitle,
			 Integer flag,String callback) {
		JSONObject result = new JSONObject();
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");  
		try {
			Activity activity = activityService.findById(activityId);
			// getLastFinishModel lets a closed entry round still be browsed. The call fails with
			// code 0 only when both models are missing.
			ApplyFormModel formModel = applyFormModelService.getValidModel(activityId);
			if(formModel == null){
				formModel = applyFormModelService.getLastFinishModel(activityId);
				if(formModel == null){
					return CORSUtil.getResult(0, "没有对应的参选表单", null, callback);
				}
			}
			List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(formModel.getId());
			String picKey = null;
			String videoKey = null;
			// Scans the model's fields for upload fields (fieldType 5): fileType 1 marks the video
			// field and fileType 3 the picture field. If several fields match, the last one wins;
			// if none match, the key stays null.
			for(ApplyFormExt ext:extList){
				if(ext.getFieldType() == 5 && ext.getFileType() == 1){
					videoKey = ext.getFieldUUID();
					continue;
				}
				if(ext.getFieldType() == 5 && ext.getFileType() == 3){
					picKey = ext.getFieldUUID();
					continue;
				}
			}
			Pagination forms = applyFormService.listApplyFormsForClient(pageNo, pageSize, sortType, activityId, null, 1, formModel.getId(), contentCode, formTitle);
			@SuppressWarnings("unchecked")
			List<ApplyForm> list = (List<ApplyForm>) forms.getList();
			JSONArray applyFormList = new JSONArray();
			String picIds = "";
			for(ApplyForm af : list){
				// Each entry's extra values are keyed by field UUID. The picture and video values
				// are therefore the stored ID lists handed to the builders below.
				String pictures = af.getExtValue().get(picKey);
				String videos = af.getExtValue().get(videoKey);
				JSONObject afObj = new JSONObject();
				afObj.put("applyFormId", af.getId());
				afObj.put("applyFormTitle", af.getTitle());
				String applyFormProfile = "";
				Integer applyFormProfileWidth = 0;
				Integer applyFormProfileHeight = 0;
				// Width and height come from the same Picture record as the URL. They stay 0 when
				// the profile picture is missing or not found.
				if(Assure.isNotNull(af.getProfileId())){
					Picture picture = pictureService.getById(af.getProfileId());
					if(picture != null){
						applyFormProfile = pictureService.getPicUrlByPicture(picture);
						applyFormProfileWidth = picture.getWidth();
						applyFormProfileHeight = picture.getHeight();
					}
				}
				afObj.put("applyFormProfile", applyFormProfile);
				afObj.put("applyFormProfileWidth", applyFormProfileWidth);
				afObj.put("applyFormProfileHeight", applyFormProfileHeight);
				afObj.put("applyTimeStr", DateTextUtil.convertDate(af.getCreationTime()));
				afObj.put("applyTime", sdfDate.format(af.getCreationTime()));
				afObj.put("pictures", pictureService.buildHumbnailJsonArrByPictureIds(pictures, thumbnailWidth, thumbnailHeight));
				afObj.put("video", streamService.buildJsonArrByStreamIds(videos, flag));
				afObj.put("memberId", af.getMember().getId());
				afObj.put("memberNickName", af.getMemberNickName());
				afObj.put("memberProfile", pictureService.getPicUrlById(af.getMember().getResourceId()));
				afObj.put("supportCount", af.getVoteNumber());
				afObj.put("shareUrl", "");
				// Appends this entry's picture list, member avatar ID and profile ID. The last
				// comma is trimmed after the loop, so "4,5,9,12," becomes "4,5,9,12".
				picIds += pictures + "," + af.getMember().getResourceId() + "," + af.getProfileId() + ",";
				applyFormList.add(afObj);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			//每天每人限制点赞次数
			int limitTimes = activity.getVoteTimesPerDay() == null ? 0 : activity.getVoteTimesPerDay();
			int limitTimesH5 = activity.getVoteTimesPerDayH5() == null ? 0 : activity.getVoteTimesPerDayH5();
			int memberH5VoteTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 1);//h5已点赞次数
			int memberAppVoteTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 2);
			boolean isVote = true;//默认可于app端点赞
			boolean isVoteH5 = true;//默认可于H5端点赞
			// For example, an app limit of 3 with 3 app votes today turns isVote off, while
			// isVoteH5 can stay on.
			if(limitTimes != 0 && memberAppVoteTimes >= limitTimes){
				isVote = false;
			}
			if(limitTimesH5 != 0 && memberH5VoteTimes >= limitTimesH5){
				isVoteH5 = false;
			}
			// The activity-wide cap counts every vote between the activity's start and end.
			// Reaching it, for example 10 of 10, turns off both flags.
			int totalLimitTimes = activity.getTotalVoteTimes() == null ? 0 : activity.getTotalVoteTimes();
			int totalUsedTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, activity.getStartTime(), activity.getEndTime());
			if(totalLimitTimes != 0 && totalUsedTimes >= totalLimitTimes){
				isVote = false;
				isVoteH5 = false;
			}
			
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, activity.getEnterpriseUserCode());
			result.put("pageNo", pageNo);
			result.put("pageSize", pageSize);
			result.put("count", forms.getTotalCount());
			result.put("listShareUrl", "");
			result.put("applyFormList", applyFormList);
			result.put("applyFormType", formModel.getApplyFormType());
			result.put("picIds", picIds);
			result.put("isVote", isVote);
			result.put("isVoteH5", isVoteH5);
			result.put("voteApplyFormIds", "");
			// 查询模板风格
			String siteFlag = "app";
			if(site != null && !"".equals(site)){
				siteFlag = site;
			}
			String templateStyle = pageTemplateService.getPageTemplateForClient(activity.getEnterpriseUserCode(), "activityDetailed", siteFlag, null);
			result.put("templateStyle", templateStyle);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Lists one page of a member's entries across activities. Each entry carries its own
	 * activity's name, status, date range and check status. The upload field keys come from that
	 * entry's own model, so each entry costs one applyFormExtService query.
	 */
	@ApiOperation(notes = "按会员ID申请表格列表", value = "按会员ID申请表格列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "contentCode", value = "内容代码"),
		@ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listApplyFormByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormByMemberId(Integer memberId, Integer sortType, Integer pageNo, Integer pageSize,
			String contentCode,Integer flag, String callback) {
		JSONObject result = new JSONObject();
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");  
		try {
			Pagination forms = applyFormService.listApplyFormsForClient(pageNo, pageSize, sortType, null, memberId, -1, null, contentCode, null);
			@SuppressWarnings("unchecked")
			List<ApplyForm> list = (List<ApplyForm>) forms.getList();
			JSONArray applyFormList = new JSONArray();
			String picIds = "";
			for(ApplyForm af : list){
				Activity activity = af.getActivity();
				ApplyFormModel formModel = af.getApplyFormModel();
				// Keys are resolved per entry because entries on one page may belong to different
				// activities and models.
				List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(formModel.getId());
				String picKey = null;
				String videoKey = null;
				for(int i = 0; i< extList.size(); i++){
					ApplyFormExt ext = extList.get(i);
					if(ext.getFieldType() == 5 && ext.getFileType() == 1){
						videoKey = ext.getFieldUUID();
						continue;
					}
					if(ext.getFieldType() == 5 && ext.getFileType() == 3){
						picKey = ext.getFieldUUID();
						continue;
					}
				}
				String pictures = af.getExtValue().get(picKey);
				String videos = af.getExtValue().get(videoKey);
				JSONObject afObj = new JSONObject();
				afObj.put("applyFormId", af.getId());
				afObj.put("applyFormTitle", af.getTitle());
				afObj.put("applyFormProfile", pictureService.getPicUrlById(af.getProfileId()));
				afObj.put("applyTimeStr", DateTextUtil.convertDate(af.getCreationTime()));
				afObj.put("applyTime", sdfDate.format(af.getCreationTime()));
				afObj.put("pictures", pictureService.buildJsonArrByPictureIds(pictures));
				afObj.put("video", streamService.buildJsonArrByStreamIds(videos, flag));
				afObj.put("memberId", af.getMember().getId());
				afObj.put("memberNickName", af.getMemberNickName());
				afObj.put("memberProfile", pictureService.getPicUrlById(af.getMember().getResourceId()));
				afObj.put("supportCount", af.getVoteNumber());
				afObj.put("shareUrl", "");
				afObj.put("applyFormType", af.getApplyFormModel().getApplyFormType());
				afObj.put("activityName", activity.getActivityName());
				afObj.put("activityStatus", activityService.getActivityStatus(activity));
				// Start and end are each formatted as yyyy/MM/dd and joined by " - ".
				afObj.put("activityTime", sdfDate.format(activity.getStartTime()) + " - " + sdfDate.format(activity.getEndTime()));
				afObj.put("applyFormStatus", af.getApplyCheckStatus());
				picIds += pictures + "," + af.getProfileId() + "," + af.getMember().getResourceId() + ",";
				applyFormList.add(afObj);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			result.put("pageNo", pageNo);
			result.put("pageSize", pageSize);
			result.put("count", forms.getTotalCount());
			result.put("listShareUrl", "");
			result.put("applyFormList", applyFormList);
			result.put("picIds", picIds);
			// Reported under the request's contentCode rather than an activity's enterprise code.
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, contentCode);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Searches entries by title, check status and extra field filters. It uses the model named by
	 * a non-zero modelId, or else the activity's valid model. Each entry lists all its non-upload
	 * extra fields with display name, UUID and value.
	 */
	@ApiOperation(value = "按条件申请表格列表", notes = "按条件申请表格列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "modelId", value = "模型ID"),
		@ApiImplicitParam(name = "title", value = "标题"),
		@ApiImplicitParam(name = "applyCheckStatus", value = "应用检查状态"),
		@ApiImplicitParam(name = "searchExtFields", value = "搜索扩展字段"),
		@ApiImplicitParam(name = "thumbnailWidth", value = "缩略图宽度"),
		@ApiImplicitParam(name = "thumbnailHeight", value = "缩略图高度"),
		@ApiImplicitParam(name = "sortType", value = "排序：1升序，2降序"),
		@ApiImplicitParam(name = "sortOrder", value = "排序：1时间升序，2时间降序"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listApplyFormByCondition", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormByCondition(Integer activityId, Integer memberId, Integer modelId, String title, Integer applyCheckStatus,
			String searchExtFields, String thumbnailWidth, String thumbnailHeight, Integer sortType, Integer sortOrder, Integer pageNo, Integer pageSize,Integer flag,
			String callback) {
		try {
			ApplyFormModel formModel = null;
			if(modelId != null && modelId != 0){
				formModel = applyFormModelService.findById(modelId);
			}else {
				formModel = applyFormModelService.getValidModel(activityId);
			}
			
			if(formModel == null){
				return CORSUtil.getResult(0, "没有对应的参选表单", null, callback);
			}
			JSONArray searchExtFieldsJSON = null;
			// Parsed only when Assure.isNotNull accepts the string; otherwise null goes to the
			// service, which defines the element shape.
			if(Assure.isNotNull(searchExtFields)){
				searchExtFieldsJSON = JSONArray.parseArray(searchExtFields);
			}
			
			Pagination forms = applyFormService.listApplyFormByCondition(activityId, memberId, modelId, title, applyCheckStatus, searchExtFieldsJSON,
					sortType, sortOrder, pageNo, pageSize);
			@SuppressWarnings("unchecked")
			List<ApplyForm> list = (List<ApplyForm>) forms.getList();
			JSONArray applyFormList = new JSONArray();
			String picIds = "";
			String picKey = null;
			String videoKey = null;
			List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(formModel.getId());
			for(ApplyFormExt ext : extList){
				if(ext.getFieldType()== 5 && ext.getFileType() == 1){
					videoKey = ext.getFieldUUID();
					continue;
				}
				if(ext.getFieldType() == 5 && ext.getFileType() == 3){
					picKey = ext.getFieldUUID();
					continue;
				}
			}
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");  
			for(ApplyForm af : list){
				Map<String, String> extValueMap = af.getExtValue();
				String pictures = extValueMap.get(picKey);
				String videos = extValueMap.get(videoKey);
				JSONObject afObj = new JSONObject();
				afObj.put("applyFormId", af.getId());
				afObj.put("applyFormTitle", af.getTitle());
				afObj.put("applyFormProfile", pictureService.getPicUrlById(af.getProfileId()));
				afObj.put("applyTimeStr", DateTextUtil.convertDate(af.getCreationTime()));
				afObj.put("applyTime", sdfDate.format(af.getCreationTime()));
				afObj.put("applyCheckStatus", af.getApplyCheckStatus() == null ? 0 : af.getApplyCheckStatus());
				afObj.put("pictures", pictureService.buildHumbnailJsonArrByPictureIds(pictures, thumbnailWidth, thumbnailHeight));
				afObj.put("video", streamService.buildJsonArrByStreamIds(videos,flag));
				afObj.put("memberId", af.getMember().getId());
				afObj.put("memberNickName", af.getMemberNickName());
				afObj.put("memberProfile", pictureService.getPicUrlById(af.getMember().getResourceId()));
				afObj.put("supportCount", af.getVoteNumber());
				afObj.put("shareUrl", "");
				JSONArray extFields = new JSONArray();
				// Upload fields (fieldType 5) are left out here because pictures and video are
				// returned under their own keys.
				for(ApplyFormExt ext : extList){
					if(ext.getFieldType() == 5){
						continue;
					}
					JSONObject extFieldJSON = new JSONObject();
					extFieldJSON.put("displayName", ext.getDisplayName());
					extFieldJSON.put("fieldUUID", ext.getFieldUUID());
					extFieldJSON.put("fieldValue", extValueMap.get(ext.getFieldUUID()));
					extFields.add(extFieldJSON);
				}
				afObj.put("extFields", extFields);
				applyFormList.add(afObj);
				picIds += pictures + "," + af.getMember().getResourceId() + "," + af.getProfileId() + ",";
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			// The activity is loaded after the listing only for the enterprise code used in the
			// report.
			Activity activity = activityService.findById(activityId);
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, activity.getEnterpriseUserCode());
			JSONObject result = new JSONObject();
			result.put("pageNo", pageNo);
			result.put("pageSize", pageSize);
			result.put("count", forms.getTotalCount());
			result.put("listShareUrl", "");
			result.put("applyFormList", applyFormList);
			result.put("applyFormType", formModel.getApplyFormType());
			result.put("picIds", picIds);
			return CORSUtil.getResult(1, "请求成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * Keyword search over entries by sign-up field values. It takes the UUIDs of the activity's
	 * sign-up fields flagged as keywords and asks the service to match fieldValue within them for
	 * the chosen model. Unlike most handlers it has no try block, so exceptions are not turned
	 * into code 0 here.
	 */
	@ApiOperation(value = "通过申请成员字段来申请表单列表", notes = "通过申请成员字段来申请表单列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "modelId", value = "自定义参选表单ID"),
		@ApiImplicitParam(name = "fieldValue", value = "在报名单里搜索的关键字"),
		@ApiImplicitParam(name = "title", value = "标题"),
		@ApiImplicitParam(name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几行"),
		@ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listApplyFormByApplyMemberFieldValue",method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormByApplyMemberFieldValue(@RequestParam(required = true)Integer activityId,   
														@RequestParam(required = false)Integer modelId,
														String fieldValue, String title,Integer sortType,
														Integer pageNo, Integer pageSize,Integer flag,
														String callback){
		ApplyFormModel formModel = null;
		if(modelId != null && modelId != 0){
			formModel = applyFormModelService.findById(modelId);
		}else {
			formModel = applyFormModelService.getValidModel(activityId);
		}
		if(formModel == null){
			return CORSUtil.getResult(0, "没有对应的参选表单", null, callback);
		}
		List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(formModel.getId());
		String picKey = null;
		String videoKey = null;
		for(int i = 0;extList != null && i<extList.size();i++){
			if(extList != null){
				ApplyFormExt ext = extList.get(i);
				if(ext.getFieldType() == 5 && ext.getFileType() == 1){
					videoKey = ext.getFieldUUID();
					continue;
				}
				if(ext.getFieldType() == 5 && ext.getFileType() == 3){
					picKey = ext.getFieldUUID();
					continue;
				}
			}
		}
		// Only sign-up fields whose isKeyword equals 1 are searched. With none flagged the UUID
		// list is empty, and what that matches is up to the service.
		List<ApplyMemberExt> applyMemberExtList = applyMemberExtService.listByActivityId(activityId);
		List<String> applyMemberExts = new ArrayList<String>();
		for(ApplyMemberExt ame : applyMemberExtList){
			if(ame.getIsKeyword() == 1){
				applyMemberExts.add(ame.getFieldUUID());
			}
		}
		Pagination p = applyFormService.listApplyFormByApplyMemberFieldValue(activityId, null, title, formModel.getId(), applyMemberExts, fieldValue, 1, pageNo, pageSize, sortType);
		@SuppressWarnings("unchecked")
		List<ApplyForm> list = (List<ApplyForm>) p.getList();
		JSONArray applyFormList = new JSONArray();
		String picIds = "";
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd"); 
		for(ApplyForm af : list){
			Map<String, String> extValueMap = af.getExtValue();
			String pictures = extValueMap.get(picKey);
			String videos = extValueMap.get(videoKey);
			JSONObject afObj = new JSONObject();
			afObj.put("applyFormId", af.getId());
			afObj.put("applyFormTitle", af.getTitle());
			afObj.put("applyFormProfile", pictureService.getPicUrlById(af.getProfileId()));
			afObj.put("applyTimeStr", DateTextUtil.convertDate(af.getCreationTime()));
			afObj.put("applyTime", sdfDate.format(af.getCreationTime()));
			afObj.put("pictures", pictureService.buildJsonArrByPictureIds(pictures));
			afObj.put("video", streamService.buildJsonArrByStreamIds(videos,flag));
			afObj.put("memberId", af.getMember().getId());
			afObj.put("memberNickName", af.getMemberNickName());
			afObj.put("memberProfile", pictureService.getPicUrlById(af.getMember().getResourceId()));
			afObj.put("supportCount", af.getVoteNumber());
			afObj.put("shareUrl", "");
			afObj.put("applyFormType", formModel.getApplyFormType());
			JSONArray extFields = new JSONArray();
			for(ApplyFormExt ext : extList){
				if(ext.getFieldType() == 5){
					continue;
				}
				JSONObject extFieldJSON = new JSONObject();
				extFieldJSON.put("displayName", ext.getDisplayName());
				extFieldJSON.put("fieldUUID", ext.getFieldUUID());
				extFieldJSON.put("fieldValue", extValueMap.get(ext.getFieldUUID()));
				extFields.add(extFieldJSON);
			}
			afObj.put("extFields", extFields);
			picIds += pictures + "," + af.getMember().getResourceId() + "," + af.getProfileId() + ",";
			applyFormList.add(afObj);
		}
		if(picIds.length() > 0){
			picIds = picIds.substring(0, picIds.length() - 1);
		}
		JSONObject result = new JSONObject();
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		result.put("count", p.getTotalCount());
		result.put("listShareUrl", "");
		result.put("applyFormList", applyFormList);
		result.put("applyFormType", formModel.getApplyFormType());
		result.put("picIds", picIds);
		// The enterprise code for the report is reached through the model's activity rather than a
		// separate lookup.
		mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, formModel.getActivity().getEnterpriseUserCode());
		// Success is returned with an empty message.
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * Lists every entry model of an activity with a status derived from the current time: 0 not
	 * started, 1 open, 2 ended.
	 */
	@ApiOperation(value = "申请表格模型列表", notes = "申请表格模型列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listApplyFormModel", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyFormModel(@RequestParam(required = true)Integer activityId, String callback){
		try {
			List<ApplyFormModel> models = applyFormModelService.listApplyFormModelByActivityId(activityId);
			JSONArray list = new JSONArray();
			Date now = new Date();
			for(ApplyFormModel model : models){
    			JSONObject modelJSON = new JSONObject();
					modelJSON.put("id", model.getId());
					modelJSON.put("modelTitle", model.getModelTitle());
				// With both bounds set, for example a start at 09:00 and an end at 18:00, a call
				// at 08:00 gives 0, one at 12:00 gives 1, and one at 19:00 gives 2.
				if(model.getStartTime() != null && model.getEndTime() != null){
					if(now.before(model.getStartTime()))
						modelJSON.put("status", 0);
					if(now.after(model.getStartTime()) && now.before(model.getEndTime()))
						modelJSON.put("status", 1);
					if(now.after(model.getEndTime()))
						modelJSON.put("status", 2);
				}else {
					// With a bound missing, only the present one decides. A start alone gives 0
					// before it and 1 otherwise. An end alone gives 2 after it and 1 otherwise. No
					// bounds always give 1.
					if(model.getStartTime() != null){
						if(now.before(model.getStartTime()))
							modelJSON.put("status", 0);
						else
							modelJSON.put("status", 1);
					}else if(model.getEndTime() != null){
						if(now.after(model.getEndTime()))
							modelJSON.put("status", 2);
						else 
							modelJSON.put("status", 1);
					}else {
						modelJSON.put("status", 1);
					}
				}
				list.add(modelJSON);
			}
			JSONObject result = new JSONObject();
			result.put("list", list);
			return CORSUtil.getResult(1, "", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * Signs a member up by phone after checking the SMS code. It checks the remaining quota and
	 * duplicate phones, builds an ApplyMember with the extra field values, and auto-approves when
	 * applyAutoCheck is true. It then saves, spends one quota place and returns a status: 0 not
	 * reviewed, 1 approved, 2 rejected.
	 */
	@ApiOperation(value = "会员报名", notes = "会员报名")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "name", value = "姓名"),
		@ApiImplicitParam(name = "phone", value = "手机"),
		@ApiImplicitParam(name = "validCode", value = "有效密码"),
		@ApiImplicitParam(name = "email", value = "邮箱"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "valueList", value = "value集合"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/addApplyMember", method = RequestMethod.POST)
	@ResponseBody
	public String addApplyMember(Integer activityId, String name, String phone, String validCode, 
								String email, Integer memberId, String valueList, String callback) {
		System.out.println("===================================================");
		String authCodeStr = null;
		// The submitted code is compared case-insensitively with the one stored for this phone in
		// SendMessageUtil.authCodeMap. A missing stored code or a mismatch ends the call with code
		// 0 before any database work.
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(phone);
		if(authCodeMap != null){
			authCodeStr = (String)authCodeMap.get("authCode");
		}
		if(authCodeStr == null || !validCode.toUpperCase().equals(authCodeStr.toUpperCase())){
			return CORSUtil.getResult(0, "验证码错误", null, callback);
		}
		try {
			Activity activity = activityService.findById(activityId);
			Boolean autoCheck = activity.getApplyAutoCheck();
			// A remaining quota of 0 means full. A value of -1 is treated as unlimited and is
			// never decremented below.
			int remainNumber = activity.getApplyRemainNumber();
			if(remainNumber == 0){
				return CORSUtil.getResult(0, "名额已满", null, callback);
			}
			// A phone that findByActivityIdAndPhoneAndStatus already finds for this activity
			// cannot sign up again.
			ApplyMember checkApplyMember = applyMemberService.findByActivityIdAndPhoneAndStatus(activityId, phone);
			if(checkApplyMember != null) {
				return CORSUtil.getResult(0, "您的手机号已经报过名，不能重复报名", null, callback);
			}
			Map<String, String> extValue = new HashMap<String, String>();
			// valueList is a JSON array of strings, and each string is itself a JSON object. For
			// example, ["{\"customUUID\":\"u1\",\"value\":\"abc\"}"] stores u1 -> abc. A later
			// item with the same UUID overwrites an earlier one.
			JSONArray valueArray = JSONArray.parseArray(valueList);
			System.out.println("valueList=" + valueList);
			for(Object o : valueArray){
				JSONObject temp = JSONObject.parseObject((String)o);
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key, value);
			}
			Member member = memberService.findById(memberId);
			ApplyMember applyMember = new ApplyMember();
			applyMember.setActivity(activity);
			applyMember.setCreationTime(new Date());
			applyMember.setEmail(email);
			applyMember.setMember(member);
			applyMember.setMemberNickName(name);
			applyMember.setMemberPhone(phone);
			applyMember.setExtValue(extValue);
			// The sign-up copies the member's source code, so memberId must name an existing
			// member. Otherwise the call ends in the catch with code 0.
			applyMember.setCode(member.getSourceCode());
			// Status is set only for automatic approval. Otherwise it stays unset, which the
			// mapping below reports as 0.
			if(autoCheck != null && autoCheck == true){
				applyMember.setStatus(autoCheck);
			}
			applyMemberService.save(applyMember);
			// For example, a remaining quota of 5 becomes 4, while -1 is left as it is.
			if(remainNumber != -1){
				activity.setApplyRemainNumber(remainNumber - 1);
				activityService.update(activity);
			}
			//status 0 - 未审核；1 - 审核通过；2 - 审核未通过
			int status = 0;
			if(applyMember.getStatus() != null){
				if(applyMember.getStatus()){
					status = 1;
				}else {
					status = 2;
				}
			}
			JSONObject statusJSON = new JSONObject();
			statusJSON.put("status", status);
			return CORSUtil.getResult(1, "请求成功", statusJSON, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * Edits a sign-up's name, phone, email and extra values after checking the SMS code sent to
	 * the submitted phone. The status and signed flags are left unchanged.
	 */
	@ApiOperation(value = "修改报名表单", notes = "修改报名表单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applyMemberId", value = "申请会员ID"),
		@ApiImplicitParam(name = "name", value = "姓名"),
		@ApiImplicitParam(name = "phone", value = "手机"),
		@ApiImplicitParam(name = "validCode", value = "有效密码"),
		@ApiImplicitParam(name = "email", value = "邮箱"),
		@ApiImplicitParam(name = "valueList", value = "value集合"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/updateApplyMember", method = RequestMethod.POST)
	@ResponseBody
	public String updateApplyMember(Integer applyMemberId, String name, String phone, String validCode, 
								String email, String valueList, String callback) {
		try {
			// The record is loaded before the code check, but nothing is written until the check
			// passes.
			ApplyMember applyMember = applyMemberService.findById(applyMemberId);
			String authCodeStr = null;
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(phone);
			if(authCodeMap != null){
				authCodeStr = (String)authCodeMap.get("authCode");
			}
			if(authCodeStr == null || validCode == null || !validCode.toUpperCase().equals(authCodeStr.toUpperCase())){
				return CORSUtil.getResult(0, "验证码错误", null, callback);
			}
			// Values merge into the stored map, so UUIDs not sent keep their old values. For
			// example, stored {u1:a, u2:b} with u2 -> c becomes {u1:a, u2:c}.
			Map<String, String> extValue = applyMember.getExtValue();
			JSONArray valueArray = JSONArray.parseArray(valueList);
			System.out.println("valueList=" + valueList);
			for(Object o : valueArray){
				JSONObject temp = JSONObject.parseObject((String)o);
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key, value);
			}
			applyMember.setEmail(email);
			applyMember.setMemberNickName(name);
			applyMember.setMemberPhone(phone);
			applyMember.setExtValue(extValue);
			applyMemberService.update(applyMember);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", null, callback);
	}
	
	/**
	 * Describes the fields of the currently valid entry model for a client form. Flags are derived
	 * from size and file count, and the response also carries the model ID, title, form type and
	 * the publicORprivate config value.
	 */
	@ApiOperation(value = "获取参选自定义表单", notes = "获取参选自定义表单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyFormModelByActivityId", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyFormModelByActivityId(Integer activityId, String callback){
		JSONObject result = new JSONObject();
		try {
			ApplyFormModel model = applyFormModelService.getValidModel(activityId);
			if(model == null){
				return CORSUtil.getResult(0, "当前没有生效的参选表单", null, callback);
			}
			List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(model.getId());
			JSONArray custom = new JSONArray();
			for(ApplyFormExt ext : extList){
				JSONObject temp = new JSONObject();
				temp.put("customId", ext.getId());
				temp.put("customUUID", ext.getFieldUUID());
				temp.put("customType", ext.getFieldType());
				temp.put("displayName", ext.getDisplayName()==null?"":ext.getDisplayName());
				temp.put("help", ext.getHelp()==null?"":ext.getHelp());
				// getAllowNull is used directly as the condition and reported as 1 or 0.
				temp.put("allowNull", ext.getAllowNull()?1:0);
				temp.put("defualtValue", ext.getDefValue() == null ? "" : ext.getDefValue());
				String optValue = "[]";
				if(Assure.isNotNull(ext.getOptValue())){
					optValue = ext.getOptValue();
				}
				temp.put("options", optValue);
				temp.put("numerical", ext.getNumerical());
				// Size maps to two keys. Null gives textLimited 0 and textLength 0. Zero gives 0
				// and "". Otherwise the field is limited: for example, 50 gives 1 and 50.
				temp.put("textLimited", ext.getSize() == null ? 0 : ((ext.getSize() == 0) ? 0 : 1));
				temp.put("textLength", ext.getSize() == null ? 0 : ((ext.getSize() == 0) ? "" : ext.getSize()));
				// File count follows the same rule but reports 0 instead of "" when zero. Null or
				// 0 give 0 and 0, while 3 gives 1 and 3.
				temp.put("multiUpload", ext.getFileCount() == null ? 0 : ((ext.getFileCount() == 0) ? 0 : 1));
				temp.put("uploadLength", ext.getFileCount() == null ? 0 : ((ext.getFileCount() == 0) ? 0 : ext.getFileCount()));
				// fileTypeLimited is reported as 1 for every field; the actual type is in
				// fileType.
				temp.put("fileTypeLimited", 1);
				temp.put("fileType", ext.getFileType());
				custom.add(temp);
			}
			// The value is read from system config and passed through unchanged.
			String publicORprivate = systemConfigService.getConfig("publicORprivate");
			result.put("modelId", model.getId());
			result.put("title", model.getTitle());
			result.put("publicORprivate", publicORprivate);
			result.put("targetType", model.getApplyFormType());
			result.put("custom", custom);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Saves a member's entry (a work) for an activity the member has signed up for. The steps are:
	 * find the sign-up, apply the per-person limit, pick the model and set the check status. Then
	 * it saves the form, fills its values, links uploaded pictures and updates it. Finally it
	 * counts the member's entries and may award points.
	 */
	@ApiOperation(value = "会员提交参选内容（保存作品）", notes = "会员提交参选内容")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "modelId", value = "自定义参选表单ID"),
		@ApiImplicitParam(name = "title", value = "标题"),
		@ApiImplicitParam(name = "profile", value = "参选人头像"),
		@ApiImplicitParam(name = "valueList", value = "value集合"),
		@ApiImplicitParam(name = "fake", value = "1-给联盟活动中导入的报名人添加作品；null或是0则是普通的活动"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/addApplyForm", method = RequestMethod.POST)
	@ResponseBody
	public String addApplyForm(Integer memberId, Integer activityId, Integer modelId, String title, Integer profile, 
			String valueList, Integer fake, String callback) {
		JSONObject result = new JSONObject();
		try {
			Member member = memberService.findById(memberId);
			Activity activity = activityService.findById(activityId);
			ApplyMember applyMember = null;
			// For union activities the sign-up is reached through the UnionApplyMember matched by
			// activity and member ID. Other activities need a sign-up from
			// findByActivityIdAndMemberIdAndStatus. Without a sign-up the call returns code 0.
			if(activity.getUnionId() != null && activity.getUnionId() != 0){
				UnionApplyMember unionApplyMember = unionApplyMemberService.findByUnionActivityIdAndApplyMemberIdAndMemberId(activityId, null, memberId);
				applyMember = unionApplyMember.getApplyMember();
			}else {
				applyMember = applyMemberService.findByActivityIdAndMemberIdAndStatus(activityId, memberId);
			}
			if(applyMember == null){
				return CORSUtil.getResult(0, "您尚未报名 或 已经报名但报名信息未审核 或 已经报名但报名信息审核未通过", null, callback);
			}
			//后台设置了参选次数的限制
			Integer timesForPerson = activity.getApplyTimesForPerson();
			if(timesForPerson != 0){
				Integer times = applyFormService.getSendContentTimes(activityId, memberId);
				if(times >= timesForPerson){
					return CORSUtil.getResult(0, "参选次数达到上限", null, callback);
				}
			}
			ApplyFormModel model = null;
			if(modelId != null && modelId != 0){
				model = applyFormModelService.findById(modelId);
			}else {
				model = applyFormModelService.getValidModel(activityId);
			}
			if(model == null){
				return CORSUtil.getResult(0, "当前没有生效的参选表单", null, callback);
			}
			Integer applyCheckStatus = null;
			Date applyCheckTime = null;
			// The entry is approved at once, with the check time set to now, when fake is 1 on a
			// union activity or the model does not require content review. Otherwise it waits with
			// status 0.
			if((fake != null && fake == 1 && activity.getUnionId() != null && activity.getUnionId() != 0) || !model.getContentNeedCheck()){
				applyCheckStatus = 1;
				applyCheckTime = new Date();
			}else {
				applyCheckStatus = 0;
			}
			// The map is attached empty and filled only after the save. The update below persists
			// the form once the values are in.
			Map<String, String> extValue = new HashMap<>();
			JSONArray valueArray = JSONArray.parseArray(valueList);
			Logger.getLogger(getClass()).info("valueList=" + valueList);
			ApplyForm af = new ApplyForm();
			af.setActivity(activity);
			af.setProfileId(profile);
			af.setApplyCheckStatus(applyCheckStatus);
			af.setApplyCheckTime(applyCheckTime);
			af.setApplyFormModel(model);
			af.setCreationTime(new Date());
			af.setMember(member);
			af.setMemberNickName(applyMember.getMemberNickName());
			af.setMemberPhone(applyMember.getMemberPhone());
			af.setTitle(title);
			af.setVoteNumber(0);
			af.setExtValue(extValue);
			af.setCode(member.getSourceCode());
			// The form is saved first so that af.getId() exists for the picture links made in the
			// loop.
			applyFormService.save(af);
			for(Object o : valueArray){
				JSONObject temp = JSONObject.parseObject((String)o);
				String key = temp.getString("customUUID");
				// A missing "value" key stores "" for that UUID.
				String value = "";
				if(temp.containsKey("value")) {
					 value = temp.getString("value");
				}
				extValue.put(key, value);
				ApplyFormExt afe = applyFormExtService.findByFieldUUID(key);
				// Non-empty values of a picture upload field (fieldType 5, fileType 3) are split
				// on commas, and each ID is linked to this entry, so "31,32" makes two calls. A
				// non-numeric ID throws and ends in the catch with code 0 after the form was
				// already saved.
				if(null != afe && !"".equals(value) && 5 == afe.getFieldType() && 3 == afe.getFileType()) {
					String[] valArray = value.split(",");
					for (String valId : valArray) {
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(
								0, Integer.parseInt(valId), 10, 16,af.getId() + "", af.getTitle());
					}
				}
			}
			applyFormService.update(af);
			// The count is read after the save, so it includes this entry.
			int sendContentTimes = applyFormService.getSendContentTimes(activityId, memberId);//会员提交活动次数
			result.put("submitTimes", sendContentTimes);
			//积分
			int score = 0;
			// Points use the "tjhdcg" rule under the member's source code. They are granted as
			// soon as the entry is stored, whatever its check status.
			if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
				MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"tjhdcg");
				if(null != memberScoreRule) {
					JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, activity.getId(), activity.getActivityName(),1,"提交活动并审核通过");
					if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
						score = resultJson.getInteger("score");
					}
				}
				
			}
			result.put("points", score);
		} catch (Exception e) {
			e.printStackTrace();
			// The error response still carries result, which may already hold submitTimes.
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Reports whether the member signed up and the review state. It also returns how many entries
	 * the member submitted, the per-person limit, and whether the activity's sign-up quota is used
	 * up.
	 */
	@ApiOperation(value = "获取申请状态", notes = "获取申请状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyStatus", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyStatus(Integer activityId, Integer memberId, String callback){
		JSONObject result = new JSONObject();
		try {
			Activity activity = activityService.findById(activityId);
			int remainNumber = activity.getApplyRemainNumber();
			int timesForPerson = activity.getApplyTimesForPerson();
			Boolean checkStatus = null;
			ApplyMember applyMember = applyMemberService.findByActivityIdAndMemberIdAndStatus(activityId, memberId);
			if(applyMember != null){
				checkStatus = applyMember.getStatus();
			}
			int sendContentTimes = applyFormService.getSendContentTimes(activityId, memberId);//会员提交活动次数
			if(applyMember != null){
				result.put("isApply", true);
				// A null status gives 0, true gives 1 and false gives 2.
				result.put("checkStatus", checkStatus == null ? 0 : (checkStatus ? 1 : 2));
				result.put("count", sendContentTimes);
				result.put("total", timesForPerson);
				// timesOver is true when the remaining quota is 0 or below, except for -1. So 0
				// gives true, -1 gives false and 4 gives false.
				result.put("timesOver", remainNumber <= 0 && remainNumber != -1?true:false);
			}else {
				result.put("isApply", false);
				result.put("count", sendContentTimes);
				result.put("total", timesForPerson);
				result.put("timesOver", remainNumber <= 0 && remainNumber !=-1?true:false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * Tells whether a phone is already signed up for the activity. It answers code 1 either way,
	 * with the answer in isApply and a message.
	 */
	@ApiOperation(value = "通过活动ID和电话获取申请状态", notes = "通过活动ID和电话获取申请状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "phone", value = "手机"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyStatusByActivityIdAndPhone", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyStatusByActivityIdAndPhone(int activityId, String phone, String callback){
		JSONObject result = new JSONObject();
		ApplyMember applyMember = applyMemberService.findByActivityIdAndPhoneAndStatus(activityId, phone);
		if(applyMember != null){
			result.put("isApply", true);
			result.put("message", "该手机号已经报名");
		}else {
			result.put("isApply", false);
			result.put("message", "该手机号还未报名");
		}
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * Lists the activities a member signed up for within contentCode. Each item has the sign-up's
	 * check status, a date range in yyyy-MM-dd joined by "~", an address with null parts dropped,
	 * and link settings. The list is returned as a JSON string under "list", not as an array.
	 */
	@ApiOperation(value = "获取我的活动列表", notes = "获取我的活动列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "contentCode", value = "内同代码"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listActivitiesByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String listActivitiesByMemberId(Integer memberId, String contentCode, String callback){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		String picIds = "";
		try {
			List<ApplyMember> list = applyMemberService.listByMemberId(memberId, contentCode);
			for(ApplyMember am : list){
				Activity activity = am.getActivity();
				JSONObject o = new JSONObject();
				String province = (activity.getProvince() == null ? "" : activity.getProvince());
				String city = (activity.getCity() == null ? "" : activity.getCity());
				String county = (activity.getCounty() == null ? "" : activity.getCounty());
				String address = (activity.getAddress() == null ? "" : activity.getAddress());
				o.put("id", activity.getId());
				o.put("activityName", activity.getActivityName());
				// 推荐图
				String recommendedThumbnail = "";
				if (activity.getRecommendedResourceId() != null && activity.getRecommendedResourceId() != 0) {
					recommendedThumbnail = pictureService.getPicUrlById(activity.getRecommendedResourceId());
				}
				o.put("pictureUrl", recommendedThumbnail);
				o.put("status", activityService.getActivityStatus(activity));
				o.put("activityTime", sdf.format(activity.getStartTime()) + "~" + sdf.format(activity.getEndTime()));
				o.put("checkStatus", am.getStatus() == null ? 0 : (am.getStatus() ? 1 : 2));
				o.put("address", province + city + county + address);
				o.put("contentCode", activity.getEnterpriseUserCode());
				o.put("subject", activity.getSubject());
				o.put("whetherToLink", activity.getWhetherToLink() != null ? activity.getWhetherToLink() : 0);
				o.put("externalLinkURL", activity.getExternalLinkURL() != null ? activity.getExternalLinkURL() : "");
				picIds += activity.getRecommendedResourceId() + ",";
				array.add(o);
			}
			if(picIds.length() > 0){
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, contentCode);
			result.put("list", array.toString());
			result.put("picIds", picIds);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Shows one entry with its member info, vote count and every model field rendered by type.
	 * When loginMemberId is positive it also decides whether that member may vote now, in the app
	 * and in H5.
	 */
	@ApiOperation(value = "获取申请表格详细信息", notes = "获取申请表格详细信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applyFormId", value = "申请表单ID"),
		@ApiImplicitParam(name = "loginMemberId", value = "登录会员编号"),
		@ApiImplicitParam(name = "flag", value = "flag"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyFormDetail", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyFormDetail(Integer applyFormId, Integer loginMemberId, Integer flag, String callback){
		JSONObject result = new JSONObject();
		try {
			ApplyForm form = applyFormService.findById(applyFormId);
			if(form == null){
				return CORSUtil.getResult(0, "不存在对应的参选作品", null, callback);
			}
			Activity activity = form.getActivity();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Map<String, String> extValue = form.getExtValue();
			result.put("id", form.getId());
			result.put("title", form.getTitle());
			result.put("profile", pictureService.getPicUrlById(form.getProfileId()));
			result.put("applyTime", sdf.format(form.getCreationTime()));
			result.put("memberId", form.getMember().getId());
			result.put("memberNickName", form.getMemberNickName());
			result.put("memberProfile", pictureService.getPicUrlById(form.getMember().getResourceId()));
			result.put("topTimes", form.getVoteNumber());
			// The profile ID and then the member's avatar ID, the same pair reported to the flow
			// service at the end.
			result.put("picIds", form.getProfileId() + "," + form.getMember().getResourceId());
			result.put("applyCheckStatus", form.getApplyCheckStatus());
			result.put("isMultiselect", activity.getIsMultiselect() != null ? activity.getIsMultiselect() : 0);
			boolean isVote = true;
			boolean isVoteH5 = true;
			if(loginMemberId != null && loginMemberId > 0){
				int usedTimes = voteLogService.countByApplyFormIdAndMemberId(applyFormId, loginMemberId, 
						CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate());
				// One vote per entry per member per day: any vote today on this entry turns off
				// both flags.
				if(usedTimes > 0){
					isVote = false;
					isVoteH5 = false;
				}
				// The per-channel daily limits and the activity-wide cap then apply as in
				// listApplyFormByActivityId, and a limit of 0 is ignored.
				int limitTimes = activity.getVoteTimesPerDay() == null ? 0 : activity.getVoteTimesPerDay();
				int limitTimesH5 = activity.getVoteTimesPerDayH5() == null ? 0 : activity.getVoteTimesPerDayH5();
				int memberH5VoteTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), loginMemberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 1);//h5已点赞次数
				int memberAppVoteTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), loginMemberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 2);
				if(limitTimes != 0 && memberAppVoteTimes >= limitTimes){
					isVote = false;
				}
				if(limitTimesH5 != 0 && memberH5VoteTimes >= limitTimesH5){
					isVoteH5 = false;
				}
				int totalLimitTimes = activity.getTotalVoteTimes() == null ? 0 : activity.getTotalVoteTimes();
				int totalUsedTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), loginMemberId, activity.getStartTime(), activity.getEndTime());
				if(totalLimitTimes != 0 && totalUsedTimes >= totalLimitTimes){
					isVote = false;
					isVoteH5 = false;
				}
			}
			result.put("isVote", isVote);
			result.put("isVoteH5", isVoteH5);
			result.put("topRelatedRaffleId", activity.getTopRelatedRaffleId() != null ? activity.getTopRelatedRaffleId() : 0);
			String code = activity.getEnterpriseUserCode();
			Member member = memberService.findByCode(code);
			String shareURL = member.getShareURL();
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			String contentCode = activity.getEnterpriseUserCode();
			// The share link carries the activity ID as contentId, the top-related raffle ID, this
			// entry's ID, contentType=activity_work_detail and cId=0.
			result.put("shareUrl", shareURL + "?contentId=" + activity.getId() + "&drawRaffleId=" + activity.getTopRelatedRaffleId() + "&applyFormId=" + applyFormId + "&contentType=activity_work_detail&contentCode=" + contentCode+"&cId=0");
			ApplyFormModel model = form.getApplyFormModel();
			JSONArray arr = new JSONArray();
			List<ApplyFormExt> extList = applyFormExtService.listByApplyFormModelId(model.getId());
			for(ApplyFormExt afe : extList){
				String displayName = afe.getDisplayName();
				String value = extValue.get(afe.getFieldUUID());
				Integer fieldType = afe.getFieldType();
				Integer fileType = afe.getFileType();
				JSONObject temp = new JSONObject();
				temp.put("customType", afe.getFieldType());
				temp.put("customUUID", afe.getFieldUUID());
				temp.put("displayName", displayName);
				// Upload fields are rendered by file type: types 1 or 2 become stream JSON, type 3
				// becomes picture JSON, and any other field returns its raw value, or "" when
				// absent.
				if(fieldType != null && fileType != null && fieldType == 5 && (fileType == 1 || fileType == 2)){
					temp.put("value", streamService.buildJsonArrByStreamIds(value,flag));
					temp.put("fileType", fileType);
				}else if(fieldType != null && fileType != null && fieldType == 5 && fileType == 3){
					temp.put("value", pictureService.buildJsonArrByPictureIds(value));
					temp.put("fileType", fileType);
				}else {
					temp.put("value", value == null ? "" : value.toString());
				}
				arr.add(temp);
			}
			result.put("custom", arr);
			mongoVipFlowReportDataService.addPicVipFlowReportData(form.getProfileId() + "," + form.getMember().getResourceId(), contentCode);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", result, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Casts one vote for one entry. The checks run in this order: the activity supports voting,
	 * now is inside the model's window, no vote on this entry today, the daily limit for the
	 * channel named by voteSourceType, the activity-wide cap, and the voter exists. Only then is
	 * the vote count raised and a VoteLog written.
	 */
	@ApiOperation(value = "置顶申请表单", notes = "置顶申请表单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applyFormId", value = "申请表单ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "voteSourceType", value = "投票来源类型"),
		@ApiImplicitParam(name = "req", value = "请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/topApplyForm", method = RequestMethod.POST)
	@ResponseBody
	public String topApplyForm(Integer applyFormId, Integer memberId, Integer voteSourceType, HttpServletRequest req, String callback){
		if(memberId == null){
			return CORSUtil.getResult(0, "参数错误", null, callback);
		}
		try {
			int voteSource = 1;
			// voteSource is inferred from the user-agent: "micromessenger" gives 3, "android",
			// "iphone" or "windows phone" gives 2, and anything else 1. It is stored separately
			// from the voteSourceType the client sends.
			String header = req.getHeader("user-agent").toLowerCase();
			if(header.contains("micromessenger")){
				voteSource = 3;
			}else if(header.contains("android") || header.contains("iphone") || header.contains("windows phone")){
				voteSource = 2;
			}
			ApplyForm form = applyFormService.findById(applyFormId);
			Activity activity = form.getActivity();
			if(!activity.getSupportVote()){
				return CORSUtil.getResult(0, "该活动不支持点赞。", null, callback);
			}
			Date now = new Date();
			Date startTime = form.getApplyFormModel().getStartTime();
			Date endTime = form.getApplyFormModel().getEndTime();
			// A missing start or end leaves that side open. With no end, for example, any time
			// after the start is accepted.
			if((startTime != null && now.before(startTime)) || (endTime != null && now.after(endTime))){
				return CORSUtil.getResult(0, "当前时间不在该活动的点赞时间范围内。", null, callback);
			}
			int usedTimes = voteLogService.countByApplyFormIdAndMemberId(applyFormId, memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate());
			// Any vote today by this member on this entry blocks another one.
			if(usedTimes != 0 && usedTimes >= 1){
				return CORSUtil.getResult(0, "你今天已经给他投过票了，不可以再点赞", null, callback);
			}
			//每天每人限制点赞次数
			if(voteSourceType != null && voteSourceType == 1) {
				int limitTimesH5 = activity.getVoteTimesPerDayH5() == null ? 0 : activity.getVoteTimesPerDayH5();
				int usedTimesH5 = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 1);
				if(limitTimesH5 != 0 && usedTimesH5 >= limitTimesH5){
					return CORSUtil.getResult(0, "每个会员每天最多点赞" + limitTimesH5 + "次,你今天的点赞次数已达上限", null, callback);
				}
			}else {
				int limitTimes = activity.getVoteTimesPerDay() == null ? 0 : activity.getVoteTimesPerDay();
				usedTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 2);
				if(limitTimes != 0 && usedTimes >= limitTimes){
					return CORSUtil.getResult(0, "每个会员每天最多点赞" + limitTimes + "次,你今天的点赞次数已达上限", null, callback);
				}
			}
			//每人在活动期间限制点赞次数
			int totalLimitTimes = activity.getTotalVoteTimes() == null ? 0 : activity.getTotalVoteTimes();
			int totalUsedTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, activity.getStartTime(), activity.getEndTime());
			if(totalLimitTimes != 0 && totalUsedTimes >= totalLimitTimes){
				return CORSUtil.getResult(0, "每人最多点赞" + totalLimitTimes + "次，你在活动期间的点赞次数已达上限", null, callback);
			}
			// The voter is looked up after all limit checks, so a missing voter is reported only
			// once every limit has passed.
			Member tpMember = memberService.findById(memberId);
			if(tpMember == null){
				System.out.println("WWWWWWWWWWWWWWWWWWWWW memberId = " + memberId);
				return CORSUtil.getResult(0, "点赞的用户不存在", null, callback);
			}
			// The count is raised and saved before the log is written.
			form.setVoteNumber(form.getVoteNumber() + 1);
			applyFormService.update(form);
			// A null voteSourceType is stored as 2, the channel whose daily limit was checked
			// above.
			if(voteSourceType == null){
				voteSourceType = 2;
			}
			//添加点赞记录
			VoteLog vl = new VoteLog();
			vl.setCreationTime(new Date());
			vl.setActivityId(form.getActivity().getId());
			vl.setActivityName(form.getActivity().getActivityName());
			vl.setApplyFormId(applyFormId);
			vl.setApplyTitle(form.getTitle());
			vl.setApplyProfile(pictureService.getPicUrlById(form.getProfileId()));
			vl.setMemberId(form.getMember().getId());
			vl.setMemberNickName(form.getMemberNickName());
			vl.setVoteMemberUserId(memberId);
			vl.setVoteMemberNickname(tpMember.getNickName() == null ? "" : tpMember.getNickName());
			vl.setVoteSource(voteSource);
			vl.setApplyFormModelId(form.getApplyFormModel().getId());
			vl.setCode(form.getCode());
			vl.setVoteSourceType(voteSourceType);
			voteLogService.save(vl);
			return CORSUtil.getResult(1, "点赞成功", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, because every path inside the try returns.
		return CORSUtil.getResult(0, "程序异常", null, callback);
	}
	
	/**
	 * Lists the activity's sign-up form fields with type, help text, required flag as 1 or 0,
	 * options and sort order.
	 */
	@ApiOperation(value = "获取报名自定义表单", notes = "获取报名自定义表单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyMemberModelByActivityId", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyMemberModelByActivityId(Integer activityId, String callback){
		JSONObject result = new JSONObject();
		try {
			List<ApplyMemberExt> extList = applyMemberExtService.listByActivityId(activityId);
			JSONArray custom = new JSONArray();
			for(ApplyMemberExt ext : extList){
				JSONObject temp = new JSONObject();
				temp.put("customId", ext.getId());
				temp.put("customUUID", ext.getFieldUUID());
				temp.put("customType", ext.getFieldType());
				temp.put("displayName", ext.getDisplayName()==null?"":ext.getDisplayName());
				temp.put("help", ext.getHelp()==null?"":ext.getHelp());
				temp.put("required", ext.getRequired()?1:0);
				temp.put("options", ext.getOptValue());
				temp.put("customSort", ext.getSort());
				custom.add(temp);
			}
			result.put("custom", custom);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "请求成功", result, callback);
	}
	
	/**
	 * Checks in a signed-up member after the SMS code check. A sign-up that is missing, not
	 * reviewed or rejected gets code 0, and one already checked in gets code 2. Otherwise it saves
	 * an ActivitySignIn and marks the sign-up as signed.
	 */
	@ApiOperation(value = "通过电话登录", notes = "通过电话登录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "verifyCode", value = "验证码"),
		@ApiImplicitParam(name = "phone", value = "手机"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/activitySignInByPhone",method = RequestMethod.POST)
	@ResponseBody
	public String signInByPhone( Integer activityId,String verifyCode,String phone,Integer memberId,String callback){
		String authCodeStr = null;
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(phone);
		if(authCodeMap != null){
			authCodeStr = (String)authCodeMap.get("authCode");
		}
		// Unlike the sign-up handlers, the code here is compared case-sensitively.
		if(authCodeStr == null || !verifyCode.equals(authCodeStr)){
			return CORSUtil.getResult(0,"验证码不匹配", null, callback);
		}
		
		ApplyMember applyMember = null;
		// With a non-zero memberId, the phone serves only for the SMS check and the sign-in
		// record, not for finding the sign-up.
		if(memberId != null && memberId != 0){
			applyMember = applyMemberService.findByMemberIdAndActivityId(memberId, activityId);
		}else{
			applyMember = applyMemberService.findByActivityIdAndPhone(activityId, phone);
		}
		
			if(applyMember == null ) {
				return CORSUtil.getResult(0, "未报名", null, callback);
			}else{
				if(applyMember.getStatus() == null) {
					return CORSUtil.getResult(0, "报名还未审核", null, callback);
				}else{
					if(applyMember.getStatus() == false) {
						return CORSUtil.getResult(0, "报名审核未通过", null, callback);
					}else {
						if(applyMember.getSigned() != null && applyMember.getSigned() == true) {
							return CORSUtil.getResult(2, "已签到", null, callback);
						}else{
							//签到
							//给会员添加签到记录
							Member member = applyMember.getMember();
							Activity activity = applyMember.getActivity();
							// The record stores the submitted phone. Marking the sign-up as signed
							// afterwards makes a repeat call return code 2 instead of adding a
							// second record.
							ActivitySignIn activitySignIn = new ActivitySignIn();
							activitySignIn.setCreationTime(new Date());
							activitySignIn.setActivity(activity);
							activitySignIn.setMember(member);
							activitySignIn.setSignTime(new Date());
							activitySignIn.setPhone(phone);
							activitySignInService.save(activitySignIn);
						
							applyMember.setSigned(true);
							applyMemberService.update(applyMember);
							
							return CORSUtil.getResult(1, "签到成功", null, callback);
						}
					}
				}
			}
	}
	
	/**
	 * Checks in through a Weixin OAuth code. It resolves app credentials for the activity's
	 * enterprise, exchanges the code for access_token and openid, and fetches the user's profile.
	 * It then finds the member by openid within that enterprise and delegates to signIn.
	 */
	@ApiOperation(value = "通过Wx验证码登录", notes = "通过Wx验证码登录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "code", value = "验证码"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/activitySignInByWxCode", method = RequestMethod.POST)
	@ResponseBody
	public String signInByWxCode(Integer activityId,String code,String callback){
		// 通过code获取access_token和openid
		String appid = "";
		String secret = "";
		Activity activity = activityService.findById(activityId);
		Member enterpriseMember = memberService.findByCode(activity.getEnterpriseUserCode());
		if(enterpriseMember != null){
			// Credentials come from the "weixin" object in the enterprise's thirdPartyPlatformInfo
			// JSON. Each one still missing afterwards is read separately from the WX_APP_ID or
			// WX_SECRET config.
			String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
			if(Assure.isNotNull(thirdPartyPlatformInfo)){
				JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
				if(thirdPartyPlatformJSON.containsKey("weixin")){
					JSONObject weixinJSON = thirdPartyPlatformJSON.getJSONObject("weixin");
					appid = weixinJSON.getString("appid");
					secret = weixinJSON.getString("secret");
				}
			}
		}
		if(Assure.isNull(appid)){
			appid = systemConfigService.getConfig("WX_APP_ID");
		}
		if(Assure.isNull(secret)){
			secret = systemConfigService.getConfig("WX_SECRET");
		}
		// A null reply and a reply without access_token or openid each end with code 0, with
		// different messages.
		JSONObject appJSON = WeiXinAccessTokenUtil.getOauth2AccessToken(appid, secret, code);
		if(appJSON == null){
			return CORSUtil.getResult(0, "获取openid失败", null, callback);
		}
		if(appJSON.containsKey("access_token") == false 
				||	appJSON.containsKey("openid") == false){
			return CORSUtil.getResult(0, "CODE验证失败", null, callback);
		}

		String access_token = appJSON.getString("access_token");
		String openId = appJSON.getString("openid");
		// 获取用户信息
		String userInfoUrl = WeiXinAccessTokenUtil.API_HOST + "/sns/userinfo?access_token=" + access_token + "&openid=" + openId + "&lang=zh_CN";
		String userInfo = HttpRequestUtil.httpGetRequest(userInfoUrl);
		JSONObject userJSON = JSONObject.parseObject(userInfo);
		String nickname = "";
		String headImgUrl="";
		int sex = 0;
		if(userJSON.containsKey("nickname") == true){
			nickname = userJSON.getString("nickname");
		}
		if(userJSON.containsKey("headimgurl") == true){
			headImgUrl = userJSON.getString("headimgurl");
		}
		if(userJSON.containsKey("sex") == true){
			sex = userJSON.getInteger("sex");
		}
		// The openid is matched only among members under the activity's enterprise code.
		Member member = memberService.findByOpenId(openId, activity.getEnterpriseUserCode());
		SignInStat signInStat = this.signIn(activity, member);
		if(signInStat != null){
			// On stat 2 (no member or no sign-up), the client receives the Weixin profile fields
			// with code 2 instead of signIn's data.
			if(signInStat.stat == 2){
				JSONObject weixinInfoJSON = new JSONObject();
				weixinInfoJSON.put("openid", openId);
				weixinInfoJSON.put("nickname", nickname);
				weixinInfoJSON.put("headimgurl", headImgUrl);
				weixinInfoJSON.put("sex", sex);
				return CORSUtil.getResult(2, signInStat.message, weixinInfoJSON, callback);
			}
			return CORSUtil.getResult(signInStat.stat, signInStat.message, signInStat.data, callback);
		}
		return CORSUtil.getResult(0,"签到失败", null, callback);
	}

	/**
	 * Shared check-in step for a resolved member. It returns stat 2 when the member is missing or
	 * not signed up, and 0 when review is unset or failed. It returns 1 with the sign-up JSON when
	 * the member is already checked in or after a new record is saved. The new record takes the
	 * member's stored mobile phone.
	 */
	private SignInStat signIn(Activity activity, Member member){
		if(member == null){
			return new SignInStat(2, "未找到对应会员", null);
		}
		ApplyMember am = applyMemberService.findByMemberIdAndActivityId(member.getId(), activity.getId());
		if(am == null){
			return new SignInStat(2, "您未报名此活动", null);
		}
		if(am.getStatus() == null || am.getStatus() == false){
			return new SignInStat(0, "您的报名未被审核通过", null);
		}
		if(am.getSigned()){
			return new SignInStat(1, "您已签到", applyMemberService.buildApplyMemberJson(am));
		}
		//给会员添加签到记录
			ActivitySignIn activitySignIn = new ActivitySignIn();
			activitySignIn.setCreationTime(new Date());
			activitySignIn.setActivity(activity);
			activitySignIn.setMember(member);
			activitySignIn.setSignTime(new Date());
			activitySignIn.setPhone(member.getMobilephone());
			activitySignInService.save(activitySignIn);
										
			// Setting signed after saving the record makes a repeat call return stat 1 with "您已签到"
			// instead of adding a second record.
			am.setSigned(true);
			applyMemberService.update(am);
		return new SignInStat(1, "签到成功", applyMemberService.buildApplyMemberJson(am));	
			
	}
	
	/**
	 * Carries signIn's outcome to signInByWxCode: stat becomes the response code, message the
	 * response message, and data the payload. As an inner class, each instance is tied to a
	 * controller instance.
	 */
	class SignInStat{
		int stat;
		String message;
		JSONObject data;
		
		public SignInStat(int stat, String message, JSONObject data){
			this.stat = stat;
			this.message = message;
			this.data = data;
		}
	}
	
	/**
	 * Returns a member's sign-up for an activity, with base fields and the value of each defined
	 * sign-up field. With no sign-up it answers code 2.
	 */
	@ApiOperation(value = "获取用户报名详细（基础信息和动态字段信息）", notes = "获取用户报名详细")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getApplyMemberDetail", method = RequestMethod.POST)
	@ResponseBody
	public String getApplyMemberDetail(Integer memberId, Integer activityId, String callback){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONObject data = new JSONObject();
			ApplyMember applyMember = applyMemberService.findByMemberIdAndActivityId(memberId, activityId);
			if(applyMember == null){
				return CORSUtil.getResult(2, "您还没有报名!", null, callback);
			}
			Activity activity =  applyMember.getActivity();
			JSONArray applyMemberArr = new JSONArray();
			List<ApplyMemberExt> ameList = applyMemberExtService.listByActivityId(activity.getId());
			for(ApplyMemberExt ame : ameList){
				JSONObject ameItem = new JSONObject();
				ameItem.put("customUUID", ame.getFieldUUID());
				ameItem.put("customType", ame.getFieldType());
				ameItem.put("displayName", ame.getDisplayName());
				// Fields defined for the activity but not in the sign-up's stored values come back
				// with a null value.
				ameItem.put("value", applyMember.getExtValue().get(ame.getFieldUUID()));
				applyMemberArr.add(ameItem);
			}
			data.put("id", applyMember.getId());
			data.put("createdTime", sdf.format(applyMember.getCreationTime()));
			data.put("nickName", applyMember.getMemberNickName());
			data.put("mobile", applyMember.getMemberPhone());
			data.put("email", applyMember.getEmail());
			// status and signed are passed as raw Booleans, so an unreviewed sign-up shows a null
			// status rather than 0.
			data.put("status", applyMember.getStatus());
			data.put("signed", applyMember.getSigned());
			data.put("custom", applyMemberArr);
			return CORSUtil.getResult(1, "请求成功!", data, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常!", null, callback);
		}
	}
	
	/**
	 * Lists the live rooms named in the activity's comma list relatedLiveIds, with title, start
	 * time, state, ID, visitor count and cover image. A missing activity or an empty list returns
	 * code 0, and rooms that are not found are skipped.
	 */
	@ApiOperation(value = "依据活动id获取该活动关联的直播间列表", notes = "依据活动id获取该活动关联的直播间列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listLiveroomByActivityId", method = RequestMethod.POST)
	@ResponseBody
	public String listLiveroomByActivityId(Integer activityId, String callback){
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String picIds = "";
			Activity activity = activityService.findById(activityId);
			if(activity != null){
				JSONArray jsonArr = new JSONArray();
				String relatedLiveIds = activity.getRelatedLiveIds();
				if(relatedLiveIds != null && !"".equals(relatedLiveIds)){
					String[] relatedLiveIdArr = relatedLiveIds.split(",");
					for(int i = 0; i < relatedLiveIdArr.length; i++){
						JSONObject json = new JSONObject();
						LiveRoom liveRoom =liveRoomService.findLiveRoom(Integer.parseInt(relatedLiveIdArr[i]));
						if(liveRoom!=null){
							json.put("title", liveRoom.getTitle());
							json.put("livetime", sdf.format(liveRoom.getStartTime()));
							json.put("livestatus", liveRoom.getLiveState());
							json.put("liveUUID", liveRoom.getId());
							// Rooms in live state 1 report 0 visitors. Other rooms ask
							// commentService for a count by room code and ID.
							if (liveRoom.getLiveState() == 1) {
								json.put("pepotimes", 0);
							}else {
								//直播间人次获取
								Integer partCount = commentService.countPartCount(liveRoom.getCode(), liveRoom.getId(), 4);
								json.put("pepotimes", partCount);
							}
							if(liveRoom.getResourceId() != null && liveRoom.getResourceId() != 0){
								Picture picture = pictureService.getById(liveRoom.getResourceId());
								if(picture != null){
									json.put("imgUrl", pictureService.getPicUrlByPicture(picture));
								}else {
									json.put("imgUrl", "");
								}
							}else {
								json.put("imgUrl", "");
							}
							picIds += liveRoom.getResourceId() + ",";
							jsonArr.add(json);
						}
					}
				}else {
					return CORSUtil.getResult(0, "该活未关联直播间", null, callback);
				}
				if(picIds.length() > 0){
					picIds = picIds.substring(0, picIds.length() - 1);
				}
				result.put("id", activity.getId());
				result.put("picIds", picIds);
				// livelist is returned as a JSON string, not as an array.
				result.put("livelist", jsonArr.toString());
			}else {
				return CORSUtil.getResult(0, "该活动不存在", null, callback);
			}
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, activity.getEnterpriseUserCode());
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败，程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "获取成功", result, callback);
	}
	
	/**
	 * Pages through an activity's sign-ins with each member's nickname, the stored phone and
	 * avatar. It has no try block, and it reports pageNo as returned by the Pagination.
	 */
	@ApiOperation(value = "根据活动id获取该活动会员签到列表", notes = "根据活动id获取该活动会员签到列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/listActivitySignInByActivityId", method = RequestMethod.POST)
	@ResponseBody
	public String listActivitySignInByActivityId(Integer activityId, Integer pageNo, Integer pageSize, String callback){
		JSONObject result = new JSONObject();
		Pagination p =  activitySignInService.listActivitySignInByCondition(activityId, null, null, null, null, pageNo, pageSize);
		@SuppressWarnings("unchecked")
		List<ActivitySignIn> list = (List<ActivitySignIn>) p.getList();
		result.put("total", p.getTotalCount());
		result.put("pageNo", p.getPageNo());
		result.put("count", list.size());
		JSONArray jsonList = new JSONArray();
		String picIds = "";
		for(ActivitySignIn signIn : list){
			JSONObject signInJSON = new JSONObject();
			signInJSON.put("id", signIn.getId());
			signInJSON.put("nickName", signIn.getMember().getNickName());
			signInJSON.put("phone", signIn.getPhone());
			String imgUrl = "";
			// The avatar URL and picture ID are taken only for a non-null, non-zero resource ID.
			// Members without one get "" and add nothing to picIds.
			if(signIn.getMember().getResourceId() != null && signIn.getMember().getResourceId() != 0){
				imgUrl = pictureService.getPicUrlById(signIn.getMember().getResourceId());
				picIds += signIn.getMember().getResourceId() + ",";
			}
			signInJSON.put("imgUrl", imgUrl);
			jsonList.add(signInJSON);
		}
		if(picIds.length() > 0){
			picIds = picIds.substring(0, picIds.length() - 1);
		}
		result.put("picIds", picIds);
		result.put("list", jsonList);
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * isSignIn is true when a sign-in record exists for the activity and member; the code is 1
	 * either way.
	 */
	@ApiOperation(value = "根据活动ID和会员ID判断是否已经签到", notes = "根据活动ID和会员ID判断是否已经签到")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/isSignIn", method = RequestMethod.POST)
	@ResponseBody
	public String isSignIn(Integer activityId, Integer memberId, String callback){
		JSONObject result = new JSONObject();
		ActivitySignIn signIn = activitySignInService.findByActivityidAndMemberid(activityId, memberId);
		if(signIn != null){
			result.put("isSignIn", true);
		}else {
			result.put("isSignIn", false);
		}
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * Signs a member up and, when the activity auto-approves, checks the member in at once. The
	 * outer code is 1 for every handled outcome, and the inner "result" tells them apart. The
	 * values are: 4 phone already signed up, 1 quota full, 2 signed up and checked in, 3 signed up
	 * and waiting for review. Exceptions give outer code 0.
	 */
	@ApiOperation(value = "会员报名并签到", notes = "会员报名并签到")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "name", value = "姓名"),
		@ApiImplicitParam(name = "phone", value = "手机"),
		@ApiImplicitParam(name = "validCode", value = "有效密码"),
		@ApiImplicitParam(name = "valueList", value = "value集合"),
		@ApiImplicitParam(name = "callback", value = "回古墓")
		})
	@RequestMapping(value = "/addApplyMemberAndSignIn", method = RequestMethod.POST)
	@ResponseBody
	public String addApplyMemberAndSignIn(Integer activityId, Integer memberId, String name, String phone,
			String validCode, String valueList, String callback){
		try {
			// The SMS code is checked, case-insensitively, only when Assure.isNotNull accepts
			// validCode. Without one the sign-up goes ahead on the phone alone.
			if(Assure.isNotNull(validCode)) {
				String authCodeStr = null;
				Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(phone);
				if(authCodeMap != null){
					authCodeStr = (String)authCodeMap.get("authCode");
				}
				if(authCodeStr == null || !validCode.toUpperCase().equals(authCodeStr.toUpperCase())){
					return CORSUtil.getResult(0, "验证码错误", null, callback);
				}
			}
			ApplyMember am = applyMemberService.findByActivityIdAndPhoneAndStatus(activityId, phone);
			if(am != null){
				//该手机号报过名
				JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put("result", 4);
		   		jsonObject3.put("message", "该手机号已报名");
		   		return  CORSUtil.getResult(1, "", jsonObject3, callback);
			}
			Activity activity = activityService.findById(activityId);	
			int remainNumber = activity.getApplyRemainNumber();
										
				// A remaining quota of exactly 0 stops the call here; -1 is treated as unlimited
				// below.
				if(remainNumber == 0){
					// 名额已满
			      	JSONObject jsonObject4 = new JSONObject();
					jsonObject4.put("result", 1);
			   		jsonObject4.put("message", "报名名额已满");
		      		return CORSUtil.getResult(1, "", jsonObject4, callback);
				}	
			Member member = memberService.findById(memberId);
			Map<String, String> extValue = new HashMap<String, String>();

			JSONArray valueArray = JSONArray.parseArray(valueList);
			System.out.println("valueList=" + valueList);
			for(Object o : valueArray){
				JSONObject temp = JSONObject.parseObject((String)o);
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key, value);
			}
			ApplyMember applyMember = new ApplyMember();
			applyMember.setActivity(activity);
			applyMember.setCreationTime(new Date());
			applyMember.setMember(member);
			applyMember.setMemberNickName(name);
			applyMember.setMemberPhone(phone);
			applyMember.setExtValue(extValue);
			applyMember.setCode(member.getSourceCode());
			// Auto-approval runs in this order: set status true, save, spend one quota place
			// unless it is -1, record the check-in, then set signed. The check-in therefore always
			// refers to a saved sign-up.
			Boolean autoCheck = activity.getApplyAutoCheck();
			if(autoCheck != null && autoCheck == true){
				applyMember.setStatus(true);
				applyMemberService.save(applyMember);
				
				if(remainNumber != -1){
					activity.setApplyRemainNumber(remainNumber - 1);
					activityService.update(activity);
				}
				//给会员添加签到记录
				ActivitySignIn activitySignIn = new ActivitySignIn();
				activitySignIn.setCreationTime(new Date());
				activitySignIn.setActivity(activity);
				activitySignIn.setMember(member);
				activitySignIn.setSignTime(new Date());
				// The sign-in record takes the member's stored mobile phone, which can differ from
				// the phone used to sign up.
				activitySignIn.setPhone(member.getMobilephone());
				activitySignInService.save(activitySignIn);	
												
				applyMember.setSigned(true);
				applyMemberService.update(applyMember);
												
				// 报名审核不经过人工审核
			    JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("result", 2);
			   	jsonObject1.put("message", "报名并且签到成功");
		      	return CORSUtil.getResult(1, "请求成功", jsonObject1, callback);
			}	
			// Without auto-approval the status stays unset, which other handlers report as not yet
			// reviewed, and no check-in is made.
			applyMemberService.save(applyMember);
									
			if(remainNumber != -1){
				activity.setApplyRemainNumber(remainNumber - 1);
				activityService.update(activity);
			}
			// 报名审核经过人工审核
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("result", 3);
		   	jsonObject2.put("message", "报名成功");
	      	return CORSUtil.getResult(1, "请求成功", jsonObject2, callback);				
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * Before sending a check-in SMS code, checks the phone's sign-up state. Status 1 means not
	 * signed up, 2 unreviewed, 3 rejected and 5 already checked in. Only status 4 (approved, not
	 * yet checked in) tries to send; the outcome goes under authCodeInfo with result 1 for sent
	 * and 0 for refused. The outer code is 1 throughout.
	 */
	@ApiOperation(value = "H5签到页面获取短信验证码", notes = "H5签到页面获取短信验证码")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "mobilephone", value = "移动电话"),
		@ApiImplicitParam(name = "nodeCode", value = "nodeCode"),
		@ApiImplicitParam(name = "request", value = "请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getAuthCodeBySignIn", method = RequestMethod.POST)
	@ResponseBody
	public String getAuthCodeBySignIn(Integer activityId, String mobilephone, String nodeCode, 
			HttpServletRequest request, String callback){
		try {
			JSONObject result = new JSONObject();
			// Looked up by phone only, so the activity and the phone alone decide which status
			// applies.
			ApplyMember applyMember = applyMemberService.findByActivityIdAndPhone(activityId, mobilephone);
			if(applyMember == null){
		        result.put("status", 1);
		        result.put("message", "还未报名");
		        return CORSUtil.getResult(1, "", result, callback);
			}
			if(applyMember.getStatus() == null){
		        result.put("status", 2);
		        result.put("message", "报名未审核");
		        return CORSUtil.getResult(1, "", result, callback);
			}
			if(applyMember.getStatus() == false){
		        result.put("status", 3);
		        result.put("message", "审核未通过");
		        return CORSUtil.getResult(1, "", result, callback);
			}
			// Only a sign-up that is approved and not yet checked in reaches the send path.
			if(applyMember.getSigned() == false){
		        result.put("status", 4);
		        result.put("message", "还未签到");
		        JSONObject authCodeJSON = new JSONObject();
				String ip = HttpRequestIpAddrUtil.getIpAddress(request);
				// Daily caps come from sendMessage_maximum_phone and sendMessage_maximum_ip. For
				// example, a cap of 5 refuses the request once 5 messages are already counted for
				// the phone or for the IP.
				int maxPhone = Integer.parseInt(systemConfigService.getConfig("sendMessage_maximum_phone"));
				int maxIp = Integer.parseInt(systemConfigService.getConfig("sendMessage_maximum_ip"));
				int countMobile = shortMessageService.countPhoneOfDay(mobilephone);
				if(maxPhone <= countMobile){
					authCodeJSON.put("result", 0);
					authCodeJSON.put("message", "您今天发送验证码的次数已达上限");
					result.put("authCodeInfo", authCodeJSON);
					return CORSUtil.getResult(1, "", result, callback);
				}
				int countIp = shortMessageService.countIpOfDay(ip);
				if(maxIp <= countIp){
					authCodeJSON.put("result", 0);
					authCodeJSON.put("message", "此IP今天发送验证码的次数已达上限");
					result.put("authCodeInfo", authCodeJSON);
					return CORSUtil.getResult(1, "", result, callback);
				}
				// SMS credentials depend on the member found for nodeCode. Role 0 uses the member
				// named by the taiji_unique_code config. Any other role uses its union admin's
				// pair when present, or else its own. An unknown nodeCode refuses with result 0.
				Member eu = memberService.findByCode(nodeCode);
				String msgID = "";
				String msgAPPKEY = "";
				if(eu != null){
					if(eu.getRole() == 0){
						String taijiCode = systemConfigService.getConfig("taiji_unique_code");
						Member taijiMember = memberService.findByCode(taijiCode);
						msgID = taijiMember.getMsgID();
					    msgAPPKEY = taijiMember.getMsgAPPKEY();
					}else {
						UnionAdmin unionAdmin = eu.getUnionAdmin();
						if(unionAdmin != null){
							msgID = unionAdmin.getMsgID();
							msgAPPKEY = unionAdmin.getMsgAPPKEY();
						}else {
							
							msgID = eu.getMsgID();
							msgAPPKEY = eu.getMsgAPPKEY();
						}
					}
					// A stored code younger than sendMessage_time_interval seconds blocks a
					// resend; its timeStamp is compared with System.currentTimeMillis. For
					// example, an interval of 60 with a code sent 30 seconds ago gives 30000 <=
					// 60000, so the request is refused.
					Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
					if(authCodeMap != null){
						long timeStamp = (Long)authCodeMap.get("timeStamp");
						long currentTimeMillis = System.currentTimeMillis();
						int timeInterval = systemConfigService.getConfigAsInt("sendMessage_time_interval");
						if(currentTimeMillis - timeStamp <= timeInterval * 1000){
							authCodeJSON.put("result", 0);
							authCodeJSON.put("message", "该手机号一分钟内已经获取过验证码");
							result.put("authCodeInfo", authCodeJSON);
							return CORSUtil.getResult(1, "", result, callback);
						}
					}
					// The code returned by sendAuthMessage is logged with the enterprise member's
					// ID, the phone and the IP.
					String authCode = SendMessageUtil.sendAuthMessage(mobilephone, msgID, msgAPPKEY);
					shortMessageService.addShortMessage(eu.getId(), mobilephone, authCode, ip, 1);
					authCodeJSON.put("result", 1);
					authCodeJSON.put("message", "发送成功");
					result.put("authCodeInfo", authCodeJSON);
					return CORSUtil.getResult(1, "", result, callback);
				}else {
					authCodeJSON.put("result", 0);
					authCodeJSON.put("message", "企业唯一标识不正确");
					result.put("authCodeInfo", authCodeJSON);
					return CORSUtil.getResult(1, "", result, callback);
				}
			}
	        result.put("status", 5);
	        result.put("message", "已签到");
			return CORSUtil.getResult(1, "", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * Casts one vote across several entries of a multi-select activity. It checks voting support,
	 * multi-select support, the number of IDs, and the daily and total limits. It then checks each
	 * ID for duplicates and an open model window. Only when every ID passes are the vote counts
	 * raised, and a single VoteLog of type 2 lists all IDs.
	 */
	@ApiOperation(value = "多个作品投票", notes = "多个作品投票")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "applyFormIds", value = "申请表单IDs，多个ID之间用英文逗号隔开"),
		@ApiImplicitParam(name = "activityId", value = "活动ID"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "voteSourceType", value = "投票来源类型"),
		@ApiImplicitParam(name = "req", value = "请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/multiselectTopApplyForm", method = RequestMethod.POST)
	@ResponseBody
	public String multiselectTopApplyForm(String applyFormIds, Integer activityId, Integer memberId, Integer voteSourceType, HttpServletRequest req, String callback){
		try {
			if(memberId == null){
				return CORSUtil.getResult(0, "点赞失败", null, callback);
			}
			Activity activity = activityService.findById(activityId);
			if(!activity.getSupportVote()){
				return CORSUtil.getResult(0, "该活动不支持点赞。", null, callback);
			}
			if(activity.getIsMultiselect() == null || activity.getIsMultiselect() == 0){
				return CORSUtil.getResult(0, "该活动不支持多个作品点赞。", null, callback);
			}
			int voteSource = 1;
			String header = req.getHeader("user-agent").toLowerCase();
			if(header.contains("micromessenger")){
				voteSource = 3;
			}else if(header.contains("android") || header.contains("iphone") || header.contains("windows phone")){
				voteSource = 2;
			}
			// IDs come comma-separated, so "3,5,7" is three entries and fails when
			// multiselectNumber is 2. A null multiselectNumber counts as 0 and rejects any list.
			String[] afIds = applyFormIds.split(",");
			Integer multiselectNumber = 0;
			if(activity.getMultiselectNumber() != null && !"".equals(activity.getMultiselectNumber())){
				multiselectNumber = activity.getMultiselectNumber();
			}
			if(afIds.length > multiselectNumber){
				return CORSUtil.getResult(0, "该活动只支持" + multiselectNumber + "个作品同时点赞。", null, callback);
			}
			//每天每人限制点赞次数
			if(voteSourceType != null && voteSourceType == 1) {
				int limitTimesH5 = activity.getVoteTimesPerDayH5() == null ? 0 : activity.getVoteTimesPerDayH5();
				int usedTimesH5 = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 1);
				if(limitTimesH5 != 0 && usedTimesH5 >= limitTimesH5){
					return CORSUtil.getResult(0, "每个会员每天最多点赞" + limitTimesH5 + "次,你今天的点赞次数已达上限", null, callback);
				}
			}else {
				int limitTimes = activity.getVoteTimesPerDay() == null ? 0 : activity.getVoteTimesPerDay();
				int memberVoteTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, CalendarUtil.getTodayStartDate(), CalendarUtil.getTodayEndDate(), 2);
				if(limitTimes != 0 && memberVoteTimes >= limitTimes){
					return CORSUtil.getResult(0, "每个会员每天最多点赞" + limitTimes + "次,您今天的点赞次数已达上限", null, callback);
				}
			}
			//每人在活动期间限制点赞次数
			int totalLimitTimes = activity.getTotalVoteTimes() == null ? 0 : activity.getTotalVoteTimes();
			int totalUsedTimes = voteLogService.countByActivityIdAndMemberId(activity.getId(), memberId, activity.getStartTime(), activity.getEndTime());
			if(totalLimitTimes != 0 && totalUsedTimes >= totalLimitTimes){
				return CORSUtil.getResult(0, "每人最多点赞" + totalLimitTimes + "次，您在活动期间的点赞次数已达上限", null, callback);
			}
			// All IDs are validated before any count changes. A duplicate, as in "3,5,3", or a
			// closed window leaves every entry untouched.
			List<ApplyForm> forms = new ArrayList<ApplyForm>();
			List<Integer> formIds = new ArrayList<Integer>();
			for(int i=0; i<afIds.length; i++){
				Integer applyFormId = Integer.parseInt(afIds[i]);
				if(formIds.contains(applyFormId)){
					return CORSUtil.getResult(0, "不能同时给同一个作品多次点赞。", null, callback);
				}
				formIds.add(applyFormId);
				ApplyForm form = applyFormService.findById(applyFormId);
				Date now = new Date();
				Date startTime = form.getApplyFormModel().getStartTime();
				Date endTime = form.getApplyFormModel().getEndTime();
				if((startTime != null && now.before(startTime)) || (endTime != null && now.after(endTime))){
					return CORSUtil.getResult(0, "当前时间不在该活动的点赞时间范围内。", null, callback);
				}
				forms.add(form);
			}
			// Each entry gains one vote and is saved separately.
			for(ApplyForm form : forms){
				form.setVoteNumber(form.getVoteNumber() + 1);
				applyFormService.update(form);
			}
			Member tpMember = memberService.findById(memberId);
			if(voteSourceType == null){
				voteSourceType = 2;
			}
			//添加点赞记录
			VoteLog vl = new VoteLog();
			vl.setCreationTime(new Date());
			vl.setActivityId(activity.getId());
			vl.setActivityName(activity.getActivityName());
			vl.setVoteMemberUserId(memberId);
			vl.setVoteMemberNickname(tpMember.getNickName() == null ? "" : tpMember.getNickName());
			vl.setVoteSource(voteSource);
			vl.setCode(activity.getEnterpriseUserCode());
			vl.setType(2);
			vl.setApplyFormIds(applyFormIds);
			vl.setVoteSourceType(voteSourceType);
			voteLogService.save(vl);
			return CORSUtil.getResult(1, "点赞成功", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	
}
