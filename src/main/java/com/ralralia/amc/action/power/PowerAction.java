/*
 * Spring MVC controller that exposes POST endpoints to list, read, create, update and delete Power
 * records, each returning a JSON string with "suc" set to 1 or 0 and a "message". The two list
 * endpoints identify the caller by reading a token from the configured header, resolving its
 * username through JwtTokenUtil and JwtUserDetailsService, then checking the login role and the
 * matching Member before querying. The add, update and delete endpoints resolve the calling
 * PlatformAdmin the same way and write an operating log entry after the service call succeeds.
 * Responses map entity fields to client keys, turn null counts into 0 and format dates as strings.
 */
package com.ralralia.amc.action.power;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.power.IPowerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stateless apart from injected collaborators, so one instance serves concurrent requests; every
 * handler builds its own result object and date formatter.
 */
@Controller
@Api(value = "根据开放状态和套餐类型获取有效的套餐列表,根据id获取套餐", tags = "套餐Action")
public class PowerAction {
	/**
	 * Backs every read and write of Power records in this controller.
	 */
	@Resource
	private IPowerService powerService;

	@Resource
	private IPowerOrderService powerOrderService;

	/**
	 * Resolves the Member either by id or by the token's username, and its stored role chooses
	 * which packages are listed.
	 */
	@Resource
	private IMemberService memberService;

	/**
	 * Receives one entry per successful add, update or delete, tagged "management_admin".
	 */
	@Resource
	private IOperatingLogService operatingLogService;

	/**
	 * Supplies the nickname and id written into operating log entries for write endpoints.
	 */
	@Resource
	private IPlatformAdminService platformAdminService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	/**
	 * Loads the JwtUser whose loginRole drives the permission checks in the list endpoints.
	 */
	@Autowired
	private JwtUserDetailsService userDetailsService;

	/**
	 * Name of the request header holding the token, read from the jwt.header property; handlers
	 * drop its first seven characters, matching a "Bearer " prefix.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * 根据开放状态和套餐类型获取有效的套餐列表
	 */
	@ApiOperation(value = "根据开放状态和套餐类型获取有效的套餐列表", notes = "根据开放状态和套餐类型获取有效的套餐列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "status", value = "开放状态（1：开放；0：不开放；-1：全部）"),
			@ApiImplicitParam(name = "type", value = "套餐类型（1：个人套餐；2：企业套餐；0：全部）"),
			@ApiImplicitParam(name = "req", value = "request请求") })
	@RequestMapping(value = "/power/listPowerByStatus.do", method = RequestMethod.POST)
	public @ResponseBody String listPowerByStatus(Integer status, Integer type, HttpServletRequest req) {
		JSONObject result = new JSONObject();
		// 权限验证
		List<Power> list = null;// 套餐列表
		// The header value minus its seven-character prefix is the raw token passed to
		// getUsernameFromToken.
		String token = req.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		// Both the login role and a Member with the same username must exist; if either is missing
		// the request fails with the permission message.
		if (Assure.isNotNull(loginRole) && Assure.isNotNull(loginUser)) {
			// Only roles 0, 1, 2, 4 and 7 pass; for example a loginRole of 3 returns suc 0 before
			// any package query runs.
			if (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 7) {
				result.put("suc", 0);
				result.put("message", "权限验证失败");
				return result.toString();
			}
		}
		else {
			result.put("suc", 0);
			result.put("message", "权限验证失败");
			return result.toString();
		}
		// status and type go to the service unchanged, so the "all" values listed in the API notes
		// are interpreted there.
		list = powerService.listByIsopenAndtype(status, type);
		// Only a null list counts as failure; an empty list still returns suc 1 with an empty
		// array.
		if (list == null) {
			result.put("suc", 0);
			result.put("message", "获取数据失败！");
			return result.toString();
		}
		JSONArray listJSON = new JSONArray();
		// SimpleDateFormat is not thread-safe, so a new instance per request avoids sharing one
		// across calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Power power : list) {
			JSONObject powerJSON = new JSONObject();
			powerJSON.put("id", power.getId());
			powerJSON.put("title", power.getName());
			powerJSON.put("type", power.getType());
			powerJSON.put("isDefault", power.getIsDefault());
			powerJSON.put("price", power.getPrice());
			powerJSON.put("storage", power.getStorage());
			powerJSON.put("isOpen", power.getIsOpen());
			// This endpoint shows start and end as date only, while listPower and getPower use the
			// full timestamp pattern.
			powerJSON.put("startDate", DateUtil.dateToStr(power.getStartDate(), "yyyy-MM-dd"));
			powerJSON.put("endDate", DateUtil.dateToStr(power.getEndDate(), "yyyy-MM-dd"));
			powerJSON.put("flow", power.getFlow());
			powerJSON.put("period", power.getDuration());
			powerJSON.put("operationSupport", power.getOperationSupport());
			powerJSON.put("developmentSupport", power.getDevelopmentSupport());
			// Unlike modifiedTime below, creationTime is formatted without a null check.
			powerJSON.put("createdTime", sdf.format(power.getCreationTime()));
			// A null count is sent as 0 so clients always receive a number.
			powerJSON.put("activityCount", power.getActivityCount() != null ? power.getActivityCount() : 0);
			powerJSON.put("liveroomCount", power.getLiveroomCount() != null ? power.getLiveroomCount() : 0);
			// A record never modified has no modification time and is sent as an empty string.
			powerJSON.put("modifiedTime",
					power.getModificationTime() != null ? sdf.format(power.getModificationTime()) : "");
			listJSON.add(powerJSON);
		}
		result.put("suc", 1);
		result.put("message", "");
		result.put("list", listJSON);
		return result.toString();
	}

	/**
	 * 获取套餐列表
	 */
	@ApiOperation(value = "获取套餐列表", notes = "获取套餐列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/power/listPower.do", method = RequestMethod.POST)
	public @ResponseBody String listPower(Integer memberId, HttpServletRequest req) {
		JSONObject result = new JSONObject();
		// 权限验证
		List<Power> list = null;// 套餐列表
		// With a memberId the role comes from that Member record and no token is read; without it
		// the caller's token decides.
		if (memberId != null) {
			Member member = memberService.findById(memberId);
			if (member == null) {
				result.put("suc", 0);
				result.put("message", "获取数据失败！");
				return result.toString();
			}
			Integer loginRole = member.getRole();// 用户角色
			// Role 0 sees every package, role 4 sees type 1 and any other role sees type 2; for
			// example a member with role 2 gets listByType(2).
			if (loginRole.intValue() == 0) {
				list = powerService.listAll();
			}
			else if (member.getRole() == 4) {
				list = powerService.listByType(1);
			}
			else {
				list = powerService.listByType(2);
			}
		}
		else {
			// Same token check as listPowerByStatus, accepting roles 0, 1, 2, 4 and 7.
			String token = req.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			if (Assure.isNotNull(loginRole) && Assure.isNotNull(loginUser)) {
				if (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 7) {
					result.put("suc", 0);
					result.put("message", "权限验证失败");
					return result.toString();
				}
			}
			else {
				result.put("suc", 0);
				result.put("message", "权限验证失败");
				return result.toString();
			}
			// Here loginRole 7 sees all packages, but the type choice for other callers uses the
			// Member's stored role; a loginRole of 1 with a stored role of 4 therefore gets type
			// 1.
			if (loginRole == 7) {
				list = powerService.listAll();
			}
			else if (loginUser.getRole() == 4) {
				list = powerService.listByType(1);
			}
			else {
				list = powerService.listByType(2);
			}
		}
		// Any branch may yield null from the service, which is reported as a read failure.
		if (list == null) {
			result.put("suc", 0);
			result.put("message", "获取数据失败！");
			return result.toString();
		}
		JSONArray listJSON = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Power power : list) {
			JSONObject powerJSON = new JSONObject();
			powerJSON.put("id", power.getId());
			powerJSON.put("title", power.getName());
			powerJSON.put("type", power.getType());
			powerJSON.put("isDefault", power.getIsDefault());
			powerJSON.put("price", power.getPrice());
			powerJSON.put("storage", power.getStorage());
			powerJSON.put("isOpen", power.getIsOpen());
			// Full timestamp pattern here, so a date saved by addPower with a date-only pattern
			// appears with its time part.
			powerJSON.put("startDate", DateUtil.dateToStr(power.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			powerJSON.put("endDate", DateUtil.dateToStr(power.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			powerJSON.put("flow", power.getFlow());
			powerJSON.put("period", power.getDuration());
			powerJSON.put("operationSupport", power.getOperationSupport());
			powerJSON.put("developmentSupport", power.getDevelopmentSupport());
			powerJSON.put("createdTime", sdf.format(power.getCreationTime()));
			powerJSON.put("activityCount", power.getActivityCount() != null ? power.getActivityCount() : 0);
			powerJSON.put("liveroomCount", power.getLiveroomCount() != null ? power.getLiveroomCount() : 0);
			powerJSON.put("modifiedTime",
					power.getModificationTime() != null ? sdf.format(power.getModificationTime()) : "");
			listJSON.add(powerJSON);
		}
		result.put("suc", 1);
		result.put("message", "");
		result.put("list", listJSON);
		return result.toString();
	}

	/**
	 * 通过id获取套餐
	 */
	@ApiOperation(value = "通过id获取套餐", notes = "通过id获取套餐")
	@ApiImplicitParam(name = "id", value = "套餐id")
	@RequestMapping(value = "/power/getPower.do", method = RequestMethod.POST)
	public @ResponseBody String getPower(Integer id) {
		JSONObject result = new JSONObject();
		// A missing record and a null id both end in the read failure response unless the service
		// throws.
		Power power = powerService.findById(id);
		if (power == null) {
			result.put("suc", 0);
			result.put("message", "获取数据失败！");
			return result.toString();
		}
		JSONObject powerJSON = new JSONObject();
		powerJSON.put("id", power.getId());
		powerJSON.put("title", power.getName());
		powerJSON.put("type", power.getType());
		powerJSON.put("isDefault", power.getIsDefault());
		// The entity's instruction field is exposed to clients under the key "description",
		// matching the key addPower and updatePower read.
		powerJSON.put("description", power.getInstruction());
		powerJSON.put("price", power.getPrice());
		powerJSON.put("storage", power.getStorage());
		powerJSON.put("flow", power.getFlow());
		powerJSON.put("period", power.getDuration());
		powerJSON.put("isOpen", power.getIsOpen());
		powerJSON.put("startDate", DateUtil.dateToStr(power.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
		powerJSON.put("endDate", DateUtil.dateToStr(power.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		powerJSON.put("operationSupport", power.getOperationSupport());
		powerJSON.put("developmentSupport", power.getDevelopmentSupport());
		powerJSON.put("activityCount", power.getActivityCount() != null ? power.getActivityCount() : 0);
		powerJSON.put("liveroomCount", power.getLiveroomCount() != null ? power.getLiveroomCount() : 0);
		// The stored authority string is sent as-is under "authority"; periodType below is
		// returned only by this endpoint.
		powerJSON.put("authority", power.getPowerJson());
		powerJSON.put("periodType", power.getPeriodType());
		result.put("suc", 1);
		result.put("message", "");
		result.put("data", powerJSON);
		return result.toString();
	}


	/**
	 * 添加套餐
	 */
	@ApiOperation(value = "添加套餐", notes = "添加套餐")
	@ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "title=标题,type=套餐类型 1：个人套餐，2：企业套餐,isDefault=是否为默认套餐（注册会员时自动绑定的套餐）1:是；0:否,price=套餐价格(单位/元),storage=套餐包含的存储（单位：G）,flow=套餐包含的流量（单位：G),period=套餐时期,operationSupport=运维支持,developmentSupport=开发支持,authority=权力,isOpen=套餐是否开放（1:开放，会员自己绑定套餐的时候能看到，管理员绑定套餐的时候也能看到；0:不开放，只有管理员绑定套餐的时候能看到）,startDate=套餐生效开始时间,endDate=套餐生效结束时间,description=套餐描述,activityCount=套餐可创建活动的数量,liveroomCount=套餐可创建直播间的数量,periodType=套餐时期类型"), @ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/power/addPower.do", method = RequestMethod.POST)
	public @ResponseBody String addPower(HttpServletRequest request, String data) {
		// Token and admin lookup run before the try block, so exceptions here propagate instead of
		// producing the "添加失败" response.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();// 用户角色
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		// Client address recorded in the operating log entry.
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		try {
			// data is a JSON object string; a parse failure or a missing field that is later
			// dereferenced lands in the catch with suc 0.
			JSONObject powerJSON = JSONObject.parseObject(data);
			String title = powerJSON.getString("title");
			Integer type = powerJSON.getInteger("type");
			Integer isDefault = powerJSON.getInteger("isDefault");
			// Price is read as a string and converted with BigDecimal below, keeping decimal
			// amounts exact; for example "19.90" becomes 19.90, while a missing or non-numeric
			// price throws and returns suc 0.
			String price = powerJSON.getString("price");
			Integer storage = powerJSON.getInteger("storage");
			Integer flow = powerJSON.getInteger("flow");
			Integer period = powerJSON.getInteger("period");
			Integer operationSupport = powerJSON.getInteger("operationSupport");
			Integer developmentSupport = powerJSON.getInteger("developmentSupport");
			String authority = powerJSON.getString("authority");
			Power power = new Power();
			// Creation time is set server-side; modificationTime stays unset on new records, so
			// listings show it as an empty string.
			power.setCreationTime(new Date());
			power.setDevelopmentSupport(developmentSupport);
			power.setFlow(flow);

			Integer isOpen = powerJSON.getInteger("isOpen");
			String startDate = powerJSON.getString("startDate");
			String endDate = powerJSON.getString("endDate");
			power.setIsOpen(isOpen);
			// Start and end dates are parsed with a date-only pattern, unlike the full timestamp
			// pattern listPower and getPower use when returning them.
			power.setStartDate(DateUtil.strToDate(startDate, "yyyy-MM-dd"));
			power.setEndDate(DateUtil.strToDate(endDate, "yyyy-MM-dd"));

			// description is copied only when the key is present.
			if (powerJSON.containsKey("description"))
				power.setInstruction(powerJSON.getString("description"));
			power.setName(title);
			power.setOperationSupport(operationSupport);
			power.setPowerJson(authority);
			BigDecimal priceBD = new BigDecimal(price);
			power.setPrice(priceBD);
			power.setStorage(storage);
			power.setType(type);
			power.setIsDefault(isDefault);

			// getInteger yields null for an absent key, so missing counts are stored as null and
			// shown as 0 by the read endpoints.
			power.setActivityCount(powerJSON.getInteger("activityCount"));
			power.setLiveroomCount(powerJSON.getInteger("liveroomCount"));
			power.setDuration(period);
			power.setPeriodType(powerJSON.getInteger("periodType"));

			// The id placed in the response and log is read from the object after this call, so it
			// reflects whatever addPower set on it.
			powerService.addPower(power);
			// 请求成功
			JSONObject result = new JSONObject();
			result.put("suc", 1);
			result.put("message", "");
			JSONObject idJSON = new JSONObject();
			idJSON.put("id", power.getId());
			// Logging runs inside the try after the save, so an exception here still returns suc 0
			// although addPower has completed.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip,
					"management_admin", "添加新套餐【" + power.getName() + " id:" + power.getId() + "】", "");
			result.put("data", idJSON);
			return result.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "添加失败！");
			return result.toString();
		}
	}

	/**
	 * 修改套餐
	 */
	@ApiOperation(value = "修改套餐", notes = "修改套餐")
	@ApiImplicitParams({ @ApiImplicitParam(name = "data", value = "title=标题,type=套餐类型 1：个人套餐，2：企业套餐,isDefault=是否为默认套餐（注册会员时自动绑定的套餐）1:是；0:否,price=套餐价格(单位/元),storage=套餐包含的存储（单位：G）,flow=套餐包含的流量（单位：G),period=套餐时期,operationSupport=运维支持,developmentSupport=开发支持,authority=权力,isOpen=套餐是否开放（1:开放，会员自己绑定套餐的时候能看到，管理员绑定套餐的时候也能看到；0:不开放，只有管理员绑定套餐的时候能看到）,startDate=套餐生效开始时间,endDate=套餐生效结束时间,description=套餐描述,activityCount=套餐可创建活动的数量,liveroomCount=套餐可创建直播间的数量,periodType=套餐时期类型"), @ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/power/updatePower.do", method = RequestMethod.POST)
	public @ResponseBody String updatePower(HttpServletRequest request,

			String data) {
		// Same token and admin resolution as addPower, also outside the try block.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();// 用户角色
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		try {
			JSONObject powerJSON = JSONObject.parseObject(data);
			// The id selects the existing record; all other keys describe its new state.
			Integer id = powerJSON.getInteger("id");
			String title = powerJSON.getString("title");
			Integer type = powerJSON.getInteger("type");
			Integer isDefault = powerJSON.getInteger("isDefault");
			String price = powerJSON.getString("price");
			Integer storage = powerJSON.getInteger("storage");
			Integer flow = powerJSON.getInteger("flow");
			Integer period = powerJSON.getInteger("period");
			Integer operationSupport = powerJSON.getInteger("operationSupport");
			Integer developmentSupport = powerJSON.getInteger("developmentSupport");
			String authority = powerJSON.getString("authority");

			JSONObject result = new JSONObject();
			// The stored record is loaded and overwritten in place, so fields not touched below
			// keep their saved values.
			Power power = powerService.findById(id);
			if (power == null) {
				result.put("suc", 0);
				// A non-existent id returns early without logging or saving.
				result.put("message", "该套餐不存在！");
				return result.toString();
			}

			Integer isOpen = powerJSON.getInteger("isOpen");
			String startDate = powerJSON.getString("startDate");
			String endDate = powerJSON.getString("endDate");
			// Every field below is overwritten from the payload, so an absent key sets it to null;
			// only description keeps its old value when its key is missing.
			power.setIsOpen(isOpen);
			power.setStartDate(DateUtil.strToDate(startDate, "yyyy-MM-dd"));
			power.setEndDate(DateUtil.strToDate(endDate, "yyyy-MM-dd"));

			power.setDevelopmentSupport(developmentSupport);
			power.setFlow(flow);
			if (powerJSON.containsKey("description"))
				power.setInstruction(powerJSON.getString("description"));
			// Marks the edit time that the list endpoints return as modifiedTime.
			power.setModificationTime(new Date());
			power.setName(title);
			power.setOperationSupport(operationSupport);
			power.setPowerJson(authority);
			BigDecimal priceBD = new BigDecimal(price);
			power.setPrice(priceBD);
			power.setStorage(storage);
			power.setType(type);
			power.setIsDefault(isDefault);

			power.setActivityCount(powerJSON.getInteger("activityCount"));
			power.setLiveroomCount(powerJSON.getInteger("liveroomCount"));
			power.setDuration(period);
			power.setPeriodType(powerJSON.getInteger("periodType"));
			// Save happens before logging; a logging failure after this still returns suc 0.
			powerService.updatePower(power);
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip,
					"management_admin", "修改套餐【id:" + power.getId() + "】" + "信息", "");
			result.put("suc", 1);
			result.put("message", "");
			return result.toString();

		}
		catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "修改失败！");
			return result.toString();
		}
	}

	/**
	 * 删除套餐
	 */
	@ApiOperation(value = "删除套餐", notes = "删除套餐")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "套餐id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/power/deletePower.do", method = RequestMethod.POST)
	public @ResponseBody String deletePower(HttpServletRequest request, String ids) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();// 用户角色
		PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		try {
			// ids is comma-separated; for example "3,5" deletes 3 then 5, and an entry that is not
			// a plain integer such as " 5" throws, returns suc 0 and leaves earlier deletions in
			// place.
			String idArr[] = ids.split(",");
			for (String id : idArr) {
				powerService.deletePower(Integer.valueOf(id));
			}
			// One log entry covers the whole batch and records the raw ids string.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip,
					"management_admin", "删除套餐【ids:" + ids + "】", "");
			JSONObject result = new JSONObject();
			result.put("suc", 1);
			result.put("message", "");
			return result.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "删除失败！");
			return result.toString();
		}
	}

}
