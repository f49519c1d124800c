package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;

/**
 * Management endpoints for content lists. Each entry combines the content row, its channel, the
 * business object it points to and its visit count.
 */
@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {
    @Resource
    private IChannelService channelService;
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
    private IPictureService pictureService;
    @Resource
    private IAtlasPictureService atlasPictureService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IActivityService activityService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private IOuterLinkService outerLinkService;
    @Resource
    private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;
    /**
     * Builds one list entry for the management content search. It holds the common content and
     * channel fields, then type-specific fields chosen by contentType, then the visit count. A
     * null member means the configured share URL is used.
     */
    private JSONObject getContentJSONforCondition(Content content, Member member){
        JSONObject contentJSON = new JSONObject();
        contentJSON.put("id",content.getId());
        contentJSON.put("contentId",content.getContentId());
        contentJSON.put("recommended",content.getRecommendStatus());
        contentJSON.put("sticky",content.getStickStatus());
        contentJSON.put("title",content.getTitle());
        contentJSON.put("contentType",content.getContentType());
        contentJSON.put("wapPublishStatus",content.getWapPublishStatus());
        contentJSON.put("appPublishStatus",content.getAppPublishStatus());
        // originalId repeats contentId; both keys carry the same value.
        contentJSON.put("originalId",content.getContentId());
        // A missing tag is sent as 0, not null.
        contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);//内容标签
        // The channel for content.getChannelId() must exist, since its name and category type are
        // read directly.
        Channel channel =this.channelService.findChannelById(content.getChannelId());
        contentJSON.put("channelId",content.getChannelId());
        contentJSON.put("channelName",channel.getName());
        contentJSON.put("channelType",channel.getCategoryType());
        // Formatters are built per call because SimpleDateFormat holds mutable state. Null times
        // become empty strings, never null.
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentJSON.put("createdTime",content.getCreationTime()!=null?sdf.format(content.getCreationTime()):"");//创建时间
        contentJSON.put("modifiedTime",content.getModificationTime()!=null?sdf.format(content.getModificationTime()):"");//修改时间
        contentJSON.put("appPublishedTime",content.getAppPublishTime()!=null?sdf.format(content.getAppPublishTime()):"");//app发布时间
        contentJSON.put("wapPublishedTime",content.getWapPublishTime()!=null?sdf.format(content.getWapPublishTime()):"");//wap发布时间

        // A null sort order or CMS push status is sent as 0.
        contentJSON.put("sortField",content.getSortOrder()==null?0:content.getSortOrder());//排序字段

        contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());//CMS推送状态
        // Fixed values for entries built by this method. Other sources of list entries may set
        // them differently.
        contentJSON.put("fromFlag",0);
        // Composite list key of the form "c_<content id>_<channel id>"; content id 15 in channel 3
        // gives "c_15_3".
        contentJSON.put("fId","c_"+content.getId()+"_"+content.getChannelId());
        contentJSON.put("specialAppPubStatus",-1);
        // Start and end times are split into a date part and a time part, so one timestamp fills
        // two keys such as startDate and startTime.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
        String shareUrl ="";
        if(member!=null) {
            shareUrl = member.getShareURL();
        }
        // A share URL set on the member takes priority. The SHARE_URL system setting is used only
        // when the member is null or Assure.isNull rejects the member's value.
        if(Assure.isNull(shareUrl)){
            shareUrl = systemConfigService.getConfig("SHARE_URL");
        }
            // Each type branch writes its own set of keys. Type 2 and any unlisted type add
            // nothing here, so consumers must allow for absent keys such as listThumbnail,
            // shareUrl or tags.
            if (content.getContentType() == 1) {//活动
                // Each branch expects its lookup by contentId to return a record; fields are read
                // from it without a null check.
                Activity activity = this.activityService.findById(content.getContentId());
                String picUrl = "";
                // A null or 0 resource id means no thumbnail. A picture row that cannot be found
                // also leaves listThumbnail as an empty string. Every branch below repeats this
                // rule.
                if (activity.getListResourceId() != null && activity.getListResourceId() != 0) {
                    Picture p = this.pictureService.getById(activity.getListResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
                contentJSON.put("startDate",activity.getStartTime() != null ? yyyyMMdd.format(activity.getStartTime()) : "");//开始日期
                contentJSON.put("startTime", activity.getStartTime() != null ? HHmmss.format(activity.getStartTime()) : "");//开始时间
                contentJSON.put("endDate", activity.getEndTime() != null ? yyyyMMdd.format(activity.getEndTime()) : "");//结束日期
                contentJSON.put("endTime", activity.getEndTime() != null ? HHmmss.format(activity.getEndTime()) : "");//结束时间
                // The fallback is the literal text "[]", not a list object. Types 3 and 10 always
                // send this text.
                contentJSON.put("sponsors", activity.getSponsors() != null ? activity.getSponsors() : "[]");//主办方
                contentJSON.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);//点赞量
                // The result looks like base?activityId=7&contentCode=X&contentType=1, where base
                // is the share URL chosen above.
                contentJSON.put("shareUrl", shareUrl+"?activityId="+activity.getId()+"&contentCode="+activity.getEnterpriseUserCode()+"&contentType=1");//分享路径
                contentJSON.put("description", activity.getDescription());//简介
                // The activity status is computed by the service from the activity, not read from
                // the content row.
                contentJSON.put("status", this.activityService.getActivityStatus(activity));//活动状态
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 2) {//无附加字段

            } else if (content.getContentType() == 3) {//投票
                Ballot voteTopic = this.ballotService.findById(content.getContentId());
                contentJSON.put("startDate", voteTopic.getStartTime() == null ? "" : yyyyMMdd.format(voteTopic.getStartTime()));//开始日期
                contentJSON.put("startTime", voteTopic.getStartTime() == null ? "" : HHmmss.format(voteTopic.getStartTime()));//开始时间
                contentJSON.put("endDate", voteTopic.getEndTime() == null ? "" : yyyyMMdd.format(voteTopic.getEndTime()));//结束日期
                contentJSON.put("endTime", voteTopic.getEndTime() == null ? "" : HHmmss.format(voteTopic.getEndTime()));//结束时间
                contentJSON.put("praise", voteTopic.getTopCount() != null ? voteTopic.getTopCount() : 0);//点赞量
                contentJSON.put("shareUrl", shareUrl+"?contentType=3&id="+voteTopic.getId()+"&contentCode="+voteTopic.getNodeCode());
                contentJSON.put("description", voteTopic.getDescription());//简介
                contentJSON.put("sponsors","[]");//主办方
                String picUrl = "";
                if (voteTopic.getSmallPictureid()!= null && voteTopic.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(voteTopic.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 4) {//直播
                LiveRoom liveRoom = this.liveRoomService.findLiveRoom(content.getContentId());
                contentJSON.put("startDate", liveRoom.getStartTime() != null ? yyyyMMdd.format(liveRoom.getStartTime() ) : "");//开始日期
                contentJSON.put("startTime", liveRoom.getStartTime() != null ? HHmmss.format(liveRoom.getStartTime()) : "");//开始时间
                contentJSON.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=4&id="+liveRoom.getId()+"&contentCode="+liveRoom.getCode());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", liveRoom.getDescription());//简介

                String picUrl = "";
                if (liveRoom.getListPictureId() != null && liveRoom.getListPictureId() != 0) {
                    Picture p = this.pictureService.getById(liveRoom.getListPictureId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//列表缩略图
            } else if (content.getContentType() == 5) {//图文
                ImageText imageText = this.imageTextService.findById(content.getContentId());
                contentJSON.put("subhead",imageText.getSubtitle());//副标题
                contentJSON.put("source",imageText.getSource());//来源
                contentJSON.put("sourceURL",imageText.getLink());//来源url
                contentJSON.put("editor",imageText.getEditorName());//编辑名
                contentJSON.put("praise", imageText.getTopCount()!=null?imageText.getTopCount():0);//点赞量
                // Types 5 to 9, 11 and 12 build the share link from the content row id
                // (content.getId()). Types 1, 3, 4 and 10 use the business object's own id plus a
                // code instead. Keep each scheme when adding a type, because the two ids differ.
                contentJSON.put("shareUrl",shareUrl+"?contentType=5&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", imageText.getSummary());//简介

                String picUrl = "";
                if (imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(imageText.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
            } else if (content.getContentType() == 6) {//图集
                Atlas atlas = this.atlasService.getById(content.getContentId());
                // The picture list is used only for its size, so the service must return a list,
                // empty for an atlas with no pictures.
                List<AtlasPicture> aps = this.atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                contentJSON.put("subhead",atlas.getSubtitle());//副标题
                contentJSON.put("source",atlas.getSource());//来源
                contentJSON.put("sourceURL",atlas.getLink());//来源url
                contentJSON.put("editor",atlas.getEditorName());//编辑名
                contentJSON.put("praise", atlas.getTopCount()!=null?atlas.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=6&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                // An atlas with no pictures reports 0 here.
                contentJSON.put("totalContent", aps.size());//图集数量
                contentJSON.put("description", "");//简介
                // Commas in stored tags become spaces, so "a,b,c" is sent as "a b c". Null tags
                // become an empty string.
                contentJSON.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0) {
                    Picture p = this.pictureService.getById(atlas.getSmallResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 7) {//专题
                // Specials carry no subhead, source or editor, so those keys are filled with empty
                // strings to keep the same shape as the other types.
                Special special = this.specialService.getById(content.getContentId());
                contentJSON.put("subhead","");//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor","");//编辑名
                contentJSON.put("praise", special.getTopCount()!=null?special.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=7&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description", special.getIntroduction());//简介

                String picUrl = "";
                if (special.getSmallResouceId() != null && special.getSmallResouceId() != 0) {
                    Picture p = this.pictureService.getById(special.getSmallResouceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 8) {//广告位
                // Ads carry no subhead, source, editor or description, so those keys are empty
                // strings.
                PlaceholderAd placeholderAd = this.placeholderService.findPlaceholderAdByid(content.getContentId());
                contentJSON.put("subhead","");//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor","");//编辑名
                contentJSON.put("praise", placeholderAd.getTopCount()!=null?placeholderAd.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=8&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description","");//简介

                String picUrl = "";
                if (placeholderAd.getResourceId() != null && placeholderAd.getResourceId() != 0) {
                    Picture p = this.pictureService.getById(placeholderAd.getResourceId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 9) {//视频
                VideoMaterial material = this.videoMaterialService.findById(content.getContentId());
                contentJSON.put("subhead",material.getSubtitle());//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor",material.getEditorName());//编辑名
                contentJSON.put("praise", material.getTopCount()!=null?material.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=9&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description",material.getSummary());//简介
                contentJSON.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(material.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if (content.getContentType() == 10) {//问卷调查
                Questionnaire questionnaire = this.questionnaireService.findQuestionnaireById(content.getContentId());
                contentJSON.put("startDate", questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));//开始日期
                contentJSON.put("startTime", questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));//开始时间
                contentJSON.put("endDate", questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));//结束日期
                contentJSON.put("endTime", questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));//结束时间
                // Questionnaires have no like count, so 0 is always sent.
                contentJSON.put("praise", 0);//点赞量
                contentJSON.put("shareUrl", shareUrl+"?contentType=10&id="+questionnaire.getId()+"&contentCode="+questionnaire.getNodeCode());
                contentJSON.put("description", questionnaire.getSummary());//简介
                contentJSON.put("sponsors","[]");//主办方

                String picUrl = "";
                if (questionnaire.getSmallPictureId() != null && questionnaire.getSmallPictureId() != 0) {
                    Picture p = this.pictureService.getById(questionnaire.getSmallPictureId());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//列表缩略图
                contentJSON.put("wapURL","");
            } else if (content.getContentType() == 11) {//视频素材
                // Reads the same VideoMaterial record as type 9 and fills the same keys. Only
                // contentType=11 in the share link differs.
                VideoMaterial material = this.videoMaterialService.findById(content.getContentId());
                contentJSON.put("subhead",material.getSubtitle());//副标题
                contentJSON.put("source","");//来源
                contentJSON.put("sourceURL","");//来源url
                contentJSON.put("editor",material.getEditorName());//编辑名
                contentJSON.put("praise", material.getTopCount()!=null?material.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=11&contentId="+content.getId());//分享路径
                contentJSON.put("wapURL","");
                contentJSON.put("description",material.getSummary());//简介
                contentJSON.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");//标签

                String picUrl = "";
                if (material.getSmallPictureid() != null && material.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(material.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);//缩略图
            } else if(content.getContentType()==12){//外链
                OuterLink outerLink = this.outerLinkService.findById(content.getContentId());
                contentJSON.put("subhead",outerLink.getSubtitle());//副标题
                contentJSON.put("source",outerLink.getSource());//来源
                contentJSON.put("sourceURL",outerLink.getLink());//来源url
                contentJSON.put("editor",outerLink.getEditorName());//编辑名
                contentJSON.put("praise", outerLink.getTopCount()!=null?outerLink.getTopCount():0);//点赞量
                contentJSON.put("shareUrl",shareUrl+"?contentType=12&contentId="+content.getId());//分享路径
                // linkUrl and sourceURL both carry outerLink.getLink().
                contentJSON.put("linkUrl",outerLink.getLink());//外链地址
                contentJSON.put("wapURL","");
                contentJSON.put("description", outerLink.getSummary());//简介

                String picUrl = "";
                if (outerLink.getSmallPictureid() != null && outerLink.getSmallPictureid() != 0) {
                    Picture p = this.pictureService.getById(outerLink.getSmallPictureid());
                    if (p != null) {
                        picUrl = this.pictureService.getPicUrlByPicture(p);
                    }
                }
                contentJSON.put("listThumbnail", picUrl);
            }
        //返回访问量
        Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(),content.getContentType(),content.getContentId());
        // Hits come from the play-count statistics store, looked up by content code, type and
        // content id. They apply to every type, including ones with no branch above.
        contentJSON.put("hits",playCount);
        return contentJSON;
    }
}
