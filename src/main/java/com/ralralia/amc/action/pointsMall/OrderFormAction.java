/*
 * Serves the points-mall order endpoints: paged and per-commodity listing, single lookup,
 * redemption, marking as shipped, and an Excel export. Most handlers read the JWT from the
 * configured header, load the JwtUser and the Member with the same username, and for login role 2
 * read order permission flags from the JSON in the member role's power field. The paged list and
 * the export filter by the caller's member id for role 3 and by a fixed code string otherwise. The
 * JSON endpoints reply with a string holding suc 1 or 0 and a message, and turn any exception into
 * a suc 0 reply. The export writes an .xls workbook straight into the response.
 */
package com.ralralia.amc.action.pointsMall;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.pointsMall.OrderForm;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 功能描述：分页检索订单，获取订单详细，兑换商品
 *
 */
@Api(value = "分页检索订单，获取订单详细，兑换商品", tags = "积分商城的订单Action")
@Controller
public class OrderFormAction {

	@Resource
	private IOrderFormService orderFormService;

	@Resource
	private ICommodityService commodityService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	/**
	 * Name of the request header that carries the token, taken from the jwt.header property. Each
	 * handler that identifies the caller reads this header and cuts off its first seven
	 * characters.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	@Resource
	private MemberService memberService;
	

	@ApiOperation(value = "分页检索订单", notes = "分页检索订单")
	@ApiImplicitParams({ @ApiImplicitParam(name = "pageNo", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "sortOrder", value = "1正序，2倒序"),
			@ApiImplicitParam(name = "sortType", value = "1时间倒序，2时间倒序"),
			@ApiImplicitParam(name = "orderNumber", value = "订单号"),
			@ApiImplicitParam(name = "phoneNumber", value = "电话号"),
			@ApiImplicitParam(name = "commodityType", value = "商品类型"),
			@ApiImplicitParam(name = "exchangeType", value = "交换机类型"),
			@ApiImplicitParam(name = "status", value = "状态"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "map", value = "模型map") })
	@RequestMapping(value = "/orderFrom/listOrderForms.do", method = RequestMethod.POST)
	@ResponseBody
	public String listOrderForms(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType,
			String orderNumber, String phoneNumber, Integer commodityType, Integer exchangeType, Integer status,
			String startDate, String endDate, HttpServletRequest request, ModelMap map) {
		JSONObject result = new JSONObject();
		JSONObject result2 = new JSONObject();
		try {
			// substring(7) drops the first seven characters, which is the length of a "Bearer "
			// prefix. If the header is missing, getHeader returns null. If it is shorter than
			// seven characters, substring throws. Either way the catch below replies with suc 0.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			// role is an Integer compared to int literals, so it is unboxed. A null login role
			// throws and ends in the suc 0 reply.
			Integer role = user.getLoginRole();
			Member member = memberService.findByUserName(user.getUsername());
			// A flag value of 1 means allowed. These defaults hold for every role except 2, and
			// for role 2 they hold only when the member has no role or its power is null.
			Integer updateFlag = 1;
			Integer exportFlag = 1;
			if (role == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						// The power string must hold an "order" object. For example,
						// {"order":{"update":1,"export":0}} gives updateFlag 1 and exportFlag 0.
						// If "order" is absent, o2 is null and the next line throws, giving suc 0.
						// If only a key is absent, that flag becomes null.
						JSONObject o = JSONObject.parseObject(power);
						JSONObject o2 = o.getJSONObject("order");
						updateFlag = o2.getInteger("update");
						exportFlag = o2.getInteger("export");
					}
				}
			}
			// Both bounds must match this pattern, with date and time present. A value that is
			// only a date makes parse throw a ParseException, and the caught exception yields suc
			// 0. An empty or null bound leaves that side of the range open (null).
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startTime = null;
			Date endTime = null;
			if (startDate != null && !startDate.equals("")) {
				startTime = fm.parse(startDate);
			}
			if (endDate != null && !endDate.equals("")) {
				endTime = fm.parse(endDate);

			}
			// Role 3 passes null as the code and its own member id. Every other role passes the
			// fixed code and no member id, so only role 3 is narrowed to its own orders.
			Pagination p = null;
			if (role == 3) {
				p = orderFormService.listByCondition(null, member.getId(), orderNumber, phoneNumber, commodityType,
						exchangeType, status, startTime, endTime, sortOrder, sortType, pageNo, pageSize, null);
			} else {
				String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				p = orderFormService.listByCondition(code, null, orderNumber, phoneNumber, commodityType,
						exchangeType, status, startTime, endTime, sortOrder, sortType, pageNo, pageSize, null);
			}

			// The cast is unchecked because Pagination.getList is not typed with OrderForm.
			@SuppressWarnings("unchecked")
			List<OrderForm> orderFormList = (List<OrderForm>) p.getList();
			// Every filter is echoed back next to the page so the caller can rebuild the same
			// query. The two flags let the caller see which actions it may offer.
			map.put("list", orderFormList);
			map.put("total", p.getTotalCount());
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);
			map.put("sortOrder", sortOrder);
			map.put("sortType", sortType);
			map.put("orderNumber", orderNumber);
			map.put("phoneNumber", phoneNumber);
			map.put("commodityType", commodityType);
			map.put("exchangeType", exchangeType);
			map.put("status", status);
			map.put("startDate", startDate);
			map.put("endDate", endDate);
			map.put("updateFlag", updateFlag);
			map.put("exportFlag", exportFlag);
			// 返回对象
			result.put("suc", 1);
			result.put("message", "获取成功");
			// The map is nested under "OrderForms". The other listing uses "orderFroms" and the
			// lookup uses "orderFrom", so callers must read the key of each endpoint.
			result.put("OrderForms", map);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
	}

	@ApiOperation(value = "获取订单详细", notes = "获取订单详细")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "订单ID"),
			@ApiImplicitParam(name = "type", value = "类型字段"), @ApiImplicitParam(name = "map", value = "订单map") })
	@RequestMapping(value = "/orderFrom/getOrderFormById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getOrderFormById(Integer id, Integer type, ModelMap map) {
		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@ type=" + type);
		JSONObject result = new JSONObject();
		try {
			OrderForm o = orderFormService.findById(id);
			// A missing order gives suc 0 with its own message before the map is touched. Other
			// failures fall to the catch.
			if (o == null || o.equals("")) {
				result.put("suc", 0);
				result.put("message", "此订单不存在");
				return result.toString();
			}
			map.put("orderForm", o);
			result.put("suc", 1);
			result.put("message", "获取成功");
			// On success, the reply nests the model map, which now holds the order under
			// "orderForm".
			result.put("orderFrom", map);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	@ApiOperation(value = "兑换商品", notes = "兑换商品")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "商品ID"),
			@ApiImplicitParam(name = "exchangeType", value = "交换机类型"),
			@ApiImplicitParam(name = "exchangeCode", value = "交换机码"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/orderFrom/exchangeOrderForm.do", method = RequestMethod.POST)
	@ResponseBody
	public String exchangeOrderForm(Integer id, Integer exchangeType, String exchangeCode,
			HttpServletRequest request) {
		try {
			JSONObject result = new JSONObject();
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			// An id with no order leaves form null. The listed check below then throws, and the
			// reply is "程序异常!".
			OrderForm form = orderFormService.findById(id);
			Member member = memberService.findByUserName(user.getUsername());
			String memberName = member.getNickName();
			Integer updateFlag = 1;
			// Only the update flag matters here. It starts at 1 and is replaced only for role 2
			// callers whose role has a power string.
			if (user.getLoginRole() == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						// A power string without an "order" object throws here, giving "程序异常!". A
						// string without an "update" key leaves the flag null, which the check
						// below treats as denied.
						updateFlag = JSONObject.parseObject(power).getJSONObject("order").getInteger("update");
					}
				}
			}
			// 只能兑换订单列表所列的订单（商户为自己的订单，其他为本企业的订单），且须有订单修改权限
			boolean listed = user.getLoginRole() == 3 ? form.getMerchant() != null && member.getId().equals(form.getMerchant().getId())
					: "ecdc5307-888e-4322-8817-f04bd81a7e82".equals(form.getEnterpriseCode());
			// Both conditions must pass. For example, a role 3 member with id 7 may redeem an
			// order whose merchant id is 7 only while updateFlag is exactly 1. A flag of 0 or null
			// gives "没有权限".
			if (!listed || !Integer.valueOf(1).equals(updateFlag)) {
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			// Status 4 is what this method sets on success, so an order cannot be redeemed twice.
			// Status 5 is also refused; the export labels 4 as 已兑换 and 5 as 已取消.
			if (Integer.valueOf(4).equals(form.getStatus()) || Integer.valueOf(5).equals(form.getStatus())) {
				result.put("suc", 0);
				result.put("message", "订单状态不允许兑换!");
				return result.toString();
			}
			// exchangeType is unboxed, so null throws and ends in "程序异常!". A value other than 1 or
			// 2 matches neither branch, and the reply is the empty object "{}".
			if (exchangeType == 1) {
				// Type 1 needs the stored authentication code to equal the submitted one exactly.
				// A null stored code throws here, while a null exchangeCode simply fails to match.
				if (form.getAuthenticationCode().equals(exchangeCode)) {
					// On redemption the method records the status, the time, and the acting
					// member's nickname and id, then saves the whole form.
					form.setStatus(4);
					form.setExchangeTime(new Date());
					form.setExchangeMember(memberName);
					form.setExchangeMemberId(member.getId());
					orderFormService.update(form);
					result.put("suc", 1);
					result.put("message", "兑换成功!");
				} else {
					result.put("suc", 0);
					result.put("message", "兑换码不匹配!");
				}
			} else if (exchangeType == 2) {
				// Type 2 marks the order redeemed without comparing any code.
				form.setStatus(4);
				form.setExchangeTime(new Date());
				form.setExchangeMember(memberName);
				form.setExchangeMemberId(member.getId());
				orderFormService.update(form);
				result.put("suc", 1);
				result.put("message", "兑换成功!");
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "程序异常!");
			return result.toString();
		}

	}
	
	
	@ApiOperation(value = "设置订单发货", notes = "设置订单发货")
	@ApiImplicitParams({ 
			@ApiImplicitParam(name = "orderNumber", value = "订单号",required = true),
			@ApiImplicitParam(name = "expressName", value = "快递名"),
			@ApiImplicitParam(name = "expressSerialNumber", value = "快递号"),
			@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/orderFrom/setDeliveryStatus.do", method = RequestMethod.POST)
	@ResponseBody
	public String setDeliveryStatus(String orderNumber,String expressName,String expressSerialNumber,
			HttpServletRequest request) {
		try {
			JSONObject result = new JSONObject();
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Member member = memberService.findByUserName(user.getUsername());
			String memberName = member.getNickName();
			// An unknown order number leaves form null, and the next line throws, giving "程序异常!".
			OrderForm form = orderFormService.findBySerialNumber(orderNumber);
			// Status 3 is written whatever the previous status was. No permission flag is read in
			// this handler.
			form.setStatus(3);
			form.setDeliveryTime(new Date());
			form.setExpressName(expressName);
			form.setExpressSerialNumber(expressSerialNumber);
			// The exchangeMember fields here record the member who set the shipping details.
			form.setExchangeMember(memberName);
			form.setExchangeMemberId(member.getId());
			orderFormService.update(form);
			result.put("suc", 1);
			result.put("message", "请求成功!");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "程序异常!");
			return result.toString();
		}
	}
	

	@ApiOperation(value = "按商品ID列出订购单", notes = "按商品ID列出订购单")
	@ApiImplicitParams({ @ApiImplicitParam(name = "commodityId", value = "商品ID"),
			@ApiImplicitParam(name = "pageNo", value = "第几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页长度"),
			@ApiImplicitParam(name = "sortOrder", value = "1正序，2倒序"),
			@ApiImplicitParam(name = "sortType", value = "1时间正序，2时间倒序"),
			@ApiImplicitParam(name = "orderNumber", value = "订单号"),
			@ApiImplicitParam(name = "phoneNumber", value = "电话号"),
			@ApiImplicitParam(name = "commodityType", value = "商品类型"),
			@ApiImplicitParam(name = "exchangeType", value = "交换机类型"),
			@ApiImplicitParam(name = "status", value = "状态"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "map", value = "模型map") })
	@RequestMapping(value = "/orderFrom/listOrderFormsByCommodityId.do", method = RequestMethod.POST)
	@ResponseBody
	public String listOrderFormsByCommodityId(Integer commodityId, Integer pageNo, Integer pageSize, Integer sortOrder,
			Integer sortType, String orderNumber, String phoneNumber, Integer commodityType, Integer exchangeType,
			Integer status, String startDate, String endDate, HttpServletRequest request, ModelMap map) {
		JSONObject result = new JSONObject();
		JSONObject result2 = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Member member = memberService.findByUserName(user.getUsername());
			// In this listing, role only decides the flags echoed back. The lookup below filters
			// by commodity and the request filters, not by member or code.
			Integer role = user.getLoginRole();
			Integer updateFlag = 1;
			Integer exportFlag = 1;
			if (role == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						JSONObject o = JSONObject.parseObject(power);
						JSONObject o2 = o.getJSONObject("order");
						updateFlag = o2.getInteger("update");
						exportFlag = o2.getInteger("export");
					}
				}
			}
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startTime = null;
			Date endTime = null;
			if (startDate != null && !startDate.equals("")) {
				startTime = fm.parse(startDate);
			}
			if (endDate != null && !endDate.equals("")) {
				endTime = fm.parse(endDate);

			}
			// The page and the total come from two calls with the same filters. Only the list call
			// takes the sort and paging arguments, so the total counts every match.
			List<OrderForm> orderFormList = orderFormService.listByCommodityId(commodityId, orderNumber, phoneNumber,
					commodityType, exchangeType, status, startTime, endTime,sortOrder,sortType,pageNo,pageSize);
			int totalCount = orderFormService.countByCommodityId(commodityId, orderNumber, phoneNumber,
					commodityType, exchangeType, status, startTime, endTime);
			map.put("list", orderFormList);
			map.put("total", totalCount);
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);
			map.put("sortOrder", sortOrder);
			map.put("sortType", sortType);
			map.put("commodityId", commodityId);
			map.put("orderNumber", orderNumber);
			map.put("phoneNumber", phoneNumber);
			map.put("commodityType", commodityType);
			map.put("exchangeType", exchangeType);
			map.put("status", status);
			map.put("startDate", startDate);
			map.put("endDate", endDate);
			map.put("updateFlag", updateFlag);
			map.put("exportFlag", exportFlag);
			// 返回对象
			result.put("suc", 1);
			result.put("message", "获取成功");
			// The map is nested under "orderFroms" in this reply.
			result.put("orderFroms", map);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
	}

	@ApiOperation(value = "导出订单", notes = "导出订单")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "sortOrder", value = "1正序，2倒序"),
			@ApiImplicitParam(name = "sortType", value = "1时间正序，2时间倒序"),
			@ApiImplicitParam(name = "orderNumber", value = "订单号"),
			@ApiImplicitParam(name = "phoneNumber", value = "电话号"),
			@ApiImplicitParam(name = "commodityType", value = "商品类型"),
			@ApiImplicitParam(name = "exchangeType", value = "交换类型"),
			@ApiImplicitParam(name = "status", value = "状态"), 
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "request", value = "请求"), 
			@ApiImplicitParam(name = "response", value = "响应")
	})
	@RequestMapping(value = "/orderFrom/exportOrderForm.do", method = RequestMethod.POST)
	@ResponseBody
	public void exportOrderForm(Integer sortOrder, Integer sortType, String orderNumber, String phoneNumber,
			Integer commodityType, Integer exchangeType, Integer status, String startDate, String endDate,
			HttpServletRequest request,HttpServletResponse response) {
		// The stream and workbook live outside the try so that the finally block can write and
		// close them. The failed flag tells the finally block to skip writing after an error.
		ServletOutputStream outputStream = null;
		WritableWorkbook workBook = null;
		boolean failed = false;
		try {
			// 订单时间处理开始
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startTime = null;
			Date endTime = null;
			// The dates are parsed before the caller is identified. A ParseException is printed
			// and rethrown, and the outer catch turns it into status 500.
			try {
				if (startDate != null && !startDate.equals("")) {
					startTime = fm.parse(startDate);
				}
				if (endDate != null && !endDate.equals("")) {
					endTime = fm.parse(endDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				throw e;
			}
			
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Member member = memberService.findByUserName(user.getUsername());
			// The export filters by the member's stored role, while the permission flag below
			// depends on the login role from the token.
			Integer role = member.getRole();
			Integer exportFlag = 1;
			if (user.getLoginRole() == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						exportFlag = JSONObject.parseObject(power).getJSONObject("order").getInteger("export");
					}
				}
			}
			// Anything other than exactly 1, including null, gives 403 with no body. The finally
			// block then does nothing, because the stream and workbook were never opened.
			if (!Integer.valueOf(1).equals(exportFlag)) {
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// Null is passed for the last three arguments, where the paged list passes the page
			// number, the page size and null.
			List<OrderForm> list = null;
			if (role == 3) {
				list = orderFormService.listByConditions(null, member.getId(), orderNumber, phoneNumber, commodityType, exchangeType,
						status, startTime, endTime, sortOrder, sortType, null, null,null);
			}else{
				String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				list = orderFormService.listByConditions(code, null, orderNumber, phoneNumber, commodityType, exchangeType,
					status, startTime, endTime, sortOrder, sortType, null, null,null);
			}
			
			// 清空response
			response.reset();
			// 设置response的Header
			response.setCharacterEncoding("UTF-8");
			// 时间处理，准备文件名
			SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");
			// The file name gets a 14-digit timestamp built with the pattern above.
			String filename = "商品订单_" + nyrsfm.format(new Date()) + ".xls";
			
			// 工作簿对象
			WritableSheet sheet = null;
			// Obtaining the stream does not send any headers by itself. The headers set further
			// down still apply, because the workbook is written only in the finally block.
			outputStream = response.getOutputStream();
			workBook = Workbook.createWorkbook(outputStream);
			// 表格对象
			sheet = workBook.createSheet("订单列表", 0);
			// 单元格样式
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf); // 单元格样式
			wcf.setAlignment(Alignment.CENTRE); // 对齐方式
			
			
			// A request without a User-Agent header throws here, and since nothing has been
			// committed the reply becomes status 500.
			String userAgent = request.getHeader("USER-AGENT");
			if (userAgent.contains("MSIE")) {// IE浏览器
				filename = URLEncoder.encode(filename, "UTF8");
			} else if (userAgent.contains("Mozilla")) {// google,火狐浏览器
				// The UTF-8 bytes are re-read as ISO-8859-1, so the header carries the raw UTF-8
				// bytes of the Chinese name instead of a URL-encoded form.
				filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
			} else {
				filename = URLEncoder.encode(filename, "UTF8");// 其他浏览器
			}
			response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
			// 设置响应的内容类型
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
			
			// j is the sheet row for the next order. Row 0 holds the headings, so the data starts
			// at row 1.
			int j = 1;
			//设置单元格的宽度
            sheet.setColumnView(0, 20);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);
            sheet.setColumnView(3, 20);
            // Seventeen columns, 0 to 16, each get a width. Column 4 is wider than the rest.
            sheet.setColumnView(4, 30);
            sheet.setColumnView(5, 20);
            sheet.setColumnView(6, 20);
            sheet.setColumnView(7, 20);
            sheet.setColumnView(8, 20);
            sheet.setColumnView(9, 20);
            sheet.setColumnView(10, 20);
            sheet.setColumnView(11, 20);
            sheet.setColumnView(12, 20);
            sheet.setColumnView(13, 20);
            sheet.setColumnView(14, 20);
            sheet.setColumnView(15, 20);
            sheet.setColumnView(16, 20);
			//添加到单元格
			 Label label00 = new Label(0, 0, "订单号", wcf);
			 Label label01 = new Label(1, 0, "商品名称", wcf);
			 Label label02 = new Label(2, 0, "商品价格", wcf);
			 Label label03 = new Label(3, 0, "商品类型", wcf);
			 Label label04 = new Label(4, 0, "兑换的数量", wcf);
			 Label label05 = new Label(5, 0, "商户", wcf);
			 Label label06 = new Label(6, 0, "收货方式", wcf);
			 Label label07 = new Label(7, 0, "发货类型", wcf);
			 Label label08 = new Label(8, 0, "取货地址", wcf);
			 Label label09 = new Label(9, 0, "省份", wcf);
			 Label label010 = new Label(10, 0, "城市", wcf);
			 Label label011 = new Label(11, 0, "区县", wcf);
			 Label label012 = new Label(12, 0, "详细地址", wcf);
			 Label label013 = new Label(13, 0, "邮政编码", wcf);
			 Label label014 = new Label(14, 0, "收货人", wcf);
			 Label label015 = new Label(15, 0, "收货人电话", wcf);
			 Label label016 = new Label(16, 0, "订单状态", wcf);
			 // The heading row is added even when no order matches, so an empty result still
			 // downloads as a sheet with headings only.
			 sheet.addCell(label00);
			 sheet.addCell(label01);
			 sheet.addCell(label02);
			 sheet.addCell(label03);
			 sheet.addCell(label04);
			 sheet.addCell(label05);
			 sheet.addCell(label06);
			 sheet.addCell(label07);
			 sheet.addCell(label08);
			 sheet.addCell(label09);
			 sheet.addCell(label010);
			 sheet.addCell(label011);
			 sheet.addCell(label012);
			 sheet.addCell(label013);
			 sheet.addCell(label014);
			 sheet.addCell(label015);
			 sheet.addCell(label016);
			 if (list.size() > 0) {
				 for (int k = 0; k < list.size(); k++) {
					 OrderForm orderForm = list.get(k);
					 // Order k goes to row k + 1. For example, the third order (k = 2) lands in
					 // row 3.
					 Label label0 = new Label(0, j, orderForm.getSerialNumber(), wcf);
					 Label label1 = new Label(1, j, orderForm.getCommodityName(), wcf);
					 // Concatenating with "" turns the price into text, and a null reference would
					 // appear as the text "null".
					 Label label2 = new Label(2, j, orderForm.getCommodityPrice()+"", wcf);
					 String commodityTypeStr = "未知";
					 // Numeric codes are mapped to labels, and any value not listed falls back to
					 // "未知". The same holds for delivery type, send type and status below.
					 if(orderForm.getCommodityType() == 1){
						 commodityTypeStr = "实物";
					 }else if(orderForm.getCommodityType() == 2){
						 commodityTypeStr = "虚拟";
					 }
					 Label label3 = new Label(3, j, commodityTypeStr, wcf);
					 Label label4 = new Label(4, j, orderForm.getCommodityNumber()+"", wcf);
					 // An order without a merchant throws here and fails the whole export.
					 Label label5 = new Label(5, j, orderForm.getMerchant().getOrganization(), wcf);
					 String deliveryTypeStr = "未知";
					 if(orderForm.getDeliveryType() == 1){
						 deliveryTypeStr = "自提";
					 }else if(orderForm.getDeliveryType() == 2){
						 deliveryTypeStr = "快递";
					 }
					 Label label6 = new Label(6, j, deliveryTypeStr, wcf);
					 String sendTypeStr = "未知";
					 if(orderForm.getSendType() == 1){
						 sendTypeStr = "任何时间";
					 }else if(orderForm.getSendType() == 2){
						 sendTypeStr = "仅工作日（9:00——18:00）";
					 }else if(orderForm.getSendType() == 3){
						 sendTypeStr = "仅周末";
					 }
					 Label label7 = new Label(7, j, sendTypeStr, wcf);
					 Label label8 = new Label(8, j, orderForm.getPickUpAddress(), wcf);
					 // The address fields from province to zip code are written as empty text when
					 // null. The pick-up address, contact and phone are passed as they are.
					 Label label9 = new Label(9, j, orderForm.getDeliveryProvince()==null?"":orderForm.getDeliveryProvince(), wcf);
					 Label label10 = new Label(10, j, orderForm.getDeliveryCity()==null?"":orderForm.getDeliveryCity(), wcf);
					 Label label11 = new Label(11, j, orderForm.getDeliveryCountry()==null?"":orderForm.getDeliveryCountry(), wcf);
					 Label label12 = new Label(12, j, orderForm.getDeliveryAddress()==null?"":orderForm.getDeliveryAddress(), wcf);
					 Label label13 = new Label(13, j, orderForm.getZipCode()==null?"":(orderForm.getZipCode()+""), wcf);
					 Label label14 = new Label(14, j, orderForm.getLinkMan(), wcf);
					 Label label15 = new Label(15, j, orderForm.getPhoneNumber(), wcf);
					 String statusStr = "未知";
					 if(orderForm.getStatus() == 1){
						 statusStr = "待发货";
					 }else if(orderForm.getStatus() == 2){
						 statusStr = "待兑换";
					 }else if(orderForm.getStatus() == 3){
						 statusStr = "已发货";
					 }else if(orderForm.getStatus() == 4){
						 statusStr = "已兑换";
					 }else if(orderForm.getStatus() == 5){
						 statusStr = "已取消";
					 }
					 Label label16 = new Label(16, j, statusStr, wcf);
					 
					 
					 sheet.addCell(label0);
					 sheet.addCell(label1);
					 sheet.addCell(label2);
					 sheet.addCell(label3);
					 sheet.addCell(label4);
					 sheet.addCell(label5);
					 sheet.addCell(label6);
					 sheet.addCell(label7);
					 sheet.addCell(label8);
					 sheet.addCell(label9);
					 sheet.addCell(label10);
					 sheet.addCell(label11);
					 sheet.addCell(label12);
					 sheet.addCell(label13);
					 sheet.addCell(label14);
					 sheet.addCell(label15);
					 sheet.addCell(label16);
					 j++;
					 
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			// A response can be reset and given a new status only before it is committed. Once it
			// is committed, the error is only printed.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			// 写入Excel工作表
			try {
				// After a failure the workbook is not written, so an error status is not followed
				// by file bytes. The output stream is closed either way.
				if (workBook != null && !failed) {
					workBook.write();
					workBook.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
