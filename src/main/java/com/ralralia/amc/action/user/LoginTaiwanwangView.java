package com.ralralia.amc.action.user;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.View;

/**
 * The page that /user/ssoLogin.do shows: the sign-in result that it leaves in the model as "json".
 */
@Component("test/login_taiwanwang")
public class LoginTaiwanwangView implements View {

	@Override
	public String getContentType() {
		return "application/json;charset=UTF-8";
	}

	@Override
	public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setContentType(getContentType());
		response.getWriter().write(String.valueOf(model.get("json")));
	}
}
