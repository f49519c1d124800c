/*
 * Exposes four POST endpoints through which a login with role 6 adds, lists, updates and deletes
 * content channels; each returns a JSON string with "suc" (1 or 0) and "message", plus "data" or
 * "list" on some successes. Every handler takes the token from the configured header, resolves the
 * username and then a JwtUser, and rejects any login role other than 6 before touching channels.
 * Update and delete, and add when the parent exists, pass the channel and the UnionAdmin found by
 * username to isOwnedBy. Successful add, update and delete call the channel service first and then
 * write an operating-log entry with the admin's nickname, id and the caller's remote host.
 */
package com.ralralia.amc.action.union;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IUnionAdminService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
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
 * @Title: 联盟频道
 */
@Controller
@Api(value = "管理端添加联盟内容栏目，获取当前联盟下的异步栏目树,修改栏目,删除栏目", tags = {"联盟频道Acction"})
public class UnionChannelAction {
    // Channel, union-content, admin and log services are all injected by Spring; the controller
    // keeps no other state between requests.
    @Resource
    private IChannelService channelService;
    @Resource
    private IUnionContentService unionContentService;
    @Resource
    private IUnionAdminService unionAdminService;
    @Resource
    private IOperatingLogService operatingLogService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Name of the request header that carries the token, read from the jwt.header property; every
    // handler reads this header.
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "管理端添加联盟内容栏目", notes = "管理端添加联盟内容栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "parentId", value = "父栏目ID"),
            @ApiImplicitParam(name = "data", value = "contentType=栏目下的内容类型  0、综合(所有) 6、图集；9、视频； 10、音频；15、政情 , categoryName=栏目名称，modelCode=首页模板代码," +
                    "modelItemAmount=模板中显示N条内容"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/union/addChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String addChannel(Integer parentId, String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        // Drops the first seven characters of the header value before parsing; a missing header,
        // or one shorter than seven characters, throws before any JSON is built.
        String token  = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
        // The null test must come first because role != 6 unboxes the Integer; with the
        // short-circuit, a null role is rejected instead of throwing.
        if(role==null || role!=6) {
            result.put("suc", 0);
            result.put("message", "该操作需要联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
        int unionAdminId = unionAdmin.getId();
        // Only an existing parent is checked for ownership; a null parentId skips the lookup, and
        // the new channel is stored with a null parent.
        Channel parent = parentId != null ? channelService.findChannelById(parentId) : null;
        if(parent != null && !isOwnedBy(parent, unionAdmin)) {
            result.put("suc", 0);
            result.put("message", "添加栏目失败!");
            return result.toString();
        }

        // Fields absent from the data JSON come back from getString and getInteger as null and are
        // stored as null on the new channel.
        JSONObject channelJSON = JSONObject.parseObject(data);
        Channel channel = new Channel();
        channel.setCreationTime(new Date());
        channel.setContentType(channelJSON.getInteger("contentType"));  // 栏目下的内容类型  0、综合(所有) 6、图集；9、视频； 10、音频；15、政情
        // Channels created here always get categoryType 0 and isUsed 1; only the four data fields
        // come from the client.
        channel.setCategoryType(0);
        channel.setName(channelJSON.getString("categoryName"));
        channel.setModelCode(channelJSON.getInteger("modelCode"));
        channel.setModelItemAmount(channelJSON.getInteger("modelItemAmount"));
        channel.setParentId(parentId);
        channel.setUnionAdminId(unionAdminId);
        Integer isUsed = 1;
        channel.setIsUsed(isUsed);
        // sort 同级顺序
        Channel maxSortChannel = channelService.findChannelByMaxSort(2, null, unionAdminId);
        if (maxSortChannel != null) {
            channel.setSort(maxSortChannel.getSort()+1);
        } else {
            channel.setSort(1);
        }

        channelService.addChannel(channel);
        result.put("suc", 1);
        result.put("message", "");
        // The id is read after addChannel, so it shows whatever id the service stored on the
        // object; the value is a string such as "{id:12}", not a nested JSON object.
        result.put("data", "{id:" + channel.getId() + "}");
        operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add", request.getRemoteHost(), "content", "联盟管理员在[活动管理]模块下添加内容栏目，新增的栏目id:" + channel.getId() + ",标题：" + channel.getName(), "");
        return result.toString();
    }

    @ApiOperation(value = "获取当前联盟下的异步栏目树", notes = "获取当前联盟下的异步栏目树")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "parentId", value = "父栏目ID"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/union/getAsynchronousChannelTree.do", method = RequestMethod.POST)
    @ResponseBody
    public String getAsynchronousChannelTree(Integer parentId, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        String token  = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
        if(role==null || role!=6) {
            result.put("suc", 0);
            result.put("message", "该操作需要联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
        int unionAdminId = unionAdmin.getId();
        // Returns only the direct children of parentId that belong to this admin, so the client
        // loads the tree one level per call.
        List<Channel> list = channelService.listChannelByUnionAdminIdAndParentid(unionAdminId, parentId);
        // Only a null list counts as failure; an empty list still yields suc 1 and an empty "list"
        // array.
        if(list != null) {
            result.put("suc", 1);
            result.put("message", "");

            JSONArray listJSON = new JSONArray();
            // A new SimpleDateFormat is made for each request because that class is not
            // thread-safe and must not be shared between concurrent calls.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for(Channel channel : list) {
                JSONObject channelJSON= new JSONObject();
                channelJSON.put("id", channel.getId());
                // creationTime is formatted with no null check, while a never-modified channel
                // gets an empty modifiedTime string.
                channelJSON.put("createdTime", sdf.format(channel.getCreationTime()));
                channelJSON.put("modifiedTime", channel.getModificationTime()!=null ? sdf.format(channel.getModificationTime()) : "");
                channelJSON.put("categoryName", channel.getName());
                channelJSON.put("contentType", channel.getContentType());
                channelJSON.put("modelCode", channel.getModelCode());
                channelJSON.put("modelItemAmount", channel.getModelItemAmount());
                // One extra service call per returned channel, used only to set the hasChildNode
                // flag.
                List<Channel> children = channelService.listChannelByUnionAdminIdAndParentid(unionAdminId, channel.getId());
                if(children != null) {
                    // hasChildNode is 1 when at least one child exists and 0 for an empty or null
                    // child list, e.g. two children give 1.
                    channelJSON.put("hasChildNode", children.size()>0 ? 1 : 0);
                } else {
                    channelJSON.put("hasChildNode", 0);
                }

                listJSON.add(channelJSON);
            }
            result.put("list", listJSON);
            return result.toString();
        } else {
            result.put("suc", 0);
            result.put("message", "获取数据失败!");
            return result.toString();
        }
    }

    @ApiOperation(value = "修改栏目", notes = "修改栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId", value = "栏目Id"),
            @ApiImplicitParam(name = "data", value = "categoryName=栏目名称，modelCode=首页模板代码,modelItemAmount=模板中显示N条内容"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/union/updateChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateChannel(Integer categoryId, String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        String token  = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        if(role==null || role!=6) {
            result.put("suc", 0);
            result.put("message", "该操作需要联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
        // Unlike addChannel and getAsynchronousChannelTree, this looks up the admin only after the
        // role check has passed.
        UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
        Channel channel = channelService.findChannelById(categoryId);
        // A missing channel and one owned by another admin produce the same failure message, so
        // the response does not tell them apart.
        if(channel == null || !isOwnedBy(channel, unionAdmin)) {
            result.put("suc", 0);
            result.put("message", "修改栏目失败!");
            return result.toString();
        }
        // Only name, modelCode and modelItemAmount are replaced; contentType, parent and sort keep
        // their stored values, and keys absent from data overwrite the fields with null.
        JSONObject channelJSON = JSONObject.parseObject(data);
        channel.setName(channelJSON.getString("categoryName"));
        channel.setModelCode(channelJSON.getInteger("modelCode"));
        channel.setModelItemAmount(channelJSON.getInteger("modelItemAmount"));
        channel.setModificationTime(new Date());
        channelService.updateChannel(channel);
        result.put("suc", 1);
        result.put("message", "");
        result.put("data", "{id:" + channel.getId() + "}");
        // The log entry uses the same type 6 and action string "add" as the add endpoint; only the
        // message text marks it as a modification.
        operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add", request.getRemoteHost(), "content", "联盟管理员在[活动管理]模块下修改内容栏目，修改的栏目id:" + channel.getId() + ",标题：" + channel.getName(), "");
        return result.toString();
    }

    @ApiOperation(value = "删除栏目", notes = "删除栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId", value = "栏目Id"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/union/deleteChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteChannel(Integer categoryId, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        String token  = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        if(role==null || role!=6) {
            result.put("suc", 0);
            result.put("message", "该操作需要联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
        UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
        Channel target = channelService.findChannelById(categoryId);
        // Ownership is checked only when the channel is found; a missing id goes on to the content
        // and child checks below.
        if(target != null && !isOwnedBy(target, unionAdmin)) {
            result.put("suc", 0);
            result.put("message", "删除栏目失败!");
            return result.toString();
        }
        // 检查是否有内容和子栏目
        Pagination listUnionContent = unionContentService.listUnionContent(null, categoryId, null, null, null, null, null, null, null, 0, 10, 0, 0);
        // Direct child channels are listed by parent id alone, without the admin filter used in
        // the tree endpoint.
        List<Channel> listChannel = channelService.listChannelByParentid(categoryId, null, null, 1);
        // Deletion needs both counts to be zero, e.g. a channel with no content but one child
        // channel is refused.
        if(listUnionContent.getTotalCount() > 0 || listChannel.size() > 0) {
            result.put("suc", 0);
            result.put("message", "栏目下有内容或子栏目，不能删除！");
            return result.toString();
        }
        // The delete runs before the log entry, and the success reply carries no "data" field.
        channelService.deleteChannel(categoryId);
        operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add", request.getRemoteHost(), "content", "联盟管理员在[活动管理]模块下删除内容栏目，删除的栏目id:" + categoryId, "");
        result.put("suc", 1);
        result.put("message", "");
        return result.toString();
    }

    // Returns true only when an admin is given and the channel's unionAdminId is non-null and
    // equal to that admin's id, e.g. owner 7 with admin 7 gives true and admin 8 gives false.
    private boolean isOwnedBy(Channel channel, UnionAdmin unionAdmin) {
        if (unionAdmin == null) {
            return false;
        }
        int unionAdminId = unionAdmin.getId();
        Integer ownerId = channel.getUnionAdminId();
        // The null test on ownerId must come first so that calling intValue cannot throw for a
        // channel with no owner.
        return ownerId != null && ownerId.intValue() == unionAdminId;
    }
}
