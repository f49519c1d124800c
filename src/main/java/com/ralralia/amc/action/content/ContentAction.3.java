package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = { "资讯管理Action" })
public class ContentAction {

    @Resource
    private IContentService contentService;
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
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IActivityService activityService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private IUnionContentService unionContentService;

    @Resource
    private IMemberService memberService;

    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IQuestionnaireService questionnaireService;
    @Resource
    private IOuterLinkService outerLinkService;

    @Resource
    private IStartAdService startAdService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;

    @Resource
    private IMemberCollectService memberCollectService;

    @Resource
    private ISelfContentService selfContentService;

    @Resource
    private IWebCmsService webCmsService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    @Value("${jwt.header}")
    private String tokenHeader;

    // Builds an unsaved Content for one channel from the editor's JSON. Title and related fields
    // are copied from the business record selected by contentType.
    private Content getContentByJSON(String code, int channelid, int contentid, String json, Integer contentType) {

        JSONObject contentJSON = JSONObject.parseObject(json);

        //获取全局可评论，评论需人工审核，置顶、推荐的值
        int commentSupport = contentJSON.getInteger("commentSupport");
        int commentManualCheck = contentJSON.getInteger("commentManualCheck");
        int recommended = contentJSON.getInteger("recommended");
        int sticky = contentJSON.getInteger("sticky");
        //获取投票和抽奖的id
        String voteId = contentJSON.getString("voteId");
        String raffleId = contentJSON.getString("raffleId");

        String adId = contentJSON.getString("adId");
        String adTakeUp = contentJSON.getString("adTakeUp");

        Content content = new Content();
        content.setAdIds(adId);
        content.setAdTakeUp(adTakeUp);
        // Only the value 1 enables comments; any other number disables them.
        content.setAllowComment(commentSupport == 1 ? true : false);
        content.setChannelId(channelid);
        content.setCode(code);
        content.setContentId(contentid);
        content.setContentType(contentType);
        content.setCreationTime(new Date());
        content.setManualCheckComment(commentManualCheck == 1 ? true : false);
        content.setModificationTime(new Date());
        content.setWapPublishStatus(0);
        content.setWapPublishType(1);
        content.setAppPublishStatus(0);
        content.setAppPublishType(1);
        content.setRaffleIds(raffleId);
        content.setVoteIds(voteId);
        content.setSortOrder(1);
        // 推荐相关
        content.setRecommendStatus(recommended);
        // A new recommended content goes after the current maximum. If the max is 4, this one gets
        // 5. A max row with a null sort counts as 1, giving 2. No recommended rows at all gives 1.
        if (recommended == 1) {
            Content recommendedMaxSort = contentService.findContentByMaxSort(code, 1);
            if (recommendedMaxSort != null) {
                Integer recommendSort = recommendedMaxSort.getRecommendSort() != null ? recommendedMaxSort.getRecommendSort() : 1;
                content.setRecommendSort(recommendSort + 1);
            } else {
                content.setRecommendSort(1);
            }
        } else {
            // Non-recommended contents carry no recommend sort.
            content.setRecommendSort(null);
        }

        // 置顶相关
        content.setStickStatus(sticky);
        if (sticky == 1) {
            // Same numbering as recommend, using the stick sort and 2 as the second lookup
            // argument.
            Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
            if (stickMaxSort != null) {
                Integer stickSort = stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() : 1;
                content.setStickSort(stickSort + 1);
            } else {
                content.setStickSort(1);
            }
        } else {
            content.setStickSort(null);
        }

        // set app styleType.
        if (contentJSON.containsKey("styleType")) {
            Integer styleType = contentJSON.getInteger("styleType");
            content.setStyleType(styleType);
        }

        //set 专栏flash
        if (contentJSON.containsKey("flashPicId")) {
            Integer flashPicId = contentJSON.getInteger("flashPicId");
            content.setFlashPicId(flashPicId);
        }

        // set 点赞类型
        if (contentJSON.containsKey("likeType")) {
            String likeType = contentJSON.getString("likeType");
            content.setLikeType(likeType);
        }

        // 按内容类型取出对应业务数据的标题等信息
        if (contentType == 1) {
            Activity activity = activityService.findById(content.getContentId());
            content.setKeyWord(activity.getKeyword());
            content.setTitle(activity.getActivityName());
        } else if (contentType == 2) {

        } else if (contentType == 3) {
            // 投票获取标题
            Ballot ballot = ballotService.findById(content.getContentId());
            content.setKeyWord(ballot.getKeyWords());
            content.setTitle(ballot.getTitle());

        } else if (content.getContentType() == 4) {
            LiveRoom liveRoom = liveRoomService.findLiveRoom(content.getContentId());
            content.setTags(liveRoom.getSubTitle());
            content.setTitle(liveRoom.getTitle());
        } else if (content.getContentType() == 5) {
            ImageText iamgeText = imageTextService.findById(content.getContentId());
            content.setKeyWord(iamgeText.getKeyWord());
            content.setSubtitle(iamgeText.getSubtitle());
            // 标签
            content.setTags(iamgeText.getTags() != null ? iamgeText.getTags() : "");
            content.setTitle(iamgeText.getTitle());

        } else if (content.getContentType() == 6) {
            Atlas atlas = atlasService.getById(content.getContentId());
            content.setKeyWord(atlas.getKeyWords());
            content.setSubtitle(atlas.getSubtitle());
            content.setTitle(atlas.getTitle());
            // Atlas tags turn commas into spaces ("a,b" becomes "a b"). Video tags for types 9 and
            // 11 drop commas entirely ("a,b" becomes "ab").
            content.setTags(atlas.getTags() != null ? atlas.getTags().replace(",", " ") : "");

        } else if (content.getContentType() == 7 || contentType == 15) {
            Special special = specialService.getById(content.getContentId());
            content.setTitle(special.getSpecialTitle());

        } else if (content.getContentType() == 8) {
            PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(content.getContentId());
            content.setTitle(placeholderAd.getTitle());
        } else if (content.getContentType() == 9) {
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            if (null != videoMaterial) {
                content.setKeyWord(videoMaterial.getKeyWord());
                content.setSubtitle(videoMaterial.getSubtitle());
                content.setTitle(videoMaterial.getTitle());
                content.setTags(videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", "") : "");
            }
        } else if (content.getContentType() == 10) {
            Questionnaire questionnaire = questionnaireService.findQuestionnaireById(content.getContentId());
            content.setTitle(questionnaire.getName());
        } else if (content.getContentType() == 11) {
            VideoMaterial videoMaterial = videoMaterialService.findById(content.getContentId());
            content.setKeyWord(videoMaterial.getKeyWord());
            content.setSubtitle(videoMaterial.getSubtitle());
            content.setTitle(videoMaterial.getTitle());
            content.setTags(videoMaterial.getTags() != null ? videoMaterial.getTags().replace(",", "") : "");
        } else if (content.getContentType() == 12) {
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            content.setKeyWord(outerLink.getKeyWord());
            content.setSubtitle(outerLink.getSubtitle());
            content.setTitle(outerLink.getTitle());

        } else if (content.getContentType() == 16) {
            DiscloseMaterial discloseMaterial = discloseMaterialService.findById(content.getContentId());
            content.setTitle(discloseMaterial.getTitle());
        }

        // contentTag 内容标签
        if (contentJSON.containsKey("contentTag")) {
            content.setContentTag(contentJSON.getInteger("contentTag"));
        }

        return content;
    }

    @ApiOperation(value = "删除内容（批量）", notes = "删除内容（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个专题Id，如：1,2,3,4,5；"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/deleteContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteContent(String ids, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        final String requestHeader = request.getHeader(tokenHeader);
        // Drops the first 7 characters of the header, the length of a "Bearer " prefix. A missing
        // header throws a NullPointerException, and one shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        String authToken = requestHeader.substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(authToken);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        String role = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        // Entries go through Integer parseing, so "1,2," works because split drops trailing empty
        // strings. "1,,2" throws NumberFormatException on the empty middle entry.
        String[] idArr = ids.split(",");

        //将批量内容ids字段切开必须验证这些内容有没有被广告位引用，若有则不允许删除，即使只有一个不能删除
        String titles = "";
        // Every id is checked before anything is deleted, so one referenced content rejects the
        // whole batch and nothing is removed. Only types 9, 11 and 12 are checked against
        // placeholder and start-page ads.
        for (int i = 0; i < idArr.length; i++) {
            Integer id = Integer.parseInt(idArr[i]);
            //验证此内容是否被广告关联

            Content content = contentService.findContentById(id);
            if (content != null && (content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12)) {
                List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(content.getContentId(), content.getContentType());
                if (placeholderAdList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的内容在占位广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }
                //验证此内容是否被广告关联-启动页广告
                List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(content.getContentId(), content.getContentType());
                if (startPictureList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的内容在启动页广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }
            }
        }

        // Ids with no matching content are skipped silently and still count toward a success
        // result.
        for (String id : idArr) {
            Content content = contentService.findContentById(Integer.valueOf(id));
            if (content != null) {
                //删除兴趣互动小组
                if (content.getContentType() == 5)
                    deleteGroupStudy(content);
                Channel channel = channelService.findChannelById(content.getChannelId());
                if (channel != null) {

                    setColumName(channel, content, null, 2);
                }

                // 删除视频素材
                if (content.getContentType() == 9 || content.getContentType() == 11) {
                    //判断视频素材下是否有其他内容
                    List<Content> list = contentService.listByMaterialidAndContenntType(content.getContentId(), content.getContentType());
                    // The video material is removed only when this content is the sole content
                    // using it and no self-media content refers to it. Otherwise it stays for the
                    // other users.
                    if (list.size() == 1 && list.get(0).getId().intValue() == Integer.valueOf(id).intValue()) {
                        //判断自媒体是否有该内容
                        List<SelfContent> selfContentLst = selfContentService.listByMaterialidAndContentType(content.getContentId(), content.getContentType());
                        if (selfContentLst.size() < 1) {
                            videoMaterialService.deleteVideoMaterial(content.getContentId());
                        }
                    }
                }

                // Referencing channels are looked up here, before deleteContent runs further down.
                // They are then used after the row is gone to remove the page from the web CMS.
                List<Integer> channelsLst = new ArrayList<>();
                // CMS pushing is on only when this config value is "true", in any letter case. A
                // null or any other value leaves it off. The value is read again for each content
                // in the batch.
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;

                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                        // Only contents with app publish status 2 take part in the CMS removal,
                        // and only types 5, 6, 7, 9, 11, 12 and 16.
                        if (content.getAppPublishStatus() == 2) {
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            if ((content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 ||
                                    content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 || content.getContentType() == 16)) {

                                // 找到所有引用的栏目
                                List<Content> selectContentLstByContentIdAndConentTypeAndCode =
                                        contentService.selectContentLstByContentIdAndConentTypeAndCode(content.getContentId(), content.getContentType(), content.getChannelId(), content.getCode(), 2);
                                if (selectContentLstByContentIdAndConentTypeAndCode.size() > 0) {
                                    for (Content contenta : selectContentLstByContentIdAndConentTypeAndCode) {
                                        channelsLst.add(contenta.getChannelId());
                                    }
                                }
                            }
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                        } else
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    } else {
                        System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                }

                if (content.getContentType() == 12) {
                    videoMaterialService.deleteVideoMaterial(content.getContentId());
                }
                // 删除中间表
                unionContentService.deleteByContentId(Integer.valueOf(id));
                // The sort position is read before the row is deleted. It is needed after the
                // delete by moveOneUpSort.
                int originalSort = content.getSortOrder();
                // 删除内容
                contentService.deleteContent(Integer.valueOf(id));

                // Same flag and status checks as above. The removal call is also skipped when no
                // referencing channels were found.
                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                        if (content.getAppPublishStatus() == 2) {
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            if ((content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 ||
                                    content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 || content.getContentType() == 16) && channelsLst.size() > 0) {

                                webCmsService.delContentByContentId("3", channelsLst);

                            }

                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                        } else
                            System.out.println("【已启用】cms推送样报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    } else {
                        System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送样报web站生成html静态化文件功能。");
                }

                //删除收藏
                Integer fl = 0;
                if (content.getContentType() == 7) {
                    fl = 1;
                }
                memberCollectService.deleteCollectsByContentId(Integer.valueOf(id), fl);

                // 内容栏目置顶排序
                contentService.moveOneUpSort(originalSort, content.getChannelId());
                // Titles accumulate across the loop, and a log entry is written per content. With
                // ids "1,2", the second entry lists both titles. Every entry carries the full ids
                // string.
                titles += "[" + content.getTitle() + "],";
                // 记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                        "delete", request.getRemoteHost(),
                        "content", "在[资讯管理]模块下批量删除内容, ids:" + ids + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
        }

        result.put("suc", 1);
        result.put("message", "");
        return result.toString();
    }
}
