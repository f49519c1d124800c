/*
 * Runs two checks through the MockMvc client, member service and token helpers inherited from
 * AmcTestBase. The first reads the JSON served at /v2/api-docs for three group names and looks for
 * one known path in each. The second creates a fresh member and posts one outer-link creation with
 * that member's bearer token. It then polls the publish-count service until the member's total for
 * today turns nonzero. Last, it reads the same count back from the Excel export of that service.
 */
package com.ralralia.amc.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.statistics.IStatisticsPublishCountService;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.annotation.Resource;

import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The API description lists the controllers; a listed create endpoint counts a publication. */
class ApiDocsAndPublishCountTest extends AmcTestBase {

	@Resource
	private IStatisticsPublishCountService publishCounts;

	/**
	 * Asks for one documentation group by its display name and parses the whole body. The group
	 * names below are passed exactly as the application registers them, so a different name yields
	 * a description that lacks the expected paths.
	 */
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
	void createEndpointCountsAPublication() throws Exception {
		Member member = new Member();
		// The nanoTime suffix gives each run a new user name, so addMember does not meet a name
		// left in the database by an earlier run.
		member.setUserName("pub" + System.nanoTime());
		member.setNickName("Publisher");
		member.setRole(1);
		member.setCreationTime(new java.util.Date());
		memberService.addMember(member);
		// The bearer token is built from the new member's user name. The count below is filtered
		// to that member's id and must come to 1, so the publication has to be recorded against
		// this member. The data parameter is a JSON text with both resource ids set to 0.
		String answer = mvc.perform(post("/content/addOuterLink.do").servletPath("/content/addOuterLink.do").header(tokenHeader, bearer(member.getUserName()))
				.param("data", "{\"title\":\"Outer\",\"sourceURL\":\"http://127.0.0.1/\",\"recommendedResourceId\":0,\"listResourceId\":0}")).andReturn().getResponse().getContentAsString();
		assertEquals(1, JSONObject.parseObject(answer).getIntValue("suc"), answer);

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The statistics calls read the login role from the session, so a bare mock request gets
		// role 1 here, the same role the member was given.
		request.getSession().setAttribute("taiji.amc.loginRole", 1);
		// Only the new member's id is passed, so publications by other members in the shared
		// database cannot raise the total.
		ArrayList<Integer> members = new ArrayList<>(Collections.singletonList(member.getId()));
		int total = 0;
		// the statistics stand-in counts the message a while after the call
		for (int i = 0; i < 100 && total == 0; i++) {
			// At most 100 rounds of 200 ms, about 20 seconds in all, stopping at the first nonzero
			// total. If no count shows up in that time, the assertion below sees 0.
			Thread.sleep(200);
			// Today is passed as both ends of the date range, and "12" as the content type. The
			// first row's count is read under the key spelled "totle".
			total = publishCounts.findStatisticsPublishCount(new ArrayList<>(), 5, today, today, members, "12", request).getJSONObject(0).getIntValue("totle");
		}
		assertEquals(1, total);

		// no content type selected counts every type, as the chart does
		MockHttpServletResponse sheet = new MockHttpServletResponse();
		publishCounts.exportExcelStatisticsPublishCount(new ArrayList<>(), 5, today, today, members, "", request, sheet);
		// The exported bytes are parsed with jxl. Cell (column 2, row 2, both zero-based) of the
		// first sheet must hold the member's count as text, trimmed before comparing.
		assertEquals("1", Workbook.getWorkbook(new ByteArrayInputStream(sheet.getContentAsByteArray())).getSheet(0).getCell(2, 2).getContents().trim());
	}
}
