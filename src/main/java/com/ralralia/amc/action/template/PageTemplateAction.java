/*
 * Serves POST endpoints under /template/ that save, read, list and reset page style templates
 * belonging to the caller's node, and each replies with a JSON string holding suc (1 or 0), a
 * message and, for reads, a data or list entry. Every endpoint first takes a token from the
 * configured header, resolves the user through the token util and user details service, and
 * proceeds only for login roles 0, 1, 2 and 4. Most reads try the node's own template for the page
 * code first, then the node's default "defaultListPage" template for list-style codes, and last
 * the built-in style from getDefaultJsonStyleInfo. The homePage and channel-list paths store or
 * return styleInfo as a JSON array with one entry per channel, keyed by channelId and carrying
 * channelName, and the save and read methods for those codes depend on that shape.
 */
package com.ralralia.amc.action.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.template.PageTemplate;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.template.IPageTemplateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 页面模板
 */
@Api(value = "页面模板Controller", tags = { "页面模板Action(全部需要权限操作，直接放弃)" })
@Controller
public class PageTemplateAction {
    
    // Template store used by every endpoint for lookup by id, listing by node code, page code,
    // flag and site, insert, update, delete and built-in default styles.
    @Resource
    private IPageTemplateService pageTemplateService;
    
    @Resource
    private CookieService sessionService;
    
    // Supplies channel names and the per-node channel lists used to expand homePage and
    // channel-list styles into one entry per channel.
    @Resource
    private IChannelService channelService;
    
    // Extracts the username from the token string that each endpoint cuts out of the request
    // header.
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    
    // Loads the JwtUser whose node code scopes every template query and whose login role gates
    // every endpoint.
    @Autowired
    private JwtUserDetailsService userDetailsService;
    
    // Name of the request header that carries the token, injected from the jwt.header property.
    @Value("${jwt.header}")
    private String tokenHeader;
    
    /**
     * 保存模板
     * @param data JSON格式：id，site，isDefault，pageCode，styleInfo
     * @param request
     * @return
     */
    @ApiOperation(value = "保存模板", notes = "保存模板")
    @ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "JSON格式：id，site，isDefault，pageCode，styleInfo"),
            @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/savePageTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String savePageTemplate(HttpServletRequest request, String data) {
        // With an id above zero in the body the stored template is edited, otherwise a new one is
        // inserted under the caller's node code. Only the role-rejection reply adds a data key,
        // and it holds the string "{}" rather than an object.
        JSONObject result = new JSONObject();
        
        // The header must be present and longer than seven characters; the first seven are dropped
        // and the rest is treated as the token. This runs before the try block, so a missing
        // header or a token that fails to parse throws out of the method instead of producing a
        // suc=0 reply.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        // The loaded user provides both values the rest of the method relies on: the login role
        // for the gate and the node code for ownership.
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        // Only roles 0, 1, 2 and 4 pass; a null role, or a value such as 3, goes straight to the
        // rejection reply without touching the body.
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            try {
                // Malformed JSON throws here and is answered by the catch block with the 保存异常
                // message.
                JSONObject o = JSONObject.parseObject(data);
                // Keys missing from the body read as null, and those nulls are copied onto the
                // template unchanged.
                Integer id = o.getInteger("id");
                String site = o.getString("site");
                Boolean isDefault = o.getBoolean("isDefault");
                String pageCode = o.getString("pageCode");
                String styleInfo = o.getString("styleInfo");
                
                // An id that is null, zero or negative selects insert; for example
                // {"id":0,"pageCode":"newsListPage"} creates a new row, which is why the read
                // endpoints report fallback templates with id 0.
                if (id != null && id > 0) {
                    //编辑页面模板
                    PageTemplate pageTemplate = pageTemplateService.findById(id);
                    // The edit goes ahead only when the stored template's code equals the caller's
                    // node code, so an id owned by another node, or an id with no row, gets the
                    // 保存失败 reply. Objects.equals counts two nulls as equal.
                    if (pageTemplate != null && Objects.equals(pageTemplate.getCode(), user.getNodeCode())) {
                        // Creation time is left as stored; only modification time is refreshed on
                        // edit.
                        pageTemplate.setModificationTime(new Date());
                        pageTemplate.setSite(site);
                        pageTemplate.setIsDefault(isDefault);
                        pageTemplate.setPageCode(pageCode);
                        pageTemplate.setStyleInfo(styleInfo);
                        // Success is reported once the update returns without throwing; its
                        // outcome is not otherwise checked.
                        pageTemplateService.updatePageTemplate(pageTemplate);
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
                else {
                    //添加页面模板
                    PageTemplate pageTemplate = new PageTemplate();
                    // A new row gets the current time for both creation and modification, from two
                    // separate Date instances.
                    pageTemplate.setCreationTime(new Date());
                    pageTemplate.setModificationTime(new Date());
                    // The code stamped here is what the ownership checks in the edit, update and
                    // reset paths later compare against the caller's node code.
                    pageTemplate.setCode(user.getNodeCode());
                    pageTemplate.setSite(site);
                    pageTemplate.setIsDefault(isDefault);
                    pageTemplate.setPageCode(pageCode);
                    pageTemplate.setStyleInfo(styleInfo);
                    pageTemplateService.savePageTemplate(pageTemplate);
                    // Success is judged by the id the service leaves on the object after saving; a
                    // null or zero id gives 保存失败 even though the save call returned normally.
                    if (pageTemplate.getId() != null && pageTemplate.getId() > 0) {
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "保存异常");
                // The stack trace goes to standard error; the caller sees only the generic
                // exception message.
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            // data is the literal string "{}" rather than a JSON object.
            result.put("data", "{}");
            return result.toString();
        }
    }
    
    /**
     * 修改模板
     * @param id
     * @param data  site，isDefault，pageCode，styleInfo
     * @param request
     * @return
     */
    @ApiOperation(value = "修改模板", notes = "修改模板")
    @ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "模板id"),
            @ApiImplicitParam(name = "data", value = "JSON格式:site,isDefault,pageCode,styleInfo"),
            @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/updatePageTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String updatePageTemplate(HttpServletRequest request, String data, Integer id) {
        // Same edit as the id > 0 branch of savePageTemplate, but the id comes as its own request
        // parameter, and there is no insert path: anything other than a found, owned template
        // yields 修改失败.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            try {
                // A body that is not valid JSON throws and produces the 修改异常 reply.
                JSONObject o = JSONObject.parseObject(data);
                String site = o.getString("site");
                Boolean isDefault = o.getBoolean("isDefault");
                String pageCode = o.getString("pageCode");
                String styleInfo = o.getString("styleInfo");
                
                
                //修改页面模板
                PageTemplate pageTemplate = pageTemplateService.findById(id);
                // Ownership check: the template's code must equal the caller's node code, so
                // templates of other nodes cannot be changed through this endpoint.
                if (pageTemplate != null && Objects.equals(pageTemplate.getCode(), user.getNodeCode())) {
                    pageTemplate.setModificationTime(new Date());
                    pageTemplate.setSite(site);
                    pageTemplate.setIsDefault(isDefault);
                    pageTemplate.setPageCode(pageCode);
                    pageTemplate.setStyleInfo(styleInfo);
                    pageTemplateService.updatePageTemplate(pageTemplate);
                    
                    // Success is reported once updatePageTemplate returns without throwing.
                    result.put("suc", 1);
                    result.put("message", "修改成功");
                }
                else {
                    result.put("suc", 0);
                    result.put("message", "修改失败");
                }
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "修改异常");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
    }
    
    /**
     * 依据页面模板的标识查询不同企业下的模板信息,这个接口不适用首页非默认模板和综合栏目模板,首页和综合有其他接口
     * @param pageCode 页面模板的标识
     * @param site 所属站点：PC、WAP、APP
     * @param request
     * @return
     */
    @ApiOperation(value = "依据页面模板的标识查询不同企业下的模板信息,这个接口不适用首页非默认模板和综合栏目模板,首页和综合有其他接口", notes = "依据页面模板的标识查询不同企业下的模板信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageCode", value = "页面模板的标识"),
            @ApiImplicitParam(name = "site", value = "所属站点：PC、WAP、APP"), @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/getPageTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String getPageTemplate(HttpServletRequest request, String pageCode, String site) {
        // Resolves one template for pageCode and site in three stages: the node's own entry, then
        // the node's "defaultListPage" entry for the three list-style codes, then the built-in
        // style. homePage output is additionally expanded into one entry per channel.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            // A new formatter per request keeps this non-thread-safe SimpleDateFormat local to the
            // call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                // The boolean argument is false here and true in the fallback lookups below; only
                // the caller's node code is ever queried.
                List<PageTemplate> pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                        pageCode, false, site);
                
                JSONObject json = new JSONObject();
                String pageContent = "";
                if (pageTemplates.size() > 0) {
                    // When several rows match, only the first one returned by the service is used.
                    PageTemplate pageTemplate = pageTemplates.get(0);
                    json.put("id", pageTemplate.getId());
                    // A stored template with a null creation time makes format throw, which ends
                    // in the 查询异常 reply.
                    json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                    json.put("site", pageTemplate.getSite());
                    json.put("isDefault", pageTemplate.getIsDefault());
                    json.put("pageCode", pageTemplate.getPageCode());
                    // styleInfo is returned as the stored string, not parsed, so the client
                    // receives nested JSON text.
                    json.put("styleInfo", pageTemplate.getStyleInfo());
                }
                else {
                    List<PageTemplate> defaultPageTemplates = new ArrayList<PageTemplate>();
                    // Only newsListPage, specialContentList and defaultListPage may borrow the
                    // node's defaultListPage template; any other code, including homePage, leaves
                    // the list empty and goes to the built-in style.
                    if ("newsListPage".equals(pageCode) || "specialContentList".equals(pageCode)
                            || "defaultListPage".equals(pageCode)) {
                        //默认信息流、综合参数、专题参数，都可以取默认的样式
                        defaultPageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                                "defaultListPage", true, site);
                    }
                    // A match here means the node has its own default list style, which takes
                    // priority over the built-in one.
                    if (defaultPageTemplates.size() > 0) {
                        PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
                        // id 0 marks the result as a fallback; if the client saves it back,
                        // savePageTemplate treats id 0 as an insert, so a new node template is
                        // created and the shared default row is left unchanged.
                        json.put("id", 0);//默认的
                        json.put("creationTime", sdf.format(defaultPageTemplate.getCreationTime()));
                        json.put("site", defaultPageTemplate.getSite());
                        json.put("isDefault", defaultPageTemplate.getIsDefault());
                        json.put("pageCode", defaultPageTemplate.getPageCode());
                        json.put("styleInfo", defaultPageTemplate.getStyleInfo());
                        // pageContent is kept alongside the JSON field for the homePage expansion
                        // below.
                        pageContent = defaultPageTemplate.getStyleInfo();
                    }
                    else {
                        //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                        pageContent = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                        // Built-in fallback: header fields are synthetic, with empty creationTime
                        // and site and isDefault forced to true.
                        json.put("id", 0);//默认的
                        json.put("creationTime", "");
                        json.put("site", "");
                        json.put("isDefault", true);
                        json.put("pageCode", pageCode);
                        json.put("styleInfo", pageContent);
                    }
                    
                    //主页模板
                    if ("homePage".equals(pageCode)) {
                        // Because homePage is not one of the three list codes, pageContent here is
                        // always the built-in style. With channels 5 "A" and 9 "B", styleInfo
                        // becomes [{...style, channelId:5, channelName:"A"}, {...style,
                        // channelId:9, channelName:"B"}], replacing the plain string set above.
                        JSONArray jsonArr = new JSONArray();
                        // Arguments 0 and 1 select the channel list that the homePage paths share;
                        // the list is scoped to the caller's node code.
                        List<Channel> channels = channelService.listChannelByNodecodeAndParentid(user.getNodeCode(), 0,
                                1);
                        for (Channel channel : channels) {
                            // The style is parsed anew for each channel, so every array entry is a
                            // separate object; a single shared object would leave all entries
                            // holding the last channel's id and name.
                            JSONObject contentJson = JSONObject.parseObject(pageContent);
                            contentJson.put("channelId", channel.getId());
                            contentJson.put("channelName", channel.getName());
                            jsonArr.add(contentJson);
                        }
                        json.put("styleInfo", jsonArr);
                    }
                }
                
                // Reaching here means one of the three stages filled json, so a read that runs
                // without exceptions always reports suc 1.
                result.put("suc", 1);
                result.put("message", "获取成功");
                result.put("data", json);
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "查询异常");
                // On failure data is the string "{}", and any fields already put into json are
                // discarded.
                result.put("data", "{}");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 获取首页参数默认模板
     * @param pageCode 页面模板的标识
     * @param site 所属站点：PC、WAP、APP
     * @param request
     * @return
     */
    @ApiOperation(value = "获取首页参数默认模板", notes = "获取首页参数默认模板")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageCode", value = "页面模板的标识"),
            @ApiImplicitParam(name = "site", value = "所属站点：PC、WAP、APP"), @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/getDefaultTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String getDefaultTemplate(HttpServletRequest request, String pageCode, String site) {
        // Unlike getPageTemplate, this skips the node's own non-default template and goes straight
        // to the node's defaultListPage entry or the built-in style.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            // Formatter kept local to the request, as in the other read endpoints.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                List<PageTemplate> pageTemplates = new ArrayList<PageTemplate>();
                // Only the three list-style codes query the node's default; any other code keeps
                // the empty list and takes the built-in branch.
                if ("newsListPage".equals(pageCode) || "specialContentList".equals(pageCode)
                        || "defaultListPage".equals(pageCode)) {
                    //默认信息流、综合参数、专题参数，都可以取默认的样式
                    pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(), "defaultListPage", true,
                            site);
                }
                // An empty list, whether from the query or from a code outside the three, yields
                // the built-in style with synthetic header fields.
                if (pageTemplates.size() <= 0) {
                    //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                    String pageContent = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                    
                    JSONObject json = new JSONObject();
                    json.put("id", 0);
                    json.put("creationTime", "");
                    json.put("site", "");
                    json.put("isDefault", true);
                    json.put("pageCode", pageCode);
                    json.put("styleInfo", pageContent);
                    
                    result.put("suc", 1);
                    result.put("message", "获取默认值成功");
                    result.put("data", json);
                }
                else {
                    PageTemplate pageTemplate = pageTemplates.get(0);
                    JSONObject json = new JSONObject();
                    // Here the node default's real id is returned, not 0, so a client that saves
                    // this result back through savePageTemplate edits that default row instead of
                    // inserting a new one.
                    json.put("id", pageTemplate.getId());
                    json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                    json.put("site", pageTemplate.getSite());
                    json.put("isDefault", pageTemplate.getIsDefault());
                    json.put("pageCode", pageTemplate.getPageCode());
                    json.put("styleInfo", pageTemplate.getStyleInfo());
                    
                    result.put("suc", 1);
                    result.put("message", "获取成功");
                    result.put("data", json);
                }
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                // Unlike the list and single-template reads, this failure reply carries no data
                // key.
                result.put("message", "获取异常");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 获取首页参数默认模板
     * @param pageCode 页面模板的标识
     * @param site 所属站点：PC、WAP、APP
     * @param channelId 综合栏目id
     *  @param request
     * @return
     */
    @ApiOperation(value = "获取首页参数默认模板", notes = "获取首页参数默认模板")
    @ApiImplicitParams({ @ApiImplicitParam(name = "pageCode", value = "页面模板的标识"),
            @ApiImplicitParam(name = "site", value = "所属站点：PC、WAP、APP"),
            @ApiImplicitParam(name = "channelId", value = "综合栏目id"), @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/getNewsListPage.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String getNewsListPage(HttpServletRequest request, String pageCode, String site, Integer channelId) {
        // Returns only the styleInfo entry for one channel. The node's template for pageCode is
        // expected to hold a JSON array of per-channel entries, the shape saveNewsListPage writes.
        // If the array has no entry for channelId, or the node has no template, an entry is built
        // from the default styles and tagged with that channel's id and name.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                List<PageTemplate> pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                        pageCode, false, site);
                
                JSONObject json = new JSONObject();
                String pageContent = "";
                // Stays true until an array entry matches channelId, and then selects the
                // default-style fallback for the missing channel.
                boolean flag = true;
                if (pageTemplates.size() > 0) {
                    PageTemplate pageTemplate = pageTemplates.get(0);
                    json.put("id", pageTemplate.getId());
                    json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                    json.put("site", pageTemplate.getSite());
                    json.put("isDefault", pageTemplate.getIsDefault());
                    json.put("pageCode", pageTemplate.getPageCode());
                    String styleInfo = pageTemplate.getStyleInfo();
                    // The stored styleInfo must parse as a JSON array of objects; a single object
                    // or malformed text throws and gives 查询异常.
                    JSONArray jsonArray = JSONArray.parseArray(styleInfo);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject pageTemplateJson = (JSONObject) jsonArray.get(i);
                        // getInteger is unboxed to int, so an entry without channelId throws; the
                        // comparison below also unboxes channelId, so a request without it throws
                        // as well.
                        int cId = pageTemplateJson.getInteger("channelId");
                        if (cId == channelId) {
                            // The first entry with a matching channelId wins and the loop stops.
                            json.put("styleInfo", pageTemplateJson);
                            flag = false;
                            break;
                        }
                    }
                    // No entry for this channel: id, creationTime, site, isDefault and pageCode
                    // stay those of the node's own template, and only styleInfo comes from a
                    // default.
                    if (flag) {
                        List<PageTemplate> defaultPageTemplates = new ArrayList<PageTemplate>();
                        if ("newsListPage".equals(pageCode) || "specialContentList".equals(pageCode)
                                || "defaultListPage".equals(pageCode)) {
                            //默认信息流、综合参数、专题参数，都可以取默认的样式
                            defaultPageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                                    "defaultListPage", true, site);
                        }
                        // The node's defaultListPage style takes priority over the built-in style
                        // for the three list codes.
                        if (defaultPageTemplates.size() > 0) {
                            PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
                            pageContent = defaultPageTemplate.getStyleInfo();
                        }
                        else {
                            //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                            pageContent = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                        }
                        // The channel is looked up by id only to copy its id and name into the
                        // entry; an unknown id that yields no channel throws and gives 查询异常.
                        Channel channel = channelService.findChannelById(channelId);
                        // The default style is parsed as a single object here, whereas the
                        // homePage paths expand it into an array.
                        JSONObject contentJson = JSONObject.parseObject(pageContent);
                        contentJson.put("channelId", channel.getId());
                        contentJson.put("channelName", channel.getName());
                        json.put("styleInfo", contentJson);
                    }
                }
                else {
                    // No node template at all: both the header fields and the style come from the
                    // node default or the built-in style.
                    List<PageTemplate> defaultPageTemplates = new ArrayList<PageTemplate>();
                    if ("newsListPage".equals(pageCode) || "specialContentList".equals(pageCode)
                            || "defaultListPage".equals(pageCode)) {
                        //默认信息流、综合参数、专题参数，都可以取默认的样式
                        defaultPageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                                "defaultListPage", true, site);
                    }
                    if (defaultPageTemplates.size() > 0) {
                        PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
                        // id 0 marks a fallback, so a later save with this id inserts a new
                        // template.
                        json.put("id", 0);//默认的
                        json.put("creationTime", sdf.format(defaultPageTemplate.getCreationTime()));
                        json.put("site", defaultPageTemplate.getSite());
                        json.put("isDefault", defaultPageTemplate.getIsDefault());
                        json.put("pageCode", defaultPageTemplate.getPageCode());
                        pageContent = defaultPageTemplate.getStyleInfo();
                    }
                    else {
                        //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                        pageContent = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                        json.put("id", 0);//默认的
                        json.put("creationTime", "");
                        json.put("site", "");
                        json.put("isDefault", true);
                        json.put("pageCode", pageCode);
                    }
                    // As in the branch above, the default style is wrapped with this channel's id
                    // and name to form the single returned entry.
                    Channel channel = channelService.findChannelById(channelId);
                    JSONObject contentJson = JSONObject.parseObject(pageContent);
                    contentJson.put("channelId", channel.getId());
                    contentJson.put("channelName", channel.getName());
                    json.put("styleInfo", contentJson);
                }
                
                // data.styleInfo is one JSON object for the requested channel, never the whole
                // array.
                result.put("suc", 1);
                result.put("message", "获取成功");
                result.put("data", json);
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "查询异常");
                result.put("data", "{}");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 保存模板  综合栏目模板用
     * @param data JSON格式：id，site，isDefault，pageCode，styleInfo
     * @param request
     * @return
     */
    @ApiOperation(value = "保存模板  综合栏目模板用", notes = "保存模板")
    @ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "JSON格式：id，site，isDefault，pageCode，styleInfo"),
            @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/saveNewsListPage.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String saveNewsListPage(HttpServletRequest request, String data) {
        // Saves one channel's style into a template whose styleInfo is a JSON array of per-channel
        // entries. styleInfo in the body is a single object with channelId. With an id above zero
        // it is merged into the stored array, otherwise a new template holding a one-element array
        // is inserted.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            try {
                JSONObject o = JSONObject.parseObject(data);
                Integer id = o.getInteger("id");
                String site = o.getString("site");
                Boolean isDefault = o.getBoolean("isDefault");
                String pageCode = o.getString("pageCode");
                String styleInfo = o.getString("styleInfo");
                // An id that is null, zero or negative selects insert, as in savePageTemplate.
                if (id != null && id > 0) {
                    //编辑页面模板
                    PageTemplate pageTemplate = pageTemplateService.findById(id);
                    if (pageTemplate != null) {
                        pageTemplate.setModificationTime(new Date());
                        pageTemplate.setSite(site);
                        pageTemplate.setIsDefault(isDefault);
                        pageTemplate.setPageCode(pageCode);
                        // The stored styleInfo must already be a JSON array; anything else throws
                        // and gives the 保存异常 reply.
                        String info = pageTemplate.getStyleInfo();
                        JSONArray jsonArr = JSONArray.parseArray(info);
                        //参数
                        JSONObject json = JSONObject.parseObject(styleInfo);
                        int channelId = json.getInteger("channelId");
                        //循环数据库查出的，如果栏目id相同则删掉
                        for (int i = 0; i < jsonArr.size(); i++) {
                            // An existing entry with the same channelId is removed so the incoming
                            // one replaces it instead of sitting beside it.
                            JSONObject jsonObject = (JSONObject) jsonArr.get(i);
                            int cid = jsonObject.getInteger("channelId");
                            if (cid == channelId) {
                                jsonArr.remove(jsonObject);
                            }
                        }
                        // The new entry is appended at the end, so order shifts: a stored [5, 9]
                        // saved for channel 5 becomes [9], then [9, 5].
                        jsonArr.add(json);
                        // The merged array is written back as a string, ready for getNewsListPage
                        // and getHomePageTemplate to parse.
                        pageTemplate.setStyleInfo(jsonArr.toString());
                        pageTemplateService.updatePageTemplate(pageTemplate);
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
                else {
                    //添加页面模板
                    PageTemplate pageTemplate = new PageTemplate();
                    pageTemplate.setCreationTime(new Date());
                    pageTemplate.setModificationTime(new Date());
                    pageTemplate.setCode(user.getNodeCode());
                    pageTemplate.setSite(site);
                    pageTemplate.setIsDefault(isDefault);
                    pageTemplate.setPageCode(pageCode);
                    // The single entry is wrapped in a one-element array so later reads, which
                    // call parseArray, accept it.
                    JSONArray jsonArr = new JSONArray();
                    jsonArr.add(JSONObject.parse(styleInfo));
                    pageTemplate.setStyleInfo(jsonArr.toString());
                    pageTemplateService.savePageTemplate(pageTemplate);
                    // As in savePageTemplate, success depends on the id the service leaves on the
                    // object after the save.
                    if (pageTemplate.getId() != null && pageTemplate.getId() > 0) {
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "保存异常");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
    }
    
    /**
     * 多个表示符,取多个模板
     * @param pageCodes 页面模板的标识，一个或者多个，用逗号隔开
     * @param site 综合栏目id
     * @param request
     * @return
     */
    @ApiOperation(value = "多个表示符  取多个模板", notes = "多个表示符,取多个模板")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageCodes", value = "页面模板的标识  多个标识符用逗号隔开"),
            @ApiImplicitParam(name = "site", value = "综合栏目id"),
            @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/listPageTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String listPageTemplate(HttpServletRequest request, String pageCodes, String site) {
        // Batch form of getPageTemplate: each comma-separated code is resolved on its own and the
        // results are returned in request order under list. Unlike getPageTemplate, only
        // newsListPage and specialContentList borrow the node's defaultListPage style here.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                //字符串切割
                String[] pageCodeArr = pageCodes.split(",");
                JSONArray jsonArrResult = new JSONArray();//接口返回的结果
                //循环进行操作，然后添加到jsonArrResult里
                for (int i = 0; i < pageCodeArr.length; i++) {
                    String pageCode = pageCodeArr[i];
                    // One query per code, each scoped to the caller's node code.
                    List<PageTemplate> pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                            pageCode, false, site);
                    
                    JSONObject json = new JSONObject();
                    String pageContent = "";
                    if (pageTemplates.size() > 0) {
                        PageTemplate pageTemplate = pageTemplates.get(0);
                        json.put("id", pageTemplate.getId());
                        json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                        json.put("site", pageTemplate.getSite());
                        json.put("isDefault", pageTemplate.getIsDefault());
                        json.put("pageCode", pageTemplate.getPageCode());
                        json.put("styleInfo", pageTemplate.getStyleInfo());
                    }
                    else {
                        //默认信息流样式
                        if ("newsListPage".equals(pageCode) || "specialContentList".equals(pageCode)) {
                            //默认信息流和专题参数，都可以取默认的样式
                            List<PageTemplate> defaultPageTemplates = pageTemplateService.listPageTemplate(
                                    user.getNodeCode(), "defaultListPage", true, site);
                            if (defaultPageTemplates.size() > 0) {
                                PageTemplate defaultPageTemplate = defaultPageTemplates.get(0);
                                json.put("id", 0);//默认的
                                json.put("creationTime", sdf.format(defaultPageTemplate.getCreationTime()));
                                json.put("site", defaultPageTemplate.getSite());
                                json.put("isDefault", defaultPageTemplate.getIsDefault());
                                json.put("pageCode", defaultPageTemplate.getPageCode());
                                json.put("styleInfo", defaultPageTemplate.getStyleInfo());
                                // A non-empty pageContent makes the isEmpty check below skip the
                                // built-in style.
                                pageContent = defaultPageTemplate.getStyleInfo();
                            }
                        }
                        // Also true when the node default exists but its styleInfo is null or
                        // empty; the built-in style then replaces every field, including the
                        // header values taken from that default.
                        if (StringUtils.isEmpty(pageContent)) {
                            //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                            pageContent = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                            json.put("id", 0);//默认的
                            json.put("creationTime", "");
                            json.put("site", "");
                            json.put("isDefault", true);
                            json.put("pageCode", pageCode);
                            json.put("styleInfo", pageContent);
                        }
                        //主页
                        if ("homePage".equals(pageCode)) {
                            JSONArray jsonArr = new JSONArray();
                            List<Channel> channels = channelService.listChannelByNodecodeAndParentid(
                                    user.getNodeCode(), 0, 1);
                            for (Channel channel : channels) {
                                JSONObject contentJson = JSONObject.parseObject(pageContent);
                                contentJson.put("channelId", channel.getId());
                                contentJson.put("channelName", channel.getName());
                                jsonArr.add(contentJson);
                            }
                            json.put("styleInfo", jsonArr);
                        }
                    }
                    // Every requested code adds exactly one object, so list length equals the
                    // number of split codes.
                    jsonArrResult.add(json);
                }
                result.put("suc", 1);
                result.put("message", "获取成功");
                result.put("list", jsonArrResult);
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "查询异常");
                // On failure list is the string "[]", and results already built for earlier codes
                // are dropped.
                result.put("list", "[]");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 还原到默认模板（将非默认模板删除后就可以还原到默认模板，因为没有模板的时候就会去查默认模板）
     * @param id 模板id
     * @return
     */
    @ApiOperation(value = "还原到默认模板（将非默认模板删除后就可以还原到默认模板，因为没有模板的时候就会去查默认模板）", notes = "还原到默认模板")
    @ApiImplicitParam(name = "id", value = "模板id")
    @RequestMapping(value = { "/template/resetDefaultTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String resetDefaultTemplate(Integer id, HttpServletRequest request) {
        // Deletes the caller's own template so that later reads find none and fall back to the
        // default styles.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // The same role set as the other endpoints, written as an early-return guard: null or any
        // role outside 0, 1, 2 and 4 is rejected.
        if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
        
        try {
            PageTemplate pageTemplate = pageTemplateService.findById(id);
            // Deletion requires the template's code to equal the caller's node code; an id from
            // another node, or an unknown id, gets the 还原失败 reply.
            if (pageTemplate != null && Objects.equals(pageTemplate.getCode(), user.getNodeCode())) {
                // Only the row is removed; the next read for that code falls through to the
                // defaults.
                pageTemplateService.deletePageTemplate(pageTemplate);
                result.put("suc", 1);
                result.put("message", "还原成功");
            }
            else {
                result.put("suc", 0);
                result.put("message", "还原失败，模板不存在");
            }
        }
        catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "还原异常");
            e.printStackTrace();
        }
        
        return result.toString();
    }
    
    /**
     * 获取首页模板,首页默认模板不是这个接口,这个是非默认模板接口
     * @param site 所属站点：PC、WAP、APP
     * @param request
     * @return
     */
    @ApiOperation(value = "获取首页模板,首页默认模板不是这个接口,这个是非默认模板接口", notes = "获取首页模板")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "site", value = "所属站点：PC、WAP、APP"), @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/getHomePageTemplate.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String getHomePageTemplate(HttpServletRequest request, String site) {
        // Builds the homePage style as one entry per channel from the node's channel list. Stored
        // entries are used where their channelId matches a channel, and the built-in homePage
        // style fills in for channels with no entry.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                List<PageTemplate> pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(),
                        "homePage", false, site);
                
                JSONObject json = new JSONObject();
                String pageContent = "";
                if (pageTemplates.size() > 0) {
                    // The built-in homePage style is loaded up front because any channel without a
                    // stored entry needs it.
                    pageContent = pageTemplateService.getDefaultJsonStyleInfo("homePage");
                    PageTemplate pageTemplate = pageTemplates.get(0);
                    json.put("id", pageTemplate.getId());
                    json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                    json.put("site", pageTemplate.getSite());
                    json.put("isDefault", pageTemplate.getIsDefault());
                    json.put("pageCode", pageTemplate.getPageCode());
                    String styleInfo = pageTemplate.getStyleInfo();
                    // Stored styleInfo must be a JSON array of per-channel objects, as written by
                    // saveNewsListPage; other shapes throw and give 查询异常.
                    JSONArray styleInfoArray = JSONArray.parseArray(styleInfo);
                    JSONArray resultArr = new JSONArray();
                    // The channel list drives the output, so stored entries for channels not in
                    // this list are left out of the reply.
                    List<Channel> channels = channelService.listChannelByNodecodeAndParentid(user.getNodeCode(), 0, 1);
                    for (Channel channel : channels) {
                        // Becomes true once any stored entry matches this channel; otherwise a
                        // default entry is added.
                        boolean flag = false;//判断是否存在此子
                        int cId = channel.getId();
                        for (int i = 0; i < styleInfoArray.size(); i++) {
                            JSONObject styleInfoJson = (JSONObject) styleInfoArray.get(i);
                            // An entry missing channelId throws on unboxing, ending in the 查询异常
                            // reply.
                            int channelId = styleInfoJson.getInteger("channelId");
                            if (cId == channelId) {
                                // channelName is refreshed from the current channel record,
                                // overwriting whatever name was stored. Every matching entry is
                                // added, so duplicates for one channel would all appear. Trace:
                                // stored [5, 12] and channels [5, 9] give [stored 5, default 9].
                                styleInfoJson.put("channelName", channel.getName());
                                flag = true;
                                resultArr.add(styleInfoJson);
                            }
                        }
                        if (!flag) {
                            // A fresh parse per channel keeps each default entry a separate
                            // object.
                            JSONObject contentJson = JSONObject.parseObject(pageContent);
                            contentJson.put("channelId", channel.getId());
                            contentJson.put("channelName", channel.getName());
                            resultArr.add(contentJson);
                        }
                    }
                    // styleInfo in the reply is an array, while the stored value remains a string.
                    json.put("styleInfo", resultArr);
                }
                else {
                    // No stored homePage template: every channel gets the built-in style, with
                    // synthetic header fields and id 0.
                    pageContent = pageTemplateService.getDefaultJsonStyleInfo("homePage");
                    json.put("id", 0);
                    json.put("creationTime", "");
                    json.put("site", "");
                    json.put("isDefault", true);
                    json.put("pageCode", "homePage");
                    json.put("styleInfo", pageContent);
                    
                    //获取一级子类
                    JSONArray jsonArr = new JSONArray();
                    // The array built here replaces the plain style string put into styleInfo
                    // above.
                    List<Channel> channels = channelService.listChannelByNodecodeAndParentid(user.getNodeCode(), 0, 1);
                    for (Channel channel : channels) {
                        JSONObject contentJson = JSONObject.parseObject(pageContent);
                        contentJson.put("channelId", channel.getId());
                        contentJson.put("channelName", channel.getName());
                        jsonArr.add(contentJson);
                    }
                    json.put("styleInfo", jsonArr);
                }
                
                result.put("suc", 1);
                result.put("message", "获取成功");
                result.put("data", json);
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "查询异常");
                result.put("data", "{}");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 获取信息流全局默认样式
     * @param pageCode 页面模板的标识
     * @param site 所属站点：PC、WAP、APP
     * @param request
     * @return
     */
    @ApiOperation(value = "获取信息流全局默认样式", notes = "获取信息流全局默认样式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageCode", value = "页面模板的标识"),
            @ApiImplicitParam(name = "site", value = "所属站点：PC、WAP、APP"), @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/getAllDefaultListPage.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String getAllDefaultListPage(HttpServletRequest request, String pageCode, String site) {
        // Reads the node's default template for pageCode directly, with the boolean argument true.
        // When none exists it falls back to the built-in style, with no defaultListPage borrowing.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            // Formatter kept local to the request, as in the other read endpoints.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            try {
                //查询出信息流全局默认样式
                List<PageTemplate> pageTemplates = pageTemplateService.listPageTemplate(user.getNodeCode(), pageCode,
                        true, site);
                
                JSONObject json = new JSONObject();
                if (pageTemplates.size() > 0) {
                    // Only the first matching row is used; its real id is returned, so saving it
                    // back edits that row.
                    PageTemplate pageTemplate = pageTemplates.get(0);
                    json.put("id", pageTemplate.getId());
                    json.put("creationTime", sdf.format(pageTemplate.getCreationTime()));
                    json.put("site", pageTemplate.getSite());
                    json.put("isDefault", pageTemplate.getIsDefault());
                    json.put("pageCode", pageTemplate.getPageCode());
                    json.put("styleInfo", pageTemplate.getStyleInfo());
                }
                else {
                    //此企业下没有默认信息流样式，那就显示系统提供的默认样式
                    String styleInfo = pageTemplateService.getDefaultJsonStyleInfo(pageCode);
                    // id 0 marks the built-in fallback; saving it back through
                    // saveAllDefaultListPage inserts a new row.
                    json.put("id", 0);
                    json.put("creationTime", "");
                    json.put("site", "");
                    json.put("isDefault", true);
                    json.put("pageCode", pageCode);
                    json.put("styleInfo", styleInfo);
                }
                
                result.put("suc", 1);
                result.put("message", "获取成功");
                // Both branches fill the same keys, so the client receives one uniform data shape.
                result.put("data", json);
                
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "查询异常");
                result.put("data", "{}");
                // On failure data is the string "{}".
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            return result.toString();
        }
    }
    
    /**
     * 保存  信息流全局默认样式
     * @param data JSON格式：id，site，isDefault，pageCode，styleInfo
     * @param request
     * @return
     */
    @ApiOperation(value = "保存 信息流全局默认样式", notes = "保存,信息流全局默认样式")
    @ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "JSON格式：id，site，isDefault，pageCode，styleInfo"),
            @ApiImplicitParam(name = "request") })
    @RequestMapping(value = { "/template/saveAllDefaultListPage.do" }, method = { RequestMethod.POST })
    @ResponseBody
    public String saveAllDefaultListPage(HttpServletRequest request, String data) {
        // Same insert-or-edit split as savePageTemplate, for the node's default list style.
        // styleInfo and isDefault are stored exactly as sent, and the edit path looks the template
        // up by id alone.
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        
        
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            
            try {
                JSONObject o = JSONObject.parseObject(data);
                Integer id = o.getInteger("id");
                String site = o.getString("site");
                Boolean isDefault = o.getBoolean("isDefault");
                String pageCode = o.getString("pageCode");
                String styleInfo = o.getString("styleInfo");
                
                // An id that is null, zero or negative selects insert, which is what a fallback
                // result carrying id 0 leads to.
                if (id != null && id > 0) {
                    //编辑页面模板
                    PageTemplate pageTemplate = pageTemplateService.findById(id);
                    // Only a missing row is rejected here; the stored code is not compared with
                    // the caller's node code.
                    if (pageTemplate != null) {
                        pageTemplate.setModificationTime(new Date());
                        pageTemplate.setSite(site);
                        pageTemplate.setIsDefault(isDefault);
                        pageTemplate.setPageCode(pageCode);
                        pageTemplate.setStyleInfo(styleInfo);
                        pageTemplateService.updatePageTemplate(pageTemplate);
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
                else {
                    //添加页面模板
                    PageTemplate pageTemplate = new PageTemplate();
                    pageTemplate.setCreationTime(new Date());
                    pageTemplate.setModificationTime(new Date());
                    // New rows are stamped with the caller's node code, so the read endpoints,
                    // which query by node code, find them.
                    pageTemplate.setCode(user.getNodeCode());
                    pageTemplate.setSite(site);
                    pageTemplate.setIsDefault(isDefault);
                    pageTemplate.setPageCode(pageCode);
                    pageTemplate.setStyleInfo(styleInfo);
                    pageTemplateService.savePageTemplate(pageTemplate);
                    // Success is judged by the id the service leaves on the object after saving.
                    if (pageTemplate.getId() != null && pageTemplate.getId() > 0) {
                        result.put("suc", 1);
                        result.put("message", "保存成功");
                    }
                    else {
                        result.put("suc", 0);
                        result.put("message", "保存失败");
                    }
                }
            }
            catch (Exception e) {
                result.put("suc", 0);
                result.put("message", "保存异常");
                e.printStackTrace();
            }
            return result.toString();
        }
        else {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            // As in the other save endpoints, the rejection reply's data is the string "{}".
            result.put("data", "{}");
            return result.toString();
        }
    }
    
}
