/*
 * Serves admin endpoints for content classify content records, which place an item from another
 * module under a content classify or directly under a special. Most write endpoints resolve the
 * caller from the JWT header, change records through IContentClassifyContentService, then write an
 * operating log carrying the member's nickname, id, role, remote host and the code field. Publish,
 * unpublish, delete and re-sort may also notify the web CMS, but only when config
 * enabled_cms_sender parses as true and the content type is 5, 6, 7, 9, 11, 12 or 16. Replies are
 * JSON strings whose suc is 1 on success, 0 on failure and 2 when duplicates were skipped.
 */
package com.ralralia.amc.action.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

@Api(value = "置顶/取消置顶内容,推荐/取消推荐内容,分页检索专题内容分类下内容列表", tags = {"内容分类下的内容Action"})
@Controller
public class ContentClassifyContentAction {
    @Resource
    private IContentClassifyContentService contentClassifyContentService;   //专题下内容业务接口
    // Resolves target content classifies by id in moveContents and quoteElseModuleContents; when
    // the lookup gives null, both endpoints answer suc 0 and change nothing.
    @Resource
    private IContentClassifyService contentClassifyService;
    @Resource
    private IOperatingLogService operatingLogService;   //操作日志业务接口
    // Loads quoted atlas items, content type 6, in quoteElseModuleContents, which copies their
    // title, keywords and byline fields into the new record.
    @Resource
    private IAtlasService atlasService;
    // Loads quoted activities, content type 1; the activity name becomes the record title and its
    // keyword the record keyword.
    @Resource
    private IActivityService activityService;
    // Loads quoted placeholder ads, content type 8; the ad's node user nickname is stored as the
    // record's editor.
    @Resource
    private IPlaceholderService placeholderAdService;
    // Loads quoted image text items, content type 5, whose title, keyword, editor, reporter,
    // author and source are copied into the record.
    @Resource
    private IImageTextService imageTextService;
    // Serves both content type 9 and content type 11 in quoteElseModuleContents; the same findById
    // lookup is used for each, only the copied fields differ.
    @Resource
    private IVideoMaterialService videoMaterialService;
    // Resolves raffleId in updateContent; an id that matches no raffle clears the record's raffle
    // link.
    @Resource
    private IDrawRaffleService drawRaffleService;
    // Loads quoted live rooms, content type 4, of which only the title is copied.
    @Resource
    private ILiveRoomService liveRoomService;
    // Used directly, bypassing the service, by updateContent to read the current top or recommend
    // list when a record is newly marked, so its sort value can be placed after the first listed
    // entry.
    @Resource
    private ContentClassifyContentDao contentClassifyContentDao;
    // Resolves voteId in updateContent and loads quoted ballots, content type 3, in
    // quoteElseModuleContents.
    @Resource
    private IBallotService ballotService;
    @Resource
    private IPageTemplateService pageTemplateService;
    // Maps the username taken from the JWT to the Member whose nickname, id and role go into
    // operating logs and, for move and quote, into association records.
    @Resource
    private IMemberService memberService;
    // Reads the enabled_cms_sender switch; each CMS step asks for it again instead of keeping it
    // in a field.
    @Resource
    private ISystemConfigService systemConfigService;
    // Loads quoted questionnaires, content type 10; the questionnaire name becomes the record
    // title.
    @Resource
    private IQuestionnaireService questionnaireService;
    // Loads quoted outer links, content type 12; their records are saved with commenting turned
    // off.
    @Resource
    private IOuterLinkService outerLinkService;
    // Checks the optional specialId in quoteElseModuleContents; an unknown id answers suc 0 before
    // anything is written.
    @Resource
    private ISpecialService specialService;
    // Receives the CMS notices: sendCmsHtmlMsgTotal with a CmsHtmlDto, UnPublicSpecial with a type
    // code and record id, or publicOrNPolitical with a type code, special id, record id and a
    // flag.
    @Resource
    private IWebCmsService webCmsService;
    // Passed as the last argument of every operating log written here and set on the CmsHtmlDto
    // built in the special-type-2 branches.
    private String code="YOUR_ENTERPRISE_CODE";  //wap门户企业编号
    // Holds the association rows that moveContents and quoteElseModuleContents delete and recreate
    // for each record they place.
    @Resource
    private IContentAssociateService contentAssociateService;
    @Resource
    private IAddSpecialQueue addSpecialQueue;
    // Extracts the username from the bearer token in every endpoint that logs or needs the caller.
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    // Name of the request header holding the token, taken from the jwt.header property.
    @Value("${jwt.header}")
    private String tokenHeader;


    /*********************************************置顶、推荐**********************************************************/

    //设置、取消置顶
    @ApiOperation(value = "置顶/取消置顶内容", notes = "置顶/取消置顶内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "内容ids"),
        @ApiImplicitParam(name = "operateType", value = "1、置顶；0、取消置顶"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/topContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String topContents(String ids, Integer operateType, HttpServletRequest request) {
        // Sets or clears the top flag on every record in the comma-separated ids by calling
        // recommendOrTopContents with mode 1, where recommendContents passes 0 to the same call.
        // The service call runs first, so if it throws no log is written and the reply is suc 0.
        JSONObject result = new JSONObject();
        // Requires the configured header to be present and to start with a seven-character scheme
        // prefix such as "Bearer " before the token. This parsing sits outside the try, so its
        // exceptions reach the framework rather than becoming a suc 0 reply.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            //置顶内容
            contentClassifyContentService.recommendOrTopContents(ids, operateType,1);
            // suc and message are set before the log is built, but an exception in the logging
            // steps that follow replaces them with suc 0 in the catch.
            result.put("suc", 1);
            result.put("message", "操作数据成功");

            /***********操作：添加操作日志*******************/
            String[] contentidArr=ids.split(",");
            // Titles are read back after the update and joined in bracketed form: ids "3,8" whose
            // titles are A and B give "[A],[B]," inside the log text.
            String titles="";
            for(String contentid:contentidArr){
                ContentClassifyContent contentClassifyContent= contentClassifyContentService.getById(Integer.parseInt(contentid));
                titles=titles+"["+contentClassifyContent.getTitle()+"],";
            }
            // Only operateType 1 is logged as 置顶; 0 or any other value is logged as 取消置顶.
            String operationName=operateType==1?"置顶":"取消置顶";
            // The member is looked up by the user's name and supplies nickname, id and role; the
            // entry is recorded as an update in the special module along with the caller's remote
            // host.
            Member loginUser=memberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下"+operationName+"专题内容, ids:"+ids+",标题："+titles,code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，操作数据失败");
        }
        return result.toString();
    }

    //设置、取消推荐
    @ApiOperation(value = "推荐/取消推荐内容", notes = "推荐/取消推荐内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "内容ids"),
        @ApiImplicitParam(name = "operateType", value = "1、推荐；0、取消推荐"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/recommendContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String recommendContents(String ids, Integer operateType, HttpServletRequest request) {
        // Same flow as topContents, but mode 0 is passed to recommendOrTopContents and the log
        // names the action 推荐 or 取消推荐.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            //推荐内容
            contentClassifyContentService.recommendOrTopContents(ids, operateType,0);
            result.put("suc", 1);
            result.put("message", "操作数据成功");

            /***********操作：添加操作日志*******************/
            String[] contentidArr=ids.split(",");
            // Collected after the service call, in the same "[title]," form as topContents, so the
            // log shows the titles of the records just changed.
            String titles="";
            for(String contentid:contentidArr){
                ContentClassifyContent contentClassifyContent= contentClassifyContentService.getById(Integer.parseInt(contentid));
                titles=titles+"["+contentClassifyContent.getTitle()+"],";
            }
            // As with top, only operateType 1 is logged as 推荐; anything else is logged as 取消推荐.
            String operationName=operateType==1?"推荐":"取消推荐";
            Member loginUser=memberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下"+operationName+"专题内容, ids:"+ids+",标题："+titles,code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，操作数据失败");
        }
        return result.toString();
    }

    /******************************************************发布属性************************************************/

    //发布或取消发布
    @ApiOperation(value = "发布/取消发布", notes = "发布/取消发布")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "内容ids"),
        @ApiImplicitParam(name = "terminal", value = "发布平台 1、App；2、Wap"),
        @ApiImplicitParam(name = "operateType", value = "1、发布；2、取消发布"),
        @ApiImplicitParam(name = "data", value = "{publishType: [Integer]1、发布；2、定时发布; orderDate:[String]定时发布日期，yyyy-MM-dd; orderTime:[String]定时发布时间，hh:mm:ss}"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/publishContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String publishContents(String ids, Integer terminal, Integer operateType, String data, HttpServletRequest request) {
        // Publishes, schedules or withdraws each listed record on one terminal, saving the record
        // and running its CMS step before moving on to the next id.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            // Ids are processed one at a time, so if a later id is missing the method returns suc
            // 0 at once while earlier ids keep their saved changes, and no log is written.
            String []contentIds=ids.split(",");
            String titles="";
            // Only operateType 1 publishes; 2 or any other value takes the withdraw branch further
            // down.
            if (operateType == 1) {  // 1、发布
                // data is parsed only when publishing. publishType is unboxed into an int and so
                // must be present; orderDate and orderTime are read but only used when publishType
                // is 2.
                JSONObject publishJSON = JSONObject.parseObject(data);
                int publishType = publishJSON.getInteger("publishType");
                String publishDate = publishJSON.getString("orderDate");
                String publishTime = publishJSON.getString("orderTime");
                // The pattern expects orderDate in yyyy-MM-dd and orderTime in HH:mm:ss joined by
                // one space; text that does not match makes parse throw, which the catch turns
                // into suc 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for(String contentId:contentIds){
                    ContentClassifyContent content = contentClassifyContentService.getById(Integer.parseInt(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "发布的内容不存在");
                        return result.toString();
                    }
                    titles=titles+"["+content.getTitle()+"],";
                    // Immediate publishing stores publish type 1, status 2 and the current time
                    // for the chosen terminal, where 2 is Wap and 1 is App. Any other terminal
                    // changes no field, yet the record is still saved and still goes through the
                    // CMS checks.
                    if (publishType == 1) { //1、发布
                        if (terminal == 2) {  //	Wap
                            content.setWapPublishType(1);
                            content.setWapPublishStatus(2);
                            content.setWapPublishTime(new Date());
                        } else if (terminal == 1) {  //App
                            content.setAppPublishType(1);
                            content.setAppPublishStatus(2);
                            content.setAppPublishTime(new Date());
                        }

                    } else if (publishType == 2) { //2、定时发布
                        // Scheduled publishing stores publish type 2, status 1 and the parsed time
                        // for the terminal. A publishType other than 1 or 2 leaves every publish
                        // field as it was.
                        if (terminal == 2) {    //Wap
                            content.setWapPublishType(2);
                            content.setWapPublishStatus(1);
                            content.setWapPublishTime(sdf.parse(publishDate + " " + publishTime));
                        } else if (terminal == 1) { //App
                            content.setAppPublishType(2);
                            content.setAppPublishStatus(1);
                            content.setAppPublishTime(sdf.parse(publishDate + " " + publishTime));
                        }
                    }
                    // The record is saved before the CMS step, so a failure while notifying the
                    // CMS keeps the new publish state in the database while the reply turns into
                    // suc 0.
                    contentClassifyContentService.updateModel(content);

                    // 推送CMS生成网站静态html
                    if (content.getSpecial().getSpecialType() == null || content.getSpecial().getSpecialType() == 1) { //专题
                        // A null special type is handled like type 1 and type 2 takes the second
                        // branch; any other type sends nothing. getSpecial() must be non-null
                        // here. Boolean.parseBoolean yields true only for the text "true" in any
                        // letter case, so a missing or different setting disables the push.
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms = false;
                        if(null != enableCmsWeb){
                            enableCms = Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){
                                // Only content types 5, 6, 7, 9, 11, 12 and 16 are pushed; records
                                // of other types are saved without any CMS notice.
                                if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能start。【普通专题】类型的内容分类的稿件发布。");
                                    System.out.println("CmsHtmlDto赋值type为[5]");
                                    // For a type-1 or untyped special the push is a CmsHtmlDto of
                                    // type "5" carrying the record id as topicCategaryContentId,
                                    // sent through sendCmsHtmlMsgTotal.
                                    CmsHtmlDto cmsHtmlDto  = new CmsHtmlDto();
                                    cmsHtmlDto.setType("5");
                                    cmsHtmlDto.setTopicCategaryContentId(content.getId());
                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                                }
                            }else{
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else {
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else if (content.getSpecial().getSpecialType() == 2) { //专栏
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms = false;
                        if(null != enableCmsWeb){
                            enableCms = Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){
                                if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                    CmsHtmlDto cmsHtmlDto  = new CmsHtmlDto();
                                    System.out.println("CmsHtmlDto赋值type为[10]  政情栏目，稿件发布。");
                                    cmsHtmlDto.setType("10");
                                    cmsHtmlDto.setcId(content.getId());
                                    cmsHtmlDto.setTopicResourceId(content.getSpecial().getId());
                                    // For a type-2 special the publish notice is
                                    // publicOrNPolitical with type "10", the special id, the
                                    // record id and flag 1; withdrawing uses type "9" and flag 2
                                    // instead.
                                    webCmsService.publicOrNPolitical("10",content.getSpecial().getId(),content.getId(),1);
                                }
                            }else{
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else {
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }
                }

            } else {
                for(String contentId:contentIds){
                    ContentClassifyContent content = contentClassifyContentService.getById(Integer.parseInt(contentId));
                    if (content == null) {
                        result.put("suc", 0);
                        result.put("message", "发布的内容不存在");
                        return result.toString();
                    }
                    titles=titles+"["+content.getTitle()+"],";
                    // Withdrawing resets the terminal's publish type to 1, its status to 0 and
                    // clears its time. As in publishing, a terminal other than 1 or 2 changes
                    // nothing but the record is still saved.
                    if (terminal == 2) {  //	Wap
                        content.setWapPublishType(1);
                        content.setWapPublishStatus(0);
                        content.setWapPublishTime(null);
                    } else if (terminal == 1) {  //App
                        content.setAppPublishType(1);
                        content.setAppPublishStatus(0);
                        content.setAppPublishTime(null);
                    }
                    contentClassifyContentService.updateModel(content);

                    // 推送CMS生成网站静态html
                    if (content.getSpecial().getSpecialType() == null || content.getSpecial().getSpecialType() == 1) { //专题
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms = false;
                        if(null != enableCmsWeb){
                            enableCms = Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){
                                if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能start。【普通专题】类型的");
                                    System.out.println("CmsHtmlDto赋值type为[6]");
                                    // Withdrawing from a type-1 or untyped special sends
                                    // UnPublicSpecial with type "6" and the id parsed from the
                                    // request, the same call updateContentClassifyContentSort
                                    // makes.
                                    webCmsService.UnPublicSpecial("6",Integer.parseInt(contentId));
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                                }
                            }else{
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else {
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else if (content.getSpecial().getSpecialType() == 2) { //专栏
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                        boolean enableCms = false;
                        if(null != enableCmsWeb){
                            enableCms = Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){
                                if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能start。进入contentClassifyContentService-updateModel方法，【专栏】类型");
                                    CmsHtmlDto cmsHtmlDto  = new CmsHtmlDto();
                                    if(null != content){
                                        cmsHtmlDto.setCode(code);
                                        if(null != content.getContentId()){
                                            cmsHtmlDto.setContentId(content.getContentId());
                                        }
                                        cmsHtmlDto.setcId(content.getId());
                                        cmsHtmlDto.setContentType(content.getContentType());
                                        cmsHtmlDto.setPageNo(0);
                                        cmsHtmlDto.setPageSize(20);
                                        cmsHtmlDto.setFocusNo(3);
                                        cmsHtmlDto.setColumnId(1091);
                                        cmsHtmlDto.setTopicResourceId(content.getSpecial().getId());
                                        System.out.println("CmsHtmlDto赋值type为[10]");
                                        cmsHtmlDto.setType("10");
                                        // For a type-2 special the withdraw notice is
                                        // publicOrNPolitical with type "9" and flag 2, the same
                                        // call deleteContentClassifyContentsByIds makes for
                                        // removed records.
                                        webCmsService.publicOrNPolitical("9",content.getSpecial().getId(),content.getId(),2);
                                        System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                                    }
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                                }
                            }else{
                                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                            }
                        }else {
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }
                }
            }
            // Reached only after every id was handled; titles then holds the bracketed titles of
            // all processed records for the log.
            result.put("suc", 1);
            result.put("message", "操作数据成功");

            /***********操作：添加操作日志*******************/
            String operationName=operateType==1?"发布":"取消发布";
            // The log records operateType 1 as 发布 and anything else as 取消发布, matching the branch
            // taken above.
            Member loginUser=memberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下"+operationName+"专题内容, ids:"+ids+",标题："+titles,code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，操作数据失败");
        }
        return result.toString();
    }


    /**************************************************移动复制*****************************************************/
    //移动内容
    @ApiOperation(value = "移动内容", notes = "移动内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "contentIds", value = "内容Ids"),
        @ApiImplicitParam(name = "targetCategoryId", value = "内容分类id"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/moveContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String moveContents(String contentIds, Integer targetCategoryId, HttpServletRequest request) {
        // Moves records into another content classify one at a time, skipping any record whose
        // contentId and contentType already sit in the target, then logs the whole request.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // Resolved before the try, since the member's nickname is also written into every
        // association row created below.
        Member loginUser = memberService.findByUserName(user.getUsername());
        try {
            //移动内容
            ContentClassify contentClassify = contentClassifyService.getById(targetCategoryId);
            // Set when at least one record was skipped as a duplicate; it turns the reply into suc
            // 2 but never stops the loop. Ids that match no record are skipped silently without
            // setting it.
            boolean flag=false;
            String titles="";
            if (contentClassify != null) {
                // Ids must be numeric; a bad entry throws in parseInt and the catch answers suc 0,
                // keeping moves already saved for earlier ids.
                String[] ids = contentIds.split(",");
                for (int i = 0; i < ids.length; i++) {
                    ContentClassifyContent content = contentClassifyContentService.getById(Integer.parseInt(ids[i]));
                    if (content != null) {
                        // sort and the old classify id must be captured before setContentClassify
                        // and setSort(1) overwrite them, because closing the gap in the old
                        // classify needs both values.
                        int sort = content.getSort();    //移动前的顺序，后面调整原分类的排序时需要
                        int contentClassifyId = content.getContentClassify().getId(); //移动前的内容分类id
                        //如果目标内容分类中已有相同contentId和contentType的资源，则不再重复移动
                        ContentClassifyContent conModel=contentClassifyContentService.findContentByContentClassifyIdAndContentIdAndContentType(content.getContentId(),content.getContentType(),targetCategoryId,null);
                        // The duplicate check passes null as the special id, so it looks only
                        // inside targetCategoryId for an entry with the same contentId and
                        // contentType.
                        if(conModel==null){
                            titles=titles+"["+content.getTitle()+"],";
                            content.setContentClassify(contentClassify); // 内容移动到内容分类下  id
                            // The moved record is first placed at sort 1, then updateContentSort
                            // re-sorts it within the target classify using the special's type,
                            // which defaults to 1 when the special or its type is missing.
                            content.setSort(1); //设置顺序
                            contentClassifyContentService.updateModel(content);

                            Integer specialType = 1;
                            if(content!=null){
                                Special sp = content.getSpecial();
                                if(sp != null && sp.getSpecialType() != null){
                                    specialType = sp.getSpecialType();
                                }
                            }
                            contentClassifyContentService.updateContentSort(content.getId(), targetCategoryId, specialType);
                            // Uses the pre-move sort and classify id so the entries that followed
                            // the record in its old classify are moved up one position.
                            contentClassifyContentService.moveOneUpSort(sort,contentClassifyId,null); //移动内容时，移动项的下方的所有sort要向上移动一条
                        }else {
                            // A duplicate skips both the move and the association update for this
                            // record through continue, and its title is left out of the log.
                            flag=true;
                            continue;
                        }

                        //###################以下修改模块间的关联（删除原关联，新建一条）
                        contentAssociateService.deleteContentAssociate(Integer.parseInt(ids[i]),1,contentClassifyId);
                        // The association keyed by this record id, reference type 1 and the old
                        // classify was just deleted; the new one points at the target classify.
                        // originalId here is the record id, not content.getContentId().
                        ContentAssociate contentAssociate = new ContentAssociate();
                        contentAssociate.setOriginalId(Integer.parseInt(ids[i]));  //被引用内容的id
                        contentAssociate.setContentType(content.getContentType());  //被引用的内容的类型
                        contentAssociate.setReferenceType(1);  //引用类型为移动
                        contentAssociate.setSourceId(targetCategoryId);  //被引入的栏目
                        contentAssociate.setNodeName(loginUser.getNickName());  //关联操作人
                        contentAssociateService.addContentAssociate(contentAssociate);
                        //#################以上修改模块间的关联
                    }
                }

                // suc 2 still carries the success message and still writes the log; titles lists
                // only the records that were actually moved.
                if(flag){
                    result.put("suc", 2);
                }else{
                    result.put("suc", 1);
                }
                result.put("message", "移动数据成功");

                /***********操作：添加操作日志*******************/
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "special", "在[专题管理]模块下移动专题内容, ids:" + contentIds+",标题："+titles+",移动到内容分类的id:" + targetCategoryId,code);
            } else {
                // Reached when targetCategoryId matches no classify; nothing is moved and no log
                // is written.
                result.put("suc", 0);
                result.put("message", "内容分类不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，移动数据失败");
        }
        return result.toString();
    }

    //复制内容
    @ApiOperation(value = "复制内容", notes = "复制内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "contentIds", value = "内容ids"),
        @ApiImplicitParam(name = "targetCategoryIds", value = "内容分类ids"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/copyContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String copyContents(String contentIds, String targetCategoryIds, HttpServletRequest request) {
        // The copy itself happens in the service, which returns true when any target already held
        // one of the items; this endpoint only maps that flag to suc and builds the log text.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        // The nickname is handed to the service along with the ids, so it can be stored with the
        // copied records.
        String nickName=loginUser.getNickName();
        try {
            //复制内容，返回true表示有重复数据
            String titles="";
            boolean flag=contentClassifyContentService.copyContents(contentIds, targetCategoryIds,nickName);
            // With duplicates the reply is suc 2 with no message and titles stays empty, yet the
            // log below is still written with the content ids and target ids.
            if(flag){
                result.put("suc", 2);
            }else {
                // Titles are read only when the copy reported no duplicates, in the same
                // "[title]," form used by the other endpoints.
                String[] contentidArr=contentIds.split(",");
                for(String contentid:contentidArr){
                    ContentClassifyContent contentClassifyContent= contentClassifyContentService.getById(Integer.parseInt(contentid));
                    titles=titles+"["+contentClassifyContent.getTitle()+"],";
                }
                result.put("suc", 1);
                result.put("message", "复制数据成功");
            }
            /***********操作：添加操作日志*******************/
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "special", "在[专题管理]模块下复制专题内容, ids:" + contentIds+",标题："+titles+",分别复制到内容分类的ids:" + targetCategoryIds,code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，复制数据失败");
        }
        return result.toString();
    }

    /***********************************************修改发布属性**********************************************************/
    //获取发布属性
    @ApiOperation(value = "获得发布属性", notes = "获得发布属性")
    @ApiImplicitParam(name = "id", value = "id")
    @RequestMapping(value = "/special/getOneContentByContentIdAndContentType.do", method = {RequestMethod.POST})
    @ResponseBody
    public String getOneContentByContentIdAndContentType(Integer id) {
        // Looks the record up by its own id only; no content type is involved. The service's JSON
        // rendering of the record is returned under data, and nothing is logged.
        JSONObject result = new JSONObject();
        try {
            ContentClassifyContent contentClassifyContent=contentClassifyContentService.getById(id);
            JSONObject jsonObject = contentClassifyContentService.constructJsonByModel(contentClassifyContent);
            result.put("data", jsonObject);
            result.put("suc", 1);
            result.put("message", "获取数据成功");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，获取数据失败");
        }
        return result.toString();
    }

    // Overwrites the editable settings of one record from the data JSON, keeps top and recommend
    // ordering values consistent, then saves and logs. Integer keys that are absent are stored as
    // null, except sticky and recommended, which are compared as numbers and must be present or
    // the reply becomes suc 0.
    @ApiOperation(value = "修改内容", notes = "修改内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "data", value = "JSON格式：id,commentManualCheck,sticky,recommended,commentSupport,relatedVotevoteId,voteId,relatedRaffle,raffleId,relatedAd"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/updateContent.do", method = {RequestMethod.POST})
    @ResponseBody
    public String updateContent(String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            // id picks the record; a missing record returns suc 0 below before any field is
            // changed.
            JSONObject dataJson = JSONObject.parseObject(data);
            Integer id = dataJson.getInteger("id");
            ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(id);
            // specialId is filled only when the record has no content classify, so the ordering
            // queries below are scoped by the classify or by the special, not both.
            Integer contentClassifyId = null;//内容分类id
            Integer specialId = null;//专题id
            if(contentClassifyContent != null && contentClassifyContent.getContentClassify()!= null){
                contentClassifyId = contentClassifyContent.getContentClassify().getId();
            }
            if(contentClassifyContent != null && contentClassifyId == null){
                specialId = contentClassifyContent.getSpecial().getId();
            }
            if (contentClassifyContent == null) {
                result.put("suc", 0);
                result.put("message", "该id的内容中间表的记录不存在。");
                return result.toString();
            } else {
                contentClassifyContent.setModificationTime(new Date());   //设置最后修改时间

                contentClassifyContent.setAllowComment(dataJson.getInteger("commentManualCheck"));
                //commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否;
                contentClassifyContent.setCommentManualCheck(dataJson.getInteger("commentManualCheck"));
                //设置置顶
                //利用置顶排序字段，判断谁在前谁在后
                if(dataJson.getInteger("sticky") == 0){ //手动置顶(0:否;1:是)
                    // Clearing top resets topSort to 0. Setting it on a record that was not
                    // already on top gives it the topSort of the first entry the DAO returns plus
                    // one, so 4 becomes 5; an empty list leaves topSort as it was, and a record
                    // already on top keeps its value.
                    contentClassifyContent.setTopSort(0);  //取消置顶排序
                }else if(dataJson.getInteger("sticky") == 1){ //手动置顶(0:否;1:是)
                    if(contentClassifyContent.getTop() == 0){//置顶
                        // The recommend branch below makes the same DAO call but passes 2 as the
                        // second argument instead of 1.
                        List<ContentClassifyContent> list =
                            contentClassifyContentDao.getTopOrRecommendListContentByClassifyContentId(
                                contentClassifyId, 1, 1, 0, 1,specialId);
                        if(list != null && list.size() > 0){
                            contentClassifyContent.setTopSort(list.get(0).getTopSort()+1);//取出置顶的最大的，加一
                        }
                    }
                }
                // top is written only after the sort decision, because that decision reads the
                // previous top value to tell a new top from an existing one.
                contentClassifyContent.setTop(dataJson.getInteger("sticky"));

                //设置推荐
                //利用推荐排序字段，判断谁在前谁在后
                if(dataJson.getInteger("recommended") == 0){ //手动推荐(0:否;1:是)
                    // Same rule as top: 0 clears recommendSort, and 1 on a record not yet
                    // recommended takes the first listed recommendSort plus one, e.g. 2 becomes 3.
                    contentClassifyContent.setRecommendSort(0); //取消推荐值
                }else if(dataJson.getInteger("recommended") == 1){ //手动推荐(0:否;1:是)
                    if(contentClassifyContent.getRecommend() == 0){//设置推荐
                        List<ContentClassifyContent> list =
                            contentClassifyContentDao.getTopOrRecommendListContentByClassifyContentId(
                                contentClassifyId, 2, 1, 0, 1, specialId);
                        if(list != null && list.size() > 0){
                            contentClassifyContent.setRecommendSort(list.get(0).getRecommendSort()+1);//取出推荐的最大的，加一
                        }
                    }
                }
                // Written after the sort decision for the same reason as top.
                contentClassifyContent.setRecommend(dataJson.getInteger("recommended"));

                //允许评论
                contentClassifyContent.setAllowComment(dataJson.getInteger("commentSupport"));

                /******关联投票调查部分*****/
                //relatedVote: [ Integer ] 是否关联投票调查。1、是；0、否;
                contentClassifyContent.setVoteTopicFlag(dataJson.getInteger("relatedVote"));
                // A voteId matching no ballot clears the link. relatedVote is stored as given,
                // whether or not a ballot was found.
                Ballot ballot=ballotService.findById(dataJson.getInteger("voteId"));  //voteId: [ Integer ] 关联投票id；
                if(ballot!=null){
                    contentClassifyContent.setBallot(ballot);
                }else {
                    contentClassifyContent.setBallot(null);
                }

                /******关联抽奖部分*****/
                //relatedRaffle: [ Integer ] 是否关联抽奖。1、是；0、否；
                contentClassifyContent.setDrawRaffleFlag(dataJson.getInteger("relatedRaffle"));
                // Same rule as the ballot: an unmatched raffleId clears the raffle link while
                // relatedRaffle is stored unchanged.
                DrawRaffle drawRaffle=drawRaffleService.getById(dataJson.getInteger("raffleId"));
                if(drawRaffle!=null){
                    contentClassifyContent.setDrawRaffle(drawRaffle);
                }else {
                    contentClassifyContent.setDrawRaffle(null);
                }

                /******关联广告部分*****/
                //relatedAd: [ Integer ] 是否关联广告。1、是；0、否；
                contentClassifyContent.setPlaceholderAdFlag(dataJson.getInteger("relatedAd"));
                // 获取模板需要的广告id
                contentClassifyContent.setAdIds(dataJson.getString("adId"));
                // adId and adTakeUp are stored as raw strings; no lookup checks that the ads they
                // name exist.
                contentClassifyContent.setAdTakeUp(dataJson.getString("adTakeUp"));

                contentClassifyContent.setCommentManualCheck(dataJson.getInteger("commentManualCheck"));
                // likeType changes only when the key is present, so leaving it out keeps the
                // stored value; the other fields above are written from their keys even when those
                // keys are absent.
                if (dataJson.containsKey("likeType")) {
                    String likeType = dataJson.getString("likeType");
                    contentClassifyContent.setLikeType(likeType);
                }
            }
            // Saves every change made above in a single update, after the missing-record case has
            // already returned.
            contentClassifyContentService.updateModel(contentClassifyContent);


            result.put("suc", 1);
            result.put("message", "修改成功");

            /***********操作：添加操作日志*******************/
            Member loginUser=memberService.findByUserName(user.getUsername());
            // The log names the saved record's id and title.
            operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下修改专题内容, id:"+contentClassifyContent.getId()+",标题："+contentClassifyContent.getTitle(),code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，修改失败");
        }
        return result.toString();
    }

    //批量删除内容分类下的内容中间表数据
    @ApiOperation(value = "批量删除内容分类下的内容中间表数据", notes = "批量删除内容分类下的内容中间表数据")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "记录ids 用英文逗号分隔"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/deleteContentClassifyContentsByIds.do", method = {RequestMethod.POST})
    @ResponseBody
    public String deleteContentClassifyContentsByIds(String ids, HttpServletRequest request) {
        // Deletes records by comma-separated id and, when CMS push is on, withdraws each deleted
        // record of a pushable type from the CMS. Records must be read before the delete because
        // they can no longer be loaded afterwards.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            // 启用CMS推送时，删除前先取出要删除的记录
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            // The switch is checked before deleting to decide whether to read the records, and
            // again afterwards to decide whether to push; ccContentLst is filled only when the
            // first check was true.
            boolean enableCms = false;
            List<ContentClassifyContent> ccContentLst = new ArrayList<>();
            if(null != enableCmsWeb){
                enableCms = Boolean.parseBoolean(enableCmsWeb);
                if(enableCms){
                    String[] idArr=ids.split(",");
                    for(String id:idArr){
                        ContentClassifyContent content=contentClassifyContentService.getById(Integer.valueOf(id));
                        ccContentLst.add(content);
                    }
                }
            }
            // Runs even when CMS push is off; all ids go to the service in one call as the
            // original comma-separated text.
            contentClassifyContentService.deleteContentClassifyContentsByIds(ids);//批量删除内容分类下的内容中间表数据
            result.put("suc", 1);
            result.put("message", "删除成功");
            // 推送CMS生成网站静态html
            enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            enableCms = false;
            if(null != enableCmsWeb){
                enableCms = Boolean.parseBoolean(enableCmsWeb);
                // Pushing also needs a non-empty list, so if the switch was off before the delete
                // and on after it, nothing is sent.
                if(enableCms && ccContentLst.size() > 0){
                    for(ContentClassifyContent ccc : ccContentLst){
                        //指定内容类型的稿件下架
                        if(ccc.getContentType() == 5 || ccc.getContentType() == 6 || ccc.getContentType() == 7 || ccc.getContentType() == 9 || ccc.getContentType() == 11 || ccc.getContentType() == 12 ||ccc.getContentType() == 16){
                            // Each pushable record is withdrawn with publicOrNPolitical type "9",
                            // flag 2, its special id and its record id, whatever the special's
                            // type.
                            System.out.println("publicOrNPolitical赋值type为[9]  政情栏目，稿件发布。");
                            webCmsService.publicOrNPolitical("9",ccc.getSpecial().getId(),ccc.getId(),2);
                        }
                    }
                }else{
                    System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                }
            }else{
                System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
            }

            /***********操作：添加操作日志*******************/
            Member loginUser = memberService.findByUserName(user.getUsername());
            // The log is recorded as a delete action and lists only the ids, since the records are
            // gone by now.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "special", "在[专题管理]模块下批量删除专题内容, ids:" + ids,code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，删除失败");
        }
        return result.toString();
    }

    //引用其他模块中已创建的内容（批量）
    @ApiOperation(value = "引用其他模块中已创建的内容（批量）", notes = "引用其他模块中已创建的内容（批量）")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "引用到该id的内容分类下"),
        @ApiImplicitParam(name = "specialId", value = "要引用的内容"),
        @ApiImplicitParam(name = "data", value = "{commentSupport: [ Integer ] 是否允许评论。1、是；0、否;commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否;recommended: [ Integer ] 是否推荐。1、是；2、否;sticky: [ Integer ] 是否置顶。1、是；2、否；praiseAmount: [ Integer ] 点赞次数； viewedTimes: [ Integer ] 浏览次数；relatedVote: [ Integer ] 是否关联投票调查。1、是；2、否； voteId: [ Integer ] 关联投票id；relatedRaffle: [ Integer ] 是否关联抽奖。1、是；2、否；raffleId: [ Integer ] 关联抽奖id；relatedAd: [ Integer ] 是否关联广告。1、是；2、否；adId: [ Integer ] 关联占位广告id； contentTypes: [ String ] 用英文逗号分隔的多个内容类型，内容类型。1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；10、问卷调查； 11、音频；12、外链； originalIds: [ String ] 用英文逗号分隔的多个原文id }"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/quoteElseModuleContents.do", method = {RequestMethod.POST})
    @ResponseBody
    public String quoteElseModuleContents(Integer categoryId, Integer specialId, String data, HttpServletRequest request) {
        // Adds items from other modules, given as parallel lists of types and original ids, into a
        // content classify or directly into a special, then sorts each new record and records an
        // association for it.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        String nickName=loginUser.getNickName();
        try {
            //判断专题是否存在
            Special special=null;
            // specialId is optional; when it is given it must match an existing special or the
            // reply is suc 0.
            if(specialId!=null){
                special=specialService.getById(specialId);
                if(special==null){
                    result.put("suc", 0);
                    result.put("message", "id为"+specialId+"的专栏类型的专题不存在，不可以引用");
                    return result.toString();
                }
            }

            //判断内容分类是否存在
            ContentClassify contentClassify=null;
            // When categoryId is given it must exist, and the classify's own special replaces any
            // special loaded from specialId, so the classify decides where the record belongs.
            if(categoryId!=null){
                contentClassify = contentClassifyService.getById(categoryId);
                if(contentClassify==null){
                    result.put("suc", 0);
                    result.put("message", "id为"+categoryId+"的内容分类不存在，不可以引用");
                    return result.toString();
                }
                special = contentClassify.getSpecial() ;
            }

            // contentClassifyContent and moduleName keep the value of the latest iteration that
            // set them, so after the loop they describe the most recently quoted item.
            ContentClassifyContent contentClassifyContent = null;
            String moduleName="";
            // Becomes true on the first duplicate and only selects the reply code; the loop
            // continues with the remaining items.
            boolean flag=false;//数据是否重复  false:未重复
            JSONObject dataJson = JSONObject.parseObject(data);
            // A null parse result is answered with suc 0 before any record is written.
            if (dataJson == null) {
                result.put("suc", 0);
                result.put("message", "data格式不正确，解析出错。");
                return result.toString();
            }
            String contentTypesStr = dataJson.getString("contentTypes"); //用英文逗号分隔的多个内容类型，内容类型。 1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；10、问卷调查；  11、音频；12、外链；
            String idsStr = dataJson.getString("originalIds"); //用英文逗号分隔的多个原文id
            // originalIds drives the loop and contentTypes is read at the same index, so "12,40"
            // with "5,9" quotes image text 12 and video 40. contentTypes needs at least as many
            // entries, or the index read throws and the reply becomes suc 0 after earlier items
            // were saved.
            String[] ids = idsStr.split(",");
            String[] contentTypes = contentTypesStr.split(",");
            for (int i = 0; i < ids.length; i++) {
                Integer contentType = Integer.parseInt(contentTypes[i]);
                //判断数据是否重复（contentClassifyId引用到的分类下，contentId模块原数据id重复，contentType，模块的类型）
                ContentClassifyContent model = contentClassifyContentService.findContentByContentClassifyIdAndContentIdAndContentType(Integer.parseInt(ids[i]), contentType, categoryId, specialId);
                // Duplicates are checked against both categoryId and specialId for the same
                // original id and type; a duplicate skips creation and the association update for
                // that item only.
                if(model!=null){   //重复
                    flag=true;
                }else {//未重复
                    // Each supported type loads its source item, builds a record with
                    // constructModel from the shared data settings, copies the title and whichever
                    // byline fields that module has, and saves it; a missing source item is only
                    // printed. Types 2 and 7, and any unknown type, reach the final else and
                    // create nothing.
                    if (contentType != null && contentType == 1) { // 1、活动；
                        Activity activity = activityService.findById(Integer.parseInt(ids[i]));
                        if (activity != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(activity.getActivityName()); //活动名称称为标题
                                contentClassifyContent.setKeyWord(activity.getKeyword());//关键字
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存活动ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。1、活动。。。。。。。。。。。。。。。。。。");
                        }
                        moduleName = "活动";
                    } else if (contentType != null && contentType == 3) {   //3、投票调查；
                        Ballot ballot = ballotService.findById(Integer.parseInt(ids[i]));
                        if (ballot != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(ballot.getTitle()); //投票表标题
                                contentClassifyContent.setKeyWord(ballot.getKeyWords());//关键字
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存投票ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。3、投票。。。。。。。。。。。。。");
                        }
                        moduleName = "投票";
                    } else if (contentType != null && contentType == 4) {   //4、直播间；
                        LiveRoom liveRoom=liveRoomService.findLiveRoom(Integer.parseInt(ids[i]));
                        if (liveRoom != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(liveRoom.getTitle());
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存直播间ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。4、直播间。。。。。。。。。。。。。。。");
                        }
                        moduleName = "直播间";
                    } else if (contentType != null && contentType == 5) {   //5、图文资讯；
                        ImageText imageText=imageTextService.findById(Integer.parseInt(ids[i]));
                        if (imageText != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(imageText.getTitle());
                                contentClassifyContent.setKeyWord(imageText.getKeyWord());//关键字
                                contentClassifyContent.setEdit(imageText.getEditorName());//责编
                                contentClassifyContent.setReporter(imageText.getReporter());//记者
                                contentClassifyContent.setAuthor(imageText.getAuthor());//作者
                                contentClassifyContent.setSource(imageText.getSource());//来源
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存原文ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。5、图文资讯。。。。。。。。。。。。。。。");
                        }
                        moduleName = "图文资讯";
                    } else if (contentType != null && contentType == 6) { // 6、图集；
                        Atlas atlas=atlasService.getById(Integer.parseInt(ids[i]));
                        if (atlas != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(atlas.getTitle());
                                contentClassifyContent.setKeyWord(atlas.getKeyWords());//关键字
                                contentClassifyContent.setEdit(atlas.getEditorName());//责编
                                contentClassifyContent.setReporter(atlas.getReporter());//记者
                                contentClassifyContent.setAuthor(atlas.getAuthor());//作者
                                contentClassifyContent.setSource(atlas.getSource());//来源
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存图集ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。6、图集。。。。。。。。。。。。。");
                        }
                        moduleName = "图集";
                    } else if (contentType != null && contentType == 8) { //8、占位广告
                        PlaceholderAd placeholderAd=placeholderAdService.findPlaceholderAdByid(Integer.parseInt(ids[i]));
                        if (placeholderAd != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(placeholderAd.getTitle());//标题
                                contentClassifyContent.setEdit(placeholderAd.getNodeUserNickName());//责编
                                contentClassifyContent.setReporter(placeholderAd.getReporter());//记者
                                contentClassifyContent.setAuthor(placeholderAd.getAuthor());//作者
                                contentClassifyContent.setSource(placeholderAd.getSource());//来源
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存占位广告ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。8、占位广告。。。。。。。。。。。。。。。");
                        }
                        moduleName = "占位广告";
                    } else if (contentType != null && contentType == 9) {   //9、视频；
                        VideoMaterial videoMaterial=videoMaterialService.findById(Integer.parseInt(ids[i]));
                        if (videoMaterial != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(videoMaterial.getTitle());
                                contentClassifyContent.setKeyWord(videoMaterial.getKeyWord());//关键字
                                contentClassifyContent.setEdit(videoMaterial.getEditorName());//责编
                                contentClassifyContent.setReporter(videoMaterial.getReporter());//记者
                                contentClassifyContent.setAuthor(videoMaterial.getAuthor());//作者
                                contentClassifyContent.setSource(videoMaterial.getSource());//来源
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存视频ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。9、视频。。。。。。。。。。。。。");
                        }
                        moduleName = "视频";
                    } else if (contentType != null && contentType == 10) {   //10、问卷调查；
                        Questionnaire questionnaire=questionnaireService.findQuestionnaireById(Integer.parseInt(ids[i]));
                        if (questionnaire != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(questionnaire.getName());
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存问卷ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。10、问卷。。。。。。。。。。。。。");
                        }
                        moduleName = "问卷调查";
                    } else if (contentType != null && contentType == 11) {   //11、音频；
                        // Type 11 is loaded through the video material service like type 9 but
                        // copies only title and keyword.
                        VideoMaterial videoMaterial=videoMaterialService.findById(Integer.parseInt(ids[i]));
                        if (videoMaterial != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                contentClassifyContent.setTitle(videoMaterial.getTitle());
                                contentClassifyContent.setKeyWord(videoMaterial.getKeyWord());//关键字
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存音频ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。11、音频。。。。。。。。。。。。。");
                        }
                        moduleName = "音频";
                    } else if (contentType != null && contentType == 12) {   //12、外链；
                        OuterLink outerLink=outerLinkService.findById(Integer.parseInt(ids[i]));
                        if (outerLink != null) {   //存在向中间表存该数据
                            contentClassifyContent = this.contentClassifyContentService.constructModel(dataJson, Integer.parseInt(ids[i]), contentClassify, special, contentType);
                            if (contentClassifyContent != null) {
                                // Outer links are saved with comments disallowed and manual
                                // comment checks off, overriding whatever data asked for.
                                contentClassifyContent.setAllowComment(0);//外链不支持评论
                                contentClassifyContent.setCommentManualCheck(0);
                                contentClassifyContent.setTitle(outerLink.getTitle());
                                contentClassifyContent.setKeyWord(outerLink.getKeyWord());//关键字
                                contentClassifyContent.setEdit(outerLink.getEditorName());//责编
                                contentClassifyContent.setReporter(outerLink.getReporter());//记者
                                contentClassifyContent.setAuthor(outerLink.getAuthor());//作者
                                contentClassifyContent.setSource(outerLink.getSource());//来源
                                contentClassifyContentService.saveModel(contentClassifyContent);   //保存外链ID和关联信息到专题内容表
                            }
                        } else {  //不存在
                            System.out.println("引用的内容素材不存在。。。。。。。。。。12、外链。。。。。。。。。。。。。");
                        }
                        moduleName = "外链";
                    } else {
                        System.out.println("引用的内容分类暂时不支持应用。。。。。。。。。。contentType="+contentType+"。。。。。。。。。。。。。");
                    }

                    // Sorting runs when the held record has an id above 0. specialType defaults to
                    // 1 when the record's special or its type is missing.
                    if(contentClassifyContent != null && contentClassifyContent.getId() > 0){
                        //处理排序
                        Integer specialType = 1;
                        if(contentClassifyContent!=null){
                            Special sp = contentClassifyContent.getSpecial();
                            if(sp != null && sp.getSpecialType() != null){
                                specialType = sp.getSpecialType();
                            }
                        }
                        // sId is the classify id when categoryId was given, otherwise the special
                        // id, so the sort is applied in the container the record was placed in.
                        Integer sId = 0;
                        if(categoryId != null){
                            sId = categoryId;
                        }else{
                            sId = specialId;
                        }
                        contentClassifyContentService.updateContentSort(contentClassifyContent.getId(), sId, specialType);
                    }

                    //###################以下修改模块间的关联
                    contentAssociateService.deleteContentAssociate(Integer.valueOf(ids[i]), 1, categoryId);
                    // The association is replaced for every non-duplicate item, including ones
                    // whose source item was missing. It is keyed by the original id, reference
                    // type 1 and categoryId, which is null when only specialId was given.
                    ContentAssociate contentAssociate = new ContentAssociate();
                    contentAssociate.setOriginalId(Integer.valueOf(ids[i]));  //被引用内容的id
                    contentAssociate.setContentType(contentType);  //被引用的内容的类型
                    contentAssociate.setReferenceType(1);  //引用类型为移动
                    contentAssociate.setSourceId(categoryId);  //被引入的栏目
                    contentAssociate.setNodeName(nickName);  //关联操作人

                    contentAssociateService.addContentAssociate(contentAssociate);
                    //#################以上修改模块间的关联
                }
            }

            // suc 2 writes no log. With suc 1 the log names only the latest quoted module and
            // record, and is skipped when no record was built; both cases return the same success
            // message.
            if(flag){ //有数据重复
                result.put("suc", 2);
            }else {
                result.put("suc", 1);
                if(contentClassifyContent != null){
                    operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下引用["+moduleName+"模块]下的内容, 引用内容为id:"+contentClassifyContent.getId()+",标题："+contentClassifyContent.getTitle(),code);
                }
            }
            result.put("message", "引用成功");

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，引用失败");
        }
        return result.toString();
    }


    //获取分类下置顶/推荐内容
    @ApiOperation(value = "获取分类下置顶/推荐内容", notes = "获取分类下置顶/推荐内容")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "内容分类id"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐"),
        @ApiImplicitParam(name = "specialId", value = "要引用的内容")
    })
    @RequestMapping(value = "/special/getTopOrRecommendListContentByClassifyContentId.do", method = {RequestMethod.POST})
    @ResponseBody
    public String getTopOrRecommendListContentByClassifyContentId(Integer categoryId, Integer type, Integer specialId) {
        JSONObject result = new JSONObject();
        try {
            // categoryId, type and specialId are passed to the service unchanged; its JSONArray
            // result goes under list and nothing is logged.
            JSONArray arrayList = contentClassifyContentService.getTopOrRecommendListContentByClassifyContentId(categoryId, type, specialId);
            result.put("list", arrayList);
            result.put("suc", 1);
            result.put("message", "获得成功");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，获得失败");
        }
        return result.toString();
    }

    //编辑置顶/推荐内容排序  data : "[{contentId: 内容Id; contentSort: 顺序;}]"
    @ApiOperation(value = "置顶/推荐内容排序", notes = "置顶/推荐内容排序")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "内容分类id"),
        @ApiImplicitParam(name = "specialId", value = "要引用的内容"),
        @ApiImplicitParam(name = "type", value = "1、置顶；2、推荐"),
        @ApiImplicitParam(name = "data", value = "[{contentId: 内容Id; contentSort: 顺序;}]"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/resetTopOrRecommendContentSort.do", method = {RequestMethod.POST})
    @ResponseBody
    public String resetTopOrRecommendContentSort(Integer categoryId,Integer specialId, Integer type, String data,HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
            // data is passed on as raw JSON text, an array of contentId and contentSort pairs, for
            // the service to parse and apply; the log records only the action, not the ids or
            // positions.
            contentClassifyContentService.resetTopOrRecommendContentSort(categoryId, type, data, specialId);
            result.put("suc", 1);
            result.put("message", "排序成功");

            Member loginUser=memberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题管理]模块下编辑置顶/推荐内容排序",code);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，排序失败");
        }
        return result.toString();
    }

    //分页检索专题内容分类下内容列表
    @ApiOperation(value = "分页检索专题内容分类下内容列表", notes = "分页检索专题内容分类下内容列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
        @ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
        @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
        @ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改是时间；3、开始时间"),
        @ApiImplicitParam(name = "code", value = "企业用户code"),
        @ApiImplicitParam(name = "categoryId", value = "内容分类Id"),
        @ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
        @ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
        @ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否"),
        @ApiImplicitParam(name = "wapPublishStatus", value = "是否在来源中检索。1、是；0、否"),
        @ApiImplicitParam(name = "appPublishStatus", value = "是否在责编中检索。1、是；0、否"),
        @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
        @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
        @ApiImplicitParam(name = "site", value = "题栏目内容列表模板"),
        @ApiImplicitParam(name = "specialId", value = "专题id"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/listContentClassifyContentsByParameters.do", method = {RequestMethod.POST})
    @ResponseBody
    public String listContentClassifyContentsByParameters(
        Integer currentPage,
        Integer pageSize,
        Integer sortOrder,
        Integer sortType,
        String code,
        Integer categoryId,
        String keywords,
        Integer searchTitle,
        Integer searchKeywords,
        Integer wapPublishStatus,
        Integer appPublishStatus,
        String startDate,
        String endDate,
        String site,
        Integer specialId,
        HttpServletRequest request) {
        // Has no try, so header errors and service exceptions reach the framework instead of
        // producing suc 0.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // All filters are forwarded unchanged and results are scoped by the node code of the
        // authenticated user; paging limits such as an out-of-range currentPage are left to the
        // service.
        JSONObject result = contentClassifyContentService.buildListContentClassifyContents(
            currentPage,
            pageSize,
            sortOrder,
            sortType,
            categoryId,
            keywords,
            searchTitle,
            searchKeywords,
            wapPublishStatus,
            appPublishStatus,
            startDate,
            endDate,
            site,
            specialId,
            user.getNodeCode());

        return result.toString();
    }

    //手动修改引用内容排序字段
    @ApiOperation(value = "手动修改引用内容排序字段", notes = "手动修改引用内容排序字段")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "contentId", value = "资源引用id"),
        @ApiImplicitParam(name = "sortField", value = "排序字段"),
        @ApiImplicitParam(name = "channelId", value = "频道id"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/content/updateContentClassifyContentSort.do", method = {RequestMethod.POST})
    @ResponseBody
    public String updateContentClassifyContentSort(Integer contentId, Integer sortField, Integer channelId, HttpServletRequest request) {
        // Moves one record to a new sort position within channelId, letting the service shift the
        // records between the old and new positions, then runs the CMS step.
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // Positions below 1 are rejected before any lookup; a missing sortField throws on
        // unboxing, outside the try.
        if(sortField <= 0){
            result.put("suc", 0);
            result.put("message", "排序参数不能小于1");
            return result.toString();
        }

        // specialType defaults to 1 when the record, its special or the special's type is missing;
        // it is passed to the count and shift calls along with channelId.
        Integer specialType = 1;
        ContentClassifyContent content = contentClassifyContentService.getById(contentId);
        if(content != null){
            Special sp = content.getSpecial();
            if(sp != null && sp.getSpecialType() != null){
                specialType = sp.getSpecialType();
            }
        }
        // Positions above the count are clamped: with 10 records counted, a request for 15 becomes
        // 10.
        int total = contentClassifyContentService.countAllContent(channelId, specialType);
        if(sortField > total){
            sortField = total;
        }
        System.out.println("1--------------"+sortField);
        try {
            if (content != null) {
                Integer originalSort = content.getSort();//原来的顺序
                JSONObject json = new JSONObject();
                // A target smaller than the current sort goes to moveDownSort, e.g. 7 to 3; a
                // larger one goes to moveUpSort, e.g. 3 to 7. The record's own sort is saved only
                // when the shift reports more than 0 rows, otherwise the reply is suc 0.
                if(sortField < originalSort.intValue()){
                    // 下移
                    int re = contentClassifyContentService.moveDownSort(sortField, originalSort, channelId, specialType);
                    if(re > 0){
                        content.setSort(sortField); //设置顺序
                        contentClassifyContentService.updateModel(content);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                    }else{
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                }else if(sortField > originalSort.intValue()){
                    // 上移
                    int re = contentClassifyContentService.moveUpSort(sortField, originalSort, channelId, specialType);
                    if(re > 0){
                        content.setSort(sortField); //设置顺序
                        contentClassifyContentService.updateModel(content);
                        json.put("sortField", sortField);
                        result.put("suc", 1);
                        result.put("message", "修改成功");
                        result.put("data", json.toString());
                        Member loginUser=memberService.findByUserName(user.getUsername());
                        operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),loginUser.getRole(),"update",request.getRemoteHost(),"special","在[专题]模块下修改内容排序, id:"+contentId+ ",标题："+content.getTitle(),code);
                    }else{
                        result.put("suc", 0);
                        result.put("message", "修改失败");
                    }
                }else{
                    // Equal positions change nothing and answer suc 0 with a note that the item is
                    // already there.
                    result.put("suc", 0);
                    result.put("message", "此内容正在当前位置，不必移动");
                }


                // The CMS step runs for any found record after the sort branch, whatever its
                // outcome, including unchanged positions and failed shifts.
                if(content.getSpecial().getSpecialType() == null || content.getSpecial().getSpecialType() == 1){ //专题
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms = false;
                    if(null != enableCmsWeb){
                        enableCms = Boolean.parseBoolean(enableCmsWeb);
                        if(enableCms){
                            if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能start。【普通专题】类型的");
                                System.out.println("CmsHtmlDto赋值type为[6]");
                                // Type-1 or untyped specials send UnPublicSpecial with type "6"
                                // and the requested contentId, the same call used when withdrawing
                                // in publishContents.
                                webCmsService.UnPublicSpecial("6",contentId);
                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                            }
                        }else{
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else {
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                }else if(content.getSpecial().getSpecialType() == 2){ //专栏
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
                    boolean enableCms = false;
                    if(null != enableCmsWeb){
                        enableCms = Boolean.parseBoolean(enableCmsWeb);
                        if(enableCms){
                            if (content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 7 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 ||content.getContentType() == 16) {
                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能start。进入contentClassifyContentService-updateContentClassifyContentSort方法，【专栏】类型");
                                System.out.println("CmsHtmlDto赋值type为[10]");
                                // Type-2 specials send a CmsHtmlDto of type "3" built from the
                                // record's contentId and contentType with page 0, page size 20,
                                // focus number 3, column 1091 and the code field, through
                                // sendCmsHtmlMsgTotal.
                                CmsHtmlDto cmsHtmlDto  = new CmsHtmlDto();
                                if(null != content){
                                    cmsHtmlDto.setCode(code);
                                    if(null != content.getContentId()){
                                        cmsHtmlDto.setContentId(content.getContentId());
                                    }
                                    cmsHtmlDto.setContentType(content.getContentType());
                                    cmsHtmlDto.setPageNo(0);
                                    cmsHtmlDto.setPageSize(20);
                                    cmsHtmlDto.setFocusNo(3);
                                    cmsHtmlDto.setColumnId(1091);
                                    System.out.println("CmsHtmlDto赋值type为[3]");
                                    cmsHtmlDto.setType("3");
                                    webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                    System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                                }
                                System.out.println("【已启用】cms推送示例web站生成html静态化文件功能。发布状态为【已发布】，推送end。" );
                            }
                        }else{
                            System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                        }
                    }else {
                        System.out.println("【未启用】cms推送示例web站生成html静态化文件功能。");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，修改失败");
        }
        return result.toString();
    }

    //修改发布时间
    @ApiOperation(value = "修改发布时间", notes = "修改发布时间")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "contentId", value = "资源引用id"),
        @ApiImplicitParam(name = "type", value = "发布类型，1、app；2、h5"),
        @ApiImplicitParam(name = "time", value = "发布时间，YYYY-MM-DD hh:mm:ss")
    })
    @RequestMapping(value = "/content/updateContentClassifyContentPublishTime.do", method = {RequestMethod.POST})
    @ResponseBody
    public String updatePublishTime(Integer contentId, Integer type, String time) {
        // Overwrites only one terminal's publish time, leaving status and publish type alone, and
        // writes no operating log. The time must match yyyy-MM-dd HH:mm:ss or the catch answers
        // suc 0 with 操作失败.
        try {
            JSONObject result = new JSONObject();
            ContentClassifyContent content = contentClassifyContentService.getById(contentId);
            if (content == null) {
                result.put("suc", 0);
                result.put("message", "发布的内容不存在");
                return result.toString();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date publishTime = sdf.parse(time);
            // type 1 sets the App time; any other number sets the Wap time.
            if (type == 1) {
                content.setAppPublishTime(publishTime);
            } else {
                content.setWapPublishTime(publishTime);
            }
            contentClassifyContentService.updateModel(content);
            result.put("suc", 1);
            result.put("message", "");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The catch builds a new result because the one declared inside the try is out of
            // scope here.
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "操作失败");
            return result.toString();
        }
    }
}
