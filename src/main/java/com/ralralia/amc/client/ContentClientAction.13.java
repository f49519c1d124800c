package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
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
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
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
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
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

@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
@Controller
public class ContentClientAction {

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
	private IContentClassifyService contentClassifyService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	@Resource
	private IPlaceholderService placeholderService;
	
	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IPictureService pictureService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	@Resource
	private IActivityService activityService;
	
	@Resource
	private ICommentService commentService;
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IBallotService ballotService;
	
	@Resource
	private IStreamService streamService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	
	
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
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
	private RedisService redisService;

	/**
	 * This is the base read count used when jimu.default.readNum is not configured.
	 */
	Integer readingVolume = 2000;

	/**
	 * Builds the full detail payload of one special (content type 7): its header fields, then
	 * every classify under it with its content items rendered per type. It also bumps the
	 * special's play count, reports picture views, may award browse points and starts two queue
	 * threads. Any exception inside the try yields a failure result carrying whatever dataJson
	 * held at that point.
	 */
	@ApiOperation(value = "根据专题ID获取专题类型内容的详细信息", notes = "根据专题ID获取专题类型内容的详细信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "specialId", value = "专题id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getSpecialDetailById", method = RequestMethod.POST)
	@ResponseBody
	
	public String getSpecialDetailById(Integer specialId, Integer memberId, Integer pageNo, String site, String deviceId, String callback) {
		JSONObject dataJson = new JSONObject();
		String picIds = "";
		Integer contentChannelId = 0;
		String contentChannelName = null;
		Integer categoryType = null;
		Date nowDate=new Date();
		try {
			Special special = specialService.getById(specialId);
			if(special == null) return CORSUtil.getResult(0, "专题不存在", dataJson, callback);
			dataJson.put("id", special.getId());
			// 7 is the special content type. The same code is used in the share URL and in the
			// statistics message.
			dataJson.put("contentType", 7);
			dataJson.put("code", special.getCode());
			dataJson.put("specialTitle",special.getSpecialTitle());
			dataJson.put("createTime", DateUtil.dateToStr(special.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
			dataJson.put("introduction",special.getIntroduction());
			dataJson.put("bigResouceId",special.getBigResouceId());
			dataJson.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
			dataJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
			dataJson.put("topCount", special.getTopCount() != null ? special.getTopCount() : 0);
			// picIds collects every picture id shown in the response. It is sent to the client and
			// reported once at the end.
			picIds += special.getBigResouceId() + "," + special.getSmallResouceId() + ",";
			// 获取分享的URL
			Member enterpriseUser = memberService.findByCode(special.getCode());
			// The special's code must resolve to a member, because the result is dereferenced
			// directly. A special with no matching member ends in the catch with a failure result.
			String shareURL = enterpriseUser.getShareURL();
			// Falls back to the system-wide SHARE_URL when the member has none. This shareURL is
			// reused as the base of every item's shareUrl below.
			if (Assure.isNull(shareURL))
				shareURL = systemConfigService.getConfig("SHARE_URL");
			// Response key names are what clients read, so keep them exactly as spelled, including
			// this one.
			dataJson.put("shareUlr",shareURL + "?contentType=7&contentId="
					+ special.getId());
			dataJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);
			dataJson.put("recommender", special.getRecommendType() != null ? special.getRecommendType() : 0);
			dataJson.put("detailed", special.getDetailed() != null ? special.getDetailed() : "");
			// Templates are looked up per terminal, with "app" used when site is null or empty.
			String siteFlag="app";
			if(site!=null && !"".equals(site)) {
				siteFlag=site;
			}
			String templateStyle= pageTemplateService.getPageTemplateForClient(special.getCode(), "specialHomePage", siteFlag, null);
			dataJson.put("templateStyle",templateStyle);
			// The homepage template string is parsed here, so it must be valid JSON.
			JSONObject templateStyleJson=JSONObject.parseObject(templateStyle);
			int latestNum=0;
			if(templateStyleJson.containsKey("latestNum")) {
				latestNum=templateStyleJson.getInteger("latestNum");
			}
			String specialContentStyle= pageTemplateService.getPageTemplateForClient(special.getCode(), "specialContentList", siteFlag, null);
			// specialContentStyleJson supplies a per-type style keyed by "activity", "raffle",
			// "vote", "live", "news", "gallery", "ad", "video", "audio" and "link". Each missing
			// key falls back to "1_<type>_1".
			JSONObject specialContentStyleJson=JSONObject.parseObject(specialContentStyle);
			dataJson.put("specialContentStyle",specialContentStyle);
			// A new formatter is made per request because SimpleDateFormat is not thread-safe and
			// this controller is shared across requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JSONArray dataArray = new JSONArray();
			List<ContentClassify> list = contentClassifyService.findContentClassifysListBySpecialId(special.getId());
			for(ContentClassify model : list){
				JSONObject modelJson = new JSONObject();
				modelJson.put("classifyId",model.getId());
				modelJson.put("classifyName",model.getClassifyName());
				modelJson.put("sort",model.getSort());
				JSONArray contentArray = new JSONArray();
				// pageNo is applied per classify, so each classify returns its own page.
				List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.findContentByContentClassifyId(model.getId(),pageNo);
				int num=0;
				for(ContentClassifyContent contentClassifyContent : contentClassifyContents){
					// latestNum caps the items rendered per classify, after the service has
					// already paged by pageNo. 0, which is also the value when the homepage
					// template has no "latestNum" key, means no cap. With latestNum=3 and 10 rows,
					// only the first 3 are emitted and the loop breaks.
					if(latestNum==0 || num< latestNum) {
						num++;
					}else {
						break;
					}
					JSONObject jsonObject = new JSONObject();
					// "id" carries the target entity's id, while "contentId" carries the
					// classify-content row's own id. The shareUrl values below use the row id, not
					// the entity id.
					jsonObject.put("id",contentClassifyContent.getContentId());
					jsonObject.put("contentId",contentClassifyContent.getId());
					jsonObject.put("contentTitle",contentClassifyContent.getTitle());
					jsonObject.put("contentType",contentClassifyContent.getContentType());
					// 添加评论数
					Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(), contentClassifyContent.getContentType());
					jsonObject.put("commentCount", commentCount);
					jsonObject.put("appPublishTime",DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));
					//活动
					if(contentClassifyContent.getContentType() == 1){
						Activity activity = activityService.findById(contentClassifyContent.getContentId());
						if(activity!=null){
							jsonObject.put("introduction",activity.getDescription());
							// Displayed read count is the stored play count plus a configured
							// base, which falls back to readingVolume (2000). A playCount of 35
							// with no config shows 2035; null counts as 0. The same formula is
							// repeated in every branch, so change them together.
							int readNum = (activity.getPlayCount() == null ? 0 : activity.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							// isShowPlayCount is true only when the padded count reaches
							// jimu.default.baseShowReadNum, compared inclusively.
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url",pictureService.getPicUrlById(activity.getListResourceId()));
							imgJson.put("bigUrl",pictureService.getPicUrlById(activity.getRecommendedResourceId()));
							picIds += activity.getListResourceId() + "," + activity.getRecommendedResourceId() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							if(specialContentStyleJson.containsKey("activity")) {
								jsonObject.put("style", specialContentStyleJson.getString("activity"));
							}else {
								jsonObject.put("style", "1_1_1");
							}
							// Both activity dates are formatted unconditionally, so each must be
							// set.
							jsonObject.put("startTime",sdf.format(activity.getStartTime()));
							jsonObject.put("endTime",sdf.format(activity.getEndTime()));
							jsonObject.put("city",activity.getCity());
							jsonObject.put("shareUrl", shareURL + "?contentType="
									+ contentClassifyContent.getContentType() + "&contentId="
									+ contentClassifyContent.getId()+ "&fromFlag=1");
							jsonObject.put("status", activityService.getActivityStatus(activity));
							// Shown participants are the configured base plus real sign-ups, so
							// 100 and 23 give 123, with nulls counted as 0.
							Integer cardinalNumber=activity.getCardinalNumber()==null?0:activity.getCardinalNumber();
							Integer participantsNumber=activity.getParticipantsNumber()==null?0:activity.getParticipantsNumber();
							jsonObject.put("participantsNumber", cardinalNumber+participantsNumber);
							jsonObject.put("topCount", activity.getTopCount() == null ? 0 : activity.getTopCount());
							jsonObject.put("address", activity.getAddress() == null ? "" : activity.getAddress());
						}	
					}else if(contentClassifyContent.getContentType() == 2){
						DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
						if(drawRaffle!=null){
							jsonObject.put("introduction",drawRaffle.getDetails());
							int readNum = (drawRaffle.getPlayCount() == null ? 0 : drawRaffle.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							jsonObject.put("topCount", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url",pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
							imgJson.put("bigUrl",pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
							picIds += drawRaffle.getSmallResourceId() + "," + drawRaffle.getBigResourceId() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							if(specialContentStyleJson.containsKey("raffle")) {
								jsonObject.put("style", specialContentStyleJson.getString("raffle"));
							}else {
								jsonObject.put("style", "1_2_1");
							}
							// Status codes are 1 before start, 2 from start to end with both
							// bounds inclusive, and 3 after end. Both dates are dereferenced, so a
							// raffle missing either one ends in the catch and the whole special
							// fails.
							if(drawRaffle.getStartDate().getTime()>nowDate.getTime()) {
								jsonObject.put("status", 1);
							}else if(drawRaffle.getStartDate().getTime()<=nowDate.getTime() 
									&& drawRaffle.getEndDate().getTime()>=nowDate.getTime()){
								jsonObject.put("status", 2);
							}else if(drawRaffle.getEndDate().getTime()<nowDate.getTime()){
								jsonObject.put("status", 3);
							}
						}
					}else if(contentClassifyContent.getContentType() == 3){
						Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
						if(ballot!=null){
							jsonObject.put("introduction",ballot.getDescription());
							int readNum = (ballot.getPlayCount() == null ? 0 : ballot.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url",pictureService.getPicUrlById(ballot.getSmallPictureid()));
							imgJson.put("bigUrl",pictureService.getPicUrlById(ballot.getFocusPictureid()));
							picIds += ballot.getSmallPictureid() + "," + ballot.getFocusPictureid() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							if(specialContentStyleJson.containsKey("vote")) {
								jsonObject.put("style", specialContentStyleJson.getString("vote"));
							}else {
								jsonObject.put("style", "1_3_1");
							}
							jsonObject.put("startTime",sdf.format(ballot.getStartTime()));
							jsonObject.put("endTime",sdf.format(ballot.getEndTime()));
							jsonObject.put("topCount", ballot.getTopCount() == null ? 0 : ballot.getTopCount());
							// 1:未开始(未开投票) 2:进行中（投票中） 3:已结束（结束投票）
							if (ballot.getStartTime().getTime() > nowDate.getTime()) {
								jsonObject.put("status", 1);
							} else if (ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()) {
								jsonObject.put("status", 2);
							} else if (ballot.getEndTime().getTime() < nowDate.getTime()) {
								jsonObject.put("status", 3);
							}
						}
					}else if(contentClassifyContent.getContentType() == 4){
						LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
						if(liveRoom!=null){
							jsonObject.put("introduction",liveRoom.getDescription());
							int readNum = (liveRoom.getPlayCount() == null ? 0 : liveRoom.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							imgJson.put("url",pictureService.getPicUrlById(liveRoom.getListPictureId()));
							imgJson.put("bigUrl",pictureService.getPicUrlById(liveRoom.getResourceId()));
							picIds += liveRoom.getListPictureId() + "," + liveRoom.getResourceId() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							if(specialContentStyleJson.containsKey("live")) {
								jsonObject.put("style", specialContentStyleJson.getString("live"));
							}else {
								jsonObject.put("style", "1_4_1");
							}
							jsonObject.put("startTime",sdf.format(liveRoom.getStartTime()));
							jsonObject.put("status", liveRoom.getLiveState());
							jsonObject.put("topCount", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
							int cardinalNumber = 0;
							if (liveRoom.getCardinalNumber() != null) {
								cardinalNumber = liveRoom.getCardinalNumber();
							}
							int participantsNumber = 0;
							// In live state 1, participantsNumber is always sent as 0. In other
							// states it is playCount plus cardinalNumber, so 40 plays with a base
							// of 100 gives 140. isShowPartNum then compares that same value
							// against jimu.default.live.basePartNum.
							if (liveRoom.getLiveState() == 1) {
								jsonObject.put("participantsNumber", participantsNumber);
							} else {
								if (liveRoom.getPlayCount() != null) {
									participantsNumber = liveRoom.getPlayCount();
								}
								participantsNumber += cardinalNumber;
								jsonObject.put("participantsNumber", participantsNumber);
							}
							int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
							boolean isShowPartNum = false;
							if (participantsNumber >= basePartNum) {
								isShowPartNum = true;
							}
							jsonObject.put("isShowPartNum", isShowPartNum);
						}
					}else if(contentClassifyContent.getContentType() == 5){
						ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
						if(imageText!=null){
							jsonObject.put("introduction",imageText.getSummary());
							jsonObject.put("source", imageText.getSource());
							
							int readNum = (imageText.getPlayCount() == null ? 0 : imageText.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							jsonObject.put("topCount", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
							// Stored tags are comma separated and sent space separated, so "a,b"
							// becomes "a b".
							jsonObject.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							String smallPicUrl=pictureService.getPicUrlById(imageText.getSmallPictureid());
							imgJson.put("url",smallPicUrl);
							String bigPicUrl=pictureService.getPicUrlById(imageText.getFocusPictureid());
							imgJson.put("bigUrl",bigPicUrl);
							picIds += imageText.getSmallPictureid() + "," + imageText.getFocusPictureid() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							// An unset styleType defaults by type: 2 for image-text and outer
							// links, 4 for atlases and 3 for nested specials.
							Integer styleType=contentClassifyContent.getStyleType();
							if(Assure.isNull(styleType)) {
								styleType=2;
							}
							jsonObject.put("styleType",styleType);
							if(specialContentStyleJson.containsKey("news")) {
								jsonObject.put("style", specialContentStyleJson.getString("news"));
							}else {
								jsonObject.put("style", "1_5_1");
							}
							jsonObject.put("createdTime",sdf.format(imageText.getCreationTime()));
							Integer reporterFreId=imageText.getReporterFreId();
							JSONObject reporterFreJSON=new JSONObject();
							// Reporter details are filled only for an id above 0, otherwise an
							// empty object is sent. An icon id of 0 is treated like a missing icon
							// and gives an empty path.
							if(null!=reporterFreId && reporterFreId>0) {
								SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel!=null) {
									reporterFreJSON.put("id",reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl="";
									if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0) {
										Picture picture=pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture!=null) {
											lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath",lconResourceUrl);
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					}else if(contentClassifyContent.getContentType() == 6){
						Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
						if(atlas!=null){
							JSONArray imgsJson = new JSONArray();
							//查询前3张图
							List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
							// At most the first three pictures go into imgList, while imgCount
							// still reports the full number.
							for(int i=0;i<(atlasPictures.size() > 3 ? 3 : atlasPictures.size());i++){
								JSONObject imgJson = new JSONObject();
								imgJson.put("url",pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
								imgJson.put("bigUrl","");
								picIds += atlasPictures.get(i).getPicture().getId() + ",";
								imgsJson.add(imgJson);
							}
							jsonObject.put("imgList",imgsJson);
							Integer styleType=contentClassifyContent.getStyleType();
							if(Assure.isNull(styleType)) {
								styleType=4;
							}
							jsonObject.put("styleType",styleType);
							jsonObject.put("introduction","");
							int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount())
									+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount", readNum);
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							jsonObject.put("topCount", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
							if(specialContentStyleJson.containsKey("gallery")) {
								jsonObject.put("style", specialContentStyleJson.getString("gallery"));
							}else {
								jsonObject.put("style", "1_6_1");
							}
							jsonObject.put("shareUrl", shareURL + "?contentType=6&contentId=" + contentClassifyContent.getId()+ "&fromFlag=1");
							jsonObject.put("imgCount", atlasPictures.size());
							Integer reporterFreId=atlas.getReporterFreId();
							JSONObject reporterFreJSON=new JSONObject();
							if(null!=reporterFreId && reporterFreId>0) {
								SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
								if(reportorFreChannel!=null) {
									reporterFreJSON.put("id",reportorFreChannel.getId());
									reporterFreJSON.put("name",reportorFreChannel.getName());
									String lconResourceUrl="";
									if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0) {
										Picture picture=pictureService.getById(reportorFreChannel.getLconResourceId());
										if(picture!=null) {
											lconResourceUrl=pictureService.getPicUrlByPicture(picture);
										}
									}
									reporterFreJSON.put("lconImagePath",lconResourceUrl);
									reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
									reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
									reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
									reporterFreJSON.put("reportShareUrl", "");
								}
							}
							jsonObject.put("reporterFreJSON",reporterFreJSON);
						}
					}else if(contentClassifyContent.getContentType() == 7){
						Special specialContent= specialService.getById(contentClassifyContent.getContentId());
						if(specialContent!=null){
							jsonObject.put("introduction",specialContent.getIntroduction());
							
							int readNum=(specialContent.getPlayCount()==null?0:specialContent.getPlayCount())+
									systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							jsonObject.put("playCount",readNum);
							
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							
							jsonObject.put("topCount", specialContent.getTopCount() != null ? specialContent.getTopCount() : 0);
							JSONArray imgsJson = new JSONArray();
							JSONObject imgJson = new JSONObject();
							String smallPicUrl=pictureService.getPicUrlById(specialContent.getSmallResouceId());
							imgJson.put("url",smallPicUrl);
							String bigPicUrl=pictureService.getPicUrlById(specialContent.getBigResouceId());
							imgJson.put("bigUrl",bigPicUrl);
							Integer styleType=contentClassifyContent.getStyleType();
							if(Assure.isNull(styleType)) {
								styleType=3;
							}
							jsonObject.put("styleType",styleType);
							picIds += specialContent.getSmallResouceId() + "," + specialContent.getBigResouceId() + ",";
							imgsJson.add(imgJson);
							jsonObject.put("imgList",imgsJson);
							// Nested specials get an empty style rather than a template-driven
							// one.
							jsonObject.put("style", "");
						}
					}else if(contentClassifyContent.getContentType()==8){
						PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
						if(placeholderAd!=null){
							jsonObject.put("introduction","");
							
							int readNum=(placeholderAd.getPlayCount()==null?0:placeholderAd.getPlayCount())+
									systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
							
							jsonObject.put("playCount",readNum);
							
							//需要的时候展示阅读数
							int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
							if(readNum >= baseShowReadNum){
								jsonObject.put("isShowPlayCount", true);
							}else{
								jsonObject.put("isShowPlayCount", false);
							}
							
					jsonObject.put("topCount", placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url",pictureService.getPicUrlById(placeholderAd.getResourceId()));
					imgJson.put("bigUrl","");
					picIds += placeholderAd.getResourceId() + ",";
					imgsJson.add(imgJson);
					jsonObject.put("imgList",imgsJson);
					if(specialContentStyleJson.containsKey("ad")) {
						jsonObject.put("style", specialContentStyleJson.getString("ad"));
					}else {
						jsonObject.put("style", "1_8_1");
					}
					//当type为1的时候只需要传一个链接  为2 的时候传文字 为 3 4 5 6的时候传微商城的广告id
					//7 代表点击穿透
					jsonObject.put("type", placeholderAd.getType());
					if (placeholderAd.getType() == 1) {
						jsonObject.put("link", placeholderAd.getLinkUrl());
						jsonObject.put("adText", "");
					} else if (placeholderAd.getType() == 2) {
						jsonObject.put("link", "");
						jsonObject.put("adText", placeholderAd.getContent());
					} else if (placeholderAd.getType() == 3 || placeholderAd.getType() == 4
							|| placeholderAd.getType() == 5 || placeholderAd.getType() == 6) {
						// Shop-ad types 3 to 6 send shopAdId, defaulting to 0, and no link or
						// adText keys.
						jsonObject.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
					} else if(placeholderAd.getType() == 7) {
						// For click-through ads, adcontentType decides which id goes to the
						// client. Types 1–4 and 10 send the original content id, while 5, 6, 9, 11
						// and 12 send contentId. Type 7 sends both under separate keys, and any
						// other type leaves resultContent as an empty object.
						Integer adcontentType=placeholderAd.getContentType();
						Integer adcontentId=placeholderAd.getContentId();
						// This unboxes into an int, so a type 7 ad needs a non-null original
						// content id or the request fails.
						int adoriginalContentId=placeholderAd.getOriginalContentId();
						
						JSONObject json=new JSONObject();
						
						if (adcontentType == 1) {
						
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 2) {
							 
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 3) {
							
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 4) {
						
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 5) {
						
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 6) {
						
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 7) {
						
							json.put("adoriginalContentId", adoriginalContentId);
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 9) {
							
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 10) {
						
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						} else if (adcontentType == 11) {
						
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if (adcontentType == 12) {
							
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}
						jsonObject.put("resultContent", json);
					}
					
				}
			}else if(contentClassifyContent.getContentType()==9){
				VideoMaterial material=videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material!=null){
					jsonObject.put("introduction",material.getSummary());
					int readNum=material.getPlayCount()==null?0:material.getPlayCount();
					readNum+=systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
					
					jsonObject.put("playCount", readNum);
					//需要的时候展示阅读数
					int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
					if(readNum >= baseShowReadNum){
						jsonObject.put("isShowPlayCount", true);
					}else{
						jsonObject.put("isShowPlayCount", false);
					}
					
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url",pictureService.getPicUrlById(material.getSmallPictureid()));
					
					String bigUrl=pictureService.getPicUrlById(material.getFocusPictureid());
					imgJson.put("bigUrl",bigUrl);
					picIds += material.getSmallPictureid() + "," + material.getFocusPictureid() + ",";
					imgsJson.add(imgJson);
					jsonObject.put("imgList",imgsJson);
					if(specialContentStyleJson.containsKey("video")) {
						jsonObject.put("style", specialContentStyleJson.getString("video"));
					}else {
						jsonObject.put("style", "1_9_1");
					}
					jsonObject.put("shareUrl", shareURL + "?contentType=9&contentId="
							+ contentClassifyContent.getId()+ "&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration="";
					String playUrl="";
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";
					String coverUrl="";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						// Only the first episode's first bit stream is used. Which element is
						// "first" depends on the iteration order of the Set the entity returns.
						if (iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if (materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if (iteratorBitStreams.hasNext()) {
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream =  bitStream.getStream();
									Integer durationInt = stream.getResourceLength();
									// Duration converts seconds into minutes'seconds'' with no
									// zero padding, so 125 becomes 2'5'' and 60 becomes 1'0''.
									Integer fen=durationInt/60;
									Integer miao=durationInt%60;
									duration=fen+"'"+miao+"''";
									playUrl=streamService.getTranscodeVideoUrl(stream);
									videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
									videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;							
									coverUrl=streamService.getSampleInfo(stream);
									countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					// When the stream yields no sample cover (empty string), the focus picture URL
					// is used as the player cover.
					if("".equals(coverUrl)) {
						coverUrl=bigUrl;
					}
					JSONObject playInfo=new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl",coverUrl);
					playInfo.put("countParams",countParams);
					jsonObject.put("playInfo", playInfo);
					jsonObject.put("topCount", material.getTopCount()==null?0:material.getTopCount());
					Integer reporterFreId=material.getReporterFreId();
					JSONObject reporterFreJSON=new JSONObject();
					if(null!=reporterFreId && reporterFreId>0) {
						SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel!=null) {
							reporterFreJSON.put("id",reportorFreChannel.getId());
							reporterFreJSON.put("name",reportorFreChannel.getName());
							String lconResourceUrl="";
							if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0) {
								Picture picture=pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture!=null) {
									lconResourceUrl=pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath",lconResourceUrl);
							reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");
						}
					}
					jsonObject.put("reporterFreJSON",reporterFreJSON);
				}
			}else if(contentClassifyContent.getContentType()==10){
				Questionnaire questionnaire=questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
				if(questionnaire!=null) {
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url",pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					imgJson.put("bigUrl",pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
					picIds += questionnaire.getSmallPictureId() + "," + questionnaire.getFocusPictureId() + ",";
					imgsJson.add(imgJson);	
					jsonObject.put("imgList",imgsJson);
					jsonObject.put("startTime",sdf.format(questionnaire.getStartTime()));
					jsonObject.put("endTime",sdf.format(questionnaire.getEndTime()));
					// shareUrl is added for questionnaires only when a base URL was found.
					if(shareURL!=null) {
						jsonObject.put("shareUrl", shareURL + "?contentType=10&contentId="+ contentClassifyContent.getId()+ "&fromFlag=1");
					}
					jsonObject.put("introduction",questionnaire.getSummary());
					// 问卷的参与人数
					int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(),null,null,null,null, 
							null,null);
					jsonObject.put("participateNumber",participateNumber);
					/*******判断是否过期***/
					if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
						jsonObject.put("status", 1);
					} else if (questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()) {
						jsonObject.put("status", 2);
					} else if (questionnaire.getEndTime().getTime() < nowDate.getTime()) {
						jsonObject.put("status", 3);
					}				
				}
				
			}else if(contentClassifyContent.getContentType()==11){
				VideoMaterial material=videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material!=null){
					jsonObject.put("introduction",material.getSummary());
					int readNum=material.getPlayCount()==null?0:material.getPlayCount();
					readNum+=systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
					
					jsonObject.put("playCount", readNum);
					//需要的时候展示阅读数
					int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
					if(readNum >= baseShowReadNum){
						jsonObject.put("isShowPlayCount", true);
					}else{
						jsonObject.put("isShowPlayCount", false);
					}
					
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url",pictureService.getPicUrlById(material.getSmallPictureid()));
					imgJson.put("bigUrl",pictureService.getPicUrlById(material.getFocusPictureid()));
					picIds += material.getSmallPictureid() + "," + material.getFocusPictureid() + ",";
					imgsJson.add(imgJson);
					jsonObject.put("imgList",imgsJson);
					if(specialContentStyleJson.containsKey("audio")) {
						jsonObject.put("style", specialContentStyleJson.getString("audio"));
					}else {
						jsonObject.put("style", "1_11_1");	
					}
					jsonObject.put("shareUrl", shareURL + "?contentType=11&contentId="
							+ contentClassifyContent.getId() + "&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration="";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if (iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if (materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if (iteratorBitStreams.hasNext()) {
									// Audio takes only the duration from the first stream, with
									// the same minutes'seconds'' format as video.
									Integer durationInt =  iteratorBitStreams.next().getStream().getResourceLength();
									Integer fen=durationInt/60;
									Integer miao=durationInt%60;
									duration=fen+"'"+miao+"''";
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					jsonObject.put("topCount", material.getTopCount()==null?0:material.getTopCount());
					Integer reporterFreId=material.getReporterFreId();
					JSONObject reporterFreJSON=new JSONObject();
					if(null!=reporterFreId && reporterFreId>0) {
						SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel!=null) {
							reporterFreJSON.put("id",reportorFreChannel.getId());
							reporterFreJSON.put("name",reportorFreChannel.getName());
							String lconResourceUrl="";
							if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0) {
								Picture picture=pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture!=null) {
									lconResourceUrl=pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath",lconResourceUrl);
							reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");
						}
					}
					jsonObject.put("reporterFreJSON",reporterFreJSON);
				}
			}else if(contentClassifyContent.getContentType()==12){
				OuterLink outerLink=outerLinkService.findById(contentClassifyContent.getContentId());
				if(outerLink!=null){
					jsonObject.put("introduction","");
					
					int readNum=(outerLink.getPlayCount()==null?0:outerLink.getPlayCount())+
							systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
					jsonObject.put("playCount",readNum);
					
					int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
					if(readNum >= baseShowReadNum){
						jsonObject.put("isShowPlayCount", true);
					}else{
						jsonObject.put("isShowPlayCount", false);
					}
					
					jsonObject.put("topCount", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					String smallPicUrl=pictureService.getPicUrlById(outerLink.getSmallPictureid());
					imgJson.put("url",smallPicUrl);
					String bigPicUrl=pictureService.getPicUrlById(outerLink.getFocusPictureid());
					imgJson.put("bigUrl",bigPicUrl);
					
					Integer styleType=contentClassifyContent.getStyleType();
					if(Assure.isNull(styleType)) {
						styleType=2;
					}
					jsonObject.put("styleType",styleType);
					picIds += outerLink.getSmallPictureid() + "," + outerLink.getFocusPictureid() + ",";
					imgsJson.add(imgJson);
					jsonObject.put("imgList",imgsJson);
					if(specialContentStyleJson.containsKey("link")) {
						jsonObject.put("style", specialContentStyleJson.getString("link"));
					}else {
						jsonObject.put("style", "1_12_1");
					}
					jsonObject.put("linkUrl", outerLink.getLink());
					jsonObject.put("shareUrl", shareURL + "?contentType=12&contentId="
							+ contentClassifyContent.getId()+ "&fromFlag=1");
				}
			}
					contentArray.add(jsonObject);
				}
				modelJson.put("contents", contentArray);
				dataArray.add(modelJson);
			}
			dataJson.put("contentClassifys",dataArray);
			// The special's own play count is incremented and saved after the lists are built. A
			// later failure still returns an error even though this update has been written.
			if(special.getPlayCount() == null){
				special.setPlayCount(1);
			}else{
				special.setPlayCount(special.getPlayCount() + 1);
			}
			specialService.updateModel(special);
			// Drops the single trailing comma left by the accumulation above, so "12,34," becomes
			// "12,34". Ids are appended as-is, so a null id appears as the text "null" and repeats
			// stay in the list.
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			dataJson.put("picIds", picIds);
			
			// Picture views are reported under the special's code using the trimmed id list,
			// duplicates included.
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, special.getCode());
			
			
			int score=0;
			//积分记录添加
			if(null!=memberId) {
				Member member=memberService.getMember(memberId);
				if(null!=member && null!=member.getMobilephone() && !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule=memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");
					if(null!=memberScoreRule) {
						JSONObject resultJson=memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,memberScoreRule,special.getId(),special.getSpecialTitle(),
								7,"浏览内容");
						if(!resultJson.isEmpty() && resultJson.getInteger("suc")==1) {
							score=resultJson.getInteger("score");
						}
					}
				}
			}
			dataJson.put("points", score);
			// Both threads are started per request and are not awaited, so their outcome never
			// affects this response. A special has no channel or category here, so the channel id
			// 0 and the null name and type are passed as they are.
			new Thread(new StatisticsPlayCountThread(queueSender, 7, special.getId(),
					special.getSpecialTitle(),contentChannelId,contentChannelName,special.getNodeUserId(),
					special.getNodeUserNickName(),special.getCode(),categoryType,special.getCreationTime())).start();
			new Thread(new RecommendPlayContentThread(queueSender, memberId,deviceId,special.getSpecialTitle(),
					special.getIntroduction()!=null?special.getIntroduction():"",special.getId(), 7, special.getCode())).start();
		}catch (Exception e){
			// Any failure, including a missing related record dereferenced above, returns code 0
			// with the partially built dataJson.
			e.printStackTrace();
			return CORSUtil.getResult(0,"操作失败。",dataJson,callback);
		}
		return CORSUtil.getResult(1,"操作成功。",dataJson,callback);
	}
	
	
	/**
	 * Returns the detail of a special's content by id, served from Redis when a cached entry
	 * exists and otherwise built by the content service.
	 */
	@ApiOperation(value = "根据内容ID获取专题下的内容的详细信息", notes = "根据内容ID获取专题下的内容的详细信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
			@ApiImplicitParam(name = "deviceId", value = "设备id"),
			@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getSpecialContentById", method = RequestMethod.POST)
	@ResponseBody
	public String getSpecialContentById(Integer contentId,Integer memberId,Integer pageSize, String site, String deviceId, String callback) {	
		// 存放到redis的KEY
		String redisKey = null;
		// 返回客户端的预期数据
		Object result = null;
		try {
			// The cache key covers only contentId, memberId and pageSize. Responses for different
			// site or deviceId values therefore share one cached entry.
			redisKey = redisService.makeKey("_", "special_by_id", contentId, memberId, pageSize);
			result = redisService.get(redisKey);
			// A cache hit skips the service entirely and is re-wrapped with success code 1.
			// Nothing in this method writes the cache.
			if(result != null) {
				System.out.println("-------getSpecialContentById from redis----------");
				JSONObject dataJson=JSONObject.parseObject(String.valueOf(result));
				return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
			}
			// On a miss the service's return value is passed through unchanged via toString, so
			// its format is whatever that method produces.
			result = contentService.getSpecialContentById(contentId,memberId,pageSize,site, deviceId,callback );
		}catch (Exception e){
			e.printStackTrace();
			// On failure the response carries code 0 with no data.
			result=CORSUtil.getResult(0, "请求失败", null, callback);
		}
		return result.toString();
	}
	
	}
