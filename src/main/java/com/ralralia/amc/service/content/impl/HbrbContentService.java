/*
 * Builds the JSON payloads returned by the app's content list endpoints: a channel page, the live
 * list, the video list and the latest-content page. Each public builder first finds the node
 * member by code to get a share URL, falling back to the SHARE_URL system setting. It then pages
 * Content rows through IContentService and loads the item each row points to by its content id,
 * using the service for that content type. The channel and latest builders share
 * getContentJsonByContent for this row conversion, while the live and video builders inline their
 * own narrower version. Read counts are the stored play count plus a configured offset, flagged
 * for display only when they reach a configured threshold.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.appSet.AppButton;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHbrbContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class HbrbContentService implements IHbrbContentService
{
    /**
     * Resolves the node member from a channel or node code; that member's share URL is the prefix
     * of every shareUrl value built in this class.
     */
    @Resource
    private IMemberService memberService;
    /**
     * Supplies SHARE_URL when the member has no share URL, and the jimu.default.* integers that
     * drive read-count offsets and the thresholds for showing read and participant counts.
     */
    @Resource
    private ISystemConfigService systemConfigService;
    /**
     * Loads the channel whose content type decides which layout buildListContentResultByColumn
     * produces, and whose settings control the self-media insertion point.
     */
    @Resource
    private IChannelService channelService;
    /**
     * Pages and counts Content rows; each row carries a content type and a content id that points
     * into one of the type-specific services below.
     */
    @Resource
    private IContentService contentService;
    @Resource
    private IActivityService activityService;
    /**
     * Turns picture ids, or Picture objects, into URLs; it is called for almost every image field
     * in every builder here.
     */
    @Resource
    private IPictureService pictureService;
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
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IStreamService streamService;
    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private IOuterLinkService outerLinkService;
    @Resource
    private IAtlasPictureService atlasPictureService;
    @Resource
    private IQuestionAnswerService questionAnswerService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    /**
     * Counted per item by content id and content type to fill the commentCount field of each row.
     */
    @Resource
    private ICommentService commentService;
    @Resource
    private FrequencyService frequencyService;
    /**
     * Loads self-media channels in two roles: the channel an image-text or atlas item belongs to
     * (frechannelId) and the reporter channel linked from image-text, atlas, video and audio items
     * (reporterFreId).
     */
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private ISelfMediaSubscribeService selfMediaSubscribeService;
    /**
     * Used only by the image-text branch to work out isStudy when a non-zero member id is passed
     * in.
     */
    @Resource
    private IStudyGroupMembersContentService studyGroupMembersContentService;
    /**
     * Supplies the channel's buttons, which are only added to the first page of a channel result.
     */
    @Resource
    private IAppButtonService appButtonService;
    /**
     * Builds the nested item arrays shown inside special rows whose style is roll, flash or slice,
     * and for the channel's roll special.
     */
    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    /**
     * Passed as the second argument of every jimu.default.readNum lookup; its effect on the shown
     * read count goes through getConfigAsInt, and nothing in this class changes it.
     */
    Integer readingVolume = 2000;

    /**
     * 1. 根据栏目id获取内容列表
     * 2. 此接口用户浏览内容列表
     * @param column 栏目id
     * @param pageNo 页码
     * @param pageSize 每页记录数
     * @return 查询结果
     */
    @Override
    public Object buildListContentResultByColumn(Integer column, Integer memberId, Integer pageNo, Integer pageSize, Integer focusNo, String
            callback) {
        // A missing channel ends the call with a CORSUtil error result carrying code 0 and the
        // callback, which is why this method returns Object rather than JSONObject; a found
        // channel always yields a JSONObject.
        Channel channel = channelService.findChannelById(column);
        if(channel==null){
            return CORSUtil.getResult(0, "该栏目不存在", null, callback);
        }
        // The channel's code is also the code of its node member, so the share URL used for every
        // row in this result comes from the member that owns the channel.
        Member enterpriseUser = memberService.findByCode(channel.getCode());
        String shareURL = enterpriseUser.getShareURL();
        // When Assure.isNull holds for the member's share URL, the system-wide SHARE_URL setting
        // is used instead, so all rows of one call share the same prefix.
        if(Assure.isNull(shareURL)){
            shareURL = systemConfigService.getConfig("SHARE_URL");
        }
        // The content queries take a list of channel ids; here it only ever holds the requested
        // column.
        List<Integer> channelIds = new ArrayList<Integer>();
        channelIds.add(column);
        JSONObject result = new JSONObject();
        // Channel content type 0 builds the normal layout with roll special, focus list and
        // content list; type 15 builds the self-media list of specials; any other value returns an
        // error result before buttons or self-media data are added.
        if(channel.getContentType()==0){ //普通栏目
            //查询置顶轮播专题

            Content rollSpecialContent = contentService.
                    getTopRollTypeSpecialContentByChannelId(column, 0, 1, 1,channel.getCode(),0,3);

            //查询置顶
            if(pageNo==0){
                // Only page 0 emits the roll special, but it is fetched for every page so the list
                // loop further down can skip that same Content row; when no row is found,
                // rollSpecialContent is still put as an empty object.
                JSONObject rollSpecialContentJson = new JSONObject();
                    if(null != rollSpecialContent){
                        //判断是否前端显示访问量
                        Integer playCount = 0;
                        // SimpleDateFormat is not thread-safe, so a new instance per call avoids
                        // sharing one between concurrent requests.
                        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                        // The Content row's contentId points to the Special; when the special is
                        // missing, summary, topCount, styleType and the rest are left out,
                        // playCount stays 0, and only the fields copied from the Content row are
                        // filled.
                        Special special = specialService.getById(rollSpecialContent.getContentId());
                        // imageTextPictureList is put as the string "[]", not as a JSON array,
                        // here and in every other builder in this class.
                        rollSpecialContentJson.put("imageTextPictureList", "[]");
                        JSONArray imgsJson = new JSONArray();
                        if(special!=null)
                        {
                            rollSpecialContentJson.put("summary", special.getIntroduction());
                            // A null topCount on the special is reported as 0 so the client always
                            // gets a number.
                            rollSpecialContentJson.put("topCount", special.getTopCount()==null?0:special.getTopCount());
                            rollSpecialContentJson.put("creationTime", sdf.format(special.getCreationTime()));
                            rollSpecialContentJson.put("specialType", special.getSpecialType()==null?1:special.getSpecialType());
                            Integer styleType = rollSpecialContent.getStyleType();
                            //轮播图的分类
                            JSONArray rollArray = contentClassifyContentService.getSpecialContentListBySpecialId(rollSpecialContent.getContentId(),shareURL,0,5,rollSpecialContent.getId());
                            // styleType comes from the Content row, not the special, while
                            // styleRollArray holds the special's classified items fetched with
                            // fixed arguments 0 and 5 and the Content row id.
                            rollSpecialContentJson.put("styleType", styleType);
                            rollSpecialContentJson.put("styleRollArray", rollArray);
                            String contentType = "7";
                            if(special.getSpecialType()!=null&&special.getSpecialType() == 2){
                                contentType = "column";
                                if(special.getSpecialClassify()!=null&&special.getSpecialClassify().getId()==3){
                                    contentType = "zhengqing";
                                }
                            }
                            // The shown count is the stored play count plus the configured readNum
                            // value; for example a stored count of 300 plus 2000 gives 2300, and a
                            // null stored count counts as 0.
                            playCount = (special.getPlayCount()==null?0:special.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                            int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                            // The flag compares the shown count with jimu.default.baseShowReadNum:
                            // with 2300 against a threshold of 3000 isShowPlayCount is false, and
                            // with a threshold of 2000 it is true, since equality also shows it.
                            if(playCount >= baseShowReadNum){
                                rollSpecialContentJson.put("isShowPlayCount", true);
                            }else{
                                rollSpecialContentJson.put("isShowPlayCount", false);
                            }
                        }
                        // imgList is always empty for the roll special; its pictures reach the
                        // client only through styleRollArray.
                        rollSpecialContentJson.put("imgList", imgsJson);
                        rollSpecialContentJson.put("contentType", rollSpecialContent.getContentType());
                        // id holds the item's own id (the row's contentId) and contentId holds the
                        // Content row id; every builder in this class maps the two this way, so
                        // clients depend on it.
                        rollSpecialContentJson.put("id", rollSpecialContent.getContentId());
                        rollSpecialContentJson.put("contentId", rollSpecialContent.getId());
                        rollSpecialContentJson.put("title", rollSpecialContent.getTitle());
                        rollSpecialContentJson.put("subtitle", rollSpecialContent.getSubtitle());
                        rollSpecialContentJson.put("playCount", playCount);
                        // stickStatus and contentTag default to 0 when null so every row carries
                        // both keys.
                        rollSpecialContentJson.put("stickStatus", rollSpecialContent.getStickStatus()!=null?rollSpecialContent.getStickStatus():0);
                        Date publishTime = rollSpecialContent.getAppPublishTime();
                        // publishTime is the app publish time converted by
                        // DateUtil.getListPublishTime, the same conversion used for list rows
                        // below.
                        rollSpecialContentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
                        rollSpecialContentJson.put("contentTag",rollSpecialContent.getContentTag() != null?rollSpecialContent.getContentTag():0);

                    }
                // The key is set on page 0 even when no roll special exists, so page-0 clients can
                // rely on its presence.
                result.put("rollSpecialContent", rollSpecialContentJson);
            }

            //查询轮播图
            if(pageNo==0){
                // The focus (carousel) rows come from the same channel query as the list, with
                // page 0, focusNo in the page-size position and 1 instead of 0 in the sixth
                // argument.
                List<Content> recommendContents =
                        contentService.listContentsByChannelId(channelIds, 0, focusNo, 1,channel.getCode(),1,3);
                JSONArray recommentsJson = new JSONArray();
                for(Content recommentContent : recommendContents){
                    JSONObject recommentJson = new JSONObject();
                    recommentJson.put("contentType", recommentContent.getContentType());
                    recommentJson.put("id", recommentContent.getContentId());
                    recommentJson.put("contentId", recommentContent.getId());
                    recommentJson.put("title", recommentContent.getTitle());
                    recommentJson.put("subtitle", recommentContent.getSubtitle());
                    // Flag 0 asks getImgUrlByContentId for the large focus picture of the item;
                    // the result is an empty string when the type is unknown or the item is
                    // missing.
                    String imgUrl = getImgUrlByContentId(
                            recommentContent.getContentId(), recommentContent.getContentType(), 0);
                    recommentJson.put("imgUrl", imgUrl);
                    // Special rows add specialType, which defaults to 1 when the special is
                    // missing or has no type.
                    if(recommentContent.getContentType() == 7)
                    {
                        Special special = specialService.getById(recommentContent.getContentId());
                        recommentJson.put("specialType", special != null && special.getSpecialType() != null?special.getSpecialType():1);
                    }
                    // Live rows add a status and a formatted start time so the carousel can show
                    // whether the broadcast has begun.
                    if(recommentContent.getContentType()==4){
                        LiveRoom liveRoom = liveRoomService.findLiveRoom(recommentContent.getContentId());
                        if(liveRoom!=null){
                            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                            Date nowDate = new Date();
                            System.out.println("当前时间为" + sdf.format(nowDate));
                            // Live states 1 and 2 are re-derived from the clock: a start time
                            // still in the future gives status 1, otherwise 2; any other live
                            // state is passed through unchanged.
                            if(liveRoom.getLiveState()==1||liveRoom.getLiveState()==2){
                                if(liveRoom.getStartTime().getTime() > nowDate.getTime()){
                                    recommentJson.put("status",1);
                                }else{
                                    recommentJson.put("status",2);
                                }
                            }else{
                                recommentJson.put("status",liveRoom.getLiveState());
                            }
                            Date startTime = liveRoom.getStartTime();
                            String startDate = "";
                            if(startTime!=null){
                                String da = sdf.format(startTime);
                                // The formatted value of the form yyyy-MM-dd HH:mm:ss is split on
                                // "-", " " and ":" and rebuilt as year年month月day日 hour:minute,
                                // dropping the seconds.
                                startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
                            }
                            recommentJson.put("startTime",startDate);
                        }else{
                            recommentJson.put("startTime","");
                            recommentJson.put("status",3);
                        }
                    }
                    recommentsJson.add(recommentJson);

                }
                result.put("focusList", recommentsJson);
            }
            //显示置顶、普通记录
            List<Content> contents = contentService.listContentsByChannelId(channelIds, pageNo, pageSize, 1,channel.getCode(),0,3);
            // Each row is converted by getContentJsonByContent with the member id so image-text
            // rows can report isStudy.
            JSONArray contentsJson = new JSONArray();
            for(Content content : contents){
                //置顶专题已单独返回，列表中跳过
                if(null != rollSpecialContent && rollSpecialContent.getId().intValue() == content.getId().intValue()){
                    // Skipping by Content row id keeps the roll special from showing twice on page
                    // 0 and out of every later page as well.
                    continue;
                }

                // getContentJsonByContent returns null for items of a self-media channel that is
                // not published or not enabled, and for missing disclose material; such rows are
                // left out of contentList.
                JSONObject contentJson = getContentJsonByContent(content, shareURL,memberId);
                if(contentJson != null){
                    contentsJson.add(contentJson);
                }
            }
            result.put("contentList", contentsJson);

            // count is the number of fetched rows, so it also counts the skipped roll special and
            // any rows dropped as null, and can exceed the length of contentList.
            result.put("count", contents.size());
            result.put("style", 1); //正常列表
            // The total is counted with the same channel, code and 0 flag as the list query, not
            // from the returned page.
            Integer total = contentService.totalContentsByChannelId(channelIds, 1,channel.getCode(),0);
            result.put("total", total);
        }else if(channel.getContentType()==15){   //集团自媒体
            // The self-media list passes null where the normal list passes 0, and its total below
            // does the same.
            List<Content> contents  = contentService.listContentsByChannelId(channelIds, pageNo, pageSize, 1,channel.getCode(),null,3);
            JSONArray contentsJson = new JSONArray();
            for(Content content : contents){
                // Only special rows (type 7) produce output here; rows of any other type, or whose
                // special is missing, are silently skipped while still counted.
                if(content.getContentType()==7){
                    Special special = specialService.getById(content.getContentId());
                    if(special!=null) {
                        JSONObject specialContentJson = new JSONObject();
                        specialContentJson.put("contentType", 7);
                        specialContentJson.put("id", content.getContentId());
                        specialContentJson.put("contentId", content.getId());
                        specialContentJson.put("title", special.getSpecialTitle());
                        specialContentJson.put("imageTextPictureList", "[]");
                        // The self-media row uses the special's small picture as its single imgUrl
                        // rather than an imgList.
                        specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
                        specialContentJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                        String contentType = "7";
                        // The share link's contentType is "zhengqing" for special type 2 and "7"
                        // otherwise.
                        if(special.getSpecialType()!=null&& special.getSpecialType()==2){
                            contentType = "zhengqing";
                        }
                        //根据配置项读取访问量
                        int readNum = (special.getPlayCount() != null ? special.getPlayCount() : 0) + systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                        // playCount follows the same rule as elsewhere: stored count (null as 0)
                        // plus the configured readNum value.
                        specialContentJson.put("playCount", readNum);
                        //判断是否显示阅读量
                        int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                        if (readNum >= baseShowReadNum) {
                            specialContentJson.put("isShowPlayCount", true);
                        }else {
                            specialContentJson.put("isShowPlayCount", false);
                        }
                        // Unlike the other builders, topCount is put as stored, so it can be null
                        // here.
                        specialContentJson.put("topCount", special.getTopCount());
                        specialContentJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                        // The share link goes under the key shareUlr, spelled as it stands, and
                        // always uses cId=0; clients read this exact key.
                        specialContentJson.put("shareUlr",shareURL+"?contentType="+contentType+"&contentId="+content.getId()+"&cId=0");
                        //查询评论数
                        Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),7);
                        // The comment count is looked up with content type 7, matching the only
                        // type this branch emits.
                        specialContentJson.put("commentCount", commentCount);
                        specialContentJson.put("introduction", special.getIntroduction());
                        contentsJson.add(specialContentJson);
                   }
                }
            }
            result.put("contentList", contentsJson);
            result.put("count", contents.size());
            result.put("style", 4); //自媒体列表
            Integer total = contentService.totalContentsByChannelId(channelIds, 1, channel.getCode(),null);
            result.put("total", total);
            // The self-media layout also returns the channel's own picture so the client can show
            // a header image.
            result.put("channelPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));
        }else{
            // Any channel content type other than 0 or 15 returns this error result.
            return CORSUtil.getResult(0, "栏目类型错误", null, callback);
        }

        // App buttons are only attached to the first page, in the order the button service returns
        // them.
        if(pageNo==0){
            List<AppButton> listAppButton = appButtonService.listAppButtonByChannelId(column);
            JSONArray appButtonJSONList = new JSONArray();
            for(AppButton button:listAppButton){
                JSONObject appButtonJSON = new JSONObject();
                appButtonJSON.put("id", button.getId());
                appButtonJSON.put("name", button.getName());
                appButtonJSON.put("buttonCode", button.getButtonCode());
                appButtonJSON.put("picUrl", button.getPicUrl());
                appButtonJSON.put("picId", button.getPicId());
                appButtonJSON.put("type", button.getType());
                appButtonJSONList.add(appButtonJSON);
            }
            result.put("listAppButton", appButtonJSONList);
        }
        // The self-media block is attached only when the channel enables it and the current page
        // matches the configured page.
        Integer isShowSelfMedia = channel.getIsShowSelfMedia();
        if(null != isShowSelfMedia && isShowSelfMedia == 1){
            // The stored page number is one-based and converted to the zero-based pageNo: a stored
            // 2 shows the block on pageNo 1, and a null setting shows it on pageNo 0.
            Integer showPageNo = channel.getShowPageNo()!=null?channel.getShowPageNo()-1:0;
            if(pageNo.intValue() == showPageNo.intValue()){
                JSONObject showSelfMedia = new JSONObject();
                showSelfMedia.put("isShowSelfMedia", isShowSelfMedia);
                showSelfMedia.put("showPageNo", showPageNo);
                // showPagePlace defaults to 5 when the channel does not set it.
                showSelfMedia.put("showPagePlace", channel.getShowPagePlace()!=null?channel.getShowPagePlace():5);
                result.put("showSelfMedia", showSelfMedia);
            }

        }

        // Reached only for channel types 0 and 15; the error paths returned earlier.
        return result;
    }

    /**
     * Flag 0 picks the large picture (focus, recommended, big or resource id) and any other value
     * the small or list picture; content types 9 and 11 both read VideoMaterial, type 8 uses one
     * resource for both flags, and unknown types or missing items fall through to an empty string.
     * Only flag 0 is passed in this class.
     */
    private String getImgUrlByContentId(Integer contentId, Integer contentType, Integer flag){
        if(contentType == 1){ //活动
            Activity activity = activityService.findById(contentId);
            if(activity != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(activity.getRecommendedResourceId());
                }else{
                    return pictureService.getPicUrlById(activity.getListResourceId());
                }
            }
        }else if(contentType == 2){ //抽奖
            DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
            if(drawRaffle != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(drawRaffle.getBigResourceId());
                }else{
                    return pictureService.getPicUrlById(drawRaffle.getSmallResourceId());
                }
            }
        }else if(contentType == 3){ //投票
            Ballot ballot = ballotService.findById(contentId);
            if(ballot != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(ballot.getFocusPictureid());
                }else{
                    return pictureService.getPicUrlById(ballot.getSmallPictureid());
                }
            }
        }else if(contentType == 4){ //直播
            LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
            if(liveRoom != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(liveRoom.getResourceId());
                }else{
                    return pictureService.getPicUrlById(liveRoom.getListPictureId());
                }
            }
        }
        else if(contentType == 5){ //图文
            ImageText imageText = imageTextService.findById(contentId);
            if(imageText != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(imageText.getFocusPictureid());
                }else{
                    return pictureService.getPicUrlById(imageText.getSmallPictureid());
                }
            }
        }else if(contentType == 6){ //图集
            Atlas atlas = atlasService.getById(contentId);
            if(atlas != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(atlas.getFocusResourceId());
                }else{
                    return pictureService.getPicUrlById(atlas.getSmallResourceId());
                }
            }
        }else if(contentType == 7){ //专题
            Special special = specialService.getById(contentId);
            if(special != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(special.getBigResouceId());
                }else{
                    return pictureService.getPicUrlById(special.getSmallResouceId());
                }
            }
        }else if(contentType == 8){ //占位广告
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
            if(placeholderAd != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(placeholderAd.getResourceId());
                }else{
                    return pictureService.getPicUrlById(placeholderAd.getResourceId());
                }
            }
        }else if(contentType == 9||contentType == 11){ //视频素材
            VideoMaterial material = videoMaterialService.findById(contentId);
            if(material != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(material.getFocusPictureid());
                }else{
                    return pictureService.getPicUrlById(material.getSmallPictureid());
                }
            }
        }else if(contentType == 10){ //问卷
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentId);
            if(questionnaire != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(questionnaire.getFocusPictureId());
                }else{
                    return pictureService.getPicUrlById(questionnaire.getSmallPictureId());
                }
            }
        }else if(contentType == 12){//外链
            OuterLink outerLink = outerLinkService.findById(contentId);
            if(outerLink != null){
                if(flag == 0){
                    return pictureService.getPicUrlById(outerLink.getFocusPictureid());
                }else{
                    return pictureService.getPicUrlById(outerLink.getSmallPictureid());
                }
            }
        }


        // An empty string, not null, is returned so callers can put the value straight into JSON.
        return "";

    }

    //获取content转成JSON
    private JSONObject getContentJsonByContent(Content content, String shareURL,Integer memberId){

        // Converts one Content row into its list JSON by loading the item for its content type,
        // filling type-specific fields, then adding the fields common to every row; it returns
        // null only for hidden self-media image-text or atlas items and for missing disclose
        // material. Rows whose item is missing still return a JSON with only the common fields.
        JSONObject contentJson = new JSONObject();
        //判断是否前端显示访问量
        Integer playCount = 0;
        // One formatter per call, because SimpleDateFormat must not be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        // Each row reads the clock once, so all status comparisons in the row use the same
        // instant.
        Date nowDate = new Date();

        // Normally ends up with one image object holding url (small) and bigUrl (large); for
        // disclose material the url field holds a list instead.
        JSONArray imgsJson = new JSONArray();
        if(content.getContentType()==1){ //活动
            Activity activity = activityService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(activity!=null)
            {
                JSONObject imgJson = new JSONObject();
                // For activities the small picture is the list resource and the large one is the
                // recommended resource.
                imgJson.put("url", pictureService.getPicUrlById(activity.getListResourceId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
                imgsJson.add(imgJson);
                contentJson.put("summary", activity.getDescription());
                // Start and end times are formatted as yyyy-MM-dd HH:mm:ss; the activity status
                // itself comes from activityService rather than from these times.
                contentJson.put("startTime", sdf.format(activity.getStartTime()));
                contentJson.put("endTime", sdf.format(activity.getEndTime()));
                contentJson.put("city", activity.getCity());
                // Activity share links carry the row's channel id as cId, while most other types
                // pass 0.
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                contentJson.put("status",activityService.getActivityStatus(activity));
                Integer cardinalNumber = activity.getCardinalNumber()==null?0:activity.getCardinalNumber();
                Integer participantsNumber =activity.getParticipantsNumber()==null?0:activity.getParticipantsNumber();
                // The participant number shown is the cardinal number plus real participants, each
                // null counted as 0; for example 100 and 25 give 125.
                contentJson.put("participantsNumber",(cardinalNumber+participantsNumber));
                contentJson.put("topCount",activity.getTopCount()==null?0:activity.getTopCount());
                contentJson.put("address",activity.getAddress()==null?"":activity.getAddress());
                contentJson.put("externalLinkURL",activity.getExternalLinkURL()!=null?activity.getExternalLinkURL():"" );
                contentJson.put("whetherToLink",activity.getWhetherToLink()!=null?activity.getWhetherToLink():0);
                // Shown read count is the stored play count plus the configured readNum value, and
                // the flag below compares it with jimu.default.baseShowReadNum, equality included.
                playCount = (activity.getPlayCount()==null?0:activity.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType()==2){ //抽奖
            // Raffle rows use the small and big resource pictures and derive status from the start
            // and end dates.
            DrawRaffle drawRaffle = drawRaffleService.getById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(drawRaffle != null){
                JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
                imgsJson.add(imgJson);
                contentJson.put("summary", drawRaffle.getDetails());
                // Status 1 means the start is still ahead, 2 means now falls within start and end
                // inclusive, and 3 means the end has passed; the same three-way rule is used for
                // ballots and questionnaires.
                if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
                    contentJson.put("status",1);
                }else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime()&&drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
                    contentJson.put("status",2);
                }else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
                    contentJson.put("status",3);
                }
                contentJson.put("topCount",drawRaffle.getTopCount()==null?0:drawRaffle.getTopCount());
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
                    contentJson.put("status",1);
                }else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime()&&drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
                    contentJson.put("status",2);
                }else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
                    contentJson.put("status",3);
                }
                playCount = (drawRaffle.getPlayCount()==null?0:drawRaffle.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }

            }
        }else if(content.getContentType()==3){ //投票
            // Ballot rows fill description, formatted start and end times and a date-derived
            // status.
            Ballot voteTopic = ballotService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(voteTopic != null){
                JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(voteTopic.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(voteTopic.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentJson.put("summary", voteTopic.getDescription());
                contentJson.put("startTime", sdf.format(voteTopic.getStartTime()));
                contentJson.put("endTime", sdf.format(voteTopic.getEndTime()));
                contentJson.put("topCount",voteTopic.getTopCount()==null?0:voteTopic.getTopCount());
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                //判断投票的开始状态
                if(voteTopic.getStartTime().getTime() > nowDate.getTime()){
                    // A ballot starting later than now gets 1; at exactly its start or end time it
                    // gets 2.
                    contentJson.put("status",1);
                }else if(voteTopic.getStartTime().getTime() <= nowDate.getTime()&&voteTopic.getEndTime().getTime() >= nowDate.getTime()){
                    contentJson.put("status",2);
                }else if(voteTopic.getEndTime().getTime() < nowDate.getTime()){
                    contentJson.put("status",3);
                }
                playCount = (voteTopic.getPlayCount()==null?0:voteTopic.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType()==4){ //直播
            // Live rows fill a formatted start time, a status re-derived for live states 1 and 2,
            // the raw live state and a participant count.
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(liveRoom != null){
                JSONObject imgJson = new JSONObject();
                // For live rooms the list picture is the small image and the resource picture is
                // the large one.
                imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
                imgsJson.add(imgJson);
                contentJson.put("summary", liveRoom.getDescription());
                Date startTime = liveRoom.getStartTime();
                String startDate = "";
                if(startTime!=null){
                    String da = sdf.format(startTime);
                    startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
                }

                // Live states 1 and 2 become 1 if the start time is still ahead and 2 otherwise;
                // other states are copied as they are.
                if(liveRoom.getLiveState()==1||liveRoom.getLiveState()==2){
                    if(liveRoom.getStartTime().getTime() > nowDate.getTime()){
                        contentJson.put("status",1);
                    }else{
                        contentJson.put("status",2);
                    }
                }else{
                    contentJson.put("status",liveRoom.getLiveState());
                }
                contentJson.put("startTime", startDate);
                contentJson.put("liveState", liveRoom.getLiveState());
                // Live share links carry the row's channel id as cId.
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                contentJson.put("topCount",liveRoom.getTopCount()==null?0:liveRoom.getTopCount());
                int cardinalNumber = 0;
                if (liveRoom.getCardinalNumber()!=null){
                    cardinalNumber = liveRoom.getCardinalNumber();
                }
                int participantsNumber = 0;
                // Live state 1 always reports 0 participants; any other state reports the cardinal
                // number plus the play count, for example 40 and 60 giving 100.
                if (liveRoom.getLiveState() == 1){
                    contentJson.put("participantsNumber",participantsNumber);
                }
                else {
                    int partCount = 0;
                    if (liveRoom.getPlayCount() != null){
                        partCount = liveRoom.getPlayCount();
                    }
                    participantsNumber = cardinalNumber + partCount;
                    contentJson.put("participantsNumber",participantsNumber);
                }
                // isShowPartNum is true when the participant number reaches
                // jimu.default.live.basePartNum; with state 1 the number is 0, so it shows only
                // when that setting is 0 or less.
                int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
                boolean isShowPartNum = false;
                if (participantsNumber >= basePartNum){
                    isShowPartNum = true;
                }
                contentJson.put("isShowPartNum",isShowPartNum);

                // The live room's play count feeds both the participant number above and the read
                // count here.
                playCount = (liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }




            }


        }else if(content.getContentType()==5){ //图文
            // Image-text rows may belong to a self-media channel, carry a study flag for the
            // member and fall back to style 1 when their chosen style lacks pictures.
            ImageText imageText = imageTextService.findById(content.getContentId());
            //判断是否是自媒体作品

            SelfMediaFreChannel selfMediaFreChannel = null;
            JSONObject channelJson = new JSONObject();
            // A frechannelId of null or 0 means the item is not a self-media work and
            // isSpecialContent becomes 0.
            if( null != imageText && (imageText.getFrechannelId() != null && imageText.getFrechannelId() != 0)){
                selfMediaFreChannel = selfMediaFreChannelService
                        .findSelfMediaFreChannelById(imageText.getFrechannelId());
                // An item whose self-media channel exists but is not published (app publish status
                // other than 2) or not enabled (enable status other than 1) is hidden by returning
                // null, and the callers drop it.
                if(selfMediaFreChannel!=null&&(selfMediaFreChannel.getAppPublishStatus() != 2||selfMediaFreChannel.getEnableStatus() != 1)){
                    return null;
                }
                // If the channel row is missing, creatSelfMedia returns an empty object yet
                // isSpecialContent is still set to 2, unlike the atlas branch.
                channelJson = creatSelfMedia(selfMediaFreChannel, content.getCode());
                contentJson.put("isSpecialContent", 2);

            }else{
                contentJson.put("isSpecialContent", 0);
            }
            contentJson.put("channelJson", channelJson);

            //判断是否在学
            Integer isStudy = 0;
            // isStudy is only computed for a non-null, non-zero member id; the latest-content
            // builder passes null, so its rows always report 0.
            if(memberId != null && memberId != 0){
                // Looks up the member's study record for this Content row id with fixed paging
                // arguments and reads only the first row returned.
                Pagination pc = studyGroupMembersContentService.listStudyGroupMembersContent(memberId, 0, content.getId(), null, 5, 0, null, null);
                List<StudyGroupMembersContent> list = (List<StudyGroupMembersContent>) pc.getList();
                if(list!=null&&list.size()>0){
                    StudyGroupMembersContent sgmc = list.get(0);
                    // A study record marks the item as in study (1) unless its isEndStudy value is
                    // 1.
                    if(sgmc.getIsEndStudy()!=1){
                        isStudy = 1;
                    }
                }
            }
            contentJson.put("isStudy", isStudy);


            if(imageText != null){
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
                imgJson.put("bigUrl",bigPicUrl);
                imgsJson.add(imgJson);

                contentJson.put("summary", imageText.getSummary());
                contentJson.put("source", imageText.getSource());
                contentJson.put("topCount",imageText.getTopCount()==null?0:imageText.getTopCount());
                JSONArray pictureUrls = new JSONArray();
                // pictureIds is a comma-separated id list; blank pieces are skipped, so "12,,15"
                // yields two URLs, while a non-numeric piece would make Integer.valueOf throw.
                if(imageText.getPictureIds()!=null){
                    String[] pictureIdArr = imageText.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                        if(Assure.isNotNull(pictureId)){
                            String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                        }
                    }
                }
                contentJson.put("pictureUrls", pictureUrls);
                // A null row style defaults to 2 for image-text items.
                Integer styleType = content.getStyleType()!=null?content.getStyleType():2;
                //没有图片时不符合模板的展示，改成微栏目样式
                if((styleType == 2 && Assure.isNull(smallPicUrl)) ||
                        (styleType == 3 && Assure.isNull(bigPicUrl)) ||
                        (styleType == 4 && pictureUrls.size()==0)){
                    // A style whose picture is missing falls back to style 1: style 2 without a
                    // small picture, style 3 without a big picture, or style 4 with no picture
                    // list all become 1.
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                // Image-text share links always use cId=0.
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);

                //根据配置项读取访问量
                playCount = (imageText.getPlayCount()==null?0:imageText.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }

                //跳转记者自媒体
                Integer reporterFreId = imageText.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                // A positive reporterFreId links the row to the reporter's self-media channel;
                // otherwise, or when that channel is missing, reporterFreJSON stays an empty
                // object. The same block appears for atlas, video and audio rows and in the video
                // builder.
                if(null != reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
                        reporterFreJSON.put("id", reportorFreChannel.getId());
                        reporterFreJSON.put("name", reportorFreChannel.getName());
                        String lconResourceUrl = "";
                        // The icon URL is looked up only for a non-null, non-zero icon resource id
                        // whose picture exists; otherwise lconImagePath stays an empty string.
                        if(reportorFreChannel.getLconResourceId() != null && reportorFreChannel.getLconResourceId() != 0){
                            Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
                            if(picture != null){
                                lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                            }
                        }
                        reporterFreJSON.put("lconImagePath", lconResourceUrl);
                        reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
                        // reportShareUrl is always put as an empty string.
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType()==6){  //图集
            // Atlas rows mirror image-text rows for self-media handling, but count and preview
            // their pictures from the atlas picture list.
            Atlas atlas = atlasService.getById(content.getContentId());
            //判断是否是自媒体作品
            SelfMediaFreChannel selfMediaFreChannel = null;
            JSONObject channelJson = new JSONObject();
            if(atlas != null && atlas.getFrechannelId() !=null&&atlas.getFrechannelId()!= 0)
            {
                selfMediaFreChannel = selfMediaFreChannelService
                        .findSelfMediaFreChannelById(atlas.getFrechannelId());
                if(selfMediaFreChannel!=null&&(selfMediaFreChannel.getAppPublishStatus() != 2||selfMediaFreChannel.getEnableStatus() != 1)){
                    return null;
                }
                // isSpecialContent is set to 2 only when the self-media channel row exists; a
                // non-zero frechannelId with no channel row leaves the key unset.
                if(selfMediaFreChannel!=null) {
                    channelJson = creatSelfMedia(selfMediaFreChannel, content.getCode());
                    contentJson.put("isSpecialContent", 2);
                }
            }else{
                contentJson.put("isSpecialContent", 0);
            }
            contentJson.put("channelJson", channelJson);
            contentJson.put("imageTextPictureList", "[]");
            if(atlas != null){
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                // Atlas rows always carry an empty summary.
                contentJson.put("summary", "");
                contentJson.put("source", atlas.getSource());
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                contentJson.put("topCount",atlas.getTopCount()==null?0:atlas.getTopCount());
                // The atlas's own picture list drives both the preview URLs and imgCount.
                List<AtlasPicture> aps = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                JSONArray picList = new JSONArray();
                if(aps!=null&&aps.size()>0){
                    List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
                    // At most three preview URLs are returned; an atlas with 5 pictures gives 3
                    // URLs and an imgCount of 5.
                    if(aps.size()>3){
                        threeAPList = aps.subList(0, 3);
                    }else{
                        threeAPList = aps;
                    }

                    for(AtlasPicture atlasPicture:threeAPList){
                        JSONObject picJson = new JSONObject();
                        // Each preview URL comes from the AtlasPicture's Picture id, so every
                        // atlas picture must have a Picture attached.
                        String url = pictureService.getPicUrlById(atlasPicture.getPicture().getId());
                        picList.add(url);
                    }
                    contentJson.put("imgCount", aps.size());
                }else{
                    contentJson.put("imgCount", 0);
                }
                contentJson.put("pictureUrls", picList);
                // A null row style defaults to 4 for atlases, which falls back to 1 when there are
                // no atlas pictures.
                Integer styleType = content.getStyleType()!=null?content.getStyleType()
                        :4;
                //没有图片时不符合模板的展示，改成微栏目样式
                if((styleType == 2 && Assure.isNull(smallPicUrl)) ||
                        (styleType == 3 && Assure.isNull(bigPicUrl)) ||
                        (styleType == 4 && picList.size()==0)){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                //播放量展示为 访问量 + 增加值
                //根据配置项读取访问量
                playCount = (atlas.getPlayCount()==null?0:atlas.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                //跳转记者自媒体
                Integer reporterFreId = atlas.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null != reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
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
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType()==7){  //专题
            // Special rows carry small, big and long pictures, an optional picture list and, for
            // styles 5, 6 and 8, nested item arrays from the classify service.
            Special special = specialService.getById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(special != null){
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
                imgJson.put("url", pictureService.getPicUrlById(special.getSmallResouceId()));
                String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
                imgJson.put("bigUrl", pictureService.getPicUrlById(special.getBigResouceId()));
                // The long picture is only used to decide whether style 7 can be kept.
                String longPicUrl = pictureService.getPicUrlById(special.getLongResouceId());
                imgJson.put("longPicUrl", longPicUrl);
                imgsJson.add(imgJson);
                contentJson.put("summary", special.getIntroduction());
                contentJson.put("topCount",special.getTopCount()==null?0:special.getTopCount());
                contentJson.put("creationTime", sdf.format(special.getCreationTime()));
                contentJson.put("specialType", special.getSpecialType() == null?1:special.getSpecialType());
                JSONArray pictureUrls = new JSONArray();
                if(special.getPictureIds()!=null){

                    String[] pictureIdArr = special.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                        if(Assure.isNotNull(pictureId)){
                            String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                        }
                    }
                }
                contentJson.put("pictureUrls", pictureUrls);
                // A null row style defaults to 3 for specials.
                Integer styleType = content.getStyleType()!=null?content.getStyleType()
                        :3;
                //轮播图、片头、切片等样式
                JSONArray rollArray = new JSONArray();
                JSONArray flashArray = new JSONArray();
                JSONArray sliceArray = new JSONArray();
                // Only styles 5 (roll), 6 (flash) and 8 (slice) fetch the nested items, and each
                // fills just its own array; the other two arrays are still put, empty.
                if(styleType == 5||styleType == 6||styleType == 8){
                    JSONArray styleArrayJson = contentClassifyContentService.getSpecialContentListBySpecialId(content.getContentId(),shareURL,0,5,content.getId());
                    if(styleType == 5) {
                        rollArray.addAll(styleArrayJson);
                    }else if (styleType == 6){
                        flashArray.addAll(styleArrayJson);
                    }else if (styleType == 8){
                        sliceArray.addAll(styleArrayJson);
                    }
                }
                //没有图片时不符合模板的展示，改成微栏目样式
                if((styleType == 2 && Assure.isNull(smallPicUrl)) ||
                        (styleType == 3 && Assure.isNull(bigPicUrl)) ||
                        (styleType == 4 && pictureUrls.size()==0)||
                        (styleType == 7 && Assure.isNull(longPicUrl))){
                    // Styles 2, 3, 4 and 7 fall back to 1 when their picture is missing; for
                    // example style 7 with no long picture becomes 1. This runs after the nested
                    // arrays were filled, so those stay filled.
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                //专题轮播样式
                contentJson.put("styleRollArray", rollArray);
                //专题片头样式
                contentJson.put("styleFlashArray", flashArray);
                // Style 6 also returns the flash picture set on the Content row; if style 6 had
                // fallen back it would no longer match, but only styles 2, 3, 4 and 7 fall back.
                if(styleType == 6){
                    String flashPicUrl = pictureService.getPicUrlById(content.getFlashPicId());
                    contentJson.put("flashPicUrl", flashPicUrl);
                }
                //专题切片样式
                contentJson.put("styleSliceArray", sliceArray);
                // The share link's contentType is "column" for special type 2, "zhengqing" for
                // type 2 with classify id 3, and "7" otherwise.
                String contentType = "7";
                if(special.getSpecialType()!=null&& special.getSpecialType() == 2){
                    contentType = "column";
                    if(special.getSpecialClassify()!=null&&special.getSpecialClassify().getId()==3){
                        contentType = "zhengqing";
                    }
                }
                // Special share links carry the row's channel id as cId.
                contentJson.put("shareUrl",shareURL+"?contentType="+contentType+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                playCount = (special.getPlayCount()==null?0:special.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType()==8){  //站位广告
            // Placeholder ad rows carry one picture and, by ad type, a link, text, shop ad id or a
            // reference to another content item.
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(placeholderAd != null){
                JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
                // Placeholder ads have no big picture, so bigUrl is an empty string.
                imgJson.put("bigUrl", "");
                imgsJson.add(imgJson);
                contentJson.put("summary", "");

                // Here topCount is written into the image object rather than the row.
                imgJson.put("topCount",placeholderAd.getTopCount()==null?0:placeholderAd.getTopCount());
                //播放量展示为 访问量 + 增加值
                //根据配置项读取访问量
                playCount = (placeholderAd.getPlayCount()==null?0:placeholderAd.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
                contentJson.put("type", placeholderAd.getType());
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                // Type 1 carries a link with empty text and type 2 carries text with an empty
                // link; other types set neither key.
                if(placeholderAd.getType()==1){
                    contentJson.put("link", placeholderAd.getLinkUrl());
                    contentJson.put("adText", "");
                }else if(placeholderAd.getType() == 2){
                    contentJson.put("link", "");
                    contentJson.put("adText", placeholderAd.getContent());
                }else if(placeholderAd.getType() == 3||placeholderAd.getType() == 4||placeholderAd.getType() == 5||placeholderAd.getType() == 6){
                    contentJson.put("shopAdId", placeholderAd.getShopAdId() != null?placeholderAd.getShopAdId():0);
                }else if(placeholderAd.getType() == 7){
                    Integer adcontentType = placeholderAd.getContentType();
                    Integer adcontentId = placeholderAd.getContentId();
                    int adoriginalContentId = placeholderAd.getOriginalContentId();
                    JSONObject json = new JSONObject();
                    // Activity, raffle, ballot, live and questionnaire targets (1, 2, 3, 4, 10)
                    // use the original content id, while image-text, atlas, video, audio and outer
                    // link targets (5, 6, 9, 11, 12) use the ad's content id; any other target
                    // type leaves resultContent empty.
                    if(adcontentType==1){  //活动
                        json.put("adContentId", adoriginalContentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==2){  //抽奖
                        json.put("adContentId", adoriginalContentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==3){  //投票
                        json.put("adContentId", adoriginalContentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==4){  //直播
                        json.put("adContentId", adoriginalContentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==5){  //图文
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==6){  //图集
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==7){  //专题
                        // Special targets carry both ids, under adoriginalContentId and
                        // adContentId.
                        json.put("adoriginalContentId", adoriginalContentId);
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==9){  //视频
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==10){  //问卷
                        json.put("adContentId", adoriginalContentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==11){  //音频
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }else if(adcontentType==12){  //外链
                        json.put("adContentId", adcontentId);
                        json.put("adContentType", adcontentType);
                    }
                    contentJson.put("resultContent", json );

                }
            }
        }else if(content.getContentType()==9){  //视频素材
            // Video rows take their duration, play URL, size, cover and count parameters from the
            // first bit stream of the first episode.
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(material != null){
                JSONObject imgJson = new JSONObject();
                String bigUrl= pictureService.getPicUrlById(material.getFocusPictureid());
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                imgJson.put("bigUrl", bigUrl);
                imgsJson.add(imgJson);
                contentJson.put("summary", material.getSummary());
                // For video rows shareUrl is written into the image object, not the row.
                imgJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                Set<MaterialEpisode> episodes = material.getEpisodes();
                String duration = "";
                String playUrl = "";
                Integer videoWidth = 0;
                Integer videoHeight = 0;
                String countParams = "";
                String coverUrl = "";
                // Only the first episode and its first bit stream are read, in the iteration order
                // of the Sets; when there are none, the defaults (empty strings and 0) remain.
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
                                // resourceLength is split into minutes and seconds with no
                                // padding: 125 gives 2 and 5, shown as 2'5''.
                                Integer durationInt = stream.getResourceLength();
                                Integer fen = durationInt.intValue()/60;
                                Integer miao = durationInt.intValue()%60;
                                duration = fen+"'"+miao+"''";
                                //转码后播放地址
                                playUrl = streamService.getTranscodeVideoUrl(stream);
                                // A null video width or height is reported as 0.
                                videoWidth = stream.getVideoWidth()!=null?stream.getVideoWidth():0;
                                videoHeight = stream.getVideoHeight()!=null?stream.getVideoHeight():0;
                                // The cover comes from the stream's sample info and falls back to
                                // the big picture URL when it is an empty string.
                                coverUrl = streamService.getSampleInfo(stream);
                                countParams = bitStream.getCountParams()!=null?bitStream.getCountParams():"";
                            }
                        }
                    }
                }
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
                contentJson.put("duration", duration);
                contentJson.put("topCount",material.getTopCount()==null?0:material.getTopCount());
                //播放量展示为 访问量 + 增加值
                //根据配置项读取访问量
                playCount = (material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }

                //跳转记者自媒体
                Integer reporterFreId = material.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null != reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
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
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType()==10){  //问卷
            // Questionnaire rows fill start time, summary, a participant count from the answer
            // service and a date-derived status; they set no playCount, so it stays 0.
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(questionnaire != null){
                JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
                imgsJson.add(imgJson);
                contentJson.put("startTime", sdf.format(questionnaire.getStartTime()));
                // For questionnaires endTime is written into the image object while startTime goes
                // on the row.
                imgJson.put("endTime", sdf.format(questionnaire.getEndTime()));
                // Only questionnaires guard against a null share URL; elsewhere a null prefix
                // becomes the text "null" in the link.
                if(shareURL != null){
                    contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                }
                contentJson.put("summary", questionnaire.getSummary());
                // Answers are counted for the questionnaire id with every other filter passed as
                // null.
                int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(),
                        null,null,
                        null,null,
                        null,null);
                contentJson.put("participateNumber",participateNumber );
                //判断问卷的开始状态
                if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
                    contentJson.put("status",1);
                }else if(questionnaire.getStartTime().getTime() <= nowDate.getTime()&&questionnaire.getEndTime().getTime() >= nowDate.getTime()){
                    contentJson.put("status",2);
                }else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
                    contentJson.put("status",3);
                }

            }
        }else if(content.getContentType()==11){ //音频
            // Audio rows read VideoMaterial like video rows but only report the duration, without
            // play info.
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(material != null){
                JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentJson.put("summary", material.getSummary());
                imgJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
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
                                // Same minutes and seconds split as for video, taken from the
                                // first bit stream's stream length.
                                Integer durationInt = bitStream.getStream().getResourceLength();
                                Integer fen = durationInt.intValue()/60;
                                Integer miao = durationInt.intValue()%60;
                                duration = fen+"'"+miao+"''";
                            }
                        }
                    }
                }
                contentJson.put("duration", duration);
                contentJson.put("topCount",material.getTopCount()==null?0:material.getTopCount());
                //播放量展示为 访问量 + 增加值
                //根据配置项读取访问量
                playCount = (material.getPlayCount()==null?0:material.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }

                //跳转记者自媒体
                Integer reporterFreId = material.getReporterFreId();
                JSONObject reporterFreJSON = new JSONObject();
                if(null != reporterFreId && reporterFreId > 0){
                    SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                    if(reportorFreChannel!=null){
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
                        reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
                        reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
                        reporterFreJSON.put("reportShareUrl", "");
                    }
                }
                contentJson.put("reporterFreJSON", reporterFreJSON);
            }
        }else if(content.getContentType()==12){  //外链
            // Outer link rows carry the target link, an optional picture list and the same style
            // fallback as image-text.
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            contentJson.put("imageTextPictureList", "[]");
            if(outerLink != null){
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
                imgJson.put("url", pictureService.getPicUrlById(outerLink.getSmallPictureid()));
                String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
                imgJson.put("bigUrl", pictureService.getPicUrlById(outerLink.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentJson.put("summary", outerLink.getSummary()==null?"":outerLink.getSummary());
                contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                contentJson.put("linkUrl",outerLink.getLink());
                contentJson.put("topCount",outerLink.getTopCount()==null?0:outerLink.getTopCount());
                JSONArray pictureUrls = new JSONArray();
                // pictureIds is comma-separated; blank pieces are skipped and every other piece
                // must parse as an integer.
                if(outerLink.getPictureIds()!=null){
                    String[] pictureIdArr = outerLink.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                        if(Assure.isNotNull(pictureId)){
                            String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                        }
                    }
                }
                contentJson.put("pictureUrls", pictureUrls);
                // A null row style defaults to 2, which falls back to 1 when there is no small
                // picture.
                Integer styleType = content.getStyleType()!=null?content.getStyleType():2;
                //没有图片时不符合模板的展示，改成微栏目样式
                if((styleType == 2 && Assure.isNull(smallPicUrl)) ||
                        (styleType == 3 && Assure.isNull(bigPicUrl)) ||
                        (styleType == 4 && pictureUrls.size()==0)){
                    styleType = 1;
                }
                contentJson.put("styleType", styleType);
                //根据配置项读取访问量
                playCount = (outerLink.getPlayCount()==null?0:outerLink.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                //判断是否显示阅读量
                int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                if(playCount>=baseShowReadNum){
                    contentJson.put("isShowPlayCount", true);
                }else{
                    contentJson.put("isShowPlayCount", false);
                }
            }
        }else if(content.getContentType()==16){    //爆料素材
            // Missing disclose material makes the whole row null, so callers drop it; this is the
            // only type that does so for a missing item.
            DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
            if(material==null){
                return null;
            }
            contentJson.put("imageTextPictureList", "[]");

            contentJson.put("description", material.getDescription()!=null?material.getDescription():"");
            // isExistStream is true whenever a stream object is attached to the material.
            contentJson.put("isExistStream", material.getStream()!=null);
            contentJson.put("address", material.getAddress());
            contentJson.put("longitude", material.getLongitude() != null?material.getLongitude():"");
            contentJson.put("latitude", material.getLatitude() != null?material.getLatitude():"");
            Set<DisclosePicture> pictureList = material.getPictureList();
            JSONArray picUrlJSONLIst = new JSONArray();
            if(pictureList!=null&&pictureList.size()>0){
                // Every disclose picture URL goes into one array, in the Set's iteration order.
                for(DisclosePicture dp:pictureList){
                    String picUrl=pictureService.getPicUrlByPicture(dp.getPicture());
                    picUrlJSONLIst.add(picUrl);
                }
            }
            JSONObject imgJson = new JSONObject();
            // For disclose material, url holds that whole array instead of a single URL string.
            imgJson.put("url", picUrlJSONLIst);
            imgsJson.add(imgJson);
            // Nickname and avatar come from the material's member, which must be present.
            contentJson.put("memberNickname", material.getMember().getNickName());
            contentJson.put("memberResourceUrl",pictureService.getPicUrlById(material.getMember().getResourceId()));
            // The share link uses content type 17 when the material type is 1, and 16 otherwise.
            Integer type = 16;
            if(material.getType()!=null&&material.getType()==1){
                type = 17;
            }
            // This link carries the item's content id rather than the Content row id and has no
            // cId parameter.
            contentJson.put("shareUrl",shareURL+"?contentType="+type+"&contentId="+content.getContentId());
        }
        // The common fields are added for every content type, including unknown ones, which yield
        // only these fields with an empty imgList.
        contentJson.put("imgList", imgsJson);
        contentJson.put("contentType", content.getContentType());
        contentJson.put("id", content.getContentId());
        contentJson.put("contentId", content.getId());
        contentJson.put("title", content.getTitle());
        contentJson.put("subtitle", content.getSubtitle());
        // playCount is 0 for questionnaires, disclose material, unknown types and rows whose item
        // was not found, since only the other branches compute it.
        contentJson.put("playCount", playCount);
        contentJson.put("stickStatus", content.getStickStatus()!=null?content.getStickStatus():0);
        //查询评论数
        Integer commentCount = commentService.countByContentIdAndContentType(
                content.getContentId(), content.getContentType());
        // Comments are counted by the item's content id and the row's content type.
        contentJson.put("commentCount", commentCount);
        //发布时间
        Date publishTime = content.getAppPublishTime();
        contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
    
        // contentTag defaults to 0 when null.
        contentJson.put("contentTag", content.getContentTag() != null?content.getContentTag():0);
        return contentJson;
    }

    /**
     * Builds the small channel object (id, name and icon) for self-media works; a null channel
     * yields an empty object.
     */
    private JSONObject creatSelfMedia(SelfMediaFreChannel selfMediaFreChannel, String code){
        JSONObject channelJson = new JSONObject();
        if(selfMediaFreChannel!=null){
            channelJson.put("id", selfMediaFreChannel.getId());
            channelJson.put("name", selfMediaFreChannel.getName());
            String lconResourceUrl = "";
            // The icon URL is resolved only for a non-null, non-zero resource id whose Picture
            // exists; otherwise lconImagePath is an empty string.
            if(selfMediaFreChannel.getLconResourceId() != null && selfMediaFreChannel.getLconResourceId() != 0){
                Picture picture = pictureService.getById(selfMediaFreChannel.getLconResourceId());
                if(picture != null){
                    lconResourceUrl = pictureService.getPicUrlByPicture(picture);
                }
            }
            channelJson.put("lconImagePath", lconResourceUrl);
            channelJson.put("lconImageId", selfMediaFreChannel.getLconResourceId());
        }
        return channelJson;
    }

    /**
     * Builds the live list for a node: on page 0 of tab 2 it adds a preview list, then pages live
     * Content rows of fixed channel 22 for the given tab and converts each with its live room. Any
     * exception is printed and whatever was built up to that point is returned.
     */
    @Override
    public JSONObject buildLiveContentList(String nodeCode, Integer pageNo, Integer liveTab,Integer previewNo,Integer pageSize) {
        // result is created inside the try, so after a failure the caller receives a partly filled
        // object rather than null.
        JSONObject result = null;
        try {
            result = new JSONObject();
            Member enterpriseUser = memberService.findByCode(nodeCode);
            // The share URL comes from the node member, falling back to SHARE_URL when
            // Assure.isNull holds for it.
            String shareURL = enterpriseUser.getShareURL();
            if(Assure.isNull(shareURL)){
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }

            //查询直播预告
            if(pageNo==0&&liveTab == 2)
            {
                // Previews are fetched from channel 22 on page 0 with previewNo in the page-size
                // position.
                Pagination pagination = contentService.findPreviewLiveListByChannelId(22,1,0,previewNo,nodeCode,null);
                // The pagination list is cast unchecked to Content rows.
                List<Content> previews = (List<Content>)pagination.getList();
                JSONArray previewsJson = new JSONArray();
                if(null != previews && previews.size()>0){
                    for(Content preview : previews){
                        JSONObject previewObj = new JSONObject();
                        previewObj.put("contentType", preview.getContentType());
                        previewObj.put("id", preview.getContentId());
                        previewObj.put("contentId", preview.getId());
                        previewObj.put("title", preview.getTitle());
                        previewObj.put("subtitle", preview.getSubtitle());
                        //取直播图片
                        Integer previewContentId = preview.getContentId();
                        String imgUrl = "";
                        // A preview's image is the live room's resource picture; a preview whose
                        // live room is missing still appears with an empty image, an empty start
                        // time and status 3.
                        LiveRoom liveRoom = liveRoomService.findLiveRoom(previewContentId);
                        if(liveRoom != null){
                            imgUrl = pictureService.getPicUrlById(liveRoom.getResourceId());
                            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                            Date nowDate = new Date();
                            // Live states 1 and 2 become 1 if the start time is ahead and 2
                            // otherwise; other states are copied.
                            if(liveRoom.getLiveState()==1||liveRoom.getLiveState()==2){
                                if(liveRoom.getStartTime().getTime() > nowDate.getTime()){
                                    previewObj.put("status",1);
                                }else{
                                    previewObj.put("status",2);
                                }
                            }else{
                                previewObj.put("status",liveRoom.getLiveState());
                            }
                            Date startTime = liveRoom.getStartTime();
                            String startDate = "";
                            if(startTime!=null){
                                String da = sdf.format(startTime);
                                // Rebuilds the yyyy-MM-dd HH:mm:ss text as year年month月day日
                                // hour:minute, dropping the seconds.
                                startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
                            }
                            previewObj.put("startTime",startDate);
                        }else {
                            previewObj.put("startTime", "");
                            previewObj.put("status", 3);
                        }
                        previewObj.put("imgUrl", imgUrl);
                        previewsJson.add(previewObj);
                    }
                }
                result.put("previewList", previewsJson);

            }
            // Tabs 1 and 2 pass a null recommend filter to the live query; every other tab passes
            // 0.
            Integer listRecommend = 0;
            if(liveTab == 1 || liveTab ==2)//今日直播、直播预告
            {
                listRecommend = null;
            }
            // The main live list also uses channel 22, with the tab and the recommend filter
            // chosen above.
            Pagination pagination = contentService.findLiveListByChannelIdAndContentType(22,liveTab,pageNo,pageSize,nodeCode,listRecommend);
            List<Content> contents = (List<Content>)pagination.getList();
            JSONArray contentsJson = new JSONArray();
            // Each row is converted inline with the same live rules as getContentJsonByContent,
            // without the type dispatch.
            for(Content content : contents){
                JSONObject contentJson = new JSONObject();
                //判断是否前端显示访问量
                Integer playCount = 0;
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                Date nowDate = new Date();
                JSONArray imgsJson = new JSONArray();
                // A row whose live room is missing still appears with only the common fields and a
                // playCount of 0.
                LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
                contentJson.put("imageTextPictureList", "[]");
                if(liveRoom!=null){
                    JSONObject imgJson = new JSONObject();
                    imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
                    imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
                    imgsJson.add(imgJson);
                    contentJson.put("summary", liveRoom.getDescription());
                    Date startTime = liveRoom.getStartTime();
                    String startDate = "";
                    if(startTime!=null){
                        String da = sdf.format(startTime);
                        startDate = da.split("-")[0]+"年"+da.split("-")[1]+"月"+da.split("-")[2].split(" ")[0]+"日"+" "+da.split("-")[2].split(" ")[1].split(":")[0]+":"+da.split("-")[2].split(" ")[1].split(":")[1];
                    }

                    //直播状态为1或2时按开始时间重新判断状态
                    if(liveRoom.getLiveState()==1||liveRoom.getLiveState()==2){
                        if(liveRoom.getStartTime().getTime() > nowDate.getTime()){
                            contentJson.put("status",1);
                        }else{
                            contentJson.put("status",2);
                        }
                    }else{
                        contentJson.put("status",liveRoom.getLiveState());
                    }
                    contentJson.put("startTime",startDate);
                    contentJson.put("liveState",liveRoom.getLiveState());
                    contentJson.put("shareUrl",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+content.getChannelId());
                    contentJson.put("topCount",liveRoom.getTopCount()==null?0:liveRoom.getTopCount());
                    int cardinalNumber = 0;
                    if (liveRoom.getCardinalNumber()!=null){
                        cardinalNumber = liveRoom.getCardinalNumber();
                    }
                    int participantsNumber = 0;
                    // Live state 1 reports 0 participants; other states report the cardinal number
                    // plus the play count, each null counted as 0.
                    if (liveRoom.getLiveState() == 1){
                        contentJson.put("participantsNumber",participantsNumber);
                    }
                    else {
                        int partCount = 0;
                        if (liveRoom.getPlayCount() != null){
                            partCount = liveRoom.getPlayCount();
                        }
                        participantsNumber = cardinalNumber + partCount;
                        contentJson.put("participantsNumber",participantsNumber);
                    }
                    // isShowPartNum is true when the participant number reaches
                    // jimu.default.live.basePartNum.
                    int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
                    boolean isShowPartNum = false;
                    if (participantsNumber >= basePartNum){
                        isShowPartNum = true;
                    }
                    contentJson.put("isShowPartNum",isShowPartNum);

                    //播放量展示为 访问量 + 增加值
                    //根据配置项读取访问量
                    playCount = (liveRoom.getPlayCount()==null?0:liveRoom.getPlayCount())+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                    //判断是否显示阅读量
                    int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                    if(playCount>=baseShowReadNum){
                        contentJson.put("isShowPlayCount", true);
                    }else{
                        contentJson.put("isShowPlayCount", false);
                    }

                }
                contentJson.put("imgList", imgsJson);
                contentJson.put("contentType", content.getContentType());
                contentJson.put("id", content.getContentId());
                contentJson.put("contentId", content.getId());
                contentJson.put("title", content.getTitle());
                contentJson.put("subtitle", content.getSubtitle());
                contentJson.put("playCount", playCount);
                contentJson.put("stickStatus", content.getStickStatus()!=null?content.getStickStatus():0);
                //查询评论数
                Integer commentCount = commentService.countByContentIdAndContentType(
                        content.getContentId(), content.getContentType());
                contentJson.put("commentCount", commentCount);
                //发布时间
                Date publishTime = content.getAppPublishTime();
                contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
            
                contentJson.put("contentTag", content.getContentTag() != null?content.getContentTag():0);
                contentsJson.add(contentJson);

            }
            result.put("contentList", contentsJson);
            result.put("count", contents.size());
            result.put("style", 1); //正常列表
            // total is the pagination's total count, while count is only the size of this page.
            result.put("total",pagination.getTotalCount());


        } catch (Exception e) {
            // The stack trace is printed and the partial result is still returned; nothing is
            // rethrown.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a page of video material rows for a node, passing channel id -3 and the given type to
     * the video query and filling play info from each material's first bit stream. Any exception
     * is printed and the partial dataJson is returned.
     */
    @Override
    public JSONObject buildVideoContentList(String nodeCode, Integer pageNo, Integer pageSize, Integer type) {
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject();
            //根据节点code查询节点分享url
            Member enterpriseUser = memberService.findByCode(nodeCode);
            String shareURL = enterpriseUser.getShareURL();
            if(Assure.isNull(shareURL)){
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }
            // The video query takes -3 in the channel position, the same fixed flags as the other
            // list queries, and the type argument last.
            Pagination pagination = contentService.findVideoPageByTypeAndChannelId(-3, pageNo, pageSize, 1,nodeCode,null,3,type);
            List<Content> contents = (List<Content>)pagination.getList();
            String picIds = "";
            JSONArray contentsJson = new JSONArray();
            for(Content content : contents){
                // Rows whose material is missing are skipped, but count below still includes them.
                VideoMaterial material = videoMaterialService.findById(content.getContentId());
                if( material != null){
                    JSONObject materialJson = new JSONObject();
                    // contentType is always reported as 9, whatever the Content row's own type is.
                    materialJson.put("contentType", 9);
                    materialJson.put("id", content.getContentId());
                    materialJson.put("contentId", content.getId());
                    materialJson.put("title", material.getTitle());
                    // The subtitle key is subTitle here, unlike subtitle in the other builders;
                    // clients read this exact key.
                    materialJson.put("subTitle", material.getSubtitle());
                    String bigUrl= pictureService.getPicUrlById(material.getFocusPictureid());
                    materialJson.put("bigUrl", bigUrl);
                    Set<MaterialEpisode> episodes = material.getEpisodes();
                    String duration = "";
                    String playUrl = "";
                    Integer videoWidth = 0;
                    Integer videoHeight = 0;
                    String countParams = "";
                    String coverUrl = "";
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
                                    // Duration is split without padding: a resource length of 65
                                    // gives 1'5''.
                                    Integer durationInt = stream.getResourceLength();
                                    Integer fen = durationInt.intValue()/60;
                                    Integer miao = durationInt.intValue()%60;
                                    duration = fen+"'"+miao+"''";
                                    //转码后播放地址
                                    playUrl = streamService.getTranscodeVideoUrl(stream);
                                    videoWidth = stream.getVideoWidth()!=null?stream.getVideoWidth():0;
                                    videoHeight = stream.getVideoHeight()!=null?stream.getVideoHeight():0;
                                    coverUrl = streamService.getSampleInfo(stream);
                                    countParams = bitStream.getCountParams()!=null?bitStream.getCountParams():"";
                                }
                            }
                        }
                    }
                    // The stream's sample cover is used when available; an empty value falls back
                    // to the material's big picture.
                    if("".equals(coverUrl)){
                        coverUrl = bigUrl;
                    }
                    JSONObject playInfo = new JSONObject();
                    playInfo.put("playUrl", playUrl);
                    playInfo.put("videoWidth", videoWidth);
                    playInfo.put("videoHeight", videoHeight);
                    playInfo.put("coverUrl", coverUrl);
                    playInfo.put("countParams", countParams);
                    materialJson.put("playInfo", playInfo);
                    materialJson.put("duration", duration);
                    materialJson.put("imageTextPictureList", "[]");
                    // imgUrl is the material's small picture, while bigUrl above is its focus
                    // picture.
                    materialJson.put("imgUrl", pictureService.getPicUrlById(material.getSmallPictureid()));
                    materialJson.put("publishTime", DateUtil.getListPublishTime(content.getAppPublishTime()));
                    //根据配置项读取访问量
                    int readNum = (material.getPlayCount()!=null?material.getPlayCount():0)+systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
                    materialJson.put("playCount", readNum);
                    //判断是否显示阅读量
                    int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
                    if(readNum >= baseShowReadNum){
                        materialJson.put("isShowPlayCount", true);
                    }else{
                        materialJson.put("isShowPlayCount", false);
                    }
                    // topCount is put as stored and can be null.
                    materialJson.put("topCount", material.getTopCount());
                    materialJson.put("appPublishTime",DateUtil.dateToStr(content.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
                    // The share link goes under shareUlr, spelled as it stands, with the Content
                    // row's type and id and cId=0.
                    materialJson.put("shareUlr",shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId="+0);
                    // Collects the small picture ids as a comma-separated list with a trailing
                    // comma, trimmed after the loop.
                    picIds = picIds+material.getSmallPictureid()+",";
                    //查询评论数
                    Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),9);
                    materialJson.put("commentCount", commentCount);
                    // Every video row carries the fixed style string "1_9_1".
                    materialJson.put("style", "1_9_1");
                    // A null material type is reported as 0.
                    materialJson.put("type", material.getType()==null?0:material.getType());
                    //跳转记者自媒体
                    Integer reporterFreId = material.getReporterFreId();
                    JSONObject reporterFreJSON = new JSONObject();
                    if(null != reporterFreId && reporterFreId > 0){
                        SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                        if(reportorFreChannel!=null){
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
                            reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
                            reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());
                            reporterFreJSON.put("reportShareUrl", "");
                        }
                    }
                    materialJson.put("reporterFreJSON", reporterFreJSON);
                    contentsJson.add(materialJson);
                }
            }
            if(picIds.length()>0){
                // Drops the trailing comma: "12,15," becomes "12,15"; an empty string is left as
                // it is.
                picIds = picIds.substring(0, picIds.length()-1);
            }
            dataJson.put("contentList", contentsJson);
            // count is the size of the fetched page, including rows skipped for a missing
            // material.
            dataJson.put("count", contents.size());
            dataJson.put("total", pagination.getTotalCount());
            // pageNo and pageSize are echoed from the pagination object rather than from the
            // arguments.
            dataJson.put("pageNo", pagination.getPageNo());
            dataJson.put("pageSize", pagination.getPageSize());
        }
        catch (Exception e){
            // The stack trace is printed and the partly built dataJson is still returned.
            e.printStackTrace();
        }
        return dataJson;
    }

    /**
     * 首页查询最新内容
     * @param pageNo 页码
     * @param pageSize 每页记录数
     * @param nodeCode 节点code
     * @return 查询结果
     */
    @Override
    public JSONObject buildLatestContentPage(Integer pageNo, Integer pageSize, String nodeCode) {
        // Pages the node's latest content across channels and converts each row with
        // getContentJsonByContent, so rows carry the same fields as a normal channel list; any
        // exception is printed and the partial result is returned.
        JSONObject result = null;
        try {
            result = new JSONObject();
            Member enterpriseUser = memberService.findByCode(nodeCode);
            // The share URL comes from the node member, falling back to SHARE_URL when
            // Assure.isNull holds for it.
            String shareURL = enterpriseUser.getShareURL();
            if(Assure.isNull(shareURL)){
                shareURL = systemConfigService.getConfig("SHARE_URL");
            }

            //根据节点code查询最新的内容
            Pagination pagination = contentService.findContentPageByStatus(pageNo, pageSize, 1, 1, 2,nodeCode,null);
            // A null pagination still yields a full result with an empty list, 0 count, style 1
            // and 0 total.
            if(null != pagination){
                List<Content> contents = (List<Content>)pagination.getList();
                JSONArray contentsJson = new JSONArray();
                for(Content content : contents){
                    // A null member id is passed, so image-text rows always report isStudy 0 here.
                    JSONObject contentJson = getContentJsonByContent(content, shareURL,null);
                    // Rows converted to null (hidden self-media items or missing disclose
                    // material) are dropped, while count below still counts them.
                    if(contentJson != null){
                        contentsJson.add(contentJson);
                    }
                }
                result.put("contentList", contentsJson);
                result.put("count", contents.size());
                result.put("style", 1); //正常列表
                result.put("total",pagination.getTotalCount());
            }else{
                // In this case contentList is the string "[]" rather than a JSON array.
                result.put("contentList", "[]");
                result.put("count", 0);
                result.put("style", 1); //正常列表
                result.put("total",0);
            }


        } catch (Exception e) {
            // The stack trace is printed and the partly built result is still returned, so callers
            // get an object rather than an exception.
            e.printStackTrace();
        }

        return result;

    }

}
