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
import java.io.InputStreamReader;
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
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.member.Member;
import java.text.SimpleDateFormat;
import java.util.Map;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.MemberTopCountContnent;
import com.ralralia.amc.service.mq.producer.queue.StatisticsTopCountThread;
import java.util.HashMap;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.RequestParam;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.model.content.HuaWeiToken;
import com.ralralia.amc.model.member.MemberScoreRule;
import java.util.Objects;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.member.MemberCollect;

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
            // The resource is read as a stream, so it may also lie inside a jar.
            // Lines are joined without separators, so the JSON must not rely on line breaks inside
            // string values.
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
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
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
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
         // A channel with no roll configuration, or a getIfShow() value other than 1, leaves out both
         // roll keys.
         if(channelRoll != null && channelRoll.getIfShow() == 1){//展示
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
//阅读量定义
	
	/**
	 * 根据栏目ID获取栏目下的内容列表数据
	 * 
	 * */
	@ApiOperation(value="根据栏目ID获取栏目下的内容列表数据",notes="根据栏目ID获取栏目下的内容列表数据")
	@ApiImplicitParams({@ApiImplicitParam(name="column",value="栏目ID"),@ApiImplicitParam(name="pageNo",value="第几页"),@ApiImplicitParam(name="pageSize",value="每页内容的数量"),@ApiImplicitParam(name="publishFlag",value="（0-wap；1-app）//发布状态"),@ApiImplicitParam(name="focusNo",value="主题"),@ApiImplicitParam(name="site",value="是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),@ApiImplicitParam(name="request",value="request请求"),@ApiImplicitParam(name="callback",value="回滚")})
	@RequestMapping(value="/getColumnHomePageData",method=RequestMethod.POST)
	public @ResponseBody String getColumnHomePageData(Integer column,Integer pageNo,Integer pageSize,Integer publishFlag,Integer focusNo,String site,HttpServletRequest request,String callback){
		// Runs before the try block, so it happens for every request, including ones for unknown
		// channels and ones that later fail.
		frequencyService.setLoginIp(request);
		JSONObject dataJson=new JSONObject();
		try {
			// A null column fails at this comparison inside the try block and gets the generic
			// failure result. The forced page size also applies to the roll-message page below.
			if(column==1091){//该栏目固定每页20条
				pageSize=20;
			}
			Channel channel=channelService.findChannelById(column);//获取频道
			
			if(channel==null){
				return CORSUtil.getResult(0, "该栏目不存在", null, callback);
			}
			// Checked before any content is built. Status 2 lets the client tell an exhausted flow
			// quota apart from a missing channel (0).
			boolean flag=powerOrderService.judgeFlowOver(channel.getCode());
			if(flag){
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}
			// Defaults to "app" when site is null or empty. It selects which template variant both
			// template lookups return.
			String siteFlag="app";
			if(site!=null&&!"".equals(site)){
				siteFlag=site;
			}
			//获取页面样式
			String templateStyle=pageTemplateService.getPageTemplateForClient(channel.getCode(), "newsListPage",siteFlag,channel.getId());
			dataJson.put("templateStyle", templateStyle);
			// Per-item style lookups use the keys gallery, video, audio and special from this
			// template. Each has a fixed default when the key is absent.
			JSONObject styleJson = JSONObject.parseObject(templateStyle);
			//获取直播列表样式
			String liveListStyle=pageTemplateService.getPageTemplateForClient(channel.getCode(), "liveListPage",siteFlag,null);
			dataJson.put("liveListStyle", liveListStyle);
			
			Member enterpriseUser =memberService.findByCode(channel.getCode());
			String shareURL =enterpriseUser.getShareURL();//获取机构分享链接
			
			
			// The member's own share URL wins. The system SHARE_URL config is used only when it is
			// blank.
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");//系统配置默认分享地址
			}
			// Only the channel-level link gets this query. Per-item links and
			// getContentJsonByContent receive the bare shareURL and append their own query.
			dataJson.put("shareURL", shareURL+"?contentType=zheng_qi&columnId="+column); //分享链接
			
			//滚动消息
			ChannelRoll channelRoll = channelRollService.findChannelRollByChannelId(channel.getId());
			// Roll messages are added only when ifShow is 1. They are paged with the same pageNo
			// and pageSize as the main list. An empty page still yields an empty
			// channelRollContentLst array.
			if(channelRoll != null && channelRoll.getIfShow() == 1){
				JSONObject jsonObject = channelRollService.getChannelRollJson(channelRoll);
				dataJson.put("channelRollInfo", jsonObject);
				
				List<ChannelRollContent> channelRollContentLst = channelRollContentService.findListByChannelId(channel.getId(), 1, pageNo, pageSize);
				List<JSONObject> resultLst = new ArrayList<JSONObject>();
				if(channelRollContentLst.size()>0){
					for(ChannelRollContent channelRollContent : channelRollContentLst){
						JSONObject contentJson = channelRollContentService.getChannelRollContentJSON(channelRollContent);
						resultLst.add(contentJson);
					}
				}
				dataJson.put("channelRollContentLst", resultLst);
			}
			
			// The list and total services take a list of channel ids. This endpoint always passes
			// the single requested column.
			List<Integer> channelIds=new ArrayList<Integer>();
			channelIds.add(column);
			// Collects the picture ids of every item in this response, each followed by a comma,
			// for the picture flow report. The branches strip the last comma before reporting, so
			// ids 5 and 9 are sent as "5,9".
			String picIds="";//所有图片的id
            // A channel whose content type is not 0, 6, 9, 11 or 15 gets only the template, share
            // and roll fields. It has no contentList, and an empty picture id string is reported.
            if(channel.getContentType()==0){//返回图文数据
            	// A pageNo of 0 adds a focusList on top of the regular list for the same page.
            	// focusNo is passed where the regular call passes pageSize, so it caps how many
            	// focus items come back. The sixth argument is 1 here and 0 in the regular call.
            	if(pageNo==0){//获取推荐列表
            		List<Content> recommendContents = contentService.listContentsByChannelId(channelIds, 0, focusNo, publishFlag, channel.getCode(),1,3);
            		JSONArray recommentsJson = new JSONArray();
            		for(Content recommentContent : recommendContents){
            			JSONObject recommentJson = new JSONObject();
            			recommentJson.put("contentType", recommentContent.getContentType());
            			recommentJson.put("id", recommentContent.getContentId());
            			recommentJson.put("contentId", recommentContent.getId());
            			recommentJson.put("title", recommentContent.getTitle());
            			recommentJson.put("subtitle", recommentContent.getSubtitle());
            			// One lookup supplies both the image URL shown for the focus item and the
            			// id counted in the picture flow report.
            			Map<String,String> map=getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(),0);
            			recommentJson.put("imgUrl",map.get("picUrl"));
            			// Type 7 is a special. A missing specialType is reported as 1, the same
            			// default the special branch uses.
            			if(recommentContent.getContentType() == 7){//专题类型区分
            				Special special=specialService.getById(recommentContent.getContentId());
        					recommentJson.put("specialType",special!=null&&special.getSpecialType()!=null?special.getSpecialType():1);//专题类型
            			}
            			picIds+=map.get("picId")+",";

                        // For type-4 live rooms, status carries the room's live state. A missing
                        // room is reported with status 3 and an empty startTime.
                        if(recommentContent.getContentType()==4){
	                        LiveRoom liveRoom=liveRoomService.findLiveRoom(recommentContent.getContentId());
	                        if(liveRoom!=null){
	                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                            recommentJson.put("status",liveRoom.getLiveState());
	                            Date startTime=liveRoom.getStartTime();
                                String startDate="";
	                            if(startTime !=null){
	                                 String da=sdf.format(startTime);
	                                 // Reformats yyyy-MM-dd HH:mm:ss into yyyy年MM月dd日 HH:mm,
	                                 // dropping the seconds. A null start time leaves the field
	                                 // empty.
	                                 startDate=da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日 "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
	                            }
	                            recommentJson.put("startTime",startDate);
	                         }else{
	                             recommentJson.put("startTime","");
		                         recommentJson.put("status",3);
	                         }
                        }
	                        
            			recommentsJson.add(recommentJson);
                    }
            		dataJson.put("focusList", recommentsJson);
                }
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),0,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
                        JSONObject contentJson = getContentJsonByContent(content,publishFlag,styleJson,shareURL);
                        if(contentJson != null){
                        	picIds += contentJson.getString("contentPicIds");
                        	contentsJson.add(contentJson);
                        }
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
            	dataJson.put("contentList", contentsJson);
            	// count is the number of rows fetched, not the number of entries in contentList.
            	// Rows that getContentJsonByContent turns into null are dropped from the list but
            	// still counted. The other branches do the same with rows they skip.
            	dataJson.put("count", contents.size());
            	dataJson.put("style",1);
            	// Uses the same sixth argument (0) as the regular list call, so total counts the
            	// same set of rows that is paged.
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),0);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==6){//返回组图数据
            	// null in the sixth slot does not filter by that flag. Rows of other content types
            	// can come back and are skipped by the type check below.
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
            		if(content.getContentType()==6){
                        Atlas atlas=atlasService.getById(content.getContentId());
                        if(atlas!=null){
                                JSONObject atlasJson=new JSONObject();
                                atlasJson.put("contentType", 6);
                                atlasJson.put("id", content.getContentId());
                                atlasJson.put("contentId", content.getId());
                                atlasJson.put("title", atlas.getTitle());
                                atlasJson.put("subtitle", atlas.getSubtitle());
                                
                                // Sent as the two-character string "[]" rather than as a JSON
                                // array, in every non-article branch.
                                atlasJson.put("imageTextPictureList", "[]");
                                String imgUrl="";
                                // A null or 0 focus resource means no cover image, and imgUrl
                                // stays an empty string.
                                if(!(atlas.getFocusResourceId()==null||atlas.getFocusResourceId()==0)){
                                    imgUrl=pictureService.getPicUrlById(atlas.getFocusResourceId());
                                }
                                atlasJson.put("imgUrl",imgUrl);
                                picIds+=atlas.getFocusResourceId()+",";
                                
                                JSONArray imgsJson=new JSONArray();
                                List<AtlasPicture> atlasPictures=atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                                // At most 3 pictures are listed, while imgCount reports them all.
                                // An atlas with 7 pictures gives 3 imgList entries and an imgCount
                                // of 7. Only the listed pictures go into the flow report.
                                for (int i = 0; i < (atlasPictures.size()>3?3:atlasPictures.size()); i++) {
                                        JSONObject imgJson=new JSONObject();
                                        imgJson.put("url",pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
                                        imgJson.put("bigUrl","");
                                        picIds+=atlasPictures.get(i).getPicture().getId()+",";
                                        imgsJson.add(imgJson);
                                }
                                atlasJson.put("imgList", imgsJson);
                                atlasJson.put("imgCount",atlasPictures.size());
                                
                                
                                // 0 selects the wap publish time and 1 the app publish time. Any
                                // other publishFlag leaves publishTime out of the item.
                                if(publishFlag==0){
                                        atlasJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }else if(publishFlag==1){
                                        atlasJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),6);
                                //阅读量
                                int readNum =(atlas.getPlayCount()==null?0:atlas.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                atlasJson.put("playCount",readNum);

                                // Fetched without a fallback. isShowPlayCount is true only when
                                // the padded count reaches this threshold, so 2035 against 3000
                                // gives false.
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        atlasJson.put("isShowPlayCount", true);
                                }else{
                                        atlasJson.put("isShowPlayCount", false);
                                }
                                atlasJson.put("commentCount", commentCount);
                                if(styleJson.containsKey("gallery")){
                                	atlasJson.put("style", styleJson.getString("gallery"));//栏目组图内容模板样式
                                }else{
                                	atlasJson.put("style", "1_6_1");//栏目组图内容模板样式1_6_1
                                }
                                
                                // The key is spelled shareUlr in every branch, and cId is always
                                // 0. Renaming the key changes the response field.
                                atlasJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                                
                                //顶操作
                                atlasJson.put("topCount",atlas.getTopCount()==null?0:atlas.getTopCount());
                                
                                //记者团相关
                                Integer reporterFreId=atlas.getReporterFreId();
                                JSONObject reporterFreJSON =new JSONObject();
                                // reporterFreJSON is always present. It stays an empty object when
                                // there is no positive reporter id or no matching channel. The
                                // icon URL is resolved only for a non-zero id whose picture
                                // exists.
                                if(null != reporterFreId && reporterFreId>0){
                                	 SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                                	 if(reportorFreChannel!=null){
                                		 reporterFreJSON.put("id",reportorFreChannel.getId());
                                		 reporterFreJSON.put("name",reportorFreChannel.getName());
                                		 String lconResourceUrl=""; //大图url
         								if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
         										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
         										if(picture!=null){
         											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
         										}
         								}
         								reporterFreJSON.put("lconImagePath",lconResourceUrl);
         								reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
         								reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
         								reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
         								reporterFreJSON.put("reportShareUrl", "");
                                	 }
                                }
                                atlasJson.put("reporterFreJSON", reporterFreJSON);
                                
                                
                                contentsJson.add(atlasJson);	
                        }	
            		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
                dataJson.put("contentList", contentsJson);
                dataJson.put("count", contents.size());
                dataJson.put("style",3);
                Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==9){//返回视频数据
                List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
                JSONArray contentsJson=new JSONArray();
                for(Content content:contents){
                        // An essence channel (categoryType 2) admits only video (9) when
                        // essenceCategoryType is 1, or only audio (11) when it is 2. Any other
                        // channel admits only video. Rows that are not admitted are skipped but
                        // still counted.
                        Boolean falg =false;
                        //精华频道
                        if(channel.getCategoryType().intValue()==2){
                                if ((channel.getEssenceCategoryType().intValue()==1 && content.getContentType().intValue()==9)
                                                || (channel.getEssenceCategoryType().intValue()==2 && content.getContentType().intValue()==11)) {
                                    falg=true;
                                }
                        }else{
                                if(content.getContentType()==9){
                                        falg=true;
                                }
                        }
                        if (falg) {
                                VideoMaterial material=videoMaterialService.findById(content.getContentId());
                                if(material!=null){
                                        JSONObject materialJson=new JSONObject();
                                        // Always written as 9, including type-11 rows that an
                                        // essence channel admits here.
                                        materialJson.put("contentType", 9);
                                        materialJson.put("id", content.getContentId());
                                        materialJson.put("contentId", content.getId());
                                        materialJson.put("title",material.getTitle());
                                        // Both subTitle and subtitle carry the same value. The
                                        // audio branch sends only subTitle and articles send
                                        // subtitle, so dropping either key changes what some
                                        // clients receive.
                                        materialJson.put("subTitle",material.getSubtitle());
                                        materialJson.put("subtitle",material.getSubtitle());

                                        // The focus picture doubles as the cover when the stream
                                        // gives no sample image.
                                        String bigUrl=pictureService.getPicUrlById(material.getFocusPictureid());//大图路径
                                        materialJson.put("bigUrl",bigUrl);

                                        // Only the first episode and its first bit stream are
                                        // read. Set does not fix which element comes first, so
                                        // with several episodes or streams the chosen one is not
                                        // stable.
                                        Set<MaterialEpisode> episodes=material.getEpisodes();
                                        String duration="";
                                        String playUrl = "";
                                        Integer videoWidth = 0;
                                        Integer videoHeight = 0;
                                        String countParams = "";
                                        String coverUrl="";//封面=截取图 
                                        if(episodes!=null){
                                                Iterator<MaterialEpisode> iterator=episodes.iterator();
                                                if(iterator.hasNext()){
                                                    MaterialEpisode materialEpisode=iterator.next();
                                                    if(materialEpisode!=null){
                                                        Set<BitStream> bitStreams=materialEpisode.getBitStreams();
                                                        Iterator<BitStream> iteratorBitStreams=bitStreams.iterator();
                                                        if(iteratorBitStreams.hasNext()){
                                                        		BitStream bitStream = iteratorBitStreams.next(); 
                                                        		//处理播放时长
	                                                                Stream stream = bitStream.getStream();
	                                                            	Integer durationInt=stream.getResourceLength();
	                                                                // Seconds are split into minutes and seconds with no
	                                                                // zero padding. For example, 125 seconds becomes
	                                                                // 2'5'' and 60 becomes 1'0''.
	                                                                Integer fen=durationInt/60;
	                                                                Integer miao=durationInt%60;
	                                                                duration= fen+"'"+miao+"''";
	                                                             //视频播放地址
	                                                                playUrl =streamService.getTranscodeVideoUrl(stream);
	                                                                videoWidth = (stream.getVideoWidth()!=null?stream.getVideoWidth():0);
	                                                                videoHeight = (stream.getVideoHeight()!=null?stream.getVideoHeight():0);
	                                                                coverUrl =streamService.getSampleInfo(stream);
	                                                                countParams =(bitStream.getCountParams()!=null?bitStream.getCountParams():"");
                                                        }
                                                    }
                                                }
                                        }
                                      // Only an empty string triggers the fallback to the focus
                                      // picture.
                                      if("".equals(coverUrl)){
                                    	  coverUrl = bigUrl;
                                      }
                                      // Play details stay at their defaults (empty strings and 0
                                      // sizes) when the material has no episode or bit stream.
                                      JSONObject playInfo = new JSONObject();
                                      playInfo.put("playUrl", playUrl);
                                      playInfo.put("videoWidth",videoWidth);
                                      playInfo.put("videoHeight", videoHeight);
                                      playInfo.put("coverUrl", coverUrl);
                                      playInfo.put("countParams", countParams);
                                      materialJson.put("playInfo", playInfo);
                                        materialJson.put("duration",duration); 
                                        materialJson.put("imageTextPictureList", "[]");
                                        
                                        //小图
                                        materialJson.put("imgUrl",pictureService.getPicUrlById(material.getSmallPictureid())); 
                                        if(publishFlag==0){//wap发布时间
                                                materialJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        }else if(publishFlag==1){//app发布时间
                                                materialJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        }
                                        //阅读量
                                        int readNum =(material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                        materialJson.put("playCount",readNum);
                                        int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                        if(readNum>=baseShowReadNum){
                                                materialJson.put("isShowPlayCount", true);
                                        }else{
                                                materialJson.put("isShowPlayCount", false);
                                        }
                                        materialJson.put("topCount",material.getTopCount());
                                        // Sent in addition to publishTime and always uses the app
                                        // publish time, whatever publishFlag is.
                                        materialJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                        materialJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                        picIds+=material.getSmallPictureid()+",";
                                        
                                        Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),9);
                                        materialJson.put("commentCount", commentCount);
										if(styleJson.containsKey("video")){
											materialJson.put("style", styleJson.getString("video"));//栏目视频内容模板样式
										}else{
											materialJson.put("style", "1_9_1");
										}
										
										Integer reporterFreId=material.getReporterFreId();
										JSONObject reporterFreJSON =new JSONObject();
										if(null != reporterFreId && reporterFreId>0){
											SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
											if(reportorFreChannel!=null){
												reporterFreJSON.put("id",reportorFreChannel.getId());
												reporterFreJSON.put("name",reportorFreChannel.getName());
												String lconResourceUrl=""; //大图url
												if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
												Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
												if(picture!=null){
													lconResourceUrl = pictureService.getPicUrlByPicture(picture);
												}
												}
												reporterFreJSON.put("lconImagePath",lconResourceUrl);
												reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
												reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
												reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
												reporterFreJSON.put("reportShareUrl", "");
											}
										}
										materialJson.put("reporterFreJSON", reporterFreJSON);
                                        
                                        contentsJson.add(materialJson);	
                                }	
                        }	
                }
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
            	dataJson.put("contentList", contentsJson);
            	dataJson.put("count", contents.size());
            	dataJson.put("style",2);
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==11){//返回音频数据
                List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
                JSONArray contentsJson=new JSONArray();
                for(Content content:contents){
            		if(content.getContentType()==11){
                        VideoMaterial material=videoMaterialService.findById(content.getContentId());
                        if(material!=null){
                                JSONObject materialJson=new JSONObject();
                                materialJson.put("contentType", 11);
                                materialJson.put("id", content.getContentId());
                                materialJson.put("contentId", content.getId());
                                materialJson.put("title",material.getTitle());
                                materialJson.put("subTitle",material.getSubtitle());
                                materialJson.put("imageTextPictureList", "[]");
                                
                                Set<MaterialEpisode> episodes=material.getEpisodes();
                                String duration="";
                                if(episodes!=null){
                                        Iterator<MaterialEpisode> iterator=episodes.iterator();
                                        if(iterator.hasNext()){
                                            MaterialEpisode materialEpisode=iterator.next();
                                            if(materialEpisode!=null){
                                                Set<BitStream> bitStreams=materialEpisode.getBitStreams();
                                                Iterator<BitStream> iteratorBitStreams=bitStreams.iterator();
                                                if(iteratorBitStreams.hasNext()){
                                                    Integer durationInt=iteratorBitStreams.next().getStream().getResourceLength();
                                                    Integer fen=durationInt/60;
                                                    Integer miao=durationInt%60;
                                                    duration= fen+"'"+miao+"''";
                                                }
                                            }
                                        }
                                }
                                materialJson.put("duration",duration); 
                                
                                //小图
                                materialJson.put("imgUrl",pictureService.getPicUrlById(material.getSmallPictureid())); 
                                if(publishFlag==0){//wap发布时间
                                        materialJson.put("publishTime",DateUtil.dateToStr(content.getWapPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }else if(publishFlag==1){//app发布时间
                                        materialJson.put("publishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                }
                                //阅读量
                                int readNum = (material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                materialJson.put("playCount",readNum);
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        materialJson.put("isShowPlayCount", true);
                                }else{
                                        materialJson.put("isShowPlayCount", false);
                                }
                                materialJson.put("topCount",material.getTopCount());
                                materialJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                materialJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                picIds+=material.getSmallPictureid()+",";
                        
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),11);
                                materialJson.put("commentCount", commentCount);
                                if(styleJson.containsKey("audio")){
                                	materialJson.put("style", styleJson.getString("audio"));//栏目音频内容模板样式
                                }else{
                                	materialJson.put("style", "1_11_1");
                                }
                                
                                Integer reporterFreId=material.getReporterFreId();
                                JSONObject reporterFreJSON =new JSONObject();
                                if(null != reporterFreId && reporterFreId>0){
                                	 SelfMediaFreChannel reportorFreChannel =selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                                	 if(reportorFreChannel!=null){
                                		 reporterFreJSON.put("id",reportorFreChannel.getId());
                                		 reporterFreJSON.put("name",reportorFreChannel.getName());
                                		 String lconResourceUrl=""; //大图url
         								if (reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0) {
         										Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
         										if(picture!=null){
         											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
         										}
         								}
         								reporterFreJSON.put("lconImagePath",lconResourceUrl);
         								reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());//大图id
         								reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//记者简介
         								reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
         								reporterFreJSON.put("reportShareUrl", "");
                                	 }
                                }
                                materialJson.put("reporterFreJSON", reporterFreJSON);
                                
                                contentsJson.add(materialJson);	
                        }	
        		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}
                dataJson.put("contentList", contentsJson);
                dataJson.put("count", contents.size());
                dataJson.put("style",4);
                Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            }else if(channel.getContentType()==15){//返回专题
            	List<Content> contents=contentService.listContentsByChannelId(channelIds, pageNo, pageSize, publishFlag,channel.getCode(),null,3);
            	JSONArray contentsJson=new JSONArray();
            	for(Content content:contents){
            		
            		if(content.getContentType()==7){
                        Special special=specialService.getById(content.getContentId());
                        if(special!=null){
                                JSONObject specialContentJson=new JSONObject();
                                specialContentJson.put("contentType", 7);
                                specialContentJson.put("id", content.getContentId());
                                specialContentJson.put("contentId", content.getId());
                                specialContentJson.put("title", special.getSpecialTitle());
                                specialContentJson.put("imageTextPictureList", "[]");
                                
                                
                                // Specials format their publish time with getListPublishTime
                                // rather than the fixed yyyy-MM-dd HH:mm:ss pattern used in the
                                // other branches.
                                if(publishFlag==0){
                                        specialContentJson.put("publishTime",DateUtil.getListPublishTime(content.getWapPublishTime()));
                                }else if(publishFlag==1){
                                        specialContentJson.put("publishTime",DateUtil.getListPublishTime(content.getAppPublishTime()));
                                }
                                //阅读量
                                int readNum = (special.getPlayCount()==null?0:special.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);
                                specialContentJson.put("playCount",readNum);
                                int baseShowReadNum =systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                                if(readNum>=baseShowReadNum){
                                        specialContentJson.put("isShowPlayCount", true);
                                }else{
                                        specialContentJson.put("isShowPlayCount", false);
                                }
                                specialContentJson.put("topCount",special.getTopCount());
                                specialContentJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                                specialContentJson.put("shareUlr", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                                picIds+=special.getSmallResouceId()+",";
                        
                                Integer commentCount=commentService.countByContentIdAndContentType(content.getContentId(),7);
                                specialContentJson.put("commentCount", commentCount);
                                
                                //小图
                                String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
                                //大图
                                String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());

                                specialContentJson.put("imgUrl",smallPicUrl);
                                specialContentJson.put("bigUrl",bigPicUrl);
                                //长图
                                String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
                                specialContentJson.put("longPicUrl",longPicUrl);
                                
                                // A missing styleType defaults to 3, which is rendered with the
                                // big picture.
                                Integer styleType = content.getStyleType()!=null?content.getStyleType():3;// 默认是图片形式
                                JSONArray rollArray = new JSONArray();
                                JSONArray flashArray = new JSONArray();
                                JSONArray sliceArray = new JSONArray();//切片
                                // Styles 5, 6 and 8 fill the roll, flash and slice arrays from the
                                // special's own content list. The other two arrays stay empty but
                                // are still sent.
                                if(styleType == 5 || styleType == 6 || styleType == 8){
                                	JSONArray styleArrayJson = contentClassifyContentService.getSpecialContentListBySpecialId(content.getContentId(), shareURL,0,5,content.getId());
                                	if(styleType == 5){
                                		rollArray.addAll(styleArrayJson);
                                	}else if(styleType == 6){
                                		flashArray.addAll(styleArrayJson);
                                	}else if(styleType == 8){
                                		sliceArray.addAll(styleArrayJson);
                                	}
                                }
                                // 2/3/7 如果相关图片为空  按照标题样式处理
								if (styleType == 2 && Assure.isNull(smallPicUrl) || styleType == 3 && Assure.isNull(bigPicUrl)
										|| styleType == 7  && Assure.isNull(longPicUrl)) {
									styleType = 1;
								}
                                specialContentJson.put("styleType",styleType);
                                specialContentJson.put("styleRollArray",rollArray);
                                specialContentJson.put("styleFlashArray",flashArray);
                                // The flash picture URL is added only for style 6. It is checked
                                // after the fallback, so a style that dropped to 1 never gets one.
                                if(styleType==6){//快闪方式
                                	String flashPicUrl = pictureService.getPicUrlById(content.getFlashPicId());
                                    specialContentJson.put("flashPicUrl",flashPicUrl);
                                }
                                specialContentJson.put("styleSliceArray",sliceArray);
								if(styleJson.containsKey("special")){
									specialContentJson.put("style", styleJson.getString("special"));//专题栏目内容模板样式
								}else{
									specialContentJson.put("style", "1_7_1");
								}
                                specialContentJson.put("specialType",special.getSpecialType()==null?1:special.getSpecialType());//专题类型
                                specialContentJson.put("introduction",special.getIntroduction());//专题简介
                                contentsJson.add(specialContentJson);	
                        }	
            		}	
            	}
            	if(picIds.length()>0){
        			picIds=picIds.substring(0,picIds.length()-1);
        		}	
            	dataJson.put("contentList", contentsJson);
            	dataJson.put("count", contents.size());
            	// Specials report list style 4, the same value as the audio branch.
            	dataJson.put("style",4);
            	Integer total=contentService.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),null);
            	dataJson.put("total", total);
            	// Only special channels carry the channel's own picture URL.
            	dataJson.put("channelPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));
            }
            
            
            // Runs once after whichever branch built the list, with the trimmed picture id string
            // and the channel code.
            mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,channel.getCode());//生成图片流量报表
		} catch (Exception e) {
			// Any failure returns status 0 with whatever dataJson held at that point. Clients can
			// therefore receive a partly filled body.
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", dataJson, callback);
		}
		// Status 1 is returned only when every step above completed without throwing.
		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}


	/**
	 * 根据栏目Id获得栏目首页数据（轮播图、文章列表及模板风格）
	 */
	@ApiOperation(value = "为新沂项目定制的接口", notes = "为新沂项目定制的接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "column", value = "栏目"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "publishFlag", value = "发布状态"),
		@ApiImplicitParam(name = "focusNo", value = "主题"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getColumnHomePageDataByXinYi", method = RequestMethod.POST)
	@ResponseBody
	public String getColumnHomePageDataByXinYi(Integer column, Integer pageNo,
			Integer pageSize, Integer publishFlag,Integer focusNo,String site,HttpServletRequest request, String callback) {
		try {
			JSONObject dataJson = new JSONObject();
			Channel channel = channelService.findChannelById(column);
			if (channel == null) {
				return CORSUtil.getResult(0, "该栏目不存在", null, callback);
			}

			// This check runs before any template or content lookup. Result code 2 marks exhausted
			// flow, apart from 0 for failure and 1 for success.
			boolean flag = powerOrderService.judgeFlowOver(channel.getCode());
			if(flag) {
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}

			String siteFlag = "app";

			// A null or empty site falls back to "app".
			if(site != null && !"".equals(site)) {
				siteFlag = site;
			}
			//获取模板风格
			String templateStyle = pageTemplateService.getPageTemplateForClient(channel.getCode(),
					"newsListPage", siteFlag, channel.getId());
			dataJson.put("templateStyle", templateStyle);

			//解析模板风格
			JSONObject styleJson = JSONObject.parseObject(templateStyle);

			//获取直播模板风格
			String liveListStyle = pageTemplateService.getPageTemplateForClient(channel.getCode(),
					"liveListPage", siteFlag, null);
			dataJson.put("liveListStyle", liveListStyle);

			Member enterpriseUser = memberService.findByCode(channel.getCode());
			String shareURL = enterpriseUser.getShareURL();
			// A member without its own share URL uses the system-wide SHARE_URL.
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}

			List<Integer> channelIds = new ArrayList<Integer>();
			// The requested column comes first, then its descendants in depth-first order.
			if (column != null) {
				channelIds.add(column);
				this.getChannelIdsByParentId(column, channelIds);
			}

			String picIds = "";
			// contentType 等于0 才有轮播图和推荐,否则不显示
			if (channel.getContentType() == 0) {
				// 获得轮播图
				if (pageNo == 0) {
					List<Content> recommendContents = contentService
							.listContentsByChannelId(channelIds,0,focusNo,publishFlag,channel.getCode(), 1, 3);
					JSONArray recommentsJson = new JSONArray();
					for (Content recommentContent : recommendContents) {
						JSONObject recommentJson = new JSONObject();
						recommentJson.put("contentType", recommentContent.getContentType());
						recommentJson.put("id", recommentContent.getContentId());
						recommentJson.put("contentId",recommentContent.getId());
						recommentJson.put("title", recommentContent.getTitle());
						Map map = getImgUrlByContentId(recommentContent.getContentId(),recommentContent.getContentType(),0);
						recommentJson.put("imgUrl",map.get("picUrl"));
						// Each focus picture id is followed by a comma, and content ids are
						// appended after them in the same string.
						picIds += map.get("picId") + ",";
						recommentsJson.add(recommentJson);
					}
					dataJson.put("focusList", recommentsJson);
				}

				// 获得文章
				List<Content> contents = contentService
						.listContentsByChannelId(channelIds,pageNo,pageSize,publishFlag,channel.getCode(),0,3);
				JSONArray contentsJson = new JSONArray();
				for (Content content : contents) {
					JSONObject contentJson = this.getContentJsonByContent(content,publishFlag,
							styleJson,shareURL);
					if(contentJson != null) {
						Channel c = channelService.findChannelById(content.getChannelId());
						contentJson.put("channelName",c.getName());
						contentsJson.add(contentJson);
						picIds += contentJson.getString("contentPicIds");
					}
				}
				// 去掉末尾的逗号
				if(picIds.length() > 0) {
					// Drops the last character, which is the comma after the final id, so "12,15,"
					// becomes "12,15". Skipped when nothing was collected.
					picIds = picIds.substring(0,picIds.length() - 1);
				}
				dataJson.put("contentList", contentsJson);
				// The count is the number of contents fetched, including any dropped because their
				// JSON was null. It can therefore exceed the size of contentList.
				dataJson.put("count",contents.size());
				dataJson.put("style",1);
				// The total counts matching contents across all pages, not just this page.
				Integer total = contentService
						.totalContentsByChannelId(channelIds,publishFlag,channel.getCode(),0);
				dataJson.put("total",total);
			}
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,channel.getCode());
			return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
		} catch (Exception e) {
			// Any failure above, including a missing member, returns code 0.
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
	}


	// 递归收集父栏目下所有子栏目的id
	private void getChannelIdsByParentId(Integer parentId, List<Integer> channelIds){
		List<Channel> list = channelService.listChannelByParentid(parentId, 1, null,1);
		for (Channel channel : list) {
			channelIds.add(channel.getId());
			this.getChannelIdsByParentId(channel.getId(), channelIds);
		}
	}


    // Builds the list-item JSON for one Content row by switching on contentType. Each branch loads
    // its detail record and adds type-specific fields. The common fields at the end (ids, title,
    // counts, publish time) are always added unless type 16 returned early. An unknown contentType
    // yields only the common fields, with an empty imgList and a playCount of 0.
    private JSONObject getContentJsonByContent(Content content, Integer publishFlag, JSONObject styleJson, String shareURL){
        JSONObject contentJson = new JSONObject();
        // Ids are appended with a trailing comma, e.g. small 12 and big 34 give "12,34,". A null
        // id is appended as the text "null".
        String contentPicIds = "";
        // This stays 0 for questionnaires (10), type 16 and unknown types, because only the other
        // branches assign it.
        Integer playCount = 0;
        // A new formatter is created per call because SimpleDateFormat is not thread-safe and this
        // method serves concurrent requests. format() throws on a null Date, so any time passed to
        // it must be set.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is taken once so that all status comparisons in one call use the same instant.
        Date nowDate = new Date();
        JSONArray imgsJson = new JSONArray(); //图集数组json
        // contentType is unboxed on every comparison, so it must be non-null.
        if(content.getContentType() == 1){//活动
            Activity activity = activityService.findById(content.getContentId());
            // Non-news types send the literal string "[]". News (type 5) sends a real JSONArray,
            // and only when its ImageText exists; otherwise the key is absent.
            contentJson.put("imageTextPictureList", "[]");
            if(activity != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(activity.getListResourceId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
                imgsJson.add(imgJson);
                contentPicIds +=activity.getListResourceId()+","+activity.getRecommendedResourceId()+",";
                contentJson.put("summary", activity.getDescription());
                // The style comes from the caller's per-type key (activity, raffle, vote, live,
                // news, gallery, special, ad, video, audio, link). The default follows the pattern
                // "1_<contentType>_1".
                if(styleJson.containsKey("activity")){ //样式
                    contentJson.put("style", styleJson.getString("activity"));
                }else{
                    contentJson.put("style", "1_1_1");
                }
                contentJson.put("startTime", sdf.format(activity.getStartTime()));
                contentJson.put("endTime", sdf.format(activity.getEndTime()));
                contentJson.put("city", activity.getCity());
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                contentJson.put("status", activityService.getActivityStatus(activity));
                // Null counts are treated as 0, so 100 cardinal and 25 participants give 125.
                Integer cardinalNumber = activity.getCardinalNumber() == null ? 0 :activity.getCardinalNumber();
                Integer participantsNumber  = activity.getParticipantsNumber() == null ? 0 : activity.getParticipantsNumber();
                contentJson.put("participantsNumber", cardinalNumber+participantsNumber);
                contentJson.put("topCount", activity.getTopCount() == null ? 0 : activity.getTopCount());
                contentJson.put("address", activity.getAddress() == null ? "" : activity.getAddress());
                // The inclusive threshold check below runs against the padded count, not the raw
                // one. With a base of 2000, a threshold of 2000 or less therefore always shows the
                // count.
                playCount = (activity.getPlayCount() == null ? 0 : activity.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 2){//抽奖
            DrawRaffle drawRaffle = drawRaffleService.getById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(drawRaffle != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
                imgsJson.add(imgJson);
                contentPicIds +=drawRaffle.getSmallResourceId()+","+drawRaffle.getBigResourceId()+",";
                contentJson.put("summary", drawRaffle.getDetails());
                if(styleJson.containsKey("raffle")){ //样式
                    contentJson.put("style", styleJson.getString("raffle"));
                }else{
                    contentJson.put("style", "1_2_1");
                }
                // Status is 1 when start is after now, 2 when start <= now <= end (both ends
                // inclusive), and 3 when end is before now. These cases cover every combination,
                // provided both dates are non-null.
                if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
                    contentJson.put("status", 1);//活动状态，1 未开始, 2 进行中, 3已结束
                }else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
                    contentJson.put("status", 2);
                }else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
                    contentJson.put("status", 3);
                }
                contentJson.put("topCount", drawRaffle.getTopCount() == null ? 0 : drawRaffle.getTopCount());
                if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
                    contentJson.put("status", 1);//活动状态，1 未开始, 2 进行中, 3已结束
                }else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
                    contentJson.put("status", 2);
                }else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
                    contentJson.put("status", 3);
                }
                playCount = (drawRaffle.getPlayCount() == null ? 0 : drawRaffle.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 3){//微投
            Ballot voteTopic = ballotService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(voteTopic != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(voteTopic.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(voteTopic.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentPicIds +=voteTopic.getSmallPictureid()+","+voteTopic.getFocusPictureid()+",";
                contentJson.put("summary", voteTopic.getDescription());
                if(styleJson.containsKey("vote")){ //样式
                    contentJson.put("style", styleJson.getString("vote"));
                }else{
                    contentJson.put("style", "1_3_1");
                }
                contentJson.put("startTime", sdf.format(voteTopic.getStartTime()));
                contentJson.put("endTime", sdf.format(voteTopic.getEndTime()));
                contentJson.put("topCount", voteTopic.getTopCount() == null ? 0 : voteTopic.getTopCount());
                // This uses the same 1/2/3 status rule as the raffle branch. Start and end times
                // must be non-null, since they are formatted and compared.
                if(voteTopic.getStartTime().getTime() > nowDate.getTime()){
                    contentJson.put("status", 1);//活动状态，1 未开始, 2 进行中, 3已结束
                }else if(voteTopic.getStartTime().getTime() <= nowDate.getTime() && voteTopic.getEndTime().getTime() >= nowDate.getTime()){
                    contentJson.put("status", 2);
                }else if(voteTopic.getEndTime().getTime() < nowDate.getTime()){
                    contentJson.put("status", 3);
                }
                playCount = (voteTopic.getPlayCount() == null ? 0 : voteTopic.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 4){//直播
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(liveRoom != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
                imgsJson.add(imgJson);
                contentPicIds +=liveRoom.getListPictureId()+","+liveRoom.getResourceId()+",";
                contentJson.put("summary", liveRoom.getDescription());
                if(styleJson.containsKey("live")){ //样式
                    contentJson.put("style", styleJson.getString("live"));
                }else{
                    contentJson.put("style", "1_4_1");
                }
                Date startTime = liveRoom.getStartTime();
                String startDate="";
                if(startTime != null){
                    //格式化为 yyyy年MM月dd日 HH:mm
                    String da =sdf.format(startTime);
                    // Re-splits the "yyyy-MM-dd HH:mm:ss" string into "yyyy年MM月dd日 HH:mm",
                    // dropping the seconds. It depends on the exact pattern of sdf, so changing
                    // that pattern breaks the indexes here. A null start time leaves "".
                    startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日 "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
                }
                contentJson.put("liveState", liveRoom.getLiveState());
                contentJson.put("startTime", startDate);
                // The live room has no computed status; its liveState is reported both as
                // liveState and as status.
                contentJson.put("status", liveRoom.getLiveState());
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                contentJson.put("topCount", liveRoom.getTopCount() == null ? 0 : liveRoom.getTopCount());
                int cardinalNumber = 0;
                if(liveRoom.getCardinalNumber() !=null){
                    cardinalNumber = liveRoom.getCardinalNumber();
                }
                int participantsNumber  = 0;
                // liveState is unboxed here and must be non-null. In state 1 the participant
                // number is forced to 0. Otherwise it is cardinal plus play count, e.g. 300 + 45 =
                // 345.
                if( liveRoom.getLiveState() == 1){
                    contentJson.put("participantsNumber", participantsNumber);//参与人数	
                }else{
                    int partCount = 0;
                    if( liveRoom.getPlayCount()  !=null ){
                        partCount = liveRoom.getPlayCount();
                    }
                    participantsNumber = cardinalNumber + partCount;
                    contentJson.put("participantsNumber", participantsNumber);//参与人数
                }
                
                // This threshold has no default in the call, unlike readNum.
                int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
                boolean isShowPartNum = false;
                // This is an inclusive threshold. When liveState is 1 the number is 0, so the
                // count only shows if the configured base is 0 or lower.
                if(participantsNumber >= basePartNum){
                    isShowPartNum = true;
                }
                contentJson.put("isShowPartNum", isShowPartNum);
                playCount = (liveRoom.getPlayCount() == null ? 0 : liveRoom.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 5){//图文，新闻
            ImageText imageText = imageTextService.findById(content.getContentId());
            if(imageText != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                String url= pictureService.getPicUrlById(imageText.getSmallPictureid());
                imgJson.put("url",url);
                String bigUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
                imgJson.put("bigUrl", bigUrl);
                imgsJson.add(imgJson);
                contentPicIds +=imageText.getSmallPictureid()+","+imageText.getFocusPictureid()+",";
                contentJson.put("summary", imageText.getSummary());
                contentJson.put("source", imageText.getSource());
                if(styleJson.containsKey("news")){ //样式
                    contentJson.put("style", styleJson.getString("news"));
                }else{
                    contentJson.put("style", "1_5_1");
                }
                contentJson.put("topCount", imageText.getTopCount() == null ? 0 : imageText.getTopCount());
                JSONArray imageTextPictureJsonArr = new JSONArray();
                List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
                for (ImageTextPicture imageTextPicture : imageTextPictureList) {
                    JSONObject imageTextPictureJson = new JSONObject();
                    // Pictures without a picture id are skipped, so the array can be shorter than
                    // the row list.
                    if(imageTextPicture.getPictureId()!=null){
                        String imageTextPictureUrl = pictureService.getPicUrlById(imageTextPicture.getPictureId());
                        imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
                        imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
                        imageTextPictureJsonArr.add(imageTextPictureJson);
                    }
                }
                contentJson.put("imageTextPictureList", imageTextPictureJsonArr);
                // A layout that lacks its image falls back to 1 (no image). Layout 2 needs the
                // small URL, 3 needs the big URL, and 4 needs at least one inline picture.
                // "Missing" here means whatever Assure.isNull reports.
                Integer styleType = (content.getStyleType() != null ? content.getStyleType() : 2);//'内容版式：1-无图，2-小图，3-大图，4-多图'
                if((styleType==2&&Assure.isNull(url)) || (styleType==3&&Assure.isNull(bigUrl)) || (styleType==4&&imageTextPictureJsonArr.size()==0)){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                playCount = (imageText.getPlayCount() == null ? 0 : imageText.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                
                /**
                 * 自媒体实现
                 */
                Integer reporterFreId = imageText.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                // Only a positive reporter id triggers a lookup. Otherwise reporterFreJSON stays
                // {} but is still emitted.
                if(null!=reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl="";
                        // An icon id of null or 0 means no icon, so the path stays "". lconImageId
                        // is still sent as stored.
                        if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
                            Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(picture != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null ? "" : reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null ? 0 : reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType() == 6){//图集
            Atlas atlas = atlasService.getById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(atlas != null){
                List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                contentJson.put("imgCount", atlasPictures.size());//图集图片个数
                // Only the first three atlas pictures become thumbnails, while imgCount reports
                // the full size. With 5 pictures, imgCount is 5 and imgList gets 3 thumbnails plus
                // the cover. Each AtlasPicture must carry a non-null Picture.
                for(int i=0; i<(atlasPictures.size()>3? 3:atlasPictures.size()); i++){
                    JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                    imgJson.put("url", pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
                    imgJson.put("bigUrl", ""); //图集图片没有大图
                    contentPicIds += atlasPictures.get(i).getPicture().getId()+",";
                    imgsJson.add(imgJson);
                }
                /*add atlas cover*/
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
                String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
                imgJson.put("url", smallPicUrl);
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                
                contentJson.put("summary", "");
                contentJson.put("source", atlas.getSource());
                if(styleJson.containsKey("gallery")){ //样式
                    contentJson.put("style", styleJson.getString("gallery"));
                }else{
                    contentJson.put("style", "1_6_1");
                }
                // The atlas defaults to layout 4, and layout 4 is never downgraded here. Only 2
                // and 3 fall back to 1 when their cover URL is missing.
                Integer styleType = (content.getStyleType() != null ? content.getStyleType() : 4);//'内容版式：1-无图，2-小图，3-大图，4-多图'
                if((styleType==2&&Assure.isNull(smallPicUrl)) || (styleType==3&&Assure.isNull(bigPicUrl))){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                // Atlas, video, questionnaire, audio and link share URLs with cId fixed at 0.
                // Activity and live use the real channel id.
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                contentJson.put("topCount", atlas.getTopCount() == null ? 0 : atlas.getTopCount());
                playCount = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                
                /**
                 * 自媒体实现
                 */
                Integer reporterFreId = atlas.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null!=reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl="";
                        if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
                            Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(picture != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null ? "" : reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null ? 0 : reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType() == 7){//特辑
            Special special = specialService.getById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(special != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
                String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
                imgJson.put("url", smallPicUrl);
                imgJson.put("bigUrl", bigPicUrl);
                String longPicUrl=pictureService.getPicUrlById(special.getLongResouceId());
                imgJson.put("longPicUrl",longPicUrl);
                imgsJson.add(imgJson);
                // The long picture is shown but not listed in contentPicIds.
                contentPicIds +=special.getSmallResouceId()+","+special.getBigResouceId()+",";
                contentJson.put("summary", special.getIntroduction());
                // The special defaults to layout 3. Layouts 5, 6 and 8 fill exactly one of the
                // roll, flash or slice arrays from the special's content list. All three arrays
                // are always emitted, and the unused ones stay empty.
                Integer styleType = (content.getStyleType() != null ? content.getStyleType() : 3);//'内容版式：2-小图，3-大图，7-长图, 5-多小图轮播, 6-多大图切换, 8-分片轮播样式'
                JSONArray rollArray = new JSONArray();
                JSONArray flashArray = new JSONArray();
                JSONArray sliceArray = new JSONArray();
                if(styleType==5||styleType==6||styleType==8){ //5-多小图轮播, 6-多大图切换, 8-分片轮播样式
                    JSONArray styleArrayJson = contentClassifyContentService.getSpecialContentListBySpecialId(content.getContentId(), shareURL, 0, 5, content.getId());
                    if(styleType == 5){
                        rollArray.addAll(styleArrayJson);
                    }else if(styleType == 6){
                        flashArray.addAll(styleArrayJson);
                    }else if(styleType == 8){
                        sliceArray.addAll(styleArrayJson);
                    }
                }
                // This runs after the carousel fetch. Layouts 5, 6 and 8 are never downgraded;
                // only 2, 3 and 7 fall back to 1 when their picture URL is missing.
                if((styleType==2&&Assure.isNull(smallPicUrl)) || (styleType==3&&Assure.isNull(bigPicUrl)) || (styleType==7&&Assure.isNull(longPicUrl))){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                contentJson.put("styleRollArray", rollArray);
                contentJson.put("styleFlashArray", flashArray);
                
             	/*6-多大图切换样式增加背景图*/
                if(styleType == 6){
                	String flashPicUrl= pictureService.getPicUrlById(content.getFlashPicId());
                    contentJson.put("flashPicUrl", flashPicUrl);
                }
                contentJson.put("styleSliceArray", sliceArray);
                if(styleJson.containsKey("special")){ //样式
                    contentJson.put("style", styleJson.getString("special"));
                }else{
                    contentJson.put("style", "1_7_1");
                }
                contentJson.put("topCount", special.getTopCount() == null ? 0 : special.getTopCount());
                contentJson.put("creationTime", sdf.format(special.getCreationTime()));
                contentJson.put("specialType", special.getSpecialType() == null ? 1 : special.getSpecialType());
                playCount = (special.getPlayCount() == null ? 0 : special.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 8){//商家占位广告
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(placeholderAd != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
                imgJson.put("bigUrl", "");
                imgsJson.add(imgJson);
                contentPicIds +=placeholderAd.getResourceId()+",";
                contentJson.put("summary","");
                if(styleJson.containsKey("ad")){ //样式
                    contentJson.put("style", styleJson.getString("ad"));
                }else{
                    contentJson.put("style", "1_8_1");
                }
                contentJson.put("topCount", placeholderAd.getTopCount() == null ? 0 : placeholderAd.getTopCount());
                playCount = (placeholderAd.getPlayCount() == null ? 0 : placeholderAd.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                contentJson.put("type", placeholderAd.getType());
                // getType is unboxed and must be non-null. Type 1 is a link, 2 is text, 3-6 carry
                // shopAdId (0 when unset), and 7 carries resultContent. Any other type gets only
                // "type".
                if(placeholderAd.getType() == 1){          //链接
                    contentJson.put("link", placeholderAd.getLinkUrl());
                    contentJson.put("adText", "");
                }else
                if(placeholderAd.getType() == 2){          //文本
                    contentJson.put("link", "");
                    contentJson.put("adText", placeholderAd.getContent());
                }else if(placeholderAd.getType() == 3 ||
		        		placeholderAd.getType() == 4 ||
				        placeholderAd.getType() == 5 || 
				        placeholderAd.getType() == 6
		        ){
		            		// A missing shop ad id is sent as 0, not omitted.
		            		contentJson.put("shopAdId",placeholderAd.getShopAdId() != null? placeholderAd.getShopAdId() : 0);        //占位广告shopAdid
	            }else if(placeholderAd.getType() == 7){
		                        Integer adcontentType = placeholderAd.getContentType();        //内容类型
		                        
		                        Integer adcontentId = placeholderAd.getContentId();            //生成的content的id
		                        
		                        // This unboxes into a primitive int, so every type-7 ad needs a
		                        // non-null original content id. The unboxing happens even when
		                        // adcontentType only uses adcontentId.
		                        int adoriginalContentId = placeholderAd.getOriginalContentId();//内容详情id
		                        JSONObject json = new JSONObject();
		                        // Activity, raffle, vote, live and questionnaire (1-4, 10) are
		                        // addressed by the original detail id. News, atlas, video, audio
		                        // and link (5, 6, 9, 11, 12) use the generated content id. A
		                        // special (7) sends both. Any other type leaves resultContent as
		                        // an empty object.
		                        if(adcontentType == 1){
		                            //活动，adcontentId为生成的content的id，adoriginalContentId为活动id
		                            json.put("adContentId", adoriginalContentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType == 2){
		                            //抽奖
		                            json.put("adContentId", adoriginalContentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==3){
		                            //微投
		                            json.put("adContentId", adoriginalContentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==4){
		                            //直播
		                            json.put("adContentId", adoriginalContentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==5){
		                            //图文
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==6){
		                            //图集
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==7){
		                            //特辑
		                            json.put("adoriginalContentId", adoriginalContentId);
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType); 
		                        }else if(adcontentType ==9){
		                            //视频
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==10){
		                            //问卷
		                            json.put("adContentId", adoriginalContentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==11){
		                            //音频
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType);
		                        }else if(adcontentType ==12){
		                            //外链
		                            json.put("adContentId", adcontentId);
		                            json.put("adContentType", adcontentType);
		                        }
		                        
		                        contentJson.put("resultContent", json);
		                    
		                    
	            }
            }
        }else if(content.getContentType() == 9){//视频内容
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(material != null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
                imgJson.put("bigUrl", bigUrl);
                imgsJson.add(imgJson);
                contentPicIds +=material.getSmallPictureid()+","+material.getFocusPictureid()+",";
                contentJson.put("summary", material.getSummary());
                if(styleJson.containsKey("video")){ //样式
                    contentJson.put("style", styleJson.getString("video"));
                }else{
                    contentJson.put("style", "1_9_1");
                }
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                /*获取播放相关数据*/
                Set<MaterialEpisode> episodes = material.getEpisodes();
                String duration = ""; //时长
                String playUrl = "";  //播放地址
                Integer videoWidth=0;
                Integer videoHeight=0;
                String countParams = "";
                String coverUrl ="";
                // Only the first episode and its first bit stream are used, in whatever order the
                // Sets iterate. bitStreams, the stream and its resource length must be non-null
                // once an episode exists.
                if(episodes != null){
                    Iterator<MaterialEpisode> iterator = episodes.iterator();
                    if(iterator.hasNext()){
                        MaterialEpisode materialEpisode = iterator.next();
                        if(materialEpisode!=null){
                            Set<BitStream> bitStreams = materialEpisode.getBitStreams();
                            Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
                            if(iteratorBitStreams.hasNext()){
                                BitStream bitStream = iteratorBitStreams.next();
                                Stream stream = bitStream.getStream();
                                Integer durationInt = stream.getResourceLength();
                                // The length in seconds becomes minutes'seconds'' without zero
                                // padding, e.g. 125 gives 2'5''.
                                Integer fen = durationInt/60;
                                Integer miao = durationInt%60;
                                duration = fen+"'"+miao+"''";
                                playUrl =streamService.getTranscodeVideoUrl(stream);
                                videoWidth = stream.getVideoWidth() !=null? stream.getVideoWidth() :0;
                                videoHeight = stream.getVideoHeight() !=null? stream.getVideoHeight() :0;
                                coverUrl = streamService.getSampleInfo(stream);
                                countParams = bitStream.getCountParams()!=null?bitStream.getCountParams():"";
                            }
                        }
                    }
                }
                // Only an exact empty string falls back to the focus picture URL. A null from
                // getSampleInfo is kept as null.
                if("".equals(coverUrl)){
                    coverUrl = bigUrl;
                }
                JSONObject  playInfo  = new JSONObject();
                playInfo.put("playUrl", playUrl);
                playInfo.put("videoWidth", videoWidth);
                playInfo.put("videoHeight", videoHeight);
                playInfo.put("coverUrl", coverUrl);
                playInfo.put("countParams", countParams);
                contentJson.put("playInfo", playInfo);
                contentJson.put("duration", duration);
                contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
                playCount = (material.getPlayCount() == null ? 0 : material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                
                /**
                 * 自媒体实现
                 */
                Integer reporterFreId = material.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null!=reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl="";
                        if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
                            Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(picture != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null ? "" : reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null ? 0 : reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType() == 10){ //问卷
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(questionnaire!=null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
                imgsJson.add(imgJson);
                contentJson.put("startTime", sdf.format(questionnaire.getStartTime()));
                contentJson.put("endTime", sdf.format(questionnaire.getEndTime()));
                // The questionnaire guards against a null shareURL. Other branches concatenate it
                // as is, which yields the text "null".
                if(shareURL!=null){
                    contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                }
                contentJson.put("summary", questionnaire.getSummary());
                // All filters are passed as null, so this counts every answer for the
                // questionnaire. The result is sent as participateNumber, a different key from
                // participantsNumber.
                int participateNumber =questionAnswerService.countAnswerByquestionId(questionnaire.getId().intValue(), null, null, null, null, null, null);
                contentJson.put("participateNumber", participateNumber);
                // This uses the same inclusive 1/2/3 status rule. Both times are also formatted
                // above, so they must be non-null.
                if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
                	 contentJson.put("status", 1);//活动状态，1 未开始, 2 进行中, 3已结束
                }else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
                	 contentJson.put("status", 2);
                }else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
                	 contentJson.put("status", 3);
                }
            }
        }else if(content.getContentType() == 11){ //音频
            VideoMaterial material =videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(material!=null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentPicIds +=material.getSmallPictureid()+","+material.getFocusPictureid()+",";
                contentJson.put("summary", material.getSummary());
                if(styleJson.containsKey("audio")){ //样式
                    contentJson.put("style", styleJson.getString("audio"));
                }else{
                    contentJson.put("style", "1_11_1");
                }
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                /*获取播放相关数据*/
                Set<MaterialEpisode> episodes = material.getEpisodes();
                String duration = ""; //时长
                if(episodes != null){
                    Iterator<MaterialEpisode> iterator = episodes.iterator();
                    if(iterator.hasNext()){
                        MaterialEpisode materialEpisode = iterator.next();
                        if(materialEpisode!=null){
                            Set<BitStream> bitStreams = materialEpisode.getBitStreams();
                            Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
                            if(iteratorBitStreams.hasNext()){
                                BitStream bitStream = iteratorBitStreams.next();
                                Stream stream = bitStream.getStream();
                                Integer durationInt = stream.getResourceLength();
                                Integer fen = durationInt/60;
                                Integer miao = durationInt%60;
                                duration = fen+"'"+miao+"''";
                            }
                        }
                    }
                }
                contentJson.put("duration", duration);
                contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
                playCount = (material.getPlayCount() == null ? 0 : material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                
                /**
                 * 自媒体实现
                 */
                Integer reporterFreId = material.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null!=reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl="";
                        if(reportorFreChannel.getLconResourceId()!=null&&reportorFreChannel.getLconResourceId()!=0){
                            Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(picture != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null ? "" : reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null ? 0 : reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType() == 12){
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(outerLink!=null){
                JSONObject imgJson = new JSONObject();//图集json {"url":"","bigUrl":""}
                String smallPicUrl=pictureService.getPicUrlById(outerLink.getSmallPictureid());
                String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
                imgJson.put("url", smallPicUrl);
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                contentPicIds +=outerLink.getSmallPictureid()+","+outerLink.getFocusPictureid()+",";
                contentJson.put("summary", outerLink.getSummary()==null? "" : outerLink.getSummary());
                if(styleJson.containsKey("link")){ //样式
                    contentJson.put("style", styleJson.getString("link"));
                }else{
                    contentJson.put("style", "1_12_1");
                }
                contentJson.put("shareUrl", shareURL + "?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                contentJson.put("linkUrl", outerLink.getLink());
                contentJson.put("topCount", outerLink.getTopCount() == null ? 0 : outerLink.getTopCount());
                Integer styleType = (content.getStyleType() != null ? content.getStyleType() : 2);//'内容版式：2-小图，3-大图'
                if((styleType==2&&Assure.isNull(smallPicUrl)) || (styleType==3&&Assure.isNull(bigPicUrl))){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                playCount =  (outerLink.getPlayCount()==null?0:outerLink.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum",readingVolume);//播放量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount >= baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);//大于基准值则显示播放量
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType() == 16){//问政
        	DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
        	// This is the only branch that returns null. Every other type still returns the common
        	// fields when its detail record is missing, so callers must handle both outcomes.
        	if(material==null){
        		return null;
        	}
        	contentJson.put("imageTextPictureList", "[]");
        	
        	contentJson.put("description", (material.getDescription()!=null?material.getDescription():""));
            // This is true when a stream is attached; the stream itself is not sent.
            contentJson.put("isExistStream", material.getStream() !=null);//是否存在视频
            contentJson.put("address", material.getAddress());
            contentJson.put("longitude", (material.getLongitude()!=null?material.getLongitude():""));//经度
            contentJson.put("latitude", (material.getLatitude() != null? material.getLatitude():""));//纬度
            
            Set<DisclosePicture> pictureList = material.getPictureList();
    		JSONArray picUrlJSONLIst = new JSONArray();
    		if(pictureList!=null && pictureList.size()>0){
    			for (DisclosePicture dp : pictureList) {
	    			String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
	    			picUrlJSONLIst.add(picUrl);
	    		}
    		}
    		JSONObject imgJson=new JSONObject();
    		// Here "url" holds an array of all picture URLs rather than a single string, and no
    		// bigUrl is set. The array is empty when the material has no pictures.
    		imgJson.put("url", picUrlJSONLIst);
    		imgsJson.add(imgJson);
    		
    		// The material must have a member; its nickname and avatar are read without a null
    		// check.
    		contentJson.put("memberNickname", material.getMember().getNickName());
    		contentJson.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
    		// The type-16 share URL uses the detail id as contentId and has no cId, unlike the
    		// other branches, which use the Content row id.
    		contentJson.put("shareUrl", shareURL + "?contentType="+16+"&contentId="+content.getContentId());
        }
        
        contentJson.put("imgList", imgsJson);
        contentJson.put("contentType", content.getContentType());
        // "id" carries the detail record id (getContentId) and "contentId" carries the Content row
        // id (getId), so the JSON names are swapped relative to the getters. Clients rely on this
        // mapping, so keep it as is.
        contentJson.put("id", content.getContentId());
        contentJson.put("contentId", content.getId());
        contentJson.put("title", content.getTitle());
        contentJson.put("subtitle", content.getSubtitle());
        contentJson.put("contentPicIds", contentPicIds);
        contentJson.put("playCount", playCount);
        contentJson.put("stickStatus", content.getStickStatus() != null ? content.getStickStatus() : 0); // 0 未置顶 1 置顶
        // Comments are counted by detail id and type, not by the Content row id.
        Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), content.getContentType());
        contentJson.put("commentCount", commentCount);
        Date publishTime = null;
        // 0 selects the WAP publish time and 1 the app publish time. Any other flag passes null to
        // DateUtil. publishFlag is unboxed and must be non-null.
        if(publishFlag == 0){
            publishTime = content.getWapPublishTime();
        }else if(publishFlag == 1){
            publishTime = content.getAppPublishTime();
        }
        contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
        contentJson.put("contentTag", content.getContentTag() != null?content.getContentTag():0);
        return contentJson;
    }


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
			} else {
				iMemberTopCountContnentService.save(memberTopCountContnent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
		}

		// 顶的内容如果是直播间，则异步发送点赞统计消息
		if (contentType == 4 && contentExistFlag) {
			new Thread(
					new StatisticsTopCountThread(queueSender, ct, contentId, contentTitle, Integer.valueOf(0), nickName, code))
							.start();
		}
		return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
	}

	
	 @ApiOperation(value="内容查看数据入库",notes="内容查看数据入库")
	 @ApiImplicitParams({  
		 @ApiImplicitParam(name = "contentType", value = "内容类型：（1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频）"),  
		 @ApiImplicitParam(name = "contentId", value = "内容ID"),
		 @ApiImplicitParam(name = "callback", value = "回滚")
	 })
    @RequestMapping(value = "/addPlayDataByContent", method = RequestMethod.POST)
    @ResponseBody
    public String addPlayDataByContent(Integer contentType, Integer contentId, String callback) {
		// The reply is the same fixed success for every input; contentType and contentId are not
		// read here.
		JSONObject dataJson = new JSONObject();
		dataJson.put("suc", 1);
		dataJson.put("message", "数据入库成功");
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}

	 
	 
	 @ApiOperation(value="广告点击量入库",notes="广告点击量入库")
	 @ApiImplicitParams({
		 @ApiImplicitParam(name = "contentId", value = "内容id"),
		 @ApiImplicitParam(name = "callback", value = "回滚")
	 })
	 @RequestMapping(value = "/addAdPlayData", method = RequestMethod.POST)
	 @ResponseBody
	 public String addAdPlayData(Integer contentId, String callback) {
		 try {
			 JSONObject dataJson = new JSONObject();
			 // A null play count is treated as zero, so the first click stores 1.
			 PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
			 if (placeholderAd != null) {
				 if (placeholderAd.getPlayCount() != null) {
					 placeholderAd.setPlayCount(placeholderAd.getPlayCount() + 1);
				 } else {
					 placeholderAd.setPlayCount(1);
				 }
				 // 更新播放数
				 placeholderService.updatePlaceholderAd(placeholderAd);
				 dataJson.put("suc", 1);
				 dataJson.put("message", "数据入库成功");
			 } else {
				 // The outer status is still 1 here; clients must read suc to tell a missing ad
				 // from a recorded click.
				 dataJson.put("suc", 0);
				 dataJson.put("message", "改contentId的内容不存在");
			 }
			 return CORSUtil.getResult(1, "操作成功", dataJson, callback);
		 } catch (Exception e) {
			 e.printStackTrace();
			 return CORSUtil.getResult(0, "系统异常", null, callback);
		 }
	 }


	 
	 
	 
    @ApiOperation(value="根据内容ID获取图文咨询类型内容的详细信息",notes="根据内容ID获取图文咨询类型内容的详细信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "contentId", value = "中间表内容ID"),
		@ApiImplicitParam(name = "fromFlag", value = "1:表示是专题下的内容   null或0表示是发布库下的内容   2表示是自媒体的内容"),
		@ApiImplicitParam(name = "memberId", value = "会员Id"),
		@ApiImplicitParam(name = "relatedCount", value = "获取相关内容的条数"),
		@ApiImplicitParam(name = "commentCount", value = "评论数"),
		@ApiImplicitParam(name = "cId", value = "fromFlag为0时，不用给值 fromFlag为1时，代表资讯内容ID（中间表id，content表的主键id）。fromFlag为2时，不用给值"),
		@ApiImplicitParam(name = "deviceId", value = "设备id"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段")
	})
    @RequestMapping(value = "/getImageTextContentById", method = RequestMethod.POST)
	@ResponseBody
	public String getImageTextContentById(Integer contentId, Integer fromFlag, Integer memberId, Integer relatedCount,
										  Integer commentCount, Integer cId, String deviceId, HttpServletRequest request, String callback, String site) {
		String data = null;
		Boolean limitRequest = null;
		try {
			limitRequest = frequencyService.limitRequestFrequency(request);
			// A null result throws on unboxing, and the catch turns that into the failure reply.
			if (limitRequest == false) {
				return CORSUtil.getResult(0, "请求失败", null, callback);
			}
			// The cache key uses only contentId, fromFlag and memberId. A hit is returned whatever
			// relatedCount, commentCount, cId, deviceId or site were sent.
			String key = redisService.makeKey("_", "image_text", contentId, fromFlag, memberId);
			Object result = redisService.get(key);
			if (result != null) {
				System.out.println("-------getImageTextContentById from redis----------");
				// The cached value must be a JSON string.
				JSONObject dataJson = JSONObject.parseObject((String) result);
				return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
			}
			data = contentService.getImageTextContentById(
					contentId, fromFlag, memberId, relatedCount, commentCount, cId, deviceId, callback, site
			);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception before the service returns leaves data null, so the caller gets the
			// failure reply instead of null.
			if (data == null) {
				data = CORSUtil.getResult(0, "请求失败", null, callback);
			}
		}
		return data;
	}


	/**
	 * Builds the detail JSON for a self-media image-text item: template, comments, related items
	 * and share link.
	 */
	private JSONObject getSelfContentImageTextJson(SelfContent selfContent, Integer memberId, Integer relatedCount, String picIds) {
		JSONObject dataJson = new JSONObject();
		dataJson.put("contentType",selfContent.getContentType());
		dataJson.put("code",selfContent.getNodeCode());
		dataJson.put("title",selfContent.getTitle());
		dataJson.put("publishTime",DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
		// A null allowComment is sent as false.
		dataJson.put("allowComment", selfContent.getAllowComment()==null?false:selfContent.getAllowComment());
		//栏目查询，获取模板
		Integer contentType = selfContent.getContentType();
		ImageText imageText = imageTextService.findById(selfContent.getContentId());
	    System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC imageText="+imageText);
		String siteFlag = "app";
		// imageText must exist for the self content's contentId; a null here throws.
		String templateStyle = pageTemplateService.getPageTemplateForClient(imageText.getCode(), "newsDetailed",siteFlag,null);
		dataJson.put("templateStyle",templateStyle);
		JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
		// getInteger returns an Integer, so a template without relatedNewsCount or
		// latestCommentsCount throws on unboxing.
		int relatedNewsCount = templateStyleJson.getInteger("relatedNewsCount");
		int latestCommentsCount = templateStyleJson.getInteger("latestCommentsCount");
		//分享链接
		Member enterpriseUser = memberService.findByCode(selfContent.getNodeCode());
		// A member must exist for the node code; its share URL is used when set, otherwise the
		// SHARE_URL config.
		String shareURL = enterpriseUser.getShareURL();
		if(Assure.isNull(shareURL)){
			shareURL = systemConfigService.getConfig("SHARE_URL");
		}
		// Ad and vote keys are always present but empty for this content, so clients can read them
		// without checks.
		dataJson.put("ad", new JSONObject());
		dataJson.put("ads", new JSONArray());

		dataJson.put("vote", new JSONObject());
		
		JSONArray commentsJson = new JSONArray();
		int pageSize = latestCommentsCount;
		List<Comment> comments = commentService.getCommentListByContentId(0, pageSize, 5,selfContent.getContentId(), 2,memberId);
			
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				JSONObject commentJson = getCommentInfo(comment, picIds);				
				// 封装所有楼主和楼层类评论
				JSONObject parentJSON = new JSONObject();
				JSONArray parentListJSON = new JSONArray();
				String ids = "";
				String parentIds = comment.getParentIds();
				if (Assure.isNotNull(parentIds)) {
					// ids is the full chain from the top ancestor down to this comment, even when
					// only some ancestors are loaded below.
					ids = parentIds + "," + comment.getId();
					//根据childID拆分查询，限制展示楼层数量
					String[] parentIdArr = parentIds.split(",");
					List<String> showParentIdList = new ArrayList<>();
					// Only three ancestors are shown when the chain is longer than three: the
					// first, the second and the last. For "11,12,13,14,15" that gives 11, 12 and
					// 15. With three or fewer, all are shown in order.
					if(parentIdArr.length > 3){
						showParentIdList.add(parentIdArr[0]); 	//拿第一个
						showParentIdList.add(parentIdArr[1]); 	//拿第二个
						showParentIdList.add(parentIdArr[parentIdArr.length - 1]); //拿倒数第一个 
					}else{
						for (String parentId : parentIdArr) {
							showParentIdList.add(parentId); 
						}
					}					
					for (String parentId : showParentIdList) {
						Comment parentComment = commentService.finbCommentById(parentId);
						JSONObject parentCommentJSON = getCommentInfo(parentComment, picIds);
						parentListJSON.add(parentCommentJSON);	
					}
				} else {
					ids = comment.getId();
				}

				parentJSON.put("parentIds", ids);
				parentJSON.put("parentList", parentListJSON);
				commentJson.put("parent", parentJSON);
								
				commentsJson.add(commentJson);
			}
		}
		dataJson.put("commentList", commentsJson);
		
		
		JSONArray contentsJsonArray = new JSONArray();

		List<SelfContent> selfContents = selfContentService.listByKeyWordAndContentType(selfContent.getKeyWord(), selfContent.getContentType(), 20, selfContent.getContentId() , selfContent.getNodeCode());
		Map<String,String>  map = new HashMap<>();
		Integer i = 0;
		// At most 20 candidates are fetched. Entries repeating a contentId and contentType pair
		// are skipped without counting, so the list holds up to relatedNewsCount distinct items.
		for(SelfContent model : selfContents){
			// The cap is checked before de-duplication, so the loop stops as soon as enough
			// distinct items are collected.
			if(i >= relatedNewsCount){
				break;
			}
			String key = model.getContentId()+"_"+model.getContentType();
			if(map.get(key)!=null){
				continue;
			}else{
				i++;
				map.put(key,"");
			}
			JSONObject jsonObject = new JSONObject();				
			jsonObject.put("contentType", model.getContentType());
			// "id" carries the content's own id, and "contentId" carries the self content record
			// id.
			jsonObject.put("id", model.getContentId());
			jsonObject.put("contentId", model.getId());
			jsonObject.put("title", model.getTitle());
			jsonObject.put("publishTime", DateUtil.dateToStr(model.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
			
			//图文咨询有关信息
			ImageText imageTextModel = imageTextService.findById(model.getContentId());
			if(null != imageTextModel){
				jsonObject.put("summary", imageTextModel.getSummary());
				jsonObject.put("imgUrl", pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
				picIds = picIds + imageTextModel.getSmallPictureid() + ",";
			} else{
				jsonObject.put("summary", "");
				jsonObject.put("imgUrl", "");
			}
			// An item with no image text gets empty summary, imgUrl and subtitle rather than null.
			jsonObject.put("subtitle", imageTextModel != null ? imageTextModel.getSubtitle() : "");//副标题
			jsonObject.put("fromFlag", 0);
			contentsJsonArray.add(jsonObject);	
		}
		
		dataJson.put("relatedList", contentsJsonArray);
		
		// 添加分享链接
		dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId="
				+ selfContent.getId() + "&cId=0&we-media=1");
		
		return dataJson;
	}


	/**
	 * Builds one comment's JSON: author, relative time, filtered text, pictures, audio and reply
	 * count.
	 */
	private JSONObject getCommentInfo(Comment comment, String picIds){
		System.out.println(comment);
		JSONObject commentJson = new JSONObject();
		commentJson.put("id", comment.getId());
		
		commentJson.put("memberId", comment.getMemberId());
		
		// The name comes from the comment if present, else the member's nickname, else the user
		// name, else "".
		String memberName = comment.getMemberName()!=null?comment.getMemberName():"";
		String memberImg = "";
		// Members are looked up only for a positive id; otherwise the image stays "".
		if (comment.getMemberId()!=null && comment.getMemberId() > 0) {
			Member member = memberService.findById(comment.getMemberId());
			if (member != null) {
				if(Assure.isNull(memberName)){
					memberName = member.getNickName();
					if(Assure.isNull(memberName)){
						memberName = member.getUserName() == null ? "" : member.getUserName();
					}
				}
				memberImg = pictureService.getPicUrlById(member.getResourceId());
			}
		}
		commentJson.put("memberName", memberName);
		commentJson.put("memberImg", memberImg);

		commentJson.put("createTime", DateUtil.dateToStr(comment.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		Date creationTime = comment.getCreationTime();
		Date currentDate = new Date();
		// 时间差，单位毫秒
		long dTime = currentDate.getTime() - creationTime.getTime();
		
		// A month is counted as 30 days and every division truncates. For example, 45 days gives
		// 45/30 = 1 and shows the date, 29 days shows "29天前", and 59 minutes 59 seconds shows
		// "59分钟前". A creation time in the future makes dTime negative, so every quotient is below
		// 1 and the text is "刚刚".
		if (dTime / (24 * 60 * 60 * 1000L * 30) >= 1) {
			// 大于等于一个月，显示具体日期：XXXX/XX/XX
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
			commentJson.put("createdTimeStr", sdfDate.format(creationTime));
		} else if (dTime / (24 * 60 * 60 * 1000L) >= 1) {
			// 大于等于一天，小于一个月,显示XX天前
			int days = (int) (dTime / (24 * 60 * 60 * 1000L));
			commentJson.put("createdTimeStr", days + "天前");
		} else if (dTime / (60 * 60 * 1000L) >= 1) {
			// 大于等于一小时，小于一天
			int hours = (int) (dTime / (60 * 60 * 1000L));
			commentJson.put("createdTimeStr", hours + "小时前");
		} else if (dTime / (60 * 1000L) >= 1) {
			// 大于等于一分钟，小于一小时
			int minute = (int) (dTime / (60 * 1000L));
			commentJson.put("createdTimeStr", minute + "分钟前");
		} else {
			commentJson.put("createdTimeStr", "刚刚");
		}
		//查询敏感词
		List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(comment.getNodeId());
		SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(comment.getNodeId());
		String commentStr = iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy, swList, comment);
		// The strategy's replaced text is used when it returns one; null falls back to the raw
		// comment.
		if(null != commentStr){
			commentJson.put("comment", commentStr);
		}else{
			commentJson.put("comment", comment.getComment());
		}
		//顶的个数
		commentJson.put("topCount", comment.getTopCount());

		JSONArray pictureUrlArray = new JSONArray();
		String pictures = comment.getPictureIds();
		if (Assure.isNotNull(pictures)) {
			String[] picturesArr = pictures.split(",");
			for (String pictureId : picturesArr) {
				// Each picture id is handled on its own, so one failing id does not drop the rest.
				try {
					JSONObject pictureUrlJson = new JSONObject();
					String pictureUrl = "";
					// Non-numeric ids are not looked up and still add an entry with an empty URL,
					// keeping the array the same length as the id list.
					boolean numeric = StringUtils.isNumeric(pictureId);
					if(numeric){
						pictureUrl = pictureService.getPicUrlById(Integer.parseInt(pictureId));
					}
					if (null != pictureUrl) {
						pictureUrlJson.put("pictureUrl", pictureUrl);
					} else {
						pictureUrlJson.put("pictureUrl", "");
					}
					pictureUrlArray.add(pictureUrlJson);
					if (picIds != null) {
						picIds = picIds + pictureId + ",";
					} else {
						picIds = pictureId + ",";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		commentJson.put("pictures", pictureUrlArray);

		JSONObject audioInfo = new JSONObject();
		String playUrl = "";
		Integer resourceLength = 0;
		// A null or zero stream id means no audio, giving an empty URL and length 0.
		if (comment.getStreamId()!=null && comment.getStreamId() != 0) {
			Stream stream = streamService.findById(comment.getStreamId());
			if (stream != null) {
				playUrl = streamService.getTranscodeVideoUrl(stream);
				resourceLength = stream.getResourceLength();
			}
		}
		audioInfo.put("playUrl", playUrl);
		audioInfo.put("resourceLength", resourceLength);
		commentJson.put("audioInfo", audioInfo);
		
		//评论后边的回复数
		int replyCount = 0;
		// Replies count only children with check status 1.
		List<Comment> commentListByparentId = commentService.listcommentBypPrentIdAndCheckStatus(comment.getId().toString(), 1, null, null);
		if(null != commentListByparentId && commentListByparentId.size() > 0){
			replyCount =commentListByparentId.size();  //回复数
		}
		commentJson.put("replyCount", replyCount);
		
		return commentJson;
	}


    @ApiOperation(value = "根据内容ID获取视频类型内容的详细信息", notes = "根据内容ID获取视频类型内容的详细信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值")})
    @RequestMapping(value = "/getVideoContentById", method = RequestMethod.POST)
    @ResponseBody
    public String getVideoContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
                                      HttpServletRequest request, String callback, String site, Integer cId) {

        String data = null;
        try {
            // The key holds only contentId, fromFlag and memberId, so calls that differ only in
            // deviceId, site or cId share one cached entry.
            String key = redisService.makeKey("_", "video", contentId, fromFlag, memberId);
            Object result = redisService.get(key);
            if (result != null) {
                System.out.println("-------getVideoContentById from redis----------");
                // A hit must be a JSON object string. It is wrapped as status 1 with this call's
                // callback, while a miss returns the service's string unchanged.
                JSONObject dataJson = JSONObject.parseObject(((String) result));
                return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
            }

            //缓存未命中则调用内容服务获取
            data = contentService.getVideoContentById(contentId, fromFlag, memberId, deviceId, callback, site, cId);
        } catch (Exception e) {
            // Any failure, including a cached value that is not a String, yields a status-0
            // result.
            e.printStackTrace();
            data = CORSUtil.getResult(0, "请求失败", null, callback);
        }
        return data;
    }


    @ApiOperation(value = "根据内容ID获取图集类型内容的详细信息", notes = "根据内容ID获取图集类型内容的详细信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0或2时,不用给值")})
    @RequestMapping(value = "/getAtlasContentById", method = RequestMethod.POST)
    @ResponseBody
    public String getAtlasContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
                                      HttpServletRequest request, String site, String callback, Integer cId) {
        String data = null;
        try {
            // Same key scheme as the video lookup under the "atlas" prefix. deviceId, site and cId
            // are not part of it.
            String key = redisService.makeKey("_", "atlas", contentId, fromFlag, memberId);
            Object result = redisService.get(key);
            if (result != null) {
                //缓存命中
                System.out.println("-------getAtlasContentById from redis----------");
                JSONObject dataJson = JSONObject.parseObject(((String) result));
                return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
            }

            //缓存未命中则调用内容服务获取
            data = contentService.getAtlasContentById(contentId, fromFlag, memberId, deviceId, site, callback, cId);
        } catch (Exception e) {
            // On any failure a status-0 result is returned.
            e.printStackTrace();
            data = CORSUtil.getResult(0, "请求失败", null, callback);
        }
        return data;
    }


    //    根据nodecode和发布类型查询对应的内容集合，默认查DISCOVERY
    @ApiOperation(value = "查询Discovery内容列表", notes = "查询Discovery内容列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "publishType", value = "发布类型"),
            @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/getFoundFocusData", method = RequestMethod.POST)
    @ResponseBody
    public String listDiscoveryContent(@RequestParam(defaultValue = "1") int publishType, String nodeCode, String callback) {
        try {
            if (nodeCode == null || nodeCode.equals("")) {
                // A null or empty nodeCode falls back to this fixed node code, so the query always
                // gets one.
                nodeCode = "89e1e38b-0137-4928-a40c-a6f72954baca";
            }

            List<Content> contentOfDiscovery = contentService.listContentOfDiscovery(nodeCode, publishType);
            JSONArray arr = new JSONArray();
            for (Content c : contentOfDiscovery) {
                final JSONObject contentJSON = new JSONObject();
                // "id" carries getContentId, the id of the typed record, and "contentId" carries
                // getId. Clients read them under these exact names.
                contentJSON.put("id", c.getContentId());
                contentJSON.put("contentId", c.getId());
                contentJSON.put("title", c.getTitle());
                // A picture that cannot be resolved yields "" for that entry instead of failing
                // the whole list.
                contentJSON.put("imgUrl", getUrlOfContentPic(c));
                contentJSON.put("contentType", c.getContentType());
                arr.add(contentJSON);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", arr);

            return CORSUtil.getResult(1, "", jsonObject, callback);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as from the list query, gives status 0 with no data.
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }


    /**
     * 根据内容对象获得内容对应的图片URL
     */
    private String getUrlOfContentPic(Content c) {
        try {
            Integer contentId = c.getContentId();
            // contentType 1 to 9 picks the service holding the record and the field naming its
            // picture. A null type, a missing record or an unknown type all end in "".
            switch (c.getContentType()) {
                case 1:
                    return pictureService.getPicUrlById(activityService.findById(contentId).getRecommendedResourceId());
                case 2:
                    return pictureService.getPicUrlById(drawRaffleService.getById(contentId).getBigResourceId());
                case 3:
                    return pictureService.getPicUrlById(ballotService.findById(contentId).getFocusPictureid());
                case 4:
                    return pictureService.getPicUrlById(liveRoomService.findLiveRoom(contentId).getResourceId());
                case 5:
                    return pictureService.getPicUrlById(imageTextService.findById(contentId).getFocusPictureid());
                case 6:
                    return pictureService.getPicUrlById(atlasService.getById(contentId).getFocusResourceId());
                case 7:
                    return pictureService.getPicUrlById(specialService.getById(contentId).getBigResouceId());
                case 8:
                    return pictureService.getPicUrlById(placeholderService.findPlaceholderAdByid(contentId).getResourceId());
                case 9:
                    return pictureService.getPicUrlById(videoMaterialService.findById(contentId).getFocusPictureid());
                default:
                    // Thrown only to reach the general catch below, which logs it and returns "".
                    throw new IllegalArgumentException("unkown contentType:[" + c.getContentType() + "]");
            }

        } catch (NullPointerException e1) {
            // A null type or a null record from any lookup lands here and is logged without a
            // stack trace.
            System.out.println("getUrlOfContentPic() occured an exception: \n" + e1.getMessage());
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

	/**
	 * 根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表
	 */
	@ApiOperation(value = "根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表", notes = "根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
			@ApiImplicitParam(name = "cId", value = ""),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listContentByEssenceChannel", method = RequestMethod.POST)
	@ResponseBody
	public String listContentByEssenceChannel(Integer contentId, Integer fromFlag, Integer cId, String callback) {
		try {
			String nodeCode = "";
			int publishFlag = 1;
			Pagination p = null;
			if (null == cId || "".equals(cId)) {
				cId = 0;
			}
			if (fromFlag != null && fromFlag == 1) {
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				nodeCode = content.getSpecial().getCode();
				Date appPublishTime = content.getAppPublishTime();
				p = contentClassifyContentService.listContentsByPublishTime(content.getSpecial().getId(), publishFlag, appPublishTime, 0, 10);
			} else {
				Content c = contentService.findContentById(contentId);
				nodeCode = c.getCode();
				Date appPublishTime = c.getAppPublishTime();
				p = contentService.listContentsByPublishTime(c.getChannelId(), publishFlag, appPublishTime, 0, 10);
			}
			boolean flag = powerOrderService.judgeFlowOver(nodeCode);
			if (flag) {
				//当用户流量已不足，无法浏览
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}

			String picIds = "";
			List contents = p.getList();
			JSONArray contentsJson = new JSONArray();
			for (Object c : contents) {
				Integer materialId = null;
				Integer contentType = null;
				Integer id = null;
				Date wapPublishTime = null;
				Date appPublishTime = null;
				if (fromFlag != null && fromFlag == 1) {
					ContentClassifyContent content = (ContentClassifyContent) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
				} else {
					Content content = (Content) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
					cId = 0;
				}
				if (id != contentId.intValue()) {
						continue;
					}
							VideoMaterial material = videoMaterialService.findById(materialId);
							if (material != null) {

								JSONObject materialJson = new JSONObject();
								// contentType： 9代表素材库视频
								materialJson.put("contentType", 9);
								materialJson.put("id", materialId);
								materialJson.put("contentId", id);
								materialJson.put("title", material.getTitle());

								materialJson.put("subTitle", material.getSubtitle());

								// 时长
								Set<MaterialEpisode> episodes = material.getEpisodes();
								String duration = "";
								if (episodes != null) {
									Iterator<MaterialEpisode> iterator = episodes.iterator();
									if (iterator.hasNext()) {
										MaterialEpisode materialEpisode = iterator.next();
										if (materialEpisode != null) {
											Set<BitStream> bitStreams = materialEpisode.getBitStreams();
											Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
											if (iteratorBitStreams.hasNext()) {
												Integer durationInt = iteratorBitStreams.next().getStream()
														.getResourceLength();
												Integer fen = durationInt / 60;
												Integer miao = durationInt % 60;
												duration = (fen >= 0 && fen < 10 ? "0" + fen : fen) + ":"
														+ (miao >= 0 && miao < 10 ? "0" + miao : miao);
											}
										}
									}
								}
								materialJson.put("duration", duration);

								materialJson.put("imgUrl",
										pictureService.getPicUrlById(material.getSmallPictureid()));
								if (publishFlag == 0) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(wapPublishTime, "yyyy-MM-dd HH:mm:ss"));
								} else if (publishFlag == 1) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								}
								int readNum = (material.getPlayCount() == null ? 0 : material
										.getPlayCount())
										+ systemConfigService.getConfigAsInt("jimu.default.readNum",
												readingVolume);
								materialJson.put("playCount", readNum);
								// 基础展示阅读量
								int baseShowReadNum = systemConfigService
										.getConfigAsInt("jimu.default.baseShowReadNum");
								if (readNum >= baseShowReadNum) {
									materialJson.put("isShowPlayCount", true);
								} else {
									materialJson.put("isShowPlayCount", false);
								}
								materialJson.put("topCount", material.getTopCount());
								materialJson.put("appPublishTime",
										DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								Member enterpriseUser = memberService.findByCode(nodeCode);

								String shareURL = enterpriseUser.getShareURL();
								if (Assure.isNull(shareURL)) {
									shareURL = systemConfigService.getConfig("SHARE_URL");
								}
								materialJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + id
										+ "&fromFlag=" + fromFlag + "&cId=" + cId);
								materialJson.put("fromFlag", fromFlag != null ? fromFlag : 0);
								// 记者站
								Integer reporterFreId = material.getReporterFreId();
								JSONObject reporterFreJSON = new JSONObject();
								if (null != reporterFreId && reporterFreId > 0) {
									SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
											.findSelfMediaFreChannelById(reporterFreId);
									if (reportorFreChannel != null) {
										reporterFreJSON.put("id", reportorFreChannel.getId());
										reporterFreJSON.put("name", reportorFreChannel.getName());
										String lconResourceUrl = "";
										if (reportorFreChannel.getLconResourceId() != null
												&& reportorFreChannel.getLconResourceId() != 0) {
											Picture picture = pictureService
													.getById(reportorFreChannel.getLconResourceId());
											if (picture != null) {
												lconResourceUrl = pictureService.getPicUrlByPicture(picture);
											}
										}
										reporterFreJSON.put("lconImagePath", lconResourceUrl);
										reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
										reporterFreJSON.put("introduce",
												reportorFreChannel.getIntroduce() == null ? ""
														: reportorFreChannel.getIntroduce());
										reporterFreJSON.put("subscribeNum",
												reportorFreChannel.getSubscribeNum() == null ? 0
														: reportorFreChannel.getSubscribeNum());
										reporterFreJSON.put("reportShareUrl", "");
									}
								}
								materialJson.put("reporterFreJSON", reporterFreJSON);
								picIds += material.getSmallPictureid() + ",";
								contentsJson.add(materialJson);
							}
				
				break;
			}
			for (Object c : contents) {
				Integer materialId = null;
				Integer contentType = null;
				Integer id = null;
				Date wapPublishTime = null;
				Date appPublishTime = null;
				if (fromFlag != null && fromFlag == 1) {
					ContentClassifyContent content = (ContentClassifyContent) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
				} else {
					Content content = (Content) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
					cId = 0;
				}
				if ( (id == contentId.intValue() || contentType!=9)) {
					continue;
				}
							VideoMaterial material = videoMaterialService.findById(materialId);
							if (material != null) {

								JSONObject materialJson = new JSONObject();
								// contentType： 9代表素材库视频
								materialJson.put("contentType", 9);
								materialJson.put("id", materialId);
								materialJson.put("contentId", id);
								materialJson.put("title", material.getTitle());

								materialJson.put("subTitle", material.getSubtitle());

								// 时长
								Set<MaterialEpisode> episodes = material.getEpisodes();
								String duration = "";
								if (episodes != null) {
									Iterator<MaterialEpisode> iterator = episodes.iterator();
									if (iterator.hasNext()) {
										MaterialEpisode materialEpisode = iterator.next();
										if (materialEpisode != null) {
											Set<BitStream> bitStreams = materialEpisode.getBitStreams();
											Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
											if (iteratorBitStreams.hasNext()) {
												Integer durationInt = iteratorBitStreams.next().getStream()
														.getResourceLength();
												Integer fen = durationInt / 60;
												Integer miao = durationInt % 60;
												duration = (fen >= 0 && fen < 10 ? "0" + fen : fen) + ":"
														+ (miao >= 0 && miao < 10 ? "0" + miao : miao);
											}
										}
									}
								}
								materialJson.put("duration", duration);

								materialJson.put("imgUrl",
										pictureService.getPicUrlById(material.getSmallPictureid()));
								if (publishFlag == 0) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(wapPublishTime, "yyyy-MM-dd HH:mm:ss"));
								} else if (publishFlag == 1) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								}
								int readNum = (material.getPlayCount() == null ? 0 : material
										.getPlayCount())
										+ systemConfigService.getConfigAsInt("jimu.default.readNum",
												readingVolume);
								materialJson.put("playCount", readNum);
								// 基础展示阅读量
								int baseShowReadNum = systemConfigService
										.getConfigAsInt("jimu.default.baseShowReadNum");
								if (readNum >= baseShowReadNum) {
									materialJson.put("isShowPlayCount", true);
								} else {
									materialJson.put("isShowPlayCount", false);
								}
								materialJson.put("topCount", material.getTopCount());
								materialJson.put("appPublishTime",
										DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								Member enterpriseUser = memberService.findByCode(nodeCode);

								String shareURL = enterpriseUser.getShareURL();
								if (Assure.isNull(shareURL)) {
									shareURL = systemConfigService.getConfig("SHARE_URL");
								}
								materialJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + id
										+ "&fromFlag=" + fromFlag + "&cId=" + cId);
								materialJson.put("fromFlag", fromFlag != null ? fromFlag : 0);
								// 记者站
								Integer reporterFreId = material.getReporterFreId();
								JSONObject reporterFreJSON = new JSONObject();
								if (null != reporterFreId && reporterFreId > 0) {
									SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
											.findSelfMediaFreChannelById(reporterFreId);
									if (reportorFreChannel != null) {
										reporterFreJSON.put("id", reportorFreChannel.getId());
										reporterFreJSON.put("name", reportorFreChannel.getName());
										String lconResourceUrl = "";
										if (reportorFreChannel.getLconResourceId() != null
												&& reportorFreChannel.getLconResourceId() != 0) {
											Picture picture = pictureService
													.getById(reportorFreChannel.getLconResourceId());
											if (picture != null) {
												lconResourceUrl = pictureService.getPicUrlByPicture(picture);
											}
										}
										reporterFreJSON.put("lconImagePath", lconResourceUrl);
										reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
										reporterFreJSON.put("introduce",
												reportorFreChannel.getIntroduce() == null ? ""
														: reportorFreChannel.getIntroduce());
										reporterFreJSON.put("subscribeNum",
												reportorFreChannel.getSubscribeNum() == null ? 0
														: reportorFreChannel.getSubscribeNum());
										reporterFreJSON.put("reportShareUrl", "");
									}
								}
								materialJson.put("reporterFreJSON", reporterFreJSON);
								picIds += material.getSmallPictureid() + ",";
								contentsJson.add(materialJson);
							}
				
			}

			JSONObject dataJson = new JSONObject();
			// 过滤掉最后一个,
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			dataJson.put("contentList", contentsJson);
			dataJson.put("count", contents.size());
			dataJson.put("picIds", picIds);
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
			return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,获取失败。", null, callback);
		}
	}

	
	/**
	 * 初始化内容排序
	 */
	@ApiOperation(value = "初始化内容排序", notes = "初始化内容排序")
	@RequestMapping(value = "/initializeContentSort", method = RequestMethod.POST)
	@ResponseBody
	 public String initializeContentSort() {
		JSONObject result = new JSONObject();
		try {
			List<Channel> channels = channelService.listChannel();
			for (Channel channel : channels) {
				List<Content> contents = contentService.listContentByTime(channel.getId());
				for (int i = 0; i < contents.size(); i++) {
					Content content = contents.get(i);
					content.setSortOrder(i + 1);
					contentService.updateContent(content, 1);
				}
			}
			result.put("suc", 1);
			result.put("message", "初始化成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "初始化异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	
	/**
	 * 初始化专题引用内容排序
	 */
	@ApiOperation(value = "初始化专题引用内容排序", notes = "初始化专题引用内容排序")
	@RequestMapping(value = "/initializeSpecialContentSort", method = RequestMethod.POST)
	@ResponseBody
	 public String initializeSpecialContentSort() {
		JSONObject result = new JSONObject();
		try {
			List<ContentClassify> contentClassifys = contentClassifyService.listContentClassify();
			for (ContentClassify contentClassify : contentClassifys) {
				List<ContentClassifyContent> contents = contentClassifyContentService.listContentClassifyContentsByParameters(null, null, 1, 1, null, contentClassify.getId(), null, null, null, -1, -1, null, null, null);
				for (int i = 0; i < contents.size(); i++) {
					ContentClassifyContent content = contents.get(i);
					content.setSort(i + 1);
					contentClassifyContentService.updateModel(content);
				}
			}
			result.put("suc", 1);
			result.put("message", "初始化成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "初始化异常");
			e.printStackTrace();
		}
		return result.toString();
	}


    /**
     * 依据专题下栏目id，获得该栏目下的内容列表
     */
    @ApiOperation(value = "根据专题下栏目id获得栏目下的所有内容，有分页", notes = "根据专题下栏目id获得栏目下的所有内容，有分页")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "当前页面"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "contentClassifyId", value = "内容分类id"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
            })
    @RequestMapping(value = "/listSpecialContentsByContentClassifyId", method = RequestMethod.POST)
    @ResponseBody
    public String listSpecialContentsByContentClassifyId(Integer currentPage,
                                                         Integer pageSize, Integer contentClassifyId, String site,
                                                         HttpServletRequest request,
                                                         String callback) {
        JSONObject result = new JSONObject();
        // Any exception in this block, including an unknown classify id, returns status 0 together
        // with whatever had already been put into result.
        try {
            ContentClassify contentClassify = contentClassifyService.getById(contentClassifyId);
          
            Special special =  contentClassify.getSpecial();
            String code = special.getCode();
            String specialTitle = special.getSpecialTitle();
            
            Integer bigResouceId = special.getBigResouceId();
            String bigPicUrl = "";
            // A null or non-positive picture id leaves the URL as an empty string and skips the
            // picture lookup.
            if(bigResouceId != null && bigResouceId.intValue() > 0){
            	bigPicUrl = pictureService.getPicUrlById(bigResouceId);
            }
            Integer smallResouceId = special.getSmallResouceId();
            String smallPicUrl = "";
            if(smallResouceId != null && smallResouceId.intValue() > 0){
            	smallPicUrl =  pictureService.getPicUrlById(smallResouceId);
            } 
            // site defaults to app when it is null or empty, and selects the template variant
            // passed to the page template lookup.
            String siteFlag = "app" ;
    		if(null != site && !"".equals(site)  ){
    			siteFlag = site ;
    		}
            
           
            String templateStyle = pageTemplateService.getPageTemplateForClient(
               code, "specialContentList", siteFlag,null);
            result.put("templateStyle", templateStyle);
            // The parsed template is passed to constructJsonArrayByList, so the template has to be
            // fetched before the list is built.
            JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
            Member enterpriseUser = memberService.findByCode(code);
			String shareURL = enterpriseUser.getShareURL();			
			// If the enterprise member has no share URL of its own, the SHARE_URL system config is
			// used instead.
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
            // total is counted with the same filter arguments as this page query, so it covers
            // every page while list holds only the requested page.
            List<ContentClassifyContent> contentClassifyContents =  contentClassifyContentService.listContentClassifyContentsByParameters(currentPage,
                    pageSize,1,2,null,contentClassifyId,null,null,null,null,2,null,null,null);

            if(contentClassifyContents!= null && contentClassifyContents.size()>0){
                JSONArray listArray= contentClassifyContentService.constructJsonArrayByList(contentClassifyContents,templateStyleJson
                		,shareURL);
                Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(null,contentClassifyId,null,null,null,null,2,null,null,null);
                result.put("total", total);
                result.put("list", listArray);
            }else{
            	Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(null,contentClassifyId,null,null,null,null,2,null,null,null);
                result.put("total", total);
                result.put("list", new JSONArray());
            }
            result.put("specialTitle", specialTitle);
            result.put("bigPicUrl", bigPicUrl);
            result.put("smallPicUrl", smallPicUrl);
            result.put("classifyName", contentClassify.getClassifyName());
            result.put("nodeCode", code);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常，获取数据失败。",
            		result, callback);
        }
        return CORSUtil.getResult(1, "获得数据成功。", result, callback);
    }


    /**获取资讯栏目中引用的专题下的内容分类列表
     */
    @ApiOperation(value = "获取资讯栏目中引用的专题下的内容分类列表", notes = "获取资讯栏目中引用的专题下的内容分类列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "专题引用到资讯栏目下的ID（中间表的ID）"),
            @ApiImplicitParam(name = "callback", value = "回滚")
            })
    @RequestMapping(value = "/listContentClassifyBySpecialId", method = RequestMethod.POST)
    @ResponseBody
    public String listContentClassifyBySpecialId(Integer contentId,String callback) {
        try {
        	JSONObject result = new JSONObject();
        	Integer contentChannelId = 0;
      		String contentChannelName = null;
      		Integer categoryType = null;
            // 根据contentId取得内容实体
            Content content = contentService.findContentById(contentId);
            if (content == null) {
                return CORSUtil.getResult(0, "没有对应的资讯内容", null, callback);
            }
                // The special is looked up by the content's own contentId field, not by the
                // request's contentId, which is the id of the referencing Content row.
                Special special = specialService.getById(content.getContentId());
                if(special == null){
                	return CORSUtil.getResult(0, "没有对应的专题", null, callback);
                }
                Channel channel = channelService.findChannelById(content.getChannelId());
                // channelId comes from the content even when the channel row is missing. In that
                // case name and category type stay null in the statistics message.
                contentChannelId = content.getChannelId();
          		if(null != channel)
          		{
          			contentChannelName = channel.getName();
          			categoryType = channel.getCategoryType();
          		}
                result.put("id", special.getId());
                result.put("title", special.getSpecialTitle());
                result.put("introduction", special.getIntroduction());
                result.put("bigResouceUrl", pictureService.getPicUrlById(special.getBigResouceId()));
                result.put("contentId", contentId);
                Member enterpriseUser = memberService.findByCode(content.getCode());
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			if(null != contentId && !"".equals(contentId)){				
    				// contentType 7 in the share URL matches the type sent to the statistics
    				// thread below.
    				result.put("shareUlr", shareURL+"?contentType=7&contentId="+contentId+
    			    		"&cId="+contentId );
    			}else{
    				result.put("shareUlr", shareURL+"?contentType=7&contentId="+contentId+
    			    		"&cId=0" );
    			}
                List<ContentClassify> list = contentClassifyService.findContentClassifysListBySpecialId(content.getContentId());
                JSONArray listJSON = new JSONArray();
                for (ContentClassify cc : list) {
                    JSONObject josn = new JSONObject();
                    josn.put("id", cc.getId());
                    josn.put("name", cc.getClassifyName());
                    listJSON.add(josn);
                }
                result.put("list", listJSON);
                //统计逻辑
                new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(7), special.getId(), special.getSpecialTitle(),
  								contentChannelId, contentChannelName, special.getNodeUserId(), special.getNodeUserNickName(), special.getCode(),
  								categoryType, special.getCreationTime())).start();
            // The statistics message is sent from its own thread, so the response does not wait
            // for the queue.
            return CORSUtil.getResult(1, "获得数据成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常，获取数据失败", null, callback);
        }

    }



    @ApiOperation(value = "根据内容Id获取外链的详细信息", notes = "根据内容Id获取外链的详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "site", value = "是扩展字段，值一般为app  wap 为以后不同终端获取模板贮备的字段"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
            @ApiImplicitParam(name = "cId", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值")
            })
    @RequestMapping(value = "/getOuterLinkById", method = RequestMethod.POST)
    @ResponseBody
    public String getOuterLinkById(Integer contentId ,
                                 Integer fromFlag,Integer memberId 
                                 ,String deviceId,
                                 HttpServletRequest request,String  site  ,String callback,Integer cId ) {
        String code = "" ;
        Integer contentType = null;
        JSONObject dataJson = new JSONObject();
        OuterLink outerLink = null ;
        String picIds = "";
        Integer channelId = 0;
  		String channelName = null;
  		Integer categoryType = null;
  		String redisKey = null;
        try {
        	// cId is set to 0 before the cache key is built, so a missing cId and an explicit 0
        	// share one cache entry.
        	if(null == cId  || "".equals(cId)){
    			cId = 0 ;
    		}
        	//缓存
        	redisKey = redisService.makeKey("_", "outerlink",contentId,fromFlag,cId,memberId );        	
        	// A cache hit returns the stored JSON at once and skips the flow check, the play-count
        	// increment and both queue threads. Repeated requests with the same contentId,
        	// fromFlag, cId and memberId within the cache lifetime are counted only once.
        	Object result =  redisService.get(redisKey) ;
			if(result != null ){
				System.out.println("-------getOuterLinkById from redis----------");
				dataJson =  JSONObject.parseObject(String.valueOf(result)) ;
				return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
			}
           
            // When fromFlag is 1, contentId is a ContentClassifyContent id and a non-zero cId is
            // the Content row that supplies the channel for statistics. Any other fromFlag,
            // including null, treats contentId as a Content id.
            if(fromFlag != null && fromFlag.intValue() == 1 ){
            	if(null != cId && 0 != cId.intValue()){
            		Content content = contentService.findContentById(cId);
            		if(null != content){
            			// Without a non-zero cId, channelId stays 0 and channel name and category
            			// type stay null for the statistics message.
            			Channel channel = channelService.findChannelById(content.getChannelId());
            			channelId = channel.getId();
            			channelName = channel.getName();
            			categoryType = channel.getCategoryType();
            		}
            	}
                ContentClassifyContent  content = contentClassifyContentService.getById(contentId);
                
                // Only content with app publish status 2 and content type 12 is served. Anything
                // else gets status 0 before any counter or cache is touched.
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus().intValue() != 2 || content.getContentType() == null 
                		|| content.getContentType().intValue() != 12){
                	return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                
                // The node code comes from the owning special here, while the other branch takes
                // it from the content itself.
                code = content.getSpecial().getCode();
                // The outer link row is the one referenced by the entry's contentId, not by the
                // request's contentId.
                outerLink = outerLinkService.findById(content.getContentId()) ;
                dataJson.put("contentType", content.getContentType());
                dataJson.put("title",content.getTitle()) ;
                dataJson.put("linkUrl",outerLink.getLink()) ;
                dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType() );
                
                contentType = content.getContentType();
                // The flow check comes before the share URL, the play count and the cache write.
                // An exhausted node returns status 2 and nothing is counted or cached.
                boolean flag = powerOrderService.judgeFlowOver(code);
                if(flag){
                	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback); 
                }
                Member enterpriseUser = memberService.findByCode(code);
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			// The share URL repeats this request's contentId, fromFlag and the cId after its
    			// null-to-0 change.
    			dataJson.put("shareUlr", shareURL + "?contentType="+contentType+"&contentId="+contentId+"&fromFlag=1&cId="+cId);
            }else{
            	Content  content = contentService.findContentById(contentId);
            	
            	if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus().intValue() != 2 || content.getContentType() == null 
                		|| content.getContentType().intValue() != 12){
                	return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                outerLink = outerLinkService.findById(content.getContentId()) ;
                dataJson.put("contentType", content.getContentType());
                dataJson.put("title",content.getTitle()) ;
                dataJson.put("linkUrl",outerLink.getLink()) ;
                dataJson.put("likeType",StringUtils.isEmpty(content.getLikeType())?"":content.getLikeType() );
                
                Channel channel = channelService.findChannelById(content.getChannelId());
                channelId = content.getChannelId();
          		if(null != channel)
          		{
          			channelName = channel.getName();
          			categoryType = channel.getCategoryType();
          		}
                code = content.getCode();
                contentType = content.getContentType();
              //判断流量
                boolean flag = powerOrderService.judgeFlowOver(code);
                if(flag){
                	return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback); 
                }
                //获取分享域名
                Member enterpriseUser = memberService.findByCode(code);
    			String shareURL = enterpriseUser.getShareURL();			
    			if (Assure.isNull(shareURL)) {
    				shareURL = systemConfigService.getConfig("SHARE_URL");
    			}
    			dataJson.put("shareUlr", shareURL + "?contentType="+contentType+"&contentId="+contentId+"&fromFlag=0&cId="+cId);
            }
            dataJson.put("id", outerLink.getId());
            dataJson.put("contentId", contentId);
            // A null play count is treated as 0, so the first view stores 1.
            if (outerLink.getPlayCount()==null){
                outerLink.setPlayCount(1);
            }else {
                outerLink.setPlayCount(outerLink.getPlayCount().intValue()+1);
            }
            // The new count is saved before the statistics and recommendation threads start.
            // memberId and deviceId are passed to them as received and may be null.
            outerLinkService.updateOuterLink(outerLink);
            //新线程进行统计
            new Thread(new  StatisticsPlayCountThread(queueSender,
            		Integer.valueOf(12), outerLink.getId(), outerLink
            		.getTitle(),channelId,channelName, outerLink.getNodeUserid(), outerLink
            		.getNodeUserNickName(), outerLink.getCode(),categoryType,outerLink.getCreationTime())).start();
            //推荐记录
            new Thread(new RecommendPlayContentThread(queueSender,memberId,deviceId,outerLink.getTitle(),
            		(outerLink.getSummary()!= null?outerLink.getSummary():""),outerLink.getId(),Integer.valueOf(12),outerLink.getCode())).start();
            // The response is cached under the key checked at the start, and only after counting
            // and statistics have been started.
            redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, dataJson is returned with whatever fields had been filled before the
            // exception.
            return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
        }
        return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
    }

    
    /**
     * Returns audio content detail. It has side effects: it increments the stored play count, may
     * award member points and queues play statistics. All of these are skipped when the response
     * comes from the Redis cache.
     */
    @ApiOperation(value = "\u6839\u636e\u5185\u5bb9ID\u83b7\u53d6\u97f3\u9891\u7c7b\u578b\u5185\u5bb9\u7684\u8be6\u7ec6\u4fe1\u606f", notes = "\u6839\u636e\u5185\u5bb9ID\u83b7\u53d6\u97f3\u9891\u7c7b\u578b\u5185\u5bb9\u7684\u8be6\u7ec6\u4fe1\u606f")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "contentId", value = "\u5185\u5bb9id"), 
        @ApiImplicitParam(name = "fromFlag", value = "fromFlag\u4e3a1\u65f6\uff0c\u4ee3\u8868\u5185\u5bb9ID\uff08\u4e2d\u95f4\u8868id\uff0ccontent\u8868\u7684\u4e3b\u952eid\uff09\u3002fromFlag\u4e3a0\u65f6,\u4e0d\u7528\u7ed9\u503c"),
        @ApiImplicitParam(name = "memberId", value = "\u4f1a\u5458id"), 
        @ApiImplicitParam(name = "request", value = "request\u8bf7\u6c42"), 
        @ApiImplicitParam(name = "callback", value = "\u56de\u6eda"), 
        @ApiImplicitParam(name = "site", value = "\u662f\u6269\u5c55\u5b57\u6bb5\uff0c\u503c\u4e00\u822c\u4e3aapp  wap \u4e3a\u4ee5\u540e\u4e0d\u540c\u7ec8\u7aef\u83b7\u53d6\u6a21\u677f\u8d2e\u5907\u7684\u5b57\u6bb5"),
        @ApiImplicitParam(name = "cId", value = "fromFlag\u4e3a1\u65f6\uff0c\u4ee3\u8868\u5185\u5bb9ID\uff08\u4e2d\u95f4\u8868id\uff0ccontent\u8868\u7684\u4e3b\u952eid\uff09\u3002fromFlag\u4e3a0\u65f6,\u4e0d\u7528\u7ed9\u503c")
    })
    @RequestMapping(value = "/getAudionContentById", method = RequestMethod.POST)
    @ResponseBody
    public String getAudionContentById(Integer contentId, Integer fromFlag,Integer memberId, HttpServletRequest request, String callback ,String site,Integer cId) {
        JSONObject dataJson = new JSONObject();
        String picIds="";
        String redisKey = null;
        try{
            String nodeCode="";
            Integer materialId=null;
            Integer channelId=null;
            Integer contentType=null;
            String title="";
            Date publishTime=null;
            String keyWord = "";
            String adStrategyId="";
            Integer contentChannelId = 0;
            String contentChannelName = null;
            Integer categoryType = null;
            String likeType = "";
            boolean isSupportRelatedAudio = true;
            int relatedAudioCount = 0;
            // A missing cId becomes 0, so null and 0 produce the same cache key and the same share
            // URL.
            if(null==cId ||"".equals(cId)){
                cId=0;
            }
            // The cache key includes memberId because the cached JSON carries that member's
            // "points". A cache hit returns early, so the flow check, play count, points and
            // statistics do not run for repeated calls while the entry lives.
            redisKey = redisService.makeKey("_", "audion",contentId, fromFlag, cId, memberId);
            Object result = redisService.get(redisKey);
            if(result != null){
                System.out.println("-------getAudionContentById from redis----------");
                dataJson = JSONObject.parseObject(String.valueOf(result));
                return CORSUtil.getResult(1, "\u83b7\u53d6\u6210\u529f\u3002", dataJson, callback);
            }
            JSONArray contentsJsonArray = new JSONArray();
            // With fromFlag 1, contentId is a ContentClassifyContent id and cId, if non-zero, is
            // the Content id used only for channel id, name and category type. Otherwise contentId
            // is a Content id. adStrategyId is filled only on that second path and stays "" on
            // this one.
            if(fromFlag!=null && fromFlag==1){
                if(null!=cId && 0!=cId){
                    Content content = contentService.findContentById(cId);
                    if(null != content){
                        Channel channel = channelService.findChannelById(content.getChannelId());
                        contentChannelId = channel.getId();
                        contentChannelName = channel.getName();
                        categoryType = channel.getCategoryType();
                    }
                
                }
                ContentClassifyContent content =contentClassifyContentService.getById(contentId);
                nodeCode=content.getContentClassify().getSpecial().getCode();
                materialId=content.getContentId();
                channelId=content.getContentClassify().getId();
                contentType=content.getContentType();
                title=content.getTitle();
                publishTime=content.getAppPublishTime();
                keyWord = content.getKeyWord();
                likeType = StringUtils.isEmpty(content.getLikeType())?  "": content.getLikeType(); 
                String siteFlag = "app";
                if (site!=null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "audioDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                // relatedAudioCount stays 0 when the template omits it, and then the related list
                // comes back empty. A non-numeric value makes parseInt throw, and the request ends
                // in the catch with code 0.
                String relatedAudioNum = templateStyleJson.getString("relatedAudioCount");
                if (templateStyleJson.containsKey("isSupportRelatedAudio")){
                    isSupportRelatedAudio = templateStyleJson.getBoolean("isSupportRelatedAudio");
                }
                if(relatedAudioNum != null && !"".equals(relatedAudioNum)){
                    relatedAudioCount = Integer.parseInt(relatedAudioNum);
                }
            }else{
                Content content = contentService.findContentById(contentId);
                nodeCode=content.getCode();
                materialId=content.getContentId();
                channelId=content.getChannelId();
                contentType=content.getContentType();
                title=content.getTitle();
                publishTime=content.getAppPublishTime();
                keyWord = content.getKeyWord();
                likeType = StringUtils.isEmpty(content.getLikeType())?  "": content.getLikeType(); 
                String siteFlag = "app";
                if (site!=null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "audioDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedAudioNum = templateStyleJson.getString("relatedAudioCount");
                if (templateStyleJson.containsKey("isSupportRelatedAudio")){
                    isSupportRelatedAudio = templateStyleJson.getBoolean("isSupportRelatedAudio");
                }
                if(relatedAudioNum != null && !"".equals(relatedAudioNum)){
                    relatedAudioCount = Integer.parseInt(relatedAudioNum);
                }
                
                
                Channel channel = channelService.findChannelById(content.getChannelId());
                adStrategyId=channel != null && channel.getAdStrategyId()!=null ? channel.getAdStrategyId()+"":"";
                
                contentChannelId = content.getChannelId() ; 
                if( null != channel){
                    contentChannelName = channel.getName();
                    categoryType = channel.getCategoryType();
                }
            }

            // This check runs before any counting. Returning code 2 here leaves the play count,
            // points and cache untouched.
            boolean flag = powerOrderService.judgeFlowOver(nodeCode);

            if(flag){
                return CORSUtil.getResult(2, "\u7528\u6237\u6d41\u91cf\u5df2\u4e0d\u8db3\uff0c\u65e0\u6cd5\u6d4f\u89c8", null, callback);
            }

            // Play URLs and the counters come from the VideoMaterial, not the content row. A
            // missing material throws and ends in the catch.
            VideoMaterial material = videoMaterialService.findById(materialId);
            dataJson.put("id", material.getId());
            dataJson.put("channelId", channelId);
            dataJson.put("contentId", contentId);
            dataJson.put("contentType", contentType);
            dataJson.put("code", nodeCode);
            dataJson.put("title", title);
            dataJson.put("subtitle", material.getSubtitle());
            dataJson.put("publishTime", DateUtil.dateToStr(publishTime, "yyyy-MM-dd HH:mm:ss"));
            dataJson.put("topCount", material.getTopCount());
            dataJson.put("imgUrl", pictureService.getPicUrlById(material.getSmallPictureid()));
            dataJson.put("text",material.getText()== null ? "" : material.getText());
            dataJson.put("summary",material.getSummary()== null ? "" : material.getSummary());
            dataJson.put("likeType", likeType);
            Integer reporterFreId = material.getReporterFreId();
            JSONObject reporterFreJSON = new JSONObject();
            if(null !=reporterFreId && reporterFreId>0){
                SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                if(reportorFreChannel != null){
                    reporterFreJSON.put("id",reportorFreChannel.getId());
                    reporterFreJSON.put("name",reportorFreChannel.getName());
                    String lconResourceUrl = "";
                    if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
                        Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                        if (picture != null) {
                            lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                        }
                    }
                    reporterFreJSON.put("lconImagePath",lconResourceUrl);
                    reporterFreJSON.put("lconImageId",reportorFreChannel.getLconResourceId());
                    reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
                    reporterFreJSON.put("subscribeNum",reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
                    reporterFreJSON.put("reportShareUrl","");
                }
            }
            dataJson.put("reporterFreJSON", reporterFreJSON);
            // Only one id is ever appended. For example, 57 gives "57," and the trimming below
            // turns it into "57".
            picIds +=material.getSmallPictureid()+",";
            Member enterpriseUser= memberService.findByCode(nodeCode);
            // The enterprise member's own share URL wins, and the system SHARE_URL config is the
            // fallback.
            String shareURL = enterpriseUser.getShareURL();
            if (Assure.isNull(shareURL)) {
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            // For example, fromFlag 1, type 3, content 10 and cId 5 give
            // "?contentType=3&contentId=10&fromFlag=1&cId=5". Otherwise the result is
            // "...&contentId=10&cId=0".
            if(fromFlag!=null && fromFlag==1){
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&fromFlag=" + 1 + "&cId=" + cId;
            }else{
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&cId=" + 0;
            }


            dataJson.put("shareUlr", shareURL);

            Integer commentCount = commentService.countByContentIdAndContentType(materialId,contentType);
            dataJson.put("commentCount", commentCount);

            JSONArray jsonArray = new JSONArray();

            // Each episode becomes one audioList entry holding one play URL per bit stream.
            if(material.getEpisodes() != null &&  material.getEpisodes().size()>0){
                for (MaterialEpisode materialEpisode : material.getEpisodes()) {
                    JSONObject model = new JSONObject();
                    model.put("title", materialEpisode.getName());
                    JSONArray bitStreamJsonArray = new JSONArray();
                    for (BitStream bitStream : materialEpisode.getBitStreams()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bitStreamName", bitStream.getName());
                        jsonObject.put("playUrl", streamService.getTranscodeVideoUrl(bitStream.getStream()));
                        jsonObject.put("countParams", bitStream.getCountParams());
                        bitStreamJsonArray.add(jsonObject);
                    }
                    model.put("playUrls", bitStreamJsonArray);
                    jsonArray.add(model);
                }
            }

            dataJson.put("audioList", jsonArray);
            // The increment is persisted before readNum is computed, so the response already
            // includes this play. A null count counts as 0, so it becomes 1.
            if(material.getPlayCount()==null){
                material.setPlayCount(1);
            }else{
                material.setPlayCount(material.getPlayCount()+1);
            }

            videoMaterialService.updateVideoMaterial(material);
            // shown play count = real play count + configured base
            int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount()) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
            dataJson.put("playCount", readNum);

            int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
            // The threshold is compared with the inflated count, not the stored one. So with the
            // 2000 base, any threshold up to 2000 always shows the count.
            if (readNum >= baseShowReadNum) {
                dataJson.put("isShowPlayCount", true);
            }else{
                dataJson.put("isShowPlayCount", false);
            }
            if(picIds.length()>0){
                picIds=picIds.substring(0, picIds.length()-1);
            }
            dataJson.put("picIds",picIds);
            dataJson.put("adStrategyId",adStrategyId);

            // contentsJsonArray is never filled earlier, so this branch always runs. If the
            // "relatedList_audio" key is absent, relatedList is sent as an empty array.
            if(contentsJsonArray.size()==0){
                Object arrayObj = redisService.get("relatedList_audio");
                if(null != arrayObj){
                    JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
                    JSONArray relateRandoms = contentService.randomRelateContents(relates, relatedAudioCount);
                    for (int k = 0; k < relateRandoms.size(); k++) {
                        JSONObject obj = relateRandoms.getJSONObject(k);   
                        // The current audio is never listed as related to itself.
                        if(Objects.equals(materialId, obj.getInteger("id"))){
                            continue;
                        }
                        // k is the position in the shuffled list, and the loop stops once it
                        // reaches relatedAudioCount.
                        if(k >= relatedAudioCount){
                            break;            
                        }
                        contentsJsonArray.add(obj);
                    }
                }
            }
            
            dataJson.put("relatedList",contentsJsonArray);
            mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,nodeCode);

            int score = 0;
            // Points are attempted only for a known member with a non-empty mobile phone and a
            // rule with code "lnr" for that member's source code. In every other case "points" is
            // 0.
            if(null !=memberId ){
                Member member = memberService.getMember(memberId);
                if(null !=member && null != member.getMobilephone() && !"".equals(member.getMobilephone())){
                 MemberScoreRule memberScoreRule =    memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");
                 if(null !=memberScoreRule){
                     JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, material.getId(), material.getTitle(),  contentType, "\u6d4f\u89c8\u5185\u5bb9");
                     // Only a result with suc equal to 1 sets the score. Any other outcome leaves
                     // 0 in the response.
                     if(!resultJson.isEmpty() && resultJson.getInteger("suc")==1){
                         score = resultJson.getInteger("score");
                     }
                 }
                 
                    
                }
            }
            dataJson.put("points", score);
            // Statistics go out on a new thread so the response does not wait on the queue.
            new Thread(new StatisticsPlayCountThread(queueSender,contentType, materialId, title, contentChannelId, contentChannelName, 0,null , nodeCode , categoryType , material.getCreationTime())).start();

            // Only a fully built success response is cached. Error and flow-exhausted responses
            // are never cached, so a retry hits the services again.
            redisService.set(redisKey, dataJson.toString(),RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        }catch (Exception e){
            e.printStackTrace();
            return CORSUtil.getResult(0, "\u7cfb\u7edf\u5f02\u5e38,\u83b7\u53d6\u5931\u8d25\u3002", dataJson, callback);
        }

        return CORSUtil.getResult(1, "\u83b7\u53d6\u6210\u529f\u3002", dataJson, callback);
    }

    
    
    @ApiOperation(value = "\u6dfb\u52a0\u8bbe\u5907token\u4ee4\u724c", notes = "\u6dfb\u52a0\u8bbe\u5907token\u4ee4\u724c")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "token", value = "token\u4ee4\u724c"), 
        @ApiImplicitParam(name = "nodeCode", value = "\u4f01\u4e1anodeCode\u7801"), 
        @ApiImplicitParam(name = "request", value = "request\u8bf7\u6c42"), 
        @ApiImplicitParam(name = "callback", value = "\u56de\u6eda")
    })
    @RequestMapping(value = "/addDeviceToken", method = RequestMethod.POST)
    @ResponseBody
    public String addDeviceToken(String token , String nodeCode ,  HttpServletRequest request, String callback) {
        JSONObject dataJson = new JSONObject();
        try{
            // Null and empty token or nodeCode are both rejected with code 0 before any lookup.
            if(null ==token || "".equals(token) || null ==nodeCode || "".equals(nodeCode)){
                return CORSUtil.getResult(0, "\u53c2\u6570\u4e0d\u6b63\u786e\uff01", dataJson, callback);
            }
            HuaWeiToken huaWeiTokenResult = huaWeiTokenService.getHuaWeiTokenByTokenAndNodeCode(token,nodeCode);
            if(null ==huaWeiTokenResult){
                HuaWeiToken huaWeiToken = new HuaWeiToken();
                huaWeiToken.setDeviceToken(token);
                huaWeiToken.setNodeCode(nodeCode);
                huaWeiToken.setCreationTime(new Date());
                // The handler returns 1 both when it adds the token and when the token already
                // exists, so callers can retry without treating a repeat as an error.
                huaWeiTokenService.addHuaWeiToken(huaWeiToken);
                return CORSUtil.getResult(1, "\u6dfb\u52a0\u6210\u529f\uff01", dataJson, callback);
            }else{
                return CORSUtil.getResult(1, "\u8be5\u624b\u673a\u7684token\u5df2\u7ecf\u5b58\u5728\uff01", dataJson, callback);
            }
        }catch (Exception e){
            e.printStackTrace();
            return CORSUtil.getResult(0, "\u7a0b\u5e8f\u5f02\u5e38\uff01", dataJson, callback);
        }
    }

    
    
    @ApiOperation(value = "\u83b7\u53d6\u70ed\u70b9\u5185\u5bb9\u5217\u8868", notes = "\u83b7\u53d6\u70ed\u70b9\u5185\u5bb9\u5217\u8868")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "pageNo", value = "\u7b2c\u51e0\u9875"), 
        @ApiImplicitParam(name = "pageSize", value = "\u6bcf\u9875\u5185\u5bb9\u7684\u6570\u91cf"),
        @ApiImplicitParam(name = "nodeCode", value = "\u4f01\u4e1a\u7528\u6237CODE"),
        @ApiImplicitParam(name = "callback", value = "\u56de\u6eda"),
        @ApiImplicitParam(name = "publishFlag",value = "\u53d1\u5e03\u6807\u5fd7")
    })
    @RequestMapping(value = "/getHotContentList", method = RequestMethod.POST)
    @ResponseBody
    public String getHotContentList(int pageNo, int pageSize ,String nodeCode,String callback,Integer publishFlag) {
        JSONObject dataJson = new JSONObject();
        try{
            JSONArray contentJSONArray = constructHotContent(pageNo, pageSize, publishFlag, nodeCode);

            // the last element carries the page number, not content
            JSONObject pageNoObj = contentJSONArray.getJSONObject(contentJSONArray.size()-1);
            // The cast assumes that element holds an Integer under "pageNo". Anything else throws
            // and is answered with code 0.
            int returnPageNo = (Integer) pageNoObj.get("pageNo");
            
            // The marker element is removed so that contentList holds only content entries.
            contentJSONArray.remove(contentJSONArray.size()-1);
            dataJson.put("pageNo", returnPageNo);
            dataJson.put("contentList", contentJSONArray);

            return CORSUtil.getResult(1, "\u83b7\u53d6\u6210\u529f\uff01", dataJson, callback);
        }catch (Exception e){
            e.printStackTrace();
            return CORSUtil.getResult(0, "\u7a0b\u5e8f\u5f02\u5e38\uff01", dataJson, callback);
        }
    }


	// Builds one page of hot content from the play-count ranking of the last two days, for content
	// type 0 in channel -2. The page offset is pageNo * pageSize, so pageNo 2 with pageSize 10
	// skips 20 entries. Ranking entries whose published content, media entity or picture cannot be
	// found are dropped or sent without images.
	private JSONArray constructHotContent(int pageNo, int pageSize,
			Integer publishFlag, String code) {
		int skip = pageNo * pageSize;
		// build the hot content list;
		ArrayList<Integer> contentTypes = new ArrayList<>();
		contentTypes.add(0);
		ArrayList<Integer> channelIds = new ArrayList<Integer>();
		channelIds.add(-2);
		Date date = new Date();
		Long endTime = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -2);
		Long beginTime = calendar.getTimeInMillis();
		JSONArray rankingJson = statisticsPlayCountService
				.contentRanking(beginTime, endTime, contentTypes, channelIds,
						pageSize, skip, code);
		JSONArray contentJSONArray = new JSONArray();
		if (null != rankingJson && rankingJson.size() > 0) {
			for (int i = 0; i < rankingJson.size(); i++) {
				JSONObject job = rankingJson.getJSONObject(i);
				JSONObject _id = job.getJSONObject("_id");
				int contentId = _id.getInteger("contentId");
				int contentType = _id.getInteger("contentType");
				Content content = contentService
						.findByContentIdAndContentTypeAndPublish(contentId,
								contentType, 2);
				if (null != content) {
					int id = content.getId();
					JSONObject object = new JSONObject();
					object.put("contentType", contentType);
					// "id" carries the ranking's contentId and "contentId" carries the Content
					// row's own id. Clients read these two keys in exactly this way.
					object.put("id", contentId);
					object.put("contentId", id);
					object.put("title", content.getTitle());
					object.put("subtitle", content.getSubtitle());
					// Only 0 (WAP time) and 1 (app time) are handled. Any other flag leaves
					// publishTime out of the item.
					if (publishFlag == 0) {
						object.put("publishTime", DateUtil.dateToStr(
								content.getWapPublishTime(),
								"yyyy-MM-dd HH:mm:ss"));
					} else if (publishFlag == 1) {
						object.put("publishTime", DateUtil.dateToStr(
								content.getAppPublishTime(),
								"yyyy-MM-dd HH:mm:ss"));
					}
					// These defaults stay in place unless the branch below sets them. Only types
					// 5, 6, 9 and 11 set a reporter, and those plus 12 set a source.
					String source = "";
					Integer reporterFreId = 0;
					JSONArray picArray = new JSONArray();
					// The branch follows the Content row's type, not the ranking's type. "imgList"
					// is only added when the linked entity exists, otherwise the key is absent.
					if (content.getContentType() == 1) {
						Activity activity = activityService.findById(contentId);
						if (null != activity) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(activity
													.getListResourceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 2) {
						DrawRaffle drawRaffle = drawRaffleService
								.getById(contentId);
						if (null != drawRaffle) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(drawRaffle
											.getSmallResourceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 3) {
						Ballot ballot = ballotService.findById(contentId);
						if (null != ballot) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(ballot
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 4) {
						LiveRoom liveRoom = liveRoomService
								.findLiveRoom(contentId);
						if (null != liveRoom) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(liveRoom.getListPictureId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 5) {
						ImageText imageText = imageTextService.findById(
								contentId);
						if (null != imageText) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(imageText
											.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (imageText.getSource() == null ? ""
									: imageText.getSource());
							reporterFreId = imageText.getReporterFreId();
						}
					} else if (content.getContentType() == 6) {
						Atlas atlas = atlasService.getById(contentId);
						if (atlas != null) {
							List<AtlasPicture> atlasPictures = atlasPictureService
									.listAtlasPictureByAtlasId(atlas.getId());
							// At most the first three atlas pictures are sent, so an atlas of 5
							// yields 3 urls and an atlas of 2 yields 2.
							int max = (atlasPictures.size() > 3) ? 3
									: atlasPictures.size();
							for (int x = 0; x < max; x++) {
								// 获取图集的图片
								JSONObject imgJson = new JSONObject();
								imgJson.put("url", pictureService
										.getPicUrlById(atlasPictures.get(x)
												.getPicture().getId()));
								picArray.add(imgJson);
							}
							object.put("imgList", picArray);
							source = (atlas.getSource() == null ? ""
									: atlas.getSource());
							reporterFreId = atlas.getReporterFreId();
						}
					} else if (content.getContentType() == 7) {
						Special special = specialService.getById(contentId);
						if (null != special) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(special
											.getSmallResouceId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 8) {
						PlaceholderAd placeholderAd = placeholderService
								.findPlaceholderAdByid(contentId);
						if (null != placeholderAd) {
							JSONObject imgJson = new JSONObject();
							imgJson.put("url", pictureService
									.getPicUrlById(placeholderAd
											.getResourceId()));
							picArray.add(imgJson);
							object.put("imgList", picArray);
							// Placeholder types outside 1 to 7 carry only imgList and type. Types
							// 3 to 6 send shopAdId, with 0 when it is unset.
							object.put("type", placeholderAd.getType());
							if (placeholderAd.getType() == 1) {
								object.put("link",
										placeholderAd.getLinkUrl());
								object.put("adText", "");
							} else if (placeholderAd.getType() == 2) {
								object.put("link", "");
								object.put("adText",
										placeholderAd.getContent());
							} else if (placeholderAd.getType() == 3
									|| placeholderAd.getType() == 4
									|| placeholderAd.getType() == 5
									|| placeholderAd.getType() == 6) {
								object.put(
										"shopAdId",
										placeholderAd.getShopAdId() != null ? placeholderAd
												.getShopAdId() : 0);
							} else if (placeholderAd.getType() == 7) {
								Integer adcontentType = placeholderAd
										.getContentType();
								Integer adcontentId = placeholderAd
										.getContentId();
								int adoriginalContentId = placeholderAd
										.getOriginalContentId();
								JSONObject json = new JSONObject();
								// For ad content types 1 to 4 and 10, adContentId is the ad's
								// original content id. For 5, 6, 9, 11 and 12 it is the ad's
								// contentId, and type 7 sends both. Any other type leaves
								// resultContent as an empty object.
								if (adcontentType == 1) { // 活动
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 2) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 3) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 4) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 5) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 6) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 7) {
									json.put("adoriginalContentId",
											adoriginalContentId);
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 9) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 10) {
									json.put("adContentId",
											adoriginalContentId);
									json.put("adContentType",
											adcontentType);
								} else if (adcontentType == 11) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								} else if (adcontentType == 12) {
									json.put("adContentId", adcontentId);
									json.put("adContentType", adcontentType);
								}
								object.put("resultContent", json);
							}
						}
					} else if (content.getContentType() == 9) {
						VideoMaterial videoMaterial = videoMaterialService
								.findById(contentId);
						if (null != videoMaterial) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(videoMaterial
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (videoMaterial.getSource() == null ? ""
									: videoMaterial.getSource());
							reporterFreId = videoMaterial.getReporterFreId();
						}
					} else if (content.getContentType() == 10) {
						Questionnaire questionnaire = questionnaireService
								.findQuestionnaireById(content.getContentId());
						if (questionnaire != null) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(questionnaire
											.getSmallPictureId()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
						}
					} else if (content.getContentType() == 11) {
						VideoMaterial videoMaterial = videoMaterialService
								.findById(contentId);
						if (null != videoMaterial) {
							JSONObject imgObject = new JSONObject();
							imgObject
									.put("url", pictureService
											.getPicUrlById(videoMaterial
													.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (videoMaterial.getSource() == null ? ""
									: videoMaterial.getSource());
							reporterFreId = videoMaterial.getReporterFreId();
						}
					} else if (content.getContentType() == 12) {
						OuterLink outerLink = outerLinkService
								.findById(content.getContentId());
						if (null != outerLink) {
							JSONObject imgObject = new JSONObject();
							imgObject.put("url", pictureService
									.getPicUrlById(outerLink
											.getSmallPictureid()));
							picArray.add(imgObject);
							object.put("imgList", picArray);
							source = (outerLink.getSource() == null ? "" : outerLink
									.getSource());
						}
					}
					object.put("source", source);
					// 根据reporterFreId查询自媒体信息
					JSONObject reporterFreJSON = new JSONObject();
					// The reporter id may come back null from the entity getters. Both null and 0
					// mean no reporter, and then an empty reporterFreJSON is sent.
					if (null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
								.findSelfMediaFreChannelById(reporterFreId);
						if (reportorFreChannel != null) {
							reporterFreJSON
									.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name",
									reportorFreChannel.getName());
							String lconResourceUrl = "";
							// The icon path stays "" when the icon id is null or 0, or when its
							// picture is not found. lconImageId is still sent as is, so it may be
							// null.
							if (reportorFreChannel.getLconResourceId() != null
									&& reportorFreChannel.getLconResourceId() != 0) {
								Picture picture = pictureService
										.getById(reportorFreChannel
												.getLconResourceId());
										if(picture != null) {
											lconResourceUrl = pictureService.getPicUrlByPicture(picture);
										}
							}
							reporterFreJSON.put("lconImagePath",
									lconResourceUrl);
							reporterFreJSON.put("lconImageId",
									reportorFreChannel.getLconResourceId());
							reporterFreJSON
									.put("introduce",
											reportorFreChannel.getIntroduce() == null ? ""
													: reportorFreChannel
															.getIntroduce());
							reporterFreJSON
									.put("subscribeNum",
											reportorFreChannel.getSubscribeNum() == null ? 0
													: reportorFreChannel
															.getSubscribeNum());
							// This is always sent as an empty string.
							reporterFreJSON.put("reportShareUrl", "");
						}
					}
					object.put("reporterFreJSON", reporterFreJSON);
					contentJSONArray.add(object);
				}
			}
		}
		// nothing usable on this page of the ranking: try the next page
		if (null != rankingJson &&
				!rankingJson.isEmpty() &&
				(null == contentJSONArray ||
						contentJSONArray.isEmpty())) {
			// A ranking page can be non-empty but yield no published content. In that case the
			// next page is fetched instead, so the client still gets items. The recursion stops at
			// the first page that yields content or at the end of the ranking, and each skipped
			// page adds one call to the stack.
			return constructHotContent(pageNo + 1,
					pageSize, publishFlag, code);
		}
		// A {pageNo} object is appended after the content items, not as content. When the ranking
		// is empty it is the only element, so callers must not treat every element as content.
		if ((null == rankingJson || rankingJson.isEmpty()) || (null != contentJSONArray && !contentJSONArray.isEmpty())) {
			JSONObject pageJSON = new JSONObject();
			pageJSON.put("pageNo", pageNo);
			contentJSONArray.add(pageJSON);
		}
		return contentJSONArray;
	}


	/**
	 * 获取栏目树
	 */
	@ApiOperation(value = "获取栏目树", notes = "获取栏目树")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "parentid", value = "栏目id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
		})
	@RequestMapping(value = "/getChannelTree", method = RequestMethod.POST)
	public @ResponseBody String getChannelTree(String parentid, String callback) {
		// This node code is passed to every channel query in this method. Changing it changes
		// which channel tree is returned.
		String code = "bb0419a1-8508-479d-a279-a7c79948a8c5";
		JSONObject result = new JSONObject();
		Integer categoryType = null;
		// "-2" and "-3" are the virtual roots offered for parentid -1. They map to the real top
		// level (parent 0), filtered by category type 0 or 1. Any other id queries with a null
		// category type.
		if(parentid.equals("-2")){
			parentid = "0";
			categoryType = 0;
		}else if(parentid.equals("-3") ){
			parentid = "0";
			categoryType = 1;
		}
		JSONArray channelJSONList = new JSONArray();
		// The rewrite above must come first, so that -2 and -3 reach the channel query as 0. The
		// == here compares values, because the int literal forces the Integer to be unboxed.
		if(Integer.valueOf(parentid) == -1){
			JSONObject channel0JSON = new JSONObject();
			channel0JSON.put("id", -2);
			channel0JSON.put("text", "综合栏目");
			channel0JSON.put("leaf", false);
			channelJSONList.add(channel0JSON);
			JSONObject channel1JSON = new JSONObject();
			channel1JSON.put("id", -3);
			channel1JSON.put("text", "首页栏目");
			channel1JSON.put("leaf", false);
			channelJSONList.add(channel1JSON);
		}else{
			// The category type chosen at a virtual root is not kept for deeper levels. Expanding
			// a child sends its own id, so the type is null there.
			List<Channel> list = channelService
					.listChannelByNodecodeAndParentid(code, Integer.valueOf(parentid),categoryType);
			for (Channel channel : list) {
				JSONObject channelJSON = new JSONObject();
				// 判断当前栏目节点是否有子节点
				boolean isLeaf = true;
				// One extra query per child is made only to decide the leaf flag, so a level of n
				// channels costs n + 1 queries.
				List<Channel> children = channelService
						.listChannelByNodecodeAndParentid(code, channel.getId(),categoryType);
				if (children.size() > 0) {
					isLeaf = false;
				}
				channelJSON.put("id", channel.getId());
				channelJSON.put("text", channel.getName());
				channelJSON.put("leaf", isLeaf);
				channelJSONList.add(channelJSON);
			}
		}
		result.put("list", channelJSONList);
		// The callback is passed through to CORSUtil together with the result.
		return CORSUtil.getResult(1, "获取成功", result, callback);
	}


    @ApiOperation(value = "客户推送图文咨询到本平台", notes="客户推送图文咨询到本平台")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "data", value = "JSON：title=标题，" +
            "  subhead=副标题 ，" +
            " editor=编辑者 ，" +
            " sourceURL=资源链接 ，" +
            " keywords=关键词  ，"+
            "source=来源， " +
            " introduction=引用 采用， " +
            " recommendedResourcePicture=推荐资源图片， " +
            " publishTime=发布时间"),
        @ApiImplicitParam(name = "textContent", value = "文字内容"),
        @ApiImplicitParam(name = "listResourcePicture", value = "列出资源图片"),
        @ApiImplicitParam(name = "channelId", value = "频道id"),
        @ApiImplicitParam(name = "publishStatus", value = "发布状态，是否立即发布 1立即发布  0不发布"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/addContentImageText", method = RequestMethod.POST)
    @ResponseBody
    public String addContentImageText(String data,String textContent,String listResourcePicture,Integer channelId, Integer publishStatus, String callback) {

        String code = "bb0419a1-8508-479d-a279-a7c79948a8c5";
        Member member =  memberService.findByCode(code);

        if(!(channelId==null||channelId<0)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                JSONObject imageTextObject = JSONObject.parseObject(data);
                String title = imageTextObject.getString("title");
                String subtitle = imageTextObject.getString("subhead");
                String editorName = imageTextObject.getString("editor");
                String link = imageTextObject.getString("sourceURL");
                String keyWord = imageTextObject.getString("keywords");
                String source = imageTextObject.getString("source");
                String summary = imageTextObject.getString("introduction");
                String focusPictureUrl = imageTextObject.getString("recommendedResourcePicture");
                String publishTime = imageTextObject.getString("publishTime");
                //标签
                String tags= "";
                if(imageTextObject.containsKey("tags")){
                    tags = imageTextObject.getString("tags");
                }
                String text = "";
                if(textContent!=null){
                    text = textContent;
                }

                //保存ImageText
                ImageText imageText = new ImageText();
                imageText.setCode(code);
                imageText.setCreationTime(new Date());
                imageText.setEditorName(editorName);
                imageText.setKeyWord(keyWord);
                imageText.setLink(link);
                imageText.setNodeUserid(member.getId());
                imageText.setNodeUserNickName(member.getNickName()==null?"":member.getNickName());
                imageText.setSource(source);
                imageText.setSubtitle(subtitle);
                imageText.setSummary(summary);
                imageText.setTags(tags!=null?tags.replace(" ", ","):"");
                imageText.setText(text);
                imageText.setTitle(title);
                imageText.setPlayCount(0);
                imageText.setTopCount(0);
                imageText.setFrechannelId(0);
                //保存焦点图
                if(focusPictureUrl!= null&&focusPictureUrl.length()>0){
                    Picture pic = new Picture();
                    pic.setCreationTime(new Date());
                    pic.setCode(code);
                    pic.setEditorName(editorName);
                    pic.setType(3);
                    pic.setUrl(focusPictureUrl);
                    pictureService.saveModel(pic);
                    imageText.setFocusPictureid(pic.getId());
                }else {
                    imageText.setFocusPictureid(0);
                }
                System.out.println(listResourcePicture);
                //小图片
                List<Integer> idList = new ArrayList<>();
                if(listResourcePicture!=null&&listResourcePicture.length()>0){
                    JSONArray smallPictureUrl = JSONArray.parseArray(listResourcePicture);
                    for (int i = 0;i<smallPictureUrl.size();i++) {
                        JSONObject smallPictureJson = (JSONObject)smallPictureUrl.get(i);
                        String picUrl = smallPictureJson.getString("picUrl");
                        Picture pic = new Picture();
                        pic.setCreationTime(new Date());
                        pic.setCode(code);
                        pic.setEditorName(editorName);
                        pic.setType(3);
                        pic.setUrl(picUrl);
                        pictureService.saveModel(pic);
                        idList.add(pic.getId());
                    }
                    imageText.setSmallPictureid(idList.get(0));
                }else {
                    imageText.setSmallPictureid(0);
                }
                imageTextService.addImageText(imageText);

                System.out.println("contentAction-----------图文id:" + imageText.getId() +
                    "-----图文nodeUserid:" + imageText.getNodeUserid() + "-------------图文nodeUserNickName：" + imageText.getNodeUserNickName());
                saveImageTextPicture(imageText, idList);
                if(imageText.getId()!=null&&imageText.getId()>0){
                    //保存content
                    Content content = new Content();
                    content.setCreationTime(new Date());
                    content.setModificationTime(new Date());
                    content.setChannelId(channelId);
                    content.setContentId(imageText.getId());
                    content.setContentType(5);
                    content.setTitle(imageText.getTitle());
                    content.setSubtitle(imageText.getSubtitle());
                    content.setTags("");
                    content.setKeyWord(imageText.getKeyWord());
                    content.setRecommendStatus(0);
                    content.setStickStatus(0);
                    content.setCode(code);
                    content.setAllowComment(true);
                    content.setManualCheckComment(true);
                    content.setSortOrder(1);
                    content.setCmsPushStatus(0);
                    //检测是否立即发布
                    if(publishStatus!=null&&publishStatus==1){
                        content.setWapPublishStatus(2);
                        content.setWapPublishType(1);
                        content.setWapPublishTime(sdf.parse(publishTime));
                        content.setAppPublishStatus(2);
                        content.setAppPublishType(1);
                        content.setAppPublishTime(sdf.parse(publishTime));
                    }else{
                        content.setWapPublishStatus(0);
                        content.setWapPublishType(1);
                        content.setAppPublishStatus(0);
                        content.setAppPublishType(1);
                    }
                    contentService.addContent(content);
                    System.out.println(">"+content.getId());
                    if(!(content.getId()==null||content.getId()<=0)){
                        contentService.updateContentSort(content.getId(),channelId);
                        return CORSUtil.getResult(1,"推送成功",null, callback);
                    }else{
                        return CORSUtil.getResult(0,"咨询内容保存失败，推送失败",null, callback);
                    }
                }
                return CORSUtil.getResult(0,"图文咨询保存失败，推送失败",null, callback);
            }catch (Exception e){
                e.printStackTrace();
                return CORSUtil.getResult(0,"咨询内容保存失败，推送异常",null, callback);
            }
        }
        return CORSUtil.getResult(0,"请选择一个正确的分类",null,callback);
    }


    private void saveImageTextPicture(ImageText imageText, List<Integer> idList) {
        try{
            int sort = 1;
            for (Integer picId : idList) {
                ImageTextPicture imageTextPicture = new ImageTextPicture();
                imageTextPicture.setCreationTime(new Date());
                imageTextPicture.setImageText(imageText);
                imageTextPicture.setPictureId(picId);
                imageTextPicture.setSort(sort);
                imageTextPictureService.saveImageTextPicture(imageTextPicture);
                sort++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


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
				if(null !=  contentId && !"".equals(contentId)){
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

	
	// Builds the summary JSON for a self-media channel. An unknown selfMediaId yields an empty
	// object rather than null.
	private JSONObject creatSelfMedia(Integer selfMediaId,Integer memberId,String code){
		SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService
				.findSelfMediaFreChannelById(selfMediaId);
		JSONObject channelJson = new JSONObject();
		if(selfMediaFreChannel != null){
			channelJson.put("id", selfMediaFreChannel.getId());
			channelJson.put("name", selfMediaFreChannel.getName());
			String lconResourceUrl = "";
			// The icon lookup is skipped for a null or 0 resource id, which leaves the path as an
			// empty string.
			if(selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0){
				Picture picture = this.pictureService.getById(selfMediaFreChannel.getLconResourceId());
				if(picture != null)
					lconResourceUrl = this.pictureService.getPicUrlByPicture(picture);
			}
			channelJson.put("lconImagePath", lconResourceUrl);
			channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
			Integer isSubscribe = 0;
			// isSubscribe is 1 only when a member id is given and a subscription record exists for
			// it; otherwise it is 0.
			if(memberId != null){
				SelfMediaSubscribe subscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(code, memberId, selfMediaId);
				if(subscribe != null){
					isSubscribe = 1;
				}
			}
			channelJson.put("isSubscribe", isSubscribe);
		}
		return channelJson;
	}


	@ApiOperation(value = "返回发布库中channel为", notes = "返回发布库中channel为 -3 即视频管理模块列表中已发布的视频稿件数据")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "type",value = "0长视频1短视频"),
		@ApiImplicitParam(name = "pageNo",value = "页码"),
		@ApiImplicitParam(name = "pageSize",value = "每页条数"),
		@ApiImplicitParam(name = "nodeCode",value = "企业编号"),
		@ApiImplicitParam(name = "deviceId",value = "设备id"),
		@ApiImplicitParam(name = "memberId",value = "设备id"),
		@ApiImplicitParam(name = "callback",value = "回调函数")
	})
	@RequestMapping(value = {"/getVideoModulePageListForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String getVideoModulePageListForJimu(Integer type, Integer pageNo,
			Integer pageSize,String nodeCode,Integer memberId,String deviceId,HttpServletRequest request,String callback) {
		// This call sits before the try, so an exception thrown here is not turned into the error
		// response.
		frequencyService.setLoginIp(request);
		try {
			//如果没有传type,默认长视频
			if(null==type) {
				type=0;
			}
			// Only 0 (long video) and 1 (short video) are accepted; any other value returns the
			// error response without touching the cache.
			if(type!=0&&type!=1) {
				return CORSUtil.getResult(0, "type 参数异常", null,callback);
			}
			if(null==pageNo) {
				pageNo=0;
			}
			if(null==pageSize) {
				pageSize=20;
			}
			// The cache key holds only type and pageNo. On a hit the cached page is returned as
			// is, whatever pageSize or nodeCode were sent.
			Object redisResult = null;
			if(type == 1){//短视频
				redisResult = redisService.get("video_list_short_"+pageNo);
			}else{//长视频
				redisResult = redisService.get("video_list_long_"+pageNo);
			}
			if(null==redisResult) {	
				// On a miss the page is built and returned directly. This method itself never
				// writes the result back to the cache.
				redisResult=hbrbContentService.buildVideoContentList(nodeCode,pageNo, pageSize,type);	
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}else {
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null,callback);
		}
	}



	
	@ApiOperation(value = "返回直播分页列表", notes = "返回直播分页列表：预约/进行中 和 直播回顾状态。预约/进行中 列表包含  推荐轮播列表(不过滤状态) ， 预约/进行中普通直播分页列表。直播回顾  列表即 回顾状态的直播分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "liveTab", value = "区分直播tab 0预约/进行中 ; 1直播回顾   增加参数 -1：标识获取全部，且按照预告、直播、回顾类型顺序排序，分页返回 update by devuser on 2021年2月24日09:17:16"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "pageNo", value = "页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "focusNo", value = "推荐轮播条数"),
		@ApiImplicitParam(name = "nodeCode", value = "企业码"),
		@ApiImplicitParam(name = "previewNo", value = "未开始直播条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数")
	})
	@RequestMapping(value = {"/listLiveListTabForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String listLiveListTabForJimu(Integer liveTab,
			Integer memberId, Integer pageNo, Integer pageSize,
			Integer previewNo,Integer focusNo,
			String nodeCode,HttpServletRequest request,String callback) {
		try{
			frequencyService.setLoginIp(request);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(null == liveTab){
			// -1 asks for all states, ordered preview, live, then review.
			liveTab = -1;
		}
		if(null == pageNo){
			pageNo = 0;
		}
		if(null == pageSize){
			pageSize = 20;
		}
		if(null == focusNo){
			focusNo = 5;
		}
		if(null == previewNo){
			previewNo = 6;
		}

		try {
			// The key depends only on pageNo. On a hit, liveTab, pageSize and previewNo have no
			// effect on the result.
			Object redisResult = redisService.get("live_list_"+pageNo);
			if(redisResult == null){
				redisResult = hbrbContentService.buildLiveContentList(nodeCode,pageNo,liveTab, previewNo, pageSize);
				
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}else{
				return CORSUtil.getResult(1, "", JSONObject.parseObject(String.valueOf(redisResult)),callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败", null,callback);
		}
	}





	@ApiOperation(value = "极目定制：返回直播预约分页列表", notes = "极目定制：返回直播预约分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageNo", value = "页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "nodeCode", value = "会员CODE")
	})
	@RequestMapping(value = {"/listPreviewLiveListForJimu"}, method = { RequestMethod.POST })
	public @ResponseBody String listPreviewLiveListForJimu(Integer memberId, Integer pageNo, Integer pageSize,
			String nodeCode,HttpServletRequest request,String callback) {
		try{
			frequencyService.setLoginIp(request);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(null == pageNo){
			pageNo = 0;
		}
		if(null == pageSize){
			pageSize =6;
		}

		try {
			JSONObject result = new JSONObject();

			// An unknown nodeCode gives no member, and the dereference below throws. That
			// exception is caught by the outer handler and ends in the error response.
			Member enterpriseUser = this.memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
			// If the member has no share address, the system-wide SHARE_URL config is used
			// instead.
			if(Assure.isNull(shareURL)) {
				shareURL = this.systemConfigService.getConfig("SHARE_URL");// 朋友圈分享地址
			}

			//预约直播
			Pagination pagination = contentService.findPreviewLiveListByChannelId(22,1, pageNo, pageSize, nodeCode,null);

			List<Content> contents = (List<Content>) pagination.getList();
			JSONArray contentsJson = new JSONArray();
			for (Content content : contents) {
				JSONObject contentJson = new JSONObject();// 创建主题的json
				// Stays 0 when the content has no live room, so such entries report 0 plays and
				// carry no status or share fields.
				Integer playCount = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date nowDate = new Date();

				JSONArray imgsJson = new JSONArray();
				LiveRoom liveRoom = this.liveRoomService.findLiveRoom(content.getContentId());
				// This is put as the string "[]", not a JSON array.
				contentJson.put("imageTextPictureList","[]");
				if(liveRoom != null){
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", this.pictureService.getPicUrlById(liveRoom.getListPictureId()));
					imgJson.put("bigUrl", this.pictureService.getPicUrlById(liveRoom.getResourceId()));
					imgsJson.add(imgJson);
					contentJson.put("summary", liveRoom.getDescription());


					Date startTime = liveRoom.getStartTime();
					//截取年月日时分
					String startDate ="";
					if(startTime!=null){
						String da=sdf.format(startTime);
						// Turns "yyyy-MM-dd HH:mm:ss" into "yyyy年MM月dd日 HH:mm", dropping the
						// seconds.
						startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
					}

					// 状态1、2按开始时间是否已到重新判定，其余状态原样返回
					if(liveRoom.getLiveState() == 1 || liveRoom.getLiveState() == 2){
						// For states 1 and 2 the stored state is ignored and recomputed from the
						// clock. A start time still in the future gives 1, otherwise 2, so a room
						// whose start time has passed reports 2 even if its stored state is 1.
						if(liveRoom.getStartTime().getTime()>nowDate.getTime()){
							contentJson.put("status",1);
						}else{
							contentJson.put("status",2);
						}
					}else{
						contentJson.put("status", liveRoom.getLiveState());
					}

					contentJson.put("startTime",startDate);
					contentJson.put("liveState",liveRoom.getLiveState());
					contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
					contentJson.put("topCount",liveRoom.getTopCount()==null?0:liveRoom.getTopCount());
					//参加人数
					int cardinalNumber = 0;
					if(liveRoom.getCardinalNumber()!=null){
						cardinalNumber = liveRoom.getCardinalNumber();
					}
					//直播状态为1时参与人数为0
					int participantsNumber = 0;
					// This uses the stored state, not the recomputed status. A stored state of 1
					// always shows 0 participants.
					if(liveRoom.getLiveState() == 1){
						contentJson.put("participantsNumber", participantsNumber);
					}else{
						// Base count plus plays, with null taken as 0. For example, cardinal 100
						// and playCount 50 give 150.
						participantsNumber = cardinalNumber+(liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount());
						contentJson.put("participantsNumber", participantsNumber);
					}
					//判断参与人数是否达到基数，true=达到，false=未达到
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum){
						isShowPartNum = true;
					}
					contentJson.put("isShowPartNum",isShowPartNum);
					//阅读量=playCount+配置的默认阅读数
					playCount = (liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
					int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
					if(playCount >= baseShowReadNum){
						contentJson.put("isShowPlayCount",true);
					}else{
						contentJson.put("isShowPlayCount",false);
					}
				}

				contentJson.put("imgList", imgsJson);
				contentJson.put("contentType", content.getContentType());
				contentJson.put("id", content.getContentId());//资讯id
				contentJson.put("contentId", content.getId());
				contentJson.put("title", content.getTitle());
				contentJson.put("subtitle", content.getSubtitle());
				contentJson.put("playCount", playCount);
				contentJson.put("stickStatus", content.getStickStatus()!=null?content.getStickStatus():0);
				//评论数量
				Integer commentCount = this.commentService.countByContentIdAndContentType(content.getContentId(), content.getContentType());
				contentJson.put("commentCount", commentCount);
				Date publishTime = content.getAppPublishTime();
				contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
				contentJson.put("contentTag", content.getContentTag() != null ? content.getContentTag() : 0);
				contentsJson.add(contentJson);
			}
			result.put("contentList", contentsJson);
			// count is the number of items on this page, while total is the count across all
			// pages.
			result.put("count",contents.size());
			result.put("style",1);
			result.put("total",pagination.getTotalCount());

			return CORSUtil.getResult(1,"获取预约直播列表成功",result,callback);
		} catch (Exception e) {
			e.printStackTrace();

			return CORSUtil.getResult(0, "系统异常,数据加载失败", null,callback);
		}
	}

	
	@ApiOperation(value="极目定制：获取视频详情以及相关视频分页列表", notes="极目定制：获取视频详情以及相关视频分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="contentId",value="自媒体内容分类id"),
		@ApiImplicitParam(name="fromFlag",value="1:专题下的视频内容，2：自媒体下的视频内容"),
		@ApiImplicitParam(name="nodeCode",value="会员CODE"),
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="deviceId",value="设备id"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
	})
	@RequestMapping(value="/getVideoContentByIdWithRelateVideoPage",method=RequestMethod.POST)
	public @ResponseBody String getVideoContentByIdWithRelateVideoPage(Integer contentId,Integer fromFlag,String nodeCode,Integer memberId,String deviceId,Integer pageNo,Integer pageSize,HttpServletRequest request,String callback){
		// Page 0 is treated as the first page. Only that page gets the source item prepended ahead
		// of the related videos.
		if(null==pageNo){
			pageNo = 0;
		}
		if(null ==pageSize){
			pageSize = 10;
		}
		JSONObject dataJson = new JSONObject();
		// Any exception in this block, including a lookup on an unknown nodeCode, is logged and
		// returned as a code-0 result rather than thrown.
		try{
			Member enterpriseUser =  memberService.findByCode(nodeCode);//获取会员
			String shareURL = enterpriseUser.getShareURL();
			// The member's own share URL takes precedence. The SHARE_URL system setting is used
			// only when the member's value is empty.
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			JSONArray contentsJson = new JSONArray();
			Pagination p;
			List contents = new ArrayList();
			// fromFlag 2 reads self-media content and 1 reads special-topic content. Null or any
			// other value falls through to ordinary content.
			if(fromFlag!=null && fromFlag == 2){//自媒体内容
				SelfContent content = selfContentService.findSelfContentById(contentId);
				// Only self-media items with publishType 1 and content type 9 or 11 are served.
				// Anything else, including a missing item, gets a code-0 "no content" result.
				if(content!=null && content.getPublishType()!=null && content.getPublishType() == 1 && content.getContentType()!=null && (content.getContentType() ==9 || content.getContentType()==11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					// Related items are looked up by the source item's keyword and content type,
					// together with its material id and the member code.
					p = selfContentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						// The source item's material id goes in as the JSON "id", and its own row
						// id as "contentId".
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",2);
						// The source item's share link carries the requested contentId. Related
						// items' links below carry their material id instead.
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(SelfContent content1:(List<SelfContent>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",2);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				
			}else if(fromFlag!=null && fromFlag==1){//专题内容
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				// Special-topic and ordinary content are served only when appPublishStatus is 2
				// and the content type is 9 or 11.
				if(content!=null && content.getAppPublishStatus()!=null && content.getAppPublishStatus() == 2 && content.getContentType()!=null && (content.getContentType() ==9|| content.getContentType()== 11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					p = contentClassifyContentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getAppPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",1);
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(ContentClassifyContent content1:(List<ContentClassifyContent>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getAppPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",1);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				
			}else{
				Content content = contentService.findContentById(contentId);//默认的是本新闻
				if(content!=null && content.getAppPublishStatus()!=null && content.getAppPublishStatus() == 2 && content.getContentType()!=null && (content.getContentType() ==9|| content.getContentType()== 11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					p = contentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getAppPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",0);
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(Content content1:(List<Content>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getAppPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",0);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
			}
			dataJson.put("contentList", contentsJson);
			if(null != contents){
				// Count includes the prepended source item only on page 0. For example, page 0
				// with 10 related items reports 11, and page 1 with 10 reports 10.
				dataJson.put("count", (pageNo == 0 ? contents.size()+1:contents.size()));
			}else{
				dataJson.put("count",(pageNo == 0 ? 1: 0));
			}
			// Total is the related-item total plus one, for the source item that heads page 0.
			dataJson.put("total", p.getTotalCount()+1);
			dataJson.put("pageNo", p.getPageNo());
			dataJson.put("pageSize", p.getPageSize());
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
		return CORSUtil.getResult(1, "获取成功。",  dataJson, callback);
	}

	
	/**
	 * Builds one video entry from the material id (contentId) and the wrapping row id (id). If the
	 * material is not found, an empty object is returned and still added to the list.
	 */
	private JSONObject buildJimuVideoJson(Integer contentId,Integer id, Integer contentType, Date appPublishTime,Integer memberId,String deviceId){
		
		JSONObject materialJson = new JSONObject();
		VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
		if(videoMaterial!=null){
			// The reported contentType is always 9, whatever type the caller passed. The passed
			// type is used only for the collection lookup.
			materialJson.put("contentType", 9);
			materialJson.put("id", contentId);
			materialJson.put("contentId", id);
			materialJson.put("title", videoMaterial.getTitle());
			materialJson.put("subTitle", videoMaterial.getSubtitle());
			String bigUrl =  pictureService.getPicUrlById(videoMaterial.getFocusPictureid());
			materialJson.put("bigUrl", bigUrl);
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			String playUrl = "";
			Integer videoWidth = 0;
			Integer videoHeight = 0;
			String countParams = "";
			String coverUrl = "";
			if(episodes!=null){
				Iterator<MaterialEpisode> it = episodes.iterator();
				// Only the first episode and its first bit stream feed the play info. Which one
				// comes first is decided by the Set's iteration order.
				if(it.hasNext()){
					MaterialEpisode materialEpisode = it.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> it2 = bitStreams.iterator();
						if(it2.hasNext()){
							BitStream bitStream = it2.next();
							Stream stream = bitStream.getStream();
							Integer durationInt = stream.getResourceLength();
							// Duration is whole minutes and leftover seconds, with no zero
							// padding. For example, 125 seconds gives 2'5''.
							Integer fen = durationInt /60 ;
							Integer miao = durationInt % 60;
							duration = fen+"\'"+miao+"\'\'";
							
							playUrl = streamService.getTranscodeVideoUrl(stream);
							videoWidth = stream.getVideoWidth()!=null? stream.getVideoWidth():0;
							videoHeight = stream.getVideoHeight()!=null ? stream.getVideoHeight():0;
							coverUrl = streamService.getSampleInfo(stream);
							countParams =  bitStream.getCountParams()!=null? bitStream.getCountParams():"";
						}
					}
				}
			}
			// The cover falls back to the focus picture whenever no sample image was found,
			// including when the material has no episodes.
			if("".equals(coverUrl)){//如果样本图为空，置为focousPic
				coverUrl = bigUrl;
			}
			
			JSONObject playInfo = new JSONObject();
			playInfo.put("playUrl", playUrl);
			playInfo.put("videoWidth", videoWidth);
			playInfo.put("videoHeight", videoHeight);
			playInfo.put("coverUrl", coverUrl);
			playInfo.put("countParams", countParams); //计数参数
			materialJson.put("playInfo", playInfo);
			
			materialJson.put("duration", duration);
			materialJson.put("imageTextPictureList", "[]");
			materialJson.put("imgUrl", pictureService.getPicUrlById(videoMaterial.getSmallPictureid()));
			materialJson.put("publishTime", DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
			// A missing play count counts as 0.
			int readNum = videoMaterial.getPlayCount()==null?0: videoMaterial.getPlayCount();//实际阅读量
			int initReadNum = systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);//初始阅读量
			
			// The displayed count is the real count plus the configured initial count. For
			// example, 350 real plays with the 2000 fallback shows 2350.
			readNum = readNum + initReadNum;
			
			materialJson.put("playCount", readNum);
			
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
			// The count is marked for display only once the inflated total reaches the
			// baseShowReadNum threshold.
			if(readNum>=baseShowReadNum){
				materialJson.put("isShowPlayCount", true);
			}else{
				materialJson.put("isShowPlayCount", false);
			}
			
			materialJson.put("topCount", videoMaterial.getTopCount());
			materialJson.put("appPublishTime", DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
			
			Integer commentCount = commentService.countByContentIdAndContentType(contentId, 9);
			materialJson.put("commentCount", commentCount);
			materialJson.put("style", "1_9_1");
			materialJson.put("type", (videoMaterial.getType()==null?0:videoMaterial.getType()));
			String memberIdText=null;
			// When a member id is given, the device id is dropped, so collection status is looked
			// up by member alone. Without a member id, the device id is used.
			if(memberId!=null){
				memberIdText = String.valueOf(memberId);
				deviceId = null;
			}
			
			// Collection is matched on the caller's contentType and the wrapping row id, not the
			// material id.
			List<MemberCollect> memberCollects = memberCollectService.listMemberCollect(memberIdText, deviceId, contentType, id, null, 1, 0, 1);
			// Any matching collection record marks the item as collected.
			if(null!=memberCollects && memberCollects.size()>0){//此稿件被该设备或者帐号收藏
				materialJson.put("isCollect", 1);
			}else{
				materialJson.put("isCollect", 0);
			}
			
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			// The reporter object stays empty when there is no reporter id, the id is not
			// positive, or the channel is not found. The key is always present either way.
			if(null!=reporterFreId && reporterFreId>0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel!=null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					// The icon path stays an empty string when the icon id is null or 0, or when
					// its picture record is missing.
					if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture!=null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum()));
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			materialJson.put("reporterFreJSON", reporterFreJSON);
		}
		return materialJson;
	}

	
	
	//根据专题Id查找专题SlidshowContent
	@ApiOperation(value = "根据专题id查找轮播图", notes = "根据专题id查找轮播图")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "specialId", value = "专题id"),
		@ApiImplicitParam(name = "pageNo", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数"),
	})
	@RequestMapping(value = "/findSpecialSlideShowContentsBySpecialId",method = RequestMethod.POST)
	public @ResponseBody String findSpecialSlideShowContentsBySpecialId(Integer specialId,Integer pageNo,Integer pageSize,String callback){
		JSONObject result = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			
			Special special = specialService.getById(specialId);
			if(special==null||special.equals("")){
				// An unknown specialId returns code 0 with an empty result object rather than
				// null.
				return CORSUtil.getResult(0, "此专题不存在", result, callback);
			}
			
			List list = contentClassifyContentService.findSpecialContentBySpecialId(specialId,pageNo,pageSize);
			if(list==null||list.equals("")||list.size()==0){
				// A special with no items also returns code 0, so callers cannot tell it apart
				// from an unknown special by the code alone.
				return CORSUtil.getResult(0, "此专题下没有稿件", result, callback);
			}
			
			// The whole list is added as a single element, so "specialContents" is an array that
			// wraps one array of items.
			jsonArray.add(list);
			result.put("specialContents", jsonArray);
			
			return CORSUtil.getResult(1, "获取成功", result, callback);
		
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	

	@ApiOperation(value = "获取首页栏目下所有已发布且推荐的稿件作为轮播图", notes = "获取首页栏目下所有已发布且推荐的稿件作为轮播图")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageNo", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数"),
	})
	@RequestMapping(value = "/findHomeColumnContent",method = RequestMethod.POST)
	public @ResponseBody String  findHomeColumnContent(Integer pageNo,Integer pageSize,String callback){
		JSONObject result = new JSONObject();
		JSONArray contnetArray = new JSONArray();
		try {
			
			List<Channel> list = channelService.findAllChannelIdByHomeChannel();
			if(list==null||list.equals("")||list.size()==0){
				// With no home channels there is nothing to page through, so code 0 is returned
				// before any content query.
				return CORSUtil.getResult(0, "首页栏目类型下没有任何栏目", result, callback);
			}
			
			for (int i = 0; i < list.size(); i++) {
				// The same pageNo and pageSize are applied to each home channel separately.
				Pagination contentPage = contentService.findAllContentByHomeChannel(list.get(i).getId(),pageNo,pageSize);
				if(contentPage!=null||!contentPage.equals("")){
					List<Content> content = (List<Content>) contentPage.getList();
					// Each channel's page is added as its own nested array, in the order the
					// channels were returned.
					contnetArray.add(content);
				}
			}

			result.put("contentList", contnetArray);

			if(result.size()==0){
				return CORSUtil.getResult(0, "此首页栏目下没有稿件", result, callback);
			}
			
			return CORSUtil.getResult(1, "获取推荐内容成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}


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

	
	/**
	 * Returns userLikes (1 if a like record matches, else 0) plus the content's topCount, picked
	 * by contentType. Per the API note, send only one of memberId or deviceId; anonymous callers
	 * send deviceId alone.
	 */
	@ApiOperation(value = "查询是否点赞，返回userlikes，0是未点赞，1是点了赞,入参的时候，memberId和deviceId只能传其中一个，不然无法命中结果，匿名就只传deviceId",notes = "查询是否点赞")
    @ApiImplicitParams({
        @ApiImplicitParam(name="contentId",value="内容id"),
        @ApiImplicitParam(name="memberId",value="用户id"),
        @ApiImplicitParam(name="deviceId",value="设备id"),
        @ApiImplicitParam(name="callback",value="回调函数")
    })
    @RequestMapping(value="/findUserLikesByContentIdAndMemberOrDeviceId", method=RequestMethod.POST)
    @ResponseBody
    public String findUserLikesByContentIdAndMemberOrDeviceId(Integer contentType,Integer contentId,Integer memberId,String deviceId,String callback){
        JSONObject dataJson = new JSONObject();
        // The like flag is looked up before contentType is checked, so userLikes is set in every
        // response, including failures and a null contentType.
        MemberTopCountContnent memberMemberTopCountContnent = iMemberTopCountContnentService.findMemberTopCountContnentByMemberId(contentType,contentId,memberId,deviceId);
        // Only the presence of a record matters here; none of its fields are read.
        if(memberMemberTopCountContnent!=null){
            dataJson.put("userLikes", 1);
        }else{
            dataJson.put("userLikes", 0);
        }
        // A null contentType skips every content lookup and reports success with topCount 0.
        if(null==contentType){
        	dataJson.put("topCount", 0);
        	return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
        }
        // contentType is compared by intValue, which is safe only because the null case has
        // already returned above.
        if(contentType.intValue()==1){
	        Activity activity = activityService.findById(contentId);
	        // A missing content record returns status 0 ("获取失败"), but dataJson still carries
	        // userLikes and a topCount of 0.
	        if(activity==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	// A null stored count is sent as 0, so topCount is never null in the response; every
        	// branch below does the same.
        	dataJson.put("topCount", activity.getTopCount()!=null?activity.getTopCount():0);
        }else if(contentType.intValue()==2){
        	DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
	        if(drawRaffle==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", drawRaffle.getTopCount()!=null?drawRaffle.getTopCount():0);
        }else if(contentType.intValue()==3){
        	Ballot ballot = ballotService.findById(contentId);
	        if(ballot==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", ballot.getTopCount()!=null?ballot.getTopCount():0);
        }else if(contentType.intValue()==4){
        	LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
	        if(liveRoom==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", liveRoom.getTopCount()!=null?liveRoom.getTopCount():0);
        }else if(contentType.intValue()==5){
		    ImageText imageText = imageTextService.findById(contentId);
	        if(imageText==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", imageText.getTopCount()!=null?imageText.getTopCount():0);
        }else if(contentType.intValue()==6){
        	Atlas atlas = atlasService.getById(contentId);
	        if(atlas==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", atlas.getTopCount()!=null?atlas.getTopCount():0);
        }else if(contentType.intValue()==7){
        	Special special = specialService.getById(contentId);
	        if(special==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", special.getTopCount()!=null?special.getTopCount():0);
        }else if(contentType.intValue()==8){
        	PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
	        if(placeholderAd==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", placeholderAd.getTopCount()!=null?placeholderAd.getTopCount():0);
        }else if(contentType.intValue()==9){
        	VideoMaterial material = videoMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }else if(contentType.intValue()==11){
        	// Types 9 and 11 both read their count from the video material service by the same id,
        	// so they return the same topCount for a given contentId.
        	VideoMaterial material = videoMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }else if(contentType.intValue()==12){
		    OuterLink outerLink = outerLinkService.findById(contentId);
	        if(outerLink==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", outerLink.getTopCount()!=null?outerLink.getTopCount():0);
        }else if(contentType.intValue()==16){
        	DiscloseMaterial material = discloseMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }
    	// Content types with no branch here (for example 10, 13 to 15, or 17 and up) still get
    	// status 1, but the response has no topCount key, only userLikes.
    	return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
}
