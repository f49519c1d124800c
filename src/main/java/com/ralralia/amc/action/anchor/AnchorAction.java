/*
 * Spring MVC controller for anchor management whose POST handlers each return a JSON string
 * holding a "suc" flag (1 success, 0 failure) and a "message". Every handler first resolves the
 * caller by cutting the token out of the configured request header, reading its username through
 * JwtTokenUtil and loading the JwtUser and then the Member by id. The handlers then query or
 * change anchors through IAnchorService, using the same fixed code string on lookups, new records
 * and log entries. The add/edit, lock/unlock and delete handlers also append an operating-log row
 * holding the caller's nickname, id, role and remote host.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.model.anchor.GiftAndRewardOption;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.IAnchorCategoryService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.anchor.IGiftAndRewardOptionService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName AnchorAction
 * @Description 主播管理Action
 */
@Api(value = "验证主播账号是否存在,添加或修改主播", tags = "主播Action")
@Controller
public class AnchorAction {
    private static final Logger log = LoggerFactory.getLogger(AnchorAction.class);
    /**
     * Anchor reads and writes: lookup by account, get by id, save, update, batch delete and paged
     * listing.
     */
    @Resource
    private IAnchorService anchorService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IPictureContentService pictureContentService;
    @Resource
    private IAnchorCategoryService anchorCategoryService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IGiftAndRewardOptionService giftAndRewardOptionService;
    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header that carries the token, read from the jwt.header property; each
     * handler drops the first seven characters of its value before parsing.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 验证主播账号是否存在
     *
     * @param request
     * @param helperAccount
     * @param id
     * @return String
     */
    @ApiOperation(value = "验证主播账号是否存在", notes = "验证主播账号是否存在")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "helperAccount", value = "主播助手的登录账号"),
            @ApiImplicitParam(name = "id", value = "主播的id")
    })
    @RequestMapping(value = "/anchor/validateAnchorHelperAccount.do", method = RequestMethod.POST)
    @ResponseBody
    public String validateAnchorHelperAccount(HttpServletRequest request, String helperAccount, Integer id) {
        log.info("validateAnchorHelperAccount[验证主播账号是否存在]，validateAnchorHelperAccount>>>>start");
        log.info("入参helperAccount=" + helperAccount);
        log.info("入参id=" + id);
        // The header is read before any try block, so a request without that header throws here
        // instead of returning a JSON failure body.
        JSONObject result = new JSONObject();
        //从header中取出token
        String token = request.getHeader(tokenHeader).substring(7);
        //从token中token中获取到用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        //根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);

        memberService.findById(user.getId());
        // Fixed code value that scopes the helper-account lookup; the other handlers pass the same
        // literal to the service and log calls.
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        try {
            // Looks up an anchor by helper account, the fixed code and the given id, with null for
            // the second criterion; any non-null hit counts as the account being taken.
            Anchor anchor = anchorService.findAnchorByParam(helperAccount, null, code, id);
            if (anchor != null) {
                //主播助手账号已占用
                result.put("suc", 1);
                // existOrNot tells the client whether the account is free: 1 means an anchor
                // matched, 0 means none did; suc stays 1 in both cases.
                result.put("existOrNot", 1);
                result.put("message", "主播助手账号已占用不可使用。");
            } else {
                //主播助手账号没有占用
                result.put("suc", 1);
                result.put("existOrNot", 0);
                result.put("message", "主播助手账号没有占用可以使用。");
            }
        } catch (Exception e) {
            // Only a failure in the lookup reaches here; suc 0 without existOrNot means the check
            // did not run.
            result.put("suc", 0);
            result.put("message", "请求失败");
            log.error("验证主播账号是否存在，异常原因：", e);
        }

        return result.toString();
    }


    /**
     * 添加或修改主播
     *
     * @param anchor
     * @param anchorId
     * @param memberIdStr
     * @return String
     */
    @ApiOperation(value = "添加或修改主播", notes = "添加或修改主播")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "anchor", value = "主播实体"),
            @ApiImplicitParam(name = "anchorId", value = "主播id"),
            @ApiImplicitParam(name = "memberIdStr", value = "会员id"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/anchor/addOrUpdateAnchor.do", method = RequestMethod.POST)
    @ResponseBody
    public String addOrUpdateAnchor(HttpServletRequest request, Anchor anchor, Integer anchorId, String memberIdStr) {
        log.info("addOrUpdateAnchor[添加或修改主播]，addOrUpdateAnchor>>>>start");
        log.info("入参anchor=" + anchor);
        log.info("入参anchorId=" + anchorId);
        log.info("入参memberIdStr=" + memberIdStr);
        JSONObject result = new JSONObject();
        //从header中取出token
        String token = request.getHeader(tokenHeader).substring(7);
        //从token中token中获取到用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        //根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);

        // The loaded member supplies the nickname, id and role written to the operating log after
        // the save.
        Member loginUser = memberService.findById(user.getId());
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        // id and olStr are filled in only once the update or insert branch runs, so an early
        // failure leaves olStr empty and the error message is just "失败".
        Integer id = 0;
        String olStr = "";
        try {
            Integer memberId = 0;
            // Empty, null or "0" keeps memberId at 0. Otherwise commas are removed before parsing,
            // e.g. "1,024" becomes 1024. A non-numeric value such as "abc" throws
            // NumberFormatException, which the catch reports as a failure.
            if (memberIdStr != null && memberIdStr.length() > 0 && !memberIdStr.equals("0")) {
                memberId = Integer.parseInt(memberIdStr.replace(",", ""));
            }
            Date nowDate = new Date();
            // A null or zero anchorId selects the insert branch; any other value must match an
            // existing anchor or the request is rejected.
            if (anchorId != null && anchorId != 0) {
                Anchor oldAnchor = anchorService.getById(anchorId);
                // The edit copies the submitted fields one by one onto the stored entity, so
                // fields not listed here, such as creation time, code, lock state and settlement
                // totals, keep their stored values.
                if (oldAnchor != null) {
                    //修改
                    oldAnchor.setModificationTime(nowDate);
                    oldAnchor.setAnchorName(anchor.getAnchorName());
                    oldAnchor.setBigPictureId(anchor.getBigPictureId());
                    oldAnchor.setSmallPictureId(anchor.getSmallPictureId());
                    oldAnchor.setHeadPictureId(anchor.getHeadPictureId());
                    // The member id always comes from the parsed memberIdStr, not from the
                    // submitted anchor.
                    oldAnchor.setMemberId(memberId);
                    oldAnchor.setMemberNickName(anchor.getMemberNickName());
                    oldAnchor.setTotalNumberLimit(anchor.getTotalNumberLimit());
                    oldAnchor.setMonthNumberLimit(anchor.getMonthNumberLimit());
                    oldAnchor.setWeekNumberLimit(anchor.getWeekNumberLimit());
                    oldAnchor.setDayNumberLimit(anchor.getDayNumberLimit());
                    oldAnchor.setSupportGift(anchor.getSupportGift());
                    oldAnchor.setGiftOption(anchor.getGiftOption());
                    oldAnchor.setSupportReward(anchor.getSupportReward());
                    oldAnchor.setRewardOption(anchor.getRewardOption());
                    oldAnchor.setIntroduce(anchor.getIntroduce());
                    oldAnchor.setHelperAccount(anchor.getHelperAccount());

                    String helperPassword = anchor.getHelperPassword();
                    // The password is re-hashed only when a non-empty value differs from the
                    // stored one. A form that sends back the stored MD5 hex string, or sends
                    // nothing, leaves the password as it is; a new plain value is stored as its
                    // MD5 hex digest.
                    if (helperPassword != null && helperPassword.length() > 0
                            && !helperPassword.equals(oldAnchor.getHelperPassword())) {
                        oldAnchor.setHelperPassword(DigestUtils.md5Hex(helperPassword));
                    }
                    // The anchor row is updated before the three picture calls, so if one of those
                    // throws, the update has already happened but the response reports "修改失败".
                    anchorService.updateModel(oldAnchor);
                    olStr = "修改";
                    //大背景图片
                    pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                            oldAnchor.getBigPictureId(),
                            anchor.getBigPictureId(),
                            3,
                            19,
                            oldAnchor.getId() + "",
                            anchor.getAnchorName());
                    //小背景图片
                    pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                            oldAnchor.getSmallPictureId(),
                            anchor.getSmallPictureId(),
                            3,
                            19,
                            oldAnchor.getId() + "",
                            anchor.getAnchorName());
                    //头像
                    pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                            oldAnchor.getHeadPictureId(),
                            anchor.getHeadPictureId(),
                            3,
                            19,
                            oldAnchor.getId() + "",
                            anchor.getAnchorName());
                    // id is recorded only after the picture calls succeed; it feeds the log text
                    // below.
                    id = oldAnchor.getId();
                } else {
                    //不存在该id的主播
                    result.put("suc", 0);
                    // Unknown id returns at once, with no picture changes and no log entry.
                    result.put("message", "不存在该id的主播。");
                    return result.toString();
                }
            } else {
                //新增
                anchor.setCreationTime(nowDate);
                anchor.setModificationTime(nowDate);
                // New anchors get the fixed code, which the list and lookup handlers use to find
                // them.
                anchor.setCode(code);
                anchor.setMemberId(memberId);
                String helperPassword = anchor.getHelperPassword();
                if (helperPassword != null && helperPassword.length() > 0) {
                    // On insert any non-empty password is hashed with no comparison; an empty or
                    // null value is saved unchanged.
                    anchor.setHelperPassword(DigestUtils.md5Hex(helperPassword));
                }
                // The anchor id is read only after saveModel runs, and that value is what the
                // three picture calls and the log entry receive.
                anchorService.saveModel(anchor);
                // The three picture calls pass 0 as the previous picture id because a new anchor
                // has none yet.
                olStr = "新增";
                //大背景图片
                pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                        0,
                        anchor.getBigPictureId(),
                        3,
                        19,
                        anchor.getId() + "",
                        anchor.getAnchorName());
                //小背景图片
                pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                        0,
                        anchor.getSmallPictureId(),
                        3,
                        19,
                        anchor.getId() + "",
                        anchor.getAnchorName());
                //头像
                pictureContentService.saveAndUpdatePictureAndSavePictureContent(
                        0,
                        anchor.getHeadPictureId(),
                        3,
                        19,
                        anchor.getId() + "",
                        anchor.getAnchorName());
                // Only the success path writes the log entry, so failed or rejected requests leave
                // no operating-log row.
                id = anchor.getId();
            }
            //写日志表
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                    "edit", request.getRemoteHost(), "anchor",
                    "在[主播管理]模块下" + olStr + "了主播，id:" + id + ",名称：" + anchor.getAnchorName(),
                    "ecdc5307-888e-4322-8817-f04bd81a7e82");
            // The message joins the action word with the outcome, e.g. "新增成功" or "修改成功".
            result.put("suc", 1);
            result.put("message", olStr + "成功");
        } catch (Exception e) {
            result.put("suc", 0);
            // Any exception from parsing, saving, picture handling or logging ends up here;
            // earlier writes are not undone in this method.
            result.put("message", olStr + "失败");
            log.error("添加或修改主播，异常原因：", e);
        }
        return result.toString();
    }

    /**
     * 添加或修改主播详情
     *
     * @param categoryId
     * @param anchorId
     * @param map
     * @return String
     */
    @ApiOperation(value = "添加或修改主播详情", notes = "添加或修改主播详情（跳转到编辑详情页面）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "anchorId", value = "主播id"),
            @ApiImplicitParam(name = "categoryId", value = "主播分类 id")
    })
    @RequestMapping(value = "/anchor/toAddOrUpdateAnchor.do", method = RequestMethod.POST)
    @ResponseBody
    public String toAddOrUpdateAnchor(Integer categoryId, Integer anchorId, ModelMap map, HttpServletRequest request) {
        log.info("toAddOrUpdateAnchor[添加或修改主播详情]，toAddOrUpdateAnchor>>>>start");
        log.info("入参categoryId=" + categoryId);
        log.info("入参anchorId=" + anchorId);
        log.info("入参map=" + map);
        //从header中取出token
        String token = request.getHeader(tokenHeader).substring(7);
        //从token中token中获取到用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        //根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);

        // The token is resolved outside the try, like the other handlers, so a missing header
        // throws instead of returning JSON.
        memberService.findById(user.getId());
        JSONObject result = new JSONObject();
        try {
            Anchor anchor = new Anchor();
            // anchorId is unboxed here inside the try, so a null id throws and comes back as
            // "程序异常"; 0 builds a blank template and any other id loads the stored anchor.
            if (anchorId == 0) {
                String giftOption = "";
                String rewardOption = "";
                // Loads gift and reward option rows for the fixed code with a null flag; rows with
                // flag 1 fill the gift option and rows with flag 2 the reward option.
                List<GiftAndRewardOption> gros = giftAndRewardOptionService.getByCodeAndFlag("ecdc5307-888e-4322-8817-f04bd81a7e82", null);
                if (gros != null && gros.size() > 0) {
                    for (GiftAndRewardOption gro : gros) {
                        // If several rows share a flag the last one in the list wins, and if none
                        // match, the option stays an empty string.
                        if (gro.getFlag() == 1) {
                            giftOption = gro.getGiftOrRewardOption();
                        }
                        if (gro.getFlag() == 2) {
                            rewardOption = gro.getGiftOrRewardOption();
                        }
                    }
                }
                //添加
                anchor.setId(0);
                // The template has id 0 with zeroed limits, counters and picture ids and empty
                // strings for text and URLs, so the edit page can render without null checks; the
                // last isLocked assignment leaves it at 0.
                anchor.setAnchorCategoryId(categoryId);
                anchor.setAnchorName("");
                anchor.setCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
                anchor.setBigPictureId(0);
                anchor.setDayNumberLimit(0);
                anchor.setIntroduce("");
                anchor.setIsLocked(1);
                anchor.setMemberId(0);
                anchor.setMemberNickName("");
                anchor.setHelperAccount("");
                anchor.setHelperPassword("");
                anchor.setTotalNumberLimit(0);
                anchor.setDayNumberLimit(0);
                anchor.setWeekNumberLimit(0);
                anchor.setMonthNumberLimit(0);
                anchor.setSupportGift(0);
                anchor.setGiftOption(giftOption);
                anchor.setSupportReward(0);
                anchor.setRewardOption(rewardOption);
                anchor.setIntroduce("");
                anchor.setIsLocked(0);
                anchor.setGiftSettlementMoney(0);
                anchor.setGiftSettlementPoints(0);
                anchor.setGiftTotalPoints(0);
                anchor.setGiftTotaltMoney(0);
                anchor.setRewardSettlementMoney(0);
                anchor.setRewardTotalMoney(0);
                anchor.setBigPictureUrl("");
                anchor.setSmallPictureUrl("");
                anchor.setHeadPictureUrl("");
            } else {
                // A stored anchor gets its three picture URLs looked up from its picture ids; an
                // unknown id makes anchor null and the next call throws, which returns the failure
                // body.
                anchor = anchorService.getById(anchorId);
                anchor.setBigPictureUrl(pictureService.getPicUrlById(anchor.getBigPictureId()));
                anchor.setSmallPictureUrl(pictureService.getPicUrlById(anchor.getSmallPictureId()));
                anchor.setHeadPictureUrl(pictureService.getPicUrlById(anchor.getHeadPictureId()));
            }
            // The JSON nests the model map, so the client reads the entity at anchor.anchor in the
            // response.
            map.put("anchor", anchor);
            result.put("suc", 1);
            result.put("message", "操作成功");
            result.put("anchor", map);
            return result.toString();
        } catch (Exception e) {
            log.error("添加或修改主播详情，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常");
            // On failure "anchor" holds the literal string "[]", not an object.
            result.put("anchor", "[]");
            return result.toString();
        }
    }


    /**
     * 锁定/解锁主播
     *
     * @param id
     * @return String
     */
    @ApiOperation(value = "锁定/解锁主播", notes = "锁定/解锁主播")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主播id"),
            @ApiImplicitParam(name = "lockedFlag", value = "0-解锁；1-锁定")
    })
    @RequestMapping(value = "/anchor/lockedAnchorById.do", method = RequestMethod.POST)
    @ResponseBody
    public String lockedAnchorById(Integer id, Integer lockedFlag, HttpServletRequest request) {
        log.info("lockedAnchorById[锁定/解锁主播]，lockedAnchorById>>>>start");
        log.info("入参id=" + id);
        log.info("入参lockedFlag=" + lockedFlag);
        JSONObject result = new JSONObject();
        String str = "";
        // The action word depends only on lockedFlag: 0 gives "解锁", 1 gives "锁定". Any other number
        // leaves it empty but is still stored as the lock state below. A null flag throws on
        // unboxing here, before the try, so no JSON is returned.
        if (lockedFlag == 0) {
            str = "解锁";
        } else if (lockedFlag == 1) {
            str = "锁定";
        }
        // Unlike the other handlers, the token is resolved inside the try, so token or user errors
        // are reported as "系统异常" failures.
        try {
            //从header中取出token
            String token = request.getHeader(tokenHeader).substring(7);
            //从token中token中获取到用户名
            String username = jwtTokenUtil.getUsernameFromToken(token);
            //根据用户名获取用户信息
            JwtUser user = userDetailsService.loadUserByUsername(username);

            Member loginUser = memberService.findById(user.getId());
            Anchor anchor = anchorService.getById(id);
            if (anchor != null) {
                // The flag is written as given, with no check against the anchor's current lock
                // state.
                anchor.setIsLocked(lockedFlag);
                anchorService.updateModel(anchor);
                // The success result is set before the log write; if logging throws, the catch
                // overwrites it with a failure message even though the update has already been
                // stored.
                result.put("suc", 1);
                result.put("message", str + "成功。");
                //写日志表
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                        "edit", request.getRemoteHost(), "anchor",
                        "在[主播管理]模块下" + str + "主播，id:" + id + ",名称：" + anchor.getAnchorName(),
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            } else {
                //不存在该id的主播
                result.put("suc", 0);
                // An unknown id changes nothing and writes no log entry.
                result.put("message", "该id的主播不存在，" + str + "失败。");
            }
        } catch (Exception e) {
            log.error("锁定/解锁主播，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "系统异常，" + str + "失败");
        }
        return result.toString();
    }

    /**
     * 根据主播ids批量删除主播，同时该主播下的与图片的关联表数据一起删除
     *
     * @param request
     * @param ids
     * @return String
     */
    @ApiOperation(value = "根据主播ids批量删除主播，同时该主播下的与图片的关联表数据一起删除", notes = "根据主播ids批量删除主播，同时该主播下的与图片的关联表数据一起删除")
    @ApiImplicitParam(name = "ids", value = "主播ids 多个之间用英文逗号隔开")
    @RequestMapping(value = "/anchor/deleteAnchorByIds.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteAnchorByIds(String ids, HttpServletRequest request) {
        log.info("deleteAnchorByIds[根据主播ids批量删除主播，同时该主播下的与图片的关联表数据一起删除]，deleteAnchorByIds>>>>start");
        log.info("入参ids=" + ids);
        JSONObject result = new JSONObject();
        //从header中取出token
        String token = request.getHeader(tokenHeader).substring(7);
        //从token中token中获取到用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        //根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // The member is loaded before the try, so a lookup failure here escapes without a JSON
        // body.
        Member loginUser = memberService.findById(user.getId());
        try {
            // The service returns the ids it actually deleted as a string; this value, not the
            // requested ids, is what the log entry records.
            String delIds = anchorService.deleteAnchorByIds(ids);
            //写日志表
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
                    "delete", request.getRemoteHost(), "anchor",
                    "在[主播管理]模块下批量删除了主播，ids:" + delIds,
                    "ecdc5307-888e-4322-8817-f04bd81a7e82");
            result.put("suc", 1);
            // Partial deletion is detected by string length alone: a request "3,5,8" (5
            // characters) with "3,8" returned (3 characters) gets the partial message, while equal
            // lengths count as full success. suc stays 1 either way.
            if (delIds.length() != ids.length()) {
                result.put("message", "部分主播下有直播不允许删除。");
            } else {
                result.put("message", "删除成功。");
            }
        } catch (Exception e) {
            // A null ids or a null return from the service throws in this try and comes back as
            // "删除失败".
            result.put("suc", 0);
            result.put("message", "删除失败");
            log.error("根据主播ids批量删除主播，同时该主播下的与图片的关联表数据一起删除，异常原因：", e);
        }
        return result.toString();
    }

    /**
     * 根据参数获得主播列表(分页)
     *
     * @param anchorName
     * @param startDate      时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；
     * @param endDate        时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；
     * @param currentPage    第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）
     * @param pageSize       每页显示M条。不足M条，按实际条数返回
     * @param sortOrder      排序顺序 1、降序；2、升序；
     * @param sortType       排序类型 1、创建时间；2、修改时间；
     * @param map
     * @return String
     */
    @ApiOperation(value = "根据参数获得主播列表(分页)", notes = "根据参数获得主播列表(分页)")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "anchorName", value = "主播名"),
            @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；"),
            @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；"),
            @ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
            @ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
            @ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序；"),
            @ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改时间；"),
            @ApiImplicitParam(name = "categoryId", value = "主播分类id "),
    })
    @RequestMapping(value = "/anchor/toAnchorListByParameters.do", method = RequestMethod.POST)
    @ResponseBody
    public String toAnchorListByParameters(Integer categoryId, String anchorName, String startDate, String endDate,
                                           Integer currentPage, Integer pageSize,
                                           Integer sortOrder, Integer sortType, HttpServletRequest request, ModelMap map) {
        log.info("toAnchorListByParameters[根据参数获得主播列表(分页)]，toAnchorListByParameters>>>>start");
        log.info("入参categoryId=" + categoryId);
        log.info("入参anchorName=" + anchorName);
        log.info("入参startDate=" + startDate);
        log.info("入参endDate=" + endDate);
        log.info("入参currentPage=" + currentPage);
        log.info("入参pageSize=" + pageSize);
        log.info("入参sortOrder=" + sortOrder);
        log.info("入参sortType=" + sortType);
        //从header中取出token
        String token = request.getHeader(tokenHeader).substring(7);
        //从token中token中获取到用户名
        String username = jwtTokenUtil.getUsernameFromToken(token);
        //根据用户名获取用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);
        // The login role from the token decides whether permission switches are read from the
        // member's role below.
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findById(user.getId());
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        // All six permission switches default to 1, which is what every role other than 2
        // receives.
        Integer addFlag = 1;
        Integer deleteFlag = 1;
        Integer updateFlag = 1;
        Integer lockedAnchorFlag = 1;
        Integer anchorGiftFlag = 1;
        Integer anchorRewardFlag = 1;
        JSONObject result = new JSONObject();
        try {
            // loginRole is unboxed inside the try, so a null role returns the "系统异常" failure.
            if (loginRole == 2) {
                //按角色权限读取各操作开关
                MemberRole memberRole = loginUser.getMemberRole();
                if (memberRole != null) {
                    String power = memberRole.getPower();
                    if (power != null) {
                        // The power string must be JSON with an "anchorInfo" object; if that key
                        // is missing, o is null and the next line throws, returning a failure.
                        JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorInfo");
                        // A key missing from anchorInfo gives null for that switch instead of the
                        // default 1.
                        addFlag = o.getInteger("add");
                        deleteFlag = o.getInteger("delete");
                        updateFlag = o.getInteger("update");
                        lockedAnchorFlag = o.getInteger("lockedAnchor");
                        anchorGiftFlag = o.getInteger("anchorGift");
                        anchorRewardFlag = o.getInteger("anchorReward");
                    }
                }
            }
            // Filtering, sorting and paging are all done by the service with the fixed code; this
            // method only decorates the returned page.
            Pagination pagination = anchorService.listAnchorByParameters(categoryId, currentPage, pageSize,
                    sortOrder, sortType, code, anchorName, startDate, endDate);
            List<Anchor> lastList = new ArrayList<>();
            List<Anchor> list = (List<Anchor>) pagination.getList();
            if (list != null && list.size() > 0) {
                for (Anchor anchor : list) {
                    // Modification time is formatted as "yyyy-MM-dd HH:mm:ss" into updateTime for
                    // display.
                    anchor.setUpdateTime(DateUtil.dateToStr(anchor.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
                    lastList.add(anchor);
                }
            }
            Integer total = pagination.getTotalCount();
            // Head picture URLs are filled only when the total count is positive. Because lastList
            // holds the same objects as list, the URLs set here also appear in the "anchors"
            // entry.
            if (total != null && total > 0) {
                for (Anchor anchor : list) {
                    String headPictureUrl = pictureService.getPicUrlById(anchor.getHeadPictureId());
                    anchor.setHeadPictureUrl(headPictureUrl);
                }
            }
            // The query parameters are echoed back along with the results so the client can
            // rebuild the same page and filter state.
            map.put("anchors", lastList);
            map.put("categoryId", categoryId);
            map.put("total", total);
            map.put("anchorName", anchorName);
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            map.put("currentPage", currentPage);
            map.put("pageSize", pageSize);
            map.put("sortOrder", sortOrder);
            map.put("sortType", sortType);
            // The permission switches tell the client which actions to offer; this handler returns
            // them but does not enforce them.
            map.put("addFlag", addFlag);
            map.put("deleteFlag", deleteFlag);
            map.put("updateFlag", updateFlag);
            map.put("lockedAnchorFlag", lockedAnchorFlag);
            map.put("anchorGiftFlag", anchorGiftFlag);
            map.put("anchorRewardFlag", anchorRewardFlag);

            result.put("suc", 1);
            result.put("message", "获取成功");
            // As in the edit-detail handler, the whole model map is nested under "anchorList" in
            // the response.
            result.put("anchorList", map);
            return result.toString();
        } catch (Exception e) {
            log.error("根据参数获得主播列表(分页)，异常原因：", e);
            // On failure no list data is returned, only suc 0 and the message.
            result.put("suc", 0);
            result.put("message", "系统异常");
            return result.toString();
        }
    }


}
