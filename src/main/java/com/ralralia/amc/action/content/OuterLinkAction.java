/*
 * Handles HTTP requests that create, read and update external-link entries in content management.
 * Creating one reads the caller from the JWT header and builds an OuterLink from a JSON payload.
 * It saves the link with its two pictures and an operation log entry. When a channel id is given,
 * it also registers the link as content of type 12, records an association and may push a
 * static-page message to the CMS sender. A positive reporterFreId also binds the link to a
 * self-media reporter channel. Updating is limited to certain login roles and then copies the new
 * fields into the content and classification records, pushing a CMS message for content that the
 * lookup finds.
 */
package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

/**
 * Spring MVC controller whose write handlers return a JSON string written straight to the response
 * body, with keys suc (1 success, 0 failure), message and data; the read handler returns whatever
 * JSON its service builds.
 */
@Controller
@Api(value="外连接Controller",tags="外连接Action")
public class OuterLinkAction {

    @Resource
    private IOuterLinkService outerLinkService;

    @Resource
    private IPictureContentService pictureContentService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IContentService contentService;

    @Resource
    private IChannelService channelService;

    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    @Resource
    private IWebCmsService webCmsService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    @Resource
    private IContentAssociateService contentAssociateService;

    /**
     * Name of the request header that carries the JWT, read from the jwt.header property; both
     * write handlers take the token from this header.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    @Resource
    private ISelfContentCategoryService selfContentCategoryService;

    @Resource
    private ISelfContentService selfContentService;

    /**
     * 资讯管理添加外链
     */
    @ApiOperation(value ="资讯管理添加外链",notes = "资讯管理添加外链")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId",value = "类型类别id编号"),
            @ApiImplicitParam(name = "publishStatus",value = "发布状态"),
            @ApiImplicitParam(name = "data",value = "data(JSON):title\n" +
                    "subhead,\n" +
                    "editor,\n" +
                    "source,\n" +
                    "sourceURL,\n" +
                    "keywords,\n" +
                    "introduction,\n" +
                    "recommendedResourceId,\n" +
                    "listResourceId,\n" +
                    "pictureIds,\n"),
            @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/addOuterLink.do", method = RequestMethod.POST)
    @ResponseBody
    public String addOuterLink(Integer categoryId, Integer publishStatus, String data, HttpServletRequest request) {
        // Resolves the caller in order: token from the header, username from the token, JwtUser
        // for the login role, then the Member whose id and nickname are stamped on the link and
        // the log entries. These lookups run before the try block, so a failure here escapes the
        // method instead of producing the "创建外链失败" reply.
        JSONObject result = new JSONObject();
        // Drops the first seven characters of the header value before parsing the token; getHeader
        // returns null when the header is absent, and this line then throws.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        int nodeUserid = loginUser.getId();
        // Fixed node code that is written to the link, the content record, the self-content record
        // and every operation log entry of this handler.
        String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        String nickname = loginUser.getNickName();
        try {
            // From here on, any parse, conversion or lookup exception is caught at the end of the
            // method and turned into a suc 0 reply.
            JSONObject outerLinkTextObject = JSONObject.parseObject(data);
            String title = outerLinkTextObject.getString("title");  // 标题
            String subtitle = outerLinkTextObject.getString("subhead");  // 副标题
            String editorName = outerLinkTextObject.getString("editor"); // 编辑
            String source = outerLinkTextObject.getString("source"); // 来源
            String link = outerLinkTextObject.getString("sourceURL");//外链
            String keyWord = outerLinkTextObject.getString("keywords");  // 关键字
            String summary = outerLinkTextObject.getString("introduction");  // 简介

            // getInteger yields null when the key is absent, and the null ids are passed unchanged
            // to the picture service below.
            Integer focusPictureid = outerLinkTextObject.getInteger("recommendedResourceId");  // 用于推荐的焦点图（推荐位图片）
            Integer smallPictureid = outerLinkTextObject.getInteger("listResourceId");  // 用于列表图片


            // Reporter and author default to empty strings rather than null when their keys are
            // absent, so the link and the later content record store "" for them.
            String reporter = "";
            String author = "";
            if(outerLinkTextObject.containsKey("reporter")){
                reporter = outerLinkTextObject.getString("reporter");
            }
            if(outerLinkTextObject.containsKey("author")) {
                author = outerLinkTextObject.getString("author");
            }
            // 0 means no reporter channel; only a positive id triggers the reporter check before
            // saving and the binding step at the end. If the key is present with a null value,
            // this becomes null and the comparison below throws, which the catch reports as a
            // failure.
            Integer reporterFreId = 0;
            if(outerLinkTextObject.containsKey("reporterFreId")){
                reporterFreId = outerLinkTextObject.getInteger("reporterFreId");
            }


            // Counters start at zero; the two timestamps come from separate Date objects and can
            // differ by a few milliseconds.
            OuterLink outerLink = new OuterLink();
            outerLink.setCreationTime(new Date());
            outerLink.setModificationTime(new Date());
            outerLink.setTitle(title);
            outerLink.setSubtitle(subtitle);
            outerLink.setEditorName(editorName);
            outerLink.setSource(source);
            outerLink.setLink(link);
            outerLink.setKeyWord(keyWord);
            outerLink.setSummary(summary);
            outerLink.setFocusPictureid(focusPictureid);
            outerLink.setSmallPictureid(smallPictureid);
            outerLink.setNodeUserid(nodeUserid);
            outerLink.setNodeUserNickName(nickname);
            outerLink.setCode(nodeCode);
            outerLink.setTopCount(0);
            outerLink.setPlayCount(0);
            outerLink.setReporter(reporter);
            outerLink.setAuthor(author);

            // Null and 0 both mean no channel: the column name stays unset, and the content, CMS
            // and association block further down is skipped.
            if(categoryId != null && categoryId != 0){
                String columnName = "";
                // -2 is the global recommendation column and needs no channel lookup; for example,
                // categoryId -2 gives [{"id":"-2","name":"全局推荐"}]. Any other id is looked up, and
                // if no channel is found, getName throws and the request ends as a failure.
                if(-2 == categoryId){
                    // 全局推荐
                    columnName = "[{\"id\":\"" + categoryId +"\",\"name\":\"全局推荐"+"\"}]";
                }else{
                    Channel channel = channelService.findChannelById(categoryId);
                    columnName = "[{\"id\":\"" + categoryId +"\",\"name\":\""+channel.getName()+"\"}]";
                }
                outerLink.setColumnName(columnName);
            }

            //添加关联id
            if(outerLinkTextObject.containsKey("pictureIds")){
                // pictureIds is stored as the string form of whatever value the payload holds
                // under that key.
                outerLink.setPictureIds(outerLinkTextObject.getString("pictureIds"));
            }
            // Checks the reporter channel before anything is saved, so a reporter without a
            // default category gets the error reply and no link is created. A reporterFreId that
            // matches no channel is skipped here and again in the binding step.
            if(reporterFreId > 0 && null != selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId)){
                // 记者号下没有已发布的默认分类时，不保存外链
                List<SelfContentCategory> reporterCategories = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId,1);
                if(null == reporterCategories || reporterCategories.size() <= 0 || null == reporterCategories.get(0)){
                    result.put("suc", 0);
                    result.put("message", "该记者号下没有已发布的默认分类对象");
                    result.put("data", "{}");
                    return result.toString();
                }
            }
            // The save has to come first because the picture, log, content and association calls
            // below all read outerLink.getId().
            outerLinkService.addOuterLink(outerLink);
            // The two picture calls differ only in the picture id and the third argument, 1 for
            // the focus picture and 2 for the list picture; both pass 18 and the link id as text.
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureid, 1, 18, outerLink.getId() + "", outerLink.getTitle());
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureid, 2, 18, outerLink.getId() + "", outerLink.getTitle());
            // The success reply can still be replaced. A later exception overwrites it with suc 0,
            // and the reporter binding can return an error, even though the link is already saved.
            // data is the plain string "{id:57}" for id 57, not a nested object.
            result.put("suc", 1);
            result.put("message", "添加成功");
            result.put("data", "{id:" + outerLink.getId() + "}");
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "outerLink", "在[资讯管理]模块下添加外链" + ", id:" + outerLink.getId()+",名称："+title,"ecdc5307-888e-4322-8817-f04bd81a7e82");

            if(categoryId != null && categoryId != 0){
                // Registers the link as content of type 12 in the chosen channel with the
                // requested publish status. The returned Content supplies the code, id and type
                // for the CMS push and the id and title for the log entry.
                Content c = contentService.autoAddContent("ecdc5307-888e-4322-8817-f04bd81a7e82", categoryId, publishStatus, outerLink.getId(), 12, outerLink.getKeyWord(), outerLink.getSubtitle(), null,outerLink.getTitle(),outerLink.getEditorName(),outerLink.getReporter(),outerLink.getAuthor(),outerLink.getSource());
                /**
                 * 这里添加和cms接口对接代码
                 */
                if (null != publishStatus && publishStatus.intValue() == 1) { //发布状态1 已发布 2未发布
                    //cms推送web站点是否生成html静态化文件配置参数
                    /** 判断cms接口是否启用 start **/
                    String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");  //是否启用cms推送接口
                    boolean enableCms = false;
                    // The sender counts as enabled only when the config value parses as true,
                    // ignoring case. A missing key or any other text leaves it off and just prints
                    // a notice.
                    if(null != enableCmsWeb){
                        enableCms = Boolean.parseBoolean(enableCmsWeb);
                        if(enableCms){
                            System.out.println("【已启用】cms推送样板web站生成html静态化文件功能。");
                            if (publishStatus.intValue() == 1) { //发布状态1 已发布 2未发布
                                System.out.println("【已启用】cms推送样板web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                                // The push is sent only for the listed content types; content
                                // created above with type 12 is among them.
                                if (   c.getContentType().intValue() == 5
                                        || c.getContentType().intValue() == 6
                                        || c.getContentType().intValue() == 7
                                        || c.getContentType().intValue() == 9
                                        || c.getContentType().intValue() == 11
                                        || c.getContentType().intValue() == 12
                                        || c.getContentType().intValue() == 16
                                        ) {
                                    CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();   // 新建一个专门用来接收参数的对象
                                    if (null != c) {
                                        if(null != c.getCode()){
                                            cmsHtmlDto.setCode(c.getCode());
                                        }
                                        if(null != c.getId()){
                                            cmsHtmlDto.setcId(c.getId());
                                        }
                                        cmsHtmlDto.setContentType(c.getContentType());
                                        // For the global recommendation column, -2 is sent with
                                        // type "13". For a real channel, the channel is fetched
                                        // again and type "7" is sent; if that lookup finds
                                        // nothing, no message goes out.
                                        if(-2 == categoryId){
                                            // 全局推荐
                                            cmsHtmlDto.setColumnId(-2);
                                            cmsHtmlDto.setColumnName("全局推荐");
                                            cmsHtmlDto.setType("13");
                                            webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                        }else{
                                            Channel channel = channelService.findChannelById(categoryId);
                                            if(null != channel){
                                                cmsHtmlDto.setColumnId(channel.getId());
                                                cmsHtmlDto.setColumnName(channel.getName());
                                                cmsHtmlDto.setType("7");
                                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                            }
                                        }

                                        System.out.println("【已启用】cms推送样板web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                                    }
                                }
                            } else {
                                System.out.println("【已启用】cms推送样板web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                            }
                        } else {
                            System.out.println("【未启用】cms推送样板web站生成html静态化文件功能。");
                        }
                    } else {
                        System.out.println("【未启用】cms推送样板web站生成html静态化文件功能。");
                    }
                    /** 判断cms接口是否启用 end **/
                }

                // This second log entry passes the role from the token, whereas the first entry
                // passed the Member's stored role.
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", request.getRemoteHost(), "content", "在[资讯管理]模块下引用内容, ids:" + c.getId()+",标题："+c.getTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");

                //添加关系数据
                contentAssociateService.deleteContentAssociate(outerLink.getId(), 0, categoryId);
                // The delete call just before removes any existing association for this link with
                // reference type 0 and this channel, so repeating the request leaves a single
                // record. The new record ties link id and type 12 to the channel.
                ContentAssociate contentAssociate = new ContentAssociate();
                contentAssociate.setOriginalId(outerLink.getId());
                contentAssociate.setContentType(12);
                contentAssociate.setReferenceType(0);
                contentAssociate.setSourceId(categoryId);
                contentAssociate.setNodeName(nickname);
                contentAssociateService.addContentAssociate(contentAssociate);
            }

            // Binds the link to the reporter channel as self-media content. The category checks
            // below repeat the one made before saving, so they normally pass unless the categories
            // changed in between.
            if(reporterFreId > 0){
                // 图文绑定记者号
                SelfMediaFreChannel reporterFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
                if(null != reporterFreChannel){
                    SelfContent model = new SelfContent();
                    model.setNodeCode(nodeCode);
                    model.setContentId(outerLink.getId());
                    model.setContentType(12);
                    //查询记者号的默认栏目id
                    List<SelfContentCategory> listSelfContentCategory = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId,1);
                    //没有默认的内容分类id
                    if(null == listSelfContentCategory || listSelfContentCategory.size() <= 0){
                        // Replaces the success reply already set; the link, its pictures, the
                        // content record and the logs written above stay in place.
                        result.put("suc", 0);
                        result.put("message", "该记者号下没有已发布的默认分类对象");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    // The first category returned is used as the reporter's default column for the
                    // new entry.
                    SelfContentCategory firstSelfContentCategory = listSelfContentCategory.get(0);
                    if(null == firstSelfContentCategory){
                        result.put("suc", 0);
                        result.put("message", "该记者号下没有已发布的默认内容分类");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    model.setCategoryId(firstSelfContentCategory.getId());    //设置默认栏目
                    // Publish status 2 gives publish type 1 with the current time; any other
                    // value, null included, gives type 0 with no publish time.
                    if(null == publishStatus || publishStatus.intValue() != 2){
                        model.setPublishType(0); //发布类型
                        model.setPublishTime(null);
                    }else{
                        model.setPublishType(1); //立即发布
                        model.setPublishTime(new Date()); //发布时间
                    }
                    model.setFrechannelId(reporterFreId);
                    model.setAllowComment(true);    //是否允许评论（默认允许）
                    model.setManualCheckComment(true);  //是否允许手动审核评论
                    model.setTitle(outerLink.getTitle()==null?"":outerLink.getTitle());  //标题
                    model.setSubtitle(outerLink.getSubtitle()==null?"":outerLink.getSubtitle());  //副标题
                    model.setKeyWord(outerLink.getKeyWord()==null?"":outerLink.getKeyWord());  //关键字
                    model.setTags("");  //标签
                    model.setCreationTime(new Date());  //创建时间
                    model.setRecommendStatus(0);  //推荐状态
                    model.setRecommendSort(null);  //推荐排序
                    model.setStickStatus(0);  //置顶状态
                    model.setStickSort(null);  //置顶排序
                    //新增的记录到最前面
                    selfContentService.updateAllSortAddOne(model.getFrechannelId(),model.getCategoryId()); //更新有关该栏目下的关联记录的顺序都加一
                    model.setSortOrder(1);  //排序
                    model.setStyleType(2);  //样式
                    model.setEdit(editorName);  //编辑者
                    model.setReporter(reporter);//记者
                    model.setAuthor(outerLink.getAuthor()); //作者
                    model.setSource(source);  //来源
                    selfContentService.addSelfContent(model);

                    //记录新增日志
                    operatingLogService.addOperatingLog(nickname,nodeUserid,loginRole,
                            "add", request.getRemoteHost(), "selfContent", "图文绑定记者号, " +
                                    "在[自媒体频道内容管理]模块下添加频道内容, id:" + model.getId()+",标题："+title,nodeCode);


                    //添加关系数据
                    contentAssociateService.deleteContentAssociate(outerLink.getId(), 2, model.getCategoryId());
                    // Same delete-then-add step as the channel association, here with reference
                    // type 2 and the reporter's default category as the source.
                    ContentAssociate _contentAssociate = new ContentAssociate();
                    _contentAssociate.setOriginalId(outerLink.getId());
                    _contentAssociate.setContentType(12);
                    _contentAssociate.setReferenceType(2);
                    _contentAssociate.setSourceId(model.getCategoryId());
                    _contentAssociate.setNodeName(nickname);
                    contentAssociateService.addContentAssociate(_contentAssociate);
                }
            }

        } catch (Exception e) {
            // Any exception after the payload parse lands here; the stack trace goes only to
            // standard error, and the reply becomes the generic failure.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "创建外链失败");
            result.put("data", "{}");
        }
        return result.toString();
    }

    /**
     * 根据外链Id获取外链详情
     */
    @ApiOperation(value ="根据外链Id获取外链详情",notes = "根据外链Id获取外链详情")
    @ApiImplicitParam(name = "id",value = "外链接id")
    @RequestMapping(value = "/content/getOuterLink.do", method = RequestMethod.POST)
    @ResponseBody
    public String getOuterLink(Integer id) {
        // Returns the service's JSON for the id as it stands; no token is read, so this handler
        // does not look at the caller.
        JSONObject result = outerLinkService.buildOuterLinkObj(id);
        return result.toString();
    }

    /**
     * 管理端修改外链
     */
    @ApiOperation(value ="管理端修改外链",notes = "管理端修改外链")
    @ApiImplicitParams({
             @ApiImplicitParam(name = "data",value = "data"),
             @ApiImplicitParam(name = "request",value = "request请求")
    })
    @RequestMapping(value = "/content/updateOuterLink.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateOuterLink(String data, HttpServletRequest request) {
        // Same token resolution as the create handler, but the Member is loaded only after a
        // successful update, and only for the log entry.
        JSONObject result = new JSONObject();
        // 从header中获取token
        String token = request.getHeader(tokenHeader).substring(7);
        // 从token中获取jwt用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        // 根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 获取token中用户的登录角色
        Integer loginRole = user.getLoginRole();
        //判断角色能否修改外链

        if(loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4|| loginRole == 6)){
            // Reached only for login roles 0, 1, 2, 4 or 6; a null or any other role gets the
            // permission error below. The service parses data itself, and a null result is treated
            // as a failed update.
            OuterLink updateOuterLink = outerLinkService.updateOuterLink(data);
            if (updateOuterLink != null) {
                // Copies the edited title, subtitle, keywords and bylines into the content record
                // of type 12, passing an empty fourth argument. The next call does the same for
                // classification entries, which receive no subtitle.
                contentService.updateSyncProperty(updateOuterLink.getTitle(), updateOuterLink.getSubtitle(), updateOuterLink.getKeyWord(), "", updateOuterLink.getId(), 12, updateOuterLink.getEditorName(), updateOuterLink.getReporter(), updateOuterLink.getAuthor(), updateOuterLink.getSource());

                contentClassifyContentService.updateByContentId(updateOuterLink.getTitle(), updateOuterLink.getKeyWord(), updateOuterLink.getId(), 12, updateOuterLink.getEditorName(), updateOuterLink.getReporter(), updateOuterLink.getAuthor(), updateOuterLink.getSource());

                //判断修改的内容是否在已发布的内容列表中
                Content existingContent = contentService.findByContentIdAndContentTypeAndPublish(updateOuterLink.getId(), 12, 2);
                // Pushes only when the lookup with type 12 and 2 as its third argument finds a
                // record. The push uses type "8" and the link's own id and code instead of a
                // channel.
                if(null != existingContent){
                        //cms推送web站点是否生成html静态化文件配置参数
                        /** 判断cms接口是否启用 start **/
                        String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");  //是否启用cms推送接口
                        boolean enableCms = false;
                        if(null != enableCmsWeb){
                            enableCms = Boolean.parseBoolean(enableCmsWeb);
                            if(enableCms){
                                System.out.println("【已启用】cms推送样板web站生成html静态化文件功能start。");
                                CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                                cmsHtmlDto.setContentType(12);
                                cmsHtmlDto.setType("8");
                                cmsHtmlDto.setContentId(updateOuterLink.getId());
                                cmsHtmlDto.setCode(updateOuterLink.getCode());
                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                                System.out.println("【已启用】cms推送样板web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                            } else {
                                System.out.println("【未启用】cms推送样板web站生成html静态化文件功能。");
                            }
                        } else {
                            System.out.println("【未启用】cms推送样板web站生成html静态化文件功能。");
                        }
                }

                // As in the create handler, data is a plain string such as "{id:57}", not a nested
                // object.
                result.put("suc", 1);
                result.put("message", "修改成功");
                result.put("data", "{id:" + updateOuterLink.getId() + "}");
                // The log entry uses the Member's stored role rather than the login role that was
                // checked above.
                Member loginUser = memberService.findByUserName(user.getUsername());
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "updateOuterLink", "在 " + "资讯管理模块下修改外链" + ", id:" + updateOuterLink.getId(),"ecdc5307-888e-4322-8817-f04bd81a7e82");
            } else {
                result.put("suc", 0);
                result.put("message", "修改失败");
                result.put("data", "{}");
            }
            return result.toString();
        }else{
            //无权限，返回错误
            result.put("suc", 0);
            // Returned without calling the service, so nothing is changed for a caller without a
            // permitted role.
            result.put("message", "该操作需要企业或联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
    }
}
