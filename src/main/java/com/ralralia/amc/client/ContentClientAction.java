package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.action.content.ContentAction;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.ChannelRoll;
import com.ralralia.amc.model.content.ChannelRollContent;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelRollContentService;
import com.ralralia.amc.service.content.IChannelRollService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.IHuaWeiTokenService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.IStatisticsPlayCountService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

// 内容的相关操作
@Controller
@Api(value = "通过频道id获取新内容," +
        "根据栏目id获得栏目详情," +
        "对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {
    @Resource
    private IChannelService channelService;
    @Resource
    private IContentService contentService;// 内容
    @Resource
    private IDrawRaffleService drawRaffleService;// 抽奖
    @Resource
    private ILiveRoomService liveRoomService;// 直播
    @Resource
    private IImageTextService imageTextService;// 图文
    @Resource
    private IAtlasService atlasService;// 图集
    @Resource
    private ISpecialService specialService;// 专题
    @Resource
    private IContentClassifyService contentClassifyService;// 自定义专题
    @Resource
    private IContentClassifyContentService contentClassifyContentService;
    @Resource
    private IPlaceholderService placeholderService;// 广告占位
    @Resource
    private IVideoMaterialService videoMaterialService;//点播视频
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
    private IBallotItemService ballotItemService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IPowerOrderService powerOrderService;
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
    private IHuaWeiTokenService huaWeiTokenService;
    @Resource
    private ISelfContentService selfContentService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;// 自媒体频道
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;// 自媒体频道订阅
    @Resource
    private IStatisticsPlayCountService statisticsPlayCountService;
    @Resource
    private IMmsProgramService mmsProgramService;
    @Resource
    private IImageTextPictureService imageTextPictureService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    @Resource
    private IMemberCollectService memberCollectService;
    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;
    @Resource
    private FrequencyService frequencyService;
    @Resource
    private IAppButtonService appButtonService;
    @Resource
    private RedisService redisService;
    @Resource
    private IChannelRollService channelRollService;
    @Resource
    private IChannelRollContentService channelRollContentService;
    @Resource
    private ISensitiveWordsService sensitiveWordsService;// 敏感词
    @Resource
    private SensitiveWordStrategyService sensitiveWordStrategyService;// 敏感词
    @Resource
    private ISensitiveWordStrategyService iSensitiveWordStrategyService;// 敏感词处理策略
    @Resource
    private IMemberTopCountContnentService iMemberTopCountContnentService;
    @Resource
    private IHbrbContentService hbrbContentService;
    
    
    Integer readingVolume = 2000;
    
    /**
     * 通过频道id获取新内容
     * 
     * @param channelId
     * @param request
     * @return
     */
    @ApiOperation(value = "通过频道id获取新内容", notes = "通过频道id获取新内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "channelId", value = "频道id"),
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/getNewContentsByChannelId", method = RequestMethod.POST)
    public @ResponseBody String getNewContentsByChannelId(Integer channelId, HttpServletRequest request, String callback) {
        JSONObject dataJson = new JSONObject();
        try {
           // 读取配置文件
            URL url = ContentAction.class.getResource("/channelJingWeiDuConfig.json");
            // Reading through url.getFile() requires the resource to be a plain file on disk.
            // Lines are joined without separators, so the JSON must not rely on line breaks inside
            // string values.
            BufferedReader br = new BufferedReader(new FileReader(url.getFile()));
            String s = null;
            String arr = "";
            while ((s = br.readLine()) != null) {
                arr = arr + s;
            }
            br.close();
            System.out.println(arr);
            JSONObject jsonObject = JSONObject.parseObject(arr);
            Integer days  = jsonObject.getInteger("days");
            //计算几天前的日期  
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());  
            Calendar oldTime = Calendar.getInstance();  
            // The lenient Calendar normalises a negative day into the previous month. For example,
            // day-of-month 3 with days = 7 sets -4, which lands four days before the 1st. oldTime
            // keeps the current time of day, so the window starts at this clock time, not at
            // midnight. If "days" is missing from the config, unboxing null throws and the reply
            // is code 0.
            oldTime.set(Calendar.DATE, now.get(Calendar.DATE)-days);  
            java.util.Date startDate = oldTime.getTime();  
            // Both endpoints pass this same flag and start date, so the counts in
            // getChannelLongitudeAndLatitude describe the same set this list returns. Change them
            // together.
            Integer appPublishFlag = 2;
            
            List<Content> contents = contentService.findNewContentsByChannelIdAndDays(channelId, appPublishFlag, startDate);
            
            Integer picId = 0;
            String source = "";
            String publishTime = "";
            String duration = "";
            Integer reporterFreId = 0;
            JSONArray resultArray = new JSONArray();
            for(Content content : contents){
                JSONObject contentJson = new JSONObject();
                // 每条内容重新取值，避免沿用上一条的数据
                picId = 0;
                source = "";
                duration = "";
                reporterFreId = 0;
                
                Integer contentId = content.getContentId();
                
                publishTime = DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd");
                
                // Each branch fetches the typed record by getContentId(). A missing record throws
                // inside the loop, which discards every item already built and answers code 0.
                // Types outside 1–12 keep picId 0 and empty source, duration and reporter.
                if(content.getContentType() == 1){  // 活动
                    Activity activity = this.activityService.findById(contentId);
                    picId = activity.getListResourceId();
                    
                }else if (content.getContentType() == 2  ) {// 抽奖
                    DrawRaffle drawRaffle = this.drawRaffleService.getById(contentId);
                    picId = drawRaffle.getSmallResourceId();
                    
                } else if (content.getContentType() == 3) {// 投票
                    Ballot voteTopic = this.ballotService.findById(contentId);
                    picId = voteTopic.getSmallPictureid();
                    
                } else if (content.getContentType() == 4) {// 直播
                    LiveRoom liveRoom = this.liveRoomService.findLiveRoom(contentId);
                    picId = liveRoom.getListPictureId();
                    
                } else if (content.getContentType() == 5) {// 图文
                    ImageText imageText = this.imageTextService.findById(contentId);
                    picId = imageText.getSmallPictureid();
                    source = imageText.getSource();
                    reporterFreId = imageText.getReporterFreId();
                    
                } else if (content.getContentType() == 6) {// 图集
                    Atlas atlas = this.atlasService.getById(contentId);
                    picId = atlas.getSmallResourceId();
                    source = atlas.getSource();
                    reporterFreId = atlas.getReporterFreId();
                    
                } else if (content.getContentType() == 7) {// 专题
                    Special special = this.specialService.getById(contentId);
                    picId = special.getSmallResouceId();

                } else if (content.getContentType() == 8) {// 广告
                    PlaceholderAd placeholderAd = this.placeholderService.findPlaceholderAdByid(contentId);
                    picId = placeholderAd.getResourceId();

                } else if (content.getContentType() == 9) {// 点播
                    VideoMaterial material = videoMaterialService.findById(contentId);
                    // Only video-on-demand items use formatContentDate. Every other type keeps the
                    // dateToStr value set above.
                    publishTime = DateUtil.formatContentDate(content.getAppPublishTime(), "yyyy-MM-dd");
                    picId = material.getSmallPictureid();
                    reporterFreId = material.getReporterFreId();

                    // bigUrl is computed before the episodes are read because it is the fallback
                    // cover when no stream cover is found.
                    String bigUrl = this.pictureService.getPicUrlById(material.getFocusPictureid());
                    contentJson.put("bigUrl", bigUrl);
                    
                    Set<MaterialEpisode> episodes = material.getEpisodes();
                    String playUrl = "";
                    Integer videoWidth = 0;
                    Integer videoHeight = 0;
                    String countParams = "";
                    String coverUrl = "";
                    // Only the first episode and its first bit stream are used. Which one counts
                    // as first follows the iteration order of the returned Set. With no episodes,
                    // playInfo still goes out with an empty URL, zero size and the bigUrl cover.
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
                                    // Whole minutes and leftover seconds, without zero padding.
                                    // For example, 125 seconds gives 2'5'', and 65 gives 1'5''.
                                    Integer fen = durationInt / 60;
                                    Integer miao = durationInt % 60;
                                    duration = fen + "'" + miao + "''" ;
                                    
                                    playUrl = this.streamService.getTranscodeVideoUrl(stream);
                                    // A missing width or height is sent as 0 so the client always
                                    // gets a number.
                                    videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
                                    videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;
                                    coverUrl = this.streamService.getSampleInfo(stream);
                                    countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
                                }
                            }
                        }
                    }
                    // Only an empty string triggers the fallback. A null from getSampleInfo is
                    // passed through as is.
                    if("".equals(coverUrl)){ 
                        coverUrl = bigUrl;
                    }
                    
                    JSONObject playInfo = new JSONObject();
                    playInfo.put("playUrl", playUrl);
                    playInfo.put("videoWidth", videoWidth);
                    playInfo.put("videoHeight", videoHeight);
                    playInfo.put("coverUrl", coverUrl);
                    playInfo.put("countParams", countParams);
                    
                    contentJson.put("playInfo", playInfo);
                    
                } else if(content.getContentType() == 10){  // 问卷
                    Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentId);
                    picId = questionnaire.getSmallPictureId();
                    
                } else if (content.getContentType() == 11){
                    // Type 11 reads the same VideoMaterial as type 9 but sends no playInfo, bigUrl
                    // or duration. It also keeps the dateToStr publish time.
                    VideoMaterial material = videoMaterialService.findById(contentId);
                    picId = material.getSmallPictureid();
                    reporterFreId = material.getReporterFreId();
                } else if(content.getContentType() == 12){  // 外链
                    OuterLink outerLink = outerLinkService.findById(contentId);
                    picId = outerLink.getSmallPictureid();
                }
                
                // The client-facing contentId is the Content row's own id, not getContentId(),
                // which is the key of the typed record used for the lookups above.
                contentJson.put("contentId", content.getId());
                contentJson.put("title", content.getTitle());
                contentJson.put("publishTime", publishTime);
                contentJson.put("source", source);
                // This is called even when picId is still 0, that is, for unmatched types or
                // records without a list picture.
                contentJson.put("url", pictureService.getPicUrlById(picId));
                contentJson.put("contentType", content.getContentType());
                contentJson.put("duration", duration);
                
                JSONObject reporterFreJSON = new JSONObject();
                // Only types 5, 6, 9 and 11 set a reporter channel. A null or non-positive id
                // still sends reporterFreJSON, as an empty object, so the key is always present.
                if(null != reporterFreId && reporterFreId >0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel != null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl = "";
                        // An icon id of 0 is treated like no icon and yields an empty path.
                        // lconImageId is still sent as stored, which may be null or 0.
                        if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
                            Picture p = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(p != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(p);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
                        // This is always sent empty so the key exists for clients.
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                contentJson.put("reporterFreJSON", reporterFreJSON);

                
                
                resultArray.add(contentJson);
            }
            
            dataJson.put("list", resultArray);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
        }

        // Reply codes used here: 1 for success, 0 for any exception, and 2 in getColumnByColumnId
        // when flow is exhausted.
        return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
    
    /**
     * Returns each channel entry from the config file unchanged, plus a "count" of content
     * published under it in the last "days" days.
     */
    @ApiOperation(value = "从配置文件中读取配置的栏目信息和经纬度以及栏目下最新发布的内容条数", 
            notes = "从配置文件中读取配置的栏目信息和经纬度以及栏目下最新发布的内容条数")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/getChannelLongitudeAndLatitude", method = RequestMethod.POST)
    public @ResponseBody String getChannelLongitudeAndLatitude(HttpServletRequest request, String callback) {
        JSONObject dataJson = new JSONObject();
        try {
            JSONArray resultArray = new JSONArray();
            // 读取配置文件
            URL url = ContentClientAction.class.getResource("/channelJingWeiDuConfig.json");
            BufferedReader br = new BufferedReader(new FileReader(url.getFile()));
            String s = null;
            String arr = "";
            while ((s = br.readLine()) != null) {
                arr = arr + s;
            }
            br.close();
            JSONObject jsonObject = JSONObject.parseObject(arr);
            
            Integer days  = jsonObject.getInteger("days");
            //计算几天前的日期  
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());  
            Calendar oldTime = Calendar.getInstance();  
            oldTime.set(Calendar.DATE, now.get(Calendar.DATE)-days);  
            java.util.Date startDate = oldTime.getTime();  
            Integer appPublishFlag = 2;
            
            // If "channels" is missing, the call throws and the reply is code 0. Each entry is the
            // freshly parsed config object, so adding "count" to it changes nothing shared between
            // requests. Other fields in an entry, such as the coordinates, pass through untouched.
            JSONArray jsonArray = jsonObject.getJSONArray("channels");
            for(int i=0; i < jsonArray.size(); i++){
                JSONObject channelJson = jsonArray.getJSONObject(i);
                Integer channelId = channelJson.getInteger("channelId");
                // This uses the same flag and start date as getNewContentsByChannelId, so the
                // count matches the length of that list for the same channel.
                Integer count = contentService.totalCountByChannelId(channelId, appPublishFlag, startDate);
                channelJson.put("count", count);
                resultArray.add(channelJson);
            }
            
            dataJson.put("list", resultArray);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
        }
        return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
    
    /**
     * 根据栏目id获得栏目详情
     * @param columnId:栏目id
     * @param request
     * @param callback
     * @return
     */
    @ApiOperation(value = "根据栏目id获得栏目详情", notes = "根据栏目id获得栏目详情")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "columnId", value = "栏目id"),
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/getColumnByColumnId",method = RequestMethod.POST)
    public @ResponseBody String getColumnByColumnId(Integer columnId,HttpServletRequest request, String callback) {
        // Returns the channel's title, list picture and intro, plus its roll-news configuration
        // and items when the roll is set to show.
        JSONObject dataJson = new JSONObject();
        try {
            Channel channel = channelService.findChannelById(columnId);
            // The flow check runs before any data is added. When it reports exhaustion, the reply
            // is code 2 with null data, not an empty object. An unknown columnId makes channel
            // null, and the reply is code 0.
            boolean flag = powerOrderService.judgeFlowOver(channel.getCode());
            if (flag) {
                return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
            }
            
            dataJson.put("columnId", columnId);
            dataJson.put("columnTitle", channel.getName());
            dataJson.put("columnListPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));
            dataJson.put("intro", channel.getIntro());
            // 添加读取栏目滚动新闻数据
         ChannelRoll channelRoll = channelRollService.findChannelRollByChannelId(channel.getId());//读取滚动新闻配置
         // A channel with no roll configuration throws here. The reply is then code 0 but still
         // carries the column fields put above. A getIfShow() value other than 1 leaves out both
         // roll keys.
         if(channelRoll.getIfShow() == 1){//展示
         JSONObject jsonObject = channelRollService.getChannelRollJson(channelRoll);
         dataJson.put("channelRollInfo", jsonObject);//读取滚动新闻配置
         List<ChannelRollContent> channelRollContentLst = channelRollContentService.findListByChannelId(channel.getId(),1,0,20);
         // When the channel has no roll items, channelRollContentLst is sent as an empty array
         // rather than being left out.
         List<JSONObject> resultLst = new ArrayList<JSONObject>();
         if(channelRollContentLst.size() > 0){
         for(ChannelRollContent channelRollContent : channelRollContentLst){
         JSONObject contentJson = channelRollContentService.getChannelRollContentJSON(channelRollContent);
         resultLst.add(contentJson);
         }
         }
        dataJson.put("channelRollContentLst", resultLst);//读取滚动新闻内容数据
         }
         
        } catch (Exception e) {
            // dataJson is returned as built so far, so a failure after the basic fields were
            // filled still sends them with code 0.
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
        }

        return CORSUtil.getResult(1, "获取成功。", dataJson, callback);

    }
}
