package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method runs in a Spring transaction. getVideoContentById catches its own exceptions, so a
 * failing step yields an error result string instead of throwing.
 */
@Service
@Transactional
public class ContentService implements IContentService {

    @Resource private ICommentService commentService;
    @Resource private IChannelService channelService;
    @Resource private IVideoMaterialService videoMaterialService;
    @Resource private IMemberCollectService memberCollectService;
    @Resource private IPictureService pictureService;
    @Resource private IMemberService memberService;
    @Resource private ISystemConfigService systemConfigService;
    @Resource private QueueSender queueSender;
    /**
     * Content lookups below go through this injected bean rather than through this, so they take
     * the bean's Spring-managed path.
     */
    @Resource private IContentService contentService;
    @Resource private IContentClassifyContentService contentClassifyContentService;
    @Resource private IStreamService streamService;
    @Resource private IPowerOrderService powerOrderService;
    @Resource private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
    @Resource private IMemberScoreRuleService memberScoreRuleService;
    @Resource private IMemberScoreRuleLogService memberScoreRuleLogService;
    @Resource private IPageTemplateService pageTemplateService;
    @Resource private ISelfContentService selfContentService;
    @Resource private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource private IMmsProgramService mmsProgramService;
    @Resource
    private RedisService redisService;

    /**
     * Passed as the default for "jimu.default.readNum". With it, a stored play count of 5 is shown
     * as 2005.
     */
    Integer readingVolume = 2000;

    /**
     * Builds the video detail JSON for one content id and wraps it with CORSUtil using callback.
     * fromFlag picks the source: 2 is self-media, 1 is special, and anything else, including null,
     * is regular Content. Only content types 9 and 11 are served; others get code 0. Code 2 means
     * the node's flow is used up, 1 is success, and 0 on any exception comes with partial data.
     */
    @Override
    public String getVideoContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId, String callback, String site, Integer cId) {
        JSONObject dataJson = new JSONObject();
        String picIds = "";
        try {
            String nodeCode = "";
            Integer materialId = null;
            Integer channelId = null;
            Integer contentType = null;
            String title = "";
            Date publishTime = null;
            String keyWord = "";
            String adStrategyId = "";
            // contentChannelId, contentChannelName and categoryType feed only the statistics
            // thread. For self-media content they stay 0 and null.
            Integer contentChannelId = 0;
            String contentChannelName = null;
            Integer categoryType = null;
            boolean allowComment = false;
            //是否支持显示简介
            boolean isSupportDescription = true;
            //是否支持显示推荐视频列表
            boolean isSupportRelatedVideo = true;
            // Stays 0 unless the page template sets relatedVideoCount, and 0 yields an empty
            // related list.
            int relatedVideoCount = 0;
            String likeType = "";
            // A null cId becomes 0, so the share URL always carries a number.
            if (null == cId || "".equals(cId)) {
                cId = 0;
            }

            // The key is built from contentId, fromFlag and memberId. The finished JSON is stored
            // under it for 15 seconds, and only after every step has succeeded.
            String redisKey = this.redisService.makeKey("_", "video", contentId, fromFlag, memberId);
            JSONArray contentsJsonArray = new JSONArray();

            if (fromFlag != null && fromFlag == 2) {
                SelfContent selfContent = selfContentService.findSelfContentById(contentId);
                // Self-media content is served only when published (publishType 1) and of type 9
                // or 11.
                if (selfContent == null || selfContent.getPublishType() == null || selfContent.getPublishType() != 1 
                		|| selfContent.getContentType() == null || (selfContent.getContentType() != 9 && selfContent.getContentType() != 11) ) {
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                nodeCode = selfContent.getNodeCode();
                materialId = selfContent.getContentId();
                contentType = selfContent.getContentType();
                title = selfContent.getTitle();
                publishTime = selfContent.getPublishTime();
                keyWord = selfContent.getKeyWord();
                if (selfContent.getAllowComment() != null && selfContent.getAllowComment()) {
                    allowComment = true;
                }
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                // The template JSON goes to the client as-is and is also read for display
                // switches. A missing template or a non-numeric relatedVideoCount throws and ends
                // in the generic error result.
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                likeType = StringUtils.isEmpty(selfContent.getLikeType()) ? "" : selfContent.getLikeType();
                if (null != selfContent) {
                    String str = null;
                    // A logged-in member's collections are looked up by member id alone. deviceId
                    // is cleared here and stays null for the browsing-record thread at the end.
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    // The 2 matches fromFlag and tags the collection as self-media. The special
                    // and regular branches pass 1 and 0.
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, selfContent.getContentType(), contentId, null, 2, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            } else if (fromFlag != null && fromFlag == 1) {
                // cId names the content the special was opened from. Its channel is reported only
                // in play statistics, not in the response.
                if (null != cId && 0 != cId) {
                    Content content = contentService.findContentById(cId);
                    if (null != content) {
                        Channel channel = this.channelService.findChannelById(content.getChannelId());
                        contentChannelId = channel.getId();
                        contentChannelName = channel.getName();
                        categoryType = channel.getCategoryType();
                    }
                }

                ContentClassifyContent content = this.contentClassifyContentService.getById(contentId);
                // Special entries are served only when app-published (status 2) and of type 9 or
                // 11.
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus() != 2
                        || content.getContentType() == null ||(content.getContentType() != 9 && content.getContentType() != 11) ){
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                if (content.getContentClassify() != null) {
                    channelId = content.getContentClassify().getId();
                }
                // The special's code becomes nodeCode, which selects the template, the flow check,
                // the share member and the MMS address.
                nodeCode = content.getSpecial().getCode();
                materialId = content.getContentId();
                contentType = content.getContentType();
                title = content.getTitle();
                publishTime = content.getAppPublishTime();
                keyWord = content.getKeyWord();
                if (content.getAllowComment() != null && content.getAllowComment() == 1) {
                    allowComment = true;
                }
                likeType = StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType();
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                if (null != content) {
                    String str = null;
                    // Same rule as the self-media branch: a member id replaces the device id, here
                    // and for the browsing record.
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, content.getContentType(),
                            contentId, null, 1, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            } else {
                Content content = contentService.findContentById(contentId);
                if(content == null || content.getAppPublishStatus() == null || content.getAppPublishStatus() != 2
                        || content.getContentType() == null ||(content.getContentType() != 9
                        && content.getContentType() != 11) ){
                    return CORSUtil.getResult(0, "没有对应的内容", null, callback);
                }
                // For regular content the node code comes from the content itself.
                nodeCode = content.getCode();
                materialId = content.getContentId();
                channelId = content.getChannelId();
                contentType = content.getContentType();
                title = content.getTitle();
                publishTime = content.getAppPublishTime();
                keyWord = content.getKeyWord();
                if (content.getAllowComment() != null && content.getAllowComment()) {
                    allowComment = true;
                }
                likeType = StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType();
                String siteFlag = "app";
                if (site != null && !"".equals(site)) {
                    siteFlag = site;
                }
                String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "videoDetailed", siteFlag, null);
                dataJson.put("templateStyle", templateStyle);
                JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
                String relatedVideoNum = templateStyleJson.getString("relatedVideoCount");
                if (templateStyleJson.containsKey("isSupportDescription")) {
                    isSupportDescription = templateStyleJson.getBoolean("isSupportDescription");
                }
                if (templateStyleJson.containsKey("isSupportRelatedVideo")) {
                    isSupportRelatedVideo = templateStyleJson.getBoolean("isSupportRelatedVideo");
                }
                if (relatedVideoNum != null && !"".equals(relatedVideoNum)) {
                    relatedVideoCount = Integer.parseInt(relatedVideoNum);
                }
                // Only regular content has an ad strategy. adStrategyId stays "" for the other
                // sources and when the channel has none.
                Channel channel = this.channelService.findChannelById(content.getChannelId());
                contentChannelId = content.getChannelId();
                if (null != channel) {
                    adStrategyId = channel.getAdStrategyId() != null ? channel.getAdStrategyId() + "" : "";
                    contentChannelName = channel.getName();
                    categoryType = channel.getCategoryType();
                }
                if (null != content) {
                    String str = null;
                    // Same rule as above: a member id replaces the device id, here and for the
                    // browsing record.
                    if (memberId != null) {
                        str = String.valueOf(memberId);
                        deviceId = null;
                    }
                    List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, content.getContentType(),
                            contentId, null, 0, 0, 1);
                    if (null != li && li.size() > 0) {
                        dataJson.put("isCollect", 1);
                    } else {
                        dataJson.put("isCollect", 0);
                    }
                }
            }

            //  判断该栏目流量是否已用尽
            boolean flag = powerOrderService.judgeFlowOver(nodeCode);

            // This check runs after nodeCode is resolved and before the material is loaded. A node
            // without flow therefore neither returns the video nor increments its play count. Code
            // 2 lets the client tell this apart from missing content.
            if(flag) {
                return CORSUtil.getResult(2,
                        "用户流量已不足，无法浏览",
                        null,
                        callback);
            }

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
            dataJson.put("imgUrl",
                    pictureService.getPicUrlById(material.getSmallPictureid()));
            dataJson.put("text", material.getText());
            dataJson.put("allowComment", allowComment);
            dataJson.put("source", material.getSource());
            dataJson.put("likeType", likeType);

            JSONObject channelJson=new JSONObject();
            // A null or 0 frequency channel id leaves channelJson empty.
            if(material.getFrechannelId()!=null && material.getFrechannelId()!=0){
                channelJson=creatSelfMedia(material.getFrechannelId(), memberId, nodeCode);
            }

            dataJson.put("channelJson", channelJson);
            String summary = "";
            // The template can hide the summary, and then the key is sent as "".
            if (isSupportDescription){
                summary =  material.getSummary();
            }
            dataJson.put("summary", summary);

            // Only the small picture id is collected. The trailing comma is trimmed further down,
            // so "37," becomes "37".
            picIds += material.getSmallPictureid() + ",";
            // 获取分享连接
            Member enterpriseUser = this.memberService.findByCode(nodeCode);
            String shareURL = enterpriseUser.getShareURL();
            // When the node's member has no share URL, the system-wide SHARE_URL config is used.
            if (Assure.isNull(shareURL)) {
                shareURL = this.systemConfigService.getConfig("SHARE_URL");
            }
            // For example, regular content 15 of type 9 gives "?contentType=9&contentId=15&cId=0".
            // Special content adds fromFlag=1 and the real cId.
            if (fromFlag != null && fromFlag == 1) {
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&fromFlag=1&cId=" + cId;
            } else {
                shareURL += "?contentType=" + contentType + "&contentId=" + contentId + "&cId=0";
            }

            // Clients read the share link under the key "shareUlr", spelled exactly like this.
            dataJson.put("shareUlr", shareURL);

            // 查询评论条数
            Integer commentCount = this.commentService.countByContentIdAndContentType(materialId, contentType);
            // Comments are counted against the material id, not the content id passed in.
            dataJson.put("commentCount", commentCount);
            //查询该视频播放串 可能存在多个
            JSONArray jsonArray = new JSONArray();
            if (material.getEpisodes() != null && material.getEpisodes().size() > 0) {
                for (MaterialEpisode materialEpisode : material.getEpisodes()) {
                    JSONObject model = new JSONObject();
                    model.put("title", materialEpisode.getName());

                    // 判断是节目单视频还是素材视频
                    if (materialEpisode.getMmsProgramId() != null && materialEpisode.getMmsProgramId() != 0) {
                        // Program episodes get their play URLs from the node's MMS server, with
                        // one blocking HTTP GET per episode. playUrls is empty when there is no
                        // program record or MMS URL, or when the reply's suc is not 1.
                        JSONArray bitStreamJsonArray = new JSONArray();
                        MmsProgram mmsProgram = mmsProgramService.findById(materialEpisode.getMmsProgramId());
                        if (mmsProgram != null && Assure.isNotNull(enterpriseUser.getMmsURL())) {
                            String sendMmsHttpUrl = enterpriseUser.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId() + "&videoType=MOBILE";
                        String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
                        JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);

                        if (returnJson.getInteger("suc") == 1){
                            JSONObject returnDataJson = returnJson.getJSONObject("data");
                            JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
                            for (int i = 0; i < streamListArray.size(); i++){
                                JSONObject bitStreamJson = streamListArray.getJSONObject(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("bitStreamName", bitStreamJson.getString("streamDisplayName"));
                                jsonObject.put("playUrl", bitStreamJson.getString("url"));
                                jsonObject.put("videoWidth",bitStreamJson.getString("videoWidth"));
                                jsonObject.put("videoHeight",bitStreamJson.getString("videoHeight"));
                                jsonObject.put("countParams",bitStreamJson.getString("countParams"));
                                bitStreamJsonArray.add(jsonObject);
                            }

                        }

                        }
                        model.put("playUrls", bitStreamJsonArray);
                    } else {
                        //循环查询该视频播放串 可能存在多个
                        JSONArray bitStreamJsonArray = new JSONArray();
                        // Material episodes build their URLs locally from each bit stream. Missing
                        // dimensions are sent as 0.
                        for (BitStream bitStream : materialEpisode.getBitStreams()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bitStreamName", bitStream.getName());
                            Stream stream = bitStream.getStream();
                            // 获取播放串链接
                            jsonObject.put("playUrl",streamService.getTranscodeVideoUrl(stream));
                            jsonObject.put("videoWidth",stream.getVideoWidth()!=null?stream.getVideoWidth():0);
                            jsonObject.put("videoHeight",stream.getVideoHeight()!=null?stream.getVideoHeight():0);
                            // 增加视频首图
                            String coverUrl = streamService.getSampleInfo(stream);
                            // A blank sample image falls back to the material's focus picture.
                            if (StringUtils.isBlank(coverUrl)){
                                coverUrl = pictureService.getPicUrlById(material.getFocusPictureid());
                            }
                            jsonObject.put("coverUrl", coverUrl);
                            // 统计用字段
                            jsonObject.put("countParams", bitStream.getCountParams());
                            bitStreamJsonArray.add(jsonObject);
                        }
                        model.put("playUrls", bitStreamJsonArray);
                    }
                    jsonArray.add(model);
                }
            }

            dataJson.put("videoList", jsonArray);

            //获取视频播放次数 自增一次
            if (material.getPlayCount() == null) {
                // A null stored count is treated as zero, so the first view saves 1. The saved
                // value is the one playCount below is based on.
                material.setPlayCount(1);
            } else {
                material.setPlayCount(material.getPlayCount() + 1);
            }
            // 存入数据库
            videoMaterialService.updateVideoMaterial(material);


            if (picIds.length() > 0) {
                picIds = picIds.substring(0, picIds.length() - 1);
            }
            dataJson.put("picIds", picIds);

            dataJson.put("adStrategyId", adStrategyId);

            //处理是否显示阅读浏览数
            int readNum = (material.getPlayCount() == null ? 0 : material.getPlayCount())
                    + this.systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
            // Shown count = stored count + offset, e.g. 10 + 2000 = 2010. isShowPlayCount becomes
            // true once this reaches jimu.default.baseShowReadNum, so with a threshold of 1000 the
            // count shows from the first view.
            dataJson.put("playCount", readNum);
            int baseShowReadNum = this.systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
            if ( readNum >= baseShowReadNum) {
                dataJson.put("isShowPlayCount", true);
            } else {
                dataJson.put("isShowPlayCount", false);
            }
            //查询视频的推荐视频列表随机抽几个
            if (contentsJsonArray.size() == 0) {
                //查询推荐视频列表
                Object arrayObj = this.redisService.get("relatedList_video");
                // The pool comes from the Redis key "relatedList_video". Nothing is added when the
                // key is absent.
                if (null != arrayObj) {
                    JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
                    JSONArray relateRandoms = this.randomRelateContents(relates, relatedVideoCount);
                    for (int k = 0; k < relateRandoms.size(); k++) {
                        JSONObject obj = relateRandoms.getJSONObject(k);
                        // The current material is skipped, but k counts every scanned entry. With
                        // a count of 3 and the current video at index 1, only two entries are
                        // returned.
                        if (!Objects.equals(materialId, obj.getInteger("id"))) {
                            if (k >= relatedVideoCount) {
                                break;
                            }
                            contentsJsonArray.add(obj);
                        }
                    }
                }

            }
            dataJson.put("relatedList", contentsJsonArray);

            // 处理VIP流量用时统计
            this.mongoVipFlowReportDataService.addPicVipFlowReportData(picIds,nodeCode);

            // Points are awarded only to members with a non-empty mobile phone, under rule "lnr".
            // Guests and anonymous devices get 0.
            int score = 0;
            // 处理会员用户继续操作
            if (null != memberId) {
                Member member = this.memberService.getMember(memberId);
                if (null != member && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {// 游客浏览不增加积分
                    // 查看内容积分是否有设置
                    MemberScoreRule memberScoreRule = this.memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr"); // 浏览
                    if (null != memberScoreRule) {
                        JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule,
                                material.getId(), material.getTitle(), contentType, "浏览内容");
                        // score is taken only when the log service reports suc 1. Otherwise points
                        // stays 0.
                        if (!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
                            score = resultJson.getInteger("score");
                        }
                    }
                }
            }
            dataJson.put("points", score);

            //回传评论信息
            JSONArray commentsJson = new JSONArray();
            // Always sent as an empty array. Only commentCount reflects stored comments.
            dataJson.put("commentList", commentsJson);

            dataJson.put("creationTime", cn.hutool.core.date.DateUtil.format(material.getCreationTime(), "yyyy-MM-dd"));
           
         // 处理自媒体频道
            Integer reporterFreId = material.getReporterFreId();
            JSONObject reporterFreJSON = new JSONObject();

            // Only a positive reporter channel id is looked up. Otherwise reporterFreJSON is sent
            // empty.
            if(null != reporterFreId && reporterFreId > 0) {
                SelfMediaFreChannel reportorFreChannel = this.selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                if(reportorFreChannel != null) {
                    reporterFreJSON.put("id", reportorFreChannel.getId());
                    reporterFreJSON.put("name", reportorFreChannel.getName());
                    
                    String lconResourceUrl = "";
                    // The icon path stays "" when there is no icon id or no picture record.
                    if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
                        Picture picture =this.pictureService.getById(reportorFreChannel.getLconResourceId());
                        if(picture != null){
                            lconResourceUrl = this.pictureService.getPicUrlByPicture(picture);
                        }
                    }
                    
                    reporterFreJSON.put("lconImagePath", lconResourceUrl);
                    reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                    reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
                    reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
                    
                    // 自媒体频道分享地址没有，直接传空
                    reporterFreJSON.put("reportShareUrl", "");
                }
            }
            // The response data is complete after this put. Two detached threads then queue the
            // play statistics and the browsing record, and failures inside them do not change the
            // result.
            dataJson.put("reporterFreJSON", reporterFreJSON);
            
            
            // 统计网站内容 访问浏览量
            new Thread(new StatisticsPlayCountThread(queueSender, contentType, materialId,
                    title, contentChannelId, contentChannelName, 0,null,
                    nodeCode, categoryType, material.getCreationTime())).start();

            // 记录此次浏览记录
            new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, material.getTitle(),
                    material.getText() != null ? material.getText() : "", material.getId(), contentType, material.getCode())).start();

            // 组装数据记录 redis 现存入15秒缓存
            this.redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        } catch (Exception e) {
            // Any exception, including a null lookup above, returns code 0 with whatever dataJson
            // held at that point. In that case nothing is cached.
            e.printStackTrace();
            return CORSUtil.getResult(0, "系统异常,获取失败。", dataJson, callback);
        }
        return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
   
    
}
