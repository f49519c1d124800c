package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.impl.PictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method in this class runs inside a Spring-managed transaction.
 */
@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {
    @Resource
	private PictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IQuestionAnswerService questionAnswerService;

	/**
	 * Builds one page of a special's contents as JSON for list display. Each row gets common
	 * fields, and then type-specific fields are added from its referenced record by contentType.
	 * Returns an empty array when the page has no rows.
	 */
	@Override
	public JSONArray getSpecialContentListBySpecialId(
			Integer specialId, String shareURL,Integer pageNo, Integer pageSize,Integer contentId){
		JSONArray contentArray = new JSONArray();
		
		// Kept local to the call because SimpleDateFormat holds mutable state and must not be
		// shared between threads. Every date passed to it below must be non-null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Captured once, so every item in one response is judged against the same instant.
		Date nowDate = new Date();
		Pagination p = this.findListByParams(specialId, null, 2, pageNo, pageSize);
        // The page list is cast unchecked and is expected to hold only ContentClassifyContent
        // rows.
        List<ContentClassifyContent> contentClassifyContents = (List<ContentClassifyContent>) p.getList();
		for(ContentClassifyContent contentClassifyContent : contentClassifyContents){					
			JSONObject jsonObject = new JSONObject();
			// "id" carries the referenced item's id and "contentId" carries this row's own id. The
			// shareUrl values below pass the row id, not the item id, as their contentId
			// parameter.
			jsonObject.put("id", contentClassifyContent.getContentId());
			jsonObject.put("contentId", contentClassifyContent.getId());
			jsonObject.put("contentTitle", contentClassifyContent.getTitle());
			jsonObject.put("contentType", contentClassifyContent.getContentType());
			// Counted for every row, even when the referenced item no longer exists.
			Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(), contentClassifyContent.getContentType());
			jsonObject.put("commentCount", commentCount);
			jsonObject.put("appPublishTime", DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));
			// getContentType() is unboxed for each comparison, so a null content type throws a
			// NullPointerException. An item whose record is not found, or whose type is unlisted,
			// is still returned with only the base fields set above.
			if(contentClassifyContent.getContentType() == 1){
				Activity activity = activityService.findById(contentClassifyContent.getContentId());
				if(activity != null){
					jsonObject.put("introduction", activity.getDescription());
					jsonObject.put("playCount",activity.getPlayCount() == null?0:activity.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(activity.getListResourceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(activity.getStartTime()));
					jsonObject.put("endTime", sdf.format(activity.getEndTime()));
					jsonObject.put("city", activity.getCity());
					// The share link query carries the content type, this row's id, fromFlag=1 and
					// the caller's contentId as cId.
					jsonObject.put("shareUrl", shareURL+"?contentType="+contentClassifyContent.getContentType()+"&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					jsonObject.put("status", activityService.getActivityStatus(activity));
					// Null counts count as 0. For example, a base of 100 plus 25 participants
					// gives 125.
					Integer cardinalNumber = activity.getCardinalNumber()==null?0:activity.getCardinalNumber();
					Integer participantsNumber = activity.getParticipantsNumber()==null?0:activity.getParticipantsNumber();
					jsonObject.put("participantsNumber", cardinalNumber+participantsNumber);
					jsonObject.put("topCount",activity.getTopCount() == null?0:activity.getTopCount());
					jsonObject.put("address",activity.getAddress()==null?"":activity.getAddress());
				}
			}else if(contentClassifyContent.getContentType() == 2){
				DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
				if(drawRaffle != null){
					jsonObject.put("introduction", drawRaffle.getDetails());
					jsonObject.put("playCount",drawRaffle.getPlayCount() == null?0:drawRaffle.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					// Status is 1 before the start, 2 from the start to the end inclusive, and 3
					// after the end. Both dates must be non-null.
					if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 3){
				Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
				if(ballot != null){
					jsonObject.put("introduction", ballot.getDescription());
					jsonObject.put("playCount",ballot.getPlayCount() == null?0:ballot.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(ballot.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(ballot.getStartTime()));
					jsonObject.put("endTime", sdf.format(ballot.getEndTime()));
					jsonObject.put("topCount",ballot.getTopCount() == null?0:ballot.getTopCount());
					// Same status rule as draw raffles: 1 before start, 2 within the inclusive
					// window, 3 after end.
					if(ballot.getStartTime().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(ballot.getEndTime().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 4){
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
				if(liveRoom != null){
					jsonObject.put("introduction", liveRoom.getDescription());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(liveRoom.getStartTime()));
					jsonObject.put("status",liveRoom.getLiveState());
					//计算直播参与者
					int cardinalNumber = 0;
			        if (liveRoom.getCardinalNumber() != null) {
			            cardinalNumber = liveRoom.getCardinalNumber();
			        }
			        //基数+参与数
			        int participantsNumber = 0;
			        // A live room in state 1 always reports 0 participants. Any other state
			        // reports base plus play count. For example, a base of 50 and a play count of
			        // 30 gives 80.
			        if (liveRoom.getLiveState() == 1) {
			            jsonObject.put("participantsNumber",participantsNumber);
			        } else {
			        	// A null play count counts as 0.
			        	int partCount = 0;
			        	if (liveRoom.getPlayCount() != null) {
			        		partCount = liveRoom.getPlayCount();
			        	}
			        	participantsNumber = cardinalNumber + partCount;
			        	jsonObject.put("participantsNumber",participantsNumber);
			        }
			        // This config value is read once for every live room in the page, not once per
			        // call.
			        int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
			        boolean isShowPartNum = false;
			        // The count is shown only when it reaches the configured threshold. A
			        // threshold of 100 hides 80 and shows 100. Because state 1 reports 0, that
			        // state is shown only if the threshold is 0 or less.
			        if(participantsNumber >= basePartNum){
			        	isShowPartNum = true;
			        }
			        jsonObject.put("isShowPartNum",isShowPartNum);
				}
			}else if(contentClassifyContent.getContentType() == 5){
				ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
				if(imageText != null){
					jsonObject.put("introduction", imageText.getSummary());
					jsonObject.put("source", imageText.getSource());
					jsonObject.put("playCount",imageText.getPlayCount() == null?0:imageText.getPlayCount());
					// Commas become spaces, so "a,b,c" is sent as "a b c". Missing tags are sent
					// as "".
					jsonObject.put("tags",imageText.getTags() != null?imageText.getTags().replace(",", " "):"");
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(imageText.getSmallPictureid()));
					// For image-text, the large picture URL sits on the item itself instead of
					// inside the imgList entry.
					jsonObject.put("bigUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("createdTime",sdf.format(imageText.getCreationTime()));
					JSONArray imageTextPictureJsonArr = new JSONArray();
					List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
					for(ImageTextPicture imageTextPicture : imageTextPictureList){
						JSONObject imageTextPictureJson = new JSONObject();
						// Pictures with no picture id are skipped, so this list can be shorter
						// than the stored rows.
						if(imageTextPicture.getPictureId() != null){
							String imageTextPictureUrl = pictureService.getPicUrlById(imageTextPicture.getPictureId());
							imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
							imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
							imageTextPictureJsonArr.add(imageTextPictureJson);
						}
					}
					jsonObject.put("imageTextPictureList",imageTextPictureJsonArr);
			}
			}else if(contentClassifyContent.getContentType() == 6){
				Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
				if(atlas != null){
					JSONArray imgsJson = new JSONArray();
					List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					// At most 3 thumbnails are sent, while imgCount reports the full count. For
					// example, 7 pictures give 3 imgList entries and imgCount 7. Every atlas
					// picture must have a non-null Picture.
					for(int i=0;i<(atlasPictures.size()>3?3:atlasPictures.size());i++){
						JSONObject imgJson = new JSONObject();
						imgJson.put("url", pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
						imgJson.put("bigUrl", "");
						imgsJson.add(imgJson);
					}
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",atlas.getPlayCount() == null?0:atlas.getPlayCount());
					jsonObject.put("shareUrl", shareURL+"?contentType=6&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					jsonObject.put("imgCount", atlasPictures.size());
				}
			}else if(contentClassifyContent.getContentType() == 7){
				Special specialContent = specialService.getById(contentClassifyContent.getContentId());
				if(specialContent != null){
					jsonObject.put("introduction", specialContent.getIntroduction());
					jsonObject.put("playCount",specialContent.getPlayCount() == null?0:specialContent.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(specialContent.getSmallResouceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(specialContent.getBigResouceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("style", "");
				}
			}else if(contentClassifyContent.getContentType() == 8){
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
				if(placeholderAd != null){
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",placeholderAd.getPlayCount() == null?0:placeholderAd.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					imgJson.put("bigUrl", "");
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("type", placeholderAd.getType());
					// Type 1 sends only a link and type 2 sends only text. Types 3 to 6 send a
					// shop ad id, with 0 when unset. Type 7 sends a recommended-content object,
					// and any other type adds nothing more.
					if(placeholderAd.getType() == 1){
							//链接地址
							jsonObject.put("link", placeholderAd.getLinkUrl());
							jsonObject.put("adText", "");
		    		}else if(placeholderAd.getType() == 2){
							//文字内容
	    					jsonObject.put("link", "");
	    					jsonObject.put("adText", placeholderAd.getContent());
	    			}else if(placeholderAd.getType() == 3
	    					||placeholderAd.getType() == 4
	    					||placeholderAd.getType() == 5
	    					||placeholderAd.getType() == 6
	    					){
	    				jsonObject.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
	    			}else if(placeholderAd.getType() == 7){
						//推荐内容
	    					Integer adcontentType = placeholderAd.getContentType();
							Integer adcontentId = placeholderAd.getContentId();
							// Assigned to a primitive int, so a null original content id throws a
							// NullPointerException here for type 7 ads.
							int adoriginalContentId = placeholderAd.getOriginalContentId();
							JSONObject json = new JSONObject();
							// Content types 1 to 4 and 10 send the original content id, while 5,
							// 6, 9, 11 and 12 send the ad's content id. Type 7 sends both. Any
							// other type, such as 8, leaves resultContent as an empty object.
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
								json.put("adoriginalContentId", adoriginalContentId);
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
							jsonObject.put("resultContent", json);		   		
				}
			}
				
			}else if(contentClassifyContent.getContentType() == 9){
				VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material != null){
					jsonObject.put("introduction", material.getSummary());
					jsonObject.put("playCount",material.getPlayCount() == null?0:material.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					imgJson.put("bigUrl", bigUrl);
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("shareUrl",shareURL+"?contentType=9&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// These defaults are sent unchanged when the material has no episode or bit
					// stream.
					String duration = "";
					String playUrl = "";
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";
					String coverUrl = "";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						// Only the first episode and its first bit stream are used. With a Set,
						// "first" is whatever its iterator yields. The bit stream set, its stream
						// and the resource length must be non-null.
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									Integer durationInt = stream.getResourceLength();
									// The duration is in seconds, split into minutes and seconds
									// with no zero padding. For example, 125 becomes 2'5'' and 60
									// becomes 1'0''.
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen+"'"+miao+"''";
									playUrl = streamService.getTranscodeVideoUrl(stream);
									// Missing width or height is sent as 0.
									videoWidth = stream.getVideoWidth() ==null?0:stream.getVideoWidth();
									videoHeight = stream.getVideoHeight() ==null?0:stream.getVideoHeight();
									coverUrl = streamService.getSampleInfo(stream);
									// A missing count parameter string is sent as "".
									countParams = bitStream.getCountParams() ==null?"":bitStream.getCountParams();
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					// With no sample cover from the stream, the player cover falls back to the
					// material's focus picture.
					if(StringUtils.isBlank(coverUrl)){
						coverUrl = bigUrl;
					}
					//增加点播参数
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					jsonObject.put("playInfo", playInfo);
					jsonObject.put("topCount",material.getTopCount() == null?0:material.getTopCount());
				}
			}else if(contentClassifyContent.getContentType() == 10){
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
				if(questionnaire != null){
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(questionnaire.getStartTime()));
					jsonObject.put("endTime", sdf.format(questionnaire.getEndTime()));
					// shareUrl is added only when a share URL was given.
					if (null != shareURL) {
						// Type 10 is written as a literal here, matching the branch it sits in.
						jsonObject.put("shareUrl",shareURL + "?contentType=" + 10 + "&contentId=" + contentClassifyContent.getId() + "&fromFlag=" + 1 + "&cId="+contentId);
					}
					jsonObject.put("introduction", questionnaire.getSummary());
					//计算问卷调查参与人数
					int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(),null, null, null, null, null, null);
					jsonObject.put("participateNumber",participateNumber);
					// Same status rule as draw raffles: 1 before start, 2 within the inclusive
					// window, 3 after end.
					if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 11){
				// Reads the same video material as type 9 but sends only the duration, with no
				// playInfo.
				VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material != null){
					jsonObject.put("introduction", material.getSummary());
					jsonObject.put("playCount",material.getPlayCount() == null?0:material.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("shareUrl",shareURL+"?contentType=11&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen+"'"+miao+"''";
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					jsonObject.put("topCount",material.getTopCount() == null?0:material.getTopCount());
				}
			}else if(contentClassifyContent.getContentType() == 12){
				OuterLink outerLink = outerLinkService.findById(contentClassifyContent.getContentId());
				if(outerLink != null){
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",outerLink.getPlayCount() == null?0:outerLink.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(outerLink.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(outerLink.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("linkUrl", outerLink.getLink());
					jsonObject.put("shareUrl", shareURL+"?contentType=12&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
				}
			}
			// A stored style type always wins. Otherwise types 5 and 12 default to 2, type 6 to 4
			// and type 7 to 3. Other types get no styleType.
			if(contentClassifyContent.getStyleType() !=null){
				jsonObject.put("styleType", contentClassifyContent.getStyleType());
			}else{
				if(contentClassifyContent.getContentType() == 5){
					jsonObject.put("styleType", 2);
				}else if(contentClassifyContent.getContentType() == 6){
					jsonObject.put("styleType", 4);
				}else if(contentClassifyContent.getContentType() == 7){
					jsonObject.put("styleType", 3);
				}else if(contentClassifyContent.getContentType() == 12){
					jsonObject.put("styleType", 2);
				}
			}
			contentArray.add(jsonObject);
		}
		return contentArray;
	}


}
