/*
 * Serves four POST endpoints that let a logged-in enterprise user view and edit its own score
 * rules, layered over platform-wide score rule templates. Each handler reads a JWT from the
 * configured header, resolves the user, and uses the user's node code as the key for enterprise
 * rule lookups. Listing merges every platform template with the enterprise's stored override of
 * the same code, falling back to template values and a disabled state when no override exists. The
 * two edit endpoints create the override on first write and update it afterwards, logging each add
 * or update. Every endpoint catches all exceptions and returns a JSON string with suc 1 or 0 and a
 * message.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.platform.ScoreRule;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IScoreRuleService;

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
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="企业积分规则Controller",tags= {"企业积分规则Action"})
public class MemberScoreRuleAction {
	
	// Stores per-enterprise rule overrides, looked up by the enterprise node code together with a
	// rule code.
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IScoreRuleService scoreRuleService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private MemberService memberService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Name of the request header carrying the JWT; every handler reads it and drops its first
	// seven characters before parsing the token.
	@Value("${jwt.header}")
    private String tokenHeader;
	
	
	@ApiOperation(value="获得所有积分规则模板",notes="获得所有积分规则模板")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="map",value="map<ModelMap>"),
		@ApiImplicitParam(name="sortOrder",value="排序",required=true)
	})
	@RequestMapping(value = "/memberScoreRule/listMemberScoreRules.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMemberScoreRules(HttpServletRequest request,ModelMap map,Integer sortOrder) {
		// result is filled only after all work succeeds; result2 is built only in the catch block.
		JSONObject result=new JSONObject();
		JSONObject result2 = new JSONObject();
		try {
			//获得用户名和请求头token
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        // The member record is used only for its MemberRole, and only when loginRole is 2.
	        Member loginUser = memberService.findById(user.getId());
	        //用户角色标识
	        Integer loginRole = user.getLoginRole();
	        // The node code identifies the enterprise and is the key for every override lookup
	        // below.
	        String uniqueCode = user.getNodeCode();
			//禁用的积分规则的集合
			List<MemberScoreRule> memberScoreRuleList0=new ArrayList<MemberScoreRule>();
			//启用的积分规则的集合
			List<MemberScoreRule> memberScoreRuleList1=new ArrayList<MemberScoreRule>();
			// Running 1-based display id, assigned in platform template order before the rules are
			// split into enabled and disabled.
			Integer code = 1;
			/**获得菜单的权限*/
	        // 更新权限(0:无修改权限  1:有修改权限  权限位为null默认为开启)
	        Integer updateFlag = 1;
	        // 启用/禁用权限(0:无启用/禁用权限   1:有启用/禁用权限  权限位为null默认为开启)
	        Integer enableOrDisableFlag = 1;
	        // Only role 2 reads permissions from its role's power JSON. For example,
	        // {"points":{"update":0,"enableOrDisable":1}} yields updateFlag 0 and
	        // enableOrDisableFlag 1. Other roles keep both flags at 1. If a key is absent,
	        // fastjson's getInteger returns null, so the client receives null for that flag.
	        if(loginRole == 2){
	        	MemberRole memberRole = loginUser.getMemberRole();
	        	// 判断是否配置了菜单权限字段
		        if(memberRole != null && memberRole.getPower() != null){
		        	// 解析权限字段
		        	JSONObject jsonObject = JSONObject.parseObject(memberRole.getPower());
		        	// 功能点权限
		        	JSONObject jsonObj = jsonObject.getJSONObject("points");
		        	// 修改权限
		        	updateFlag = jsonObj.getInteger("update");
		        	 // 禁用/启用权限
		        	enableOrDisableFlag = jsonObj.getInteger("enableOrDisable");
		        }
	        }
			//查询平台中所有积分规则信息
			List<ScoreRule> scoreRules = scoreRuleService.listScoreRule();
			//将查询到的每一个平台规则封装到操作所对应的企业规则中
			for (ScoreRule scoreRule : scoreRules) {
				// A fresh object is built for each template, so renumbering ids never touches the
				// override returned by the service.
				MemberScoreRule newMemberScoreRule = new MemberScoreRule();
				MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(uniqueCode, scoreRule.getCode());
				// With an override, the template supplies only the description, and every numeric
				// setting plus isUsed comes from the override. Without one, template values are
				// used and isUsed is forced to 0, so an unconfigured rule is shown as disabled.
				if (null != memberScoreRule) {
					newMemberScoreRule.setId(code);
					newMemberScoreRule.setDescription(scoreRule.getDescription());
					newMemberScoreRule.setScore(memberScoreRule.getScore());
					newMemberScoreRule.setExperiencePoint(memberScoreRule.getExperiencePoint());
					newMemberScoreRule.setCode(memberScoreRule.getCode());
					newMemberScoreRule.setIsUsed(memberScoreRule.getIsUsed());
					newMemberScoreRule.setScoreType(memberScoreRule.getScoreType());
					newMemberScoreRule.setDays(memberScoreRule.getDays());
					newMemberScoreRule.setDaysScore(memberScoreRule.getDaysScore());
					newMemberScoreRule.setDaysExperiencePoint(memberScoreRule.getDaysExperiencePoint());
					newMemberScoreRule.setContinuationCount(memberScoreRule.getContinuationCount());
				} else {
					newMemberScoreRule.setId(code);
					newMemberScoreRule.setDescription(scoreRule.getDescription());
					newMemberScoreRule.setScore(scoreRule.getScore());
					newMemberScoreRule.setExperiencePoint(scoreRule.getExperiencePoint());
					newMemberScoreRule.setCode(scoreRule.getCode());
					newMemberScoreRule.setIsUsed(0);
					newMemberScoreRule.setScoreType(scoreRule.getScoreType());
					newMemberScoreRule.setDays(scoreRule.getDays());
					newMemberScoreRule.setDaysScore(scoreRule.getDaysScore());
					newMemberScoreRule.setDaysExperiencePoint(scoreRule.getDaysExperiencePoint());
					newMemberScoreRule.setContinuationCount(scoreRule.getContinuationCount());
				}
				code++;
				// For example, templates A (override, isUsed 1), B (no override) and C (override,
				// isUsed 1) get ids 1, 2 and 3. This gives an enabled list [A, C] and a disabled
				// list [B].
				if (1 == newMemberScoreRule.getIsUsed()) {
					memberScoreRuleList1.add(newMemberScoreRule);
				} else {
					memberScoreRuleList0.add(newMemberScoreRule);
				}
			}
			// sortOrder 1 puts enabled rules first: A, C, B. Any other value puts disabled rules
			// first, B, A, C, and echoes sortOrder as 2. Ids keep their template-order values
			// either way.
			if (1 == sortOrder) {
				memberScoreRuleList1.addAll(memberScoreRuleList0);
				map.put("list", memberScoreRuleList1);
				map.put("sortOrder", 1);
			} else {
				memberScoreRuleList0.addAll(memberScoreRuleList1);
				map.put("list", memberScoreRuleList0);
				map.put("sortOrder", 2);
			}
			
			map.put("updateFlag", updateFlag);
			map.put("enableOrDisableFlag", enableOrDisableFlag);
			// The ModelMap holding list, sortOrder and both permission flags is nested under the
			// scoreRule key.
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("scoreRule", map);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
	}

	@ApiOperation(value="修改一条企业积分规则信息",notes="修改一条企业积分规则信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="score",value="积分数，可为负数"),
		@ApiImplicitParam(name="experiencePoint",value="+经验值，不能为负数"),
		@ApiImplicitParam(name="scoreType",value="排序"),
		@ApiImplicitParam(name="code",value="唯一标识"),
		@ApiImplicitParam(name="description",value="积分规则描述"),
		@ApiImplicitParam(name="days",value="连续天数"),
		@ApiImplicitParam(name="daysScore",value="满足连续天数增加的积分"),
		@ApiImplicitParam(name="daysExperiencePoint",value="满足连续天数增加的经验值"),
		@ApiImplicitParam(name="continuationCount",value="一天连续次数")
	})
	@RequestMapping(value = "/memberScoreRule/updateMemberScoreRule.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateMemberScoreRule(HttpServletRequest request,Integer score,Integer experiencePoint,
			Integer scoreType,String code,String description,String days,String daysScore,String daysExperiencePoint,
			Integer continuationCount){
		JSONObject result = new JSONObject();
		try {
			//获得用户名和请求头token
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			//用户角色标识
	        Integer loginRole = user.getLoginRole();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			//根据用户id查找到企业用户
			Member loginUser = memberService.findById(user.getId());
			String uniqueCode = user.getNodeCode();
			// Finding no override means this is the enterprise's first edit of that template, so
			// one is created below.
			MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(uniqueCode, code);
			//如果企业积分规则为null,则我们创建一个新的企业积分规则，来添加该规则
			if (null == memberScoreRule) {
				// A new override starts disabled with availableTimesPerDay 1. An existing override
				// keeps its isUsed and creation time, because the steps below set neither.
				memberScoreRule = new MemberScoreRule();
				memberScoreRule.setCreationTime(new Date());
				memberScoreRule.setAvailableTimesPerDay(1);
				memberScoreRule.setCode(code);
				memberScoreRule.setUniqueCode(uniqueCode);
				memberScoreRule.setIsUsed(0);
			}
			// Every request field below overwrites the stored value, including nulls for omitted
			// Integer parameters.
			memberScoreRule.setModificationTime(new Date());
			memberScoreRule.setDescription(description);
			memberScoreRule.setScore(score);
			memberScoreRule.setExperiencePoint(experiencePoint);
			memberScoreRule.setClient(1);
			memberScoreRule.setScoreType(scoreType);
			// The three day fields arrive as strings. days="7" stores 7, while null or "" stores
			// null. A non-numeric value throws NumberFormatException, and the response becomes suc
			// 0.
			if(null != days && !"".equals(days)){
				memberScoreRule.setDays(Integer.parseInt(days));
			} else {
				memberScoreRule.setDays(null);
			}
			if(null != daysScore && !"".equals(daysScore)){
				memberScoreRule.setDaysScore(Integer.parseInt(daysScore));
			} else {
				memberScoreRule.setDaysScore(null);
			}
			if(null != daysExperiencePoint && !"".equals(daysExperiencePoint)){
				memberScoreRule.setDaysExperiencePoint(Integer.parseInt(daysExperiencePoint));
			} else {
				memberScoreRule.setDaysExperiencePoint(null);
			}
			memberScoreRule.setContinuationCount(continuationCount);
			// A null id means the object was created above and never stored, so it is inserted;
			// otherwise it is updated. The log text reads getId() after the service call returns.
			if (null == memberScoreRule.getId()) {
				memberScoreRuleService.addMemberScoreRule(memberScoreRule);
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole,"add", ip,"member_score_rule","添加企业积分规则【id:"+memberScoreRule.getId()+"】信息","ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else {
				memberScoreRuleService.updateMemberScoreRule(memberScoreRule);
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole,"update", ip,"member_score_rule","修改企业积分规则【id:"+memberScoreRule.getId()+"】信息","ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@ApiOperation(value="修改一条企业积分规则的状态",notes="修改一条企业积分规则的状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="request请求"),
		@ApiImplicitParam(name="score",value="积分数，可为负数"),
		@ApiImplicitParam(name="experiencePoint",value="+经验值，不能为负数"),
		@ApiImplicitParam(name="scoreType",value="排序"),
		@ApiImplicitParam(name="code",value="唯一标识"),
		@ApiImplicitParam(name="description",value="积分规则描述"),
		@ApiImplicitParam(name="days",value="连续天数"),
		@ApiImplicitParam(name="daysScore",value="满足连续天数增加的积分"),
		@ApiImplicitParam(name="daysExperiencePoint",value="满足连续天数增加的经验值"),
		@ApiImplicitParam(name="continuationCount",value="一天连续次数")
	})
	@RequestMapping(value = "/memberScoreRule/updateIsUsed.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateIsUsed(HttpServletRequest request,Integer isUsed,String code){
		JSONObject result = new JSONObject();
		try {
			//获得用户名和请求头token
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			//用户角色标识
	        Integer loginRole = user.getLoginRole();
			// Unlike the other handlers, this one finds the member by username rather than by id.
			// The member is used only for the nickname and id in the log entry.
			Member loginUser = memberService.findByUserName(user.getUsername());
			String uniqueCode = user.getNodeCode();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(uniqueCode, code);
			//如果企业积分规则为null,则我们创建一个新的企业积分规则，来添加该规则
			if (null == memberScoreRule) {
				// On the first toggle, the override is seeded from the platform template with the
				// same code, so enabling a rule stores the template's settings rather than empty
				// values.
				memberScoreRule = new MemberScoreRule();
				memberScoreRule.setCreationTime(new Date());
				memberScoreRule.setAvailableTimesPerDay(1);
				memberScoreRule.setCode(code);
				memberScoreRule.setUniqueCode(uniqueCode);
				memberScoreRule.setClient(1);
				// If findByCode gives null for an unknown code, the next line throws and the
				// response is suc 0.
				ScoreRule scoreRule = scoreRuleService.findByCode(code);
				//如果企业积分规则为null，则平台积分规则信息赋值到企业积分规则中
				memberScoreRule.setDescription(scoreRule.getDescription());
				memberScoreRule.setScore(scoreRule.getScore());
				memberScoreRule.setExperiencePoint(scoreRule.getExperiencePoint());
				memberScoreRule.setScoreType(scoreRule.getScoreType());
				memberScoreRule.setContinuationCount(scoreRule.getContinuationCount());
				if(null != scoreRule.getDays() && !"".equals(scoreRule.getDays())){
					memberScoreRule.setDays(scoreRule.getDays());
				} else {
					memberScoreRule.setDays(null);
				}
				if(null != scoreRule.getDaysScore() && !"".equals(scoreRule.getDaysScore())){
					memberScoreRule.setDaysScore(scoreRule.getDaysScore());
				} else {
					memberScoreRule.setDaysScore(null);
				}
				if(null != scoreRule.getDaysExperiencePoint() && !"".equals(scoreRule.getDaysExperiencePoint())){
					memberScoreRule.setDaysExperiencePoint(scoreRule.getDaysExperiencePoint());
				} else {
					memberScoreRule.setDaysExperiencePoint(null);
				}
			}
			// For an existing override, only isUsed and the modification time change; all other
			// settings stay as stored.
			memberScoreRule.setIsUsed(isUsed);
			memberScoreRule.setModificationTime(new Date());
			if (null == memberScoreRule.getId()) {
				memberScoreRuleService.addMemberScoreRule(memberScoreRule);
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole,"add", ip,"member_score_rule","添加企业积分规则【id:"+memberScoreRule.getId()+"】信息","ecdc5307-888e-4322-8817-f04bd81a7e82");
			} else {
				memberScoreRuleService.updateMemberScoreRule(memberScoreRule);
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole,"update", ip,"member_score_rule","修改企业积分规则【id:"+memberScoreRule.getId()+"】信息","ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@ApiOperation(value="列出企业的积分规则",notes="列出企业的积分规则")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="request请求")
	})
	@RequestMapping(value = "/memberScoreRule/selectScoreRule.do", method = RequestMethod.POST)
	@ResponseBody
	public String selectMemberScoreRule(HttpServletRequest request) {
		JSONObject result=new JSONObject();
		JSONArray data = new JSONArray();
		try {
			//获得用户名和请求头token
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = userDetailsService.loadUserByUsername(username);
	        String uniqueCode = user.getNodeCode();
	        // Only overrides stored for this enterprise are listed; templates it has never edited
	        // or toggled are not included.
	        List<MemberScoreRule> list = memberScoreRuleService.listMemberScoreRuleByUniqueCode(uniqueCode);
	        for (MemberScoreRule memberScoreRule : list) {
	        	// A placeholder with empty code and text is added once, before the first real
	        	// rule. So two overrides produce three entries, while no overrides produce an
	        	// empty array with no placeholder.
	        	if (0 == data.size()) {
		        	 JSONObject defaultObj = new JSONObject();
		        	 defaultObj.put("code", "");
		        	 defaultObj.put("text", "");
		        	 data.add(defaultObj);
		         }
	            JSONObject dataObj = new JSONObject();
	            String text = memberScoreRule.getDescription();
	            String code = memberScoreRule.getCode();
	            dataObj.put("code", code);
	            dataObj.put("text", text);
	            data.add(dataObj);
			}
	        result.put("data", data);
			result.put("suc", 1);
			result.put("message", "获取成功");
			return result.toString();     
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh object is used so that any keys already put into result are not sent with
			// the failure message.
			JSONObject result2 = new JSONObject();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();     
		}
	}

}
