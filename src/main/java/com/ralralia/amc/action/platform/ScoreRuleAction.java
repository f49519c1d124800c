/*
 * Spring MVC controller exposing four POST endpoints that list, add, update and delete scoring
 * rules, each returning a JSON string whose "suc" is 1 on success or 0 on failure, with a
 * "message". The three write endpoints share one preamble: they drop the first seven characters of
 * the configured token header (for example a "Bearer " prefix), resolve the username from the
 * rest, load the JwtUser and the matching PlatformAdmin, and read the client IP. After the service
 * call succeeds, each writes an operating-log entry with that admin's nickname, id, role and IP.
 * Deletion is refused while member scoring rules reference the rule's code.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.ChineseSpellConverter;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.ScoreRule;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.IScoreRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stateless apart from the injected services, so one instance serves all requests.
 */
@Api(tags = "计分规则Action", value = "计分规则")
@Controller
public class ScoreRuleAction {
	
	@Resource
    private  IScoreRuleService scoreRuleService;
	@Resource
    private  IOperatingLogService operatingLogService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IPlatformAdminService platformAdminService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header carrying the JWT, from the jwt.header property; the write
     * endpoints read the token from it.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    
    /**
     * 列出分数规则
     *
     * @return
     */
    @ApiOperation(value = "列出分数规则", notes = "列出分数规则")
    @RequestMapping(value = "/platform/listScoreRules.do", method = RequestMethod.POST)
    @ResponseBody
    public String listScoreRules()
    {
        // Response shape on success: {"suc":1,"message":...,"list":[...]}; on failure the "list"
        // key is absent.
        JSONObject result = new JSONObject();
        JSONArray cateArray = new JSONArray();
        try
        {
        	// Takes no filter or paging input and returns whatever the service lists.
        	List<ScoreRule> scoreRules=this.scoreRuleService.listScoreRule();
        	for(ScoreRule sR:scoreRules) {
		 	JSONObject o = new JSONObject();
		    o.put("id", sR.getId());
            o.put("description", sR.getDescription());
            // JSON keys differ from entity names ("points" is score, "experience" is
            // experiencePoint); these are the same keys addScoreRule and updateScoreRule read, so
            // a listed rule can be edited and posted back.
            o.put("points", sR.getScore());
            o.put("experience", sR.getExperiencePoint());
            o.put("code", sR.getCode());
            o.put("scoreType", sR.getScoreType());
            o.put("days", sR.getDays());
            o.put("daysScore", sR.getDaysScore());
            o.put("daysExperiencePoint", sR.getDaysExperiencePoint());
            o.put("continuationCount", sR.getContinuationCount());
            cateArray.add(o);
        	}
        	
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("list", cateArray);
        }
        catch (Exception e)
        {
            // Any exception from the service or the getters lands here and becomes suc 0 with a
            // generic message.
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
    
    
    /**
     * 添加得分规则
     *
     * @param dataStr
     *            ，添加得分规则数据
     *            {"description":'', "experience":'', "points":'', "scoreType":'', "continuationCount":'', "days":'', "daysScore":'', "daysExperiencePoint":''}
     * @return
     */
    @ApiOperation(value = "添加得分规则", notes = "添加得分规则")
    @ApiImplicitParam(name = "dataStr", value = "description:[ String ] 场景描述,experience:[ Integer ] 经验值，>= 0,points:[ Integer ] 积分值，正数增加积分，负数减去积分,scoreType:积分类型：1：按次积分，每次触发规则后修改积分   2：按天积分，每天即使触发多次但只修改一次积分,continuationCount:连续次数,daysScore:满足连续天数增加的经验值,days:连续天数,daysScore:满足连续天数增加的积分")
    @RequestMapping(value = "/platform/addScoreRule.do", method = RequestMethod.POST)
    @ResponseBody
    public String addScoreRule(HttpServletRequest request, @RequestParam(required = true, value = "data") String dataStr)
    {

        // Runs outside the try: a missing header gives a NullPointerException and a header under
        // seven characters a StringIndexOutOfBoundsException, so neither becomes a JSON error
        // response.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // The admin is used only for the log entry; a missing admin makes the later log call throw
        // inside the try, after the rule is already stored.
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        // Also outside the try, so malformed JSON in the data parameter propagates instead of
        // returning suc 0.
        JSONObject data = JSONObject.parseObject(dataStr);
        JSONObject result = new JSONObject();
        try
        {

        	// Fields set here are availableTimesPerDay and client, both fixed to 1, plus whatever
        	// the request supplies.
        	ScoreRule sR=new ScoreRule();
        	sR.setCreationTime(new Date());
        	sR.setAvailableTimesPerDay(1);
        	sR.setClient(1);
        	sR.setDescription(data.getString("description"));
        	sR.setExperiencePoint(data.getInteger("experience"));
        	sR.setScore(data.getInteger("points"));
        	// Code is derived from the description, and deleteScoreRule later uses it to find
        	// member rules that depend on this rule.
        	sR.setCode(ChineseSpellConverter.getSpell(data.getString("description"),true));
        	sR.setScoreType(data.getInteger("scoreType"));
        	// Optional fields are read as strings first so both an absent key and an empty string
        	// map to null; for example "days":"" stores null while "days":"7" stores 7.
        	String continuationCount=data.getString("continuationCount");
        	String days=data.getString("days");
        	String daysScore=data.getString("daysScore");
        	String daysExperiencePoint=data.getString("daysExperiencePoint");
        	//不为空才进行获取对应的值，没传值就默认NULL
        	if(null!=continuationCount&&!"".equals(continuationCount)) {
        		// A non-numeric value such as "abc" makes getInteger throw, which the catch turns
        		// into suc 0 with nothing stored.
        		sR.setContinuationCount(data.getInteger("continuationCount"));
        	}else {
        		sR.setContinuationCount(null);
        	}
        	if(null!=days&&!"".equals(days)) {
        		 sR.setDays(data.getInteger("days"));
        	}else {
        		 sR.setDays(null); 
        	}
        	if(null!=daysScore&&!"".equals(daysScore)) {
        		sR.setDaysScore(data.getInteger("daysScore"));
        	}else {
        		sR.setDaysScore(null);
        	}
        	
        	if(null!=daysExperiencePoint&&!"".equals(daysExperiencePoint)) {
        		sR.setDaysExperiencePoint(data.getInteger("daysExperiencePoint"));
        	}else {
        		sR.setDaysExperiencePoint(null);
        	}
        	
        	// Insert first, log second; if the log call fails the rule stays stored but the
        	// response still says suc 0.
        	scoreRuleService.addScoreRule(sR);
        	this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "score_rule", "添加积分规则【" + sR.getDescription() + " id:" + sR.getId() + "】", "");
        	
            result.put("suc", 1);
            result.put("message", "操作成功!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
    
    
    /**
     * 更新得分规则
     *
     * @param dataStr
     *            ，更新得分规则数据
     *            {"id":'', "description":'', "experience":'', "points":'', "scoreType":'', "continuationCount":'', "days":'', "daysScore":'', "daysExperiencePoint":''}
     * @return
     */
    @ApiOperation(value = "更新计分规则", notes = "更新计分规则")
    @ApiImplicitParam(name = "dataStr", value = "description:[ String ] 场景描述,experience:[ Integer ] 经验值，>= 0,points:[ Integer ] 积分值，正数增加积分，负数减去积分,scoreType:积分类型：1：按次积分，每次触发规则后修改积分   2：按天积分，每天即使触发多次但只修改一次积分,continuationCount:连续次数,daysScore:满足连续天数增加的经验值,days:连续天数,daysScore:满足连续天数增加的积分")
    @RequestMapping(value = "/platform/updateScoreRule.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateScoreRule(HttpServletRequest request, @RequestParam(required = true, value = "data") String dataStr)
    {

        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject data = JSONObject.parseObject(dataStr);
        JSONObject result = new JSONObject();
        try
        {

        	// Loads the stored rule so fields not set below, such as code and creationTime, keep
        	// their values; an unknown id gives null, the next line throws, and the response is
        	// suc 0.
        	ScoreRule sR=scoreRuleService.findById(data.getInteger("id"));
        	sR.setModificationTime(new Date());
        	sR.setAvailableTimesPerDay(1);
        	sR.setClient(1);
        	// The description may change here but the code is not recomputed from it, so the value
        	// the delete check matches on stays the same.
        	sR.setDescription(data.getString("description"));
        	sR.setExperiencePoint(data.getInteger("experience"));
        	sR.setScore(data.getInteger("points"));
        	sR.setScoreType(data.getInteger("scoreType"));
        	String continuationCount=data.getString("continuationCount");
        	sR.setScoreType(data.getInteger("scoreType"));
        	String days=data.getString("days");
        	String daysScore=data.getString("daysScore");
        	String daysExperiencePoint=data.getString("daysExperiencePoint");
        	//不为空才进行获取对应的值，没传值就默认NULL
        	if(null!=continuationCount&&!"".equals(continuationCount)) {
        		sR.setContinuationCount(data.getInteger("continuationCount"));
        	}else {
        		sR.setContinuationCount(null);
        	}
        	if(null!=days&&!"".equals(days)) {
        		 sR.setDays(data.getInteger("days"));
        	}else {
        		 sR.setDays(null); 
        	}
        	if(null!=daysScore&&!"".equals(daysScore)) {
        		sR.setDaysScore(data.getInteger("daysScore"));
        	}else {
        		sR.setDaysScore(null);
        	}
        	
        	if(null!=daysExperiencePoint&&!"".equals(daysExperiencePoint)) {
        		sR.setDaysExperiencePoint(data.getInteger("daysExperiencePoint"));
        	}else {
        		sR.setDaysExperiencePoint(null);
        	}
        	
        	// As in addScoreRule, the log is written only after the update, and a logging failure
        	// still reports suc 0.
        	scoreRuleService.updateScoreRule(sR);
        	this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "score_rule", "修改积分规则【id:" + sR.getId() + "】信息", "");

            result.put("suc", 1);
            result.put("message", "操作成功!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
    
    
    /**
     * 删除积分规则
     *
     * @param id
     *            积分规则id
     * @return
     */
    @ApiOperation(value = "删除积分规则", notes = "删除积分规则")
    @ApiImplicitParam(name = "id", value = "积分规则id")
    @RequestMapping(value = "/platform/deleteScoreRule.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteScoreRule(HttpServletRequest request, Integer id)
    {

        // Same preamble as the other write endpoints; id is bound from the request parameter and
        // may be null.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject result = new JSONObject();
        try
        {
        	ScoreRule sR=scoreRuleService.findById(id);
        	
        	//判断是否有用户使用了此积分规则，使用时不能删除
        	List<MemberScoreRule> memberScoreRuleList = sR != null ? memberScoreRuleService.getMemberScoreRuleByCode(sR.getCode()) : null;
        	// Any member scoring rule with the same code blocks deletion; for example one match
        	// returns suc 0 at once, with no delete and no log entry.
        	if (null != memberScoreRuleList && 0 < memberScoreRuleList.size()) {
        		result.put("suc", 0);
            	result.put("message", "有企业用户使用了此积分规则，不能删除!");
            	
            	return result.toString();
			}
        	
        	// An id that matches no rule still falls through to suc 1, with nothing deleted and
        	// nothing logged.
        	if (sR!=null) {
        		// The log text is built from the loaded rule before the delete, so it holds both
        		// the description and the id.
        		String orDescription = sR.getDescription()+" id:"+id;
        		scoreRuleService.deleteScoreRule(id);
            	this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "score_rule", "删除积分规则【" + orDescription + "】", "");
        	}
        	
            result.put("suc", 1);
            result.put("message", "操作成功!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

}
