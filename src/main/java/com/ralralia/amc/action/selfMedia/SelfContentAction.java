package com.ralralia.amc.action.selfMedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

/**
 * 自媒体频道内容
 **/
@Controller
@Api(value = "自媒体Controller", tags = "自媒体Action")
public class SelfContentAction {

    @Resource
    private CookieService sessionService;

    @Resource
    private ISelfContentService selfContentService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IAtlasService atlasService;

    @Resource
    private IAtlasPictureService atlasPictureService;

    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IMemberCollectService memberCollectService;

    @Resource
    private MemberService memberService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Resource
    private IContentAssociateService contentAssociateService;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header that carries the token, read from the jwt.header property. Every
     * handler reads this header and cuts off its first seven characters before handing the rest to
     * JwtTokenUtil.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * Moves each listed placement to categoryId in place by rewriting its category. An item is
     * skipped when the target category already holds the same material id and content type, and
     * any skip turns the reply into suc 2. Example: for ids "3,4" where 4's material already sits
     * in the target, only 3 is updated and logged, and the reply is suc 2 with the partial-success
     * message.
     */
    @ApiOperation(value = "移动内容到其他栏目下（批量）", notes = "移动内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "categoryId", value = "内容分类id；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/moveContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String moveContent(String contentIds, Integer categoryId, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            // Drops the first seven characters of the header value and treats the rest as the
            // token. A missing header makes this call throw, which ends in the generic failure
            // reply through the catch below.
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);

            String nodeCode = "";
            String nickname = "";
            Integer nodeUserid = null;
            Integer loginRole = user.getLoginRole();
            // Role 8 resolves the acting node through the self-media channel whose admin account
            // equals the login username. Every other role, and also a null role, falls into the
            // member branch with the fixed node code literal.
            if (loginRole != null && loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeUserid = smfc.getId();
                nodeCode = smfc.getNodeCode();
                nickname = smfc.getName();
            } else {
                Member loginUser = memberService.findByUserName(user.getUsername());
                nodeUserid = loginUser.getId();
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                nickname = loginUser.getNickName();
            }


            // Each comma-separated piece must parse as an integer. A blank piece, as in "1,,2",
            // makes Integer.parseInt throw, and the whole call answers suc 0. A trailing comma is
            // harmless because split drops trailing empty strings.
            String[] contentIdArr = contentIds.split(",");
            // Records whether any item was skipped as a duplicate. It alone decides between suc 1
            // and suc 2 after the loop.
            boolean flag = false;
            String newIds = "";
            String titles = "";
            for (int i = 0; i < contentIdArr.length; i++) {
                String contentId = contentIdArr[i];
                SelfContent content = selfContentService.findSelfContentById(Integer.parseInt(contentId));
                // A missing placement stops the batch at once. Items earlier in the list have
                // already been moved and had their associations rewritten, but no operating log is
                // written for them.
                if (content == null) {
                    result.put("suc", 0);
                    result.put("message", "移动的内容不存在");
                    return result.toString();
                } else {
                    // Duplicate check: looks for a placement that has the target category, the
                    // same material id and the same content type. The first argument passed is the
                    // category id, whatever the method name says.
                    SelfContent model = selfContentService.findContentByChannelIdAndContentIdAndContentType(categoryId, content.getContentId(), content.getContentType());
                    if (model == null) {
                        content.setCategoryId(categoryId);
                        // The moved item gets sort order 1 in the target category. The other items
                        // there are not shifted, so two items can share position 1.
                        content.setSortOrder(1);
                        selfContentService.updateSelfContent(content);
                    } else {
                        flag = true;
                        // continue bypasses both the id/title accumulation and the association
                        // rewrite for the skipped item.
                        continue;
                    }
                    // Ids and bracketed titles accumulate with trailing commas, and these are
                    // trimmed after the loop.
                    newIds += content.getId() + ",";
                    titles += "[" + content.getTitle() + "],";


                    // The association is rewritten with the placement id taken from the request,
                    // reference type 2 and the target category. The delete runs with the same
                    // three values before the add.
                    contentAssociateService.deleteContentAssociate(Integer.valueOf(contentId), 2, categoryId);
                    ContentAssociate contentAssociate = new ContentAssociate();
                    contentAssociate.setOriginalId(Integer.valueOf(contentId));
                    contentAssociate.setContentType(content.getContentType());
                    contentAssociate.setReferenceType(2);
                    contentAssociate.setSourceId(categoryId);
                    contentAssociate.setNodeName(nickname);
                    contentAssociateService.addContentAssociate(contentAssociate);
                }
            }
            if (flag) {
                result.put("suc", 2);//2已经存在的不能再被移动，其它移动成功
                result.put("message", "已经存在的不能再被移动，部分移动内容成功");
            } else {
                result.put("suc", 1);//1移动成功
                result.put("message", "移动内容成功");
            }

            // Trims the trailing comma, so "12,13," becomes "12,13". An empty string stays empty,
            // and the log is written only when at least one item actually moved.
            newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
            titles = titles.length() > 0 ? titles.substring(0, titles.length() - 1) : "";
            if (newIds.length() > 0) {
                operatingLogService.addOperatingLog(nickname, nodeUserid, user.getLoginRole(), "copy", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下批量移动内容, ids:" + newIds + ",标题：" + titles, nodeCode);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }
    }

    /**
     * Copies each listed placement into every category in categoryIds, which is split on commas
     * like contentIds. Each (content, category) pair becomes a new placement unless that category
     * already holds the same material id and type. Example: two contents and three categories
     * attempt up to six inserts, and one duplicate among them gives suc 2 while the other five are
     * still inserted.
     */
    @ApiOperation(value = "复制内容到其他栏目下（批量）", notes = "复制内容到其他栏目下（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
            @ApiImplicitParam(name = "categoryId", value = "内容分类id；"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/copySelfContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String copySelfContent(String contentIds, String categoryIds, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();

            String nodeCode = "";
            String nickname = "";
            Integer nodeUserid = null;
            // loginRole is unboxed for this comparison, so a null role throws here and the catch
            // answers suc 0 with the generic message.
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeUserid = smfc.getId();
                nodeCode = smfc.getNodeCode();
                nickname = smfc.getName();
            } else {
                Member loginUser = memberService.findByUserName(user.getUsername());
                nodeUserid = loginUser.getId();
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                nickname = loginUser.getNickName();
            }


            String[] contentIdArr = contentIds.split(",");
            String[] categoryIdArr = categoryIds.split(",");
            // Set whenever any (content, category) pair already exists. It turns the final reply
            // into suc 2 even if every other pair was copied.
            boolean flag = false;
            String newIds = "";
            String titles = "";
            for (int i = 0; i < contentIdArr.length; i++) {
                String contentId = contentIdArr[i];
                SelfContent oldContent = selfContentService.findSelfContentById(Integer.parseInt(contentId));
                // A missing source placement stops the batch. Copies already made for earlier ids
                // stay inserted and are not logged.
                if (oldContent == null) {
                    result.put("suc", 0);
                    result.put("message", "复制的内容不存在");
                    return result.toString();
                } else {
                    // Every category id is parsed again for each content. A malformed category id
                    // therefore fails on the first content, before any copy is made.
                    for (int k = 0; k < categoryIdArr.length; k++) {
                        Integer categoryId = Integer.parseInt(categoryIdArr[k]);
                        SelfContent model = selfContentService.findContentByChannelIdAndContentIdAndContentType(categoryId, oldContent.getContentId(), oldContent.getContentType());
                        if (model == null) {
                            // Only the fields set below carry over to the copy, and the copy gets
                            // a fresh creation time. The publish time, publish type, pin and
                            // recommend states and all three sort values are taken from the source
                            // unchanged, so the copy can share sort positions with existing items
                            // in the target category.
                            SelfContent newContent = new SelfContent();
                            newContent.setAllowComment(oldContent.getAllowComment());
                            newContent.setCategoryId(categoryId); //其他栏目id
                            newContent.setContentId(oldContent.getContentId());
                            newContent.setContentType(oldContent.getContentType());
                            newContent.setCreationTime(new Date());
                            newContent.setFrechannelId(oldContent.getFrechannelId());
                            newContent.setKeyWord(oldContent.getKeyWord());
                            newContent.setManualCheckComment(oldContent.getManualCheckComment());
                            newContent.setNodeCode(oldContent.getNodeCode());
                            newContent.setPublishTime(oldContent.getPublishTime());
                            newContent.setPublishType(oldContent.getPublishType());
                            newContent.setRecommendSort(oldContent.getRecommendSort());
                            newContent.setRecommendStatus(oldContent.getRecommendStatus());
                            newContent.setSortOrder(oldContent.getSortOrder());
                            newContent.setStickSort(oldContent.getStickSort());
                            newContent.setStickStatus(oldContent.getStickStatus());
                            newContent.setSubtitle(oldContent.getSubtitle());
                            newContent.setTags(oldContent.getTags());
                            newContent.setTitle(oldContent.getTitle());

                            selfContentService.addSelfContent(newContent);

                            // The logged id is read from newContent after addSelfContent returns.
                            newIds += newContent.getId() + ",";
                            titles += "[" + newContent.getTitle() + "],";
                        } else {
                            // A duplicate pair only sets the flag. The remaining categories for
                            // the same content are still tried.
                            flag = true;
                        }
                    }
                }
            }
            if (flag) {
                result.put("suc", 2);//2已经存在的不能再被复制，其它复制成功
                result.put("message", "已经存在的不能再被复制，部分复制内容成功");
            } else {
                result.put("suc", 1);//1复制成功
                result.put("message", "复制内容成功");
            }

            // Same trailing-comma trim as in moveContent. The log is skipped when nothing was
            // copied.
            newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
            titles = titles.length() > 0 ? titles.substring(0, titles.length() - 1) : "";
            if (newIds.length() > 0) {
                operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "copy", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下批量复制内容, ids:" + newIds + ",标题：" + titles, nodeCode);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }
    }

    /**
     * Deletes placements by a comma list of ids that is handed to the service as raw text, then
     * logs the same list. The token parsing, role check and node resolution sit outside the try
     * block, so an exception in them leaves this method instead of producing a JSON reply.
     */
    @ApiOperation(value = "删除自媒体内容 支持批量", notes = "删除自媒体内容 支持批量")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "图集ids 多个之间用,隔开"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/deleteSelfContentsByIds.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteSelfContentsByIds(String ids, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // Role gate shared by most handlers: only 0, 1, 2, 4 and 8 pass. Any other value, or null,
        // gets suc 0 with an empty data object.
        if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
            result.put("suc", 0);
            result.put("message", "该操作需要自媒体管理员登录");
            result.put("data", "{}");
            return result.toString();
        }

        String nodeCode = "";
        String nickname = "";
        Integer nodeUserid = null;
        if (loginRole == 8) {
            SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
            nodeUserid = smfc.getId();
            nodeCode = smfc.getNodeCode();
            nickname = smfc.getName();
        } else {
            Member loginUser = memberService.findByUserName(user.getUsername());
            nodeUserid = loginUser.getId();
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            nickname = loginUser.getNickName();
        }

        try {
            selfContentService.deleteSelfContentByIds(ids);
            result.put("suc", 1);
            result.put("message", "删除成功。");
            // The log is written only after the delete returns normally. If the log call itself
            // throws, the reply already set to suc 1 is overwritten with suc 0, although the rows
            // are already deleted.
            operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "delete", request.getRemoteHost(), "selfContent", "在[自媒体管理]模块下批量删除了自媒体内容，ids:" + ids, nodeCode);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，删除失败");
        }
        return result.toString();
    }

    /**
     * Registers a video. It hands the Data string, the node code and type 1 to the video service
     * to obtain a JSON description, saves a material built from that JSON and returns the new
     * material id. There is no role gate here; the token only has to resolve to a user.
     */
    @ApiOperation(value = "上传视频", notes = "上传视频")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "Data", value = "Data"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/uploadingVideo.do", method = RequestMethod.POST)
    @ResponseBody
    public String uploadingVideo(String Data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();

            String nodeCode = "";
            // loginRole is unboxed here, so a null role throws and ends in suc 0. Only role 8 gets
            // a channel-specific node code.
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeCode = smfc.getNodeCode();
            } else {
                memberService.findByUserName(user.getUsername());
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            }

            Integer type = 1;

            String resultJson = videoMaterialService.getVideoJsonFromMms(Data, nodeCode, type);//从MMS获取的视频json
            JSONObject materialJSON = JSONObject.parseObject(resultJson);
            // programId stays 0 when the returned JSON has no programId key. A key that is present
            // with a null value overwrites it with null.
            Integer programId = 0;
            if (materialJSON.containsKey("programId"))
                programId = materialJSON.getInteger("programId");
            // The material is saved with the node code, type 1, the programId and the constant 2,
            // and its id is returned as materialId.
            VideoMaterial material = videoMaterialService.saveVideoMaterialByJson(materialJSON, nodeCode, type, programId, 2);

            result.put("suc", 1);
            result.put("materialId", material.getId());
            result.put("message", "");
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }
    }

    /**
     * Lists the acting node's placements in one category, ordered as orderFlag selects, and
     * renders each row through contructModelJson. A null list from the service answers suc 0,
     * while an empty list answers suc 1 with an empty array.
     */
    @ApiOperation(value = "按订单查询自媒体内容", notes = "按订单查询自媒体内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId", value = "频道内容分类"),
            @ApiImplicitParam(name = "orderFlag", value = "1-按照置顶排序查询推荐的内容；2-按照推荐排序查询置顶的内容", required = true),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/findSelfContentListByOrder.do", method = RequestMethod.POST)
    @ResponseBody
    public String findSelfContentListByOrder(Integer categoryId, Integer orderFlag, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            String nodeCode = "";
            String nickname = "";
            Integer nodeUserid = null;
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeUserid = smfc.getId();
                nodeCode = smfc.getNodeCode();
                nickname = smfc.getName();
            } else {
                Member loginUser = memberService.findByUserName(user.getUsername());
                nodeUserid = loginUser.getId();
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                nickname = loginUser.getNickName();
            }

            // The node user id and node code are passed as resolved above: the channel id and
            // channel node code for role 8, or the member id and the fixed literal for the others.
            List<SelfContent> listSelfContent = selfContentService.findContentListByOrder(nodeUserid, nodeCode, orderFlag, categoryId);

            if (listSelfContent != null) {
                JSONArray listJSON = new JSONArray();
                for (SelfContent selfContent : listSelfContent) {
                    JSONObject modelJson = selfContentService.contructModelJson(selfContent);
                    listJSON.add(modelJson);
                }

                result.put("suc", 1);
                result.put("message", "获取成功！");
                result.put("list", listJSON);
                return result.toString();
            } else {
                result.put("suc", 0);
                result.put("message", "获取失败！");
                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }

    }

    /**
     * Publishes (flag 1) or unpublishes (flag 0) each listed placement. Placements whose channel
     * belongs to one of the configured data-collection accounts keep their stored publish time.
     * All others get the current time on publish and lose their publish time on unpublish.
     * Unpublishing also deletes the member collections tied to the placement id. The reply's
     * publishTime comes from the last item processed when publishing, and is empty otherwise.
     */
    @ApiOperation(value = "更新自媒体内容发布类型", notes = "更新自媒体内容发布类型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "内容中间表的id"),
            @ApiImplicitParam(name = "flag", value = "0-取消发布/1-发布"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/updateContentPublishType.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateContentPublishType(String contentIds, Integer flag, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        // Shared across the whole loop, so the reply carries the value left by the last id
        // processed.
        String dateStr = "";
        String logStr = "";
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            // An id that matches no placement is skipped without error. The whitelist below is
            // rebuilt from configuration on every pass of the loop.
            String[] idsStr = contentIds.split(",");
            for (String idStr : idsStr) {
                Integer id = Integer.parseInt(idStr);
                SelfContent model = selfContentService.findSelfContentById(id);
                //白名单：配置中的数据采集自媒体账号
                String selfMediaAccount_lkg = systemConfigService.getConfig("dataCollectAccount_lkg");
                String selfMediaAccount_hs = systemConfigService.getConfig("dataCollectAccount_hs");
                String selfMediaAccount_cd = systemConfigService.getConfig("dataCollectAccount_cd");
                String selfMediaAccount_wc = systemConfigService.getConfig("dataCollectAccount_wc");
                String selfMediaAccount_hy = systemConfigService.getConfig("dataCollectAccount_hy");

                // Only values that Assure.isNotNull accepts enter the account list, so unset keys
                // are left out. When none is set, the channel query is skipped and no placement
                // counts as whitelisted.
                List<String> accountLst = new ArrayList<>();
                if (Assure.isNotNull(selfMediaAccount_lkg)) {
                    accountLst.add(selfMediaAccount_lkg);
                }
                if (Assure.isNotNull(selfMediaAccount_hs)) {
                    accountLst.add(selfMediaAccount_hs);
                }
                if (Assure.isNotNull(selfMediaAccount_cd)) {
                    accountLst.add(selfMediaAccount_cd);
                }
                if (Assure.isNotNull(selfMediaAccount_wc)) {
                    accountLst.add(selfMediaAccount_wc);
                }
                if (Assure.isNotNull(selfMediaAccount_hy)) {
                    accountLst.add(selfMediaAccount_hy);
                }

                //查看白名单的自媒体
                List<SelfMediaFreChannel> selfMediaFreChannelLst = new ArrayList<>();
                if (accountLst.size() > 0) {
                    selfMediaFreChannelLst = selfMediaFreChannelService.findeSelfMediaFreListByAccounts(accountLst);
                }
                List<Integer> selfMediaFreIdLst = new ArrayList<>();
                // Collects the whitelisted channel ids. Whether a placement's frechannelId is in
                // this list decides the publish-time handling below.
                if (selfMediaFreChannelLst.size() > 0) {
                    for (SelfMediaFreChannel selfMediaFreChannel : selfMediaFreChannelLst) {
                        selfMediaFreIdLst.add(selfMediaFreChannel.getId());
                    }
                }

                if (model != null) {
                    model.setPublishType(flag);
                    // flag is unboxed here. Any value other than 1 takes the unpublish path, and
                    // that value is stored as the publish type, but collections are removed only
                    // when flag is exactly 0.
                    if (flag == 1) {
                        Date date = new Date();
                        // dateStr starts as the current time formatted as yyyy-MM-dd HH:mm:ss. For
                        // a whitelisted placement with no stored publish time, this string is
                        // still returned even though no time is saved on the row.
                        dateStr = DateUtil.dateToStr(date, "yyyy-MM-dd HH:mm:ss");

                        //判断是否在白名单 为己方数据采集账号发布内容的情况下 发布时间产生的逻辑
                        if (!selfMediaFreIdLst.contains(model.getFrechannelId())) {
                            // A placement outside the whitelist is stamped with the same instant
                            // that dateStr shows.
                            model.setPublishTime(date);
                        } else {
                            //判断上次发布时间存不存在
                            if (Assure.isNotNull(model.getPublishTime())) {
                                //赋值：查询当前的发布时间
                                dateStr = DateUtil.dateToStr(model.getPublishTime(), "yyyy-MM-dd HH:mm:ss");
                            }
                        }
                        logStr = "发布";
                    } else {
                        //取消发布时，不在白名单的内容清除发布时间
                        logStr = "取消发布";
                        // A whitelisted placement keeps its publish time when it is unpublished.
                        if (!selfMediaFreIdLst.contains(model.getFrechannelId())) {
                            model.setPublishTime(null);
                        }
                    }
                    selfContentService.updateSelfContent(model);

                    //取消发布时，还取消该频道内容的相关收藏
                    if (flag == 0) {
                        // Collections are removed by the placement id with type 2, after the
                        // placement itself has been saved.
                        memberCollectService.deleteCollectsByContentId(id, 2);
                    }
                }
            }

            String loginUserName = "";
            Integer loginUserId = 0;
            String nodeCode = "";
            // Identity for the log entry: role 8 uses the channel, and roles 1 and 2 use the
            // member with the fixed node code. Roles 0 and 4 log with an empty name, id 0 and an
            // empty node code.
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                loginUserName = smfc.getName();
                loginUserId = smfc.getId();
                nodeCode = smfc.getNodeCode();
            } else if (loginRole == 1 || loginRole == 2) {
                Member member = memberService.findByUserName(user.getUsername());
                loginUserName = member.getNickName();
                loginUserId = member.getId();
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            }
            operatingLogService.addOperatingLog(loginUserName, loginUserId, loginRole, "update", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下" + logStr + "频道内容, contentIds:" + contentIds, nodeCode);

            result.put("suc", 1);
            result.put("publishTime", dateStr);
            result.put("message", logStr + "成功");
            // data is a hand-built string, not nested JSON. For contentIds "5,6" it reads
            // {contentIds:5,6}.
            result.put("data", "{contentIds:" + contentIds + "}");
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }

    /**
     * Sets or clears the pin (type 1) or recommend (type 2) state of each listed placement.
     * Setting a state places the item after the current maximum sort in the same channel and
     * category, and clearing a state nulls its sort. Any other type/flag pair leaves the fields as
     * they are, but the placement is still saved and the log label stays empty.
     */
    @ApiOperation(value = "置顶或者推荐自媒体内容", notes = "置顶或者推荐自媒体内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "contentIds", value = "内容中间表的contentIds"),
            @ApiImplicitParam(name = "type", value = "1-置顶 / 2-推荐"),
            @ApiImplicitParam(name = "flag", value = "0-取消置顶、推荐 / 1-置顶、推荐"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/recommendOrStick.do", method = RequestMethod.POST)
    @ResponseBody
    public String recommendOrStick(String contentIds, Integer type, Integer flag, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            // Holds the label of the last item processed. A batch in which no id is found
            // therefore logs and replies with an empty label.
            String logStr = "";
            String[] contentIdArr = contentIds.split(",");
            for (int i = 0; i < contentIdArr.length; i++) {
                String contentIdStr = contentIdArr[i];
                SelfContent model = selfContentService.findSelfContentById(Integer.parseInt(contentIdStr));
                if (model != null) {
                    // type and flag are unboxed in each test, so a null in either throws and ends
                    // in the generic failure reply.
                    if (type == 1 && flag == 0) {//取消置顶
                        logStr = "取消置顶";
                        model.setStickStatus(flag);
                        model.setStickSort(null);//去除排序
                    } else if (type == 1 && flag == 1) {//置顶
                        logStr = "置顶";
                        model.setStickStatus(flag);
                        //数据库中同一个频道、同一个内容分类下的最大排序值
                        SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 1);
                        if (stickMaxSort != null) {
                            model.setStickSort(stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() + 1 : 1);
                        } else {
                            model.setStickSort(1);
                        }
                    } else if (type == 2 && flag == 0) {//取消推荐
                        logStr = "取消推荐";
                        model.setRecommendStatus(flag);
                        model.setRecommendSort(null);//去除排序
                    } else if (type == 2 && flag == 1) {//推荐
                        logStr = "推荐";
                        model.setRecommendStatus(flag);
                        //数据库中同一个频道、同一个内容分类下的最大排序值
                        SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 2);
                        if (stickMaxSort != null) {
                            model.setRecommendSort(stickMaxSort.getRecommendSort() != null ? stickMaxSort.getRecommendSort() + 1 : 1);
                        } else {
                            model.setRecommendSort(1);
                        }
                    }
                    selfContentService.updateSelfContent(model);
                }
            }

            // The node is resolved only after every placement is saved, so a failed lookup here
            // leaves the changes in place and answers suc 0.
            String nodeCode = "";
            String nickname = "";
            Integer nodeUserid = null;
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeUserid = smfc.getId();
                nodeCode = smfc.getNodeCode();
                nickname = smfc.getName();
            } else {
                Member loginUser = memberService.findByUserName(user.getUsername());
                nodeUserid = loginUser.getId();
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                nickname = loginUser.getNickName();
            }

            operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下" + logStr + "频道内容, ids:" + contentIds, nodeCode);

            result.put("suc", 1);
            result.put("message", logStr + "成功");
            result.put("data", "{ids:" + contentIds + "}");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }

    /**
     * Overwrites recommendStatus, stickStatus, allowComment and manualCheckComment of one
     * placement from the data JSON. styleType and likeType are written only when their keys are
     * present. Missing keys among the first four are written as null, because the JSON getters
     * return null for them. Pin and recommend sort values are not touched here, unlike in
     * recommendOrStick.
     */
    @ApiOperation(value = "修改频道内容", notes = "修改频道内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "自媒体内容id"),
            @ApiImplicitParam(name = "data", value = "data(JSON): recommendStatus,stickStatus,allowComment,manualCheckComment"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/updateSelfContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateSelfContent(Integer id, String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            SelfContent model = selfContentService.findSelfContentById(id);

            if (model != null) {
                // data must be a JSON object. A null or unparsable string throws and ends in the
                // generic failure reply.
                JSONObject modelJson = JSONObject.parseObject(data);
                model.setRecommendStatus(modelJson.getInteger("recommendStatus"));
                model.setStickStatus(modelJson.getInteger("stickStatus"));
                model.setAllowComment(modelJson.getBoolean("allowComment"));
                model.setManualCheckComment(modelJson.getBoolean("manualCheckComment"));
                model.setModificationTime(new Date());
                if (modelJson.containsKey("styleType")) {
                    Integer styleType = modelJson.getInteger("styleType");
                    model.setStyleType(styleType);
                }
                if (modelJson.containsKey("likeType")) {
                    String likeType = modelJson.getString("likeType");
                    model.setLikeType(likeType);
                }
                selfContentService.updateSelfContent(model);
                String nodeCode = "";
                String nickname = "";
                Integer nodeUserid = null;
                // Node resolution happens after the update is saved, so a failed lookup here
                // leaves the change stored and answers suc 0.
                if (loginRole == 8) {
                    SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                    nodeUserid = smfc.getId();
                    nodeCode = smfc.getNodeCode();
                    nickname = smfc.getName();
                } else {
                    Member loginUser = memberService.findByUserName(user.getUsername());
                    nodeUserid = loginUser.getId();
                    nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                    nickname = loginUser.getNickName();
                }
                operatingLogService.addOperatingLog(nickname, nodeUserid, 8, "update", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下修改频道内容, id:" + model.getId(), nodeCode);

                result.put("suc", 1);
                result.put("message", "");
                result.put("data", "{id:" + model.getId() + "}");
                return result.toString();
            } else {
                result.put("suc", 0);
                result.put("message", "修改失败");
                return result.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }

    /**
     * Creates one placement from the data JSON. It copies title, subtitle, keywords, tags and
     * credit fields from the material chosen by contentType and sets the pin and recommend sorts
     * after the current maxima. It then shifts every existing sort order in the channel and
     * category and inserts the new item at position 1. It does not check whether the category
     * already holds that material.
     */
    @ApiOperation(value = "管理端添加自媒体频道内容", notes = "管理端添加自媒体频道内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "data", value = "data(JSON):contentType:内容类型（5图文资讯，6图集，9视频）,contentId,categoryId,frechannelId,allowComment,manualCheckComment,recommendStatus,stickStatus;"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/addSelfContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String addSelfContent(String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            String nodeCode = null;
            String userName = null;
            Integer userId = null;
            // Only roles 1 and 2 use the member table here. Roles 0, 4 and 8 all go through the
            // self-media channel lookup by admin account.
            if (loginRole == 1 || loginRole == 2) {
                //用户表
                Member loginUser = memberService.findByUserName(user.getUsername());
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                userName = loginUser.getNickName();
                userId = loginUser.getId();
            } else {
                //自媒体用户表
                SelfMediaFreChannel loginUser = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
                nodeCode = loginUser.getNodeCode();
                userName = loginUser.getName();
                userId = loginUser.getId();
            }

            JSONObject modelJson = JSONObject.parseObject(data);
            SelfContent model = new SelfContent();
            Integer contentType = modelJson.getInteger("contentType");
            Integer contentId = modelJson.getInteger("contentId");

            String title = "";
            String subtitle = "";
            String keyWord = "";
            String tags = "";
            String edit = "";
            String reporter = "";
            String author = "";
            String source = "";

            // contentType is unboxed, so a missing key throws. Types other than 5, 6, 9, 12 and 8
            // leave every copied text field as an empty string, and types 12 and 8 leave tags
            // empty.
            if (contentType == 5) {
                ImageText imageText = imageTextService.findById(contentId);
                title = imageText.getTitle();
                subtitle = imageText.getSubtitle();
                keyWord = imageText.getKeyWord();
                tags = imageText.getTags();
                edit = imageText.getEditorName();
                reporter = imageText.getReporter();
                author = imageText.getAuthor();
                source = imageText.getSource();
            } else if (contentType == 6) {
                Atlas atlas = atlasService.getById(contentId);
                title = atlas.getTitle();
                subtitle = atlas.getSubtitle();
                keyWord = atlas.getKeyWords();
                tags = atlas.getTags();
                edit = atlas.getEditorName();
                reporter = atlas.getReporter();
                author = atlas.getAuthor();
                source = atlas.getSource();
            } else if (contentType == 9) {
                VideoMaterial material = videoMaterialService.findById(contentId);
                title = material.getTitle();
                subtitle = material.getSubtitle();
                keyWord = material.getKeyWord();
                tags = material.getTags();
                edit = material.getEditorName();
                reporter = material.getReporter();
                author = material.getAuthor();
                source = material.getSource();
            } else if (contentType == 12) {
                OuterLink outerLink = outerLinkService.findById(contentId);
                title = outerLink.getTitle();
                subtitle = outerLink.getSubtitle();
                keyWord = outerLink.getKeyWord();
                edit = outerLink.getEditorName();
                reporter = outerLink.getReporter();
                author = outerLink.getAuthor();
                source = outerLink.getSource();
            } else if (contentType == 8) {
                // For placeholder items the editor comes from the ad's node-user nickname, and
                // subtitle and keywords stay empty.
                PlaceholderAd placeholderAdByid = placeholderService.findPlaceholderAdByid(contentId);
                title = placeholderAdByid.getTitle();
                subtitle = "";
                keyWord = "";
                edit = placeholderAdByid.getNodeUserNickName();
                reporter = placeholderAdByid.getReporter();
                author = placeholderAdByid.getAuthor();
                source = placeholderAdByid.getSource();
            }

            model.setNodeCode(nodeCode);
            model.setContentId(contentId);
            model.setCategoryId(modelJson.getInteger("categoryId"));
            model.setContentType(contentType);
            // New placements start unpublished, with publish type 0.
            model.setPublishType(0);
            model.setFrechannelId(modelJson.getInteger("frechannelId"));
            model.setAllowComment(modelJson.getBoolean("allowComment"));
            model.setManualCheckComment(modelJson.getBoolean("manualCheckComment"));

            model.setTitle(title);
            model.setSubtitle(subtitle);
            model.setKeyWord(keyWord);
            model.setTags(tags);
            model.setCreationTime(new Date());

            model.setEdit(edit);
            model.setReporter(reporter);
            model.setAuthor(author);
            model.setSource(source);

            //设置推荐排序
            Integer recommendStatus = modelJson.getInteger("recommendStatus");
            model.setRecommendStatus(recommendStatus);
            // recommendStatus must be present, because unboxing a null throws and ends in suc 0.
            // Value 1 places the item after the current recommend maximum, and any other value
            // clears the sort.
            if (recommendStatus == 1) {
                SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 2);
                if (stickMaxSort != null) {
                    model.setRecommendSort(stickMaxSort.getRecommendSort() != null ? stickMaxSort.getRecommendSort() + 1 : 1);
                } else {
                    model.setRecommendSort(1);
                }
            } else {
                model.setRecommendSort(null);//去除排序
            }
            //设置置顶排序
            Integer stickStatus = modelJson.getInteger("stickStatus");
            model.setStickStatus(stickStatus);
            // Same rule for pinning: stickStatus must be present, 1 places the item after the
            // current pin maximum, and anything else clears the sort.
            if (stickStatus == 1) {
                SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 1);
                if (stickMaxSort != null) {
                    model.setStickSort(stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() + 1 : 1);
                } else {
                    model.setStickSort(1);
                }
            } else {
                model.setStickSort(null);//去除排序
            }
            //最新的排在内容列表最前面（新增一条，所有现有内容位置数值+1，新增的排在最前面）
            selfContentService.updateAllSortAddOne(modelJson.getInteger("frechannelId"), modelJson.getInteger("categoryId"));
            // Example: items at positions 1, 2 and 3 move to 2, 3 and 4, and the new one takes 1.
            // The shift is written before the insert, so a failing insert leaves the others
            // shifted. The shift reads the channel and category from the JSON again, not from the
            // model.
            model.setSortOrder(1);

            if (modelJson.containsKey("styleType")) {
                Integer styleType = modelJson.getInteger("styleType");
                model.setStyleType(styleType);
            }
            if (modelJson.containsKey("likeType")) {
                String likeType = modelJson.getString("likeType");
                model.setLikeType(likeType);
            }
            selfContentService.addSelfContent(model);

            // The logged id is read from model after addSelfContent returns.
            operatingLogService.addOperatingLog(userName, userId, loginRole, "add", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下添加频道内容, id:" + model.getId(), nodeCode);

            result.put("suc", 1);
            result.put("message", "");
            result.put("data", "{id:" + model.getId() + "}");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }
    }

    /**
     * Returns one page of placements filtered by the search parameters and scoped by the acting
     * node code, together with the total count. Unlike findSelfContentListByOrder, an empty page
     * answers suc 0 with the failure message.
     */
    @ApiOperation(value = "管理端获取频道内容分页列表", notes = "管理端获取频道内容分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "frechannelId", value = "频道id"),
            @ApiImplicitParam(name = "categoryId", value = "频道内容分类"),
            @ApiImplicitParam(name = "searchText", value = "检索内容"),
            @ApiImplicitParam(name = "serchTitleType", value = "是否检索标题 0-否 1-是"),
            @ApiImplicitParam(name = "serchKeywordType", value = "是否检索关键字 0-否 1-是"),
            @ApiImplicitParam(name = "publishType", value = "app发布状态 （-1全部 0未发布，1已发布）"),
            @ApiImplicitParam(name = "startDate", value = "检索创建时间的开始时间"),
            @ApiImplicitParam(name = "endDate", value = "检索创建时间的结束时间"),
            @ApiImplicitParam(name = "currentPage", value = "查询第几页"),
            @ApiImplicitParam(name = "pageSize", value = "查询几条数据"),
            @ApiImplicitParam(name = "sortOrder", value = "正序/倒序 2/1"),
            @ApiImplicitParam(name = "sortType", value = "排序类型。 0、排序字段 1、创建时间  3、APP发布时间"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/findSelfContentListByParam.do", method = RequestMethod.POST)
    @ResponseBody
    public String findSelfContentListByParam(Integer frechannelId, Integer categoryId, String searchText,
                                             Integer serchTitleType, Integer serchKeywordType, Integer publishType,
                                             String startDate, String endDate, Integer currentPage, Integer pageSize,
                                             Integer sortOrder, Integer sortType, HttpServletRequest request) {

        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要企业管理员或自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            String nodeCode = "";
            // Only the node code is needed here. Role 8 takes its channel's code, and the other
            // admitted roles take the fixed literal.
            if (loginRole == 8) {
                SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());//user.getUsername()作为自媒体用户表的账号
                nodeCode = smfc.getNodeCode();
            } else {
                memberService.findByUserName(user.getUsername());
                nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            }

            // frechannelId is passed as text, and string concatenation turns a null id into the
            // string "null".
            Pagination p = selfContentService.listSelfContentByParam(nodeCode, frechannelId + "", categoryId, searchText, serchTitleType, serchKeywordType, publishType, startDate, endDate, currentPage, pageSize, sortOrder, sortType);

            // The page list is cast to SelfContent rows without a check.
            List<SelfContent> listSelfContent = (List<SelfContent>) p.getList();
            if (listSelfContent != null && listSelfContent.size() > 0) {
                JSONArray listJSON = new JSONArray();
                for (SelfContent selfContent : listSelfContent) {
                    JSONObject modelJson = selfContentService.contructModelJson(selfContent);
                    listJSON.add(modelJson);
                }

                result.put("suc", 1);
                result.put("total", p.getTotalCount());
                result.put("message", "获取成功！");
                result.put("list", listJSON);
                return result.toString();
            } else {
                result.put("suc", 0);
                result.put("message", "获取失败！");
                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常！");
            return result.toString();
        }
    }

    /**
     * Fetches one placement by id and returns it, rendered by contructModelJson, under data. An id
     * with no placement answers suc 0, and a thrown exception answers with its own failure
     * message.
     */
    @ApiOperation(value = "根据id获取自媒体内容", notes = "根据id获取自媒体内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "id"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/getSelfContentById.do", method = RequestMethod.POST)
    @ResponseBody
    public String getSelfContentById(Integer id, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要企业管理员或自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }

            SelfContent selfContent = selfContentService.findSelfContentById(id);
            if (selfContent != null) {
                JSONObject modelJson = selfContentService.contructModelJson(selfContent);
                result.put("suc", 1);
                result.put("message", "获得成功。");
                result.put("data", modelJson);
                return result.toString();
            } else {
                result.put("suc", 0);
                result.put("message", "获得失败");
                return result.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "获得异常");
            return result.toString();
        }
    }

    /**
     * Writes explicit sort values from a JSON array of {id, sort}. Type null or 3 sets the list
     * order, 1 the pin order and 2 the recommend order. Other type values change nothing, but each
     * placement is still saved. No other rows are renumbered, so equal values can coexist.
     */
    @ApiOperation(value = "修改内容排序", notes = "修改内容排序")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "data", value = "data(JSON): id,sort"),
            @ApiImplicitParam(name = "type", value = "null/3-排序; 1-置顶排序; 2-推荐排序;"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/setSelfContentSort.do", method = RequestMethod.POST)
    @ResponseBody
    public String setSelfContentSort(String data, Integer type, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }
            JSONArray selfContentArr = JSONArray.parseArray(data);
            for (Object selfContentObject : selfContentArr) {
                // Each array element is serialized and parsed back, which yields a JSONObject
                // whatever type the parsed array held.
                JSONObject modelJson = JSONObject.parseObject(JSON.toJSONString(selfContentObject));
                // id and sort unbox into int, so a missing key throws, and so does an id with no
                // placement on the next setter. Elements processed before that point stay saved
                // while the reply says suc 0.
                int id = modelJson.getInteger("id");
                int sort = modelJson.getInteger("sort");
                SelfContent selfContent = selfContentService.findSelfContentById(id);
                if (type == null || type == 3) {
                    selfContent.setSortOrder(sort);
                } else if (type == 2) {
                    selfContent.setRecommendSort(sort);
                } else if (type == 1) {
                    selfContent.setStickSort(sort);
                }
                selfContentService.updateSelfContent(selfContent);
            }

            result.put("suc", 1);
            result.put("message", "修改成功");
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }

    /**
     * Applies one field per element of the data array, chosen by flag. Flag 1 sets the placement's
     * publish time from pulishTime. Flags 2 and 3 write topCount or playCount onto the underlying
     * material for content types 5, 6 and 9. Other content types, and flag values other than 1 to
     * 3, change nothing.
     */
    @ApiOperation(value = "修改发布时间", notes = "修改发布时间")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "data", value = "data(JSON): id,pulishTime,topCount,playCount"),
            @ApiImplicitParam(name = "flag", value = "修改字段类型 1-发布时间；2-点赞数；3-点击量数"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/updateFieldByFlag.do", method = RequestMethod.POST)
    @ResponseBody
    public String updatePulishTime(String data, Integer flag, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(this.tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 8)) {
                result.put("suc", 0);
                result.put("message", "该操作需要自媒体管理员登录");
                result.put("data", "{}");
                return result.toString();
            }
            JSONArray selfContentArr = JSONArray.parseArray(data);
            for (Object selfContentObject : selfContentArr) {
                JSONObject modelJson = JSONObject.parseObject(JSON.toJSONString(selfContentObject));
                int id = modelJson.getInteger("id");
                SelfContent selfContent = selfContentService.findSelfContentById(id);
                Integer contentId = selfContent.getContentId();
                Integer contentType = selfContent.getContentType();

                // flag is unboxed for each element, so a null flag throws on the first element
                // before anything is written.
                if (flag == 1) {
                    String pulishTime = modelJson.getString("pulishTime");
                    // pulishTime has to follow yyyy-MM-dd HH:mm:ss to match this pattern.
                    Date pulishTimeDate = DateUtil.strToDate(pulishTime, "yyyy-MM-dd HH:mm:ss");
                    selfContent.setPublishTime(pulishTimeDate);
                    selfContentService.updateSelfContent(selfContent);
                } else if (flag == 2) {
                    //点赞数topCount
                    if (contentType == 5) {
                        // The count goes onto the material record found through the placement's
                        // contentId, not onto the placement row.
                        ImageText imageText = imageTextService.findById(contentId);
                        imageText.setTopCount(modelJson.getInteger("topCount"));
                        imageTextService.updateImageText(imageText);
                    } else if (contentType == 6) {
                        Atlas atlas = atlasService.getById(contentId);

                        atlas.setTopCount(modelJson.getInteger("topCount"));
                        atlasService.updateModel(atlas);
                    } else if (contentType == 9) {
                        VideoMaterial material = videoMaterialService.findById(contentId);
                        material.setTopCount(modelJson.getInteger("topCount"));
                        videoMaterialService.updateVideoMaterial(material);
                    }
                } else if (flag == 3) {
                    //播放量playCount
                    if (contentType == 5) {
                        ImageText imageText = imageTextService.findById(contentId);
                        imageText.setPlayCount(modelJson.getInteger("playCount"));
                        imageTextService.updateImageText(imageText);
                    } else if (contentType == 6) {
                        Atlas atlas = atlasService.getById(contentId);

                        atlas.setPlayCount(modelJson.getInteger("playCount"));
                        atlasService.updateModel(atlas);
                    } else if (contentType == 9) {
                        VideoMaterial material = videoMaterialService.findById(contentId);
                        material.setPlayCount(modelJson.getInteger("playCount"));
                        videoMaterialService.updateVideoMaterial(material);
                    }

                }


            }

            result.put("suc", 1);
            result.put("message", "修改成功");
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }

    /**
     * References existing materials into one category of a channel. For each id in originalIds,
     * together with its content type, getContentByJSON builds a new placement, which is inserted
     * at position 1 unless the category already holds that material and type. Every id, new or
     * already present, then gets its association rewritten. The role check and all processing run
     * outside any try block, so an exception propagates out of the handler.
     */
    @ApiOperation(value = "在业务管理里的栏目下引用一个内容（素材）", notes = "在业务管理里的栏目下引用一个内容（素材）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryId", value = "栏目id"),
            @ApiImplicitParam(name = "frechannelId", value = "频道id"),
            @ApiImplicitParam(name = "data", value = "JSON:originalIds:原内容（素材）id"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/selfContent/leadInSelfContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String leadInSelfContent(Integer categoryId, Integer frechannelId, String data, HttpServletRequest request) {
        // Prints the raw data payload to standard output before any check.
        System.out.println("#############################################");
        System.out.println(data);
        System.out.println("#############################################");
        JSONObject result = new JSONObject();

        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4 || loginRole == 8)) {
            String code = null;
            String userName = null;
            Integer userId = null;

            // Roles 1 and 2 use the member table with the fixed node code. Roles 0, 4 and 8
            // resolve through the self-media channel by admin account.
            if (loginRole == 1 || loginRole == 2) {
                //用户表
                Member loginUser = memberService.findByUserName(user.getUsername());
                code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                userName = loginUser.getNickName();
                userId = loginUser.getId();
            } else {
                //自媒体用户表
                SelfMediaFreChannel loginUser = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
                code = loginUser.getNodeCode();
                userName = loginUser.getName();
                userId = loginUser.getId();
            }

            JSONObject contentJSON = JSONObject.parseObject(data);
            String originalIds = contentJSON.getString("originalIds");

            // Set when any id is already present in the category. It turns the reply into suc 2
            // even if the other ids were inserted.
            boolean flag = false;
            String[] contentidArr = originalIds.split(",");
            String newIds = "";
            String titles = "";
            //contentTypes：逗号分隔的各内容类型，缺省时全部使用contentType
            JSONObject dataJson = JSONObject.parseObject(data);
            // Types are matched to ids by position. When contentTypes is absent or empty, every
            // slot gets the single contentType value. A null contentType fills the slots with
            // "null", which parseInt rejects.
            String[] contentTypesArr = new String[contentidArr.length];
            if (dataJson.containsKey("contentTypes") && (dataJson.getString("contentTypes") != null && dataJson.getString("contentTypes").length() > 0)) {
                String contentTypes = dataJson.getString("contentTypes");
                contentTypesArr = contentTypes.split(",");
            } else {
                Integer contentType = dataJson.getInteger("contentType");
                for (int i = 0; i < contentTypesArr.length; i++) {
                    contentTypesArr[i] = contentType + "";
                }
            }
            for (int i = 0; i < contentidArr.length; i++) {
                Integer contentid = Integer.parseInt(contentidArr[i]);
                Integer contentType = Integer.parseInt(contentTypesArr[i]);
                SelfContent model = selfContentService.findContentByChannelIdAndContentIdAndContentType(categoryId, contentid, contentType);
                if (model == null) {
                    // getContentByJSON parses the same data string again to read the comment, pin,
                    // recommend and likeType settings that all ids share.
                    SelfContent content = getContentByJSON(frechannelId, code, categoryId, contentid, data, contentType);
                    //新增前，所有现有内容位置数值+1，新增的排在最前面
                    selfContentService.updateAllSortAddOne(frechannelId, categoryId);
                    // Because the shift runs first, the new item alone holds sort order 1;
                    // existing items at 1 and 2 become 2 and 3.
                    selfContentService.addSelfContent(content);
                    System.out.println(">>>>>>>>>>>>>>>>>>>>" + content.getId());
                    newIds += content.getId() + ",";
                    titles += "[" + content.getTitle() + "],";
                } else {
                    flag = true;
                }

                // The association is rewritten even for ids skipped as duplicates. It uses the
                // material id, its content type, reference type 2 and the category, and the delete
                // runs with the same values before the add.
                contentAssociateService.deleteContentAssociate(contentid, 2, categoryId);
                ContentAssociate contentAssociate = new ContentAssociate();
                contentAssociate.setOriginalId(contentid);
                contentAssociate.setContentType(contentType);
                contentAssociate.setReferenceType(2);
                contentAssociate.setSourceId(categoryId);
                contentAssociate.setNodeName(userName);
                contentAssociateService.addContentAssociate(contentAssociate);
            }
            if (flag) {
                result.put("suc", 2);//2已经存在的不能再被引用，其它引用成功
                result.put("message", "该栏目下部分内容已经被引用，不允许重复引用");
            } else {
                result.put("suc", 1);//1引用成功
                result.put("message", "引用成功");
            }
            // Only the id list is trimmed of its trailing comma; the titles go into the log as
            // accumulated. The log is skipped when nothing new was inserted.
            newIds = newIds.length() > 0 ? newIds.substring(0, newIds.length() - 1) : "";
            if (newIds.length() > 0) {
                operatingLogService.addOperatingLog(userName, userId, loginRole, "add", request.getRemoteHost(), "content", "在[自媒体]模块下批量引用内容, ids:" + newIds + ",标题：" + titles, code);
            }
            return result.toString();
        } else {
            result.put("suc", 0);
            result.put("message", "该操作需要自媒体管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * Builds an unsaved placement for one material from the shared reference JSON. commentSupport,
     * commentManualCheck, recommended and sticky are required integers, so a missing key throws on
     * unboxing, and 1 means on. Pin and recommend sorts follow the current maxima in the channel
     * and category, the sort order is 1 and the publish type is 0. Text fields come from the
     * material selected by contentType.
     */
    private SelfContent getContentByJSON(Integer selfMediaFreId, String code, Integer channelId, Integer contentId, String json, Integer contentType) {
        JSONObject contentJSON = JSONObject.parseObject(json);
        int commentSupport = contentJSON.getInteger("commentSupport");
        int commentManualCheck = contentJSON.getInteger("commentManualCheck");
        int recommended = contentJSON.getInteger("recommended");
        int sticky = contentJSON.getInteger("sticky");
        String likeType = "";
        if (contentJSON.containsKey("likeType")) {
            likeType = contentJSON.getString("likeType");
        }

        SelfContent content = new SelfContent();
        // Any value other than 1 gives false, and the same holds for manual comment checking
        // below.
        content.setAllowComment(commentSupport == 1 ? true : false);

        content.setCategoryId(channelId);
        content.setNodeCode(code);
        content.setContentId(contentId);
        content.setContentType(contentType);
        content.setCreationTime(new Date());
        content.setManualCheckComment(commentManualCheck == 1 ? true : false);
        content.setModificationTime(new Date());
        content.setPublishType(0);

        //默认新添加的位置默认第一位
        content.setSortOrder(1);
        content.setFrechannelId(selfMediaFreId);
        // recommended is stored exactly as given, so a value such as 2 is saved as the status but
        // gets no recommend sort.
        content.setRecommendStatus(recommended);
        content.setLikeType(likeType);

        //设置推荐排序
        if (recommended == 1) {
            // Example: a current recommend maximum of 7 in this channel and category gives 8. No
            // row, or a null sort on that row, gives 1.
            SelfContent stickMaxSort = selfContentService.findContentByMaxSort(selfMediaFreId, channelId, 2);
            if (stickMaxSort != null) {
                content.setRecommendSort(stickMaxSort.getRecommendSort() != null ? stickMaxSort.getRecommendSort() + 1 : 1);
            } else {
                content.setRecommendSort(1);
            }
        } else {
            content.setRecommendSort(null);//去除排序
        }
        //设置置顶排序
        content.setStickStatus(sticky);
        if (sticky == 1) {
            // Same maximum-plus-one rule for the pin order, using selector 1 and stickSort.
            SelfContent stickMaxSort = selfContentService.findContentByMaxSort(selfMediaFreId, channelId, 1);
            if (stickMaxSort != null) {
                content.setStickSort(stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() + 1 : 1);
            } else {
                content.setStickSort(1);
            }
        } else {
            content.setStickSort(null);//去除排序
        }
        // Types 5 and 6 also set the fixed style types 2 and 4. Types 9, 12 and 8 set no style and
        // no tags, and any other type leaves every text field null.
        if (content.getContentType() == 5) {
            ImageText imageText = imageTextService.findById(content.getContentId());
            content.setKeyWord(imageText.getKeyWord());
            content.setSubtitle(imageText.getSubtitle());
            content.setTags(imageText.getTags());
            content.setTitle(imageText.getTitle());
            //设置样式类型
            content.setStyleType(2);
        } else if (content.getContentType() == 6) {
            Atlas atlas = atlasService.getById(content.getContentId());
            content.setKeyWord(atlas.getKeyWords());
            content.setSubtitle(atlas.getSubtitle());
            content.setTags(atlas.getTags());
            content.setTitle(atlas.getTitle());
            //设置样式类型
            content.setStyleType(4);
        } else if (content.getContentType() == 9) {
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            content.setKeyWord(material.getKeyWord());
            content.setSubtitle(material.getSubtitle());
            content.setTitle(material.getTitle());
        } else if (content.getContentType() == 12) {
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            content.setKeyWord(outerLink.getKeyWord());
            content.setSubtitle(outerLink.getSubtitle());
            content.setTitle(outerLink.getTitle());
        } else if (content.getContentType() == 8) {
            PlaceholderAd placeholderAdByid = placeholderService.findPlaceholderAdByid(content.getContentId());
            content.setKeyWord("");
            content.setSubtitle("");
            // Placeholder items take only the title; keyword and subtitle are set to empty strings
            // rather than left null.
            content.setTitle(placeholderAdByid.getTitle());
        }
        return content;
    }

    /**
     * Outer-link service, used only for content type 12 when addSelfContent and getContentByJSON
     * copy text fields from the material.
     */
    @Resource
    private IOuterLinkService outerLinkService;
    /**
     * Placeholder-ad service, used only for content type 8 in the same two places.
     */
    @Resource
    private IPlaceholderService placeholderService;
}
