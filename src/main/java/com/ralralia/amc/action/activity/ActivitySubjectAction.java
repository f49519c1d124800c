/*
 * Serves three POST endpoints that add, list and delete activity subjects, replying with a JSON
 * string that has suc set to 1 or 0 and a message. Before any change, the bearer token in the
 * configured header is turned into a user name by the token utility, checked through the user
 * details service and matched to a member. That member is written to the operating log after adds
 * and deletes. Every subject is stored with, and listed by, one fixed node code string, and
 * failures inside the try blocks are logged and answered with suc=0.
 */
package com.ralralia.amc.action.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.activity.ActivitySubject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivitySubjectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 活动主题
 */
@Api(value = "主题活动Controller", tags = {"主题活动Action"})
@Controller
public class ActivitySubjectAction {
    private static final Logger log = LoggerFactory.getLogger(ActivitySubjectAction.class);
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IActivitySubjectService activitySubjectService;//主题活动service
    @Resource
    private IMemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    // Header name from the jwt.header property; its value must be longer than seven characters
    // because the handlers cut off that many before reading the token.
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "批量添加活动主题", notes = "批量添加活动主题")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "enterpriseId", value = "企业id"),
            @ApiImplicitParam(required = true, name = "labels", value = "标签"),
            @ApiImplicitParam(name = "request", value = "请求")})
    @RequestMapping(value = "/activity/quantityAddActivitySubject.do", method = RequestMethod.POST)
    @ResponseBody
    public String quantityAddActivitySubject(HttpServletRequest request,
                                             @RequestParam(required = false) Integer enterpriseId,
                                             @RequestParam String labels) {
        log.info("quantityAddActivitySubject[批量添加活动主题]，quantityAddActivitySubject>>>>start");
        log.info("入参enterpriseId=" + enterpriseId);
        log.info("入参labels=" + labels);
        JSONObject result = new JSONObject();
        // Token parsing and the member lookup run outside the try, so a missing header or bad
        // token escapes the method rather than producing a suc=0 reply.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        // Fixed code stored on each new subject and also passed as the final argument of the
        // operating log call.
        String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

        // Expects a JSON array like [{"label":"X"},{"label":"Y"}]; a parse error here is thrown
        // outside the try block.
        JSONArray arr = JSONArray.parseArray(labels);
        try {
            String ids = "";
            String titles = "";
            for (Object o : arr) {
                // Elements are serialised and parsed again to read them as objects; a missing
                // label key leaves the subject name null.
                JSONObject jo = JSONObject.parseObject(o.toString());
                String label = jo.getString("label");
                //保存
                ActivitySubject acForm = new ActivitySubject();
                acForm.setCreationTime(new Date());
                acForm.setCode(nodeCode);
                acForm.setSubjectName(label);
                // Subjects are saved one by one; if a save throws, the loop stops and the ones
                // before it stay saved.
                activitySubjectService.save(acForm);
                // The id is read from the entity once save returns; subjects X and Y with ids 8
                // and 9 build "8,9," and "[X],[Y],".
                ids += acForm.getId() + ",";
                titles += "[" + acForm.getSubjectName() + "],";
            }
            // These flags are set before logging, so an exception from addOperatingLog makes the
            // catch reply suc=0 even though the subjects were saved.
            result.put("suc", 1);
            result.put("message", "操作成功!");
            // Removes the final comma, "8,9," becoming "8,9"; with an empty array ids stays "" and
            // the log is still written, and titles keeps its trailing comma.
            ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
            // If loginUser is null, the exception from reading its fields is raised here, inside
            // the try, and becomes suc=0.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
                    request.getRemoteHost(), "activity", "在[活动管理]批量添加了活动主题，添加的活动主题ids:" + ids + ",名称：" + titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            log.error("批量添加活动主题，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "根据企业用户id获取活动主题列表", notes = "根据企业用户id获取活动主题列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "enterpriseId", value = "企业id"),
            @ApiImplicitParam(name = "request", value = "请求")})
    @RequestMapping(value = "/activity/listActivitySubjectByEnterpriseId.do", method = RequestMethod.POST)
    @ResponseBody
    public String listActivitySubjectByEnterpriseId(HttpServletRequest request,
                                                    @RequestParam(required = false) Integer enterpriseId) {
        log.info("listActivitySubjectByEnterpriseId[根据企业用户id获取活动主题列表]，listActivitySubjectByEnterpriseId>>>>start");
        log.info("入参enterpriseId=" + enterpriseId);
        JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        memberService.findByUserName(user.getUsername());
        String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

        try {
            // Each subject becomes {id, label}, matching the label key the add endpoint expects;
            // no subjects still gives suc=1 with an empty list, and on failure list is left out.
            List<ActivitySubject> acList = activitySubjectService.listByNode(nodeCode);
            JSONArray array = new JSONArray();
            for (ActivitySubject ac : acList) {
                JSONObject o = new JSONObject();
                o.put("id", ac.getId());
                o.put("label", ac.getSubjectName());
                array.add(o);
            }
            result.put("suc", 1);
            result.put("message", "操作成功!");
            result.put("list", array);
        } catch (Exception e) {
            log.error("根据企业用户id获取活动主题列表，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "批量删除活动主题", notes = "批量删除活动主题")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "id(批量,用英文逗号隔开)"),
            @ApiImplicitParam(name = "request", value = "请求")})
    @RequestMapping(value = "/activity/deleteActivitySubject.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteActivitySubject(@RequestParam String ids, HttpServletRequest request) {
        log.info("deleteActivitySubject[批量删除活动主题]，deleteActivitySubject>>>>start");
        log.info("入参ids=" + ids);
        JSONObject result = new JSONObject();
        try {
            // Token handling sits inside the try here, so a bad or missing header gives suc=0
            // instead of an exception.
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Member loginUser = memberService.findByUserName(user.getUsername());
            // "8,9" becomes [8, 9]; parsing finishes before any delete, so an empty string, a
            // blank entry such as "8,,9", or a non-number fails with suc=0 and nothing deleted,
            // while a trailing comma is ignored by split.
            String[] idArr = ids.split(",");
            int[] idNums = new int[idArr.length];
            for (int i = 0; i < idArr.length; i++) {
                idNums[i] = Integer.parseInt(idArr[i]);
            }
            // Deletes run in the given order, repeating duplicated ids; a throwing call ends the
            // loop after the earlier ids were already passed to delete.
            for (int idNum : idNums) {
                activitySubjectService.delete(idNum);
            }
            result.put("suc", 1);
            result.put("message", "操作成功!");
            // The log message quotes the raw ids parameter, not the parsed numbers.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete",
                    request.getRemoteHost(), "activity", "在[活动管理]批量删除了活动主题，删除的活动主题ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            log.error("批量删除活动主题，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
}
