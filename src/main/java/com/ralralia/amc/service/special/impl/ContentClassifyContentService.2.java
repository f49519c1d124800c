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
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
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
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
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
 * 分类专题关联内容 
 */
@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {
	/**
	 * Every lookup below runs inside the class-level transaction, so a runtime failure while
	 * building any item ends the whole call.
	 */
	@Resource
	private AtlasDao atlasDao;
	@Resource
	private SpecialDao specialDao;
	@Resource
	private DrawRaffleDao drawRaffleDao;
	@Resource
	private PlaceholderAdDao placeholderAdDao;
	@Resource
	private ActivityDao activityDao;
	@Resource
	private LiveRoomDao liveRoomDao;
	@Resource
	private ImageTextDao imageTextDao;
	@Resource
	private VideoMaterialDao videoMaterialDao;
	@Resource
	private PictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private BallotDao ballotDao;
	@Resource
	private ICommentService commentService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IStreamService streamService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	/**
	 * 根据模板要显示的内容生成JSONArray
	 */
	@Override
	public JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContents, JSONObject templateStyleJson, String shareURL) {
		// This method builds one JSON object per entry, in the order of the input list. An empty
		// list gives an empty array. The entry's contentType selects which table is read: 1
		// activity, 2 raffle, 3 ballot, 4 live room, 5 news, 6 gallery, 7 special, 8 ad, 9 video,
		// 10 questionnaire, 11 audio and 12 outer link. Video and audio both read the video
		// material table.
		JSONArray dataArray = new JSONArray();
		// These patterns give a full timestamp for created and modified times, and separate date
		// and time parts for start and end.
		String nyrSfm = "yyyy-MM-dd HH:mm:ss";//年月日时分秒
		String nyr = "yyyy-MM-dd";
		String sfm = "HH:mm:ss";//时分秒
		// The time is taken once, so every item's status is judged against the same instant.
		Date nowDate = new Date();
		for(ContentClassifyContent model : contentClassifyContents) {
			JSONObject dataJson = new JSONObject();
			if(model.getContentType() == 1) {//活动
				Activity activity = activityDao.get(model.getContentId());
				if(activity != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(activity.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(activity.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(activity.getListResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(activity.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(activity.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(activity.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(activity.getEndTime(), sfm));
					dataJson.put("sponsors", activity.getSponsors());
					// Missing counters are reported as 0 rather than null.
					dataJson.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);
					dataJson.put("hits", activity.getPlayCount() != null ? activity.getPlayCount() : 0);
					// The activity's own status 0 is checked before any time comparison, so it
					// wins regardless of the dates. Otherwise 1 means not started, 2 running and 3
					// ended. Both bounds count as running, so at exactly the end time the status
					// is still 2. The start and end times must be non-null here.
					if(activity.getStatus() == 0) {
						dataJson.put("status", 0);
					} else if (activity.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(activity.getStartTime().getTime() <= nowDate.getTime() && activity.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(activity.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					// The share URL carries the entry's own id (model.getId()), not the content
					// id, plus fromFlag=1. Raffle, ballot, live room and special items get no
					// shareUrl at all.
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					// Each type reads its own key from the template style. When the key is
					// missing, it falls back to "1_<n>_1", where n matches the contentType, here
					// 1.
					if(templateStyleJson.containsKey("activity")) {
						dataJson.put("style", templateStyleJson.getString("activity"));
					} else {
						dataJson.put("style", "1_1_1");
					}
					dataJson.put("city", activity.getCity());//活动所在城市
					dataJson.put("address", activity.getAddress() == null ? "" : activity.getAddress());//活动地址
				}
			} else if(model.getContentType() == 2) {//抽奖
				DrawRaffle drawRaffle = drawRaffleDao.get(model.getContentId());
				if(drawRaffle != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(drawRaffle.getStartDate(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(drawRaffle.getStartDate(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(drawRaffle.getEndDate(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(drawRaffle.getEndDate(), sfm));
					dataJson.put("sponsors", new JSONArray());
					dataJson.put("praise", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
					dataJson.put("hits", drawRaffle.getPlayCount() != null ? drawRaffle.getPlayCount() : 0);
					// The raffle status follows the same 1/2/3 rules as activities, but with no
					// status-0 case.
					if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("raffle")) {
						dataJson.put("style", templateStyleJson.getString("raffle"));
					} else {
						dataJson.put("style", "1_2_1");
					}
				}
			} else if(model.getContentType() == 3) {//投票
				Ballot ballot = ballotDao.get(model.getContentId());
				if(ballot != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(ballot.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(ballot.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					dataJson.put("startDate", DateUtil.dateToStr(ballot.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(ballot.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(ballot.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(ballot.getEndTime(), sfm));
					dataJson.put("sponsors", new JSONArray());
					dataJson.put("praise", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
					dataJson.put("hits", ballot.getPlayCount() != null ? ballot.getPlayCount() : 0);
					if (ballot.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(ballot.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("vote")) {
						dataJson.put("style", templateStyleJson.getString("vote"));
					} else {
						dataJson.put("style", "1_3_1");
					}
				}
			} else if(model.getContentType() == 4) {//直播
				LiveRoom liveRoom = liveRoomDao.get(model.getContentId());
				if(liveRoom != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(liveRoom.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(liveRoom.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(liveRoom.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(liveRoom.getStartTime(), sfm));
					dataJson.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
					dataJson.put("hits", liveRoom.getPlayCount() != null ? liveRoom.getPlayCount() : 0);
					// A live room has no end time here, so its status is only 1 (not started) or 2
					// (started). It never becomes 3.
					if (liveRoom.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(liveRoom.getStartTime().getTime() <= nowDate.getTime()){
						dataJson.put("status", 2);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("live")) {
						dataJson.put("style", templateStyleJson.getString("live"));
					} else {
						dataJson.put("style", "1_4_1");
					}
					//以下参与人数及是否显示
					int cardinalNumber = 0;
					if(liveRoom.getCardinalNumber() != null){
						cardinalNumber =  liveRoom.getCardinalNumber();
					}
					int participantsNumber = 0;
					// When liveState is 1, the count shown is always 0. Otherwise it is the
					// configured base plus play count, e.g. cardinalNumber 500 and playCount 120
					// give 620. A null base or play count counts as 0.
					if(liveRoom.getLiveState() == 1){
						dataJson.put("participantsNumber", participantsNumber);
					}else{
						participantsNumber = cardinalNumber + (liveRoom.getPlayCount() != null ?  liveRoom.getPlayCount() : 0);
						dataJson.put("participantsNumber", participantsNumber);
					}
					//是否显示
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum){
						isShowPartNum = true;
					}
					dataJson.put("isShowPartNum", isShowPartNum);
				}
			} else if(model.getContentType() == 5) {//图文
				ImageText imageText = imageTextDao.get(model.getContentId());
				if(imageText != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(imageText.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(imageText.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", imageText.getSubtitle());
					//小图里的url
					String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//小图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 2 : model.getStyleType();
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", imageText.getSource());
					dataJson.put("sourceURL", imageText.getLink());
					dataJson.put("editor", imageText.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
					dataJson.put("hits", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);
					// Commas become spaces, e.g. "a,b" becomes "a b". Missing tags give "".
					dataJson.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
					if(templateStyleJson.containsKey("news")) {
						dataJson.put("style", templateStyleJson.getString("news"));
					} else {
						dataJson.put("style", "1_5_1");
					}
					// Comments are counted by the content's own id together with this entry's
					// content type.
					Integer commentCount = commentService.countByContentIdAndContentType(imageText.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					// The parameters come in a different order from the other share URLs but are
					// the same set. contentType is fixed to 5 here.
					dataJson.put("shareUrl", shareURL+"?fromFlag=1&contentType=5&contentId="+model.getId());//分享URL
					//追加记者消息
					Integer reporterFreId = imageText.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					// The reporter block is filled only for a positive id whose channel exists.
					// Otherwise reporterFreJSON is an empty object and reporterFreName is "". The
					// same keys are built for gallery, video and audio items, so they should be
					// changed together.
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							// An icon path is looked up only for a non-null, non-zero resource id
							// whose picture exists. Otherwise it stays "", while lconImageId still
							// carries the raw id.
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 6) {//图集
				Atlas atlas = atlasDao.get(model.getContentId());
				if(atlas != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(atlas.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(atlas.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", atlas.getSubtitle());
					//小图里的url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					dataJson.put("source", atlas.getSource());
					dataJson.put("sourceURL", "");
					dataJson.put("editor", atlas.getEditorName());
					//图集数量
					Integer picNum = atlasPictureService.getPicNumByAtlasId(atlas.getId());
					dataJson.put("totalContent", picNum);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
					dataJson.put("hits", atlas.getPlayCount() != null ? atlas.getPlayCount() : 0);
					List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					JSONArray imgListJSON = new JSONArray();
					if(apList != null && apList.size() > 0) {
						// At most the first three pictures go into imgList. subList is a view over
						// apList, so apList must not be changed while it is in use.
						List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
						if(apList.size() > 3) {
							threeAPList = apList.subList(0, 3);
						} else {
							threeAPList = apList;
						}
						for (AtlasPicture atlasPicture : threeAPList) {
							JSONObject pictureObject = new JSONObject();
							pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							imgListJSON.add(pictureObject);
						}
					}
					dataJson.put("imgList", imgListJSON);
					// The gallery defaults to styleType 4 but falls back to 1 when no pictures
					// were listed. A styleType set on the entry is overridden in that case too.
					Integer styleType = model.getStyleType() == null ? 4 : model.getStyleType();
					if(imgListJSON.size() == 0) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("imgCount", apList.size());
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					Integer commentCount = commentService.countByContentIdAndContentType(atlas.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					if(templateStyleJson.containsKey("gallery")) {
						dataJson.put("style", templateStyleJson.getString("gallery"));
					} else {
						dataJson.put("style", "1_6_1");
					}
					Integer reporterFreId = atlas.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 7) {//专题
				Special special = specialDao.get(model.getContentId());
				if(special != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(special.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(special.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", "");
					//小图url
					String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
					dataJson.put("listThumbnail", smallPicUrl);
					//大图url
					String bigUrl = pictureService.getPicUrlById(special.getBigResouceId());
					dataJson.put("bigUrl", bigUrl);
					//大图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 3 : model.getStyleType();
					if(Assure.isNull(bigUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", special.getTopCount() != null ? special.getTopCount() : 0);
					dataJson.put("hits", special.getPlayCount() != null ? special.getPlayCount() : 0);
					// Specials never take a template style. The field is always "".
					dataJson.put("style", "");//样式
				}
			} else if(model.getContentType() == 8) {//广告位
				PlaceholderAd placeholderAd = placeholderAdDao.get(model.getContentId());
				if(placeholderAd != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(placeholderAd.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(placeholderAd.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					dataJson.put("listThumbnail", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", placeholderAd.getLinkUrl());
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					dataJson.put("hits", placeholderAd.getPlayCount() != null ? placeholderAd.getPlayCount() : 0);
					Integer commentCount = commentService.countByContentIdAndContentType(placeholderAd.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					if(templateStyleJson.containsKey("ad")) {
						dataJson.put("style", templateStyleJson.getString("ad"));
					} else {
						dataJson.put("style", "1_8_1");
					}
					dataJson.put("type", placeholderAd.getType());
					// Ad types 1 and 2 carry either a link or text, with the other left "". Types
					// 3 to 6 carry only a shop ad id, 0 when absent. Other types add nothing
					// beyond "type".
					if(placeholderAd.getType() == 1) {//URL
						dataJson.put("link", placeholderAd.getLinkUrl());
						dataJson.put("adText", "");
					} else if(placeholderAd.getType() == 2) {//文字
						dataJson.put("link", "");
						dataJson.put("adText", placeholderAd.getContent());
					} else if(placeholderAd.getType() == 3
							|| placeholderAd.getType() == 4
							|| placeholderAd.getType() == 5
							|| placeholderAd.getType() == 6
							){
						dataJson.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
					} else if(placeholderAd.getType() == 7) {//指向内容的广告, 按内容类型取ID
						Integer adcontentType =  placeholderAd.getContentType();
						Integer adcontentId = placeholderAd.getContentId();
						// For an ad of type 7, the id sent depends on the target type. Types 1, 2,
						// 3, 4 and 10 send originalContentId. Types 5, 6, 9, 11 and 12 send
						// contentId. Type 7 sends both, with originalContentId under its own key.
						// Any other target type leaves resultContent as an empty object.
						int adoriginalContentId= placeholderAd.getOriginalContentId();
						JSONObject json = new JSONObject();
						if(adcontentType == 1){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 2){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 3){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 4){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 5){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 6){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 7){
							json.put("adoriginalContentId",adoriginalContentId);
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 9){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 10){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 11){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 12){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}
						dataJson.put("resultContent", json);
					}
				}
			} else if(model.getContentType() == 9) {//视频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if(material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					//大图URL
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					dataJson.put("bigUrl", bigUrl);
					//列表小图url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if(templateStyleJson.containsKey("video")) {
						dataJson.put("style", templateStyleJson.getString("video"));
					} else {
						dataJson.put("style", "1_9_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";//时长
					String playUrl = "";//视频播放URL
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";//用于点击量统计
					String coverUrl = "";//视频封面
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						// Only the first episode and its first bit stream feed duration and
						// playInfo. Which one is first is whatever the Set's iterator yields. With
						// no episodes, every playInfo field keeps its empty or 0 default.
						if(iterator.hasNext()) {//只取第一集数据
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {//只取第一个BitStream数据
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									//获取时长
									Integer durationInt = stream.getResourceLength();
									// e.g. 125 gives "2'5''". The second part is not zero-padded,
									// and the length must be non-null.
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen + "'" + miao + "''";
									//转码后的视频播放URL
									playUrl = streamService.getTranscodeVideoUrl(stream);
									//视频大小
									videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
									videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;
									//视频封面
									coverUrl = streamService.getSampleInfo(stream);
									//用于点击量统计
									countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					// When the stream has no cover, the focus picture's URL is used instead. That
					// URL is bigUrl, so the two stay linked.
					coverUrl = StringUtils.isBlank(coverUrl) ? bigUrl : coverUrl;
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					dataJson.put("playInfo", playInfo);
					//追加记者消息
					Integer reporterFreId = material.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 10) {//问卷
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(model.getContentId());
				if(questionnaire != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(questionnaire.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(questionnaire.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(questionnaire.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(questionnaire.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(questionnaire.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(questionnaire.getEndTime(), sfm));
					// Questionnaires report fixed 0 for praise and hits and get no style field.
					dataJson.put("praise", 0);
					dataJson.put("hits", 0);
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");	//分享URL
					if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
				}
			}else if(model.getContentType() == 11) {//音频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if(material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					//列表小图url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if(templateStyleJson.containsKey("audio")) {
						dataJson.put("style", templateStyleJson.getString("audio"));
					} else {
						dataJson.put("style", "1_11_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					// Audio reuses the video's first-episode, first-stream lookup, but only for
					// duration. No playInfo is built.
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";//时长
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {//只取第一集数据
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {//只取第一个BitStream数据
									
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									//获取时长
									Integer durationInt = stream.getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen + "'" + miao + "''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					//追加记者消息
					Integer reporterFreId = material.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			}else if(model.getContentType() == 12) {//外链
				OuterLink outerLink = outerLinkService.findById(model.getContentId());
				if(outerLink != null){
					dataJson.put("createdTime", DateUtil.dateToStr(outerLink.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(outerLink.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", outerLink.getSubtitle());
					//小图里的url
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//小图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 2 : model.getStyleType();
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", outerLink.getSource());
					dataJson.put("sourceURL", outerLink.getLink());//外链网址
					dataJson.put("editor", outerLink.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					dataJson.put("hits", outerLink.getPlayCount() != null ? outerLink.getPlayCount() : 0);
					if(templateStyleJson.containsKey("link")) {
						dataJson.put("style", templateStyleJson.getString("link"));
					} else {
						dataJson.put("style", "1_12_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
				}
			}
			// These shared fields are written after the type-specific ones, so they are present on
			// every element, including those whose content row was not found or whose contentType
			// matches no branch. Any type-specific key of the same name would be overwritten here.
			dataJson.put("id", model.getId());
			dataJson.put("originalId", model.getContentId());
			dataJson.put("recommended", model.getRecommend());
			dataJson.put("sticky", model.getTop());
			dataJson.put("title", model.getTitle());
			dataJson.put("wapPublishStatus", model.getWapPublishStatus());//wap发布状态
			// The formatted time is "" and the millisecond value is 0 when the item was never
			// published to that channel.
			dataJson.put("wapPublishedTime", model.getWapPublishTime() != null ? DateUtil.getListPublishTime(model.getWapPublishTime()) : "");//wap发布时间String
			dataJson.put("wapPublishDate", model.getWapPublishTime() != null ? model.getWapPublishTime().getTime() : 0);//wap发布时间Long
			dataJson.put("appPublishStatus", model.getAppPublishStatus());//App发布状态
			dataJson.put("appPublishedTime", model.getAppPublishTime() != null ? DateUtil.getListPublishTime(model.getAppPublishTime()) : "");//App发布时间String
			dataJson.put("appPublishDate", model.getAppPublishTime() != null ? model.getAppPublishTime().getTime() : 0);//App发布时间Long
			dataJson.put("contentType", model.getContentType());
			dataJson.put("sort", model.getSort());
			// Every entry must carry a special: this line reads its id with no null check, so an
			// entry without one stops the whole array. The classify, by contrast, may be absent
			// and is written as 0.
			dataJson.put("specialId", model.getSpecial().getId());
			dataJson.put("contentClassifyId", model.getContentClassify() == null ? 0 : model.getContentClassify().getId());
			
			dataArray.add(dataJson);
		}
		return dataArray;
	}
}
