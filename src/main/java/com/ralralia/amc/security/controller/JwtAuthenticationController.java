/*
 * Issues a management token for a user name and password. It looks the user up through
 * JwtUserDetailsService and compares the MD5 hex of the given password with the stored one. On a
 * match it returns a JSON body carrying a token from JwtTokenUtil. Every outcome is a JSON string
 * with suc set to 1 or 0 and a message.
 */
package com.ralralia.amc.security.controller;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 后台管理平台token获取: the token that the management endpoints read from the jwt.header header.
 */
@Controller
@Api(value = "后台管理平台token获取", tags = "token获取Action")
public class JwtAuthenticationController {

	@Resource
	private JwtUserDetailsService userDetailsService;
	@Resource
	private JwtTokenUtil jwtTokenUtil;

	@ApiOperation(value = "获取token", notes = "会员、平台管理员、联盟管理员或自媒体频道管理员账号，请求头传值格式：Bearer{空格}{token值}")
	@ApiImplicitParams({@ApiImplicitParam(name = "username", value = "用户名或登录名"), @ApiImplicitParam(name = "password", value = "密码")})
	@RequestMapping(value = "/token/getToken.do", method = RequestMethod.POST)
	@ResponseBody
	public String getToken(@RequestParam(required = true) String username, @RequestParam(required = true) String password) {
		JSONObject result = new JSONObject();
		// Null when no platform admin, member, union admin or self-media channel has this name.
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// MessageDigest.isEqual compares the bytes in time that does not depend on where they
		// first differ. md5Hex yields lowercase hex, so a stored hash must be lowercase; an
		// uppercase one never matches.
		if (user == null || user.getPassword() == null
				|| !MessageDigest.isEqual(DigestUtils.md5Hex(password).getBytes(StandardCharsets.UTF_8), user.getPassword().getBytes(StandardCharsets.UTF_8))) {
			// Unknown user, missing password and wrong password all get this same reply, so it
			// does not tell which check failed.
			result.put("suc", 0);
			result.put("message", "用户名或密码错误");
			return result.toString();
		}
		JSONObject data = new JSONObject();
		// The token carries the name as the caller sent it, which JwtTokenUtil hands back as the
		// subject on later calls.
		data.put("token", jwtTokenUtil.generateToken(username));
		result.put("suc", 1);
		result.put("message", "获取成功");
		result.put("data", data);
		return result.toString();
	}
}
