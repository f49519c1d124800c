package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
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
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容",
        tags = {"资讯管理Action"})
public class ContentAction {

    @Resource
    private IContentService contentService;
    @Resource
    private IChannelService channelService;
    @Resource
    private ISpecialService specialService;
    @Resource
    private IMemberService memberService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IWebCmsService webCmsService;
    @Resource
    private IAddSpecialQueue addSpecialQueue;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    @Resource
    private IContentAssociateService contentAssociateService;

    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 复制内容到其他栏目(下)
     */
    @ApiOperation(value = "复制内容到其他栏目下（批量）", notes = "复制内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "targetCategoryIds", value = "逗号分隔的多个目标栏目id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/copyContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String copyContent(String contentIds, String targetCategoryIds, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        // Drops the first 7 characters of the header, the length of a "Bearer " scheme prefix. A
        // missing header throws NullPointerException, and a header shorter than 7 characters
        // throws StringIndexOutOfBoundsException.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());

        // Each id must parse as an Integer, or Integer.valueOf throws NumberFormatException. For
        // example, "1,2,3" splits into three ids.
        String[] contentIdArr = contentIds.split(",");//内容id数组
        String[] channelIdArr = targetCategoryIds.split(",");//栏目id数组
        Integer contentId;//内容id
        Content model;
        boolean flag = false;//是否有已存在于目标栏目的内容
        String newIds = "";
        String titles = "";
        String nickName = loginUser.getNickName();
        // Walks the ids from last to first, so "1,2,3" is copied in the order 3, 2, 1.
        for (int i = contentIdArr.length; i > 0; i--) {
            contentId = Integer.valueOf(contentIdArr[i - 1]);
            Content content = contentService.findContentById(Integer.valueOf(contentId));

            // Returns suc 0 at once. Copies already made for ids processed earlier in this request
            // stay in place, and no operating log is written.
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "复制内容的不存在");
                return result.toString();
            }

            for (String channelId : channelIdArr) {
                // A channel that already holds this contentId with the same content type is
                // skipped and only sets flag. The other channels are still copied.
                model = contentService.findContentByChannelIdAndContentIdAndContentType(Integer.valueOf(channelId), content.getContentId(), content.getContentType());
                if (model == null) {
                    // Deletes by the same content id, reference type 0 and channel that the new
                    // associate record below is built with.
                    contentAssociateService.deleteContentAssociate(content.getContentId(), 0 , Integer.valueOf(channelId));
                    ContentAssociate contentAssociate = new ContentAssociate();
                    contentAssociate.setOriginalId(content.getContentId());
                    contentAssociate.setContentType(content.getContentType());
                    contentAssociate.setReferenceType(0);
                    contentAssociate.setSourceId(Integer.valueOf(channelId));
                    contentAssociate.setNodeName(nickName);
                    contentAssociateService.addContentAssociate(contentAssociate);

                    Content c = new Content();
                    c.setAdIds(content.getAdIds());
                    c.setAdTakeUp(content.getAdTakeUp());
                    c.setAllowComment(content.getAllowComment());
                    c.setChannelId(Integer.valueOf(channelId));
                    c.setCode(content.getCode());
                    // The copy keeps the source's contentId. It differs from the source only by
                    // channelId, which is one of the keys of the lookup above.
                    c.setContentId(content.getContentId());
                    c.setContentType(content.getContentType());
                    c.setCreationTime(content.getCreationTime());
                    c.setKeyWord(content.getKeyWord());
                    c.setManualCheckComment(content.getManualCheckComment());
                    c.setModificationTime(content.getModificationTime());
                    c.setWapPublishStatus(content.getWapPublishStatus());
                    c.setWapPublishTime(content.getWapPublishTime());
                    c.setWapPublishType(content.getWapPublishType());
                    c.setAppPublishStatus(content.getAppPublishStatus());
                    // A status of 2 means published, as the check further down notes. A published
                    // copy gets the current time as its app publish time; any other status keeps
                    // the source's time.
                    if(null != content.getAppPublishStatus() && 2 == content.getAppPublishStatus()){
                        c.setAppPublishTime(new Date());
                    }else{
                        c.setAppPublishTime(content.getAppPublishTime());
                    }
                    c.setAppPublishType(content.getAppPublishType());
                    c.setRaffleIds(content.getRaffleIds());
                    c.setRecommendSort(content.getRecommendSort());
                    c.setRecommendStatus(content.getRecommendStatus());
                    c.setStickSort(content.getStickSort());
                    c.setStickStatus(content.getStickStatus());
                    c.setSubtitle(content.getSubtitle());
                    c.setTags(content.getTags());
                    c.setTitle(content.getTitle());
                    c.setVoteIds(content.getVoteIds());
                    c.setSortOrder(1);
                    Channel channel = channelService.findChannelById(Integer.valueOf(channelId));
                    if (channel != null) {
                        this.setColumName(channel, content, null, 1);
                    }
                    contentService.addContent(c);
                    System.out.println(">>>>>"+c.getContentId());
                    //新增内容后更新排序字段
                    if(c.getId() != null && c.getId() != 0){
                        contentService.updateContentSort(c.getId(),Integer.valueOf(channelId));
                    }
                    // The log collects the source content's ids and titles, not the copy's.
                    newIds += content.getId() + ",";
                    titles += "[" + content.getTitle() + "],";

                    //检查系统配置表，是否需要去cms 触发生成 静态化文件 动作
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms = false;//默认>不需要去cms生成静态化文件。
                    // A missing config value, or any value other than "true" ignoring case, leaves
                    // the CMS push off.
                    if (null != enableCmsWeb) {
                        enableCms = Boolean.parseBoolean(enableCmsWeb);//true>需要去cms生成静态化文件。
                        if (enableCms) {
                            System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。【复制稿件操作】。。。。。");
                            //判断当前内容的 发布状态
                            if (c.getAppPublishStatus() == 2) {//发布状态>已发布
                                System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                                CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();

                                if (null != c) {
                                    Integer contentType = c.getContentType();
                                    // These types are pushed immediately as type "7", and only
                                    // when the target channel was found.
                                    if (contentType == 5 || contentType == 6 || contentType == 9 || contentType == 11 || contentType == 12 || contentType == 16) {//普通稿件类型
                                        //  cid=内容主键id,columnId=栏目的id,columnName=栏目的名字。
                                        if (null != channel) {
                                            cmsHtmlDto.setColumnId(channel.getId());
                                            cmsHtmlDto.setColumnName(channel.getName());
                                            cmsHtmlDto.setcId(c.getId());

                                            System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型的复制，发布。");
                                            cmsHtmlDto.setType("7");
                                            webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                        }
                                    } else if (contentType == 7) {//专题
                                        Special special = specialService.getById(c.getContentId());
                                        // Special type 1 is queued as type "2" instead of being
                                        // sent directly. Special type 2 and a missing special push
                                        // nothing.
                                        if (null != special && special.getSpecialType() == 1) {
                                            //  cid=内容主键id,columnId=栏目的id。进队列。
                                            cmsHtmlDto = new CmsHtmlDto();
                                            System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                            cmsHtmlDto.setType("2");
                                            cmsHtmlDto.setcId(c.getId());
                                            cmsHtmlDto.setColumnId(c.getChannelId());
                                            addSpecialQueue.addQueue(cmsHtmlDto);
                                        } else if (null != special && special.getSpecialType() == 2) {
                                        }
                                    }
                                    System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            } else {//发布状态 类型为【未发布】。不符合，不推送。
                                System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                            }

                        } else {
                            System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
                        }
                    } else {
                        System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
                    }
                    // Every new copy is indexed, whether or not a CMS push happened.
                    contentService.saveOrUpdateToElastic(c);
                } else {
                    flag = true;
                }
            }
        }

        // suc 2 means at least one content/channel pair was skipped as already present. suc 1
        // means every pair was copied.
        if (flag) {
            result.put("suc", 2);
            result.put("message", "已经存在的不能再被复制，部分复制内容成功");
        } else {
            result.put("suc", 1);
            result.put("message", "复制内容成功");//操作成功
        }

        // Trims the trailing comma, so "5,7," becomes "5,7". titles keeps its trailing comma.
        newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
        // The log entry is written only when at least one copy was made.
        if (newIds.length() > 0) {
            operatingLogService.addOperatingLog(loginUser.getNickName(),
                    loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(),
                    "content", "在[资讯管理]模块下批量复制内容, ids:" + newIds + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        }

        return result.toString();
    }

}
