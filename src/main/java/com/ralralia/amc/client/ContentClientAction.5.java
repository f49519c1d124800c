package com.ralralia.amc.client;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.MemberTopCountContnent;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.StatisticsTopCountThread;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = { "内容ClientAction" })
public class ContentClientAction {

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
	private IPictureService pictureService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private QueueSender queueSender;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private IMemberTopCountContnentService iMemberTopCountContnentService;

	/**
	 * 根据id获取相对应的缩略图
	 * 
	 * @param contentId
	 * @param contentType
	 * @param flag
	 *            0-为详情图片标识 其他-为列表页图片标识
	 * @return 包含picId和picUrl的map，内容不存在时为空
	 */
	private Map<String, String> getImgUrlByContentId(Integer contentId, Integer contentType, Integer flag) {

		Map<String, String> map = new HashMap<String, String>();
		if (contentType == 1) {
			Activity activity = activityService.findById(contentId);
			if (activity != null) {
				if (flag == 0) {
					map.put("picId", activity.getRecommendedResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
					return map;
				} else {
					map.put("picId", activity.getListResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(activity.getListResourceId()));
					return map;
				}
			}
		} else if (contentType == 2) {
			DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
			if (drawRaffle != null) {
				if (flag == 0) {
					map.put("picId", drawRaffle.getBigResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
					return map;
				} else {
					map.put("picId", drawRaffle.getSmallResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					return map;
				}
			}
		} else if (contentType == 3) {
			Ballot ballot = ballotService.findById(contentId);
			if (ballot != null) {
				if (flag == 0) {
					map.put("picId", ballot.getFocusPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(ballot.getFocusPictureid()));
					return map;
				} else {
					map.put("picId", ballot.getSmallPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					return map;
				}
			}
		} else if (contentType == 4) {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
			if (liveRoom != null) {
				if (flag == 0) {
					map.put("picId", liveRoom.getResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
					return map;
				} else {
					map.put("picId", liveRoom.getListPictureId() + "");
					map.put("picUrl", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					return map;
				}
			}
		} else if (contentType == 5) {
			ImageText imageText = imageTextService.findById(contentId);
			if (imageText != null) {
				if (flag==0) {
					map.put("picId", imageText.getFocusPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));
					return map;
				} else {
					map.put("picId", imageText.getSmallPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(imageText.getSmallPictureid()));
					return map;
				}
			}
		} else if (contentType == 6) {
			Atlas atlas = atlasService.getById(contentId);
			if (atlas != null) {
				if (flag == 0) {
					map.put("picId", atlas.getFocusResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(atlas.getFocusResourceId()));
					return map;
				} else {
					map.put("picId", atlas.getSmallResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					return map;
				}
			}
		} else if (contentType == 7) {
			Special special = specialService.getById(contentId);
			if (special != null) {
				if (flag == 0) {
					map.put("picId", special.getBigResouceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(special.getBigResouceId()));
					return map;
				} else {
					map.put("picId", special.getSmallResouceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
					return map;
				}
			}
		} else if (contentType == 8) {
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
			if (placeholderAd != null) {
				if (flag==0) {
					map.put("picId", placeholderAd.getResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					return map;
				} else {
					map.put("picId", placeholderAd.getResourceId() + "");
					map.put("picUrl", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					return map;
				}
			}
		} else if (contentType == 9 || contentType == 11) {
			VideoMaterial material = videoMaterialService.findById(contentId);
			if (material != null) {
				if (flag == 0) {
					map.put("picId", material.getFocusPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
					return map;
				} else {
					map.put("picId", material.getSmallPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(material.getSmallPictureid()));
					return map;
				}
			}
		} else if (contentType == 10) {
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentId);
			if (questionnaire != null) {
				if (flag == 0) {
					map.put("picId", questionnaire.getFocusPictureId() + "");
					map.put("picUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
					return map;
				} else {
					map.put("picId", questionnaire.getSmallPictureId() + "");
					map.put("picUrl", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					return map;
				}
			}
		} else if (contentType == 12) {
			OuterLink outerLink = outerLinkService.findById(contentId);
			if (outerLink != null) {
				if (flag == 0) {
					map.put("picId", outerLink.getFocusPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(outerLink.getFocusPictureid()));
					return map;
				} else {
					map.put("picId", outerLink.getSmallPictureid() + "");
					map.put("picUrl", pictureService.getPicUrlById(outerLink.getSmallPictureid()));
					return map;
				}
			}
		}
		return map;

	}

	@ApiOperation(value = "对内容进行点赞操作", notes = "对内容进行点赞操作")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "contentType", value = "内容类型：（1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；11、音频；12、外链；）"),
			@ApiImplicitParam(name = "contentId", value = "内容ID"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/addTopDataByContent", method = RequestMethod.POST)
	@ResponseBody
	public String addTopDataByContent(Integer contentType, Integer contentId, HttpServletRequest request,
			Integer memberId,String deviceId, String callback) {
		JSONObject dataJson = new JSONObject();
		boolean contentExistFlag = false;
		Integer ct = 0;
		String contentTitle = "";
		String nickName = "";
		String code = "";
		try {
			if (memberId == null && deviceId == null) {
				return CORSUtil.getResult(0, "点赞失败，请检查参数memberId|deviceId!", null, callback);
			}
			if(memberId != null && deviceId != null){
				deviceId=null;
			}
			MemberTopCountContnent memberTopCountContnentByDeviceId = iMemberTopCountContnentService.findMemberTopCountContnentByMemberId(contentType, contentId, memberId,deviceId);
			if(memberTopCountContnentByDeviceId != null){
				return CORSUtil.getResult(0, "这篇文章您已经点过赞了", null, callback);
			}
			MemberTopCountContnent memberTopCountContnent = new MemberTopCountContnent();
			memberTopCountContnent.setMemberId(memberId);
			memberTopCountContnent.setContentId(contentId);
			memberTopCountContnent.setContentType(contentType);
			memberTopCountContnent.setDeviceId(deviceId);
			iMemberTopCountContnentService.save(memberTopCountContnent);
			if(memberId == null){
				dataJson.put("dataJson", "匿名点赞");
			}
			if (contentType == 1) {
				Activity activity = activityService.findById(contentId);
				if (activity != null) {
					contentExistFlag = true;
					if (activity.getTopCount() != null) {
						activity.setTopCount(activity.getTopCount() + 1);
					} else {
						activity.setTopCount(1);
					}
					activityService.update(activity);
					dataJson.put("topCount", activity.getTopCount() != null ? activity.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "点赞内容成功");
				}
			} else if (contentType == 2) {
				// 抽奖
				DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
				if (drawRaffle != null) {
					contentExistFlag = true;
					if (drawRaffle.getTopCount() != null) {
						drawRaffle.setTopCount(drawRaffle.getTopCount() + 1);
					} else {
						drawRaffle.setTopCount(1);
					}
					drawRaffleService.updateModel(drawRaffle);
					dataJson.put("topCount", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 3) {
				// 投票
				Ballot ballot = ballotService.findById(contentId);
				if (ballot != null) {
					contentExistFlag = true;
					if (ballot.getTopCount() != null) {
						ballot.setTopCount(ballot.getTopCount() + 1);
					} else {
						ballot.setTopCount(1);
					}
					ballotService.updateBallot(ballot);
					dataJson.put("topCount", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 4) {
				// 直播间
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
				if (liveRoom != null) {
					contentExistFlag = true;
					if (liveRoom.getTopCount() != null) {
						liveRoom.setTopCount(liveRoom.getTopCount() + 1);
					} else {
						liveRoom.setTopCount(1);
					}
					liveRoomService.updateLiveRoom(liveRoom);
					dataJson.put("topCount", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
					ct = 4;
					contentTitle = liveRoom.getTitle();
					memberId = liveRoom.getNodeUserId();
					nickName = liveRoom.getNodeUserNickName();
					code = liveRoom.getCode();
				}
			} else if (contentType == 5) {
				// 图文资讯
				ImageText imageText = imageTextService.findById(contentId);
				if (imageText != null) {
					contentExistFlag = true;
					if (imageText.getTopCount() != null) {
						imageText.setTopCount(imageText.getTopCount() + 1);
					} else {
						imageText.setTopCount(1);
					}
					imageTextService.updateImageText(imageText);
					dataJson.put("topCount", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 6) {
				// 图集
				Atlas atlas = atlasService.getById(contentId);
				if (atlas != null) {
					contentExistFlag = true;
					if (atlas.getTopCount() != null) {
						atlas.setTopCount(atlas.getTopCount() + 1);
					} else {
						atlas.setTopCount(1);
					}
					atlasService.updateModel(atlas);
					dataJson.put("topCount", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 7) {
				// 专题
				Special special = specialService.getById(contentId);
				if (special != null) {
					contentExistFlag = true;
					if (special.getTopCount() != null) {
						special.setTopCount(special.getTopCount() + 1);
					} else {
						special.setTopCount(1);
					}
					specialService.updateModel(special);
					dataJson.put("topCount", special.getTopCount() != null ? special.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 8) {
				// 占位广告
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
				if (placeholderAd != null) {
					contentExistFlag = true;
					if (placeholderAd.getTopCount() != null) {
						placeholderAd.setTopCount(placeholderAd.getTopCount() + 1);
					} else {
						placeholderAd.setTopCount(1);
					}
					placeholderService.updatePlaceholderAd(placeholderAd);
					dataJson.put("topCount", placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 9) {
				// 视频
				VideoMaterial material = videoMaterialService.findById(contentId);
				if (material != null) {
					contentExistFlag = true;
					if (material.getTopCount() != null) {
						material.setTopCount(material.getTopCount() + 1);
					} else {
						material.setTopCount(1);
					}
					videoMaterialService.updateVideoMaterial(material);
					dataJson.put("topCount", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 11) {
				// 音频
				VideoMaterial material = videoMaterialService.findById(contentId);
				if (material != null) {
					contentExistFlag = true;
					if (material.getTopCount() != null) {
						material.setTopCount(material.getTopCount() + 1);
					} else {
						material.setTopCount(1);
					}
					videoMaterialService.updateVideoMaterial(material);
					dataJson.put("topCount", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 12) {
				// 外链
				OuterLink outerLink = outerLinkService.findById(contentId);
				if (outerLink != null) {
					contentExistFlag = true;
					if (outerLink.getTopCount() != null) {
						outerLink.setTopCount(outerLink.getTopCount() + 1);
					} else {
						outerLink.setTopCount(1);
					}
					outerLinkService.updateOuterLink(outerLink);
					dataJson.put("topCount", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else if (contentType == 16) {
				DiscloseMaterial material = discloseMaterialService.findById(contentId);
				if (material != null) {
					contentExistFlag = true;
					if (material.getTopCount() != null) {
						material.setTopCount(material.getTopCount() + 1);
					} else {
						material.setTopCount(1);
					}
					discloseMaterialService.updateDiscloseMaterial(material);
					dataJson.put("topCount", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("suc", 1);
					dataJson.put("message", "顶内容成功");
				}
			} else {
				dataJson.put("suc", 0);
				dataJson.put("message", "该contentType类型的内容不支持，点赞内容失败。");
				return dataJson.toString();
			}
			if (!contentExistFlag) {
				dataJson.put("suc", 0);
				dataJson.put("message", "该contentId的内容不存在，点赞内容失败。");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
		}

		// 顶的内容如果是直播间，则异步发送点赞统计消息
		if (contentType == 4) {
			new Thread(
					new StatisticsTopCountThread(queueSender, ct, contentId, contentTitle, Integer.valueOf(0), nickName, code))
							.start();
		}
		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}

}
