package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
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
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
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
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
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
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {
	/**
	 * 频道Service
	 */
	@Resource
	private IChannelService channelService;
	/**
	 * 公共内容关联service
	 */
	@Resource
	private IContentService contentService;
	/**
	 * 抽奖service
	 */
	@Resource
	private IDrawRaffleService drawRaffleService;
	/**
	 * 直播内容Service
	 */
	@Resource
	private ILiveRoomService liveRoomService;
	/**
	 * 热点新闻内容Service
	 */
	@Resource
	private IImageTextService imageTextService;
	/**
	 * 图集Service
	 */
	@Resource
	private IAtlasService atlasService;
	/**
	 * 专题内容Service
	 */
	@Resource
	private ISpecialService specialService;
	/**
	 * 专题内容关联Service
	 */
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	/**
	 * 广告内容Service
	 */
	@Resource
	private IPlaceholderService placeholderService;
	/**
	 * 视频内容Service
	 */
	@Resource
	private IVideoMaterialService videoMaterialService;
	/**
	 * 图片service
	 */
	@Resource
	private IPictureService pictureService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	/**
	 * 活动interface
	 */
	@Resource
	private IActivityService activityService;
	
	/**
	 * 资讯评论interface
	 */
	@Resource
	private ICommentService commentService;
	
	/**
	 * 会员interface
	 */
	@Resource
	private IMemberService memberService;
	
	/**
	 * 投票interface
	 */
	@Resource
	private IBallotService ballotService;
	/**
	 * 流interface
	 */
	@Resource
	private IStreamService streamService;
	
	/**
	 * 系统配置信息
	 */
	@Resource
	private ISystemConfigService systemConfigService;
	/**
	 * 订购流量判断service
	 */
	@Resource
	private IPowerOrderService powerOrderService;
	/**
	 * 流量报表service
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	/**
	 * 会员积分规则Service
	 */
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	/**
	 * 会员积分规则日志Service
	 */
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
	/**
	 * 模板service
	 */
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private QueueSender queueSender;
	
	@Resource
	private IQuestionnaireService questionnaireService;
	
	@Resource
	private IQuestionAnswerService questionAnswerService;
	
	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private IImageTextPictureService imageTextPictureService;
	
	@Resource
	private RedisService redisService;
	
	/**
	 * 默认阅读量
	 */
	Integer readingVolume = 2000;

		@ApiOperation(value = "根据内容ID获取专栏类型的专题下的内容的详细信息", notes = "根据内容ID获取专栏类型的专题下的内容的详细信息")
		@ApiImplicitParams({
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "callback", value = "回滚")
		})
		@RequestMapping(value = "/getSpecialContentsForColumn", method = RequestMethod.POST)
		@ResponseBody
		public String getSpecialContentsForColumn(Integer contentId,Integer memberId,Integer pageNo, Integer pageSize,String site,String deviceId, String callback) {

			JSONObject dataJson = new JSONObject();
			String redisKey = null;
			String picIds = "";
			Integer contentChannelId=0;
			String contentChannelName=null;
			Integer categoryType=null;
			Date nowDate = new Date();
			try {
				redisKey = redisService.makeKey("_", "special_for_column", contentId, memberId, pageNo);
				Object redisResult = redisService.get(redisKey);
				if (redisResult != null) {
					System.out.println("-------getSpecialContentsForColumn from redis----------");
					dataJson = JSONObject.parseObject(String.valueOf(redisResult));
					return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
				}
				//获取关联的Content
				Content content = contentService.findContentById(contentId);
				//获取关联的频道
				Channel channel=channelService.findChannelById(content.getChannelId());
				contentChannelId=content.getChannelId();
				if(null!=channel){
					contentChannelName=channel.getName();
					categoryType=channel.getCategoryType();
				}
				//根据内容code判断流量是否已用完
				boolean flag=powerOrderService.judgeFlowOver(content.getCode());
				if(flag){
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}
				Special special = specialService.getById(content.getContentId());
				if (special == null) {
					return CORSUtil.getResult(0, "该内容没有对应的专题", null, callback);
				}
					
				dataJson.put("id", special.getId());
				dataJson.put("contentId", contentId);
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", content.getCode());

				dataJson.put("specialTitle", special.getSpecialTitle()); //专题标题
				dataJson.put("createTime",DateUtil.dateToStr( special.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));//专题创建时间
				dataJson.put("introduction", special.getIntroduction());
				dataJson.put("bigResouceId", special.getBigResouceId());
				
				dataJson.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
				dataJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId())); //专题图片地址
				picIds+=special.getBigResouceId()+","+special.getSmallResouceId()+",";
				dataJson.put("specialType", special.getSpecialType() != null? special.getSpecialType() : 1);
				dataJson.put("detailed", special.getDetailed() != null ? special.getDetailed() : "");
				//获得分享URL
				Member enterpriseUser = memberService.findByCode(special.getCode());//送入的code是成员组织code,因此查询成员组织
				String shareURL = enterpriseUser.getShareURL();
				
				if(Assure.isNull(shareURL)){
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				
				
				String contentType="7";
				//如果是栏目专题，分享路径contentType为column
				if(special.getSpecialType()!=null&&special.getSpecialType()==2){
					contentType="column";
				}
				if(null ==  contentId && !"".equals(contentId)){
					dataJson.put("shareUlr", shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId="+contentId);
				}else{
					dataJson.put("shareUlr", shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0");
				}
				
				String siteFlag = "app";
				if(site != null && !"".equals(site)){
					siteFlag = site;
				}
				//根据内容管理端对应的code 去获取模板
				String templateStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialHomePage", siteFlag, null);
				dataJson.put("templateStyle", templateStyle);
				 
				JSONObject templeteObject =JSONObject.parseObject(templateStyle);
				//获取模板数据
				 String specialContentStyle = pageTemplateService.getPageTemplateForClient(content.getCode(), "specialContentList", siteFlag, null);
				JSONObject specialContentStyleJson = JSONObject.parseObject(specialContentStyle); 
				dataJson.put("specialContentStyle", specialContentStyle);
				 
				SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
				JSONArray contentArray = new JSONArray();
				//获取专题关联内容   	
				Pagination p = contentClassifyContentService.findListByParams(content.getContentId(), null, 2,pageNo, pageSize);
				List<ContentClassifyContent> contentClassifyContents = (List<ContentClassifyContent>) p.getList();
				
				for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", contentClassifyContent.getContentId());
					jsonObject.put("contentId", contentClassifyContent.getId());
					jsonObject.put("contentTitle", contentClassifyContent.getTitle());
					jsonObject.put("contentType", contentClassifyContent.getContentType());
					Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(), contentClassifyContent.getContentType());
					jsonObject.put("commentCount", commentCount);
					jsonObject.put("appPublishTime", DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));

					// 根据不同的点播内容类型获取数据并处理成前台所需数据格式
					if (contentClassifyContent.getContentType() == 1)// 1:活动
					{
						// 根据内容ID从Activity表中查询出最新的对应数据
						Activity activity = activityService.findById(contentClassifyContent.getContentId());
						
						if (activity != null) {
							jsonObject.put("introduction", activity.getDescription());
							int readNum = (activity.getPlayCount() == null ? 0: activity.getPlayCount())	+ systemConfigService.getConfigAsInt(
											"jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(activity.getListResourceId()));	
							imgJson.put("bigUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
							picIds+=activity.getListResourceId()+","+activity.getRecommendedResourceId()+",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("activity")){
								jsonObject.put("style", specialContentStyleJson.getString("activity"));
							}else{
								jsonObject.put("style", "1_1_1");
							}
							
							jsonObject.put("startTime", sdf.format(activity.getStartTime())); // 开始时间
							jsonObject.put("endTime", sdf.format(activity.getEndTime())); // 结束时间
							jsonObject.put("city", activity.getCity());
							jsonObject.put("shareUrl", shareURL+ "?contentType="+ contentClassifyContent.getContentType()+ "&contentId="
											+ contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
							jsonObject.put("status", activityService.getActivityStatus(activity)); //状态
							Integer cardinalNumber =activity.getCardinalNumber() == null ? 0:activity.getCardinalNumber();//基数
							Integer participantsNumber = activity.getParticipantsNumber() == null ? 0: activity.getParticipantsNumber();//真实报名人数
							jsonObject.put("participantsNumber",cardinalNumber+participantsNumber);//参与人数(基数+真实参与量)
							jsonObject.put("topCount", activity.getTopCount() == null?0:activity.getTopCount());//顶次数
							jsonObject.put("address", activity.getAddress() == null?"":activity.getAddress());
								
						}
					} else if (contentClassifyContent.getContentType() == 2)// 2:抽奖  状态
					{
						DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
						if (drawRaffle != null) {
							jsonObject.put("introduction", drawRaffle.getDetails());
							int readNum = (drawRaffle.getPlayCount() == null ? 0: drawRaffle.getPlayCount())+ systemConfigService.getConfigAsInt(
											"jimu.default.readNum",	readingVolume);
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
							picIds+=drawRaffle.getSmallResourceId()+","+drawRaffle.getBigResourceId()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("raffle")){
								jsonObject.put("style", specialContentStyleJson.getString("raffle"));
							}else{
								jsonObject.put("style", "1_2_1");
							}
							
							//1：未开始 2：进行中 3：已结束
							if(drawRaffle.getStartDate().getTime()>nowDate.getTime()){
								jsonObject.put("status", 1);
							}else if(drawRaffle.getStartDate().getTime()<=nowDate.getTime() && drawRaffle.getEndDate().getTime()>=nowDate.getTime()){
								jsonObject.put("status", 2);
							}else if(drawRaffle.getEndDate().getTime()<nowDate.getTime()){
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType() == 3)// 3:投票 状态
					{
						Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
						if (ballot != null) {
							jsonObject.put("introduction", ballot.getDescription());
							int readNum = (ballot.getPlayCount() == null ? 0 : ballot.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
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
							picIds+=ballot.getSmallPictureid()+","+ballot.getFocusPictureid()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("vote")){
								jsonObject.put("style", specialContentStyleJson.getString("vote"));
							}else{
								jsonObject.put("style", "1_3_1");
							}
							
							jsonObject.put("startTime", sdf.format(ballot.getStartTime())); // 开始时间
							jsonObject.put("endTime", sdf.format(ballot.getEndTime())); // 结束时间
							jsonObject.put("topCount", ballot.getTopCount()==null?0:ballot.getTopCount());//顶次数
							
							if(ballot.getStartTime().getTime()>nowDate.getTime()){
								jsonObject.put("status", 1);
							}else if(ballot.getStartTime().getTime()<=nowDate.getTime() && ballot.getEndTime().getTime()>=nowDate.getTime()){
								jsonObject.put("status", 2);
							}else if(ballot.getEndTime().getTime()<nowDate.getTime()){
								jsonObject.put("status", 3);
							}
						}
					} else if (contentClassifyContent.getContentType() == 4)// 4:直播  状态  参与人
					{
						LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
						if (liveRoom != null) {
							jsonObject.put("introduction", liveRoom.getDescription());
							int readNum = (liveRoom.getPlayCount() == null ? 0: liveRoom.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum);
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
						
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
							picIds+=liveRoom.getListPictureId()+","+liveRoom.getResourceId()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);

							if(specialContentStyleJson.containsKey("live")){
								jsonObject.put("style", specialContentStyleJson.getString("live"));
							}else{
								jsonObject.put("style", "1_4_1");
							}
							
							jsonObject.put("startTime", sdf.format(liveRoom.getStartTime())); // 开始时间
							jsonObject.put("status", liveRoom.getLiveState()); // 状态
							int cardinalNumber = 0;
							if(liveRoom.getCardinalNumber()!=null){
								cardinalNumber= liveRoom.getCardinalNumber();// 基数
							}
						
							int	participantsNumber = 0;
							if(liveRoom.getLiveState()==1){ 
								jsonObject.put("participantsNumber",participantsNumber);// 参与人数
							}else{
								int partCount=0;
								if(liveRoom.getPlayCount()!=null){
									partCount =liveRoom.getPlayCount();
								}
								participantsNumber = cardinalNumber+partCount;// 参与人数
								jsonObject.put("participantsNumber",participantsNumber);// 参与人数
							}
							
						
							int basePartNum =systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
							boolean isShowPartNum =false;
							if(participantsNumber>=basePartNum){
								isShowPartNum =true;
							}
							jsonObject.put("isShowPartNum",isShowPartNum);// 是否显示参与人数
						}

					} else if (contentClassifyContent.getContentType() == 5)// 5:热点新闻 需要选择样式
					{
						ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
						if (imageText != null) {
							jsonObject.put("introduction", imageText.getSummary()); //描述摘要
							jsonObject.put("source", imageText.getSource());
							int readNum = (imageText.getPlayCount() == null ? 0: imageText.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							jsonObject.put("tags", imageText.getTags()!=null?imageText.getTags().replace(",", " "):0);
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(imageText.getSmallPictureid()));
							imgJson.put("bigUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));
							picIds+=imageText.getSmallPictureid()+","+imageText.getFocusPictureid()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("news")){
								jsonObject.put("style", specialContentStyleJson.getString("news"));
							}else{
								jsonObject.put("style", "1_5_1");
							}
							
							jsonObject.put("createdTime", sdf.format(imageText.getCreationTime()));//发布时间
							
							JSONArray imageTextPictureJsonArr = new JSONArray();
							
										List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
										for (ImageTextPicture imageTextPicture : imageTextPictureList) {									
											JSONObject imageTextPictureJson = new JSONObject();
											
											if(imageTextPicture.getPictureId()!=null){
												String imageTextPictureUrl = pictureService.getPicUrlById(imageTextPicture.getPictureId());
												imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());//图片id
												imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);//图片Url
												imageTextPictureJsonArr.add(imageTextPictureJson);
											}
										}
							jsonObject.put("imageTextPictureList", imageTextPictureJsonArr);
							//获取首采授权对应的自媒体账号
							Integer reporterFreId = imageText.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
							
							if(null != reporterFreId && reporterFreId >0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
										 Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										 if(picture!=null){
											 lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										 }
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);//头像
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//简介
									reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//粉丝数
									reporterFreJSON.put("reportShareUrl","");//自媒体首页地址 
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType() == 6)// 6:图集 需要选择样式
					{
						Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
						if (atlas != null) {
							JSONArray imgsJson = new JSONArray();
							List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
							for(int i=0 ; i<(atlasPictures.size()>3?3:atlasPictures.size()) ; i++){
								JSONObject imgJson = new JSONObject();
								imgJson.put("url", pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));	
								imgJson.put("bigUrl", "");
								picIds+=atlasPictures.get(i).getPicture().getId()+",";
								imgsJson.add(imgJson);
							}
							jsonObject.put("imgList", imgsJson);
							jsonObject.put("introduction", ""); //描述摘要
							
							int readNum = (atlas.getPlayCount() == null ? 0: atlas.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							
							if(specialContentStyleJson.containsKey("gallery")){
								jsonObject.put("style", specialContentStyleJson.getString("gallery"));
							}else{
								jsonObject.put("style", "1_6_1");
							}
							
							jsonObject.put("shareUrl", shareURL + "?contentType=6&contentId="+contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
							jsonObject.put("imgCount", atlasPictures.size());
							
							
							Integer reporterFreId = atlas.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
							
							if(null != reporterFreId && reporterFreId >0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
										 Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										 if(picture!=null){
											 lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										 }
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);//头像
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//简介
									reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//粉丝数
									reporterFreJSON.put("reportShareUrl","");//自媒体首页地址 
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					} else if (contentClassifyContent.getContentType() == 7)// 7:专题
					{
						Special specialContent = specialService.getById(contentClassifyContent.getContentId());
						if (specialContent != null) {
							jsonObject.put("introduction",specialContent.getIntroduction());
							int readNum = (specialContent.getPlayCount() == null ?0 : specialContent.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(specialContent.getSmallResouceId()));	
							imgJson.put("bigUrl", pictureService.getPicUrlById(specialContent.getBigResouceId()));
							picIds+=specialContent.getSmallResouceId()+","+specialContent.getBigResouceId()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							jsonObject.put("style", "");
						}
					} else if (contentClassifyContent.getContentType() == 8)// 8:广告 需要选择样式
					{
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
						if (placeholderAd != null) {
							jsonObject.put("introduction","");
							int readNum = (placeholderAd.getPlayCount() == null ?0 : placeholderAd.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));	
							imgJson.put("bigUrl", "");
							picIds+=placeholderAd.getResourceId()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("ad")){
								jsonObject.put("style", specialContentStyleJson.getString("ad"));
							}else{
								jsonObject.put("style", "1_8_1");
							}
							jsonObject.put("type", placeholderAd.getType());
							if(placeholderAd.getType()==1){//链接
								jsonObject.put("link", placeholderAd.getLinkUrl());
								jsonObject.put("adText","");
							}else if(placeholderAd.getType()==2){//文字
								jsonObject.put("link","");
								jsonObject.put("adText", placeholderAd.getContent());
							}else if(placeholderAd.getType()==3){//按钮
								jsonObject.put("shopAdId",placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);//优惠券id
							
							}else if(placeholderAd.getType()==4){
								jsonObject.put("shopAdId",placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);//代金券id
								
							}else if(placeholderAd.getType()==5){
								jsonObject.put("shopAdId",placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);//红包id
							}else if(placeholderAd.getType()==6){
								jsonObject.put("shopAdId",placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);//其他
							}
							else if(placeholderAd.getType()==7){//关联内容
								Integer adcontentType = placeholderAd.getContentType();//广告内容类型
								Integer adcontentId = placeholderAd.getContentId();//广告关联id,根据内容类型，有可能是关联的是内容，也可能得新创建id
								int adoriginalContentId = placeholderAd.getOriginalContentId();//广告关联原内容id
								
								JSONObject json = new JSONObject();
								
								if(adcontentType==1){//活动
									json.put("adContentId",adoriginalContentId);//点播的内容id
									json.put("adContentType", adcontentType);//点播内容类型 
								}else if(adcontentType==2){//抽奖
									json.put("adContentId",adoriginalContentId);
									json.put("adContentType", adcontentType);//点播内容类型 
								}else if(adcontentType==3){//投票
									json.put("adContentId",adoriginalContentId);
									json.put("adContentType", adcontentType);//点播内容类型 
								}else if(adcontentType==4){//直播
									json.put("adContentId",adoriginalContentId);
									json.put("adContentType", adcontentType);//点播内容类型 
								}else if(adcontentType==5){//热点新闻
									json.put("adContentId",adcontentId);
									json.put("adContentType", adcontentType);//点播内容类型 
								
								}else if(adcontentType==6){//图集
									json.put("adContentId",adcontentId);
									json.put("adContentType", adcontentType);//点播内容类型 
								
								}else if(adcontentType==7){//专题
									json.put("adoriginalContentId",adoriginalContentId);//广告关联原内容id
									json.put("adContentId",adcontentId);//专题所关联的id
									json.put("adContentType", adcontentType);//点播内容类型 
								
								}
								else if(adcontentType==9){//视频内容类型
								
									json.put("adContentId",adcontentId);//视频关联的id
									json.put("adContentType", adcontentType);//点播内容类型 
								}
								else if(adcontentType==10){//问卷
									
									json.put("adContentId",adoriginalContentId);//问卷关联原内容id
									json.put("adContentType", adcontentType);//点播内容类型 
									
								}
								else if(adcontentType==11){//音频内容类型
									
									json.put("adContentId",adcontentId);//音频关联的id
									json.put("adContentType", adcontentType);//点播内容类型 
								}
								else if(adcontentType==12){//外链内容类型
										
									json.put("adContentId",adcontentId);//外链关联的id
									json.put("adContentType", adcontentType);//点播内容类型 
								}
								
								jsonObject.put("resultContent",json);
								
							}
							
						}
					} else if (contentClassifyContent.getContentType() == 9)// 9:视频点播 需要选择样式
					{
						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if (material != null) {
							jsonObject.put("introduction", material.getSummary()); //描述摘要
							int readNum = (material.getPlayCount() == null ? 0: material.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));	
							String bigUrl= pictureService.getPicUrlById(material.getFocusPictureid());
							imgJson.put("bigUrl", bigUrl);
							picIds+=material.getSmallPictureid()+","+material.getFocusPictureid()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("video")){
								jsonObject.put("style", specialContentStyleJson.getString("video"));
							}else{
								jsonObject.put("style", "1_9_1");
							}

							jsonObject.put("shareUrl", shareURL + "?contentType=9&contentId="+contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
							String duration ="";
							String playUrl ="";
							Integer videoWidth = 0;
							Integer videoHeight = 0;
							String countParams = "";
							String coverUrl = "";
							Set<MaterialEpisode> episodes =material.getEpisodes();
							if(episodes != null){
								Iterator<MaterialEpisode> iterator = episodes.iterator();
									if(iterator.hasNext()){
											MaterialEpisode materialEpisode = iterator.next();
											if(materialEpisode!=null){
												Set<BitStream> bitStreams = materialEpisode.getBitStreams();
												Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
												if(iteratorBitStreams.hasNext()){
													 BitStream bitStream =iteratorBitStreams.next();
													 Stream stream = bitStream.getStream();
													 Integer durationInt = stream.getResourceLength();
													 Integer fen = durationInt/60;
													 Integer miao = durationInt%60;
													 duration = fen+"'"+miao+"''";
													 playUrl = streamService.getTranscodeVideoUrl(stream);//通过stream获取视频url地址
													 videoWidth = stream.getVideoWidth() != null? stream.getVideoWidth() : 0;
													 videoHeight =  stream.getVideoHeight() !=null?stream.getVideoHeight() : 0;
													 coverUrl = streamService.getSampleInfo(stream);
													 countParams = bitStream.getCountParams()!=null?bitStream.getCountParams(): "";
												}
											}
									}
								}
							jsonObject.put("duration",duration);
							
							if("".equals(coverUrl)){
								coverUrl = bigUrl;
							}
						
							JSONObject playInfo = new JSONObject();
							
							playInfo.put("playUrl", playUrl);
							playInfo.put("videoWidth", videoWidth);
							playInfo.put("videoHeight", videoHeight);
							playInfo.put("coverUrl", coverUrl);
							playInfo.put("countParams", countParams);
							
							jsonObject.put("playInfo", playInfo);
							jsonObject.put("topCount", material.getTopCount()==null?0:material.getTopCount());
							
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
							
							if(null != reporterFreId && reporterFreId >0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
										 Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										 if(picture!=null){
											 lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										 }
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);//头像
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//简介
									reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//粉丝数
									reporterFreJSON.put("reportShareUrl","");//自媒体首页地址 
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					}else if(contentClassifyContent.getContentType() == 10)//调研问卷
					{
						Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
						if (questionnaire != null) {
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));	
							imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
							picIds+=questionnaire.getSmallPictureId()+","+questionnaire.getFocusPictureId()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							jsonObject.put("startTime", sdf.format(questionnaire.getStartTime())); // 开始时间
							jsonObject.put("endTime", sdf.format(questionnaire.getEndTime())); // 结束时间

							if(shareURL != null){
								jsonObject.put("shareUrl", shareURL + "?contentType=10&contentId="+contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
							}
							
							jsonObject.put("introduction", questionnaire.getSummary());
							
							int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(), null, null, null, null, null, null);
							jsonObject.put("participateNumber", participateNumber); //参与人数

							
							if(questionnaire.getStartTime().getTime()>nowDate.getTime()){
								jsonObject.put("status", 1);
							}else if(questionnaire.getStartTime().getTime()<=nowDate.getTime() && questionnaire.getEndTime().getTime()>=nowDate.getTime()){
								jsonObject.put("status", 2);
							}else if(questionnaire.getEndTime().getTime()<nowDate.getTime()){
								jsonObject.put("status", 3);
							}
						}
					}else if(contentClassifyContent.getContentType() == 11)// 11:音频点播 
					{
						VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
						if (material != null) {
							jsonObject.put("introduction", material.getSummary()); //描述摘要
							int readNum = (material.getPlayCount() == null ? 0: material.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));	
							imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
							picIds+=material.getSmallPictureid()+","+material.getFocusPictureid()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("audio")){
								jsonObject.put("style", specialContentStyleJson.getString("audio"));
							}else{
								jsonObject.put("style", "1_11_1");
							}
							
							jsonObject.put("shareUrl", shareURL + "?contentType=11&contentId="+contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
							String duration = "";
							Set<MaterialEpisode> episodes =material.getEpisodes();
							if(episodes != null){
								Iterator<MaterialEpisode> iterator = episodes.iterator();
								if(iterator.hasNext()){
									MaterialEpisode materialEpisode = iterator.next();
									if(materialEpisode!=null){
										Set<BitStream> bitStreams = materialEpisode.getBitStreams();
										Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
										if(iteratorBitStreams.hasNext()){
											BitStream bitStream =iteratorBitStreams.next();
											Stream stream = bitStream.getStream();
											Integer durationInt = stream.getResourceLength();
											Integer fen = durationInt/60;
											Integer miao = durationInt%60;
											duration = fen+"'"+miao+"''";
										}
									}
								}
							}
							jsonObject.put("duration", duration);
							jsonObject.put("topCount", material.getTopCount()==null?0:material.getTopCount());
							
							Integer reporterFreId = material.getReporterFreId();
							JSONObject reporterFreJSON = new JSONObject();
							
							if(null != reporterFreId && reporterFreId >0){
								SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel != null){
									reporterFreJSON.put("id", reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl = "";
									if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
										 Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
										 if(picture!=null){
											 lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										 }
									}
									reporterFreJSON.put("lconImagePath", lconResourceUrl);//头像
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//简介
									reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//粉丝数
									reporterFreJSON.put("reportShareUrl","");//自媒体首页地址 
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					
					}else if(contentClassifyContent.getContentType() == 12)// 12:外链点播 
					{
						OuterLink outerLink	= outerLinkService.findById(contentClassifyContent.getContentId());
				
						if (outerLink != null) {
							jsonObject.put("introduction", ""); //描述摘要
							int readNum = (outerLink.getPlayCount() == null ? 0: outerLink.getPlayCount())+ systemConfigService.getConfigAsInt("jimu.default.readNum",	readingVolume);
							jsonObject.put("playCount", readNum); // 阅读量
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if (readNum >= baseShowReadNum) {
								jsonObject.put("isShowPlayCount", true);
							} else {
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService.getPicUrlById(outerLink.getSmallPictureid()));	
							imgJson.put("bigUrl", pictureService.getPicUrlById(outerLink.getFocusPictureid()));
							
							picIds+=outerLink.getSmallPictureid()+","+outerLink.getFocusPictureid()+",";
							imgsJson.add(imgJson);	
							jsonObject.put("imgList", imgsJson);
							if(specialContentStyleJson.containsKey("link")){
								jsonObject.put("style", specialContentStyleJson.getString("link"));
							}else{
								jsonObject.put("style", "1_12_1");
							}
							
							jsonObject.put("linkUrl", outerLink.getLink());
							jsonObject.put("shareUrl", shareURL + "?contentType=12&contentId="+contentClassifyContent.getId() + "&fromFlag=1&cId="+content.getId());
						}
					
					}
					

					//如果本身存在样式，按照之前样式走。
					if(contentClassifyContent.getStyleType()!=null){
						jsonObject.put("styleType", contentClassifyContent.getStyleType());
					}else{
						//如果没有样式。看内容类型 给定样式
						if (contentClassifyContent.getContentType() == 5){//热点新闻
							jsonObject.put("styleType", 2);
						}else if(contentClassifyContent.getContentType() == 6){//图集
							jsonObject.put("styleType",4);
						}else if(contentClassifyContent.getContentType() == 7){//专题
							jsonObject.put("styleType",3);
						}//其他类型不给定样式
						else if(contentClassifyContent.getContentType() == 12){//外链
							jsonObject.put("styleType",2);
					   }
					}

					contentArray.add(jsonObject);
				}
				dataJson.put("contents", contentArray);

				if(special.getPlayCount()==null){
					special.setPlayCount(1);
				}else{
					special.setPlayCount(special.getPlayCount()+1);
				}
				specialService.updateModel(special);
				
				if(picIds.length()>0){
					picIds =picIds.substring(0,picIds.length()-1);
				}
				dataJson.put("picIds",picIds);
				
				mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, content.getCode());
				
				//浏览内容加积分
				int score = 0;
				if(null != memberId){
					Member member = memberService.getMember(memberId);
					if(null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
						MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");
						if(null != memberScoreRule){
							JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, special.getId(), special.getSpecialTitle(), 7, "浏览内容");
							if(!resultJson.isEmpty() && resultJson.getInteger("suc") == 1){
								score = resultJson.getInteger("score");
							}
						}
					}
				}
				dataJson.put("points", score);
				
				//统计播放次数
				new Thread(new StatisticsPlayCountThread(queueSender,7, special.getId(), special.getSpecialTitle(),
						contentChannelId, contentChannelName, special.getNodeUserId(), special.getNodeUserNickName(), special.getCode(),categoryType, special.getCreationTime())).start();
				
				
				//推送推荐系统
				new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, special.getSpecialTitle(), special.getIntroduction() != null ? special.getIntroduction() : "", special.getId(), 7,special.getCode())).start();

				
				redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			} catch (Exception e) {
				e.printStackTrace();
				return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
			}
			return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
		}
		
		
		
	}
