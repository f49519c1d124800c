/*
 * Tests the points mall through MockMvc: commodity categories, merchants, commodities, and orders
 * from both the management and the client side. Each test gets a new instance and so a new
 * nanoTime tag; its signIn creates an enterprise admin whose token call() sends. The category,
 * merchant and commodity helpers create rows and return their ids, and tests chain them to set up
 * the state they need. Client endpoints take the shared CODE as nodeCode, and buyers are members
 * created with a given score so that points arithmetic can be checked.
 */
package com.ralralia.amc.selfmedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.service.member.IMemberRoleService;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Points mall: categories, merchants, commodities, orders (management and client).
 */
class PointsMallTest extends AmcTestBase {



	/**
	 * Used only to store a role with restricted order power for the sub-account check in
	 * manageOrders.
	 */
	@Resource
	private IMemberRoleService memberRoleService;

	/**
	 * Uses the full nanoTime, so names do not collide between test methods, each of which runs in
	 * a new instance.
	 */
	private final String tag = "pm" + System.nanoTime();
	private String admin;

	@BeforeEach
	void signIn() {
		// An enterprise admin (role 1) with a score of 0; its user name is the bearer identity for
		// every call.
		admin = member(tag + "a", 1, 0).getUserName();
	}

	/**
	 * Overloads the base helper to set a starting score, for example 20 or 25 for buyers. It
	 * returns what addMember returns.
	 */
	Member member(String name, int role, int score) {
		Member m = newMember(name, role);
		m.setScore(score);
		return memberService.addMember(m);
	}

	/**
	 * Params are name/value pairs, and an odd count throws on the missing value. Values are turned
	 * into strings with String.valueOf, so a JSONObject goes out as its JSON text. The body must
	 * be JSON, because it is parsed as such.
	 */
	JSONObject call(String url, Object... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url).header(tokenHeader, bearer(admin)).header("USER-AGENT", "Mozilla");
		for (int i = 0; i < params.length; i += 2) {
			req.param((String) params[i], String.valueOf(params[i + 1]));
		}
		return JSONObject.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
	}

	/**
	 * The add returns no id, so the helper lists the parent's children and takes the first one
	 * whose name matches. It fails with the name if none does.
	 */
	int category(String name, int parentId) throws Exception {
		call("/pointsMall/addCommodityCategory.do", "categoryName", name, "parentId", parentId, "picId", 0);
		JSONArray list = call("/pointsMall/listCategorysByParentId.do", "parentId", parentId).getJSONArray("list");
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.getJSONObject(i).getString("categoryName"))) {
				return list.getJSONObject(i).getIntValue("id");
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * An empty idStr creates the merchant. The merchant is a member account whose user name is the
	 * given name, which is how its id is found.
	 */
	int merchant(String name) throws Exception {
		call("/pointsMall/addOrUpdateMerchant.do", "organization", name, "userName", name, "password", "pw", "idStr", "");
		return memberService.findByUserName(name).getId();
	}

	int commodity(int categoryId, int merchantId, String name, int points, int remain, int exchangeType) throws Exception {
		JSONObject data = JSONObject.parseObject("{commodityType:1,publishType:2,images:[{picId:0,picUrl:'http://p/" + name + ".jpg','default':1}]}");
		data.fluentPut("shopId", merchantId).fluentPut("goodsName", name).fluentPut("points", points).fluentPut("remain", remain)
				.fluentPut("exchangeType", exchangeType).fluentPut("exchangeAddress", "desk 1").fluentPut("content", name + " detail");
		JSONObject r = call("/pointsMall/addCommodity.do", "categoryId", categoryId, "data", data);
		assertEquals(1, r.getIntValue("suc"), r.toString());
		return r.getJSONObject("data").getIntValue("id");
	}

	@Test
	void commodityCategories() throws Exception {
		int top = category(tag + "top", 0);
		int child = category(tag + "child", top);
		// The tree for the top category must list the child first.
		JSONObject tree = call("/pointsMall/listCategoryAndChildrenById.do", "categroyId", top).getJSONObject("data");
		assertEquals(child, tree.getJSONArray("list").getJSONObject(0).getIntValue("id"));
		// A picId with a trailing comma is still accepted.
		assertEquals(1, call("/pointsMall/updateCommodityCategory.do", "id", child, "categoryName", tag + "renamed", "picId", "0,").getIntValue("suc"));
		assertEquals(tag + "renamed", call("/pointsMall/getCategoryDetail.do", "id", child).getJSONObject("categoryDetail")
				.getJSONObject("commodityCategory").getString("categoryName"));
		assertEquals("修改失败!", call("/pointsMall/updateCommodityCategory.do", "id", -1, "categoryName", "x", "picId", "0").getString("message"));
		// Deleting a category returns the id of its parent.
		assertEquals(top, call("/pointsMall/deleteCommodityCategory.do", "id", child).getIntValue("parentId"));
		// Asking for the tree of a deleted category gives suc 0.
		assertEquals(0, call("/pointsMall/listCategoryAndChildrenById.do", "categroyId", child).getIntValue("suc"));
		// another enterprise adds and lists categories of its own
		Member rival = newMember(tag + "r", 1);
		// A unique code of its own makes the rival a separate enterprise from the admin.
		rival.setUniqueCode(tag);
		memberService.addMember(rival);
		send(post("/pointsMall/addCommodityCategory.do").header(tokenHeader, bearer(tag + "r")), "categoryName", tag + "rival", "parentId", 0, "picId", 0);
		// Neither enterprise sees the other's categories: the admin's listing lacks the rival's
		// category, and the rival's listing has it.
		assertTrue(!call("/pointsMall/listCategorysByParentId.do", "parentId", 0).toString().contains(tag + "rival"));
		assertTrue(send(post("/pointsMall/listCategorysByParentId.do").header(tokenHeader, bearer(tag + "r")), "parentId", 0).toString().contains(tag + "rival"));
	}

	@Test
	void merchants() throws Exception {
		int first = merchant(tag + "m1");
		merchant(tag + "m2");
		// Both merchants' organization names contain the tag, and the tag is unique, so the filter
		// matches exactly two.
		JSONObject page = call("/pointsMall/listMerchant.do", "organization", tag, "currentPage", 0, "pageSize", 10).getJSONObject("Merchants");
		assertEquals(2, page.getIntValue("total"));
		// getMerchant returns data as a JSON string, so it is parsed a second time. shopName is
		// the organization that was sent.
		assertEquals(tag + "m1", JSONObject.parseObject(call("/pointsMall/getMerchant.do", "id", first).getString("data")).getString("shopName"));
		assertEquals("查询失败", call("/pointsMall/getMerchant.do", "id", -1).getString("message"));
		String hash = DigestUtils.md5Hex("pw");
		// The MD5 of the password must not appear in the merchant page or in the edit form.
		assertTrue(!page.toString().contains(hash) && !call("/pointsMall/toAddOrUpdateMerchant.do", "idStr", first).toString().contains(hash));
		String password = JSONObject.parseObject(call("/pointsMall/getMerchant.do", "id", first).getString("data")).getString("password");
		// The merchant read gives an empty password.
		assertEquals("", password);
		// Sending that empty password back on update must keep the stored hash, not replace it.
		call("/pointsMall/addOrUpdateMerchant.do", "idStr", first, "organization", tag + "m1", "userName", tag + "m1", "password", password);
		assertEquals(hash, memberService.findById(first).getPassword());
		// The ids parameter takes ids followed by an underscore separator.
		call("/pointsMall/deleteMerchant.do", "ids", first + "_");
		assertEquals(1, call("/pointsMall/listMerchant.do", "organization", tag, "currentPage", 0, "pageSize", 10).getJSONObject("Merchants").getIntValue("total"));
	}

	@Test
	void commodities() throws Exception {
		// Adds two commodities to one category: pen at 10 points with 5 in stock and exchange type
		// 1, and cup at 30 points with 2 in stock and exchange type 2.
		int cate = category(tag + "c", 0);
		int shop = merchant(tag + "shop");
		int pen = commodity(cate, shop, tag + "pen", 10, 5, 1);
		commodity(cate, shop, tag + "cup", 30, 2, 2);
		JSONObject page = call("/pointsMall/listCommodityByCategoryId.do", "categoryId", cate, "currentPage", 0, "pageSize", 10).getJSONObject("data");
		assertEquals(2, page.getIntValue("total"));
		// The row carries shopName from the merchant, not just the shop id.
		assertEquals(tag + "shop", page.getJSONArray("list").getJSONObject(0).getString("shopName"));
		JSONObject detail = call("/pointsMall/getCommodityById.do", "id", pen).getJSONObject("data");
		assertEquals(10, detail.getIntValue("points"));
		assertEquals("desk 1", detail.getString("exchangeAddress"));
		assertEquals(tag + "pen detail", detail.getString("content"));
		// An unknown id gives suc 0, not an error page.
		assertEquals(0, call("/pointsMall/getCommodityById.do", "id", -1).getIntValue("suc"));
		// The ids to change go in ids, and the new publish type goes in the data JSON.
		call("/pointsMall/updatePublishStatus.do", "ids", pen, "data", "{publishType:0}");
		assertEquals(0, call("/pointsMall/getCommodityById.do", "id", pen).getJSONObject("data").getIntValue("publishType"));
		call("/pointsMall/deleteCommodity.do", "ids", pen);
		// One of the two commodities was deleted, so one is left.
		assertEquals(1, call("/pointsMall/listCommodityByCategoryId.do", "categoryId", cate, "currentPage", 0, "pageSize", 10)
				.getJSONObject("data").getIntValue("total"));
	}

	@Test
	void clientCommodities() throws Exception {
		// Commodities go in a child category, so the count on the top category has to include its
		// children.
		int top = category(tag + "ct", 0);
		int child = category(tag + "cc", top);
		int shop = merchant(tag + "cs");
		int pen = commodity(child, shop, tag + "pen", 10, 5, 1);
		// Cup costs 30 points and has nothing left in stock.
		commodity(child, shop, tag + "cup", 30, 0, 1);
		JSONArray cates = call("/client/getCommodityCate", "nodeCode", CODE).getJSONObject("data").getJSONArray("list");
		// get() throws if the top category is missing from the client list.
		JSONObject mine = (JSONObject) cates.stream().filter(c -> ((JSONObject) c).getIntValue("id") == top).findFirst().get();
		// Both commodities count, including the one with no stock.
		assertEquals(2, mine.getIntValue("commodityTotal"));
		int buyer = member(tag + "b", 0, 20).getId();
		// The buyer has 20 points. Pen costs 10 and fits, while cup costs 30 and does not, so only
		// pen is listed.
		JSONObject list = call("/client/listCommodity", "nodeCode", CODE, "cateId", top, "isAllCommodity", 1, "memberId", buyer,
				"pageNo", 0, "pageSize", 10).getJSONObject("data");
		assertEquals(1, list.getIntValue("total"), "only what the member's 20 points buy");
		// The client listing exposes the commodity's default image.
		assertEquals("http://p/" + tag + "pen.jpg", list.getJSONArray("list").getJSONObject(0).getString("picUrl"));
		assertEquals(tag + "cs", call("/client/getCommodityDetailed", "commodityId", pen).getJSONObject("data").getString("merchantName"));
		assertEquals("未查询到该商品", call("/client/getCommodityDetailed", "commodityId", -1).getString("message"));
	}

	@Test
	void clientOrders() throws Exception {
		int cate = category(tag + "o", 0);
		int pen = commodity(cate, merchant(tag + "os"), tag + "pen", 10, 5, 1);
		Member buyer = member(tag + "ob", 0, 25);
		// The buyer has 25 points and buys 2 pens at 10 each. Stock goes from 5 to 3, and the
		// score goes from 25 to 5.
		JSONObject r = call("/client/addOrderForm", "commodityId", pen, "memberId", buyer.getId(), "commodityNumber", 2, "phoneNumber", tag);
		assertEquals(3, r.getJSONObject("data").getIntValue("remainNum"));
		assertEquals(5, memberService.findById(buyer.getId()).getScore().intValue());
		// With 5 points left, one more pen at 10 is refused with the expected message.
		assertEquals("您的积分不足", call("/client/addOrderForm", "commodityId", pen, "memberId", buyer.getId(), "commodityNumber", 1).getString("message"));
		// A quantity of 0 is rejected with its own message.
		assertEquals("商品数量不正确", call("/client/addOrderForm", "commodityId", pen, "memberId", buyer.getId(), "commodityNumber", 0).getString("message"));
		JSONObject mine = call("/client/listOrderFormByMemberId", "memberId", buyer.getId(), "nodeCode", CODE, "pageNo", 0, "pageSize", 10).getJSONObject("data");
		// Only the first order exists; the two refused attempts created none.
		assertEquals(1, mine.getIntValue("total"));
		int order = mine.getJSONArray("list").getJSONObject(0).getIntValue("id");
		JSONObject detail = call("/client/getOrderFormDetailed", "orderFormId", order).getJSONObject("data");
		// A new order for pen (exchange type 1) starts at status 2 and gets an 8-digit
		// authentication code.
		assertEquals(2, detail.getIntValue("status"));
		assertTrue(detail.getString("authenticationCode").matches("\\d{8}"));
		assertEquals("http://p/" + tag + "pen.jpg", detail.getString("picUrl"));
		call("/client/confirmTakeDelivery", "orderFormId", order);
		// Confirming receipt moves the order to status 4.
		assertEquals(4, call("/client/getOrderFormDetailed", "orderFormId", order).getJSONObject("data").getIntValue("status"));
		// For an unknown order the message is nested inside data, not at the top level.
		assertEquals("订单不存在", call("/client/confirmTakeDelivery", "orderFormId", -1).getJSONObject("data").getString("message"));
	}

	@Test
	void manageOrders() throws Exception {
		int cate = category(tag + "mo", 0);
		int shop = merchant(tag + "ms");
		int pen = commodity(cate, shop, tag + "pen", 1, 5, 1);
		int cup = commodity(cate, shop, tag + "cup", 1, 5, 2);
		int buyer = member(tag + "mb", 0, 10).getId();
		call("/client/addOrderForm", "commodityId", pen, "memberId", buyer, "commodityNumber", 1, "phoneNumber", tag);
		call("/client/addOrderForm", "commodityId", cup, "memberId", buyer, "commodityNumber", 2, "phoneNumber", tag, "address", "road 9");
		JSONArray list = call("/orderFrom/listOrderForms.do", "phoneNumber", tag, "pageNo", 0, "pageSize", 10).getJSONObject("OrderForms").getJSONArray("list");
		assertEquals(2, list.size());
		// The order of the listed rows is not fixed. Row 0 is taken as the delivery order if it is
		// for cup, and otherwise row 1 is. The other row is the pickup order.
		int first = list.getJSONObject(0).getIntValue("commodityId") == cup ? 0 : 1;
		JSONObject delivery = list.getJSONObject(first), pickUp = list.getJSONObject(1 - first);
		// The address given with the cup order is stored as deliveryAddress.
		assertEquals("road 9", delivery.getString("deliveryAddress"));
		// A wrong exchange code is refused before any status change.
		assertEquals("兑换码不匹配!", call("/orderFrom/exchangeOrderForm.do", "id", pickUp.getIntValue("id"), "exchangeType", 1, "exchangeCode", "x").getString("message"));
		// another merchant, or a sub-account that may not update orders, exchanges none
		merchant(tag + "mx");
		MemberRole readOnly = new MemberRole();
		// The power JSON denies order updates but allows export. The sub-account below gets this
		// role.
		readOnly.setPower("{order:{update:0,export:1}}");
		memberRoleService.addMemberRole(readOnly);
		Member sub = newMember(tag + "mr", 2);
		sub.setMemberRole(readOnly);
		memberService.addMember(sub);
		for (String caller : new String[] { tag + "mx", tag + "mr" }) {
			// Both the other merchant and the restricted sub-account must get the no-permission
			// message, even though no code is sent.
			assertEquals("没有权限", send(post("/orderFrom/exchangeOrderForm.do").header(tokenHeader, bearer(caller)), "id", pickUp.getIntValue("id"), "exchangeType", 2).getString("message"));
		}
		// The correct code from the listed order exchanges it.
		call("/orderFrom/exchangeOrderForm.do", "id", pickUp.getIntValue("id"), "exchangeType", 1, "exchangeCode", pickUp.getString("authenticationCode"));
		// Repeating the same exchange is refused, because the order's status has changed.
		assertEquals("订单状态不允许兑换!", call("/orderFrom/exchangeOrderForm.do", "id", pickUp.getIntValue("id"), "exchangeType", 1, "exchangeCode", pickUp.getString("authenticationCode")).getString("message"));
		// Shipping is recorded by serial number with the courier details. This moves the delivery
		// order to status 3.
		call("/orderFrom/setDeliveryStatus.do", "orderNumber", delivery.getString("serialNumber"), "expressName", "EMS", "expressSerialNumber", "E1");
		JSONObject got = call("/orderFrom/getOrderFormById.do", "id", delivery.getIntValue("id")).getJSONObject("orderFrom").getJSONObject("orderForm");
		assertEquals(3, got.getIntValue("status"));
		assertEquals("EMS", got.getString("expressName"));
		// The pickup order exchanged above is now at status 4.
		assertEquals(4, call("/orderFrom/getOrderFormById.do", "id", pickUp.getIntValue("id")).getJSONObject("orderFrom").getJSONObject("orderForm").getIntValue("status"));
		assertEquals("此订单不存在", call("/orderFrom/getOrderFormById.do", "id", -1).getString("message"));
		// The cup order was placed with a quantity of 2, and that is what the per-commodity
		// listing shows.
		assertEquals(2, call("/orderFrom/listOrderFormsByCommodityId.do", "commodityId", cup, "pageNo", 0, "pageSize", 10).getJSONObject("orderFroms").getJSONArray("list").getJSONObject(0).getIntValue("commodityNumber"));
	}
}
