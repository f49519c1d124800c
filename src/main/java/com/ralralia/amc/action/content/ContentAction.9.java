package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * These are admin endpoints for content counters and ordering. Every reply is a JSON string with
 * suc (1 success, 0 failure) and a message.
 */
@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {
    @Resource
    private IContentService contentService;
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
    private IDrawRaffleService drawRaffleService;
    @Resource
    private IBallotService ballotService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IOuterLinkService outerLinkService;
    @Resource
    private IDiscloseMaterialService discloseMaterialService;
    @Resource
    private IAddSpecialQueue addSpecialQueue;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * This is the name of the request header that carries the JWT, read from the jwt.header
     * setting.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "管理端修改点赞数或观看次数", notes = "管理端修改点赞数或观看次数")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "原始素材id；"),
            @ApiImplicitParam(name = "contentType", value = "内容类型。1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；"),
            @ApiImplicitParam(name = "valueType", value = "1、赞数量；2、观看次数；"),
            @ApiImplicitParam(name = "value", value = "要修改的值；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/updateTopCountOrPlayCount.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateTopCountOrPlayCount(Integer id, Integer contentType, Integer valueType, Integer value, HttpServletRequest request) {
        try {
            JSONObject dataJson = new JSONObject();
            //获取token，从token中获取登陆用户信息
            final String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);

            Member loginUser = memberService.findByUserName(user.getUsername());
            // This stays false when the id has no record, which separates "content missing" from
            // "type unsupported".
            boolean contentExistFlag = false;

            // This stays empty unless a record is found, and it is used only in the log text.
            String title = "";
            // These contentType comparisons unbox, so a null contentType throws and gets the
            // generic failure. Types 9 and 11 share the video material branch. 10, 13–15 and any
            // other code return "不支持" without touching data or writing a log.
            if (contentType == 1) {
                Activity activity = activityService.findById(id);
                if (activity != null) {
                    // The counter is overwritten with value, not incremented. Any valueType other
                    // than 1 or 2 changes no field, but the record is still saved, reported as
                    // success and logged as "观看次数".
                    if (valueType == 1) {
                        activity.setTopCount(value);
                    } else if (valueType == 2) {
                        activity.setPlayCount(value);
                    }
                    activityService.update(activity);
                    title = activity.getActivityName();
                    contentExistFlag = true;
                }
            } else if (contentType == 2) {
                DrawRaffle drawRaffle = drawRaffleService.getById(id);
                if (drawRaffle != null) {
                    if (valueType == 1) {
                        drawRaffle.setTopCount(value);
                    } else if (valueType == 2) {
                        drawRaffle.setPlayCount(value);
                    }
                    drawRaffleService.updateModel(drawRaffle);
                    title = drawRaffle.getRaffleName();
                    contentExistFlag = true;
                }
            } else if (contentType == 3) {
                Ballot ballot = ballotService.findById(id);
                if (ballot != null) {
                    if (valueType == 1) {
                        ballot.setTopCount(value);
                    } else if (valueType == 2) {
                        ballot.setPlayCount(value);
                    }
                    ballotService.updateBallot(ballot);
                    title = ballot.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 4) {
                LiveRoom liveRoom = liveRoomService.findLiveRoom(id);
                if (liveRoom != null) {
                    if (valueType == 1) {
                        liveRoom.setTopCount(value);
                    } else if (valueType == 2) {
                        liveRoom.setPlayCount(value);
                    }
                    liveRoomService.updateLiveRoom(liveRoom);
                    title = liveRoom.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 5) {
                ImageText imageText = imageTextService.findById(id);
                if (imageText != null) {
                    if (valueType == 1) {
                        imageText.setTopCount(value);
                    } else if (valueType == 2) {
                        imageText.setPlayCount(value);
                    }
                    imageTextService.updateImageText(imageText);
                    title = imageText.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 6) {
                Atlas atlas = atlasService.getById(id);
                if (atlas != null) {
                    if (valueType == 1) {
                        atlas.setTopCount(value);
                    } else if (valueType == 2) {
                        atlas.setPlayCount(value);
                    }
                    atlasService.updateModel(atlas);
                    title = atlas.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 7) {
                Special special = specialService.getById(id);
                if (special != null) {
                    if (valueType == 1) {
                        special.setTopCount(value);
                    } else if (valueType == 2) {
                        special.setPlayCount(value);
                    }
                    specialService.updateModel(special);
                    title = special.getSpecialTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 8) {
                PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(id);
                if (placeholderAd != null) {
                    if (valueType == 1) {
                        placeholderAd.setTopCount(value);
                    } else if (valueType == 2) {
                        placeholderAd.setPlayCount(value);
                    }
                    placeholderService.updatePlaceholderAd(placeholderAd);
                    title = placeholderAd.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 9 || contentType == 11) {
                VideoMaterial videoMaterial = videoMaterialService.findById(id);
                if (videoMaterial != null) {
                    if (valueType == 1) {
                        videoMaterial.setTopCount(value);
                    } else if (valueType == 2) {
                        videoMaterial.setPlayCount(value);
                    }
                    videoMaterialService.updateVideoMaterial(videoMaterial);
                    title = videoMaterial.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 12) {
                OuterLink outerLink = outerLinkService.findById(id);
                if (outerLink != null) {
                    if (valueType == 1) {
                        outerLink.setTopCount(value);
                    } else if (valueType == 2) {
                        outerLink.setPlayCount(value);
                    }
                    outerLinkService.updateOuterLink(outerLink);
                    title = outerLink.getTitle();
                    contentExistFlag = true;
                }
            } else if (contentType == 16) {
                DiscloseMaterial discloseMaterial = discloseMaterialService.findById(id);
                if (discloseMaterial != null) {
                    if (valueType == 1) {
                        discloseMaterial.setTopCount(value);
                    } else if (valueType == 2) {
                        discloseMaterial.setPlayCount(value);
                    }
                    discloseMaterialService.updateDiscloseMaterial(discloseMaterial);
                    title = discloseMaterial.getTitle();
                    contentExistFlag = true;
                }
            } else {
                dataJson.put("suc", 0);
                dataJson.put("message", "该contentType类型的内容不支持");
                return dataJson.toString();
            }
            // The operating log is written only when a record was found and saved. loginUser is
            // used only here, so a member lookup that returned null would fail here after the save
            // already happened.
            if (contentExistFlag) {
                dataJson.put("suc", 1);
                dataJson.put("message", "修改成功");
                // valueType 1 is logged as likes, and every other value as play count.
                String str = valueType == 1 ? "点赞数" : "观看次数";
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                        loginUser.getRole(), "update", request.getRemoteHost(), "content",
                        "在[资讯管理]模块下修改内容的" + str + "为【" + value + "】,contentType:" + contentType + " id:" + id + ",标题：" + title,
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            } else {
                dataJson.put("suc", 0);
                dataJson.put("message", "该contentId的内容不存在");
            }
            return dataJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only when an exception was caught above. Every normal path returns
        // inside the try.
        JSONObject dataJson = new JSONObject();
        dataJson.put("suc", 0);
        dataJson.put("message", "修改失败");
        return dataJson.toString();
    }

    @ApiOperation(value = "手动修改内容排序字段", notes = "手动修改内容排序字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "channelId", value = "频道id"),
            @ApiImplicitParam(name = "value", value = "要修改的值；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/updateContentSort.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateContentSort(
            Integer contentId,
            Integer sortField,
            Integer channelId,
            HttpServletRequest request) {
        JSONObject result = new JSONObject();
        //获取token，从token中获取登陆用户信息
        final String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

        Member loginUser = memberService.findByUserName(user.getUsername());

        // Positions start at 1. A null sortField throws on unboxing here, before the try block.
        if (sortField <= 0) {
            result.put("suc", 0);
            result.put("message", "排序参数不能小于1");
            return result.toString();
        }
        // Requests past the end are clamped to the channel's content count. For example, with 10
        // items and a request for 25, the target becomes 10.
        int total = contentService.countAllContent(channelId);
        if (sortField > total) {
            sortField = total;
        }

        try {
            Content content = contentService.findContentById(contentId);
            if (content != null) {
                // This is compared as an Integer unboxed to int. A null sort order throws, is
                // caught, and returns an empty JSON object.
                Integer originalSort = content.getSortOrder();
                JSONObject json = new JSONObject();
                // A smaller number means moving toward the front. moveDownSort receives both
                // positions and the channel. This row's own order is written only after that call,
                // and only if it reports at least one changed row.
                if (sortField < originalSort) {
                    int re = contentService.moveDownSort(sortField, originalSort, channelId);
                    if (re > 0) {
                        content.setSortOrder(sortField);
                        contentService.updateContent(content, 1);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                                loginUser.getRole(), "update", request.getRemoteHost(), "content",
                                "在[资讯管理]模块下修改内容排序, id:" + contentId + ",标题：" + content.getTitle(),
                                "ecdc5307-888e-4322-8817-f04bd81a7e82");
                    } else {
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                } else if (sortField > originalSort) {
                    int re = contentService.moveUpSort(sortField, originalSort, channelId);
                    if (re > 0) {
                        content.setSortOrder(sortField);
                        contentService.updateContent(content, 1);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(),
                                loginUser.getRole(), "update", request.getRemoteHost(), "content",
                                "在[资讯管理]模块下修改内容排序, id:" + contentId + ",标题：" + content.getTitle(),
                                "ecdc5307-888e-4322-8817-f04bd81a7e82");
                    } else {
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                } else {
                    result.put("suc", 0);
                    result.put("message", "此内容正在当前位置，不必移动");
                }

/***********************************cms推送示例web站生成html静态化文件功能Start***********************************/
                //查询配置项enabled_cms_sender（是否启用cms推送示例web站生成html静态化文件功能）
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;
                if (null != enableCmsWeb) {
                    // Boolean.parseBoolean is true only for "true" in any letter case. Any other
                    // config text, such as "1" or "yes", leaves the push disabled.
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【更改发布稿件排序操作】。。。。。");
                        //判断该条内容状态是否是【已发布】，再进入推送功能
                        if (content.getAppPublishStatus() == 2 && -2 != content.getChannelId()) {//已发布
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                            // Types 5, 6, 7, 9, 11, 12 and 16 are pushed. Other types skip the
                            // push silently, with no "未发布" message either.
                            if (content.getContentType() == 5//图文稿
                                    || content.getContentType() == 6//图集
                                    || content.getContentType() == 7//专题
                                    || content.getContentType() == 9//视频稿
                                    || content.getContentType() == 11
                                    || content.getContentType() == 12//外链稿
                                    || content.getContentType() == 16//披露材料
                            ) {
                                CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                                if (null != content) {
                                    if (null != content.getCode()) {
                                        cmsHtmlDto.setCode(content.getCode());
                                    }
                                    if (null != content.getContentId()) {
                                        cmsHtmlDto.setContentId(content.getContentId());
                                    }
                                    cmsHtmlDto.setContentType(content.getContentType());
                                    // pageNo, pageSize, focusNo and type are fixed values sent
                                    // with every push from this action, regardless of the content.
                                    cmsHtmlDto.setPageNo(0);
                                    cmsHtmlDto.setPageSize(20);
                                    cmsHtmlDto.setFocusNo(3);
                                    cmsHtmlDto.setColumnId(content.getChannelId());

                                    System.out.println("CmsHtmlDto赋值type为[3]");
                                    cmsHtmlDto.setType("3");

                                    // The DTO is handed to addSpecialQueue. This request does not
                                    // wait for any HTML to be produced.
                                    addSpecialQueue.addQueue(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            }
                        } else {
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                        }
                    } else {
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                } else {
                    System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                }
/***********************************cms推送示例web站生成html静态化文件功能end***********************************/


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
