package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {


    /**
     * 活动
     */
    @Resource
    private IActivityService activityService;
    /**
     * 投票
     */
    @Resource
    private IBallotService ballotService;
    /**
     * 直播间
     */
    @Resource
    private ILiveRoomService liveRoomService;

    /**
     * 图文内容
     */
    @Resource
    private IImageTextService imageTextService;
    /**
     * 图集
     */
    @Resource
    private IAtlasService atlasService;

    /**
     * 专辑
     */
    @Resource
    private ISpecialService specialService;
    /**
     * 占位符
     */
    @Resource
    private IPlaceholderService placeholderService;
    /**
     * 视频素材
     */
    @Resource
    private IVideoMaterialService videoMaterialService;

    /**
     * 问卷
     */
    @Resource
    private IQuestionnaireService questionnaireService;

    /**
     * 外链
     */
    @Resource
    private IOuterLinkService outerLinkService;
    /**
     * 图片
     */
    @Resource
    private IPictureService pictureService;
    /**
     * 图集图片
     */
    @Resource
    private IAtlasPictureService atlasPictureService;
    /**
     * 报料
     */
    @Resource
    private IDiscloseMaterialService discloseMaterialService;





    /**
     * 按内容类型和样式填充内容的 json
     * @param contentJSON 待填充的 json
     * @param content 内容
     * @param shareUrl 分享地址前缀
     * @param styleType 样式类型
     * @param channel 所属频道，可为空
     * @return 填充后的 json；报料不存在时为 null
     */
    private JSONObject getContentJOSN(JSONObject contentJSON,Content content,String shareUrl,Integer styleType,Channel channel){
        // SimpleDateFormat is not thread-safe, and this service is a shared Spring singleton, so
        // both formatters are built fresh on every call instead of being kept as fields.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");

        // 活动
        if(content.getContentType() == 1){
            // content.getContentId() is the id of the typed entity. The Content row itself
            // supplies only its type and its own id here.
            Activity activity = activityService.findById(content.getContentId());
            String picUrl = "";
            // The null check has to come before != 0, because that comparison unboxes the id. An
            // id of 0 counts as no picture, and an id with no picture row also leaves the
            // thumbnail as "".
            if (null != activity.getListResourceId() && activity.getListResourceId() != 0) {
                Picture picture = pictureService.getById(activity.getListResourceId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            // Each time is split into a "yyyy-MM-dd" date string and a "HH:mm:ss" time string. A
            // null time gives "" for both.
            contentJSON.put("startDate",activity.getStartTime() != null ? yyyyMMdd.format(activity.getStartTime()) : "");
            contentJSON.put("startTime",activity.getStartTime() != null ? HHmmss.format(activity.getStartTime()) : "");
            contentJSON.put("endDate",activity.getEndTime() != null ? yyyyMMdd.format(activity.getEndTime()) : "");
            contentJSON.put("endTime",activity.getEndTime() != null ? HHmmss.format(activity.getEndTime()) : "");
            // The fallback is the string "[]", not a JSONArray. Ballots and questionnaires always
            // write this string.
            contentJSON.put("sponsors" ,activity.getSponsors() != null ? activity.getSponsors() : "[]");
            contentJSON.put("praise",activity.getTopCount() != null ? activity.getTopCount() : 0);
            // Activities, ballots, live rooms and questionnaires build the share link from the
            // linked item's own id and code. Types 5 to 9, 11, 12 and 16 use the Content row id
            // (content.getId()) instead.
            contentJSON.put("shareUrl",shareUrl +"?activityId=" + activity.getId() + "&contentCode=" + activity.getEnterpriseUserCode() + "&contentType=1");
            contentJSON.put("description",activity.getDescription());
            contentJSON.put("status",activityService.getActivityStatus(activity));
            contentJSON.put("wapURL","");
        }
        else if(content.getContentType() == 2){
            // 此类型不添加字段
        }
        else if(content.getContentType() == 3){
            Ballot voteTopic = ballotService.findById(content.getContentId());
            contentJSON.put("startDate",voteTopic.getStartTime() == null ? "" : yyyyMMdd.format(voteTopic.getStartTime()));
            contentJSON.put("startTime",voteTopic.getStartTime() == null ? "" : HHmmss.format(voteTopic.getStartTime()));
            contentJSON.put("endDate" ,voteTopic.getEndTime() == null ? "" : yyyyMMdd.format(voteTopic.getEndTime()));
            contentJSON.put("endTime",voteTopic.getEndTime() == null ? "" : HHmmss.format(voteTopic.getEndTime()));
            contentJSON.put("praise",voteTopic.getTopCount() != null ? voteTopic.getTopCount()  : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=3&id=" + voteTopic.getId() + "&contentCode=" + voteTopic.getNodeCode());
            contentJSON.put("description",voteTopic.getDescription());
            contentJSON.put("sponsors","[]");
            String picUrl = "";
            if ( null != voteTopic.getSmallPictureid() && voteTopic.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(voteTopic.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            contentJSON.put("wapURL","");
        }
        else if(content.getContentType() == 4){
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            contentJSON.put("startDate",liveRoom.getStartTime() != null ? yyyyMMdd.format(liveRoom.getStartTime()) : "");
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor","");
            contentJSON.put("startTime",liveRoom.getStartTime() != null ? HHmmss.format(liveRoom.getStartTime()) : "");
            contentJSON.put("praise",liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=4&id=" + liveRoom.getId() + "&contentCode=" + liveRoom.getCode());
            contentJSON.put("wapURL","");
            contentJSON.put("description",liveRoom.getDescription());
            String picUrl = "";
            if (null != liveRoom.getListPictureId() && liveRoom.getListPictureId() != 0) {
                Picture picture = pictureService.getById(liveRoom.getListPictureId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
        }
        else if(content.getContentType() == 5){
            ImageText imageText = imageTextService.findById(content.getContentId());
            contentJSON.put("subhead",imageText.getSubtitle());
            contentJSON.put("source",imageText.getSource() != null ? imageText.getSource() : "");
            contentJSON.put("sourceURL",imageText.getLink() != null ? imageText.getLink() : "");
            contentJSON.put("editor",imageText.getEditorName() != null ? imageText.getEditorName() : "");
            contentJSON.put("praise",imageText.getTopCount() != null ? imageText.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=5&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            // frechannelId falls back to 0 when unset, as it does for atlases and type 9 videos.
            contentJSON.put("frechannelId",imageText.getFrechannelId() != null ? imageText.getFrechannelId() : 0);
            contentJSON.put("description",imageText.getSummary());

            // Every comma becomes a space, e.g. "a,b,c" gives "a b c". Adjacent commas leave
            // adjacent spaces.
            contentJSON.put("tags",imageText.getTags() != null ? imageText.getTags().replace(",", " "):"");
            String picUrl = "";
            // styleType picks which picture key gets filled: 2 fills listThumbnail, 3 fills
            // recommendedThumbnail and 4 fills picList. All three keys are written for every
            // style, left empty when unused, so the shape stays the same. styleType must be
            // non-null here because comparing it with == unboxes it. The same holds for types 6, 7
            // and 12.
            if (styleType == 2 && null != imageText.getSmallPictureid() && imageText.getSmallPictureid() != 0) {
                picUrl = getPicUrl(imageText.getSmallPictureid());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            // The focus picture is looked up with getById before getPicUrl is called, so an id
            // with no picture row leaves the value "". The small-picture path passes its id
            // straight to getPicUrl.
            if(styleType == 3 && null != imageText.getFocusPictureid() && imageText.getFocusPictureid() != 0){
                Picture picture = pictureService.getById(imageText.getFocusPictureid());
                if(null != picture){
                    bigUrl = getPicUrl(imageText.getFocusPictureid());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != imageText.getPictureIds()){
                pictureUrls = getPicArray(imageText.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 6){
            Atlas atlas = atlasService.getById(content.getContentId());
            // These rows are used only for the totalContent count. picList is built from
            // atlas.getPictureIds().
            List<AtlasPicture> aps =  atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
            contentJSON.put("subhead",atlas.getSubtitle());
            contentJSON.put("source",atlas.getSource() != null ? atlas.getSource() : "");
            contentJSON.put("sourceURL",atlas.getLink() != null ? atlas.getLink() : "");
            contentJSON.put("editor",atlas.getEditorName() != null ? atlas.getEditorName() : "");
            contentJSON.put("praise",atlas.getTopCount() != null ? atlas.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=6&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            // totalContent counts the atlas picture rows, so an atlas with none gives 0.
            contentJSON.put("totalContent",aps.size());
            contentJSON.put("frechannelId",atlas.getFrechannelId() != null ? atlas.getFrechannelId() : 0);
            // The atlas description is always empty.
            contentJSON.put("description","");
            contentJSON.put("tags",atlas.getTags() != null ? atlas.getTags().replace(",", " "):"");
            String picUrl = "";
            if (styleType == 2 && null != atlas.getSmallResourceId() && atlas.getSmallResourceId() != 0) {
                picUrl = getPicUrl(atlas.getSmallResourceId());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            if(styleType == 3 && null != atlas.getFocusResourceId() && atlas.getFocusResourceId() != 0){
                Picture picture = pictureService.getById(atlas.getFocusResourceId());
                if(null != picture){
                    bigUrl = getPicUrl(atlas.getFocusResourceId());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != atlas.getPictureIds()){
                pictureUrls = getPicArray(atlas.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 7){
            Special special = specialService.getById(content.getContentId());
            if(special != null){
                contentJSON.put("subhead","");
                contentJSON.put("source","");
                contentJSON.put("sourceURL","");
                contentJSON.put("editor","");
                contentJSON.put("praise",special.getTopCount() != null ? special.getTopCount() : 0);
                String contentType= "7";

                // specialType 2 changes the share link's contentType from "7" to "column" and the
                // buttonCode prefix to 0017. A null specialType is treated like any other value
                // that is not 2.
                if(special.getSpecialType()!=null && special.getSpecialType()==2){//栏目
                    contentType= "column";
                }
                // With shareUrl "/s", a column with content id 42 gives
                // "/s?contentType=column&contentId=42&cId=0". cId is always 0.
                contentJSON.put("shareUrl",shareUrl +"?contentType="+contentType+"&contentId=" + content.getId()+"&cId=0");
                contentJSON.put("wapURL","");
                contentJSON.put("specialType",special.getSpecialType());

                contentJSON.put("description",special.getIntroduction());

                String picUrl = "";
                if(styleType == 2 && null != special.getSmallResouceId() && special.getSmallResouceId() != 0){
                    picUrl = getPicUrl(special.getSmallResouceId());
                }
                contentJSON.put("listThumbnail",picUrl);
                String bigUrl = "";
                if(styleType == 3 && null != special.getBigResouceId() && special.getBigResouceId() != 0){
                    Picture picture = pictureService.getById(special.getBigResouceId());
                    if(null != picture){
                        bigUrl = getPicUrl(special.getBigResouceId());
                    }
                }
                contentJSON.put("recommendedThumbnail",bigUrl);
                // buttonCode is written only when a channel is given. A channel content type of 15
                // takes precedence over the special type. The value is "<code>&<content id>", e.g.
                // content id 42 in a type 15 channel gives "0018&42".
                if(channel!=null){//按钮编码
                    // The channel's content type must be non-null, since intValue() is called on
                    // it.
                    if(channel.getContentType().intValue()==15){
                        contentJSON.put("buttonCode","0018&"+content.getId());
                    }else{
                        if(special.getSpecialType()!=null && special.getSpecialType()==2){//栏目
                            contentJSON.put("buttonCode","0017&"+content.getId());
                        }else{
                            contentJSON.put("buttonCode","0016&"+content.getId());
                        }
                    }
                }
                JSONArray pictureUrls = new JSONArray();
                if(styleType == 4 && null != special.getPictureIds()){
                    pictureUrls = getPicArray(special.getPictureIds());
                }
                contentJSON.put("picList",pictureUrls);
            }
        }
        else if(content.getContentType() == 8){
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            contentJSON.put("subhead","");
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor","");
            contentJSON.put("praise",placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=8&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description","");
            String picUrl = "";
            if (null != placeholderAd.getResourceId() && placeholderAd.getResourceId() != 0) {
                Picture picture = pictureService.getById(placeholderAd.getResourceId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }

            contentJSON.put("listThumbnail",picUrl);
        }
        else if(content.getContentType() == 9){
            // Types 9 and 11 both read a VideoMaterial. Only type 9 writes frechannelId and type,
            // each 0 when null.
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead",videoMaterial.getSubtitle());
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor",videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise",videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=9&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("frechannelId",videoMaterial.getFrechannelId() != null ? videoMaterial.getFrechannelId() : 0);
            contentJSON.put("description",videoMaterial.getSummary());
            contentJSON.put("tags",videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            // type falls back to 0 when the video has none.
            contentJSON.put("type",videoMaterial.getType() == null ? 0 : videoMaterial.getType());

            String picUrl = "";
            if (null != videoMaterial.getSmallPictureid() && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);

        }
        else if(content.getContentType() == 10){
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            contentJSON.put("startDate",questionnaire.getStartTime() == null ? "" : yyyyMMdd.format(questionnaire.getStartTime()));
            contentJSON.put("startTime",questionnaire.getStartTime() == null ? "" : HHmmss.format(questionnaire.getStartTime()));
            contentJSON.put("endDate",questionnaire.getEndTime() == null ? "" : yyyyMMdd.format(questionnaire.getEndTime()));
            contentJSON.put("endTime",questionnaire.getEndTime() == null ? "" : HHmmss.format(questionnaire.getEndTime()));
            // Questionnaire praise is fixed at 0 and is not read from the entity.
            contentJSON.put("praise",0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=10&id=" + questionnaire.getId() + "&contentCode=" + questionnaire.getNodeCode());
            contentJSON.put("description",questionnaire.getSummary());
            contentJSON.put("sponsors","[]");
            String picUrl = "";
            if ( null != questionnaire.getSmallPictureId() && questionnaire.getSmallPictureId() != 0) {
                Picture picture = pictureService.getById(questionnaire.getSmallPictureId());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);
            contentJSON.put("wapURL","");
        }

        else if(content.getContentType() == 11){
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            contentJSON.put("subhead",videoMaterial.getSubtitle());
            contentJSON.put("source","");
            contentJSON.put("sourceURL","");
            contentJSON.put("editor",videoMaterial.getEditorName() != null ? videoMaterial.getEditorName() : "");
            contentJSON.put("praise",videoMaterial.getTopCount() != null ? videoMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=11&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description",videoMaterial.getSummary());
            contentJSON.put("tags",videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", " ") : "");
            String picUrl = "";
            if (null != videoMaterial.getSmallPictureid() && videoMaterial.getSmallPictureid() != 0) {
                Picture picture = pictureService.getById(videoMaterial.getSmallPictureid());
                if(null != picture){
                    picUrl = pictureService.getPicUrlById(picture.getId());
                }
            }
            contentJSON.put("listThumbnail",picUrl);

        }
        else if(content.getContentType() == 12){
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            contentJSON.put("subhead",outerLink.getSubtitle());
            contentJSON.put("source",outerLink.getSource() != null ? outerLink.getSource() : "");
            contentJSON.put("sourceURL",outerLink.getLink() != null ? outerLink.getLink() : "");
            contentJSON.put("editor",outerLink.getEditorName() != null ? outerLink.getEditorName() : "");
            contentJSON.put("praise",outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl +"?contentType=12&contentId=" + content.getId());
            // linkUrl carries the raw link and can be null, while sourceURL above uses "" for a
            // null link.
            contentJSON.put("linkUrl",outerLink.getLink());
            contentJSON.put("wapURL","");
            contentJSON.put("description",outerLink.getSummary());
            String picUrl = "";
            if (styleType == 2 && null != outerLink.getSmallPictureid() && outerLink.getSmallPictureid() != 0) {
                picUrl = getPicUrl(outerLink.getSmallPictureid());
            }
            contentJSON.put("listThumbnail",picUrl);


            String bigUrl = "";
            if(styleType == 3 && null != outerLink.getFocusPictureid() && outerLink.getFocusPictureid() != 0){
                Picture picture = pictureService.getById(outerLink.getFocusPictureid());
                if(null != picture){
                    bigUrl = getPicUrl(outerLink.getFocusPictureid());
                }
            }
            contentJSON.put("recommendedThumbnail",bigUrl);
            JSONArray pictureUrls = new JSONArray();
            if(styleType == 4 && null != outerLink.getPictureIds()){
                pictureUrls = getPicArray(outerLink.getPictureIds());
            }
            contentJSON.put("picList",pictureUrls);
        }
        else if(content.getContentType() == 16){
            DiscloseMaterial discloseMaterial = discloseMaterialService.findById(content.getContentId());
            // This is the only branch that returns null, so callers must check the result. A
            // missing special (type 7) instead gets the JSON back with no special fields added.
            if(discloseMaterial == null){
                return null;
            }
            String source = "";
            // Source codes 1 to 4 map to fixed labels; any other value is labelled "未知".
            if(discloseMaterial.getSource() == 1){
                source="PC报料";
            } else if(discloseMaterial.getSource() == 2){
                source="H5报料";
            } else if(discloseMaterial.getSource() == 3){
                source="android手机";
            } else if(discloseMaterial.getSource() == 4){
                source="IPhone手机";
            }else {
                source="未知";
            }

            contentJSON.put("source",source);
            contentJSON.put("praise",discloseMaterial.getTopCount() != null ? discloseMaterial.getTopCount() : 0);
            contentJSON.put("shareUrl",shareUrl + "?contentType=16&contentId=" + content.getId());
            contentJSON.put("wapURL","");
            contentJSON.put("description",discloseMaterial.getDescription());

            // A disclosure item always has an empty list thumbnail.
            String picUrl = "";
            contentJSON.put("listThumbnail",picUrl);
        }
        // Type 2 and any type not matched above return the input JSON with nothing added.
        return contentJSON;
    }


}
