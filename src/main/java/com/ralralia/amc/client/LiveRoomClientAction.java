/*
 * Serves client apps over POST with live-room data: paged room lists by node code or by tags, one
 * room's full detail, a host's profile, host speech lists (by page number or after a given speech
 * id), view, flower and donation counters, liking a speech, and the tag library. Each handler
 * loads entities through the injected services and flattens them into fastjson objects. Most
 * handlers return a string from CORSUtil.getResult with status 1 on success, 0 on failure or
 * exception, and 2 when judgeFlowOver reports that the owning node has no flow left. Several reads
 * also write: list calls move rooms whose start time has passed from state 1 to 2, the detail call
 * raises the play count, and topGuestSpeech raises a like count. getLiveroomInfo caches its data
 * in Redis and, on a miss, also awards points and starts statistics and recommendation threads.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.Tag;
import com.ralralia.amc.model.liveroom.CustomTabPages;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.ITagService;
import com.ralralia.amc.service.liveroom.ICustomTabPagesService;
import com.ralralia.amc.service.liveroom.IDonationLogService;
import com.ralralia.amc.service.liveroom.IFlowersLogService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获取直播间列表,获取直播间主持人详细信息,获取直播间详细信息", tags = { "客户端直播间Action" })
public class LiveRoomClientAction {

	// The container injects every collaborator through @Resource. The handlers keep no other
	// instance state, so concurrent requests share only these service references.
	@Resource
	private ILiveRoomService liveRoomService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IStreamService streamService;

	@Resource
	private ICommentService commentService;

	@Resource
	private IMemberService memberService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IPowerOrderService powerOrderService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	// This service and the log service below resolve and apply the "lnr" score rule when
	// getLiveroomInfo awards browsing points.
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;

	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	// Used only by getRewardLogByliveroomId to count donation records. flowersLogService plays the
	// same role for flower records.
	@Resource
	private IDonationLogService donationLogService;

	@Resource
	private IMmsProgramService mmsProgramService;

	@Resource
	private IFlowersLogService flowersLogService;

	// Supplies the "liveListPage" and "liveDetailed" template styles that the list and detail
	// responses carry for the requested site.
	@Resource
	private IPageTemplateService pageTemplateService;

	// Passed into the StatisticsPlayCountThread and RecommendPlayContentThread instances that
	// getLiveroomInfo starts. This controller never sends through it directly.
	@Resource
	private QueueSender queueSender;

	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	
	@Resource
	private ITagService tagService;

	// 占位管理
	@Resource
	private IPlaceholderService placeholderService;
	// Resolves a placeholder-ad id from a room's adIds list into a PlaceholderAd in
	// getLiveroomInfo.
	@Resource
	private ICustomTabPagesService customTabPagesService;
	// Stores getLiveroomInfo's result JSON under a key built by makeKey, so repeat requests skip
	// the database work.
	@Resource
	private RedisService redisService;
	@Resource
	private IMemberTopCountContnentService iMemberTopCountContnentService;

	@Resource 
	private IMemberCollectService memberCollectService;
	
	
	// Lists a node's live rooms one page at a time. The flow check runs first. Only publishFlag 0
	// or 1 is accepted; any other value, null included, gets a hand-built JSON string with suc 0
	// that does not go through CORSUtil. If nodeCode matches no member, or any step throws, the
	// call ends in the status-0 failure response.
	@ApiOperation(value = "获取直播间列表", notes = "获取直播间列表")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "nodeCode", value = "企业用户CODE"), 
		@ApiImplicitParam(name = "pageNo", value = "第几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页直播间数量"), 
		@ApiImplicitParam(name = "publishFlag", value = "发布状态"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
		@ApiImplicitParam(name = "invokingFlag", value = "调用端   1、客户端推流工具") ,
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listLiveroom", method = RequestMethod.POST)
	public @ResponseBody String listLiveroom( String nodeCode, Integer pageNo, Integer pageSize,Integer publishFlag, String site,
			Integer invokingFlag, String callback) {

		// This check runs before publishFlag is validated, so an exhausted node gets status 2 even
		// with a bad publishFlag.
		boolean flag = powerOrderService.judgeFlowOver(nodeCode);
		if(flag) return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);

		JSONObject result = new JSONObject();
		if(publishFlag!=null&&(publishFlag==0||publishFlag==1)){
			try {
				// SimpleDateFormat is not thread-safe, so each request builds its own instance
				// rather than sharing a field.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				
				// The member is only tested for existence. A null result skips the whole block and
				// falls through to the "获取列表失败" response.
				Member enterpriseUser = memberService.findByCode(nodeCode);
				if (enterpriseUser != null) {
							
					// Collects each room's cover resource id followed by a comma. The trailing
					// comma is cut after the loop, and the result is sent both in the response and
					// to the flow report.
					String picIds="";
					List<LiveRoom> liveRooms =liveRoomService.listLiveRoomPageByNodeCode(nodeCode,publishFlag,invokingFlag,pageNo, pageSize);
					JSONArray jsonArr = new JSONArray();
					
					for(LiveRoom liveRoom: liveRooms) {
						JSONObject json = new JSONObject();
						json.put("id", liveRoom.getId());
						json.put("title", liveRoom.getTitle());
						json.put("startTime", sdf.format(liveRoom.getStartTime()));
						json.put("status", liveRoom.getLiveState());
						json.put("adyPlayUrl", liveRoom.getAdyPlayUrl()!=null?liveRoom.getAdyPlayUrl():"");
						
						json.put("topCount", liveRoom.getTopCount()!=null?liveRoom.getTopCount():0);
						
						// Every listed room must have a start time. getTime on a null start time
						// throws, and the catch turns that into the failure response for the whole
						// page.
						long startTime = liveRoom.getStartTime().getTime();
						long nowTime = new Date().getTime();
						// A room still in state 1 whose start time has come is promoted while it
						// is listed. Its state becomes 2, its sort becomes 1, it is saved, and the
						// JSON entry is overwritten so the client sees 2 on this same call.
						if(liveRoom.getLiveState()==1 && nowTime >= startTime) {
							liveRoom.setLiveState(2);
							liveRoom.setSort(1);
							liveRoomService.updateLiveRoom(liveRoom);
							json.put("status", 2);
						}

						
						int cardinalNumber=0;
						if(liveRoom.getCardinalNumber()!=null){
							cardinalNumber=liveRoom.getCardinalNumber();
						}

						int partCount=0;
						if(liveRoom.getPlayCount()!=null){
							partCount=liveRoom.getPlayCount();
						}

						// Both parts default to 0 when null. For example, a base of 100 and a play
						// count of 37 gives partCount 137.
						json.put("partCount", cardinalNumber+partCount);  //观看人数=基数+playCount
						// A null or 0 resource id means no cover, and imgUrl becomes an empty
						// string without asking pictureService.
						if(liveRoom.getResourceId()!=null&&liveRoom.getResourceId()!=0){
							Picture picture =pictureService.getById(liveRoom.getResourceId());
							if(picture!=null){
								json.put("imgUrl", pictureService.getPicUrlByPicture(picture));
							}else{
								json.put("imgUrl", "");
							}
						}else{
							json.put("imgUrl", "");
						}
						// The id is appended even when it is 0, so rooms with ids 12 and 0 give
						// "12,0," and then "12,0" once trimmed.
						picIds = picIds+liveRoom.getResourceId()+",";
						jsonArr.add(json);
					}
					// The trim runs only when at least one room was listed, so an empty page
					// leaves picIds as "".
					if(picIds.length()>0){
						picIds = picIds.substring(0, picIds.length()-1);
					}
					
					// The total is counted from nodeCode and publishFlag alone; invokingFlag is
					// not passed to the count.
					Integer total = liveRoomService.countLiveRoomByNodeCode(nodeCode, publishFlag, null, null);
					Integer count = 0;
					// count is how many rows remain for the page after this one. With total 25 and
					// pageSize 10: pageNo 1 gives leftCount 15 and count 10, pageNo 2 gives 5 and
					// count 5, pageNo 3 gives -5 and count 0. A null pageNo or pageSize throws on
					// unboxing, and the catch turns that into the failure response.
					Integer leftCount = total - pageNo * pageSize;
					if (leftCount <= 0) {
						count = 0;
					} else if (leftCount > 0 && leftCount < pageSize) {
						count = leftCount % pageSize;
					} else {
						count = pageSize;
					}

					result.put("total", total);
					result.put("pageNo", pageNo);
					result.put("count", count);
					// The list goes into the response as a JSON text string. listLiveroomsByTags
					// puts a real array under the same key.
					result.put("list", jsonArr.toString());
					result.put("picIds", picIds);

					// A null or empty site falls back to "app" when the templates are looked up.
					String siteFlag = "app";
					if(site!=null&&!"".equals(site)){
						siteFlag = site;
					}
					// 板块的模板
					String templateStyle=pageTemplateService.getPageTemplateForClient(nodeCode, "liveListPage", siteFlag , null);
					result.put("templateStyle", templateStyle);
					// 直播间内容页面的模板
					String liveDetailedStyle=pageTemplateService.getPageTemplateForClient(nodeCode, "liveDetailed", siteFlag , null);
					result.put("liveDetailedStyle", liveDetailedStyle);
					// Reported after the response data is complete, using the trimmed picIds
					// string.
					mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
		
					return CORSUtil.getResult(1, "获取列表成功", result, callback);
				}
			} catch (Exception e) {
				// The exception is only printed. Control then drops to the failure return below,
				// so the client never sees the cause.
				e.printStackTrace();
			}
			return CORSUtil.getResult(0, "获取列表失败", null, callback);
		}else{
			// This branch builds its own envelope: suc 0, a message, and data as the literal text
			// "{}".
			result.put("suc", 0);
			result.put("message", "终端错误");
			result.put("data", "{}");
			return result.toString();
		}
	
	}

	// Looks up one live guest by id and returns its name, role, description and portrait URL. A
	// missing guest gives status 0, and an exception gives status 0 with a different message.
	@ApiOperation(value = "获取直播间主持人详细信息", notes = "获取直播间主持人详细信息")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "guestId", value = "主持人id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getGuestInfoByGuestid", method = RequestMethod.POST)
	public @ResponseBody String getGuestInfoByGuestid( Integer guestId, String callback) {
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			LiveGuest liveGuest = liveRoomService.findLiveGuest(guestId);
			if (liveGuest != null) {
				result.put("guestId", liveGuest.getId());
				result.put("guestName", liveGuest.getNickName());
				result.put("roleName", liveGuest.getRoleName());
				result.put("description", liveGuest.getDescription());
				Integer resourceId = liveGuest.getResourceId();
				
				// Only a positive resource id is resolved to a URL. A null, 0 or negative id
				// yields an empty portrait.
				if(resourceId!=null&&resourceId>0){
					String portrait=pictureService.getPicUrlById(resourceId);
					
					result.put("portrait", portrait);
				}else{
					result.put("portrait", "");
				}
		
				resultString = CORSUtil.getResult(1, "获取直播间主持人详细信息成功", result, callback);
			} else {
				resultString = CORSUtil.getResult(0, "获取直播间主持人详细信息失败", null, callback);
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "获取直播间主持人详细信息异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Returns one page of a room's host speeches, ordered by orderType. Each entry carries guest
	// details, picture thumbnails, an optional video URL and a comment count. A room id that
	// resolves to nothing gives status 0; an exhausted flow gives status 2.
	@ApiOperation(value = "获取直播间主持人发言列表", notes = "获取直播间主持人发言列表")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "orderType", value = "订单类型"),
		@ApiImplicitParam(name = "liveroomid", value = "直播间id"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listGuestReviewByLiveroomid", method = RequestMethod.POST)
	public @ResponseBody String listGuestReviewByLiveroomid(Integer orderType, Integer liveroomid, Integer pageNo,
			Integer pageSize, String callback) {
		JSONObject result = new JSONObject();
		String resultString = "";
		// Only hour and minute are kept, so createTime carries no date.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(liveroomid);
			if (liveRoom != null) {

				// The flow check uses the room's own node code, so it can run only after the room
				// is found.
				boolean flag = powerOrderService.judgeFlowOver(liveRoom.getCode());
				if(flag) return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);

				JSONArray speechJsonArr = new JSONArray();
				// The page filter and orderType apply here; the total further down counts every
				// speech of the room.
				List<GuestSpeech> guestSpeechs = liveRoomService.listGuestReviewPageByLiveroomid(liveroomid, pageNo,
						pageSize, orderType);
				String picIds="";
				for (GuestSpeech guestSpeech : guestSpeechs) {
					JSONObject json = new JSONObject();
					// A speech whose guest cannot be found is dropped, so the list can be shorter
					// than pageSize while count and total still include it.
					LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
					if (liveGuest == null) {
						continue;
					}
					json.put("id", guestSpeech.getId());
					json.put("guestId", liveGuest.getId());
					json.put("guestName", liveGuest.getNickName());
					Picture picture =pictureService.getById(liveGuest.getResourceId());
					if(picture!=null){
						json.put("guestImgUrl", pictureService.getPicUrlByPicture(picture));
					}else{
						json.put("guestImgUrl", "");
					}

					
					json.put("roleName", liveGuest.getRoleName());
					json.put("createTime", sdf.format(guestSpeech.getCreationTime()));
					json.put("text", guestSpeech.getContent());	
					
					// 发言置顶、置顶排序、顶-点赞
					json.put("stickStatus", guestSpeech.getStickStatus());
					json.put("stickSort", guestSpeech.getStickSort());
					json.put("topCount", guestSpeech.getTopCount());
	
					// 该发言语音里面的图片集合
					JSONArray jsonArr = new JSONArray();
					// 该发言语音里面传过来的的图片
					String resourceIds = guestSpeech.getResourceIds();
					// Each comma-separated id is parsed with Integer.parseInt. One non-numeric
					// entry throws, and the whole request ends in the "异常" response. Each picture
					// becomes a 640-wide thumbnail entry.
					if (resourceIds != null && !"".equals(resourceIds)) {
						String[] picids = resourceIds.split(",");
						for (int i = 0; i < picids.length; i++) {	
							JSONObject picJson = new JSONObject();
							Integer id = Integer.parseInt(picids[i]);
							picJson.put("url", pictureService.getHumbnailUrlById(id, 2, "640",null));
							jsonArr.add(picJson);
						}
						json.put("pictureList", jsonArr.toString());
					} else {
						json.put("pictureList", "[]");
					}
					// The guest resource id and the raw resourceIds text are appended as they are.
					// For example, guest resource 7 with resourceIds "3,4" adds "7,3,4,", and a
					// null resourceIds adds the text "null".
					picIds = picIds+liveGuest.getResourceId()+","+guestSpeech.getResourceIds()+",";
					// A speech's video comes from videoId when it is set and non-zero; only
					// otherwise is mmsProgramId tried. When neither is set, the entry gets no
					// videoUrl or videoPictureUrl keys at all.
					String videoUrl="";
					// 看直播间id里面的语音id里面是否有对应的视频id
					if(guestSpeech.getVideoId()!=null&&guestSpeech.getVideoId()!=0){
						// The transcode URL is fetched before the stream lookup. It is used only
						// when findById also finds the stream; otherwise both fields are empty
						// strings.
						videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
						Stream stream = streamService.findById(guestSpeech.getVideoId());
						if(stream!=null){
							json.put("videoUrl", videoUrl);
							json.put("videoPictureUrl", streamService.getSampleInfo(guestSpeech.getVideoId()));
						}else{
							json.put("videoUrl", "");
							json.put("videoPictureUrl", "");							
						}
					}else if(guestSpeech.getMmsProgramId()!=null&&guestSpeech.getMmsProgramId()!=0){
						// The program's node code selects the member whose mmsURL points at the
						// MMS server to query. If the program, the member or the URL is missing,
						// both video fields are empty strings.
						MmsProgram mmsProgram =mmsProgramService.findById(guestSpeech.getMmsProgramId());
						Member member = mmsProgram!=null ? memberService.findByCode(mmsProgram.getNodeCode()) : null;
						if(mmsProgram!=null&&member!=null&&Assure.isNotNull(member.getMmsURL())){
							String sendMmsHttpUrl=member.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mmsProgram.getProgramVideoId()+"&videoType=MOBILE";
							// 返回json
							String returnVideoJsonStr=HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
							JSONObject returnJson=JSONObject.parseObject(returnVideoJsonStr);
							// 1代表成功
							if(returnJson.getInteger("suc")==1){
								JSONObject dataJson=returnJson.getJSONObject("data");
								String imageUrl=dataJson.getString("imageUrl");
								JSONArray streamListArray=dataJson.getJSONArray("streamList");
								for(int i =0;i<streamListArray.size();i++){
									JSONObject bitStreamJson =streamListArray.getJSONObject(i);
									// 只取默认的视频播放格式
									if(bitStreamJson.getBoolean("isDefault")){
										 videoUrl=bitStreamJson.getString("url");
										json.put("videoUrl", videoUrl);
										json.put("videoPictureUrl", imageUrl);
										break;
									}
								}
							}
						}else{
							json.put("videoUrl", "");
							json.put("videoPictureUrl", "");							
						}
					}
				
					// The comment count is fetched once for each listed speech, one service call
					// per entry.
					int speechCommentCount = commentService.countBySpeechId(guestSpeech.getId());
					json.put("speechCommentCount", speechCommentCount);
					speechJsonArr.add(json);
				}

				Integer total = liveRoomService.countGuestReviewPageByLiveroomid(liveroomid, null, null);
				Integer count = 0;
				Integer leftCount = total - pageNo * pageSize;
				if (leftCount <= 0) {
					count = 0;
				} else if (leftCount > 0 && leftCount < pageSize) {
					// Same arithmetic as in listLiveroom. For example, 23 speeches with pageNo 2
					// and pageSize 10 leave 3, so count is 3.
					count = leftCount % pageSize;
				} else {
					count = pageSize;
				}
				if(picIds.length()>0){
					picIds = picIds.substring(0, picIds.length()-1);
				}
				result.put("total", total);
				result.put("pageNo", pageNo);
				result.put("count", count);
				result.put("list", speechJsonArr.toString());
				result.put("picIds", picIds);
				// 发起次消息进行VIP流量统计
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, liveRoom.getCode());
				resultString = CORSUtil.getResult(1, "获取直播间主持人发言列表成功", result, callback);
			} else {
				resultString = CORSUtil.getResult(0, "获取直播间主持人发言列表失败", null, callback);
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "获取直播间主持人发言列表异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Builds the full detail for one room: playback, description, gifts, donation, share link,
	// ads, stream variants, custom tabs, vote and raffle, points and template. A cache hit returns
	// the stored data. A miss rebuilds it, raises the play count, starts the statistics and
	// recommendation threads, and caches only a successful result.
	@ApiOperation(value = "获取直播间详细信息", notes = "获取直播间详细信息")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "liveroomId", value = "直播间id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
		@ApiImplicitParam(name = "cId", value = "内容Id（中间表id，content表的主键id）"),
		@ApiImplicitParam(name = "deviceId", value = "设备id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getLiveroomInfo", method = RequestMethod.POST)
	public @ResponseBody String getLiveroomInfo(Integer liveroomId, Integer memberId, String site,Integer cId,String deviceId, String callback) {
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			
			// A null cId becomes 0, so the cache key and the share link always carry a number.
			if(null==cId||"".equals(cId)){
				cId=0;
			}

			// The cache key combines liveroomId, the normalized cId, memberId and deviceId, so each
			// member, device and content placement gets its own cached detail. A hit returns at once and
			// skips the flow check, the play count increment, scoring and the statistics threads,
			// so these run only when the cache is filled.
			String redisKey = redisService.makeKey("_","liveroom",liveroomId,cId,memberId,deviceId);
			Object redisResult =redisService.get(redisKey);
			if(redisResult!=null){
				// The cached value is the bare data object. It is wrapped again here with the
				// generic "请求成功" message instead of the message used on a fresh build.
				System.out.println("-------getLiveroomInfo from redis----------");
				result =com.alibaba.fastjson.JSONObject.parseObject((String)redisResult);

				return CORSUtil.getResult(1, "请求成功", result, callback);
			}
			

			// These defaults feed the play-count statistics thread. They stay 0, empty or null
			// unless cId names existing content.
			Integer channelId = 0;
			String channelName = "";
			Integer categoryType =null;
			String likeType="";
			// A non-zero cId is resolved through its content to the channel, which supplies the
			// channel id, name and category type, and the content supplies likeType.
			if(null!=cId&&0!=cId){
				Content content = contentService.findContentById(cId);
				if(null!=content){
					Channel channel = channelService.findChannelById(content.getChannelId());
					channelId=channel.getId();
					channelName=channel.getName();
					categoryType=channel.getCategoryType();
					likeType=content.getLikeType();
				}
			}
	
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			LiveRoom liveRoom = liveRoomService.findLiveRoom(liveroomId);
			if (liveRoom != null) {

				//判断用户流量
				boolean flag = powerOrderService.judgeFlowOver(liveRoom.getCode());
				if(flag) return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);

				// 直播间播放量	
				if(liveRoom.getPlayCount()==null){
					liveRoom.setPlayCount(1);
				}else{
					liveRoom.setPlayCount(liveRoom.getPlayCount()+1);
				}
				// The incremented play count is saved before the response is built. Each cache
				// miss therefore counts as one view, and partCount below already includes it.
				liveRoomService.updateLiveRoom(liveRoom);
				result.put("id", liveRoom.getId());
				result.put("title", liveRoom.getTitle());
				result.put("startTime", sdf.format(liveRoom.getStartTime()));
				result.put("status", liveRoom.getLiveState());
				result.put("playUrl", liveRoom.getPlayUrl()); // 播放地址
				result.put("adyPlayUrl", liveRoom.getAdyPlayUrl()!=null?liveRoom.getAdyPlayUrl():""); // 高清直播链接地址
				// tabPages is passed through as stored text when present; otherwise it is the
				// literal "[]".
				result.put("tabPages", Assure.isNotNull(liveRoom.getTabPages()) ? liveRoom.getTabPages() : "[]");

				result.put("code", liveRoom.getCode());

				// 点赞数
				result.put("topCount", liveRoom.getTopCount()!=null?liveRoom.getTopCount():0);
				// 点赞字段
				result.put("likeType",  likeType);
				
				// 收藏
				String str=null;
				// When a member id is present, the collect lookup goes by member only and deviceId
				// is cleared. That null deviceId is also what RecommendPlayContentThread receives
				// later, while the cache key built earlier still holds the original device id.
				if(memberId!=null) {
					str=String.valueOf(memberId);
					deviceId=null;
				}
				
				// Any returned row means the room (type 4) is already collected, and isCollect is
				// 1; null or empty gives 0.
				List<MemberCollect> li=memberCollectService.listMemberCollect(str, deviceId, 4, liveroomId, null, null, 0, 1);
				if(null!=li&&li.size()>0) {
					result.put("isCollect",1);
				}else {
					result.put("isCollect",0);
				}
				
				String introductionHtml="";
				String description="";

				// A description that starts with {"introduction and ends with } is read as JSON.
				// For example, {"introduction":"<p>Hi</p>","introductionText":"Hi"} gives
				// introductionHtml "<p>Hi</p>" and description "Hi". Any other text is copied into
				// both fields.
				if(liveRoom.getDescription()!=null&&liveRoom.getDescription().startsWith("{\"introduction")&&liveRoom.getDescription().endsWith("}")){

					JSONObject josn = JSONObject.parseObject(liveRoom.getDescription());
					if(josn.containsKey("introductionText")){
						description=josn.getString("introductionText");
					}
					if(josn.containsKey("introduction")){
						introductionHtml=josn.getString("introduction");
					}
				}else{
					description=liveRoom.getDescription();
					introductionHtml=liveRoom.getDescription();
				}
				result.put("introductionHtml", introductionHtml);
				result.put("description", description);

				result.put("supportFlowers", liveRoom.getSupportFlowers()!=null? liveRoom.getSupportFlowers():false);
				// flowersOption is the "options" array when the stored JSON has that key.
				// Otherwise it is the string "[]", so clients may see either an array or a string.
				if(liveRoom.getFlowersOption()!=null&&!liveRoom.getFlowersOption().equals("")){
					JSONObject flowersOptionJSON = JSONObject.parseObject(liveRoom.getFlowersOption());
					if(flowersOptionJSON.containsKey("options")){
						result.put("flowersOption", flowersOptionJSON.getJSONArray("options"));
					}else{
						result.put("flowersOption", "[]");
					}
				}else{
					result.put("flowersOption", "[]");
				}
				result.put("supportDonation",liveRoom.getSupportDonation()!=null?liveRoom.getSupportDonation():false);
				// This branch tests supportDonation, not donationOption. Whenever supportDonation
				// is non-null the stored option is sent as is, and only a null supportDonation
				// yields "{}".
				if(liveRoom.getSupportDonation()!=null&&!liveRoom.getSupportDonation().equals("")){
					result.put("donationOption", liveRoom.getDonationOption());
				}else {
					result.put("donationOption", "{}");
				}
				result.put("payType", liveRoom.getPayType());
				result.put("supportBarrage", liveRoom.getSupportBarrage()!=null?liveRoom.getSupportBarrage():false);
				result.put("barrageServerUrl", liveRoom.getBarrageServerUrl()!=null? liveRoom.getBarrageServerUrl():"");
				Picture picture =pictureService.getById(liveRoom.getResourceId());
				if(picture!=null){
					result.put("imgUrl", pictureService.getPicUrlByPicture(picture));
				}else{
					result.put("imgUrl", "");
				}
				// The room's owning member supplies the share base URL below and must exist for
				// this call to succeed.
				Member enterpriseUser = memberService.findByCode(liveRoom.getCode());
				
				
				// A room in state 1 reports partCount 0. In any other state, for example a base of
				// 100 with the play count just raised to 5, partCount is 105.
				int cardinalNumber=0;
				if(liveRoom.getCardinalNumber()!=null){
					cardinalNumber=liveRoom.getCardinalNumber();
				}

				// 比如直播间基数为100，在点击开始后分享别人点进直播间后人数从100开始计算
				if(liveRoom.getLiveState()==1){
					result.put("partCount", 0);
				}else{

					int partCount=0;
					if(liveRoom.getPlayCount()!=null){
						partCount=liveRoom.getPlayCount();
					}
					result.put("partCount", cardinalNumber+partCount);  //观看人数=基数+playCount

				}

				String shareURL = enterpriseUser.getShareURL();
				
				// A member without its own share URL falls back to the SHARE_URL system config
				// value.
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// For room 12 with code ABC and cId 0, the link ends with
				// "?contentType=4&id=12&contentCode=ABC&cId=0".
				result.put("shareUrl", shareURL + "?contentType=4&id=" + liveRoom.getId()+"&contentCode="+liveRoom.getCode()+"&cId="+cId);


				// Stored sponsors text is sent under "backers". A null or empty value becomes
				// "[]".
				if (liveRoom.getSponsors() != null && !"".equals(liveRoom.getSponsors())) {
					result.put("backers", liveRoom.getSponsors());
				} else {
					result.put("backers", "[]");
				}

				// A set, non-zero raffle id is sent with its chance count. Otherwise both are 0,
				// and the object goes out as JSON text, not as a nested object.
				JSONObject commentJson = new JSONObject();							
				if(liveRoom.getRelatedRaffleId()!=null&&liveRoom.getRelatedRaffleId()!=0){
						commentJson.put("relatedRaffleId", liveRoom.getRelatedRaffleId());
						// 抽奖次数
						commentJson.put("relatedRaffleChance", liveRoom.getRelatedRaffleChance());
				}else{
					commentJson.put("relatedRaffleId", 0);
					commentJson.put("relatedRaffleChance", 0);
				}
			
			result.put("comment", commentJson.toString());
			String adIds="";
			if(liveRoom.getAdIds()!=null){
				
				liveRoom.getAdIds().split(",");
				adIds = liveRoom.getAdIds();
			}
			JSONArray adJSONarray = new JSONArray();
			// A null, empty or "0" adIds means no ads. Each listed id goes through
			// Integer.valueOf, so a non-numeric entry ends the request in the exception response.
			if(adIds!=null&&!adIds.equals("")&&!adIds.equals("0")){
				for (String adId: adIds.split(",")) {
					JSONObject adJSON = new JSONObject();
					// 占位ID Integer类型
					PlaceholderAd placeholderAd=placeholderService.findPlaceholderAdByid(Integer.valueOf(adId));
					// An id with no placeholder still adds an empty object to "ads". For found
					// ones, type 1 adds a link, type 2 adds text, types 3 to 6 add shopAdId (0
					// when null), and type 7 adds a content reference.
					if(placeholderAd!=null){
						adJSON.put("adId",Integer.valueOf(adId));
						adJSON.put("title", placeholderAd.getTitle());
						// 点赞字段
						adJSON.put("topCount", placeholderAd.getTopCount());
						adJSON.put("imgUrl", pictureService.getPicUrlById(placeholderAd.getResourceId()));
						// 分享URL
						adJSON.put("shareUlr", shareURL + "?contentType=8&contentId="+placeholderAd.getId());
						
						// 占位的类型
						adJSON.put("type", placeholderAd.getType());
						// 如果是链接地址的直接返回跳转地址
						if(placeholderAd.getType()==1){
							adJSON.put("link", placeholderAd.getLinkUrl());
							adJSON.put("adText", "");
						}else if(placeholderAd.getType()==2){ // 如果是广告文字直接返回内容
							adJSON.put("link", "");
							adJSON.put("adText", placeholderAd.getContent());
						}else if(placeholderAd.getType()==3||placeholderAd.getType()==4||
								 placeholderAd.getType()==5||placeholderAd.getType()==6){
							// 商城广告
							adJSON.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
							
						}else if(placeholderAd.getType()==7){ //栏目

							//这里再遍历一下type
							Integer adcontentType =placeholderAd.getContentType();
							Integer adcontentId =placeholderAd.getContentId();
							// The original content id is unboxed into an int before the content
							// type is checked.
							int adoriginalContentId = placeholderAd.getOriginalContentId();
							JSONObject jsonContent = new JSONObject();
							// Content types 1, 2, 3, 4 and 10 send the original content id; 5, 6,
							// 9, 11 and 12 send the content id; 7 sends both. Any other type, such
							// as 8, leaves resultContent empty.
							if(adcontentType==1){
								jsonContent.put("adContentId", adoriginalContentId);  
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==2){
								jsonContent.put("adContentId", adoriginalContentId);				
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==3){
								jsonContent.put("adContentId", adoriginalContentId);		
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==4){
								jsonContent.put("adContentId", adoriginalContentId);		
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==5){
								jsonContent.put("adContentId", adcontentId);			
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==6){
								jsonContent.put("adContentId", adcontentId);		
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==7){
								jsonContent.put("adoriginalContentId",adoriginalContentId);
								jsonContent.put("adContentId", adcontentId);	
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==9){
								jsonContent.put("adContentId", adcontentId);	
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==10){
								jsonContent.put("adContentId", adoriginalContentId);	
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==11){
								jsonContent.put("adContentId", adcontentId);	
								jsonContent.put("adContentType", adcontentType);
							}else if(adcontentType==12){
								jsonContent.put("adContentId", adcontentId);	
								jsonContent.put("adContentType", adcontentType);
							}
							adJSON.put("resultContent", jsonContent);
						}
						// A new thread per resolved ad reports a play of content type 8 through
						// queueSender. The response does not wait for it.
						new Thread(new StatisticsPlayCountThread(queueSender, 8, placeholderAd.getId(),
							placeholderAd.getTitle(), null, null, placeholderAd.getNodeUserId(),
								placeholderAd.getNodeUserNickName(), placeholderAd.getCode(), null,
								placeholderAd.getCreationTime())).start();
					}
					adJSONarray.add(adJSON);
				}
			}
			result.put("ads", adJSONarray);
					
	
			// 多码率视频(存的是个json格式)
			JSONArray playStreamInfoJSONArray = new JSONArray();
			// playStreamInfo is stored as a JSON array. Each element is copied with label and url,
			// isDefault defaults to 0, and a non-zero coverResourceId is resolved to
			// coverResourceUrl, otherwise 0 and "".
			if(null!=liveRoom.getPlayStreamInfo()&&!"".equals(liveRoom.getPlayStreamInfo())){
				// json数组
				JSONArray playStreamInfoList =JSONArray.parseArray(liveRoom.getPlayStreamInfo());
				if(playStreamInfoList.size()>0){
					for(int i =0;i<playStreamInfoList.size();i++){
						JSONObject playStreamInfoJSON = new JSONObject();
						JSONObject job = playStreamInfoList.getJSONObject(i);
						playStreamInfoJSON.put("label", job.getString("label"));
						playStreamInfoJSON.put("url", job.getString("url"));
						if(job.containsKey("isDefault")){
							playStreamInfoJSON.put("isDefault", job.getInteger("isDefault"));

						}else{
							playStreamInfoJSON.put("isDefault", 0);

						}
						if(job.containsKey("coverResourceId")&&0!=job.getInteger("coverResourceId")){
							playStreamInfoJSON.put("coverResourceId", job.getInteger("coverResourceId"));

							String pictureUrl=pictureService.getPicUrlById(job.getInteger("coverResourceId"));
							playStreamInfoJSON.put("coverResourceUrl", pictureUrl);
						}else{
							playStreamInfoJSON.put("coverResourceId", 0);
							playStreamInfoJSON.put("coverResourceUrl", "");
						}

						playStreamInfoJSONArray.add(playStreamInfoJSON);
					}
				}
			}
			result.put("playStreamInfo", playStreamInfoJSONArray);
				
			// 自定义栏目
			JSONArray customTabPagesListJSONArray = new JSONArray();
			// Custom tabs are sent with name, sort and text in the order the service returns them.
			List<CustomTabPages> customTabPagesList=customTabPagesService.getCustomTabPagesListByLiveroomId(liveRoom.getId());
			if(null!=customTabPagesList&&customTabPagesList.size()>0){
					for(CustomTabPages customTabPages:customTabPagesList){
						JSONObject customTabPagesJSON = new JSONObject();
						customTabPagesJSON.put("name",customTabPages.getName());
						customTabPagesJSON.put("sort",customTabPages.getSort());
						customTabPagesJSON.put("text",customTabPages.getText());
						customTabPagesListJSONArray.add(customTabPagesJSON);
					}
			}
			result.put("customTabPages", customTabPagesListJSONArray);

			

			//是否有投票
			JSONObject json = new JSONObject();
			// The raffle id is repeated under vote only when a vote is linked. Without a vote,
			// both fields are 0 even if a raffle exists.
			if(liveRoom.getRelatedVoteId()!=null&&liveRoom.getRelatedVoteId()!=0){
					json.put("relatedVoteId", liveRoom.getRelatedVoteId());
					// 是否开启抽奖
					if(liveRoom.getRelatedRaffleId()!=null&&liveRoom.getRelatedRaffleId()!=0){
						json.put("relatedVoteRaffleId", liveRoom.getRelatedRaffleId());							
					}else{
						json.put("relatedVoteRaffleId", 0);
					}
			}else{
					json.put("relatedVoteId", 0);
					json.put("relatedVoteRaffleId", 0);
			}
			result.put("vote", json.toString());
			// Here picIds holds only the room's cover resource id as text, and the same value is
			// reported to the flow report below.
			result.put("picIds", 
					liveRoom.getResourceId()+"");
			result.put("streamInfo",
					 liveRoom.getStreamInfo()==null? "":liveRoom.getStreamInfo());
			
			result.put("replayUrl", 
					 liveRoom.getReplayUrl()==null? "":liveRoom.getReplayUrl());
			
			String siteFlag = "app";
			if(site!=null&&!"".equals(site)){
				siteFlag = site;
			}
			String templateStyle=pageTemplateService.getPageTemplateForClient(liveRoom.getCode(), "liveDetailed", siteFlag , null);
			result.put("templateStyle", templateStyle);

			mongoVipFlowReportDataService.addPicVipFlowReportData(liveRoom.getResourceId()+"", liveRoom.getCode());
			/**
			 * 打积分
			 */	
			int score = 0;
			// Points are awarded only to a member with a non-empty mobile phone whose source code
			// has an "lnr" rule. The score is taken only from a reply whose suc is 1; in every
			// other case points stays 0.
			if (null != memberId) {
				Member member = memberService.getMember(memberId);
				if (null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule = memberScoreRuleService
							.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),
									"lnr");
					if (null != memberScoreRule) {
						JSONObject resultJson = memberScoreRuleLogService
								.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, liveRoom.getId(),
										liveRoom.getTitle(), 4, "浏览内容");
						// An empty reply is skipped before suc is read.
						if (!resultJson.isEmpty() && resultJson.getInteger("suc").intValue() == 1) {
							score =resultJson.getInteger("score"); 
						}
					}

				}
			}
			result.put("points", score);

			result.put("tags", liveRoom.getTags()==null? "":liveRoom.getTags());
			// Reports a play of content type 4 together with the channel data resolved from cId.
			new Thread(new StatisticsPlayCountThread(queueSender, 4, liveRoom.getId(),
					liveRoom.getTitle(), channelId, channelName, liveRoom.getNodeUserId(),
						liveRoom.getNodeUserNickName(), liveRoom.getCode(), categoryType,
						liveRoom.getCreationTime())).start();
			
			// The recommendation thread receives memberId and the possibly cleared deviceId, along
			// with the description or "".
			new Thread(new RecommendPlayContentThread(queueSender, memberId,deviceId,liveRoom.getTitle(),
					liveRoom.getDescription()!=null? liveRoom.getDescription():"", liveRoom.getId(), 4, liveRoom.getCode())).start();
			
			resultString = CORSUtil.getResult(1, "获取直播间详细信息成功", result, callback);
			
			// Only the data object is cached, and only on this success path. Missing rooms and
			// exceptions are never cached, so those requests hit the database each time.
			redisService.set(redisKey, result.toString(),RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);

			} else {
				resultString = CORSUtil.getResult(0, "获取直播间详细信息失败", null, callback);
			}
			
		} catch (Exception e) {
			// Any exception, including one thrown after the play count was saved, becomes the
			// status-0 "异常" response.
			resultString = CORSUtil.getResult(0, "获取直播间详细信息异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Pages speeches by cursor instead of page number. The room's whole ordered speech list is
	// fetched, the position of speechId is located, and up to pageSize entries after it are
	// returned. With no speechId, 0, or an id not in the list, the page starts at the beginning.
	@ApiOperation(value = "通过直播间id和语音ID进行的客人评论列表", notes = "通过直播间id和语音ID进行的客人评论列表")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "orderType", value = "订单类型"), 
		@ApiImplicitParam(name = "liveroomid", value = "直播间id"), 
		@ApiImplicitParam(name = "pageSize", value = "每页几条"), 
		@ApiImplicitParam(name = "speechId", value = "语音id"), 
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listGuestReviewByLiveroomidAndSpeechId", method = RequestMethod.POST)
	public @ResponseBody String listGuestReviewByLiveroomidAndSpeechId(Integer orderType, Integer liveroomid,Integer pageSize,
			Integer speechId, String callback) {
		JSONObject result = new JSONObject();
		String resultString = "";

		// Month and day are kept along with the time, unlike the HH:mm format of the page-number
		// listing.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		try {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(liveroomid);
			if (liveRoom != null) {
				
				boolean flag = powerOrderService.judgeFlowOver(liveRoom.getCode());
				if(flag) return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);

				JSONArray speechJsonArr = new JSONArray();
				List<GuestSpeech> guestSpeechs = liveRoomService.listGuestReviewByLiveroomidAndSpeechId(liveroomid,orderType);
				String picIds="";
				if (guestSpeechs != null && guestSpeechs.size() > 0) {
					
					// 起始点
					int k = 0;
					
					// The search unboxes both ids to int, so values are compared, not Integer
					// identities. For example, with ids [9,7,5,3,1] and speechId 5, the page
					// starts at index 3.
					if (speechId != null && speechId != 0) {
						for (int i = 0; i < guestSpeechs.size(); i++) {
							// Each speech id is unboxed to int, so a speech with a null id would
							// throw.
							int currentId = guestSpeechs.get(i).getId();
							if (speechId == currentId) {

								//从上次末尾编号的下一个编号开始
								k = i + 1;
								
								break;
							}

						}

					}
					
					// 起始点到末尾
					for (int j = k; j < (k + pageSize)&&j<guestSpeechs.size(); j++) {
						// Continuing that example with pageSize 2, entries 3 and 1 are returned. A
						// null pageSize throws when the loop bound is computed.
						GuestSpeech guestSpeech = guestSpeechs.get(j);
						JSONObject json = new JSONObject();
						LiveGuest liveGuest = liveRoomService.findLiveGuest(guestSpeech.getGuestId());
						// A speech whose guest is missing still uses one of the pageSize slots, so
						// the page can come back shorter.
						if (liveGuest != null) {
							json.put("guestId", liveGuest.getId());

							json.put("guestName", liveGuest.getNickName());
							// The guest avatar is requested as a 64 by 64 thumbnail.
							json.put("guestImgUrl", pictureService.getHumbnailUrlById(liveGuest.getResourceId(), 2, "64", "64"));
							json.put("roleName", liveGuest.getRoleName());
							json.put("speechId", guestSpeech.getId());
							json.put("createTime", sdf.format(guestSpeech.getCreationTime()));
							
							json.put("text", guestSpeech.getContent());
							
							// 发言置顶、置顶排序、顶-点赞
							json.put("stickStatus", guestSpeech.getStickStatus()!=null? guestSpeech.getStickStatus():0);
							json.put("stickSort", guestSpeech.getStickSort()!=null? guestSpeech.getStickSort():0);
							json.put("topCount", guestSpeech.getTopCount());
							
							// 该发言语音里面的图片集合
							JSONArray jsonArr = new JSONArray();
							// 该发言语音里面传过来的的图片
							String resourceIds = guestSpeech.getResourceIds();
							if (resourceIds != null && !"".equals(resourceIds)) {
								String[] picids = resourceIds.split(",");
								for (int i = 0; i < picids.length; i++) {
									
									JSONObject picJson = new JSONObject();
									Integer id = Integer.parseInt(picids[i]);
									picJson.put("url", pictureService.getHumbnailUrlById(id, 2, "640",null));
									jsonArr.add(picJson);
								}
								json.put("pictureList", jsonArr.toString());
							} else {
								json.put("pictureList", "[]");
							}	
							
							picIds = picIds+liveGuest.getResourceId()+","+guestSpeech.getResourceIds()+",";
							
							String videoUrl="";
							// 看直播间id里面的语音id里面是否有对应的视频id
							if(guestSpeech.getVideoId()!=null&&guestSpeech.getVideoId()!=0){
								videoUrl = streamService.getTranscodeVideoUrl(guestSpeech.getVideoId());
								json.put("videoUrl", videoUrl);
								json.put("videoPictureUrl", streamService.getSampleInfo(guestSpeech.getVideoId()));
							}else if(guestSpeech.getMmsProgramId()!=null&&guestSpeech.getMmsProgramId()!=0){
								MmsProgram mmsProgram =mmsProgramService.findById(guestSpeech.getMmsProgramId());
								Member member = mmsProgram!=null ? memberService.findByCode(mmsProgram.getNodeCode()) : null;
								if(mmsProgram!=null&&member!=null&&Assure.isNotNull(member.getMmsURL())){
									String sendMmsHttpUrl=member.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mmsProgram.getProgramVideoId()+"&videoType=MOBILE";
									// 返回json
									String returnVideoJsonStr=HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
									JSONObject returnJson=JSONObject.parseObject(returnVideoJsonStr);
									// 1代表成功
									if(returnJson.getInteger("suc")==1){
										JSONObject dataJson=returnJson.getJSONObject("data");
										String imageUrl=dataJson.getString("imageUrl");
										JSONArray streamListArray=dataJson.getJSONArray("streamList");
										for(int i =0;i<streamListArray.size();i++){
											JSONObject bitStreamJson =streamListArray.getJSONObject(i);
											// 只取默认的视频播放格式
											if(bitStreamJson.getBoolean("isDefault")){
												 videoUrl=bitStreamJson.getString("url");
												json.put("videoUrl", videoUrl);
												json.put("videoPictureUrl", imageUrl);
												break;
											}
										}
									}
								}else{
									json.put("videoUrl", "");
									json.put("videoPictureUrl", "");							
								}
							}else{
								json.put("videoUrl", "");
								json.put("videoPictureUrl", "");						
							}
							speechJsonArr.add(json);
						}
					}

				}
				Integer total = liveRoomService.countGuestReviewPageByLiveroomid(liveroomid, null, null);

				result.put("total", total);
				// count is the size of the full fetched list, not the number of entries on this
				// page.
				result.put("count", guestSpeechs.size());
				result.put("list", speechJsonArr.toString());
				result.put("picIds", picIds);
				// 发起次消息进行VIP流量统计
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, liveRoom.getCode());
				resultString = CORSUtil.getResult(1, "获取直播间主持人发言列表成功", result, callback);
			} else {
				resultString = CORSUtil.getResult(0, "获取直播间主持人发言列表失败", null, callback);
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "获取直播间主持人发言列表异常", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}

	// Returns the view count (base plus play count), the like count, and the flower and donation
	// counts for one room. An unknown room id gives status 0 with a "not found" message.
	@ApiOperation(value = "获取观看人数、打赏记录、送花记录", notes = "获取观看人数、打赏记录、送花记录")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "liveroomId", value = "直播间id"), 
			@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getRewardLogByliveroomId", method = RequestMethod.POST)
	public @ResponseBody String getRewardLogByliveroomId(Integer liveroomId, String callback) {
		JSONObject result = new JSONObject();

		// The room is loaded before the try block, so an exception from this lookup reaches the
		// caller instead of becoming the status-0 response.
		LiveRoom liveRoom = liveRoomService.findLiveRoom(liveroomId);
		try {

			if (liveRoom != null) {
				// 直播间ID
				result.put("liveroomId", liveRoom.getId());
				// 人数
				Integer cardinalNumber=0;
				Integer playCount=0;
				if(liveRoom.getCardinalNumber()!=null){
					cardinalNumber=liveRoom.getCardinalNumber();
				}
				if(liveRoom.getPlayCount()!=null){
					playCount=liveRoom.getPlayCount();
				}
				// Nulls count as 0. For example, a base of 50 with 12 plays gives viewTimes 62.
				result.put("viewTimes", cardinalNumber+playCount);
				// 点赞数
				result.put("topTimes", liveRoom.getTopCount()==null?0:liveRoom.getTopCount());
				// 送花
				Integer flowerTimes = flowersLogService.countFlowersLogBycondition(liveroomId, null, true);
				result.put("flowerTimes", flowerTimes);
				// 打赏
				Integer donationTimes = donationLogService.countDonationLogBycondition(liveroomId, null, 2);
				result.put("donationTimes", donationTimes);
				return CORSUtil.getResult(1, "获取成功", result, callback);
			} else {
				return CORSUtil.getResult(0, "获取失败，未找到该直播间", null, callback);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常", null, callback);
		}
	}

	// Adds one like to a speech and returns the new count. A missing speech or an exception gives
	// status 0.
	@ApiOperation(value = "给直播间主持人言论点赞", notes = "给直播间主持人言论点赞")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "speechId", value = "语音id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/topGuestSpeech", method = RequestMethod.POST)
	public @ResponseBody String topGuestSpeech(Integer speechId, String callback) {
		JSONObject result = new JSONObject();
		try {
			GuestSpeech guestSpeech = liveRoomService.getGuestSpeech(speechId);
			if (guestSpeech != null) {
				// A null count starts from 0. A speech at 4 is saved as 5, and 5 is returned.
				Integer topCount =0;
				if((guestSpeech.getTopCount()) != null) {
					topCount = guestSpeech.getTopCount();
				}
				guestSpeech.setTopCount((topCount) + 1);
				liveRoomService.updateGuestSpeech(guestSpeech);
				result.put("topCount", topCount + 1);
				return CORSUtil.getResult(1, "点赞成功", result, callback);
			}
			return CORSUtil.getResult(0, "点赞失败", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "点赞失败", null, callback);
		}
	}

	// Like listLiveroom, but filtered by tags. It has no flow check, no publishFlag validation and
	// no member lookup, and it puts the list in as a real array.
	@ApiOperation(value = "依据标签查询直播间", notes = "依据标签查询直播间")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "tags", value = "标签"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "publishFlag", value = "发布状态"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
			@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listLiveroomsByTags", method = RequestMethod.POST)
	public @ResponseBody String listLiveroomsByTags(String tags, String nodeCode, Integer publishFlag, Integer pageNo,
			Integer pageSize, String site, String callback) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			List<LiveRoom> liveRoomList = liveRoomService.listLiveroomsByTags(tags, nodeCode, publishFlag, pageNo,
					pageSize);
			JSONArray jsonArr = new JSONArray();
			String picIds = "";
			for (LiveRoom liveRoom : liveRoomList) {
				JSONObject json = new JSONObject();
				json.put("id", liveRoom.getId());
				json.put("title", liveRoom.getTitle());
				json.put("startTime", sdf.format(liveRoom.getStartTime()));
				json.put("status", liveRoom.getLiveState());
				json.put("tags", liveRoom.getTags() == null ? "" : liveRoom.getTags());
				json.put("adyPlayUrl", liveRoom.getAdyPlayUrl() != null ? liveRoom.getAdyPlayUrl() : "");
				
				long startTime = liveRoom.getStartTime().getTime();
				long nowTime = new Date().getTime();
				// The same state-1-to-2 promotion as in listLiveroom is applied and saved while
				// the room is listed.
				if (liveRoom.getLiveState() == 1 && nowTime >= startTime) {
					liveRoom.setLiveState(2);
					liveRoom.setSort(1);
					liveRoomService.updateLiveRoom(liveRoom);
					json.put("status", 2);
				}
				
				int cardinalNumber = 0;
				if (liveRoom.getCardinalNumber() != null) {
					cardinalNumber = liveRoom.getCardinalNumber();
				}

				int partCount = 0;
				if (liveRoom.getPlayCount() != null) {
					partCount = liveRoom.getPlayCount();
				}
				json.put("partCount", cardinalNumber + partCount); // 观看人数=基数+playCount
				if (liveRoom.getResourceId() != null && liveRoom.getResourceId() != 0) {
					Picture picture = pictureService.getById(liveRoom.getResourceId());
					if (picture != null) {
						json.put("imgUrl", pictureService.getPicUrlByPicture(picture));
					} else {
						json.put("imgUrl", "");
					}
				} else {
					json.put("imgUrl", "");
				}
				picIds = picIds + liveRoom.getResourceId() + ",";
				jsonArr.add(json);
			}
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}

			// The total uses the same tags, node code and publish flag as the page query.
			int total = liveRoomService.countLiveroomsByTags(tags, nodeCode, publishFlag);
			result.put("total", total);
			result.put("pageNo", pageNo);
			// count is the number of rooms on this page, not the remainder that listLiveroom
			// reports.
			result.put("count", liveRoomList.size());
			result.put("list", jsonArr);

			String siteFlag = "app";
			if (site != null && !"".equals(site)) {
				siteFlag = site;
			}
			// 板块的模板
			String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "liveListPage", siteFlag,
					null);
			result.put("templateStyle", templateStyle);
			// 直播间内容页面的模板
			String liveDetailedStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "liveDetailed", siteFlag,
					null);
			result.put("liveDetailedStyle", liveDetailedStyle);
			// The collected cover ids are reported to the flow report but are not included in the
			// response.
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
	
			return CORSUtil.getResult(1, "获取列表成功", result, callback);
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取列表失败", null, callback);
		}
	}
	
	// Returns the node's tags of type 3 as id and label pairs for the room tag picker.
	@ApiOperation(value = "获取直播间标签库", notes = "获取直播间标签库")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/listLiveroomTags", method = RequestMethod.POST)
	public @ResponseBody String listLiveroomTags(String nodeCode, String callback) {
		JSONObject result = new JSONObject();
		try {
			List<Tag> list = tagService.listTagByTypeAndCode(3, nodeCode);
			JSONArray listJSON = new JSONArray();
			for(Tag tag:list) {
				JSONObject tagJSON = new JSONObject();
				tagJSON.put("id", tag.getId());
				tagJSON.put("label", tag.getName());
				listJSON.add(tagJSON);
			}
			result.put("list", listJSON);
			return CORSUtil.getResult(1, "获取标签库成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取标签库失败", null, callback);
		}
	}
}
