package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api( value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags= { "内容ClientAction" })
@Controller
public class ContentClientAction {

	// 服务接口bean-----------------------------------------------------
	@Resource
	private IContentService contentService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IMemberService memberService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfMediaSubscribeService selfMediaSubscribeService;
	
	
	@Resource
	private FrequencyService frequencyService;
	
	@Resource
	private RedisService redisService;
	
	@Resource
	private IHbrbContentService hbrbContentService;
	
	// Fallback added to play counts when "jimu.default.readNum" is not configured.
	Integer readingVolume = 2000;
	
	// Builds the summary JSON for a self-media channel. An unknown selfMediaId yields an empty
	// object rather than null.
	private JSONObject creatSelfMedia(Integer selfMediaId,Integer memberId,String code){
		SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService
				.findSelfMediaFreChannelById(selfMediaId);
		JSONObject channelJson = new JSONObject();
		if(selfMediaFreChannel != null){
			channelJson.put("id", selfMediaFreChannel.getId());
			channelJson.put("name", selfMediaFreChannel.getName());
			String lconResourceUrl = "";
			// The icon lookup is skipped for a null or 0 resource id, which leaves the path as an
			// empty string.
			if(selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0){
				Picture picture = this.pictureService.getById(selfMediaFreChannel.getLconResourceId());
				if(picture != null)
					lconResourceUrl = this.pictureService.getPicUrlByPicture(picture);
			}
			channelJson.put("lconImagePath", lconResourceUrl);
			channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
			Integer isSubscribe = 0;
			// isSubscribe is 1 only when a member id is given and a subscription record exists for
			// it; otherwise it is 0.
			if(memberId != null){
				SelfMediaSubscribe subscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(code, memberId, selfMediaId);
				if(subscribe != null){
					isSubscribe = 1;
				}
			}
			channelJson.put("isSubscribe", isSubscribe);
		}
		return channelJson;
	}

	@ApiOperation(value = "返回发布库中channel为", notes = "返回发布库中channel为 -3 即视频管理模块列表中已发布的视频稿件数据")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "type",value = "0长视频1短视频"),
		@ApiImplicitParam(name = "pageNo",value = "页码"),
		@ApiImplicitParam(name = "pageSize",value = "每页条数"),
		@ApiImplicitParam(name = "nodeCode",value = "企业编号"),
		@ApiImplicitParam(name = "deviceId",value = "设备id"),
		@ApiImplicitParam(name = "memberId",value = "设备id"),
		@ApiImplicitParam(name = "callback",value = "回调函数")
	})
	@RequestMapping(value = {"/getVideoModulePageListForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String getVideoModulePageListForJimu(Integer type, Integer pageNo,
			Integer pageSize,String nodeCode,Integer memberId,String deviceId,HttpServletRequest request,String callback) {
		// This call sits before the try, so an exception thrown here is not turned into the error
		// response.
		frequencyService.setLoginIp(request);
		try {
			//如果没有传type,默认长视频
			if(null==type) {
				type=0;
			}
			// Only 0 (long video) and 1 (short video) are accepted; any other value returns the
			// error response without touching the cache.
			if(type!=0&&type!=1) {
				return CORSUtil.getResult(0, "type 参数异常", null,callback);
			}
			if(null==pageNo) {
				pageNo=0;
			}
			if(null==pageSize) {
				pageSize=20;
			}
			// The cache key holds only type and pageNo. On a hit the cached page is returned as
			// is, whatever pageSize or nodeCode were sent.
			Object redisResult = null;
			if(type == 1){//短视频
				redisResult = redisService.get("video_list_short_"+pageNo);
			}else{//长视频
				redisResult = redisService.get("video_list_long_"+pageNo);
			}
			if(null==redisResult) {	
				// On a miss the page is built and returned directly. This method itself never
				// writes the result back to the cache.
				redisResult=hbrbContentService.buildVideoContentList(nodeCode,pageNo, pageSize,type);	
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}else {
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null,callback);
		}
	}


	
	@ApiOperation(value = "返回直播分页列表", notes = "返回直播分页列表：预约/进行中 和 直播回顾状态。预约/进行中 列表包含  推荐轮播列表(不过滤状态) ， 预约/进行中普通直播分页列表。直播回顾  列表即 回顾状态的直播分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "liveTab", value = "区分直播tab 0预约/进行中 ; 1直播回顾   增加参数 -1：标识获取全部，且按照预告、直播、回顾类型顺序排序，分页返回 update by devuser on 2021年2月24日09:17:16"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "pageNo", value = "页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "focusNo", value = "推荐轮播条数"),
		@ApiImplicitParam(name = "nodeCode", value = "企业码"),
		@ApiImplicitParam(name = "previewNo", value = "未开始直播条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@RequestMapping(value = {"/listLiveListTabForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String listLiveListTabForJimu(Integer liveTab,
			Integer memberId, Integer pageNo, Integer pageSize,
			Integer previewNo,Integer focusNo,
			String nodeCode,HttpServletRequest request,String callback) {
		try{
			frequencyService.setLoginIp(request);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(null == liveTab){
			// -1 asks for all states, ordered preview, live, then review.
			liveTab = -1;
		}
		if(null == pageNo){
			pageNo = 0;
		}
		if(null == pageSize){
			pageSize = 20;
		}
		if(null == focusNo){
			focusNo = 5;
		}
		if(null == previewNo){
			previewNo = 6;
		}

		try {
			// The key depends only on pageNo. On a hit, liveTab, pageSize and previewNo have no
			// effect on the result.
			Object redisResult = redisService.get("live_list_"+pageNo);
			if(redisResult == null){
				redisResult = hbrbContentService.buildLiveContentList(nodeCode,pageNo,liveTab, previewNo, pageSize);
				
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}else{
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败", null,callback);
		}
	}




	@ApiOperation(value = "极目定制：返回直播预约分页列表", notes = "极目定制：返回直播预约分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageNo", value = "页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "nodeCode", value = "会员CODE")
	})
	@RequestMapping(value = {"/listPreviewLiveListForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String listPreviewLiveListForJimu(Integer memberId, Integer pageNo, Integer pageSize,
			String nodeCode,HttpServletRequest request,String callback) {
		try{
			frequencyService.setLoginIp(request);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(null == pageNo){
			pageNo = 0;
		}
		if(null == pageSize){
			pageSize =6;
		}

		try {
			JSONObject result = new JSONObject();

			// An unknown nodeCode gives no member, and the dereference below throws. That
			// exception is caught by the outer handler and ends in the error response.
			Member enterpriseUser = this.memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
			// If the member has no share address, the system-wide SHARE_URL config is used
			// instead.
			if(Assure.isNull(shareURL)) {
				shareURL = this.systemConfigService.getConfig("SHARE_URL");// 朋友圈分享地址
			}

			//预约直播
			Pagination pagination = contentService.findPreviewLiveListByChannelId(22,1, pageNo, pageSize, nodeCode,null);

			List<Content> contents = (List<Content>) pagination.getList();
			JSONArray contentsJson = new JSONArray();
			for (Content content : contents) {
				JSONObject contentJson = new JSONObject();// 创建主题的json
				// Stays 0 when the content has no live room, so such entries report 0 plays and
				// carry no status or share fields.
				Integer playCount = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date nowDate = new Date();

				JSONArray imgsJson = new JSONArray();
				LiveRoom liveRoom = this.liveRoomService.findLiveRoom(content.getContentId());
				// This is put as the string "[]", not a JSON array.
				contentJson.put("imageTextPictureList","[]");
				if(liveRoom != null){
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", this.pictureService.getPicUrlById(liveRoom.getListPictureId()));
					imgJson.put("bigUrl", this.pictureService.getPicUrlById(liveRoom.getResourceId()));
					imgsJson.add(imgJson);
					contentJson.put("summary", liveRoom.getDescription());


					Date startTime = liveRoom.getStartTime();
					//截取年月日时分
					String startDate ="";
					if(startTime!=null){
						String da=sdf.format(startTime);
						// Turns "yyyy-MM-dd HH:mm:ss" into "yyyy年MM月dd日 HH:mm", dropping the
						// seconds.
						startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
					}

					// 状态1、2按开始时间是否已到重新判定，其余状态原样返回
					if(liveRoom.getLiveState() == 1 || liveRoom.getLiveState() == 2){
						// For states 1 and 2 the stored state is ignored and recomputed from the
						// clock. A start time still in the future gives 1, otherwise 2, so a room
						// whose start time has passed reports 2 even if its stored state is 1.
						if(liveRoom.getStartTime().getTime()>nowDate.getTime()){
							contentJson.put("status",1);
						}else{
							contentJson.put("status",2);
						}
					}else{
						contentJson.put("status", liveRoom.getLiveState());
					}

					contentJson.put("startTime",startDate);
					contentJson.put("liveState",liveRoom.getLiveState());
					contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
					contentJson.put("topCount",liveRoom.getTopCount()==null?0:liveRoom.getTopCount());
					//参加人数
					int cardinalNumber = 0;
					if(liveRoom.getCardinalNumber()!=null){
						cardinalNumber = liveRoom.getCardinalNumber();
					}
					//直播状态为1时参与人数为0
					int participantsNumber = 0;
					// This uses the stored state, not the recomputed status. A stored state of 1
					// always shows 0 participants.
					if(liveRoom.getLiveState() == 1){
						contentJson.put("participantsNumber", participantsNumber);
					}else{
						// Base count plus plays, with null taken as 0. For example, cardinal 100
						// and playCount 50 give 150.
						participantsNumber = cardinalNumber+(liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount());
						contentJson.put("participantsNumber", participantsNumber);
					}
					//判断参与人数是否达到基数，true=达到，false=未达到
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum){
						isShowPartNum = true;
					}
					contentJson.put("isShowPartNum",isShowPartNum);
					//阅读量=playCount+配置的默认阅读数
					playCount = (liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
					int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
					if(playCount >= baseShowReadNum){
						contentJson.put("isShowPlayCount",true);
					}else{
						contentJson.put("isShowPlayCount",false);
					}
				}

				contentJson.put("imgList", imgsJson);
				contentJson.put("contentType", content.getContentType());
				contentJson.put("id", content.getContentId());//资讯id
				contentJson.put("contentId", content.getId());
				contentJson.put("title", content.getTitle());
				contentJson.put("subtitle", content.getSubtitle());
				contentJson.put("playCount", playCount);
				contentJson.put("stickStatus", content.getStickStatus()!=null?content.getStickStatus():0);
				//评论数量
				Integer commentCount = this.commentService.countByContentIdAndContentType(content.getContentId(), content.getContentType());
				contentJson.put("commentCount", commentCount);
				Date publishTime = content.getAppPublishTime();
				contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
				contentJson.put("contentTag", content.getContentTag() != null ? content.getContentTag() : 0);
				contentsJson.add(contentJson);
			}
			result.put("contentList", contentsJson);
			// count is the number of items on this page, while total is the count across all
			// pages.
			result.put("count",contents.size());
			result.put("style",1);
			result.put("total",pagination.getTotalCount());

			return CORSUtil.getResult(1,"获取预约直播列表成功",result,callback);
		} catch (Exception e) {
			e.printStackTrace();

			return CORSUtil.getResult(0, "系统异常,数据加载失败", null,callback);
		}
	}


}
