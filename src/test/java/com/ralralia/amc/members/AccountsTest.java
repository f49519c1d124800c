/*
 * Tests packages (powers) and their orders, WeChat order payment and its notice, virtual coins
 * with exchanges and withdrawals, departments, and the flow and storage reports. Platform-level
 * calls go through platform, admin calls through call, client calls through client, and calls as
 * another member or without a token through send with a chosen header or session. Report tests
 * write rows directly through the Mongo and report services, then read totals back from the
 * statistic endpoints for the day the test runs. Each member, package and department carries tag
 * in its name, so list checks only match rows made by that run.
 */
package com.ralralia.amc.members;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.payment.WXPayService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.report.IVipPicFlowReportDataService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.stream.IStreamService;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Packages and their orders, payment (stand-ins answer unpaid), virtual coins, departments and the
 * flow reports.
 */
class AccountsTest extends MembersTestBase {

	@Resource
	IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	IMongoStorageReportDataService mongoStorageReportDataService;
	@Resource
	IPowerOrderService powerOrderService;
	@Resource
	IStreamService streamService;
	@Resource
	ISensitiveWordsService sensitiveWordsService;
	@Resource
	IPictureService pictureService;
	@Resource
	IVipPicFlowReportDataService vipPicFlowReportDataService;

	/**
	 * Adds a package through platform from lenient JSON with single quotes (storage 1, flow 2, one
	 * period of type 1) and returns data.id.
	 */
	int power(String title, int type, String price) throws Exception {
		return platform("/power/addPower.do", "data", "{title:'" + title + "',type:" + type + ",isDefault:0,price:'" + price + "',storage:1,flow:2,period:1,periodType:1,authority:'{}',isOpen:1,activityCount:3,liveroomCount:1}")
				.getJSONObject("data").getIntValue("id");
	}

	@Test
	void packagesAndBoundOrders() throws Exception {
		int vip = power(tag + "vip", 1, "9.9");
		int pro = power(tag + "pro", 1, "19.9");
		// A package with only a title is refused with the add-failed message.
		assertEquals("添加失败！", platform("/power/addPower.do", "data", "{title:'x'}").getString("message"));
		// Moves pro to price 29.9, storage 5 and periodType 2; the next line checks storage 5
		// through the admin's getPower.
		platform("/power/updatePower.do", "data", "{id:" + pro + ",title:'" + tag + "pro',type:1,isDefault:0,price:'29.9',storage:5,flow:5,period:1,periodType:2,authority:'{}',isOpen:1,activityCount:5,liveroomCount:1}");
		assertEquals(5, call("/power/getPower.do", "id", pro).getJSONObject("data").getIntValue("storage"));
		Member m = member(tag + "o", 0);
		// organizationInfo with no organization is refused with the organization-name-missing
		// message.
		assertEquals("组织名称未填写", platform("/powerOrder/boundPowerOrder.do", "powerId", vip, "memberId", m.getId(), "organizationInfo", "{}").getString("message"));
		platform("/powerOrder/boundPowerOrder.do", "powerId", vip, "memberId", m.getId(), "organizationInfo", "{userName:'" + tag + "o',organization:'" + tag + "Org'}");
		// Binding a package changes the member's role to 4.
		assertEquals(4, memberService.findById(m.getId()).getRole().intValue());
		// Changes the member's package to pro, which makes a second order, so the member's own
		// list counts 2.
		platform("/powerOrder/updatePowerOrder.do", "powerId", pro, "memberId", m.getId());
		JSONObject orders = send(post("/order/listPowerOrder.do").header(tokenHeader, bearer(tag + "o")), "currentPage", 0, "pageSize", 10, "sortOrder", 1);
		assertEquals(2, orders.getIntValue("total"), orders.toString());
		PowerOrder month = powerOrderService.findLastPowerOrderByMemberId(m.getId());
		// After the update, the last order is expected to span the current month's day count, so
		// in a 31-day month end minus start in ms, over 86400000, rounds to 31; rounding absorbs a
		// daylight-saving hour.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), Math.round((month.getEndDate().getTime() - month.getStartDate().getTime()) / 86400000.0));
		member(admin, 1);
		// Filtering by packageId keeps only the order for pro.
		JSONObject all = platform("/order/listPowerOrder.do", "currentPage", 0, "pageSize", 10, "sortOrder", 1, "packageId", pro);
		assertEquals(1, all.getIntValue("total"), all.toString());
		JSONObject detail = platform("/order/getPowerOrderDetail.do", "id", all.getJSONArray("list").getJSONObject(0).get("id")).getJSONObject("data");
		assertEquals(0, detail.getIntValue("invoiceSupport"));
		assertEquals(2, detail.getIntValue("invoiceStatus"), "a bound order is paid and has no invoice");
		assertTrue(platform("/power/listPowerByStatus.do", "status", 1, "type", 1).toString().contains(tag + "vip"));
		// After unbinding, the member still sees vip among the listed packages; only deletePower
		// removes it from the list.
		platform("/powerOrder/unbindPowerOrder.do", "memberId", m.getId());
		assertTrue(send(post("/power/listPower.do").header(tokenHeader, bearer(tag + "o"))).toString().contains(tag + "vip"));
		platform("/power/deletePower.do", "ids", vip);
		assertTrue(!send(post("/power/listPower.do").header(tokenHeader, bearer(tag + "o"))).toString().contains(tag + "vip"));
	}

	@Test
	void payingAnOrderStaysUnpaid() throws Exception {
		int vip = power(tag + "pay", 1, "12.5");
		Member m = member(tag + "b", 0);
		// The password is stored as an MD5 hex, while login sends the plain text pw.
		m.setPassword(DigestUtils.md5Hex("pw"));
		memberService.updateMember(m);
		platform("/powerOrder/boundPowerOrder.do", "powerId", vip, "memberId", m.getId(), "organizationInfo", "{userName:'" + tag + "b',organization:'" + tag + "Org'}");
		Thread.sleep(1100);
		// One session must carry the whole flow: getValidateCode stores the code under
		// RANDOMVALIDATECODEKEY, login reads it back, and the order calls use the same login.
		MockHttpSession session = new MockHttpSession();
		mvc.perform(get("/member/getValidateCode.do").session(session));
		JSONObject login = send(post("/user/enterpriseLogin.do").session(session), "keyword", tag + "b", "password", "pw", "identifyingCode", session.getAttribute("RANDOMVALIDATECODEKEY"));
		assertEquals(1, login.getIntValue("suc"), login.toString());
		// invoiceSupport 1 with invoice data in data; the answer holds a WeChat pay link and the
		// order number.
		JSONObject created = send(post("/client/createPowerOrder").session(session), "powerId", vip, "payType", 1, "invoiceSupport", 1, "data", "{invoiceType:1,invoiceTitle:'" + tag + "Inc'}");
		String link = created.getJSONObject("data").getString("payLink");
		assertTrue(link.startsWith("weixin://wxpay/"), created.toString());
		String orderNo = created.getJSONObject("data").getString("orderNo");
		// The pay status of the new order reads false.
		assertEquals(false, client("/getPowerOrderPayStatus", "orderNo", orderNo).getJSONObject("data").getBoolean("status"));
		JSONArray orders = send(post("/order/listPowerOrder.do").header(tokenHeader, bearer(tag + "b")), "currentPage", 0, "pageSize", 10, "sortOrder", 1).getJSONArray("list");
		// Picks the first order with payStatus 0, which skips the bound order.
		int id = orders.stream().map(JSONObject.class::cast).filter(o -> o.getIntValue("payStatus") == 0).findFirst().get().getIntValue("id");
		assertEquals(tag + "Inc", call("/order/getPowerOrderDetail.do", "id", id).getJSONObject("data").getString("invoiceTitle"));
		assertEquals(tag + "Inc", send(post("/order/getInvoice.do").header(tokenHeader, bearer(tag + "b"))).getJSONObject("data").getString("invoiceTitle"));
		// Paying the same order again returns the same link.
		assertEquals(link, client("/payForOrder", "id", id, "payType", 1).getJSONObject("data").getString("payLink"));
		assertEquals(1, send(post("/client/cancelOrder").session(session), "id", id).getIntValue("suc"));
		// Once the order is cancelled, a status query for its number answers suc 0.
		assertEquals(0, client("/getPowerOrderPayStatus", "orderNo", orderNo).getIntValue("suc"));
	}

	@Test
	void aPaymentNoticeGivesThePayingMemberTheDefaultWords() throws Exception {
		Member m = newMember(tag + "w", 4);
		m.setUniqueCode(tag);
		memberService.addMember(m);
		PowerOrder order = new PowerOrder();
		order.setOrderNo(tag);
		order.setMemberId(m.getId());
		order.setPowerId(power(tag + "w", 1, "1"));
		powerOrderService.savePowerOrder(order);
		// A TreeMap keeps the keys sorted, so the XML elements come out in key order.
		Map<String, String> notice = new TreeMap<>();
		notice.put("return_code", "SUCCESS");
		notice.put("result_code", "SUCCESS");
		notice.put("out_trade_no", tag);
		notice.put("transaction_id", tag);
		notice.put("time_end", "20250101120000");
		StringBuilder xml = new StringBuilder("<xml>");
		notice.forEach((k, v) -> xml.append("<" + k + ">" + v + "</" + k + ">"));
		// The sign is computed over the same map with the service key and appended last, outside
		// the map.
		xml.append("<sign>" + WXPayService.createSign(notice, WXPayService.getKEY()) + "</sign></xml>");
		String answer = mvc.perform(post("/client/WXPayNotify").content(xml.toString())).andReturn().getResponse().getContentAsString();
		assertTrue(answer.contains("SUCCESS"), answer);
		assertTrue(!sensitiveWordsService.getAllSensitiveWords(tag).isEmpty(), "the default words go to the paying member's node");
	}

	@Test
	void virtualCoinsAndWithdrawals() throws Exception {
		// Two rules: 100 score for 1 coin, and 7 score for 70 coins; exchangeRules holds the text
		// rules.
		call("/virtual/addRegulation.do", "data", "[{scoreQuantity:" + 100 + ",virtualQuantity:1,status:1},{scoreQuantity:7,virtualQuantity:70,status:1}]", "exchangeRules", "rules");
		JSONArray rules = call("/virtual/allMainRegulation.do").getJSONObject("data").getJSONArray("list");
		Member rival = newMember(tag + "r", 1);
		rival.setUniqueCode(tag);
		memberService.addMember(rival);
		// A role-1 member with its own uniqueCode adds one rule and its own rules text.
		send(post("/virtual/addRegulation.do").header(tokenHeader, bearer(tag + "r")), "data", "[{scoreQuantity:3,virtualQuantity:3,status:1}]", "exchangeRules", tag);
		// The admin's rules text stays rules, and the other member lists only its own single rule,
		// so rules are kept per node.
		assertEquals("rules", call("/virtual/allMainRegulation.do").getJSONObject("data").getString("exchangeRules"));
		assertEquals(1, send(post("/virtual/allMainRegulation.do").header(tokenHeader, bearer(tag + "r"))).getJSONObject("data").getJSONArray("list").size());
		JSONObject cheap = rules.stream().map(JSONObject.class::cast).filter(o -> o.getIntValue("scoreQuantity") == 100).findFirst().get();
		JSONObject odd = rules.stream().map(JSONObject.class::cast).filter(o -> o.getIntValue("scoreQuantity") == 7).findFirst().get();
		// After odd's status is set through sooRegulation, the node's client rule list must no
		// longer contain its id.
		call("/virtual/sooRegulation.do", "id", odd.get("id"), "status", 1);
		assertTrue(!client("/allRegulation", "nodeCode", CODE).toString().contains("\"id\":" + odd.get("id") + ","));
		call("/virtual/delRegulation.do", "id", odd.get("id"));
		Member m = member(tag + "v", 0);
		memberService.updateScore(m.getId(), 250);
		// 250 score minus the rule's 100 leaves subscore 150.
		assertEquals(150, client("/virtualExchange", "memberId", m.getId(), "id", cheap.get("id")).getJSONObject("data").getIntValue("subscore"));
		// A second exchange leaves 50 score and gives 2 coins in all.
		client("/virtualExchange", "memberId", m.getId(), "id", cheap.get("id"));
		// exchanges of one member at the same time take turns: a score for one pays one
		Member once = member(tag + "c", 0);
		memberService.updateScore(once.getId(), 100);
		Callable<JSONObject> exchange = () -> client("/virtualExchange", "memberId", once.getId(), "id", cheap.get("id"));
		int paid = 0;
		// Four exchanges for a member with 100 score run together through atOnce; only one may
		// answer suc 1.
		for (JSONObject answer : atOnce(exchange, exchange, exchange, exchange)) {
			paid += answer.getIntValue("suc") == 1 ? 1 : 0;
		}
		assertEquals(1, paid);
		// Two exchanges of 1 coin each give sumExVirtual 2.
		assertEquals(2, client("/getVirtualExchange", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("sumExVirtual"));
		// Two exchanges of 100 score give sumCScore 200.
		assertEquals(200, call("/virtual/getExchange.do", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("sumCScore"));
		// Without a token the admin query answers suc 0.
		assertEquals(0, send(post("/virtual/getExchange.do"), "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		Member other = newMember(tag + "o", 0);
		other.setSourceCode(tag);
		// other belongs to the other node by its sourceCode, so the admin gets suc 0 for it, while
		// that node's member gets suc 1.
		assertEquals(0, call("/virtual/getExchange.do", "memberId", memberService.addMember(other).getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		assertTrue(call("/virtual/getAllExchange.do", "pageNo", 0, "pageSize", 100).toString().contains(tag + "v"));
		// The other node has no exchanges, so it gets the no-records message.
		assertEquals("没有兑换记录", send(post("/virtual/getAllExchange.do").header(tokenHeader, bearer(tag + "r")), "pageNo", 0, "pageSize", 100).getString("message"));
		assertEquals(1, send(post("/virtual/getExchange.do").header(tokenHeader, bearer(tag + "r")), "memberId", other.getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		client("/boundAlipay", "memberId", m.getId(), "alipayId", "2088000", "alipayNickname", "z");
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// Each generateKeyPair call makes a new 2048-bit pair; the keys are stored as Base64 of
		// their encoded form.
		g.initialize(2048);
		setting("alipayAppId", "app1");
		setting("alipayPrivateSecret", Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded()));
		setting("alipayPublicSecret", Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded()));
		// The withdrawal of 1 answers with the withdrawal-failed message.
		assertEquals("提现失败", client("/virtualWithdraw", "memberId", m.getId(), "dwAmount", 1).getString("message"));
		// 99 is more than the member's 2 coins, so it is refused with the not-enough-coins
		// message.
		assertEquals("虚拟币不足", client("/virtualWithdraw", "memberId", m.getId(), "dwAmount", 99).getString("message"));
		// The coin balance still reads 2 after both refusals.
		assertEquals(2, client("/getVirtualWithdraw", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getJSONObject("data").getIntValue("virtualCurrency"));
		// The member has no withdrawal records, so the admin gets the no-records message.
		assertEquals("没有兑换记录", call("/virtual/getWithdraw.do", "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getString("message"));
		assertEquals(0, send(post("/virtual/getWithdraw.do"), "memberId", m.getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		assertEquals(0, call("/virtual/getWithdraw.do", "memberId", other.getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		assertEquals(1, call("/virtual/getAllWithdraw.do", "pageNo", 0, "pageSize", 10).getIntValue("suc"));
		// other's node member gets suc 1 for other's withdrawals, while the admin above got 0.
		assertEquals(1, send(post("/virtual/getWithdraw.do").header(tokenHeader, bearer(tag + "r")), "memberId", other.getId(), "pageNo", 0, "pageSize", 10).getIntValue("suc"));
	}

	@Test
	void departmentsAndFlowReports() throws Exception {
		// Departments are named with tag under a parent also named with tag, so later counts only
		// see this run's rows.
		call("/department/addDepartment.do", "data", "{departmentName:'" + tag + "研发',departmentParentName:'" + tag + "总部',departmentSort:'1'}");
		call("/department/addDepartment.do", "data", "{departmentName:'" + tag + "测试',departmentParentName:'" + tag + "总部',departmentSort:'2'}");
		// A name already used is refused even under another parent.
		assertEquals("您输入的部门重名，请核实后再输入！", call("/department/addDepartment.do", "data", "{departmentName:'" + tag + "研发',departmentParentName:'x'}").getString("message"));
		JSONArray all = call("/department/findAllDepartment.do").getJSONArray("list");
		JSONObject test = all.stream().map(JSONObject.class::cast).filter(o -> (tag + "测试").equals(o.getString("department"))).findFirst().get();
		call("/department/upDateDepartment.do", "id", test.get("id"), "data", "{departmentName:'" + tag + "质量',departmentParentName:'" + tag + "总部',departmentSort:'2'}");
		// A second update with a new sort answers suc 1.
		assertEquals(1, call("/department/upDateDepartment.do", "id", test.get("id"), "data", "{departmentName:'" + tag + "质量',departmentParentName:'" + tag + "总部',departmentSort:'3'}").getIntValue("suc"));
		assertTrue(call("/department/findAllDepartment.do").toString().contains(tag + "质量"));
		// Deletes one department by name and parent, leaving one tagged department.
		call("/department/deleteDepartmentByName.do", "departmentName", tag + "质量", "parentDepartmentName", tag + "总部");
		assertEquals(1, call("/department/findAllDepartment.do").getJSONArray("list").stream().filter(o -> o.toString().contains(tag)).count());
		// Deletes every department under the parent, so no tagged department remains.
		call("/department/deleteDepartmentsByName.do", "parentDepartmentName", tag + "总部");
		assertEquals(0, call("/department/findAllDepartment.do").getJSONArray("list").stream().filter(o -> o.toString().contains(tag)).count());
		// A department with Display 0 is still listed.
		call("/department/addDepartment.do", "data", "{departmentName:'" + tag + "运营',departmentParentName:'" + tag + "分部',Display:0}");
		assertTrue(call("/department/findAllDepartment.do").toString().contains(tag + "运营"));
		mongoVipFlowReportDataService.addMongoVipFlowReportData(tag, "stream", 1073741824L, 1f);
		// 1073741824 plus 536870912 bytes is 1.5 GiB, shown as 1.500.
		mongoVipFlowReportDataService.addMongoVipFlowReportData(tag, "stream", 536870912L, 1f);
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		// The end date far ahead keeps today's rows inside the range.
		JSONObject flow = platform("/statistic/getFlowReportInfo.do", "uniqueCode", tag, "startDate", today, "endDate", "29991231", "timeType", 0);
		assertEquals("1.500", flow.getString("total"), flow.toString());
		assertTrue(flow.getString("list").contains("\"value\":\"1.500\""));
		mongoStorageReportDataService.addMongoStorageReportData(tag, "pic", 1, 1073741824L, "b");
		mongoStorageReportDataService.addMongoStorageReportData(tag, "pic", 2, 536870912L, "b");
		JSONObject storage = platform("/statistic/getStorageReportInfo.do", "uniqueCode", tag, "startDate", today, "endDate", today, "timeType", 0);
		assertEquals("1.500", storage.getString("total"), storage.toString());
		assertTrue(storage.getString("list").contains("\"value\":\"1.500\""), storage.toString());
		// A stream of 3600 seconds at 1000 bps under its own code; one play report is expected to
		// add 0.052 to that code's flow.
		Stream video = new Stream();
		video.setCode(tag + "s");
		video.setBucket("b");
		video.setType(1);
		video.setResourceLength(3600);
		video.setResourceVideoBps(1000);
		streamService.save(video);
		client("/addPlayVideoReport", "streamsId", video.getId());
		assertEquals("0.052", platform("/statistic/getFlowReportInfo.do", "uniqueCode", tag + "s", "startDate", today, "endDate", today, "timeType", 0).getString("total"));
		assertEquals(1, client("/updatePicReportData", "uniqueCode", CODE, "picIds", "1,2").getIntValue("suc"));
		// A role-4 member with its own uniqueCode, and a 1 GiB picture whose id is reported under
		// that code.
		Member vip = newMember(tag + "f", 4);
		vip.setUniqueCode(tag + "f");
		memberService.addMember(vip);
		Picture picture = new Picture();
		picture.setSize(1073741824L);
		pictureService.saveModel(picture);
		client("/updatePicReportData", "uniqueCode", tag + "f", "picIds", picture.getId());
		// Aggregates the reported picture flow, which the transfer report then shows as 1.00.
		vipPicFlowReportDataService.updateReportData();
		assertEquals("1.00", platform("/statistic/getTransferInfo.do", "uniqueCode", tag + "f", "startDate", today, "endDate", today, "timeType", 0).getString("total"),
				"a VIP member's picture flow is stored under its own code");
		// Stream -1 matches no stream, so the play report answers with the add-failed message.
		assertEquals("添加失败", client("/addPlayVideoReport", "streamsId", -1).getString("message"));
	}
}
