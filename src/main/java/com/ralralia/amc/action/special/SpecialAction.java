/*
 * Serves POST endpoints that read, list, delete, update and create topic records, each returning a
 * JSON string whose "suc" key is 1 on success or 0 on failure, with a "message". Every endpoint
 * except the detail lookup first resolves the caller from the token header: the text after the
 * first seven characters is parsed for a username, which is loaded into a JwtUser whose node code
 * scopes listing and is stamped on saved records. Writes go through the topic service and then
 * reach related services: picture-content links, content sync properties and the operating log.
 * Updates also reach the search index and an optional CMS push. Exceptions inside each handler's
 * try block are printed and turned into a failure response instead of propagating.
 */
package com.ralralia.amc.action.special;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.special.SpecialClassify;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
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
 * 专题Action
 *
 */
@Api(value = "根据参数分页检索专题分类下的专题列表,获得专题详情", tags = "专题Action")
@Controller
public class SpecialAction {

    /**
     * 专题service
     */
    @Resource
    private ISpecialService specialService;

    /**
     * 专题分类service
     */
    @Resource
    private ISpecialClassifyService specialClassifyService;

    /**
     * 分类与内容对应关系service
     */
    @Resource
    private IContentClassifyContentService contentClassifyContentService;

    /**
     * session服务service
     */
    @Resource
    private CookieService sessionService;

    /**
     * 日志service
     */
    @Resource
    private IOperatingLogService operatingLogService;

    /**
     * 内容service
     */
    @Resource
    private IContentService contentService;

    /**
     * 图集与内容对应关系service
     */
    @Resource
    private IPictureContentService pictureContentService;

    /**
     * 占位广告service
     */
    @Resource
    private IPlaceholderService placeholderService;

    /*启动页广告*/
    @Resource
    private IStartAdService startAdService;

    /**
     * Only read by updateSpecial, for the key "enabled_cms_sender"; Boolean.parseBoolean means
     * only a case-insensitive "true" turns the CMS push on, while a missing key or any other text
     * leaves it off.
     */
    @Resource
    private ISystemConfigService systemConfigService;

    /**
     * web站cms推送service
     */
    @Resource
    private IWebCmsService webCmsService;

    /**
     * Turns the token text into a username; paired with userDetailsService so that each request
     * can be mapped to a JwtUser.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    /**
     * Loads the JwtUser for a username; handlers take its node code for scoping and its id or
     * username to find the matching Member.
     */
    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the header that carries the token, bound from the jwt.header property. Each handler
     * strips the first seven characters with substring(7) before its try block, so the header must
     * be present and longer than that prefix.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * Supplies the Member whose nickname, id and role are written to the operating log; delete and
     * update look it up by username, save by the JwtUser id.
     */
    @Resource
    private IMemberService iMemberService;

    /**
     * 获得专题详情
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "获得专题详情", notes = "获得专题详情")
    @ApiImplicitParam(name = "id", value = "id", required = true)
    @RequestMapping(value = "/special/getOneSpecialById.do", method = RequestMethod.POST)
    @ResponseBody
    public String getOneSpecialById(Integer id) {
        // Every branch, the catch included, fills suc, message and data, with data as an empty
        // object on failure, so callers always find a data key.
        JSONObject result = new JSONObject();
        try {
            // The null check handles an id with no stored topic; a found model is turned into the
            // JSON payload by the service, not here.
            Special special = specialService.getById(id);
            if (special != null) {
                JSONObject jsonObject = specialService.constructJsonObjectBySpecialModel(special);
                result.put("suc", 1);
                result.put("message", "获取成功。");
                result.put("data", jsonObject);
            } else {
                result.put("suc", 0);
                result.put("message", "该id的专题不存在，获取失败。");
                result.put("data", new JSONObject());
            }
        } catch (Exception e) {
            // The stack trace goes to standard error, and the caller only sees the generic failure
            // message.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，获取失败");
            result.put("data", new JSONObject());
        }
        return result.toString();
    }

    /**
     * 根据参数分页检索专题分类下的专题列表
     *
     * @param currentPage
     *            第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）
     * @param pageSize
     *            每页显示M条。不足M条，按实际条数返回
     * @param sortOrder
     *            排序顺序。1、降序；2、升序
     * @param sortType
     *            排序类型。1、创建时间；2、修改时间
     * @param code
     *            企业账号唯一标识
     * @param categoryId
     *            分类Id
     * @param keywords
     *            搜索词，传递空串，忽略该参数
     * @param searchTitle
     *            是否在标题中检索。1、是；0、否
     * @param searchIntroduction
     *            是否在简介中检索。1、是；0、否
     * @param startDate
     *            时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数
     * @param endDate
     *            时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数
     * @return
     */
    @ApiOperation(value = "根据参数分页检索专题分类下的专题列表", notes = "根据参数分页检索专题分类下的专题列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）", required = true),
            @ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回", required = true),
            @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
            @ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改时间"),
            @ApiImplicitParam(name = "code", value = "企业账号唯一标识"),
            @ApiImplicitParam(name = "categoryId", value = "分类Id"),
            @ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
            @ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
            @ApiImplicitParam(name = "searchIntroduction", value = "是否在简介中检索。1、是；0、否"),
            @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
            @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
            @ApiImplicitParam(name = "specialType", value = "发布状态"),
            @ApiImplicitParam(name = "request", value = "请求") })
    @RequestMapping(value = "/special/listSpecialsByParameters.do", method = RequestMethod.POST)
    @ResponseBody
    public String listSpecialsByParameters(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
            String code, Integer categoryId, String keywords, Integer searchTitle, Integer searchIntroduction,
            String startDate, String endDate, Integer specialType, HttpServletRequest request) {
        // 获取当前用户的信息
        String token = request.getHeader(tokenHeader).substring(7);
        // Listing is scoped to the caller's node code taken from the token, so two users of
        // different nodes see different lists for identical parameters.
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 拿到当前节点的nodeCode
        String nodeCode = user.getNodeCode();

        // On success the body has total and list at the top level rather than under data; on
        // failure neither key is present.
        JSONObject result = new JSONObject();
        try {
            // The page query takes the paging and sort arguments, while the count query below
            // takes the same filters without them. For example, with 23 matches and pageSize 10,
            // total stays 23 on every page while list holds at most 10 entries.
            List<Special> specials = specialService.listSpecialsByParameters(currentPage, pageSize, sortOrder, sortType,
                    nodeCode, categoryId, keywords, searchTitle, searchIntroduction, startDate, endDate, specialType);
            // suc is set to 1 before the array is built and the count runs; if either throws, the
            // catch overwrites suc and message with failure values.
            result.put("suc", 1);
            result.put("message", "加载数据成功。");
            JSONArray listArray = specialService.constructJsonArrayBySpecialsList(specials);
            Integer total = specialService.countSpecialsByParameters(nodeCode, categoryId, keywords, searchTitle,
                    searchIntroduction, startDate, endDate, specialType);
            result.put("total", total);
            result.put("list", listArray);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，删除失败");
        }
        return result.toString();
    }

    /**
     * 根据专题ids批量删除专题，以及其下级联的内容分类和内容
     *
     * @param ids
     *            专题ids
     * @return
     */
    @ApiOperation(value = "根据专题ids批量删除专题，以及其下级联的内容分类和内容", notes = "根据专题ids批量删除专题，以及其下级联的内容分类和内容")
    @ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "专题ids 多个之间用,隔开", required = true),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/deleteSpecialsByIds.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteSpecialsByIds(String ids, HttpServletRequest request) {
        JSONObject result = new JSONObject();

        // The user is resolved here but only its username is used, for the log lookup after a
        // successful delete.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);

        try {
            // Each comma-separated piece goes through Integer.parseInt, so an empty or non-numeric
            // piece, as in "3,,5", throws NumberFormatException and ends in the generic failure
            // response.
            String[] idArr = ids.split(",");
            for (int i = 0; i < idArr.length; i++) {
                Integer id = Integer.parseInt(idArr[i]);

                //如果有占位广告有引用id，提示不允许删除
                List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(id, 7);
                if (placeholderAdList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的直播间在占位广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }

                //如果有启动页广告有引用id，提示不允许删除
                List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(id, 7);
                if (startPictureList.size() > 0) {
                    result.put("suc", 0);
                    result.put("message", "您删除的直播间在启动页广告中被引用，请先取消引用再删除!");
                    return result.toString();
                }
            }

            // The raw ids string is passed on unparsed, and the service splits it itself; this
            // line is reached only when no id had a placeholder or start-page reference.
            specialService.deleteSpecialsByIds(ids);
            result.put("suc", 1);
            result.put("message", "删除成功。");

            // Logging runs after the delete, so an exception from the member lookup or the log
            // call switches the response to suc 0 although the records are already removed.
            Member loginUser = iMemberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                    "delete", request.getRemoteHost(), "special",
                    "在[专题管理]模块下批量删除专题, ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，删除失败");
        }
        return result.toString();
    }

    /**
     * 修改专题
     *
     * @param data
     *            { id: 专题id,specialName:专题名称, introduction:简介,recommendedResourceId: 推荐大图素材id,recommendedThumbnail:
     *            推荐大图路径,listResourceId: 列表图片素材id,listThumbnail: 列表图片路径}
     * @return
     */
    @ApiOperation(value = "修改专题", notes = "修改专题")
    @ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "{ id: 专题id,specialName:专题名称, introduction:简介,recommendedResourceId: 推荐大图素材id,recommendedThumbnail:" +
            " 推荐大图路径,listResourceId: 列表图片素材id,listThumbnail: 列表图片路径}"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/updateSpecial.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateSpecial(String data, HttpServletRequest request) {
        // 获取当前用户的信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // 拿到当前节点的nodeCode

        String nodeCode = user.getNodeCode();

        JSONObject result = new JSONObject();
        try {
            // recommendedResourceId and listResourceId are unboxed into int, so both keys are
            // required: an absent key gives null from getInteger and the unboxing throws into the
            // catch.
            JSONObject jsonObject = JSONObject.parseObject(data);
            int bigResouceId = jsonObject.getInteger("recommendedResourceId");
            int smallResouceId = jsonObject.getInteger("listResourceId");
            // The stored image ids are captured before the model is overwritten so the
            // picture-content calls below can move each link from the old id to the new one. The
            // long image id defaults to 0 when the record has none.
            Special special = specialService.getById(jsonObject.getInteger("id"));
            int oldBigResouceId = special.getBigResouceId();
            int oldSmallResouceId = special.getSmallResouceId();
            int oldLongResourceId = 0;
            if (null != special.getLongResouceId()) {
                oldLongResourceId = special.getLongResouceId();
            }
            //信息的同步接口需要用到的参数
            special.setSpecialTitle(jsonObject.getString("specialName"));
            special.setModificationTime(new Date());
            special.setIntroduction(jsonObject.getString("introduction"));
            special.setBigResouceId(bigResouceId);
            special.setSmallResouceId(smallResouceId);
            if (jsonObject.containsKey("playtime")) {
                special.setPlaytime(jsonObject.getInteger("playtime"));
            }
            if (jsonObject.containsKey("playmode")) {
                special.setPlaymode(jsonObject.getInteger("playmode"));
            }
            if (jsonObject.containsKey("display")) {
                special.setDisplay(jsonObject.getInteger("display"));
            }
            // When the key is absent, this local stays 0 and the record keeps its stored long
            // image id. For example, with stored id 12 and no key, the record stays at 12 but the
            // picture call at the end receives old 12 and new 0.
            Integer longResouceId = 0;
            if (jsonObject.containsKey("longResouceId")) {
                // Going through toString and Integer.valueOf accepts both a JSON number and a
                // numeric string, so 15 and "15" both give 15.
                longResouceId = Integer.valueOf(jsonObject.get("longResouceId").toString());
                if (null != longResouceId) {
                    special.setLongResouceId(longResouceId);
                }
            }
            // Every update re-stamps the record with the current caller's node code, whatever node
            // it held before.
            special.setCode(nodeCode);
            if (jsonObject.containsKey("specialType")) {
                special.setSpecialType(jsonObject.getInteger("specialType"));
            }
            if (jsonObject.containsKey("recommender")) {
                special.setRecommendType(jsonObject.getInteger("recommender"));
            }
            if (jsonObject.containsKey("detailed")) {
                special.setDetailed(jsonObject.getString("detailed"));
            }
            // Unlike the other optional keys, pictureIds is cleared to null when the key is
            // absent, so a client must resend it to keep it.
            if (jsonObject.containsKey("pictureIds")) {
                special.setPictureIds(jsonObject.getString("pictureIds"));
            } else {
                special.setPictureIds(null);
            }

            // The model is persisted before any push, sync or picture step, so a later exception
            // returns suc 0 while the edited fields are already saved.
            specialService.updateModel(special);
            // The push needs three things: the config flag is on, a content row exists for this
            // topic with type 7 and publish value 2, and that row's content type is in the listed
            // set. Otherwise only a console line is printed.
            String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
            boolean enableCms = false;
            if (null != enableCmsWeb) {
                enableCms = Boolean.parseBoolean(enableCmsWeb);
                if (enableCms) {
                    System.out.println("【已启用】cms推送晨光web站生成html静态化文件功能。进入SpecialService-updateModel方法。");
                    //说明系统启用cms推送web站生成html静态化文件功能
                    Content specialContent = contentService
                            .findByContentIdAndContentTypeAndPublish(special.getId(), 7, 2);
                    if (null != specialContent) {
                        // Content types outside this list of seven values skip the push without
                        // printing anything.
                        if (specialContent.getContentType() == 5
                                || specialContent.getContentType() == 6
                                || specialContent.getContentType() == 7
                                || specialContent.getContentType() == 9
                                || specialContent.getContentType() == 11
                                || specialContent.getContentType() == 12
                                || specialContent.getContentType() == 16) {
                            System.out.println("【已启用】cms推送晨光web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
                            CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
                            // A null or 1 specialType sends the DTO with type "1" and the topic id
                            // through sendCmsHtmlMsgTotal; 2 calls publicOrNPolitical with "9",
                            // the topic id and 2. Any other value pushes nothing.
                            if (special.getSpecialType() == null || special.getSpecialType() == 1) {
                                System.out.println("CmsHtmlDto赋值type为[" + 1 + "]");
                                cmsHtmlDto.setType("1");
                                cmsHtmlDto.setTopicResourceId(special.getId());
                                webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
                            } else if (special.getSpecialType() == 2) {
                                System.out.println("CmsHtmlDto赋值type为[" + 9 + "]");
                                cmsHtmlDto.setType("10");
                                cmsHtmlDto.setTopicResourceId(special.getId());
                                webCmsService.publicOrNPolitical("9", special.getId(), null, 2);
                            }
                            System.out.println("【已启用】cms推送晨光web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
                        }
                    } else {//说明没有对应内容
                        System.out.println("【已启用】cms推送晨光web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
                    }
                } else {
                    System.out.println("【未启用】cms推送晨光web站生成html静态化文件功能。");
                }
            } else {
                System.out.println("【未启用】cms推送晨光web站生成html静态化文件功能。");
            }

            // Copies the new title into the content sync properties and the classify-content
            // mapping, both keyed by topic id and content type 7, with the other text fields
            // passed as empty strings.
            contentService.updateSyncProperty(special.getSpecialTitle(), "", "", "", special.getId(), 7, "", "", "",
                    "");
            contentClassifyContentService.updateByContentId(special.getSpecialTitle(), "", special.getId(), 7, "", "",
                    "", "");
            // The three calls cover image slots 1, 2 and 15, each receiving the old and the new
            // resource id for that slot plus the topic id as a string and the title.
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldBigResouceId,
                    bigResouceId, 1, 7, special.getId() + "", special.getSpecialTitle());
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallResouceId, smallResouceId, 2, 7,
                    special.getId() + "", special.getSpecialTitle());

            pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldLongResourceId, longResouceId, 15, 7,
                    special.getId() + "", special.getSpecialTitle());
            // The search index entry is rebuilt from the updated topic and a Content carrying only
            // the new title, with tags, keyword and subtitle set to empty strings.
            Content updateContent = new Content();
            updateContent.setTitle(special.getSpecialTitle());
            updateContent.setTags("");
            updateContent.setKeyWord("");
            updateContent.setSubtitle("");
            specialService.saveOrUpdateSpecialInElastic(special, updateContent);
            result.put("suc", 1);
            result.put("message", "修改成功。");
            JSONObject dataJson = new JSONObject();
            dataJson.put("id", special.getId());
            result.put("data", dataJson);

            // The log text records the topic id and the new title; as with delete, a failure here
            // reports suc 0 after the update has already been stored.
            Member loginUser = iMemberService.findByUserName(user.getUsername());
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                    "update", request.getRemoteHost(), "special",
                    "在[专题管理]模块下修改专题, id:" + special.getId() + "," + "标题：" + special.getSpecialTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，修改失败");
            result.put("data", new JSONObject());
        }
        return result.toString();
    }

    /**
     * 添加专题
     *
     * @param categoryId
     *            专题分类Id
     * @param data
     *            {specialName:专题名称, introduction:简介,recommendedResourceId: 推荐大图素材id,recommendedThumbnail: 推荐大图路径,listResourceId:
     *            列表图片素材id,listThumbnail: 列表图片路径}
     * @return
     */
    @ApiOperation(value = "添加专题", notes = "添加专题")
    @ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "专题分类Id"),
            @ApiImplicitParam(name = "data", value = "{specialName:专题名称, introduction:简介,recommendedResourceId:" +
                    " 推荐大图素材id,recommendedThumbnail: 推荐大图路径,listResourceId: 列表图片素材id,listThumbnail: 列表图片路径}"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/special/saveSpecial.do", method = RequestMethod.POST)
    @ResponseBody
    public String saveSpecial(Integer categoryId, String data, HttpServletRequest request) {
        // 获取当前用户的信息
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // The Member is loaded by the JwtUser id, and its id and nickname are stamped on the new
        // record as its node user fields, besides being used for the log.
        Member loginUser = iMemberService.findById(user.getId());
        int nodeUserid = loginUser.getId();
        String nodeCode = user.getNodeCode();
        String nickname = loginUser.getNickName();
        JSONObject result = new JSONObject();
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            // A new record gets a creation time but no modification time.
            Special special = new Special();
            special.setSpecialTitle(jsonObject.getString("specialName"));
            special.setCreationTime(new Date());
            special.setIntroduction(jsonObject.getString("introduction"));
            special.setBigResouceId(jsonObject.getInteger("recommendedResourceId"));
            special.setSmallResouceId(jsonObject.getInteger("listResourceId"));
            // As in update, an absent longResouceId key leaves this local at 0, and that 0 becomes
            // the new id for the slot-15 picture call.
            Integer longResouceId = 0;
            if (jsonObject.containsKey("longResouceId")) {
                longResouceId = Integer.valueOf(jsonObject.get("longResouceId").toString());
                if (null != longResouceId) {
                    special.setLongResouceId(longResouceId);
                }
            }
            // categoryId is resolved to the classify entity here; the record stores the entity
            // rather than the raw id.
            SpecialClassify specialClassify = specialClassifyService.getById(categoryId);
            special.setSpecialClassify(specialClassify);
            special.setCode(nodeCode);
            special.setNodeUserId(nodeUserid);
            special.setNodeUserNickName(nickname);
            // Play and top counters start at zero for every new record.
            special.setPlayCount(0);
            special.setTopCount(0);
            if (jsonObject.containsKey("playtime")) {
                special.setPlaytime(jsonObject.getInteger("playtime"));
            }
            if (jsonObject.containsKey("playmode")) {
                special.setPlaymode(jsonObject.getInteger("playmode"));
            }
            if (jsonObject.containsKey("display")) {
                special.setDisplay(jsonObject.getInteger("display"));
            }
            if (jsonObject.containsKey("specialType")) {
                special.setSpecialType(jsonObject.getInteger("specialType"));
            }
            if (jsonObject.containsKey("recommender")) {
                special.setRecommendType(jsonObject.getInteger("recommender"));
            }
            if (jsonObject.containsKey("detailed")) {
                special.setDetailed(jsonObject.getString("detailed"));
            }
            if (jsonObject.containsKey("pictureIds")) {
                special.setPictureIds(jsonObject.getString("pictureIds"));
            }
            // The picture calls below build their key from special.getId(), so they rely on this
            // save to populate the id.
            specialService.saveModel(special);
            // The old resource id is 0 in all three calls because a new record has no earlier
            // picture links; the slot numbers 1, 2 and 15 match those used in updateSpecial.
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,
                    jsonObject.getInteger("recommendedResourceId"), 1, 7,
                    special.getId() + "", special.getSpecialTitle());
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,
                    jsonObject.getInteger("listResourceId"), 2, 7,
                    special.getId() + "", special.getSpecialTitle());

            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, longResouceId, 15, 7,
                    special.getId() + "", special.getSpecialTitle());

            // Unlike update, saving does not touch the search index, the content sync properties
            // or the CMS push.
            result.put("suc", 1);
            result.put("message", "添加成功。");
            JSONObject dataJson = new JSONObject();
            dataJson.put("id", special.getId());
            result.put("data", dataJson);

            // The log entry is written only after the save and all picture links have succeeded;
            // an exception before this point skips it and reports failure.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
                    request.getRemoteHost(), "special",
                    "在[专题管理]模块下新增专题, id:" + special.getId() + "," + "标题：" + special.getSpecialTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，获取失败");
            result.put("data", new JSONObject());
        }
        return result.toString();
    }
}
