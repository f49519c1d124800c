/*
 * Serves the points-mall order endpoints for front-end clients: reading one order, paging a
 * member's orders, placing an exchange order and confirming receipt. Every reply is built by
 * CORSUtil.getResult from a status flag, a message, a payload and the caller's callback name.
 * Placing an order first checks the commodity, the member, the quantity, the points and the stock,
 * and then builds the OrderForm. It then saves the order, gives it a serial number from its
 * generated id, deducts points, lowers stock and writes a points log, all in one programmatic
 * transaction. That method is synchronized, so calls on this controller instance run one at a
 * time.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.GetRandomNumUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.model.pointsMall.OrderForm;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IGradeService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/** 
 * @类功能说明： 前端的订单Action
 * 
 */
@Controller
@Api(value = "前端的订单Controller", tags = { "前端的订单Action" })
public class OrderFormClientAction {
	
	@Resource
	private IOrderFormService orderFormService;
	@Resource
	private ICommodityService commodityService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IGradeService gradeService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	// Used only by addOrderForm, to begin, commit or roll back the transaction that holds its four
	// writes.
	@Resource
	private PlatformTransactionManager transactionManager;
	/**
	 * 获取订单详情
	 * @param orderFormId
	 * @return
	 */
	@ApiOperation(value = "获取订单详情", notes = "获取订单详情")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orderFormId", value = "订单id"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/getOrderFormDetailed", method = RequestMethod.POST)
	@ResponseBody
	public String getOrderFormDetailed(Integer orderFormId, String callback) {
		// Any exception here is printed and turned into status 0 with "获取失败", so the client never
		// sees the exception itself.
		try {
			OrderForm orderForm = orderFormService.findById(orderFormId);
			if (orderForm == null) {
				return CORSUtil.getResult(0, "没有对应的订单", null, callback);
			}
			// The detail view passes mode 1 to controctModelJson, while the list endpoint passes 2
			// for each item.
			JSONObject modelJson = orderFormService.controctModelJson(orderForm, 1);
			return CORSUtil.getResult(1, "获取成功", modelJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}
	
	/**
	 * 根据会员id查出所有订单
	 * @param memberId
	 * @return
	 */
	@ApiOperation(value = "根据会员id查出所有订单", notes = "根据会员id查出所有订单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "订单id"),
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
		@ApiImplicitParam(name = "pageNo", value = "当前几页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/listOrderFormByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String listOrderFormByMemberId(Integer memberId, String nodeCode, Integer pageNo, Integer pageSize, String callback) {
		JSONObject result = new JSONObject();
		try {
			// Only nodeCode, pageNo, pageSize and memberId are passed; every other condition
			// argument is null.
			Pagination pagination = orderFormService.listByCondition(nodeCode, null, null, null, null, null, null, null,
					null, null, null, pageNo, pageSize, memberId);
			// Unchecked cast, which relies on the service filling the page list with OrderForm
			// objects.
			List<OrderForm> orderForms = (List<OrderForm>) pagination.getList();
			JSONArray listJson = new JSONArray();
			for (OrderForm orderForm : orderForms) {
				listJson.add(orderFormService.controctModelJson(orderForm, 2));
			}
			result.put("total", pagination.getTotalCount());
			// pageNo and count echo the request values as given, so they are null when the client
			// leaves them out, whatever paging the service applied.
			result.put("pageNo", pageNo);
			result.put("count", pageSize);
			result.put("list", listJson);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}
	
	/**
	 * 提交订单
	 * @param commodityId 商品id
	 * @param memberId 会员id
	 * @param commodityNumber 商品数量
	 * @param address 地址
	 * @param linkMan 链接
	 * @param phoneNumber 电话号码
	 * @param sendType 发送类型
	 * @param callback 回滚
	 * @return
	 */
	@ApiOperation(value = "提交订单", notes = "提交订单")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "commodityId", value = "商品id"),
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "commodityNumber", value = "商品数量"),
		@ApiImplicitParam(name = "address", value = "地址"),
		@ApiImplicitParam(name = "linkMan", value = "链接"),
		@ApiImplicitParam(name = "phoneNumber", value = "电话号码"),
		@ApiImplicitParam(name = "sendType", value = "发送类型"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/addOrderForm", method = RequestMethod.POST)
	@ResponseBody
	public synchronized String addOrderForm(Integer commodityId, Integer memberId, Integer commodityNumber, String address, String linkMan, String phoneNumber, Integer sendType, String callback) {
		// 获取商品信息
		Commodity commodity = commodityService.findById(commodityId);
		// The checks run in this order: commodity, member, quantity, points, stock. Each failure
		// returns status 0 before anything is written.
		if (commodity == null) {
			return CORSUtil.getResult(0, "没有对应的商品", null, callback);
		}
		// 判断会员是否存在
		Member member = memberService.findById(memberId);
		if (member == null) {
			return CORSUtil.getResult(0, "会员不存在", null, callback);
		}
		// 数量必须为正数
		if (commodityNumber == null || commodityNumber <= 0) {
			return CORSUtil.getResult(0, "商品数量不正确", null, callback);
		}
		// 验证该会员是否可以购买商品
		Integer memberScore = member.getScore();
		// intValue() drops any fractional part of the price, so a price of 12.8 and a quantity of
		// 3 cost 12 * 3 = 36 points.
		Integer useScore = commodity.getPrice().intValue() * commodityNumber;
		// An equal balance is enough: 36 points buy a 36-point order and leave 0.
		if (memberScore < useScore) {
			return CORSUtil.getResult(0, "您的积分不足", null, callback);
		}
		int remain = commodity.getRemain();// 库存
		// Stock equal to the quantity is accepted and leaves 0 in stock.
		if (remain < commodityNumber) {
			return CORSUtil.getResult(0, "商品数量不足", null, callback);
		}
		// 保存新订单
		OrderForm of = new OrderForm();
		of.setCommodityId(commodity.getId());
		of.setCommodityName(commodity.getCommodityName());
		of.setCommodityPrice(commodity.getPrice());
		of.setCommodityType(commodity.getCommodityType());
		of.setCommodityNumber(commodityNumber);
		of.setCreationTime(new Date());
		of.setEnterpriseCode(commodity.getCode());
		of.setLinkMan(linkMan);
		of.setMemberId(memberId);
		of.setMerchant(commodity.getMerchant());
		// When no send type is given, it defaults to 1.
		of.setSendType(sendType != null ? sendType : 1);
		// A null or empty phone number falls back to the member's mobile phone.
		if (phoneNumber == null || "".equals(phoneNumber)) {
			of.setPhoneNumber(member.getMobilephone());
		} else {
			of.setPhoneNumber(phoneNumber);
		}
		/*
		 * 根据兑换种类的不同
		 */
		if (commodity.getCommodityType() == 1 && commodity.getDeliveryType() == 1) {
			// Only commodity type 1 with delivery type 1 gets an 8-character authentication code
			// from GetRandomNumUtil.
			String authenticationCode = GetRandomNumUtil.genRandomNum(8);
			of.setAuthenticationCode(authenticationCode);
		}
		// For type 1, the single address parameter is stored as the delivery address under
		// delivery type 2 and as the pick-up address under delivery type 1. Other types store no
		// address.
		if (commodity.getCommodityType() == 1 && commodity.getDeliveryType() == 2) {
			of.setDeliveryAddress(address);
		} else if (commodity.getCommodityType() == 1 && commodity.getDeliveryType() == 1) {
			of.setPickUpAddress(address);
		}
		of.setDeliveryType(commodity.getDeliveryType());
		// Delivery type 1 starts at status 2 and delivery type 2 at status 1; any other delivery
		// type leaves the status unset.
		if (commodity.getDeliveryType() == 1) {
			of.setStatus(2);
		} else if (commodity.getDeliveryType() == 2) {
			of.setStatus(1);
		}
		// 订单、积分、库存与积分日志同在一个事务中保存，任一步失败则全部回滚
		TransactionStatus transaction = transactionManager.getTransaction(new DefaultTransactionDefinition());
		try {
		// The save must come first, because the serial number below is built from the id that it
		// generates.
		orderFormService.save(of);
		// 设置订单流水号
		if (of.getId() != null && of.getId() > 0) {
			// The serial is the creation time as yyMMdd followed by the id zero-padded to 10
			// digits, so id 42 gives six date digits plus 0000000042.
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			String timeStr = sdf.format(of.getCreationTime());
			String idPart = String.format("%010d", of.getId());
			String serialNumber = timeStr+idPart;
			of.setSerialNumber(serialNumber);
			orderFormService.update(of);
		}
		// 扣除积分
		Integer remainScore = memberScore-useScore;	//剩余积分
		member.setScore(remainScore);
		memberService.updateMember(member);
		// 修改商品库存
		remain -= commodityNumber;
		commodity.setRemain(remain);
		commodityService.update(commodity);
		// 保存积分修改日志信息
				MemberScoreRuleLog memberScoreRuleLog = new MemberScoreRuleLog();
				memberScoreRuleLog.setCreationTime(new Date());
				memberScoreRuleLog.setMemberId(member.getId());
				memberScoreRuleLog.setNickName(member.getNickName());
				memberScoreRuleLog.setMobilephone(member.getMobilephone());
				String memberScoreRuleContent = "兑换商品：" + commodity.getCommodityName();
				memberScoreRuleLog.setMemberScoreRuleContent(memberScoreRuleContent);
				// The log records the spend as a negative amount together with the new balance.
				// Experience does not change, so its delta is 0 and its total is the current
				// experience.
				memberScoreRuleLog.setScore(-useScore);
				memberScoreRuleLog.setScoreTotal(remainScore);
				memberScoreRuleLog.setExperience(0);
				memberScoreRuleLog.setExperienceTotal(member.getExperience() != null ? member.getExperience() : 0); 
				int experience = member.getExperience() != null ? member.getExperience() : 0; // 经验值
				// The grade is looked up from the member's experience (null counts as 0) and
				// source code; a missing grade is logged with a placeholder name.
				Grade grade = gradeService.getGradeByExperienceAndSourceCode(experience, member.getSourceCode());
				if (grade == null) {
					memberScoreRuleLog.setGradeName("等级不存在");
				} else {
					memberScoreRuleLog.setGradeName(grade.getName());
				}
				memberScoreRuleLog.setScoreRuleCode(null);
				memberScoreRuleLog.setSourceCode(member.getSourceCode());
				// Stores the timestamp of the start of the current day from
				// DateUtil.getDayBegin().
				memberScoreRuleLog.setCurrentDay(DateUtil.getDayBegin().getTime());
				memberScoreRuleLogService.addMemberScoreRuleLog(memberScoreRuleLog);
			// Commit is reached only after all four writes succeed.
			transactionManager.commit(transaction);
		} finally {
			// If any write throws, commit is skipped and the transaction is rolled back here. The
			// exception then leaves the method uncaught, so that path returns no CORSUtil reply.
			if (!transaction.isCompleted()) {
				transactionManager.rollback(transaction);
			}
		}
		JSONObject jsonObject1=new JSONObject();
		jsonObject1.put("result", 1);
		jsonObject1.put("message", "");	
		// remainNum reports the stock after this order's deduction.
		jsonObject1.put("remainNum", commodity.getRemain());
		return CORSUtil.getResult(1, "", jsonObject1, callback);
	}
	
	/**
	 * 客户端确认收货
	 * @param orderFormId 订单ID
	 * @param callback 回调
	 * @return
	 */
	@ApiOperation(value = "客户端确认收货", notes = "客户端确认收货")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "orderFormId", value = "订单ID"),
		@ApiImplicitParam(name = "callback", value = "回滚")
	 })
	@RequestMapping(value = "/confirmTakeDelivery", method = RequestMethod.POST)
	@ResponseBody
	public String confirmTakeDelivery(Integer orderFormId, String callback) {
		OrderForm orderForm = orderFormService.findById(orderFormId);
		// A missing order still gives outer status 1; the failure appears only as result 0 inside
		// the payload.
		if (orderForm == null) {
			JSONObject jsonObject2=new JSONObject();
			jsonObject2.put("result", 0);
			jsonObject2.put("message", "订单不存在");
			return CORSUtil.getResult(1, "", jsonObject2, callback);
		}
		// Status 4 and the current exchange time are set whatever the order's present status is.
		orderForm.setStatus(4);
		orderForm.setExchangeTime(new Date());
		orderFormService.update(orderForm);
		JSONObject jsonObject3 = new JSONObject();
		jsonObject3.put("result", 1);
		jsonObject3.put("message", "");
		return CORSUtil.getResult(1, "", jsonObject3, callback);
	}
	
}
