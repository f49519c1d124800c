package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.MemberTopCountContnent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {
	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private FrequencyService frequencyService;
	@Resource
	private RedisService redisService;
	@Resource
	private IMemberTopCountContnentService iMemberTopCountContnentService;
	@Resource
	private IHbrbContentService hbrbContentService;

	@ApiOperation(value = "获取普通栏目下所有已发布且推荐的稿件作为轮播图", notes = "获取普通栏目下所有已发布且推荐的稿件作为轮播图")
	@ApiImplicitParams({ @ApiImplicitParam(name = "pageNo", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "callback", value = "回调函数") })
	@RequestMapping(value = "/findOrdinaryColumnContent", method = RequestMethod.POST)
	@ResponseBody
	public String findOrdinaryColumnContent(Integer pageNo, Integer pageSize, String callback) {
		// 创建保存遍历数据的对象
		JSONObject result = new JSONObject();
		JSONArray contentArray = new JSONArray();
		try {
			// 首先根据普通栏目类型获取频道id，
			List<Channel> list = channelService.findAllChannelIdByOrdinaryChannel();
			if (list == null || list.equals("") || list.size() == 0) {
				return CORSUtil.getResult(0, "普通栏目类型下没有任何栏目", result, callback);
			}
			// 遍历出所有频道id,根据频道id 查询所有已发布且推荐的稿件
			for (int i = 0; i < list.size(); i++) {// 遍历普通栏目下的频道id
				// 获取所有的已发布且推荐的稿件
				Pagination p = contentService.findAllContentByOrdinaryChannel(list.get(i).getId(), pageNo, pageSize);
				if (p != null || !p.equals("")) {
					List<Content> content = (List<Content>) p.getList();
					contentArray.add(content);
				}
			}
			result.put("contentList", contentArray);
			if (result.size() == 0) {
				return CORSUtil.getResult(0, "此普通栏目下没有稿件", result, callback);
			}
			return CORSUtil.getResult(1, "获取推荐内容成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "系统异常", null, callback);
	}

	/**
	 * 获取栏目中发布稿件的最新发布稿件分页列表接口
	 * 
	 * @param nodeCode
	 *            会员Code
	 * @param memberId
	 *            用户id
	 */
	@ApiOperation(value = "推荐状态倒排 置顶状态倒排 发布时间倒排 排序字段正序", notes = "获取栏目中发布稿件的最新发布稿件分页列表接口")
	@ApiImplicitParams({ @ApiImplicitParam(name = "nodeCode", value = "会员Code"),
			@ApiImplicitParam(name = "memberId", value = "用户id"), @ApiImplicitParam(name = "pageNo", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/findLatestContentPage", method = RequestMethod.POST)
	@ResponseBody
	public String findLatestContentPage(String nodeCode, Integer memberId, Integer pageNo, Integer pageSize,
			HttpServletRequest request, String callback) {
		try {
			frequencyService.setLoginIp(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == pageNo) {
			pageNo = 0;
		}
		if (null == pageSize) {
			pageSize = 20;
		}
		try {
			Object redisResult = redisService.get("latest_content_page_" + pageNo);
			if (redisResult == null) {
				redisResult = hbrbContentService.buildLatestContentPage(pageNo, pageSize, nodeCode);
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)), callback);
			} else {
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)), callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);
	}
	@ApiOperation(value = "取消点赞接口", notes = "取消点赞接口")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentType", value = "内容类型"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "callback", value = "回调函数") })
	@RequestMapping(value = "/deleteTopDataByContent", method = RequestMethod.POST)
	@ResponseBody
	public String deleteTopDataByContent(Integer contentType, Integer contentId, Integer memberId, String deviceId, HttpServletRequest request, String callback) {
		JSONObject dataJson = new JSONObject();
		boolean contentExistFlag = false;// 是否能找到对应的内容的标记
		Integer ct = 0;// 表示点赞内容类型id表中的内容类型id
		String contentTitle = "";
		String nickName = "";
		String code = "";
		try {
			// 删除点赞记录后，根据contentType 查找对应的对象并减少其点赞数
			if(memberId==null&&deviceId==null){
				return CORSUtil.getResult(0, "取消失败，请登录！", null, callback);
			}else{
			MemberTopCountContnent memberTopCountContnentByMemberId = iMemberTopCountContnentService
					.findMemberTopCountContnentByMemberId(contentType, contentId,memberId,deviceId);
			if (memberTopCountContnentByMemberId == null) {
				return CORSUtil.getResult(0, "取消失败,您没有点赞这个内容！", null, callback);
			}else{
				iMemberTopCountContnentService.delete(memberTopCountContnentByMemberId.getId());
			}
			if (contentType == 1) {// 活动场景
				Activity activity = activityService.findById(contentId);
				if (null != activity) {
					contentExistFlag = true;
					if (activity.getTopCount() != null && activity.getTopCount() > 0) {
						activity.setTopCount(activity.getTopCount() - 1);
					} else {
						activity.setTopCount(0);
					}
					activityService.update(activity);
					dataJson.put("topCount", activity.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 2) {// 抽奖场景
				DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
				if (null != drawRaffle) {
					contentExistFlag = true;
					if (drawRaffle.getTopCount() != null && drawRaffle.getTopCount() > 0) {
						drawRaffle.setTopCount(drawRaffle.getTopCount() - 1);
					} else {
						drawRaffle.setTopCount(0);
					}
					drawRaffleService.updateModel(drawRaffle);
					dataJson.put("topCount", drawRaffle.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 3) {// 投票场景
				Ballot ballot = ballotService.findById(contentId);
				if (null != ballot) {
					contentExistFlag = true;
					if (ballot.getTopCount() != null && ballot.getTopCount() > 0) {
						ballot.setTopCount(ballot.getTopCount() - 1);
					} else {
						ballot.setTopCount(0);
					}
					ballotService.updateBallot(ballot);
					dataJson.put("topCount", ballot.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 4) {// 直播场景
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
				if (null != liveRoom) {
					contentExistFlag = true;
					if (null != liveRoom.getTopCount() && liveRoom.getTopCount() > 0) {
						liveRoom.setTopCount(liveRoom.getTopCount() - 1);
					} else {
						liveRoom.setTopCount(0);
					}
					liveRoomService.updateLiveRoom(liveRoom);
					dataJson.put("topCount", liveRoom.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
					ct = 4;// 对应点赞内容类型表的内容类型id
					contentTitle = liveRoom.getTitle();
					memberId = liveRoom.getNodeUserId();
					nickName = liveRoom.getNodeUserNickName();
					code = liveRoom.getCode();
				}
			} else if (contentType == 5) {// 图文场景
				ImageText imageText = imageTextService.findById(contentId);
				if (null != imageText) {
					contentExistFlag = true;
					if (imageText.getTopCount() != null && imageText.getTopCount() > 0) {
						imageText.setTopCount(imageText.getTopCount() - 1);
					} else {
						imageText.setTopCount(0);
					}
					imageTextService.updateImageText(imageText);
					dataJson.put("topCount", imageText.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 6) {// 图集场景
				Atlas atlas = atlasService.getById(contentId);
				if (null != atlas) {
					contentExistFlag = true;
					if (atlas.getTopCount() != null && atlas.getTopCount() > 0) {
						atlas.setTopCount(atlas.getTopCount() - 1);
					} else {
						atlas.setTopCount(0);
					}
					atlasService.updateModel(atlas);
					dataJson.put("topCount", atlas.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 7) {// 专题
				Special special = specialService.getById(contentId);
				if (null != special) {
					contentExistFlag = true;
					if (special.getTopCount() != null && special.getTopCount() > 0) {
						special.setTopCount(special.getTopCount() - 1);
					} else {
						special.setTopCount(0);
					}
					specialService.updateModel(special);
					dataJson.put("topCount", special.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 8) {// 版位广告
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
				if (null != placeholderAd) {
					contentExistFlag = true;
					if (placeholderAd.getTopCount() != null && placeholderAd.getTopCount() > 0) {
						placeholderAd.setTopCount(placeholderAd.getTopCount() - 1);
					} else {
						placeholderAd.setTopCount(0);
					}
					placeholderService.updatePlaceholderAd(placeholderAd);
					dataJson.put("topCount", placeholderAd.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 9) {// 视频素材
				VideoMaterial material = videoMaterialService.findById(contentId);
				if (null != material) {
					contentExistFlag = true;
					if (material.getTopCount() != null && material.getTopCount() > 0) {
						material.setTopCount(material.getTopCount() - 1);
					} else {
						material.setTopCount(0);
					}
					videoMaterialService.updateVideoMaterial(material);
					dataJson.put("topCount", material.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 11) {// 视频素材
				VideoMaterial material = videoMaterialService.findById(contentId);
				if (null != material) {
					contentExistFlag = true;
					if (material.getTopCount() != null && material.getTopCount() > 0) {
						material.setTopCount(material.getTopCount() - 1);
					} else {
						material.setTopCount(0);
					}
					videoMaterialService.updateVideoMaterial(material);
					dataJson.put("topCount", material.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 12) { // 外链稿件
				OuterLink outerLink = outerLinkService.findById(contentId);
				if (null != outerLink) {
					contentExistFlag = true;
					if (outerLink.getTopCount() != null && outerLink.getTopCount() > 0) {
						outerLink.setTopCount(outerLink.getTopCount() - 1);
					} else {
						outerLink.setTopCount(0);
					}
					outerLinkService.updateOuterLink(outerLink);
					dataJson.put("topCount", outerLink.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else if (contentType == 16) { // 信息公开稿件
				DiscloseMaterial material = discloseMaterialService.findById(contentId);
				if (null != material) {
					contentExistFlag = true;
					if (material.getTopCount() != null && material.getTopCount() > 0) {
						material.setTopCount(material.getTopCount() - 1);
					} else {
						material.setTopCount(0);
					}
					discloseMaterialService.updateDiscloseMaterial(material);
					dataJson.put("topCount", material.getTopCount());
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞取消成功");
				}
			} else {
				dataJson.put("suc", 0);
				dataJson.put("message", "该contentType类型的内容不支持，点赞取消失败。");
				return dataJson.toString();
			}
			// 判断对应contentId的内容是否存在
			if (!contentExistFlag) {
				dataJson.put("suc", 0);
				dataJson.put("message", "该contentId的内容不存在，点赞取消失败。");
			}}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
		}
		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}
}
