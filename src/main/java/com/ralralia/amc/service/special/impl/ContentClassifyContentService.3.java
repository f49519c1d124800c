package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.activity.ActivityDao;
import com.ralralia.amc.dao.advertisement.PlaceholderAdDao;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.ballot.BallotDao;
import com.ralralia.amc.dao.drawRaffle.DrawRaffleDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.dao.liveroom.LiveRoomDao;
import com.ralralia.amc.dao.special.SpecialDao;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.impl.PictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Turns the classify entries of a special into client-facing JSON. It dispatches on content type 1
 * to 12 and loads each underlying record by its content id.
 */
@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {
	/**
	 * 图集dao
	 */
	@Resource
	private AtlasDao atlasDao;

	/**
	 * 专题dao
	 */
	@Resource
	private SpecialDao specialDao;

	/**
	 * 抽奖dao
	 */
	@Resource
	private DrawRaffleDao drawRaffleDao;

	/**
	 * 广告dao
	 */
	@Resource
	private PlaceholderAdDao placeholderAdDao;

	/**
	 * 活动dao
	 */
	@Resource
	private ActivityDao activityDao;

	/**
	 * 直播dao
	 */
	@Resource
	private LiveRoomDao liveRoomDao;

	/**
	 * 文章dao
	 */
	@Resource
	private ImageTextDao imageTextDao;

	/**
	 * 音视频dao
	 */
	@Resource
	private VideoMaterialDao videoMaterialDao;

	/**
	 * 图片
	 */
	@Resource
	private PictureService pictureService;

	/**
	 * 图集图片
	 */
	@Resource
	private IAtlasPictureService atlasPictureService;

	/**
	 * 投票
	 */
	@Resource
	private BallotDao ballotDao;

	/**
	 * 评论
	 */
	@Resource
	private ICommentService commentService;

	/**
	 * 问卷
	 */
	@Resource
	private IQuestionnaireService questionnaireService;
	
	@Resource
	private IOuterLinkService outerLinkService;

	/**
	 * 流媒体
	 */
	@Resource
	private IStreamService streamService;

	/**
	 * 系统配置
	 */
	@Resource
	private ISystemConfigService systemConfigService;

	/**
	 * Returns one JSON object per entry, in input order. An empty list gives an empty array.
	 * shareURL is used as a prefix, and query parameters are appended after "?".
	 */
	@Override
	public JSONArray constructJsonArrayByList2(List<ContentClassifyContent> contentClassifyContents,
			JSONObject templateStyleJson, String shareURL) {
		JSONArray dataArray = new JSONArray();
		JSONObject dataJson = null;
		String nyrSfm = "yyyy-MM-dd HH:mm:ss";
		String nyr = "yyyy-MM-dd";
		String sfm = "HH:mm:ss";
		// Taken once, so every status in one call is measured against the same instant.
		Date nowDate = new Date();
		for (ContentClassifyContent model : contentClassifyContents) {
			dataJson = new JSONObject();
			// The content type must not be null, because intValue is called on it in every branch
			// test.
			if (model.getContentType().intValue() == 1) {
				// 活动
				Activity activity = activityDao.get(model.getContentId());
				if (activity != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(activity.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(activity.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(activity.getListResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(activity.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(activity.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(activity.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(activity.getEndTime(), sfm));
					dataJson.put("sponsors", activity.getSponsors());
					dataJson.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);
					dataJson.put("hits", activity.getPlayCount() != null ? activity.getPlayCount() : 0);
					// Offline is checked first, so it overrides the time window. The three time
					// checks cover every case while both times are set, and a null start or end
					// time throws.
					if (activity.getStatus().intValue() == 0) {// 下线
						dataJson.put("status", 0);
					} else if (activity.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 活动未开始
					} else if (activity.getStartTime().getTime() <= nowDate.getTime()
							&& activity.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 活动进行中
					} else if (activity.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 活动已结束
					}
					dataJson.put("wapURL", "");
					dataJson.put("shareUrl",
							shareURL + "?contentType=" + model.getContentType() + "&contentId=" + model.getId() +"&fromFlag=1");
					// Each type reads its own key from the template styles and falls back to
					// "1_<type>_1", so an activity without a template entry gets "1_1_1".
					// templateStyleJson must not be null.
					if (templateStyleJson.containsKey("activity")) {
						dataJson.put("style", templateStyleJson.getString("activity"));
					} else {
						dataJson.put("style", "1_1_1");
					}
					dataJson.put("city", activity.getCity());
					// 活动地址
					dataJson.put("address", activity.getAddress() == null ? "" : activity.getAddress());
				}
			} else if (model.getContentType().intValue() == 2) {
				// 抽奖
				DrawRaffle drawRaffle = drawRaffleDao.get(model.getContentId());
				if (drawRaffle != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(drawRaffle.getStartDate(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(drawRaffle.getStartDate(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(drawRaffle.getEndDate(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(drawRaffle.getEndDate(), sfm));
					// Raffles and ballots always send an empty sponsor list.
					dataJson.put("sponsors", new JSONArray());// 抽奖下的主办单位
					dataJson.put("praise", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
					dataJson.put("hits", drawRaffle.getPlayCount() != null ? drawRaffle.getPlayCount() : 0);
					if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 抽奖还未开始
					} else if (drawRaffle.getStartDate().getTime() <= nowDate.getTime()
							&& drawRaffle.getEndDate().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 抽奖正在进行
					} else if (drawRaffle.getEndDate().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 抽奖已结束
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("raffle")) {
						dataJson.put("style", templateStyleJson.getString("raffle"));
					} else {
						dataJson.put("style", "1_2_1");
					}
				}
			} else if (model.getContentType().intValue() == 3) {
				// 投票
				Ballot ballot = ballotDao.get(model.getContentId());
				if (ballot != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(ballot.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(ballot.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					dataJson.put("startDate", DateUtil.dateToStr(ballot.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(ballot.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(ballot.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(ballot.getEndTime(), sfm));
					dataJson.put("sponsors", new JSONArray());// 投票下的主办单位
					dataJson.put("praise", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
					dataJson.put("hits", ballot.getPlayCount() != null ? ballot.getPlayCount() : 0);
					if (ballot.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 投票还未开始
					} else if (ballot.getStartTime().getTime() <= nowDate.getTime()
							&& ballot.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 投票正在进行
					} else if (ballot.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 投票已结束
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("vote")) {
						dataJson.put("style", templateStyleJson.getString("vote"));
					} else {
						dataJson.put("style", "1_3_1");
					}
				}
			} else if (model.getContentType().intValue() == 4) {
				// 直播
				LiveRoom liveRoom = liveRoomDao.get(model.getContentId());
				if (liveRoom != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(liveRoom.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(liveRoom.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(liveRoom.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(liveRoom.getStartTime(), sfm));
					dataJson.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
					dataJson.put("hits", liveRoom.getPlayCount() != null ? liveRoom.getPlayCount() : 0);
					// Live rooms only ever get status 1 or 2. There is no ended state, because the
					// end time is not read.
					if (liveRoom.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 直播还未开始
					} else if (liveRoom.getStartTime().getTime() <= nowDate.getTime()) {
						dataJson.put("status", 2);// 直播正在进行
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("live")) {
						dataJson.put("style", templateStyleJson.getString("live"));
					} else {
						dataJson.put("style", "1_4_1");
					}
					int cardinalNumber = 0;
					if (liveRoom.getCardinalNumber() != null) {
						cardinalNumber = liveRoom.getCardinalNumber();
					}
					int participantsNumber = 0;
					// A live state of 1 reports zero participants. Any other state reports the
					// base number plus the play count, with null counted as 0, so a base of 100
					// and 25 plays gives 125.
					if(liveRoom.getLiveState() == 1) {
						dataJson.put("participantsNumber", participantsNumber);
					}else {
						int partCount = 0;
						if(liveRoom.getPlayCount() != null) {
							partCount = liveRoom.getPlayCount();
						}
						
						participantsNumber = cardinalNumber + partCount;
						dataJson.put("participantsNumber", participantsNumber);
					}
					// The flag compares the number just reported against the configured threshold.
					// In live state 1 that number is 0, so the flag is true only when the
					// threshold is 0 or below.
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum) {
						isShowPartNum = true;
					}
					dataJson.put("isShowPartNum", isShowPartNum);
				}
			} else if (model.getContentType().intValue() == 5) {
				//获取文章
				ImageText imageText  = imageTextDao.get(model.getContentId());
				if(imageText != null) {
					// From type 5 on, createdTime comes from the classify entry, while types 1 to
					// 4 take it from the content record itself.
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(imageText.getModificationTime(), nyrSfm));
					dataJson.put("subhead", imageText.getSubtitle());
					// Commas become spaces, so "a,b" is sent as "a b". Null tags become an empty
					// string.
					dataJson.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", imageText.getSource());
					dataJson.put("sourceURL", imageText.getLink());
					dataJson.put("editor", imageText.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
					dataJson.put("hits", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);
					if (templateStyleJson.containsKey("news")) {
						dataJson.put("style", templateStyleJson.getString("news"));
					} else {
						dataJson.put("style", "1_5_1");
					}
					// 文章评论数
					Integer commentCount = commentService.countByContentIdAndContentType(imageText.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					if(imageText.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = imageText.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 分享url
					dataJson.put("shareUrl", shareURL + "?fromFlag=1&contentType=5&contentId=" + model.getId());

				}
			} else if (model.getContentType().intValue() == 6) {
				// 图集
				Atlas atlas = atlasDao.get(model.getContentId());
				if (atlas != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(atlas.getModificationTime(), nyrSfm));
					dataJson.put("subhead", atlas.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					dataJson.put("source", atlas.getSource());
					//图集为无资源
					dataJson.put("sourceURL", "");
					dataJson.put("editor", atlas.getEditorName());
					//图片数量
					Integer picNum = atlasPictureService.getPicNumByAtlasId(atlas.getId());
					// totalContent here is the atlas picture count, while the other types send 0.
					dataJson.put("totalContent", picNum);
					dataJson.put("wapURL", "");
					dataJson.put("praise", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
					dataJson.put("hits", atlas.getPlayCount() != null ? atlas.getPlayCount() : 0);
					List<AtlasPicture> apList =  atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					//三张图片
					JSONArray imgListJSON = new JSONArray();
					if(apList != null && apList.size() > 0) {
						List<AtlasPicture> threeAPList = new ArrayList<>();
						//若大于三张取前三位
						if(apList.size() > 3) {
							// subList is a view backed by apList and is only read here. Only the
							// first three pictures, in list order, are turned into URLs.
							threeAPList = apList.subList(0, 3);
						}else {
							threeAPList = apList;
						}
						for (AtlasPicture atlasPicture : threeAPList) {
							JSONObject pictureObject = new JSONObject();
							pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							imgListJSON.add(pictureObject);
						}
					}
					dataJson.put("imgList", imgListJSON);
					// 样式
					Integer styleType = 2;
					if(imgListJSON.size() == 0) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					
					// imgCount is the full picture count, while imgList holds at most three
					// entries. An atlas with 5 pictures gives three entries and an imgCount of 5.
					dataJson.put("imgCount", apList.size());
					// 分享url
					dataJson.put("shareUrl", shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
							model.getId() + "&fromFlag=1");
					// 评论数
					Integer commentCount = commentService.countByContentIdAndContentType(atlas.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					if (templateStyleJson.containsKey("gallery")) {
						dataJson.put("style", templateStyleJson.getString("gallery"));
					} else {
						dataJson.put("style", "1_6_1");
					}
				}
			} else if (model.getContentType().intValue() == 7) {
				// 专题
				Special special = specialDao.get(model.getContentId());
				if (special != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(special.getModificationTime(), nyrSfm));
					// Specials send blanks for text fields and a fixed empty style, with no
					// template lookup.
					dataJson.put("subhead", "");
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
					dataJson.put("listThumbnail", smallPicUrl);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					if(special.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = special.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", "");
					// 无资源
					dataJson.put("sourceURL", "");
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", special.getTopCount() != null ? special.getTopCount() : 0);
					dataJson.put("hits", special.getPlayCount() != null ? special.getPlayCount() : 0);
					dataJson.put("style", "");
				}
			} else if (model.getContentType().intValue() == 8) {
				// 广告位
				PlaceholderAd placeholderAd = placeholderAdDao.get(model.getContentId());
				if (placeholderAd != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(placeholderAd.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					dataJson.put("listThumbnail", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", placeholderAd.getLinkUrl());
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise",
							placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					dataJson.put("hits",
							placeholderAd.getPlayCount() != null ? placeholderAd.getPlayCount() : 0);
					// 广告评论数
					Integer commentCount = commentService.countByContentIdAndContentType(placeholderAd.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					if (templateStyleJson.containsKey("ad")) {
						dataJson.put("style", templateStyleJson.getString("ad"));
					} else {
						dataJson.put("style", "1_8_1");
					}
					dataJson.put("type",placeholderAd.getType());
					// Link ads send the URL and an empty text, and text ads send the reverse.
					// Types 3 to 6 send only a shop ad id, 0 when absent. Other types send neither
					// field.
					if(placeholderAd.getType() == 1) {
						//链接
						dataJson.put("link",placeholderAd.getLinkUrl());
						dataJson.put("adText","");
					}else if(placeholderAd.getType() == 2) {
						//文字
						dataJson.put("link","");
						dataJson.put("adText",placeholderAd.getContent());
					}else if(placeholderAd.getType() == 3 || placeholderAd.getType() == 4 || placeholderAd.getType() == 5 || placeholderAd.getType() == 6) {
						//电商
						dataJson.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
					}
					else if(placeholderAd.getType() == 7) {
						// 素材
						Integer adcontentType = placeholderAd.getContentType();
						Integer adcontentId = placeholderAd.getContentId();
						// Unboxed into an int, so a null original content id throws here. Inner
						// types 1-4 and 10 report this original id, while 5, 6, 9, 11 and 12
						// report the plain content id. Type 7 reports both, and any other inner
						// type leaves resultContent as an empty object.
						int adoriginalContentId = placeholderAd.getOriginalContentId();
						JSONObject json = new JSONObject();
						if(adcontentType == 1) {
							json.put("adContentId",adoriginalContentId );
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 2) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 3) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 4) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 5) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 6) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 7) {
							//第一个参数是信息分类装修的原contentid  第二个参数实际的contentid
							json.put("adoriginalContentId", adoriginalContentId);
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 9) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 10) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 11) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 12) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}
						dataJson.put("resultContent", json);
					}
				}
			} else if (model.getContentType().intValue() == 9) {
				// 音视频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if (material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					dataJson.put("bigUrl", bigUrl);
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if (templateStyleJson.containsKey("video")) {
						dataJson.put("style", templateStyleJson.getString("video"));
					} else {
						dataJson.put("style", "1_9_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// 播放时长、播放地址
					String duration = "";
					String playUrl = "";
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";
					String coverUrl = "";
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						// Only the first episode and its first bit stream are read. Which one
						// comes first depends on the iteration order of the sets. With no episode
						// or no bit stream, duration, playUrl and the other play values stay empty
						// or 0.
						if(iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									Integer durationInt = stream.getResourceLength();
									// 分
									Integer fen = durationInt / 60;
									Integer miao = durationInt % 60;
									duration = fen + "'" + miao + "''";
									// 播放地址
									playUrl = streamService.getTranscodeVideoUrl(stream);
									videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
									videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;
									coverUrl = streamService.getSampleInfo(stream);
									countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					// When the stream gives no sample image, the cover falls back to the focus
					// picture URL read above, which may itself be null.
					if(StringUtils.isBlank(coverUrl)) {
						coverUrl = bigUrl;
					}
					// 播放信息
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					dataJson.put("playInfo",playInfo);
				}
			} else if (model.getContentType().intValue() == 10) {
				// 问卷
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(model.getContentId());
				if (questionnaire != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(questionnaire.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(questionnaire.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(questionnaire.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(questionnaire.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(questionnaire.getEndTime(), sfm));
					// Questionnaires always send 0 praise and 0 hits and get no style field.
					dataJson.put("praise", 0);
					dataJson.put("hits", 0);
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
							model.getId() + "&fromFlag=1");
					if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 问卷还未开始
					} else if (questionnaire.getStartTime().getTime() <= nowDate.getTime()
							&& questionnaire.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 问卷正在进行
					} else if (questionnaire.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 问卷已结束
					}
					dataJson.put("wapURL", "");
				}
			} else if (model.getContentType().intValue() == 11) {
				// 音频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if (material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if (templateStyleJson.containsKey("audio")) {
						dataJson.put("style", templateStyleJson.getString("audio"));
					} else {
						dataJson.put("style", "1_11_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// 播放时长
					String duration = "";
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {
									Stream stream = iteratorBitStreams.next().getStream();
									Integer durationInt = stream.getResourceLength();
									// 分
									Integer fen = durationInt / 60;
									Integer miao = durationInt % 60;
									duration = fen + "'" + miao + "''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
				}
			}// 外链
			else if (model.getContentType().intValue() == 12) {
				// 外链
				OuterLink outerLink  = outerLinkService.findById(model.getContentId());
				if(outerLink != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(outerLink.getModificationTime(), nyrSfm));
					dataJson.put("subhead", outerLink.getSubtitle());
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					if(outerLink.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = outerLink.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", outerLink.getSource());
					dataJson.put("sourceURL", outerLink.getLink());
					dataJson.put("editor", outerLink.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					dataJson.put("hits", outerLink.getPlayCount() != null ? outerLink.getPlayCount() : 0);
					if (templateStyleJson.containsKey("link")) {
						dataJson.put("style", templateStyleJson.getString("link"));
					} else {
						dataJson.put("style", "1_12_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
				}
			}
			// 公用字段
			dataJson.put("id", model.getId());
			dataJson.put("originalId", model.getContentId());
			dataJson.put("recommended", model.getRecommend());
			dataJson.put("sticky", model.getTop());
			dataJson.put("title", model.getTitle());
			dataJson.put("wapPublishStatus", model.getWapPublishStatus());
			dataJson.put("wapPublishedTime",
					model.getWapPublishTime() != null ? DateUtil.getListPublishTime(model.getWapPublishTime()) : "");
			dataJson.put("wapPublishDate",
					(model.getWapPublishTime() != null ? model.getWapPublishTime().getTime() : 0));
			dataJson.put("appPublishStatus", model.getAppPublishStatus());
			dataJson.put("appPublishedTime",
					model.getAppPublishTime() != null ? DateUtil.getListPublishTime(model.getAppPublishTime()) : "");
			dataJson.put("appPublishDate",
					(model.getAppPublishTime() != null ? model.getAppPublishTime().getTime() : 0));
			dataJson.put("contentType", model.getContentType());
			dataJson.put("sort", model.getSort());
			// The entry must have a special, otherwise this throws. A missing content classify is
			// reported as id 0.
			dataJson.put("specialId", model.getSpecial().getId());
			dataJson.put("contentClassifyId",
					model.getContentClassify() == null ? 0 : model.getContentClassify().getId());
			//拼图大样式
			if(model.getStyleType() != null) {
				dataJson.put("styleType",model.getStyleType());
			}else {
				// 未设置样式时按内容类型取默认样式
				if(model.getContentType().intValue() == 5) {
					dataJson.put("styleType",2);
				}else if(model.getContentType().intValue() == 6) {
					dataJson.put("styleType",4);
				}else if(model.getContentType().intValue() == 7) {
					dataJson.put("styleType",3);
				}else if(model.getContentType().intValue() == 12) {
					dataJson.put("styleType",2);
				}
			}
			dataArray.add(dataJson);
		}
		return dataArray;
	}


}
