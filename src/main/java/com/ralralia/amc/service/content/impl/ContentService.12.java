package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {

	@Resource
	private ICommentService commentService;

	@Resource
	private IDrawRaffleService drawRaffleService;

	@Resource
	private IBallotService ballotService;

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
	private IChannelService channelService;
	
	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IQuestionnaireService questionnaireService;
	
	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private IPictureService pictureService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	@Resource
	private IMemberService memberService; 
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private QueueSender queueSender;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private IContentClassifyService contentClassifyService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;

	@Resource
	private IStreamService streamService;
	
	@Resource
	private IPowerOrderService powerOrderService;
	
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
	@Resource
	private IPageTemplateService pageTemplateService;
	
	@Resource
	private IQuestionAnswerService questionAnswerService;
	
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private RedisService redisService;
	
	Integer readingVolume = 2000;
	
	@Override
	public String getSpecialContentById(Integer contentId, Integer memberId, Integer pageSize, String site, String deviceId, String callback) {
		JSONObject dataJson = new JSONObject();
		Integer contentChannelId = 0 ;
		String contentChannelName = null;
		Integer categoryType = null;
		Date nowDate = new Date();
		String redisKey = null;
		try {
			redisKey = redisService.makeKey("_", "special_by_id", contentId, memberId, pageSize);

			Content content = contentService.findContentById(contentId);
			Channel channel = channelService.findChannelById(content.getChannelId());
			contentChannelId = content.getChannelId();
			
			if(null != channel){
				contentChannelName = channel.getName();
				categoryType = channel.getCategoryType();
			}

			//判断流量是否已不足
			boolean flag = powerOrderService.judgeFlowOver(content.getCode());
			if(flag){
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null ,
					callback);
			}
			
			
			Special special = specialService.getById(content.getContentId());
			if(special == null){
				return CORSUtil.getResult(0, "该内容没有对应专题",null ,callback);
			}
				
			dataJson.put("id", special.getId());
			dataJson.put("contentId", contentId);
			dataJson.put("contentType", content.getContentType());
			dataJson.put("code",content.getCode());
			dataJson.put("specialTitle", special.getSpecialTitle());
			dataJson.put("createTime",DateUtil.dateToStr(special.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));
			dataJson.put("introduction", special.getIntroduction());
			dataJson.put("bigResouceId", special.getBigResouceId());
			dataJson.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
			//上方展示专题图
			dataJson.put("imgUrl",pictureService.getPicUrlById(special.getSmallResouceId()));
			dataJson.put("specialType",special.getSpecialType() != null ? special.getSpecialType() : 1);//专题样式
			dataJson.put("detailed",special.getDetailed() != null ? special.getDetailed() : "" );//专题详细信息	
			dataJson.put("recommender",special.getRecommendType() != null ? special.getRecommendType() : 0);
			
			//获取专题分享url，如果未设置则使用系统配置的分享地址
			Member enterpriseUser = memberService.findByCode(special.getCode());
			String shareURL = enterpriseUser.getShareURL();
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			if(null == contentId && !"".equals(contentId)){
	            dataJson.put("shareUlr", shareURL + "?contentType=" +content.getContentType() + "&contentId=" + contentId + "&cId=" + contentId);
			}else{
	            dataJson.put("shareUlr", shareURL + "?contentType=" +content.getContentType() + "&contentId=" + contentId + "&cId=0");
			}
			String siteFlag = "app";
			if (site != null && !"".equals(site)) {
				siteFlag = site;
			}
			
            // 获取专题页面模板配置
			String templateStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialHomePage", siteFlag, null);
            dataJson.put("templateStyle", templateStyle);
            
            JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
            int latestNum = 0; // 每个分类界面最多显示几个内容
            if(templateStyleJson.containsKey("latestNum")){
            	latestNum = templateStyleJson.getInteger("latestNum");
            }
            String specialContentStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialContentList", siteFlag, null);
            JSONObject specialContentStyleJson = JSONObject.parseObject(specialContentStyle);
            dataJson.put("specialContentStyle", specialContentStyle);
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray dataArray = new JSONArray();
			List<ContentClassify> list = contentClassifyService.findContentClassifysListBySpecialId(special.getId());
			for (ContentClassify model : list) {
				JSONObject modelJson = new JSONObject();
				modelJson.put("classifyId", model.getId());
				modelJson.put("classifyName", model.getClassifyName());
				modelJson.put("sort", model.getSort());
				
				JSONArray contentArray = new JSONArray();
				List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.findContentByContentClassifyId(model.getId(),pageSize);
				int num = 0; //当前分类已展示的内容数
				for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
					if (latestNum != 0 && num >= latestNum) {
						break;
					}
					num++;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", contentClassifyContent.getContentId());
					jsonObject.put("contentId", contentClassifyContent.getId());
					jsonObject.put("contentTitle", contentClassifyContent.getTitle());
					jsonObject.put("contentType", contentClassifyContent.getContentType());
				    Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(),contentClassifyContent.getContentType());
                    jsonObject.put("commentCount", commentCount);
                    jsonObject.put("appPublishTime", DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));
				
                 if (contentClassifyContent.getContentType().intValue() != 1) {
					if (contentClassifyContent.getContentType().intValue() == 2) { //抽奖
						DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
						if (drawRaffle != null) {
							jsonObject.put("introduction", drawRaffle.getDetails());
							int readNum = (drawRaffle.getPlayCount() == null ? 0 : drawRaffle.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("raffle")) {
								jsonObject.put("style", specialContentStyleJson.getString("raffle"));
							} else {
								jsonObject.put("style", "1_2_1");
							}
							
							if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (drawRaffle.getEndDate().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 3) { //投票
						Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
						if (ballot != null) {
							jsonObject.put("introduction", ballot.getDescription());
							int readNum = (ballot.getPlayCount() == null ? 0 : ballot.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(ballot.getSmallPictureid()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(ballot.getFocusPictureid()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("vote")) {
								jsonObject.put("style", specialContentStyleJson.getString("vote"));
							} else {
								jsonObject.put("style", "1_3_1");
							}
							
							jsonObject.put("startTime", sdf.format(ballot.getStartTime()));
							jsonObject.put("endTime", sdf.format(ballot.getEndTime()));
							jsonObject.put("topCount", ballot.getTopCount() == null ? 0 : ballot.getTopCount());
							
							if (ballot.getStartTime().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (ballot.getEndTime().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 4) { //直播
						LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
						if (liveRoom != null) {
							jsonObject.put("introduction", liveRoom.getDescription());
							int readNum = (liveRoom.getPlayCount() == null ? 0 : liveRoom.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
							//大图
							imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("live")) {
								jsonObject.put("style", specialContentStyleJson.getString("live"));
							} else {
								jsonObject.put("style", "1_4_1");
							}
							
							jsonObject.put("startTime", sdf.format(liveRoom.getStartTime()));
							jsonObject.put("status", liveRoom.getLiveState());
							int cardinalNumber = 0;
							if(liveRoom.getCardinalNumber() != null){
								cardinalNumber = liveRoom.getCardinalNumber();
							}
							
							int participantsNumber = 0;
							if (liveRoom.getLiveState() == 1) {
								jsonObject.put("participantsNumber", participantsNumber);
							} else {
								int partCount = 0;
								if (liveRoom.getPlayCount() != null) {
									partCount = liveRoom.getPlayCount();
								}
								participantsNumber = cardinalNumber + partCount;
								jsonObject.put("participantsNumber", participantsNumber);
							}
							
							int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
							boolean isShowPartNum = false;
							if (participantsNumber >= basePartNum) {
								isShowPartNum = true;
							}
							jsonObject.put("isShowPartNum", isShowPartNum);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 5) { //文章
						ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
						if (imageText != null) {
							jsonObject.put("introduction", imageText.getSummary());
							jsonObject.put("source",imageText.getSource());
							int readNum = (imageText.getPlayCount() == null ? 0 : imageText.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							JSONArray pictureUrls = new JSONArray();
							if (imageText.getPictureIds() != null) {
								String[] pictureIdArr = imageText.getPictureIds().split(",");
								for (String pictureId : pictureIdArr) {
									if(Assure.isNotNull(pictureId)){
										String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
										pictureUrls.add(picUrl);
									}
								}
							}
							jsonObject.put("pictureUrls", pictureUrls);
							
							if (specialContentStyleJson.containsKey("news")) {
								jsonObject.put("style", specialContentStyleJson.getString("news"));
							} else {
								jsonObject.put("style", "1_5_1");
							}
							
							jsonObject.put("createdTime", sdf.format(imageText.getCreationTime()));

							if(imageText.getFrechannelId() != null){
								jsonObject.put("isSpecialContent", 2);
							}else{
								jsonObject.put("isSpecialContent", 0);
							}
							Integer reporterFreId = imageText.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 6) { //图集
						Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
						if (atlas != null) {
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
							JSONArray picList = new JSONArray();
							if (aps != null && aps.size() > 0) {
								List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
								if (aps.size() > 3) {
									threeAPList = aps.subList(0, 3);
								} else {
									threeAPList = aps;
								}

								for (AtlasPicture atlasPicture : threeAPList) {
									new JSONObject();
									String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
									picList.add(url);
								}
								jsonObject.put("imgCount", aps.size());
							} else {
								jsonObject.put("imgCount", aps.size());
							}
							
							jsonObject.put("pictureUrls", picList);
							jsonObject.put("introduction", "");
							
							int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}

							if (specialContentStyleJson.containsKey("gallery")) {
								jsonObject.put("style", specialContentStyleJson.getString("gallery"));
							} else {
								jsonObject.put("style", "1_6_1");
							}
							
							if(atlas.getFrechannelId() != null){
								jsonObject.put("isSpecialContent", 2);
							}else{
								jsonObject.put("isSpecialContent", 0);
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=6&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							Integer reporterFreId = atlas.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 7) { //专题
						Special specialContent = specialService.getById(contentClassifyContent.getContentId());
						if(specialContent != null){
							jsonObject.put("introduction", specialContent.getIntroduction());
							int readNum = (specialContent.getPlayCount() == null ? 0 : specialContent.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
							imgJson.put("bigUrl", bigPicUrl);
							//长图
							String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
							imgJson.put("longPicUrl", longPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							jsonObject.put("style", "");
						}
					} else if (contentClassifyContent.getContentType().intValue() == 8) { //广告
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
						if(placeholderAd != null){
							jsonObject.put("introduction", "");
							int readNum = (placeholderAd.getPlayCount() == null ? 0 : placeholderAd.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
							imgJson.put("bigUrl", "");
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("ad")) {
								jsonObject.put("style", specialContentStyleJson.getString("ad"));
							} else {
								jsonObject.put("style", "1_8_1");
							}
							//1 链接广告  2 文字广告  3~6 带shopAdId的广告  7 混播广告
							jsonObject.put("type", placeholderAd.getType());
							if(placeholderAd.getType()==1) {
							    jsonObject.put("link", placeholderAd.getLinkUrl());
								jsonObject.put("adText", "");
							}else if(placeholderAd.getType()==2) {
								jsonObject.put("link", "");
								jsonObject.put("adText", placeholderAd.getContent());
							}else if(placeholderAd.getType()==3||placeholderAd.getType()==4||placeholderAd.getType()==5||placeholderAd.getType()==6) {
								jsonObject.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
							}else if(placeholderAd.getType()==7) {//混播广告
								Integer adcontentType = placeholderAd.getContentType();
								Integer adcontentId = placeholderAd.getContentId();
				    			int adoriginalContentId = placeholderAd.getOriginalContentId();
								JSONObject json = new JSONObject();
								if(adcontentType == 1) {
									json.put("adContentId", adoriginalContentId);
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
								jsonObject.put("resultContent", json);
							}
						}
					} else if (contentClassifyContent.getContentType().intValue() == 9) { //视频
						
						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if(material != null){
							jsonObject.put("introduction", material.getSummary());
							int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
							//大图下面要用
							String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
							imgJson.put("bigUrl", bigUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							if (specialContentStyleJson.containsKey("video")) {
								jsonObject.put("style", specialContentStyleJson.getString("video"));
							} else {
								jsonObject.put("style", "1_9_1");
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=9&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							
							// 取第一集的第一个码流生成时长和播放信息
							Set<MaterialEpisode> episodes = material.getEpisodes();
							String duration = "";
							String playUrl = "";
							Integer videoWidth = 0;
							Integer videoHeight = 0;
							String countParams	 = "";
							String coverUrl	 = "";
							if(episodes != null){
								Iterator<MaterialEpisode> iterator = episodes.iterator();
								if(iterator.hasNext()){
									MaterialEpisode materialEpisode = iterator.next();
									if(materialEpisode != null){
										Set<BitStream> bitStreams = materialEpisode.getBitStreams();
										Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
										if(iteratorBitStreams.hasNext()){
											BitStream bitStream = iteratorBitStreams.next();
											Stream stream = bitStream.getStream();
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen + "'" + miao + "''";
											playUrl = streamService.getTranscodeVideoUrl(stream);
											videoWidth = stream.getVideoWidth()!=null?stream.getVideoWidth():0;
											videoHeight = stream.getVideoHeight()!=null?stream.getVideoHeight():0;
											coverUrl = streamService.getSampleInfo(stream);
											countParams = bitStream.getCountParams() != null?bitStream.getCountParams():"";
										}
									}
								}
							}
							jsonObject.put("duration", duration);
							if(StringUtils.isBlank(coverUrl)){
								coverUrl = bigUrl;
							}
							JSONObject playInfo = new JSONObject();
							playInfo.put("playUrl", playUrl);
							playInfo.put("videoWidth", videoWidth);
							playInfo.put("videoHeight", videoHeight);
							playInfo.put("coverUrl", coverUrl);
							playInfo.put("countParams", countParams);
							jsonObject.put("playInfo", playInfo);
							jsonObject.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType().intValue() == 10) { //问卷
						
						Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
						if(questionnaire != null){
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
							//大图
							imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							jsonObject.put("startTime", sdf.format(questionnaire.getStartTime()));
							jsonObject.put("endTime", sdf.format(questionnaire.getEndTime()));
							if(shareURL!=null) {
								jsonObject.put("shareUrl",shareURL + "?contentType=10&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							}
							jsonObject.put("introduction", questionnaire.getSummary());
							
							//参与人数
							int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId().intValue(),null,null,null,null,null,null);
							jsonObject.put("participateNumber", participateNumber);
							
							if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (questionnaire.getEndTime().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					
					} else if (contentClassifyContent.getContentType().intValue() == 11) { // 视频素材

						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if (material != null) {
							jsonObject.put("introduction", material.getSummary());
							int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}

							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							// 小图
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);

							if (specialContentStyleJson.containsKey("audio")) {
								jsonObject.put("style", specialContentStyleJson.getString("audio"));
							} else {
								jsonObject.put("style", "1_11_1");
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=11&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
							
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
											BitStream bitStream = iteratorBitStreams.next();
											Stream stream = bitStream.getStream();
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen + "'" + miao + "''";
										}
									}
								}
							}
							jsonObject.put("duration", duration);
							jsonObject.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
					        if(null != reporterFreId && reporterFreId > 0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name", reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture != null){
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);
									reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum()));
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
					        jsonObject.put("reporterFreJSON", reporterFreJSON);
						}
					}else if(contentClassifyContent.getContentType().intValue() == 12){ //外链
						OuterLink outerLink = outerLinkService.findById(contentClassifyContent.getContentId());
						if(outerLink != null){
							jsonObject.put("introduction", "");
							int readNum = (outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							//小图
							String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
							imgJson.put("url", smallPicUrl);
							//大图
							String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
							imgJson.put("bigUrl", bigPicUrl);
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							
							JSONArray pictureUrls = new JSONArray();
							if (outerLink.getPictureIds() != null) {
								String[] pictureIdArr = outerLink.getPictureIds().split(",");
								for (String pictureId : pictureIdArr) {
									String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
									pictureUrls.add(picUrl);
								}
							}
							jsonObject.put("pictureUrls", pictureUrls);
							
							if (specialContentStyleJson.containsKey("link")) {
								jsonObject.put("style", specialContentStyleJson.getString("link"));
							} else {
								jsonObject.put("style", "1_12_1");
							}
							jsonObject.put("linkUrl", outerLink.getLink());
							jsonObject.put("shareUrl", shareURL + "?contentType=12&contentId=" + contentClassifyContent.getId() + "&fromFlag=1&cId=" + content.getId());
						}
					}
                 }
                    Integer styleType = contentClassifyContent.getStyleType();
                    if (styleType != null) {
                        jsonObject.put("styleType", contentClassifyContent.getStyleType());
                    } else {
                        if (contentClassifyContent.getContentType() == 5) {
                            jsonObject.put("styleType", 2);
                        } else if (contentClassifyContent.getContentType() == 6) {
                            jsonObject.put("styleType", 4);
                        } else if (contentClassifyContent.getContentType() == 7) {
                            jsonObject.put("styleType", 3);
                        } else if (contentClassifyContent.getContentType() == 12) {
                            jsonObject.put("styleType", 2);
                        }
                    }
                    
					
					contentArray.add(jsonObject);
				}
				
				modelJson.put("contents", contentArray);
				dataArray.add(modelJson);
			}
			
			dataJson.put("contentClassifys", dataArray);
			
			if (special.getPlayCount() == null) {
				special.setPlayCount(1);
			} else {
				special.setPlayCount(special.getPlayCount() + 1);
			}
			specialService.updateModel(special);
			
			int score = 0;
	         if(null!=memberId){
	             Member member = memberService.getMember(memberId);
	             if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
	                 
				  /**
				   * 浏览内容加积分
				   */
	                MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"lnr");
					 if(null!=memberScoreRule){
						 JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,memberScoreRule,special.getId(),special.getSpecialTitle(),7,"浏览内容");
						if(!resultJson.isEmpty()){
							if(resultJson.getInteger("suc") == 1){
								score = resultJson.getInteger("score");
							}
						}
					 }
	             }
	         }
			dataJson.put("points",score);

			new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(7), special.getId(), special.getSpecialTitle(), contentChannelId, contentChannelName, special.getNodeUserId(), special.getNodeUserNickName(), special.getCode(),categoryType,special.getCreationTime())).start();
			new Thread(new RecommendPlayContentThread(queueSender,memberId,deviceId,special.getSpecialTitle(),special.getIntroduction()!=null?special.getIntroduction():"",special.getId(),Integer.valueOf(7),special.getCode())).start();

			//缓存结果
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "操作失败。",dataJson, callback);

		}
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}
	
}
