/*
 * Copies the login role, user name and user id from the HTTP session into a new map keyed
 * loginRole, loginUser and loginUserId.
 */
package com.ralralia.amc.service.cookie;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * @ClassName:  CookieService   
 * @Description:获取会话中的登录信息
 *
 */
@Service
public class CookieService{

	/**
	 * 查询会话中的登录信息
	 * @param request
	 * @return
	 */
	public Map<String,Object> getCookieInfo(HttpServletRequest request){
		// Unboxing to int throws a NullPointerException when the session holds no login role, for
		// example before login.
		int loginRole = (Integer)request.getSession().getAttribute("taiji.amc.loginRole");
		Object loginUser = request.getSession().getAttribute("taiji.amc.loginUser");
		Object loginUserId = request.getSession().getAttribute("taiji.amc.loginUserId");
		//返回Map
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("loginRole", loginRole);
		map.put("loginUser", loginUser);//登录名
		map.put("loginUserId", loginUserId);//用户id
		return map;
	}
}
