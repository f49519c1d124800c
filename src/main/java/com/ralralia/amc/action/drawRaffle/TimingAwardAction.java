/*
 * Spring MVC endpoints that read, list, delete and create or update timed-raffle award entries,
 * each answering with a JSON string that always carries a "suc" flag of 1 or 0 and a message.
 * Persistence and JSON building go through the award service. The delete and save endpoints first
 * resolve the caller from a JWT in a configured header into a member, then write an operating log
 * after a successful change. Any exception inside an endpoint's try block is printed and answered
 * with suc 0 instead of being thrown.
 */
package com.ralralia.amc.action.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.TimingAward;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 定时抽奖Contoller
 */
@Api(value = "定时抽奖Controller" ,tags = "定时抽奖Action")
@Controller
public class TimingAwardAction {

    /**
     * Loads, saves, deletes and serializes timed awards.
     */
    @Resource
    private ITimingAwardService timingAwardService;

    /**
     * Used only to check that the parent raffle exists and to read its name for the log.
     */
    @Resource
    private IDrawRaffleService drawRaffleService;

    @Resource
    private IOperatingLogService operatingLogService;

    /**
     * Turns the authenticated username into the member whose nickname, id and role go into the
     * operating log.
     */
    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header holding the token, taken from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * @Description: 根据id获取一个定时抽奖
     * @param: id
     * @return: java.lang.String
     */
    @ApiOperation(value = "根据id获取一个定时抽奖",notes = "根据id获取一个定时抽奖")
    @ApiImplicitParam(required = true,name = "id" , value = "id")
    @ResponseBody
    @RequestMapping(value = "/drawRaffle/getOneTimingAwardById.do", method = RequestMethod.POST)
    public String getOneTimingAwardById(Integer id){
        JSONObject result = new JSONObject();
        try {
            TimingAward timingAward = timingAwardService.getById(id);

            // A missing id answers suc 0 with an empty data object, so callers always find a
            // "data" key.
            if (timingAward!=null){
                JSONObject jsonObject = timingAwardService.constructJsonObjectByTimingAwardModel(timingAward);
                result.put("suc",1);
                result.put("message","获取成功。");
                result.put("data",jsonObject);
            }else {
                result.put("suc",0);
                result.put("message","该id的奖项不存在，获取失败。");
                result.put("data",new JSONObject());
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","系统异常，获取失败");
            result.put("data",new JSONObject());
        }
        return result.toString();
    }

    /**
     * @Description: 通过id删除定时抽奖
     * @param: ids
     * @return: java.lang.String
     */
    @ApiOperation(value = "通过id删除定时抽奖",notes = "通过id删除定时抽奖")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true,name = "ids" , value = "ids"),
            @ApiImplicitParam(name = "request")})
    @ResponseBody
    @RequestMapping(value = "/drawRaffle/deleteTimingAwardByIds.do", method = RequestMethod.POST)
    public String deleteTimingAwardByIds(String ids, HttpServletRequest request){
        // The caller is resolved before the try block, so a failure while reading the token or
        // loading the user is not turned into a suc 0 reply.
        JSONObject result = new JSONObject();
        /**
         * 记录操作日志所需要的内容
         */
        //根据token获取当前登录用户信息
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        //根据会员名获取会员信息
        Member loginUser= memberService.findByUserName(user.getUsername());
        try {
           // The ids string is passed through unparsed; its format is whatever the service
           // accepts.
           timingAwardService.deleteTimingAwardsByIds(ids);
           result.put("suc",1);
           result.put("message","删除成功。");
           //记录操作日志
           operatingLogService.addOperatingLog(loginUser.getNickName(),
                   loginUser.getId(), loginUser.getRole(), "delete",
                   request.getRemoteHost(), "drawRaffle",
                   "在[抽奖管理]模块下批量删除定时抽奖的抽奖奖项, ids:" + ids,
                   "ecdc5307-888e-4322-8817-f04bd81a7e82");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","系统异常，删除失败");
        }
        return result.toString();
    }

    /**
     * @Description: 新增或修改定时奖项
     * @param: raffleId
     * @param: data id,total,title,introduction,type,imageResourceId,coins
     * @return: java.lang.String
     */
    @ApiOperation(value = "新增或修改奖项",notes = "新增或修改奖项")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true,name = "raffleId" , value = "抽奖id"),
            @ApiImplicitParam(required = true,name = "data" , value = "奖项详情JSON格式：id,total,title,introduction,type,imageResourceId,coins"),
            @ApiImplicitParam(name = "request")
    })
    @ResponseBody
    @RequestMapping(value = "/drawRaffle/saveOrUpdateTimingAward.do", method = RequestMethod.POST)
    public String saveOrUpdateTimingAward(Integer raffleId, String data, HttpServletRequest request){
        JSONObject result = new JSONObject();
        /**
         * 记录操作日志所需要的内容
         */
        //根据token获取当前登录用户信息
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        //根据会员名获取会员信息
        Member loginUser= memberService.findByUserName(user.getUsername());

        // Parsed outside the try block, so malformed data is not answered with the suc 0 message.
        JSONObject dataJSONObject= JSONObject.parseObject(data);

        try {
            //根据id获取抽奖，判断是否存在
            DrawRaffle drawRaffle = drawRaffleService.getById(raffleId);
            // Returns early with suc 0 and empty data before any award is read or written.
            if (drawRaffle == null){
                result.put("suc",0);
                result.put("data",new JSONObject());
                result.put("message","该id的抽奖不存在");
                return result.toString();
            }

            Integer id = dataJSONObject.getInteger("id");

            TimingAward timingAward = null;
            // An id of 0 means create; any other value loads that award and edits it.
            if (id == 0){//新增
                timingAward = new TimingAward();
                timingAward.setCreationTime(new Date());
                timingAward.setDrawRaffle(drawRaffle);
                // A new award starts with every prize still available, so the surplus equals the
                // submitted total.
                timingAward.setSurplusPrizeNumber(dataJSONObject.getInteger("total"));
            }else {//修改
                timingAward = timingAwardService.getById(id);
                timingAward.setModificationTime(new Date());
                // Must run before setPrizeNumber below, because it needs the old prize count to
                // work out how far the total moved.
                Integer differNum = timingAward.getPrizeNumber()- dataJSONObject.getInteger("total");
                // Shifts the surplus by the same amount the total changed and clamps at zero.
                // Example: old total 10, surplus 5, new total 8 gives differNum 2 and surplus 3;
                // new total 15 gives differNum -5 and surplus 10; old surplus 1 with new total 8
                // gives -1, stored as 0.
                Integer newSurplusPrizeNumber = timingAward.getSurplusPrizeNumber()-differNum>=0?timingAward.getSurplusPrizeNumber()-differNum:0;
                timingAward.setSurplusPrizeNumber(newSurplusPrizeNumber);
            }

            // The remaining fields are copied the same way for both create and update.
            timingAward.setAwardName(dataJSONObject.getString("title"));
            timingAward.setDetails(dataJSONObject.getString("introduction"));
            timingAward.setAwardType(dataJSONObject.getInteger("type"));
            timingAward.setPrizeNumber(dataJSONObject.getInteger("total"));
            timingAward.setResourceId(dataJSONObject.getInteger("imageResourceId"));
            timingAward.setCoins(dataJSONObject.getInteger("coins"));

            // Branches on the id that was submitted, not on the award object, to choose between
            // save and update.
            if (id == 0){//新增
                timingAwardService.saveModel(timingAward);
                result.put("message","新增成功。");
                //记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(),
                        loginUser.getId(), loginUser.getRole(), "add",
                        request.getRemoteHost(), "drawRaffle",
                        "在[抽奖管理]模块下添加定时抽奖的抽奖奖项, id:" + timingAward.getId() + ",抽奖名称："+drawRaffle.getRaffleName(),
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }else {//更新
                timingAwardService.updateModel(timingAward);
                result.put("message","修改成功。");
                //记录操作日志
                operatingLogService.addOperatingLog(loginUser.getNickName(),
                        loginUser.getId(), loginUser.getRole(), "update",
                        request.getRemoteHost(), "drawRaffle",
                        "在[抽奖管理]模块下修改定时抽奖的抽奖奖项, id:" + id + ",抽奖名称："+drawRaffle.getRaffleName(),
                        "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
            // Set only when every step above has succeeded; an exception leaves suc at 0 and sends
            // no data key.
            result.put("suc",1);
            //构建返回值
            JSONObject dataJson = new JSONObject();
            // For a new award this returns the id held after saving, and for an edit it returns
            // the submitted id.
            dataJson.put("id",timingAward.getId());
            result.put("data",dataJson);

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","系统异常，操作失败");
        }
        return result.toString();
    }

    /**
     * @Description: 获取定时抽奖奖项列表
     * @param: raffleId
     * @return: java.lang.String
     */
    @ApiOperation(value = "获取定时抽奖奖项列表",notes = "获取定时抽奖奖项列表")
    @ApiImplicitParam(required = true,name = "raffleId" , value = "抽奖id")
    @ResponseBody
    @RequestMapping(value = "/drawRaffle/listTimingAward.do", method = RequestMethod.POST)
    public String listTimingAward(Integer raffleId){
        JSONObject result = new JSONObject();
        try {
            //根据抽奖id获取奖项读取
            List<TimingAward> timingAwards = timingAwardService.listTimingAwardByDrawRaffleId(raffleId);
            result.put("suc",1);
            result.put("message","加载数据成功。");
            // A null or empty list still counts as success and gets an empty array.
            if (timingAwards!=null && timingAwards.size()>0){
                //构建数据列表
                JSONArray listArray = timingAwardService.constructJsonArrayByTimingAwardList(timingAwards);
                // A non-empty list gets no "total" key; only the empty case sets total to 0.
                result.put("list",listArray);
            }else {
                result.put("total",0);
                result.put("list",new JSONArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","系统异常,数据加载失败。");
        }
        return result.toString();
    }
}
