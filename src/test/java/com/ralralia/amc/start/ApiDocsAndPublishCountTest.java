package com.ralralia.amc.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;

import javax.annotation.Resource;
import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.springframework.jms.core.JmsTemplate;

/** J168: the API description lists the controllers; J170: a listed create endpoint counts a publication. */
class ApiDocsAndPublishCountTest extends AmcTestBase {

	@Resource(name = "connectionFactory")
	private ConnectionFactory connectionFactory;

	private JSONObject docs(String group) throws Exception {
		return JSONObject.parseObject(mvc.perform(get("/v2/api-docs").param("group", group)).andReturn().getResponse().getContentAsString());
	}

	@Test
	void apiDocsListManagementAndClientEndpoints() throws Exception {
		assertTrue(docs("后台管理平台接口").getJSONObject("paths").containsKey("/user/enterpriseLogin.do"));
		assertTrue(docs("客户端接口").getJSONObject("paths").containsKey("/client/listHotSearchWord"));
		assertTrue(docs("后台管理平台token获取接口").getJSONObject("paths").containsKey("/token/getToken.do"));
	}

	@Test
	void createEndpointSendsPublishCount() throws Exception {
		Member member = new Member();
		member.setUserName("pub" + System.nanoTime());
		member.setNickName("Publisher");
		member.setRole(1);
		member.setCreationTime(new java.util.Date());
		memberService.addMember(member);
		JmsTemplate queue = new JmsTemplate(connectionFactory);
		queue.setReceiveTimeout(100);
		while (queue.receive("amc.statistics.publishCount") != null) {
		}

		String answer = mvc.perform(post("/content/addOuterLink.do").servletPath("/content/addOuterLink.do").header(tokenHeader, bearer(member.getUserName()))
				.param("data", "{\"title\":\"Outer\",\"sourceURL\":\"http://127.0.0.1/\",\"recommendedResourceId\":0,\"listResourceId\":0}")).andReturn().getResponse().getContentAsString();
		assertEquals(1, JSONObject.parseObject(answer).getIntValue("suc"), answer);

		queue.setReceiveTimeout(10000);
		TextMessage message = (TextMessage) queue.receive("amc.statistics.publishCount");
		assertNotNull(message);
		JSONObject data = JSONObject.parseObject(message.getText()).getJSONObject("data");
		assertEquals(member.getId(), data.getInteger("memberId"));
		assertEquals(12, data.getIntValue("contentType"));
	}
}
