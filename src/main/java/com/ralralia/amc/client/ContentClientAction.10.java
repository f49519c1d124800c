package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.HuaWeiToken;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHuaWeiTokenService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Client endpoints for content. Every response goes through CORSUtil.getResult with a status code,
 * a message, the data object and the optional callback. In the handlers here, 1 means success and
 * 0 means an exception or bad input. getAudionContentById also uses 2.
 */
@Controller
@Api(value = "\u901a\u8fc7\u9891\u9053id\u83b7\u53d6\u65b0\u5185\u5bb9,\u6839\u636e\u680f\u76eeid\u83b7\u5f97\u680f\u76ee\u8be6\u60c5,\u5bf9\u5185\u5bb9\u8fdb\u884c\u9876\u7684\u64cd\u4f5c", tags = "\u5185\u5bb9ClientAction")
public class ContentClientAction {
    
    @Resource
    private IChannelService channelService;

    @Resource
    private IContentService contentService;
    
    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    @Resource
    private IVideoMaterialService videoMaterialService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private ICommentService commentService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IStreamService streamService;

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
    private IHuaWeiTokenService huaWeiTokenService;
    
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    @Resource
    private RedisService redisService;


    // default added to the real play count unless configured otherwise
    Integer readingVolume = 2000;
    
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
    
    
    
}
