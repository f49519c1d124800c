/*
 * Exposes two POST endpoints that update and read the sensitive-word filtering strategy. Both
 * identify the caller from a JWT carried in the configured header: they take the username from the
 * token, load it through JwtUserDetailsService, and match it to a Member. Both endpoints use one
 * fixed node code literal rather than a node taken from the caller, so every permitted caller
 * reads and writes the same strategy. The update also checks the login role, requires highlight
 * code for type 3 and writes an operating-log entry. Errors come back as suc 0 JSON.
 */
package com.ralralia.amc.action.sensitiveWords;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 敏感词过滤策略接口
 *
 */
@Controller
@Api(value="修改敏感词过滤策略，获取敏感词策略",tags="敏感词过滤策略Action")
public class SensitiveWordStrategyAction {

	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private SensitiveWordsService sensitiveWordsService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * The name of the header that holds the token comes from the jwt.header property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 修改敏感词过滤策略
	 * strategyType 策略类型（1：替换字符串；2：删除敏感词；3：高亮显示）
	 */
	@ApiOperation(value="修改敏感词过滤策略",notes="修改敏感词过滤策略")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "highlightCode", value = "高亮显示html代码"),
		@ApiImplicitParam(name = "strategyContent", value = "策略内容（替换的字符串）"),
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "strategyType", value = "策略类型（1：替换字符串；2：删除敏感词；3：高亮显示）")
	})
	@RequestMapping(value="/sensitiveWords/updateSensitiveWordStrategy.do", method=RequestMethod.POST)@ResponseBody
	public String updateSensitiveWordStrategy(HttpServletRequest request,Integer strategyType,String strategyContent,String highlightCode) {
		JSONObject result=new JSONObject();
		try {
			// The first seven characters are dropped, which is the length of a "Bearer " scheme
			// prefix. A missing header throws NullPointerException, and the catch turns it into
			// "修改失败".
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			// Only roles 0, 1, 2, 4 and 8 may update; role 3, for example, is rejected. A null
			// role throws when it is unboxed and ends in the catch.
			if(!(loginRole==0 || loginRole==1 || loginRole==2 || loginRole==4 || loginRole==8)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或自媒体管理员登录");
				return result.toString();
			}
			
			//操作日志
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);// IP地址
			Member member=null;
			String nickName="";
			int loginUserId=0;
			// When no member matches the username, the log entry is written with user id 0 and an
			// empty nickname.
			if(Assure.isNotNull(loginUser)) {
				member=loginUser;
				loginUserId=member.getId();
				nickName=member.getNickName();
			}
			
			// Only type 3 requires highlightCode; types 1 and 2 pass strategyContent on as given,
			// even when it is null. A null strategyType throws when it is unboxed and returns
			// "修改失败".
			if(strategyType==3 && (null==highlightCode || "".equals(highlightCode))) {
				result.put("suc", 0);// 失败
				result.put("message", "高亮代码不能为空");
				return result.toString();
			}
			
			// This is the same node code literal the read endpoint uses, so an update here is what
			// getSensitiveWordStrategy later returns.
			sensitiveWordStrategyService.updateSensitiveWordStrategy(strategyType, strategyContent, highlightCode, "ecdc5307-888e-4322-8817-f04bd81a7e82");	
			
			// The log is written only after the update returns normally; if the service throws, no
			// entry is recorded.
			operatingLogService.addOperatingLog(nickName, loginUserId, loginRole, "update", ip, "comment", "修改敏感词策略成功","ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);// 成功
			result.put("message", "修改成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);// 失败
			result.put("message", "修改失败");
			return result.toString();
		}
	}
	
    /**
     * 获取敏感词策略
     */
	@ApiOperation(value="获取敏感词策略",notes="获取敏感词策略")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value="/sensitiveWords/getSensitiveWordStrategy.do", method=RequestMethod.POST)@ResponseBody
	public String getSensitiveWordStrategy(HttpServletRequest request) {
		JSONObject result=new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			// Without a matching member, the method falls through to the final return and sends an
			// empty JSON object with no suc field.
			if(Assure.isNotNull(loginUser)) {
				
				String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

				SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService.getSensitiveWordStrategy(nodeCode);
	
				JSONObject jsonObject=new JSONObject();
				// When no strategy is stored, the reply defaults to type 1, which replaces words
				// with "*".
				if(null==sensitiveWordStrategy || "".equals(sensitiveWordStrategy)) {
					jsonObject.put("strategyType", 1);
					jsonObject.put("strategyContent", "*");
				}else {
					jsonObject.put("id", sensitiveWordStrategy.getId());
					jsonObject.put("strategyType", sensitiveWordStrategy.getStrategyType());
					// strategyContent depends on the type: the replacement string for 1, an empty
					// string for 2, and the highlight type for 3. Any other type leaves the key
					// out.
					if(sensitiveWordStrategy.getStrategyType()==1) {
						jsonObject.put("strategyContent", sensitiveWordStrategy.getReplaceString());
					}else if(sensitiveWordStrategy.getStrategyType()==2) {
						jsonObject.put("strategyContent", "");
					}else if(sensitiveWordStrategy.getStrategyType()==3) {
						jsonObject.put("strategyContent", sensitiveWordStrategy.getHighlightType());
					}
				}
				result.put("data", jsonObject);
				result.put("suc", 1);// 成功
				result.put("message", "获取成功");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure data is an empty string rather than an object, so clients must check suc
			// before reading it.
			result.put("data", "");
			result.put("suc", 0);// 失败
			result.put("message", "获取失败");
			return result.toString();
		}
		return result.toString();
	}
	
}
