/*
 * A Spring MVC controller with four POST endpoints for the draw periods of a raffle: fetch one by
 * id, list them by raffle id, delete several, and create or update one. Each endpoint builds a
 * JSONObject whose "suc" is 1 or 0, adds a "message" and a "data" or "list" entry, and returns it
 * as a string. The delete and save endpoints first resolve the logged-in Member from the JWT
 * request header, then call the services, and then write an operating-log entry. Save also checks
 * that the raffle exists and that the period's dates fall within the raffle's days. When editing,
 * it checks through belongsToRaffle that the period belongs to that raffle.
 */
package com.ralralia.amc.action.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyDrawDaytimeService;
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
 * @ClassName ImmediatelyDrawDaytimeAction
 * @Description
 *  摇奖时段Controller
 **/
@Api(value = "摇奖时段Controller", tags = { "摇奖时段Action" })
@Controller
public class ImmediatelyDrawDaytimeAction {

    // Service for draw periods: lookup by id or raffle, save, update, delete, and conversion of
    // models to JSON.
    @Resource
    private IImmediatelyDrawDaytimeService immediatelyDrawDaytimeService;

    // Used only by the save endpoint, to load the parent raffle and read its start date, end date
    // and name.
    @Resource
    private IDrawRaffleService drawRaffleService;

    // Audit log service, called only after a delete, save or update has finished without throwing.
    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;

    @Resource
    private IMemberService memberService;

    // Together with userDetailsService and memberService, turns the bearer token into the Member
    // whose nickname, id and role go into the operating log.
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Name of the request header holding the token, read from the jwt.header property.
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 通过id获取一个摇奖时段
     * @param id
     * @return
     */
    @ApiOperation(value = "通过id获取一个摇奖时段", notes = "通过id获取一个摇奖时段")
    @ApiImplicitParam(required = true, name = "id", value = "id")
    @RequestMapping(value = "/drawRaffle/getOneImmediatelyDrawDaytimeById.do", method = RequestMethod.POST)
    @ResponseBody
    public String getOneImmediatelyDrawDaytimeById(Integer id){
        // Every path below sets "suc", "message" and "data", so callers always get all three keys.
        JSONObject result = new JSONObject();
        try {
            ImmediatelyDrawDaytime immediatelyDrawDaytime = immediatelyDrawDaytimeService.getById(id);
            // A missing id is reported as suc 0 with an empty data object, not as an exception.
            if(immediatelyDrawDaytime != null){
                JSONObject jsonObject = immediatelyDrawDaytimeService.constructJsonObjectByImmediatelyDrawDaytimeModel(immediatelyDrawDaytime);
                result.put("suc",1);
                result.put("message","获取成功。");
                result.put("data",jsonObject);
            }else{
                result.put("suc",0);
                result.put("message","该id的摇奖时段不存在，获取失败。");
                result.put("data",new JSONObject());
            }
        } catch (Exception e) {
            // Any service or conversion failure is caught here, so the endpoint always returns a
            // JSON body.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，获取失败");
            result.put("data", new JSONObject());
        }
        return result.toString();
    }

    /**
     * 批量删除
     * @param ids
     * @return
     */
    @ApiOperation(value = "批量删除", notes = "批量删除")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "ids",  value = "ids,多个值之间用英文逗号隔开"),
            @ApiImplicitParam(name = "request")
    })
    @RequestMapping(value = "/drawRaffle/deleteImmediatelyDrawDaytimeByIds.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteImmediatelyDrawDaytimeByIds(String ids, HttpServletRequest request){
        // Unlike the other keys set here, "data" is never set by this endpoint.
        JSONObject result = new JSONObject();

        //1、获得用户token
        String token = request.getHeader(tokenHeader).substring(7);
        // The header value has its first seven characters dropped, the length of a "Bearer "
        // prefix. The rest is the token, whose username is loaded as a JwtUser and then as a
        // Member. This runs before the try block.
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        //获得登录用户
        Member loginUser = memberService.findByUserName(user.getUsername());

        try {
            // The comma-separated ids string is passed to the service unchanged. The log entry
            // below is written only if this call returns without throwing.
            immediatelyDrawDaytimeService.deleteImmediatelyDrawDaytimesByIds(ids);
            result.put("suc", 1);
            result.put("message", "删除成功。");
            //记录操作日志
            operatingLogService.addOperatingLog(loginUser.getNickName(),
                    loginUser.getId(),
                    loginUser.getRole(),
                    "delete",
                    request.getRemoteHost(),
                    "drawRaffle",
                    "在[抽奖管理]模块下批量删除抽奖时段, ids:"+ids,
                    "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            // A failure in either the delete or the log call lands here. If the log call fails,
            // "suc" is overwritten to 0 even though the delete has already run.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常，删除失败");
        }
        return result.toString();
    }

    /**
     * 新增或修改奖项
     * @param data 奖项详情JSON格式：id,startDate,endDate,startTime,endTime,title,loop,immediateLimitedByInterval,prizeId
     * @param raffleId 抽奖id
     * @return
     */
    @ApiOperation(value = "新增或修改奖项", notes = "新增或修改奖项")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "raffleId",  value = "抽奖id"),
            @ApiImplicitParam(required = true, name = "data",  value = "奖项详情JSON格式：id,startDate,endDate,startTime,endTime,title,loop,immediateLimitedByInterval,prizeId"),
            @ApiImplicitParam(name = "request")
    })
    @RequestMapping(value = "/drawRaffle/saveOrUpdateImmediatelyDrawDaytime.do", method = RequestMethod.POST)
    @ResponseBody
    public String saveOrUpdateImmediatelyDrawDaytime(Integer raffleId, String data, HttpServletRequest request){
        // Login resolution and parsing of data happen before the try, so their exceptions are not
        // turned into the "系统异常" response below.
        JSONObject result = new JSONObject();

        //1、获得用户token
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        //获得登录用户
        Member loginUser = memberService.findByUserName(user.getUsername());

        // The fields read from this object are id, title, loop, immediateLimitedByInterval,
        // prizeId, dates in yyyy-MM-dd and times in HH:mm:ss.
        JSONObject dataJSONObject = JSONObject.parseObject(data);

        try {
            DrawRaffle drawRaffle = drawRaffleService.getById(raffleId);
            // An unknown raffleId stops the request before any period field is parsed or saved.
            if(drawRaffle == null){
                result.put("suc", 0);
                result.put("data", new JSONObject());
                result.put("message", "该id的抽奖不存在");
                return result.toString();
            }

            //时段id
            Integer id = dataJSONObject.getInteger("id");
            //时段开始日期
            Date startDate = DateUtil.strToDate(dataJSONObject.getString("startDate"),"yyyy-MM-dd");
            //时段结束日期
            Date endDate = DateUtil.strToDate(dataJSONObject.getString("endDate"),"yyyy-MM-dd");
            //时段开始时间
            Date startTime = DateUtil.strToDate(dataJSONObject.getString("startTime"),"HH:mm:ss");
            //时段结束时间
            Date endTime = DateUtil.strToDate(dataJSONObject.getString("endTime"),"HH:mm:ss");

            //抽奖起始时间
            Date drawRaffleStartDate = DateUtil.strToDate(DateUtil.dateToStr(drawRaffle.getStartDate(),"yyyy-MM-dd"),"yyyy-MM-dd");
            //抽奖结束时间
            Date drawRaffleEndDate = DateUtil.strToDate(DateUtil.dateToStr(drawRaffle.getEndDate(),"yyyy-MM-dd"),"yyyy-MM-dd");

            // The raffle's start and end were first formatted to yyyy-MM-dd and parsed back, which
            // strips their time of day. So a raffle starting at 15:30 on some day compares as
            // midnight of that day, and a period starting that same day passes. The period must
            // satisfy raffleStart <= startDate and endDate <= raffleEnd. Times of day are not
            // checked against the raffle.
            if(!(drawRaffleStartDate.getTime() <= startDate.getTime() && drawRaffleEndDate.getTime() >= endDate.getTime())){
                result.put("suc", 0);
                result.put("data", new JSONObject());
                result.put("message", "要操作的时间段超出了'抽奖'的时间段");
                return result.toString();
            }

            ImmediatelyDrawDaytime immediatelyDrawDaytime = null ;
            // An id of 0 selects creation. The new period gets a creation time and is linked to
            // the raffle, which is why it never goes through the ownership check.
            if(id == 0){
                immediatelyDrawDaytime = new ImmediatelyDrawDaytime();
                immediatelyDrawDaytime.setCreationTime(new Date());
                immediatelyDrawDaytime.setDrawRaffle(drawRaffle);
            }else{
                // Editing is allowed only if the id appears among the raffle's own periods. This
                // stops a request from rewriting another raffle's period by pairing its id with a
                // different raffleId.
                if(!belongsToRaffle(id, raffleId)){
                    result.put("suc", 0);
                    result.put("data", new JSONObject());
                    result.put("message", "该id的摇奖时段不属于该抽奖");
                    return result.toString();
                }
                // An existing period keeps its creation time and raffle link; only the
                // modification time is stamped here.
                immediatelyDrawDaytime = immediatelyDrawDaytimeService.getById(id);
                immediatelyDrawDaytime.setModificationTime(new Date());
            }

            //时段名称
            immediatelyDrawDaytime.setDaytimeName(dataJSONObject.getString("title"));
            //起始日期
            immediatelyDrawDaytime.setStartDate(startDate);
            //结束日期
            immediatelyDrawDaytime.setEndDate(endDate);
            //起始时间
            immediatelyDrawDaytime.setStartTime(startTime);
            //结束时间
            immediatelyDrawDaytime.setEndTime(endTime);
            //循环规则
            immediatelyDrawDaytime.setCycleDay(dataJSONObject.getString("loop"));
            //次/单日时段
            immediatelyDrawDaytime.setSingleDaypartDrawTimes(dataJSONObject.getInteger("immediateLimitedByInterval"));
            //奖品id
            immediatelyDrawDaytime.setPrizeId(dataJSONObject.getInteger("prizeId"));

            // The same id == 0 test as above picks saveModel versus updateModel, with matching log
            // action and message.
            if(id == 0){
                // The log text and the response below read immediatelyDrawDaytime.getId() after
                // this save call.
                immediatelyDrawDaytimeService.saveModel(immediatelyDrawDaytime);
                result.put("message", "新增成功。");
                //记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(),
                        loginUser.getId(),
                        loginUser.getRole(),
                        "add",
                        request.getRemoteHost(),
                        "drawRaffle",
                        "在[抽奖管理]模块下添加抽奖时段, id:" + immediatelyDrawDaytime.getId() +",抽奖名称："+ drawRaffle.getRaffleName(),
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }else{
                immediatelyDrawDaytimeService.updateModel(immediatelyDrawDaytime);
                result.put("message", "修改成功。");
                //记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(),
                        loginUser.getId(),
                        loginUser.getRole(),
                        "update",
                        request.getRemoteHost(),
                        "drawRaffle",
                        "在[抽奖管理]模块下修改抽奖时段, id:" + id +",抽奖名称："+ drawRaffle.getRaffleName(),
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
            // Set only after the save or update and the log entry have both returned. An exception
            // in either goes to the catch, which resets suc to 0.
            result.put("suc", 1);

            // On success, the response data carries only the period's id.
            JSONObject dataJson = new JSONObject();
            dataJson.put("id",immediatelyDrawDaytime.getId());
            result.put("data", dataJson);
        } catch (Exception e) {
            // Parse errors from DateUtil or missing JSON fields also end here, with data reset to
            // an empty object.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("data", new JSONObject());
            result.put("message", "系统异常，操作失败");
        }
        return result.toString();
    }

    // Scans the raffle's periods for one whose id matches daytimeId; a null list or no match
    // returns false.
    private boolean belongsToRaffle(Integer daytimeId, Integer raffleId){
        List<ImmediatelyDrawDaytime> daytimes = immediatelyDrawDaytimeService.listImmediatelyDrawDaytimeByDrawRaffleId(raffleId);
        if(daytimes != null){
            for(ImmediatelyDrawDaytime daytime : daytimes){
                // Both ids are compared as strings rather than with ==. So two Integer objects
                // holding, say, 300 match by value even when they are different instances. Null
                // entries are skipped.
                if(daytime != null && String.valueOf(daytime.getId()).equals(String.valueOf(daytimeId))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过抽奖id获取摇奖时段存入List
     * @param raffleId 抽奖id
     * @return
     */
    @ApiOperation(value = "通过抽奖id获取摇奖时段存入List", notes = "通过抽奖id获取摇奖时段存入List")
    @ApiImplicitParam(required = true, name = "raffleId", value = "抽奖id")
    @RequestMapping(value = "/drawRaffle/listImmediatelyDrawDaytimeByRaffleId.do", method = RequestMethod.POST)
    @ResponseBody
    public String listImmediatelyDrawDaytimeByRaffleId(Integer raffleId){
        JSONObject result = new JSONObject();
        try{
            // A raffleId with no periods is still a success (suc 1). Only an exception yields suc
            // 0.
            List<ImmediatelyDrawDaytime> immediatelyDrawDaytimes = immediatelyDrawDaytimeService.listImmediatelyDrawDaytimeByDrawRaffleId(raffleId);
            result.put("suc", 1);
            result.put("message", "加载数据成功。");
            // A non-empty result is converted by the service into the "list" array, and no "total"
            // key is added. A null or empty result gets "total" 0 and an empty array.
            if(immediatelyDrawDaytimes != null && immediatelyDrawDaytimes.size() > 0){
                JSONArray listArray = immediatelyDrawDaytimeService.constructJsonArrayByImmediatelyDrawDaytimeList(immediatelyDrawDaytimes);
                result.put("list", listArray);
            }else{
                result.put("total", 0);
                result.put("list", new JSONArray());
            }
        }catch(Exception e){
            // On failure, neither "list" nor "total" is present in the response.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "系统异常,数据加载失败。");
        }
        return result.toString();
    }

}
