/*
 * Handles daily member check-in: recording today's sign-in, listing a member's sign-in dates for a
 * month, and reporting whether today's sign-in exists. Both sign and signExist key the day as the
 * current date formatted yyyy-MM-dd and query getSignByDate with it, so a second sign-in on the
 * same date is rejected. On sign-in, points come from the member's score rule for code mrqd
 * through IMemberScoreRuleLogService, and an operation log goes through IMemberLogService. Replies
 * go through CORSUtil.getResult with status 1 or 0 and the callback parameter.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberSign;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSignService;
import com.ralralia.amc.service.platform.IScoreRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 会员签到
 *
 */
@Controller
@Api(value = "会员签到Controller", tags = "会员签到Action")
public class MemberSignClientAction {

    /**
     * Injected by the container; stores sign-in records and finds them by date or month.
     */
    @Resource
    private IMemberSignService memberSignService;

    /**
     * Injected by the container; resolves memberId into a Member for sign.
     */
    @Resource
    private IMemberService memberService;

    @Resource
    private IScoreRuleService scoreRuleService;

    /**
     * Injected by the container; records the sign-in as a member operation log.
     */
    @Resource
    private IMemberLogService memberLogService;

    /**
     * Injected by the container; finds the member's score rule for sign-in by source code and rule
     * code.
     */
    @Resource
    private IMemberScoreRuleService memberScoreRuleService;

    /**
     * Injected by the container; applies the score rule to the member and reports the points
     * awarded.
     */
    @Resource
    private IMemberScoreRuleLogService memberScoreRuleLogService;


    /**
     * 签到
     */
    @ApiOperation(value = "签到", notes = "签到")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/sign", method = {RequestMethod.POST})
    @ResponseBody
    public String sign(Integer memberId, String callback) {
        try {
            Member member = memberService.findById(memberId);
            if (member != null) {
                MemberSign memberSign = new MemberSign();
                memberSign.setCreationTime(new Date());
                memberSign.setMember(member);
                // The date string both stores the sign-in day and detects duplicates, so signing
                // at 23:59 and again at 00:01 falls on two dates and both succeed.
                String signDate = DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
                if (memberSignService.getSignByDate(signDate, memberId) != null) {
                    return CORSUtil.getResult(0, "已签到", null, callback);
                }
                memberSign.setSignTime(signDate);
                int score = 0;
                // The rule is looked up by the member's source code together with mrqd. When no
                // rule is found, the sign-in is still saved, but no points are awarded and no log
                // is written.
                MemberScoreRule scoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "mrqd");
                if (scoreRule != null) {
                    // Points are only requested for members with a non-empty mobile phone. The log
                    // below is written for any member whose rule exists, with or without a phone.
                    if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
                        JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, scoreRule, null, null, null, "签到");
                        // score stays 0 unless the service returns a non-empty object whose suc
                        // field is 1; that object's score field then becomes the points reported
                        // to the client.
                        if (!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
                            score = resultJson.getInteger("score");
                        }
                    }
                    //增加会员操作日志
                    MemberLog memberLog = new MemberLog();
                    memberLog.setCreationTime(new Date());
                    memberLog.setMember(member);
                    memberLog.setContent("签到");
                    memberLog.setContentId(0);
                    memberLog.setObject(5);
                    memberLog.setScoreRuleCode("mrqd");
                    memberLogService.addMemberLog(memberLog);
                }
                // The sign record is saved after the scoring and logging steps, so an exception in
                // either leaves no sign-in record for the day.
                memberSignService.addSign(memberSign);
                JSONObject json = new JSONObject();
                // points is the awarded score, or 0 when no score was applied.
                json.put("points", score);
                return CORSUtil.getResult(1, "签到成功", json, callback);
            } else {
                return CORSUtil.getResult(0, "此会员不存在", null, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }


    /**
     * 根据memberId（会员id）和日期（yyyy-MM）获取个人用户签到列表
     */
    @ApiOperation(value = "获取个人用户签到列表", notes = "获取个人用户签到列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "month", value = "签到的月（包含年，格式：yyyy-MM）"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/getSigntime", method = {RequestMethod.POST})
    @ResponseBody
    public String getSigntime(Integer memberId, String month, String callback) {
        JSONArray array = new JSONArray();
        try {
            System.out.println("month :" + month);
            // month is handed to getAll unchanged, in the yyyy-MM form documented above. Each
            // record contributes only its signtime string, and no records give an empty list with
            // status 1.
            List<MemberSign> signList = memberSignService.getAll(memberId, month);
            if (signList != null && signList.size() > 0) {
                for (MemberSign ms : signList) {
                    JSONObject json = new JSONObject();
                    json.put("signtime", ms.getSignTime());
                    array.add(json);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list", array);
            return CORSUtil.getResult(1, "", jsonObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }


    /**
     * 判断是否已签到
     */
    @ApiOperation(value = "判断是否已签到", notes = "判断是否已签到")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/signExist", method = {RequestMethod.POST})
    @ResponseBody
    public String signExist(Integer memberId, String callback) {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // A null memberId skips the lookup and returns the text of an empty JSON object
            // directly rather than a CORSUtil reply, so the callback value is not used.
            if (memberId != null) {
                String signDate = DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
                MemberSign memberSign = memberSignService.getSignByDate(signDate, memberId);
                // Both outcomes are status 1; the client reads data.sign, which is 1 when today's
                // record exists and 0 when it does not.
                if (memberSign != null) {
                    data.put("sign", 1);
                    return CORSUtil.getResult(1, "已签到", data, callback);
                } else {
                    data.put("sign", 0);
                    return CORSUtil.getResult(1, "未签到", data, callback);
                }
            } else {
                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }

    }

}
