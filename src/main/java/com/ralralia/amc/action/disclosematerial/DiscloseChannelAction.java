/*
 * Implements four admin POST endpoints that create or edit, list, delete and fetch disclose
 * channels, each returning a fastjson-built JSON string with a suc flag, a message and a data
 * field. Every handler first resolves the caller from the token in the configured header and goes
 * on only for login roles 0, 1, 2 or 4. Other roles get a suc 0 reply with a fixed message.
 * Channel records go through the channel service. Successful adds, updates and deletes then write
 * an operating log entry with the member's nickname and id, the role, the client IP and a fixed
 * node code.
 */
package com.ralralia.amc.action.disclosematerial;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.disclosematerial.DiscloseCategory;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.disclosematerial.IDiscloseCategoryService;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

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
 * 报料频道
 */
@Api(value = "报料频道Controller", tags = { "报料频道Action" })
@Controller
public class DiscloseChannelAction {

    // Reads, pages, adds, updates and deletes channel records; every handler here goes through it.
    @Resource
    private IDiscloseChannelService discloseChannelService;

    // Receives one entry after each successful add, update or delete; the two read handlers never
    // log.
    @Resource
    private IOperatingLogService operatingLogService;

    // Used only by the delete handler, to refuse deleting a channel that still has material in it.
    @Resource
    private IDiscloseMaterialService discloseMaterialService;

    // Used only when fetching a single channel, to turn its stored category id into a name.
    @Resource
    private IDiscloseCategoryService discloseCategoryService;

    // Used only when fetching a single channel, to resolve its picture id to a URL.
    @Resource
    private IPictureService pictureService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    // Maps the login username to a Member, whose nickname and id are written into operating log
    // entries.
    @Resource
    private IMemberService memberService;

    // Extracts the username from the token taken out of the request header.
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    // Loads the JwtUser whose login role decides whether a handler proceeds.
    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Name of the header carrying the token, from the jwt.header property. Each handler drops the
    // header value's first seven characters, so the header must be present and at least that long.
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 添加或者修改此频道,如果id =null 或者id=0,则是创建新频道
     * 
     * @param data
     * @param request
     * @return
     *         {"suc": 1, "message": "", "data": {}, "id": 1}
     */
    @ApiOperation(value = "添加或者修改此频道", notes = "添加或者修改此频道")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "data", value = "这个data是JSON格式：name,description,type,introduction,pictureId,id"),
            @ApiImplicitParam(name = "request", value = "请求") })
    @RequestMapping(value = "/disclosematerial/addOrUpdateDiscloseChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String addOrUpdateDiscloseChannel(String data, HttpServletRequest request) {
        // The remainder after the first seven characters is the token itself; the username in it
        // selects the user and role.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 判断是否为企业管理员
        Integer loginRole = user.getLoginRole();
        // Only roles 0, 1, 2 and 4 pass. A null role or any other value, such as 3, falls to the
        // final else and returns suc 0 without parsing data.
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            // data must be a JSON object string; the keys below are read from it one by one.
            JSONObject channelJSON = JSONObject.parseObject(data);
            String name = channelJSON.getString("name");
            String description = channelJSON.getString("description");
            // The request JSON is never read for the category. An add writes 0 here, and an update
            // keeps whatever category the channel had.
            int categoryId = 0;
            // publishStatus is read without a containsKey check and stored in an int, so the
            // request must carry it. The optional keys that follow fall back to defaults.
            int publishStatus = channelJSON.getInteger("publishStatus");
            // type defaults to 0 when the key is absent; only the value 1 changes the log label
            // below.
            int type = 0;
            if (channelJSON.containsKey("type")) {
                type = channelJSON.getInteger("type");
            }

            // A missing introduction becomes an empty string rather than null.
            String introduction = "";
            if (channelJSON.containsKey("introduction")) {
                introduction = channelJSON.getString("introduction");
            }

            // The label only feeds the log text. Type 1 gives the Q&A wording; any other value, 0
            // or 2 for example, gives the disclose wording.
            String str = "报料";
            if (type == 1) {
                str = "在线问答";
            }

            // A pictureId of 0 means none was given. Both branches skip setPictureId for 0, so an
            // update without a picture keeps the channel's existing one.
            Integer pictureId = 0;
            if (channelJSON.containsKey("pictureId")) {
                pictureId = channelJSON.getInteger("pictureId");
            }

            // Looked up once before branching, because both the add and update paths log with this
            // member's nickname and id.
            Member loginUser = memberService.findByUserName(user.getUsername());
            // Stamped onto new channels and passed to the log. The list handler filters on the
            // same literal.
            String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            String ip = HttpRequestIpAddrUtil.getIpAddress(request);
            DiscloseChannel channel = null;
            // A present, non-zero id means update; an absent id or {"id":0} creates a new channel.
            if (channelJSON.containsKey("id") && channelJSON.getInteger("id") != 0) {
                int id = channelJSON.getInteger("id");
                channel = discloseChannelService.findById(id);
                // An unknown id returns suc 0 before anything is written or logged.
                if (channel == null) {
                    JSONObject result = new JSONObject();
                    result.put("suc", 0);
                    result.put("message", "栏目不存在");
                    result.put("data", "{}");
                    return result.toString();
                }

                // The update overwrites these fields with request values. For example, omitting
                // description stores null, omitting type resets it to 0, and omitting introduction
                // stores "".
                channel.setDescription(description);
                channel.setModificationTime(new Date());
                channel.setName(name);
                channel.setPublishStatus(publishStatus);
                channel.setType(type);
                channel.setIntroduction(introduction);
                if (pictureId != 0) {
                    channel.setPictureId(pictureId);
                }
                discloseChannelService.updateDiscloseChannel(channel);
                // Logged after the update, so the message shows the new name and the existing id.
                this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole,
                        "update", ip, "disclosematerial", "修改" + str + "栏目【" + channel.getName() + " id:" + channel.getId() + "】成功",
                        nodeCode);
            } else {
                // A new channel gets category 0, the fixed node code, isDefault false and a
                // creation time; its modification time is not set here.
                channel = new DiscloseChannel();
                channel.setCategoryId(categoryId);
                channel.setCreationTime(new Date());
                channel.setDescription(description);
                channel.setName(name);
                channel.setNodeCode(nodeCode);
                channel.setPublishStatus(publishStatus);
                channel.setIsDefault(false);
                channel.setType(type);
                channel.setIntroduction(introduction);
                if (pictureId != 0) {
                    channel.setPictureId(pictureId);
                }

                // channel.getId() is read after this call for both the log message and the
                // response. It reports whatever id the object holds once addDiscloseChannel
                // returns.
                discloseChannelService.addDiscloseChannel(channel);
                this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add",
                        ip, "disclosematerial", "添加" + str + "栏目【" + channel.getName() + " id:" + channel.getId() + "】成功",
                        nodeCode);
            }
            // On success data is an empty JSON object, while the failure replies put the string
            // "{}" in data.
            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "");
            result.put("data", new JSONObject());
            // Returning the id lets the client address a channel it just created.
            result.put("id", channel.getId());
            return result.toString();
        } else {
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "该操作需要企业账号管理员操作");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * 查询所有公开频道
     * 
     * @param request
     * @return
     *         {"suc": 1, "message": "", "data": {},"list":[{"id":1,"name":"随手拍","type":0,
     *         "introduction": "", "isDefault": true}]}
     */
    @ApiOperation(value = "查询所有公开频道", notes = "查询所有公开频道")
    @ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "请求"),
            @ApiImplicitParam(name = "type", value = "类型 0或者null 表示报料   1 表示问答  -1 全部"),
            @ApiImplicitParam(name = "pageNo", value = "第几页"),
            @ApiImplicitParam(name = "pageSize", value = "每页几个")
    })
    @RequestMapping(value = "/disclosematerial/listDiscloseChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String listDiscloseChannel(HttpServletRequest request, Integer type, Integer pageNo, Integer pageSize) {
        // Same token and role handling as the add/update handler.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 判断是否为企业管理员
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            memberService.findByUserName(user.getUsername());
            String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            // Only the node code and type are applied as filters; the first three filters are
            // passed as null. type, pageNo and pageSize are forwarded unchanged, even when null,
            // so the service decides their defaults.
            Pagination p = discloseChannelService.listDiscloseChannel(null, null, null, nodeCode, type, pageNo,
                    pageSize);
            // The page list is cast to DiscloseChannel unchecked; each element must be a
            // DiscloseChannel or the loop fails.
            List<DiscloseChannel> list = (List<DiscloseChannel>) p.getList();

            // Each channel is cut down to five fields. Paging totals from the Pagination are not
            // copied into the reply, only the current page's items.
            JSONArray listJSONList = new JSONArray();
            for (DiscloseChannel dc : list) {
                JSONObject json = new JSONObject();
                json.put("id", dc.getId());
                json.put("name", dc.getName());
                json.put("type", dc.getType());
                json.put("introduction", dc.getIntroduction());
                json.put("isDefault", dc.getIsDefault());
                listJSONList.add(json);
            }
            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "");
            result.put("data", new JSONObject());
            result.put("list", listJSONList);
            return result.toString();
        } else {
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "该操作需要企业账号管理员操作");
            result.put("data", "{}");
            return result.toString();
        }

    }

    /**
     * 删除此频道
     * 
     * @param id
     * @param request
     * @return
     *         {"suc": 1, "message": "", "data": {}}
     */
    @ApiOperation(value = "删除此频道", notes = "删除此频道")
    @ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "公开频道id"),
            @ApiImplicitParam(name = "request", value = "请求") })
    @RequestMapping(value = "/disclosematerial/deleteDiscloseChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteDiscloseChannel(Integer id, HttpServletRequest request) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 判断是否为企业管理员
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            // The lookup comes first, so an unknown id is rejected before the material query runs.
            DiscloseChannel channel = discloseChannelService.findById(id);
            if (channel == null) {
                JSONObject result = new JSONObject();
                result.put("suc", 0);
                result.put("message", "该栏目不存在");
                result.put("data", "{}");
                return result.toString();
            }

            // 栏目下有内容时不能删除
            Pagination listMaterial = discloseMaterialService.listDiscloseMaterial(null, id, null, null, null, null,
                    null, null, null, null, 0, 10, 1, 1, -1);
            // Only emptiness of the returned list matters, so a single matching material is enough
            // to refuse the delete.
            if (listMaterial.getList().size() > 0) {
                JSONObject result = new JSONObject();
                result.put("suc", 0);
                result.put("message", "该栏目下有内容，不能删除");
                result.put("data", "{}");
                return result.toString();
            }

            // The row is deleted before logging. The channel object fetched earlier still supplies
            // the type and name for the log text.
            discloseChannelService.deleteDiscloseChannel(id);
            Integer type = channel.getType();
            String str = "报料";
            // type comes from the stored record and may be null, unlike the add path where it is a
            // primitive int.
            if (type != null && type == 1) {
                str = "在线问答";
            }

            // 添加操作日志
            Member loginUser = memberService.findByUserName(user.getUsername());
            String ip = HttpRequestIpAddrUtil.getIpAddress(request);
            // The log message uses the id argument rather than channel.getId(). The node code
            // literal matches the one used by the add and list handlers.
            this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip,
                    "disclosematerial", "删除" + str + "栏目【" + channel.getName() + " id:" + id + "】成功",
                    "ecdc5307-888e-4322-8817-f04bd81a7e82");
            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "");
            // On success data is the string "{}", the same as in the failure replies.
            result.put("data", "{}");
            return result.toString();
        } else {
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "该操作需要企业账号管理员操作");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * 获取打开此频道
     * 
     * @param id
     * @param request
     * @return
     *         {"suc": 1, "message": "", "data": {"id":3,"name":"资料共享","description": "",
     *         "introduction":"", "publishStatus": 1, "categoryId": 1, "categoryName": "",
     *         "pictureId": 3, "pictureUrl": ""}}
     */
    @ApiOperation(value = "获取打开此频道", notes = "获取打开此频道")
    @ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "公开频道id"),
            @ApiImplicitParam(name = "request", value = "请求") })
    @RequestMapping(value = "/disclosematerial/getDiscloseChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String getDiscloseChannel(Integer id, HttpServletRequest request) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 判断是否为企业管理员
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
            // An id with no record returns suc 0; the reply never carries partial data.
            DiscloseChannel channel = discloseChannelService.findById(id);
            if (channel == null) {
                JSONObject result = new JSONObject();
                result.put("suc", 0);
                result.put("message", "该栏目不存在");
                result.put("data", "{}");
                return result.toString();
            }

            JSONObject channelJSON = new JSONObject();
            channelJSON.put("id", channel.getId());
            channelJSON.put("name", channel.getName());
            // Null description or introduction is sent as "" so the client always receives
            // strings.
            channelJSON.put("description", channel.getDescription() != null ? channel.getDescription() : "");
            channelJSON.put("introduction", channel.getIntroduction() != null ? channel.getIntroduction() : "");
            channelJSON.put("publishStatus", channel.getPublishStatus());
            // Channels created by the add handler carry category 0. When no category is found, the
            // reply falls back to categoryId 0 and an empty name.
            DiscloseCategory category = discloseCategoryService.findById(channel.getCategoryId());
            if (category != null) {
                channelJSON.put("categoryId", channel.getCategoryId());
                channelJSON.put("categoryName", category.getName());
            } else {
                channelJSON.put("categoryId", 0);
                channelJSON.put("categoryName", "");
            }

            // The URL is looked up with the raw picture id, which may be null. The reply's
            // pictureId falls back to 0, but pictureUrl is whatever the service returns.
            String pictureUrl = pictureService.getPicUrlById(channel.getPictureId());
            channelJSON.put("pictureId", channel.getPictureId() != null ? channel.getPictureId() : 0);
            channelJSON.put("pictureUrl", pictureUrl);
            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "");
            // Unlike the other handlers, data here holds the channel's fields as a JSON object.
            result.put("data", channelJSON);
            return result.toString();
        } else {
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "该操作需要企业账号管理员操作");
            result.put("data", "{}");
            return result.toString();
        }
    }
}
