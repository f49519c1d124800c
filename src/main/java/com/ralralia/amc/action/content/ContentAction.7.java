package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {
    @Resource
    private IContentService contentService;

    @Resource
    private IVideoMaterialService videoMaterialService;

    @Resource
    private IMemberService memberService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IWebCmsService webCmsService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 置顶/取消置顶（批量）
     */
    @ApiOperation(value = "置顶/取消置顶（批量）", notes = "置顶/取消置顶（批量）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "request"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消置顶)"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/stickContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String stickContent(String ids, Integer operateType, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code

        String titles = "";
        String[] contentIdArr = ids.split(",");
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "操作的内容不存在");
                return result.toString();
            }
            if (operateType == 1) {
                content.setStickStatus(1);
                Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
                if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
                    content.setStickSort(stickMaxSort.getStickSort() + 1);
                } else {
                    content.setStickSort(1);
                }
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            } else {
                content.setStickStatus(0);
                content.setStickSort(null);
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            }
            contentService.updateContent(content, 1);
        }

        result.put("suc", 1);
        result.put("message", "操作成功");
        String str = operateType == 1 ? "置顶" : "取消置顶";
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + str + "内容, ids:" + ids + ",标题：" + titles,
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

    /**
     * 推荐/取消推荐（批量）
     */
    @ApiOperation(value = "推荐/取消推荐（批量）", notes = "推荐/取消推荐（批量）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消置顶)"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/recommendContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String recommendContent(String ids, Integer operateType, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code

        String[] contentIdArr = ids.split(",");
        String titles = "";
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "操作的内容不存在");
                return result.toString();
            }
            if (operateType == 1) {
                content.setRecommendStatus(1);
                Content recommendMaxSort = contentService.findContentByMaxSort(code, 1);
                if (recommendMaxSort != null && recommendMaxSort.getRecommendSort() != null) {
                    content.setRecommendSort(recommendMaxSort.getRecommendSort() + 1);
                } else {
                    content.setRecommendSort(1);
                }
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            } else {
                content.setRecommendStatus(0);
                content.setRecommendSort(null);
                titles += "[" + content.getTitle() + "],"; // 记录日志用
            }
            contentService.updateContent(content, 1);

            // 启用cms推送时，已发布的内容推送生成html静态化文件
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            boolean enableCms = false;
            if (null != enableCmsWeb) {
                enableCms = Boolean.parseBoolean(enableCmsWeb);
                if (enableCms) {
                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                    if (content.getAppPublishStatus() == 2) {
                        System.out.println(
                                "【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。进入ContentService-addContent方法");
                        if (content.getContentType() == 5 || content.getContentType() == 6
                                || content.getContentType() == 7 || content.getContentType() == 9
                                || content.getContentType() == 11 || content.getContentType() == 12
                                || content.getContentType() == 16) {
                            CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                            if (null != content) {
                                if (null != content.getCode()) {
                                    cmsHtmlDto.setCode(content.getCode());
                                }
                                if (null != content.getContentId()) {
                                    cmsHtmlDto.setContentId(content.getContentId());
                                }
                                cmsHtmlDto.setContentType(content.getContentType());
                                cmsHtmlDto.setPageNo(0);
                                cmsHtmlDto.setPageSize(20);
                                cmsHtmlDto.setFocusNo(3);
                                cmsHtmlDto.setColumnId(content.getChannelId());
                                System.out.println("CmsHtmlDto赋值type为[" + 3 + "]");
                                cmsHtmlDto.setType("3"); //推荐
                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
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

        }

        result.put("suc", 1);
        result.put("message", "操作成功");
        String str = operateType == 1 ? "推荐" : "取消推荐";
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + str + "内容, ids:" + ids + ",标题：" + titles,
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

    @ApiOperation(value = "修改内容（发布库与素材的中间表）", notes = "修改内容（发布库与素材的中间表）")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "data", value = "JSON：id，\ncommentSupport，\ncommentManualCheck，\n" +
                    "recommended，\nsticky，\nvoteId，\nraffleId，\nadId，\ncontentType，\noriginalId，\nisStudy，\n" +
                    "score，\nduration，\ngroupIds，\ndeleteGroupIds，\n"),
            @ApiImplicitParam(name = "request", value = "request请求")})
    @RequestMapping(value = "/content/updateContent.do", method = RequestMethod.POST)
    @ResponseBody
    //发布修改
    public String updateContent(String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82"; // 默认业务code
        JSONObject contentJSON = JSONObject.parseObject(data);
        int id = contentJSON.getInteger("id"); // 发布库内容ID
        int commentSupport = contentJSON.getInteger("commentSupport"); //是否启用评论(0表示关闭，1表示开启)
        int commentManualCheck = contentJSON.getInteger("commentManualCheck");//是否允许复审(0 | 1;)
        int recommended = contentJSON.getInteger("recommended");//是否推荐
        int sticky = contentJSON.getInteger("sticky");//是否置顶
        String voteId = contentJSON.getString("voteId");//投票Id集合  ,
        String raffleId = contentJSON.getString("raffleId");// 抽奖ID集合 ,
        String adId = contentJSON.getString("adId");//广告IDs
        String adTakeUp = contentJSON.getString("adTakeUp");//广告类型
        Integer contentType = contentJSON.getInteger("contentType");// 资讯类型
        int originalId = contentJSON.getInteger("originalId");//原始id

        Content content = contentService.findContentById(id);
        if (content == null) {
            result.put("suc", 0);
            result.put("message", "操作的内容不存在");
            return result.toString();
        }
        Integer isStudy = 0;
        Integer score = 0;
        Integer duration = 0;
        String groupIds = "";
        String deleteGroupIds = "";
        if (contentJSON.containsKey("isStudy")) {
            isStudy = contentJSON.getInteger("isStudy");// 0无 1学习
            if (isStudy == 1) {
                if (contentJSON.containsKey("score") && contentJSON.containsKey("duration")
                        && contentJSON.containsKey("groupIds") && contentJSON.containsKey("deleteGroupIds")) {
                    score = contentJSON.getInteger("score"); // 分数
                    duration = contentJSON.getInteger("duration");//时长
                    groupIds = contentJSON.getString("groupIds");//学习群组
                    deleteGroupIds = contentJSON.getString("deleteGroupIds");// 删除群组
                    deleteGroupIds = returnDeleteGroupIds(groupIds, deleteGroupIds);

                    if (contentType == null || contentType != 5) {
                        result.put("suc", 0);
                        result.put("message", "图文类型文章才可以学习");
                        return result.toString();
                    }
                    if (groupIds == null || groupIds.equals("")) {
                        result.put("suc", 0);
                        result.put("message", "学习群组不能为空");
                        return result.toString();
                    }

                    createStudy(groupIds, content, duration, score);
                    if (deleteGroupIds != null && !deleteGroupIds.equals("")) {
                        deleteGroupContent(deleteGroupIds, content.getId(), contentType, 1);// 删除不再学习的群组
                    }
                } else {
                    result.put("suc", 0);
                    result.put("message", "参数错误");
                    return result.toString();
                }
            } else {
                deleteGroupStudy(content); // 通过content删除study群组
            }
        }

        content.setScore(score); // 分数
        content.setDuration(duration); //时长
        content.setIsStudy(isStudy);
        content.setAdIds(adId);// 广告ID
        content.setAdTakeUp(adTakeUp);//广告类型
        content.setAllowComment(commentSupport == 1 ? true : false); // 是否启动评论
        content.setContentId(originalId);// 原始id（原始文章id或者视频id）
        content.setContentType(contentType);// 内容类型
        content.setManualCheckComment(commentManualCheck == 1 ? true : false); // 是否可以复审
        content.setModificationTime(new Date()); // 修改时间
        content.setRaffleIds(raffleId); // 抽奖id
        content.setVoteIds(voteId); // 投票id

        if (content.getRecommendStatus() != recommended) { // recommended：0（不推荐）、1（推荐）
            content.setRecommendStatus(recommended);
            if (recommended == 1) {
                Content recommendedMaxSort = contentService.findContentByMaxSort(code, 1);
                if (recommendedMaxSort != null) {
                    content.setRecommendSort(recommendedMaxSort.getRecommendSort() + 1);
                } else {
                    content.setRecommendSort(1);
                }
            } else {
                content.setRecommendSort(null);
            }
        }
        if (content.getStickStatus() != sticky) { // sticky：0（不置顶）、1（置顶）
            content.setStickStatus(sticky);
            if (sticky == 1) {
                Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
                if (stickMaxSort != null) {
                    content.setStickSort(stickMaxSort.getStickSort() + 1);
                } else {
                    content.setStickSort(1);
                }
            } else {
                content.setStickSort(null);
            }
        }
        if (content.getContentType() == 9 || content.getContentType() == 11) {
            VideoMaterial material = videoMaterialService.findById(originalId);
            content.setKeyWord(material.getKeyWord());
            content.setSubtitle(material.getSubtitle());
            content.setTitle(material.getTitle());
            content.setTags(material.getTags() != null ? material.getTags() : "");
        }
        if (contentJSON.containsKey("contentTag")) {
            content.setContentTag(contentJSON.getInteger("contentTag"));// 标签
        }
        if (contentJSON.containsKey("styleType")) {
            Integer styleType = contentJSON.getInteger("styleType");
            content.setStyleType(styleType);// 详情展示样式
        }
        if (contentJSON.containsKey("flashPicId")) {
            Integer flashPicId = contentJSON.getInteger("flashPicId");
            content.setFlashPicId(flashPicId);
        }
        if (contentJSON.containsKey("likeType")) {
            String likeType = contentJSON.getString("likeType");
            content.setLikeType(likeType);
        }

        contentService.updateContent(content);

        result.put("suc", 1);
        result.put("message", "修改内容成功");
        operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
                request.getRemoteHost(), "content", "在[资讯管理]模块下修改内容, id:" + id + ",标题：" + content.getTitle(),
                "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }


}
