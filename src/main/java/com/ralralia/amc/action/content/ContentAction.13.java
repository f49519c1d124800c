package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {

	@Resource
	private IChannelService channelService;
	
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
	private IPictureService pictureService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;

	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IActivityService activityService;
	
	@Resource
	private IBallotService ballotService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private IQuestionnaireService questionnaireService;
	
	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	/**
	 * 方法描述: 根据content对象组装json串
	 */
	private JSONObject getContentJSONforConditionForES(AmcContent content, Member member) {
		JSONObject contentJSON = new JSONObject();
		contentJSON.put("id", content.getId()); // 内容Id
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		// originalId always equals contentId here.
		contentJSON.put("originalId", content.getContentId());
		// A null tag is written as 0, so the push-to-top state is always numeric.
		contentJSON.put("contentTag", content.getContentTag() != null? content.getContentTag(): 0);  //处理栏目顶推状态
		
		Integer channelId = content.getChannelId();
		if (null != channelId) {
			// Channel ids -2 and -3 get fixed names and channelType 0 without a channel lookup.
			// Any other id is looked up.
			if (-2 == channelId) {
				contentJSON.put("channelId", -2);
				contentJSON.put("channelName", "全局推荐");
				contentJSON.put("channelType", 0);
			} else if (-3 == channelId) {
				contentJSON.put("channelId", -3);
				contentJSON.put("channelName", "视频管理");
				contentJSON.put("channelType", 0);
			} else {
				Channel channel = channelService.findChannelById(content
						.getChannelId());
				// An unknown channel id leaves channelId, channelName and channelType out of the
				// JSON, as a null channelId does.
				if (null != channel) {
					contentJSON.put("channelId", content.getChannelId());  //栏目ID
					contentJSON.put("channelName", channel.getName());//栏目名称
					contentJSON.put("channelType", channel.getCategoryType());//栏目所属分类
				}
			}
		}

		// SimpleDateFormat is not thread-safe, so each call builds its own formatters. Null
		// timestamps become "" rather than missing keys.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		contentJSON.put("createdTime", content.getCreatedTime() != null ? sdf.format(content.getCreatedTime())
				: "");
		contentJSON.put(
				"modifiedTime",
				content.getModifiedTime() != null ? sdf.format(content
						.getModifiedTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishedTime() != null ? sdf
						.format(content.getAppPublishedTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishedTime() != null ? sdf
						.format(content.getWapPublishedTime()) : "");

		contentJSON.put("sortField", content.getSortOrder() == null ? 0
				: content.getSortOrder());
		contentJSON.put("cmsPushStatus",
				content.getCmsPushStatus() == null ? 0 : content
						.getCmsPushStatus());
		// A null fromFlag is stored as 0. Only 1 triggers the topic lookup below.
		Integer fromFlag = content.getFromFlag();
		if(null == fromFlag) {
			fromFlag = 0;
		}
		contentJSON.put("fromFlag", fromFlag);
		//专题选题
		if(fromFlag == 1){
			// For topic-sourced rows, the record's own id, not contentId, is the key into the
			// classify-content service.
			Integer contentClassifyContentId = content.getId();
			// A positive count drops the whole row before any type lookup or hit query runs. A
			// null count is treated like zero.
			Integer exceptionNum = contentClassifyContentService.countNotClassifyCount(contentClassifyContentId);
			if(null != exceptionNum && exceptionNum > 0) {
				return null;
			}
			ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(contentClassifyContentId);
			// When no classify record exists, the row is kept but fromTopicId and fromTopicTitle
			// are absent.
			if(null != contentClassifyContent) {
				Special special = contentClassifyContent.getSpecial();
				contentJSON.put("fromTopicId", special.getId());
				contentJSON.put("fromTopicTitle", special.getSpecialTitle());
			}
		}
		
		contentJSON.put("fId", content.getFid());
		contentJSON.put("specialAppPubStatus", content.getSpecialAppPubStatus());

		// Start and end instants are each split into two strings: yyyy-MM-dd for the date keys and
		// HH:mm:ss for the time keys.
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

		String shareUrl = "";
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		// The member's share URL wins. The SHARE_URL system config is used when there is no member
		// or Assure.isNull rejects the member value. Each type branch then appends the content's
		// own share path to this prefix by plain string concatenation, with no separator added.
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}

		// Each type fills a different set of keys. Type 2 and any type outside 1 to 12 get only
		// the common fields and hits.
		if (content.getContentType() == 1) {
			Activity activity = activityService.findById(content
					.getContentId());
			String picUrl = "";
			// A picture id of null or 0 means no list picture. listThumbnail is then "", as it is
			// when the picture row is not found. The same rule holds in every branch below.
			if (activity.getListResourceId() != null
					&& activity.getListResourceId() != 0) {
				Picture picture = pictureService.getById(activity
						.getListResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("startDate",
					activity.getStartTime() != null ? yyyyMMdd
							.format(activity.getStartTime()) : "");
			contentJSON.put("startTime",
					activity.getStartTime() != null ? HHmmss
							.format(activity.getStartTime()) : "");
			contentJSON.put("endDate",
					activity.getEndTime() != null ? yyyyMMdd
							.format(activity.getEndTime()) : "");
			contentJSON.put("endTime",
					activity.getEndTime() != null ? HHmmss.format(activity
							.getEndTime()) : "");
			// sponsors falls back to the string "[]", not to a JSON array.
			contentJSON.put("sponsors",
					activity.getSponsors() != null ? activity.getSponsors()
							: "[]");
			contentJSON.put("praise", activity.getTopCount() != null ? activity
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", activity.getDescription());
			contentJSON.put("status", activityService.getActivityStatus(activity));
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 2) {
			// 类型2不添加额外字段
		} else if (content.getContentType() == 3) {
			Ballot voteTopic = ballotService.findById(content
					.getContentId());
			contentJSON
					.put("startDate",
							voteTopic.getStartTime() == null ? "" : yyyyMMdd
									.format(voteTopic.getStartTime()));
			contentJSON
					.put("startTime",
							voteTopic.getStartTime() == null ? "" : HHmmss
									.format(voteTopic.getStartTime()));
			contentJSON.put("endDate",
					voteTopic.getEndTime() == null ? "" : yyyyMMdd
							.format(voteTopic.getEndTime()));
			contentJSON.put("endTime",
					voteTopic.getEndTime() == null ? "" : HHmmss
							.format(voteTopic.getEndTime()));
			contentJSON.put("praise", voteTopic.getTopCount() != null ? voteTopic
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", voteTopic.getDescription());
			contentJSON.put("sponsors", "[]");
			String picUrl = "";
			if (voteTopic.getSmallPictureid() != null
					&& voteTopic.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(voteTopic
						.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("wapURL", "");
		} else if (content.getContentType() == 4) {
			LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
			contentJSON.put("startDate",
					liveRoom.getStartTime() != null ? yyyyMMdd
							.format(liveRoom.getStartTime()) : "");
			contentJSON.put("startTime",
					liveRoom.getStartTime() != null ? HHmmss
							.format(liveRoom.getStartTime()) : "");
			contentJSON.put("praise", liveRoom.getTopCount() != null ? liveRoom
					.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", liveRoom.getDescription());
			String picUrl = "";
			if (liveRoom.getListPictureId() != null
					&& liveRoom.getListPictureId() != 0) {
				Picture picture = pictureService.getById(liveRoom
						.getListPictureId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 5) {
			ImageText imageText = imageTextService.findById(content
					.getContentId());
			contentJSON.put("subhead", imageText.getSubtitle());
			contentJSON.put("source", imageText.getSource());
			contentJSON.put("sourceURL", imageText.getLink());
			contentJSON.put("editor", imageText.getEditorName());
			contentJSON.put("praise",
					imageText.getTopCount() != null ? imageText.getTopCount()
							: 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", imageText.getSummary());
			String picUrl = "";
			if (imageText.getSmallPictureid() != null
					&& imageText.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(imageText
						.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);

		} else if (content.getContentType() == 6) {
			Atlas atlas = atlasService.getById(content.getContentId());
			List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
			contentJSON.put("subhead", atlas.getSubtitle());
			contentJSON.put("source", atlas.getSource());
			contentJSON.put("sourceURL", atlas.getLink());
			contentJSON.put("editor", atlas.getEditorName());
			contentJSON.put("praise",
					atlas.getTopCount() != null ? atlas.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			// totalContent is the number of pictures linked to the atlas, for example 0 for an
			// atlas with none. description is always "" for this type.
			contentJSON.put("totalContent", aps.size()); // 组图内容数量
			contentJSON.put("description", "");
			contentJSON.put("tags", atlas.getTags() != null ? atlas.getTags() : "");
			String picUrl = "";
			if (atlas.getSmallResourceId() != null
					&& atlas.getSmallResourceId() != 0) {
				Picture picture = pictureService.getById(atlas
						.getSmallResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 7) {
			Special special = specialService.getById(content.getContentId());
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("praise",
					special.getTopCount() != null ? special.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", special.getIntroduction());
			String picUrl = "";
			if (special.getSmallResouceId() != null
					&& special.getSmallResouceId() != 0) {
				Picture picture = pictureService.getById(special
						.getSmallResouceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 8) {
			PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
			contentJSON.put("subhead", "");
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", "");
			contentJSON.put("praise",placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", "");
			String picUrl = "";
			if (placeholderAd.getResourceId() != null
					&& placeholderAd.getResourceId() != 0) {
				Picture picture = pictureService.getById(placeholderAd.getResourceId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 9) {
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJSON.put("subhead", material.getSubtitle());
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", material.getEditorName());
			contentJSON.put("praise",material.getTopCount() != null ? material.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", material.getSummary());
			// Commas in tags become spaces, for example "a,b,c" becomes "a b c".
			contentJSON.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(material.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}else if (content.getContentType() == 10) {
			Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
			contentJSON.put("startDate",questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));
			contentJSON.put("startTime",questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));
			contentJSON.put("endDate",questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));
			contentJSON.put("endTime",questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));
			// Questionnaires always report praise 0.
			contentJSON.put("praise", 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("description", questionnaire.getSummary());
			contentJSON.put("sponsors", "[]");
			String picUrl = "";
			if (questionnaire.getSmallPictureId() != null && questionnaire.getSmallPictureId() != 0) {
				Picture picture = pictureService.getById(questionnaire.getSmallPictureId());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
			contentJSON.put("wapURL", "");
		}else if (content.getContentType() == 11) {
			// Type 11 fills exactly the same keys from VideoMaterial as type 9.
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJSON.put("subhead", material.getSubtitle());
			contentJSON.put("source", "");
			contentJSON.put("sourceURL", "");
			contentJSON.put("editor", material.getEditorName());
			contentJSON.put("praise",material.getTopCount() != null ? material.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			contentJSON.put("wapURL", "");
			contentJSON.put("description", material.getSummary());
			contentJSON.put("tags", material.getTags() != null ? material.getTags().replace(",", " ") : "");
			String picUrl = "";
			if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(material.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		} else if (content.getContentType() == 12) {
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			contentJSON.put("subhead", outerLink.getSubtitle());
			contentJSON.put("source", outerLink.getSource());
			contentJSON.put("sourceURL", outerLink.getLink());
			contentJSON.put("editor", outerLink.getEditorName());
			contentJSON.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
			contentJSON.put("shareUrl", shareUrl + content.getShareUrl());
			// linkUrl repeats sourceURL, since both come from getLink.
			contentJSON.put("linkUrl", outerLink.getLink());//外链地址
			contentJSON.put("wapURL", "");
			contentJSON.put("description", outerLink.getSummary());
			String picUrl = "";
			if (outerLink.getSmallPictureid() != null && outerLink.getSmallPictureid() != 0) {
				Picture picture = pictureService.getById(outerLink.getSmallPictureid());
				if (picture != null) {
					picUrl = pictureService.getPicUrlByPicture(picture);
				}
			}
			contentJSON.put("listThumbnail", picUrl);
		}

		//获取访问量
		String code = content.getCode(); //内容对应的应用code
		// isBlank also catches null and whitespace-only codes, so the hit query always gets an
		// application code.
		if (StringUtils.isBlank(code)) {
			//内容对应的应用code为空，则使用默认应用code统计访问量
			code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}
		// Hits are looked up by application code, content type and contentId, not by the record
		// id.
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(code, content.getContentType(), content.getContentId());
		contentJSON.put("hits", playCount); //访问量
		return contentJSON;
	}

}
