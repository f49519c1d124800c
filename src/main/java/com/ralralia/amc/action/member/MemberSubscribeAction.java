/*
 * Clears member subscriptions through IMemberSubscribeService for callers whose login role is
 * allowed. The single endpoint reads the token header, loads the JwtUser, checks its role and only
 * then calls the delete. Every path, including failures, answers with a JSON string carrying suc
 * and message.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberSubscribeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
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
 * 清除所有会员订阅
 *
 */
@Controller
@Api(value = "清除所有会员订阅", tags = { "客户端用户订阅栏目Action" })
public class MemberSubscribeAction {
	
	/**
	 * 注入会员订阅服务接口
	 */
	@Resource
	private IMemberSubscribeService memberSubscribeService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;

	@Value("${jwt.header}")
	private String tokenHeader;
	
	/**
	 * 清除所有会员订阅
	 * @param request
	 * 				request
	 * @return
	 * 			Json格式的String
	 */
	@ApiOperation(value = "清除所有会员订阅", notes = "清除所有会员订阅")
	@ApiImplicitParam(name = "request", value = "request")
	@RequestMapping(value = "/memberSubscribe/clearAllMemberSubscribe.do", method = RequestMethod.POST)
	@ResponseBody
	public String clearAllMemberSubscribe(HttpServletRequest request){
		try {
			// Drops the first seven characters of the header; a missing header causes a
			// NullPointerException that the catch turns into the failure reply.
			String token = request.getHeader(this.tokenHeader).substring(7);
		    String username = this.jwtTokenUtil.getUsernameFromToken(token);
		    JwtUser user = this.userDetailsService.loadUserByUsername(username);
		    Integer loginRole = user.getLoginRole();
		    
		    // A null role, or any role other than 0, 1, 2, 4 or 7, returns suc 0 before anything
		    // is deleted.
		    JSONObject result = new JSONObject();
		    
		    /* 登录角色不在允许的角色之内，则无权进行此操作 */
		    if(!Assure.isNotNull(loginRole) || (loginRole != 0 && loginRole != 1
		    		&& loginRole != 2 && loginRole != 4 && loginRole != 7)){
		    	result.put("suc", 0);
				result.put("message", "权限验证失败");
				
				return result.toString();
		    }
		    
			// Both filter arguments are null, and the success reply below is sent whatever the
			// service does with them.
			memberSubscribeService.deleteMemberSubscribeByParam(null, null);
			
			result.put("suc", 1);
			result.put("message", "清除频道缓存成功");
			// "data" holds the two-character string "{}", not a nested JSON object.
			result.put("data", "{}");
			
			return result.toString();
			
		} catch (Exception e) {
			// Any exception, including a failed delete, gives suc 0 with the failure message.
			e.printStackTrace();
			
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "清除频道缓存失败");
			
			return result.toString();
		}
	}
}
