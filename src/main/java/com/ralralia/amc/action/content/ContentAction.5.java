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
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容",tags = {"资讯管理Action"})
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

    @ApiOperation(value = "移动内容到其他栏目下（批量）", notes = "移动内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "targetCategoryId", value = "目标栏目id；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/moveContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String moveContent(String contentIds, Integer targetCategoryId, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        // Drops the first seven characters of the header, e.g. "Bearer abc" becomes "abc", so the
        // header must be present and at least seven characters long.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        String newIds = "";
        String titles = "";
        boolean flag = false;
        String nickName = loginUser.getNickName();
        // Every comma-separated part must parse as an integer. An empty contentIds string or an
        // empty part such as "1,,2" makes Integer.valueOf throw.
        String[] contentIdArr = contentIds.split(",");
        for (String contentId : contentIdArr) {
            Content content = contentService.findContentById(Integer.valueOf(contentId));
            // A missing id ends the whole request with suc 0. Items earlier in the batch stay
            // moved, and no operating log entry is written for them.
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "复制移动的内容不存在");
                return result.toString();
            }
            Content model = contentService.findContentByChannelIdAndContentIdAndContentType(targetCategoryId, content.getContentId(), content.getContentType());
            // If the same contentId and contentType already exist in the target channel, the item
            // is skipped and only flag is set, so the reply reports a partial move.
            if (model == null) {
                //删除该内容在原栏目下的关联记录
                contentAssociateService.deleteContentAssociate(content.getContentId(), 0, content.getChannelId());

                ContentAssociate contentAssociate = new ContentAssociate();
                contentAssociate.setOriginalId(content.getContentId());
                contentAssociate.setContentType(content.getContentType());
                contentAssociate.setReferenceType(0);
                contentAssociate.setSourceId(targetCategoryId);
                contentAssociate.setNodeName(nickName);
                contentAssociateService.addContentAssociate(contentAssociate);

                //移动到新的栏目去后，原来栏目的序号重排
                Channel oldChannel = channelService.findChannelById(content.getChannelId());
                if (oldChannel != null) {
                    setColumName(oldChannel, content, targetCategoryId, 2);
                }
                // Must run before channelId and sortOrder are overwritten, since it reorders the
                // old channel using the item's old position. The moved item then takes position 1
                // in the target channel.
                contentService.moveOneUpSort(content.getSortOrder(), content.getChannelId());
                content.setChannelId(targetCategoryId);
                content.setSortOrder(1);
                if(null!=content.getAppPublishStatus() && 2 ==content.getAppPublishStatus()){	// 已发布的内容更新发布时间
                    content.setAppPublishTime(new Date());
                }

                contentService.updateContent(content);

                // Runs after updateContent, so the stored row already carries targetCategoryId.
                contentService.updateContentSort(content.getId(), targetCategoryId);
                // Each id is followed by a comma, e.g. "5,9,", and the trailing comma is trimmed
                // after the loop. titles keeps its trailing comma.
                newIds += content.getId() + ",";
                titles += "[" + content.getTitle() + "],";

				/*cms系统推送稿件*/
                String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                boolean enableCms = false;
                CmsHtmlDto cmsHtmlDto;
                if (null != enableCmsWeb) {
                    enableCms = Boolean.parseBoolean(enableCmsWeb);
                    if (enableCms) {
                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【移动稿件操作】。。。。。");
                        // 发布状态
                        if (null != content.getAppPublishStatus() && content.getAppPublishStatus() == 2) {
                            System.out.println("cms推送稿件。发布状态为【已发布】，推送start。进入/content/moveContent.do方法");
                            cmsHtmlDto = new CmsHtmlDto();
                            if (null != content) {
                                // Passes the old channel's id explicitly, because content already
                                // carries the target channel at this point.
                                webCmsService.moveContent("3", content.getId(), oldChannel.getId());
                                if (content.getContentType() == 5 ||
                                        content.getContentType() == 6 ||
                                        content.getContentType() == 9 ||
                                        content.getContentType() == 11 ||
                                        content.getContentType() == 12||
                                        content.getContentType() == 16) {
                                    // The outer check already requires status 2, so in practice
                                    // only appPublishType 1 decides whether the page is pushed.
                                    if ((content.getAppPublishStatus() == 2 && content.getAppPublishType() == 1)
                                            || (content.getAppPublishStatus() == 0 && content.getAppPublishType() == 1)) {
                                        System.out.println("cms推送稿件。发布状态为【已发布】，推送start。");
                                        cmsHtmlDto = new CmsHtmlDto();
                                        if (null != content) {
                                            if (null != content.getId()) {
                                                cmsHtmlDto.setcId(content.getId());
                                            }
                                            cmsHtmlDto.setContentType(content.getContentType());
                                            // channelId is now the target channel, so -2 means the
                                            // item was moved into the global recommendation
                                            // channel.
                                            if (-2 ==content.getChannelId()) { // 全局推荐
                                                cmsHtmlDto.setColumnId(-2);
                                                cmsHtmlDto.setColumnName("全局推荐");
                                                System.out.println("CmsHtmlDto赋值type为[13] 全局推荐普通稿件类型");
                                                cmsHtmlDto.setType("13");

                                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                            } else {
                                                Channel channel = channelService.findChannelById(content.getChannelId());
                                                if (null != channel) {
                                                    cmsHtmlDto.setColumnId(channel.getId());
                                                    cmsHtmlDto.setColumnName(channel.getName());
                                                    System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
                                                    cmsHtmlDto.setType("7");

                                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                                }
                                            }

                                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                        }
                                    } else {
                                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                                    }
                                } else if (content.getContentType() == 7) {	// 专题类型
                                    // 判断专题类型
                                    Special special = specialService.getById(content.getContentId());
                                    if (content.getChannelId() == -2 && special.getSpecialType() == 2) {	// 政情专题
                                        cmsHtmlDto = new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
                                        cmsHtmlDto.setType("10");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setTopicResourceId(content.getContentId());

                                        addSpecialQueue.addQueue(cmsHtmlDto);
                                    } else {
                                        cmsHtmlDto = new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                        cmsHtmlDto.setType("2");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setColumnId(content.getChannelId());

                                        addSpecialQueue.addQueue(cmsHtmlDto);
                                    }
                                }

                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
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
            } else {
                flag = true;
            }
        }
        // suc 2 means at least one item was skipped as already present in the target channel; suc
        // 1 means every item was moved.
        if (flag) {
            result.put("suc", 2);
            result.put("message", "部分内容移动成功");
        } else {
            result.put("suc", 1);
            result.put("message", "内容移动成功");
        }
        newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
        // A log entry is written only when at least one item was actually moved.
        if (newIds.length() > 0)
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
                    request.getRemoteHost(), "content", "在[资讯管理]模块下批量移动内容, ids:"
                            + newIds + ",标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        return result.toString();
    }

}
