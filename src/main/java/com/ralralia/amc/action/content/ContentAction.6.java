package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberCollectService;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = {"资讯管理Action"})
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
    private IMemberCollectService memberCollectService;
    @Resource
    private IWebCmsService webCmsService;

    @Resource
    private IAddSpecialQueue addSpecialQueue;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 发布内容
     *
     * @param terminal    端id
     * @param ids         以逗号分隔的id
     * @param data        publishType:发布类型(1:立即发布;2:定时发布), orderDate:定时发布日期, orderTime:定时发布时间
     * @param operateType 操作类型 0 取消发布，1 执行发布
     * @return 操作结果JSON
     */
    @ApiOperation(value = "发布/取消发布内容（批量）", notes = "发布/取消发布内容（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "terminal", value = "发布终端(WAP发布：2; app发布：1)"),
            @ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "data", value = "JSON:publishType：发布类型，\norderDate：发布日期，\norderTime：发布时间，"),
            @ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消发布)"),
            @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/publishContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String publishContent(Integer terminal, String ids, String data, Integer operateType,HttpServletRequest request) {
        try {
            JSONObject result = new JSONObject();

            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = (JwtUser) userDetailsService.loadUserByUsername(username);
            user.getLoginRole();
            Member loginUser = memberService.findByUserName(user.getUsername());

            List<Content> contents = new ArrayList<>();
            String opType = "";
            String[] contentIdArr = ids.split(",");
            int publishType = 1;
            String opLabel = "";
            String titles = "";
            JSONObject publishTimeJSON = new JSONObject();
            if (operateType == 1) {//发布内容
                JSONObject publishJSON = JSONObject.parseObject(data);
                publishType = publishJSON.getInteger("publishType");
                String publishDate = publishJSON.getString("orderDate");
                String publishTime = publishJSON.getString("orderTime");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (String contentId : contentIdArr) {
                    Content content = contentService.findContentById(Integer.valueOf(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "发布的内容不存在");
                        return result.toString();
                    }
                    if (publishType == 1) {//立即发布
                        if (terminal == 2) {
                            content.setWapPublishType(1);
                            content.setWapPublishStatus(2);
                            content.setWapPublishTime(new Date());
                            publishTimeJSON.put("wapPublishTime", sdf.format(content.getWapPublishTime()));
                            publishTimeJSON.put("appPublishTime", "");
                        } else if (terminal == 1) {
                            content.setAppPublishType(1);
                            content.setAppPublishStatus(2);
                            content.setAppPublishTime(new Date());
                            publishTimeJSON.put("appPublishTime", sdf.format(content.getAppPublishTime()));
                            publishTimeJSON.put("wapPublishTime", "");
                        }
                    } else if (publishType == 2) {//定时发布
                        if (terminal == 2) {
                            content.setWapPublishType(2);
                            content.setWapPublishStatus(1);
                            content.setWapPublishTime(sdf.parse(publishDate + " " + publishTime));

                            publishTimeJSON.put("appPublishTime", "");
                            publishTimeJSON.put("wapPublishTime", "");
                        } else if (terminal == 1) {
                            content.setAppPublishType(2);
                            content.setAppPublishStatus(1);
                            content.setAppPublishTime(sdf.parse(publishDate + " " + publishTime));

                            publishTimeJSON.put("appPublishTime", "");
                            publishTimeJSON.put("wapPublishTime", "");
                        }
                    }
                    this.contentService.updateContent(content);
                    titles += "[" + content.getTitle() + "],";
                    contents.add(content);

                    //----cms系统推送的类型-判断开关-----
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms=false;
                    if(null!=enableCmsWeb){
                        enableCms= Boolean.parseBoolean(enableCmsWeb);
                        if(enableCms){//开启了cms推送功能系统
                            System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。进入ContentService-updateContent方法");
                            //资讯-非专题专栏-发布操作推送cms
                            if(content.getContentType() == 5
                                    || content.getContentType() == 6
                                    || content.getContentType() == 9
                                    || content.getContentType() == 11
                                    || content.getContentType() == 12
                                    || content.getContentType() == 16
                            ){
                                if((content.getAppPublishStatus() == 2 && content.getAppPublishType() == 1)
                                        ||(content.getAppPublishStatus() == 0 && content.getAppPublishType() == 1)
                                ){
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                                    CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();
                                    if(null!=content){
                                        if(null!=content.getId()){
                                            cmsHtmlDto.setcId(content.getId());
                                        }
                                        cmsHtmlDto.setContentType(content.getContentType());
                                        //channelId为-2 代表为首页推荐-首页推荐的主目录
                                        if(-2 == content.getChannelId()){
                                            cmsHtmlDto.setColumnId(-2);
                                            cmsHtmlDto.setColumnName("全局推荐");
                                            System.out.println("CmsHtmlDto赋值type为[13] 全局推荐普通稿件类型");
                                            cmsHtmlDto.setType("13");
                                            addSpecialQueue.addQueue(cmsHtmlDto);//setType=13：全局推荐普通稿件类型
                                        }else{
                                            Channel channel = channelService.findChannelById(content.getChannelId());
                                            if(null != channel){
                                                cmsHtmlDto.setColumnId(channel.getId());
                                                cmsHtmlDto.setColumnName(channel.getName());
                                                System.out.println("CmsHtmlDto赋值type为[7] 普通稿件类型");
                                                cmsHtmlDto.setType("7");
                                                addSpecialQueue.addQueue(cmsHtmlDto);//7：普通稿件类型
                                            }
                                        }
                                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                    }
                                }else{
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                                }
                            }else if(content.getContentType() == 7 /*专题*/
                            ){
                                CmsHtmlDto cmsHtmlDto =null;
                                Special special = specialService.getById(content.getContentId());
                                if(special.getSpecialType() == 2){
                                    if(special.getSpecialClassify().getId() == 2){//专栏
                                        cmsHtmlDto=new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[2]  专栏类型");
                                        cmsHtmlDto.setType("2");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setColumnId(content.getChannelId());
                                        addSpecialQueue.addQueue(cmsHtmlDto);//setType=2：专题页面、专栏类型
                                    }else{//政情
                                        cmsHtmlDto=new CmsHtmlDto();
                                        System.out.println("CmsHtmlDto赋值type为[10]  政情类型");
                                        cmsHtmlDto.setType("10");
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setTopicResourceId(content.getContentId());
                                        addSpecialQueue.addQueue(cmsHtmlDto);;//setType=10：专题页面、政情类型
                                    }
                                }else{//专题
                                    cmsHtmlDto=new CmsHtmlDto();
                                    System.out.println("CmsHtmlDto赋值type为[2]  专题类型");
                                    cmsHtmlDto.setType("2");
                                    cmsHtmlDto.setcId(content.getId());
                                    cmsHtmlDto.setColumnId(content.getChannelId());
                                    addSpecialQueue.addQueue(cmsHtmlDto);;//setType=2：专题页面、专题类型
                                }
                            }
                        }else{//未开启cms推送功能系统
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else{//未开启cms推送功能系统
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                }
                opLabel = "发布";
                opType = "publish";
            } else {
                for (String contentId : contentIdArr) {
                    Content content = contentService.findContentById(Integer.valueOf(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "取消发布的内容不存在");
                        return result.toString();
                    }
                    if(terminal == 2){
                        content.setWapPublishType(1);
                        content.setWapPublishStatus(0);
                        content.setWapPublishTime(null);

                        publishTimeJSON.put("appPublishTime", "");
                        publishTimeJSON.put("wapPublishTime", "");
                    }else if(terminal == 1){
                        content.setAppPublishType(1);
                        content.setAppPublishStatus(0);
                        content.setAppPublishTime(null);

                        publishTimeJSON.put("appPublishTime", "");
                        publishTimeJSON.put("wapPublishTime", "");

                        //取消发布时，同时移除收藏
                        Integer deleteType =0;//删除稿件类型 0 删除普通稿件 1 删除专题
                        if(content.getContentType() == 7){//专题
                            deleteType =1;
                        }
                        memberCollectService.deleteCollectsByContentId(Integer.valueOf(contentId),deleteType);
                    }
                    this.contentService.updateContent(content);
                    titles += "[" + content.getTitle() + "],";
                    contents.add(content);
                    if(terminal == 1){
                        //----cms系统推送的类型-判断开关-----
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms=false;
                        if(null!=enableCmsWeb){
                            enableCms= Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){//开启了cms推送功能系统
                                //资讯-取消发布操作推送cms
                                if(content.getContentType() == 5 ||
                                        content.getContentType() == 6 ||
                                        content.getContentType() == 7 /*专题*/ ||
                                        content.getContentType() == 9 ||
                                        content.getContentType() == 11 ||
                                        content.getContentType() == 12 ||
                                        content.getContentType() == 16
                                ){
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。【取消稿件操作】。。。。。");
                                    CmsHtmlDto cmsHtmlDto=new CmsHtmlDto();

                                    if(null==content){
                                        continue;
                                    }
                                    //channelId为-2 代表为全局推荐-首页推荐的主目录
                                    if(-2 == content.getChannelId()){
                                        System.out.println("【未启用】全局推荐栏目稿件取消发布不需要推送消息");
                                        continue;
                                    }
                                    if(null!=content.getCode()){
                                        cmsHtmlDto.setCode(content.getCode());
                                    }
                                    if(null!=content.getContentId()){
                                        cmsHtmlDto.setContentId(content.getContentId());
                                    }
                                    cmsHtmlDto.setContentType(content.getContentType());
                                    cmsHtmlDto.setPageNo(0);
                                    cmsHtmlDto.setPageSize(20);
                                    cmsHtmlDto.setFocusNo(3);
                                    cmsHtmlDto.setColumnId(content.getChannelId());
                                    System.out.println("CmsHtmlDto赋值type为[3]");
                                    cmsHtmlDto.setType("3");
                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                }
                            }else{//未开启cms推送功能系统
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else{//未开启cms推送功能系统
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }
                }
                opLabel = "取消发布";
                opType = "cancel";
            }
            result.put("suc", 1);
            result.put("message", "");
            result.put("data", publishTimeJSON);
            this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "content", "在[资讯管理]模块下批量" + opLabel + "内容, ids:" + ids + "," + "标题：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");

            return result.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "操作失败");
            return result.toString();
        }
    }

    @ApiOperation(value = "修改发布时间", notes = "修改发布时间")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentId", value = "资源引用id"),
            @ApiImplicitParam(name = "type", value = "发布类型，1、app；2、h5；"),
            @ApiImplicitParam(name = "time", value = "发布时间，YYYY-MM-DD hh:mm:ss")
    })
    @RequestMapping(value = "/content/updatePublishTime.do", method = RequestMethod.POST)
    @ResponseBody
    public String updatePublishTime(Integer contentId, Integer type, String time) {
        try {
            JSONObject result = new JSONObject();
            Content content = contentService.findContentById(contentId);
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "发布的内容不存在");
                return result.toString();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date publishTime = sdf.parse(time);
            if (type == 1) {//app终端发布
                content.setAppPublishTime(publishTime);
            } else {
                content.setWapPublishTime(publishTime);
            }
            this.contentService.updateContent(content, 2);
            result.put("suc", 1);
            result.put("message", "");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "操作失败");
            return result.toString();
        }
    }

}
