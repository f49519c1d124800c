package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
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
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;

@Controller
@Api(value="通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作",tags={"内容ClientAction"})
public class ContentClientAction {
    @Resource
    private IDrawRaffleService                drawRaffleService;
    @Resource
    private ILiveRoomService                  liveRoomService;
    @Resource
    private IImageTextService                 imageTextService;
    @Resource
    private IAtlasService                     atlasService;
    @Resource
    private ISpecialService                   specialService;
    @Resource
    private IContentClassifyContentService    contentClassifyContentService;
    @Resource
    private IPlaceholderService               placeholderService;
    @Resource
    private IVideoMaterialService             videoMaterialService;
    @Resource
    private IPictureService                   pictureService;
    @Resource
    private IAtlasPictureService              atlasPictureService;
    @Resource
    private IActivityService                  activityService;
    @Resource
    private ICommentService                   commentService;
    @Resource
    private IBallotService                    ballotService;
    @Resource
    private IStreamService                    streamService;
    @Resource
    private ISystemConfigService              systemConfigService;
    @Resource
    private IQuestionnaireService             questionnaireService;
    @Resource
    private IQuestionAnswerService            questionAnswerService;
    @Resource
    private IOuterLinkService                 outerLinkService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private IImageTextPictureService imageTextPictureService;
    
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    
    // This is the fallback for config "jimu.default.readNum". Every play count below is the stored
    // count plus this base, so a content with 150 stored plays shows 2150 when the config key is
    // absent.
    Integer readingVolume = 2000;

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
}
