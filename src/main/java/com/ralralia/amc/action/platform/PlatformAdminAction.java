/*
 * Serves POST endpoints that manage platform administrators: list by category, add, update, bulk
 * delete, fetch by id, login-name availability, captcha-checked login and logout. Every endpoint
 * returns a fastjson string with "suc" (1 or 0) and a "message", plus "list" or "data" on success.
 * The add, update and delete endpoints first resolve the caller from the JWT in the configured
 * header and look up the acting admin by login name. They then call the admin service and write an
 * operating-log entry only after that call returns. Login compares MD5 hex digests, stores the
 * admin in the HTTP session and builds an authority string from the category's permission record,
 * which logout discards by invalidating the session.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.PlatformAdminCategory;
import com.ralralia.amc.model.platform.PlatformPermisson;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminCategoryService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.IPlatformPermissonService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 平台管理员 Action
 */
@Controller
@Api(tags = { "平台管理员Action" }, value = "根据类别id获取所有平台管理员，添加平台管理员，修改平台管理员")
public class PlatformAdminAction {

	@Resource
	private IPlatformAdminService platformAdminService;
	
	@Resource
	private IPlatformAdminCategoryService platformAdminCategoryService;
	
	@Resource
	private IOperatingLogService operatingLogService;
	
	@Resource
	private IPlatformPermissonService platformPermissonService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Autowired
    private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Name of the request header that carries the JWT; callers drop the first seven characters of
	// its value before parsing the token.
	@Value("${jwt.header}")
    private String tokenHeader;
	
	/**
	 * 根据类别id获取所有平台管理员
	 * @param categoryId 类别id
	 * @return
	 */
	@ApiOperation(value = "根据类别id获取所有平台管理员",notes = "根据类别id获取所有平台管理员")
	@ApiImplicitParam(value = "categoryId", name = "平台管理员的类别id")
	@RequestMapping(value = "/platform/listPlatformAdminByCategoryId.do", method = RequestMethod.POST)
	public @ResponseBody String listPlatformAdminByCategoryId(@RequestParam(required = true) Integer categoryId) {
		JSONObject result = new JSONObject();
		// A new formatter is made on every request rather than shared in a field, because
		// SimpleDateFormat keeps mutable state and is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Each admin in the returned list becomes one JSON object; an empty list still yields
			// suc 1 with an empty "list" array.
			List<PlatformAdmin> adminList = platformAdminService.listPlatformAdminByCategoryId(categoryId);
			JSONArray adminArray = new JSONArray();
			
			for (PlatformAdmin platAdmin : adminList) {
				JSONObject o = new JSONObject();
				o.put("id", platAdmin.getId());
				o.put("userName", platAdmin.getLoginName());
				o.put("nickName", platAdmin.getNickName());
				// creationTime is formatted without a null check, so a record lacking it throws
				// and the whole response falls into the catch branch with no "list".
				o.put("createdTime", sdf.format(platAdmin.getCreationTime()));
				// A record that was never edited has no modification time and is sent as an empty
				// string instead of a formatted date.
				o.put("modifiedTime", platAdmin.getModificationTime() == null ? "" : sdf.format(platAdmin.getModificationTime()));
				adminArray.add(o);
			}
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("list", adminArray);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 添加平台管理员
	 * @param request
	 * 		userName 登录用户名 
	 * 		password 密 码 
	 * 		nickName 昵 称
	 * 		categoryId 分组Id 
	 * 		remark   备注 
	 * @return {data : {id: id} }
	 */
	@ApiOperation(value = "添加平台管理员",notes = "添加平台管理员")
	@ApiImplicitParams ({
		@ApiImplicitParam(value = "request", name = "request请求"),
		@ApiImplicitParam(value = "data", name = "categoryId:  [ Integer ] 分组Id,userName: [ String ] 登录用户名,password: [ String ] 密码,nickName: [ String ] 昵称,remark: [ String ] 备注"),
		@ApiImplicitParam(value = "dataStr", name = "data数据"),
	})
	@RequestMapping(value = "/platform/addPlatformAdmin.do", method = RequestMethod.POST)
	public @ResponseBody String addPlatformAdmin(HttpServletRequest request,
			@RequestParam(required = true, value = "data") String dataStr) {
		
		// The caller is resolved before the try block, so a missing header, bad token or unknown
		// user throws out of the method instead of producing the suc 0 JSON shape.
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        // The acting admin is used only to fill the nickname and id of the operating-log entry
        // below.
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject data = JSONObject.parseObject(dataStr);
		JSONObject result = new JSONObject();
		try {
			String pwd = data.getString("password");
			// The plain password is stored as its MD5 hex digest; login hashes the submitted
			// password the same way and compares strings.
			pwd = DigestUtils.md5Hex(pwd);
			// The category is looked up by the submitted id and attached as-is, so whatever the
			// service returns for that id is what the new admin is linked to.
			PlatformAdminCategory platformAdminCategory = platformAdminCategoryService.findById(data.getInteger("categoryId"));
			PlatformAdmin platformAdmin = new PlatformAdmin();
			platformAdmin.setCreationTime(new Date());
			platformAdmin.setLoginName(data.getString("userName"));
			platformAdmin.setMessage(data.getString("remark"));
			platformAdmin.setNickName(data.getString("nickName"));
			platformAdmin.setPlatformAdminCategory(platformAdminCategory);
			platformAdmin.setPassword(pwd);
			// New admins always get role 2, the role for which login loads module permissions from
			// the category's permission record.
			platformAdmin.setAdminRole(2);
			platformAdminService.addPlatformAdmin(platformAdmin);
			
			JSONObject temp = new JSONObject();
			// The id sent back is read from this same object after the add call, so it shows
			// whatever the service has set on it by then.
			temp.put("id", platformAdmin.getId());
			// The log entry is written after the admin is saved; if logging throws, the admin
			// already exists but the client receives suc 0.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "management_admin", "添加新管理员【" + platformAdmin.getNickName() + "】", "");
			
			result.put("suc", 1);
			result.put("message", "操作成功!");
			result.put("data", temp);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 修改平台管理员 
	 * @param request
	 * 		id 平台管理员id
	 * 		userName 登录用户名 
	 * 		password 密 码 
	 * 		nickName 昵 称 
	 * 		remark   备注 
	 * @return
	 */
	@ApiOperation(value = "修改平台管理员",notes = "修改平台管理员")
	@ApiImplicitParams ({
		@ApiImplicitParam(value = "request", name = "request请求"),
		@ApiImplicitParam(value = "data", name = "categoryId:  [ Integer ] 分组Id,userName: [ String ] 登录用户名,password: [ String ] 密码,nickName: [ String ] 昵称,remark: [ String ] 备注"),
		@ApiImplicitParam(value = "dataStr", name = "data数据"),
	})
	@RequestMapping(value = "/platform/updatePlatformAdmin.do", method = RequestMethod.POST)
	public @ResponseBody String updatePlatformAdmin(HttpServletRequest request,
			@RequestParam(required = true, value = "data") String dataStr) {
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
        
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject data = JSONObject.parseObject(dataStr);
		JSONObject result = new JSONObject();
		try {
			String pwd = data.getString("password");
			// An absent or empty password means "keep the current one"; for example "" becomes
			// null here and the setPassword call below is skipped, while "abc" is replaced by its
			// MD5 hex digest.
			pwd = (pwd == null || pwd.isEmpty()) ? null : DigestUtils.md5Hex(pwd);
			PlatformAdminCategory platformAdminCategory = platformAdminCategoryService.findById(data.getInteger("categoryId"));
			// The existing record is loaded and modified, so fields not set here (creation time,
			// admin role) keep their stored values. userName, remark, nickName and category are
			// always overwritten, and become null if the request omits them.
			PlatformAdmin platformAdmin = platformAdminService.getPlatformAdminById(data.getInteger("id"));
			platformAdmin.setModificationTime(new Date());
			platformAdmin.setLoginName(data.getString("userName"));
			platformAdmin.setMessage(data.getString("remark"));
			platformAdmin.setNickName(data.getString("nickName"));
			platformAdmin.setPlatformAdminCategory(platformAdminCategory);
			if (pwd != null) {
				platformAdmin.setPassword(pwd);
			}
			platformAdminService.updatePlatformAdmin(platformAdmin);
			
			JSONObject temp = new JSONObject();
			temp.put("id", platformAdmin.getId());
			// The log records only the edited admin's id, not the changed values.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "修改管理员【id:"+platformAdmin.getId()+"】信息", "");
			
			result.put("suc", 1);
			result.put("message", "操作成功!");
			result.put("data", temp);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 根据id删除平台管理员 
	 * @param request
	 * 		ids 平台管理员id  id之间用英文逗号隔开 
	 * @return
	 */
	@ApiOperation(value = "根据id删除平台管理员",notes = "根据id删除平台管理员")
	@ApiImplicitParams({
		@ApiImplicitParam(value = "request", name = "request请求"),
	    @ApiImplicitParam(value = "ids", name = "平台管理员id  id之间用英文逗号隔开")
	})
	@RequestMapping(value = "/platform/deletePlatformAdmin.do", method = RequestMethod.POST)
	public @ResponseBody String deletePlatformAdmin(HttpServletRequest request, 
			@RequestParam(required = true) String ids) {
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
		
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		try {
			// ids is passed through unparsed as a comma-separated string such as "3,5,8";
			// splitting and deleting are left to the service, and the same raw string is copied
			// into the log text.
			platformAdminService.deleteQuantityPlatformAdmin(ids);
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "management_admin", "删除平台管理员【ids:"+ids+"】", "");
			
			result.put("suc", 1);
			result.put("message", "操作成功!");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 根据id获取平台管理员
	 * @param request
	 * 		id 平台管理员id
	 * @return
	 */
	@ApiOperation(value = "根据id获取平台管理员",notes = "根据id获取平台管理员")
	@ApiImplicitParam(value = "id", name = "平台管理员id")
	@RequestMapping(value = "/platform/getPlatformAdminById.do", method = RequestMethod.POST)
	public @ResponseBody String getPlatformAdminById(@RequestParam(required = true) Integer id) {
		JSONObject result = new JSONObject();
		try {
			PlatformAdmin platformAdmin = platformAdminService.getPlatformAdminById(id);
			JSONObject data = new JSONObject();
			// The admin must have a category; otherwise this dereference throws and the response
			// becomes suc 0.
			data.put("categoryId", platformAdmin.getPlatformAdminCategory().getId());
			data.put("id", platformAdmin.getId());
			data.put("userName", platformAdmin.getLoginName());
			// The stored hash is never sent back; the blank value matches the update rule that an
			// empty password keeps the current one.
			data.put("password", "");
			data.put("nickName", platformAdmin.getNickName());
			data.put("remark", platformAdmin.getMessage());
			data.put("adminRole", platformAdmin.getAdminRole());
			
			result.put("suc", 1);
			result.put("message", "操作成功!");
			result.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 判断用户名是否存在
	 * @param request
	 * 		userName 用户名 
	 * @return
	 */
	@ApiOperation(value = "判断用户名是否存在",notes = "判断用户名是否存在")
	@ApiImplicitParam(value = "userName", name = "用户名")
	@RequestMapping(value = "/platform/userNameExist.do", method = RequestMethod.POST)
	public @ResponseBody String userNameExist(String userName) {
		JSONObject result = new JSONObject();
		try {
			PlatformAdmin admin = platformAdminService.findByLoginName(userName);
			// suc 0 means either "name taken" or an exception, so clients must read the message to
			// tell the two apart.
			if (admin != null) {
				result.put("suc", 0);
				result.put("message", "用户名已存在!");
				return result.toString();
			}
			result.put("suc", 1);
			result.put("message", "用户名可用!");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
			return result.toString();
		}
	}
	
	/**
	 * 平台管理员登录
	 * @param request
	 * 		userName 登录账号
	 * 		password 密码
	 * @return
	 */
	@ApiOperation(value = "平台管理员登录",notes = "平台管理员登录")
	@ApiImplicitParams ({
		@ApiImplicitParam(value = "userName", name = "登录账号"),
		@ApiImplicitParam(value = "password", name = "密码"),
		@ApiImplicitParam(value = "identifyingCode", name = "识别码 企业code"),
		@ApiImplicitParam(value = "request", name = "request请求"),
		@ApiImplicitParam(value = "response", name = "response请求"),
	})
	@RequestMapping(value = "/platform/login.do", method = RequestMethod.POST)
	public @ResponseBody String platformAdminLogin(@RequestParam(required = true) String userName,
			@RequestParam(required = true) String password, @RequestParam(required = true) String identifyingCode,
			HttpServletRequest request, HttpServletResponse response) {
		JSONObject result = new JSONObject();
		// The expected captcha text is kept in the session under this key; a session without it
		// cannot log in.
		String randCode = (String)request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
		if(randCode!= null && identifyingCode != null) {
			// Both sides are upper-cased, so the comparison ignores case: a stored "aB3d" accepts
			// "AB3D" or "ab3d".
			if(!randCode .toUpperCase().equals(identifyingCode.toUpperCase())) {
				result.put("suc", 0);
				result.put("message", "验证码错误!");
				return result.toString();
			}
		}else {
			result.put("suc", 0);
			result.put("message", "验证码错误!");
			return result.toString();
		}
		// The captcha is removed only after it matches, so one issued code cannot be reused for a
		// second login attempt. A wrong guess returns earlier and leaves the code in the session.
		request.getSession().removeAttribute("RANDOMVALIDATECODEKEY");
		
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// The submitted password is replaced by its MD5 hex digest so it can be compared with the
		// stored digest.
		password = DigestUtils.md5Hex(password);
		
		PlatformAdmin admin = platformAdminService.findByLoginName(userName);
		if (admin != null) {
			if (password.equals(admin.getPassword())) {
				//密码正确，登录成功，并记录登录日志
				JSONObject json = new JSONObject();
				// A missing role counts as 1. Only role 2 gets a permission lookup; every other
				// role keeps the empty JSON object "{}" as its authority.
				Integer adminRole = admin.getAdminRole() == null ? 1 : admin.getAdminRole();
				String authority = "{}";
				if (adminRole == 2) {
					// A category without a permission id yields "{}" rather than failing.
					Integer platformPermissonId = admin.getPlatformAdminCategory().getPlatformPermissonId();
					if (platformPermissonId == null) {
						authority = "{}";
					} else {
						PlatformPermisson platformPermisson = platformPermissonService.getPlatformPermissonByid(platformPermissonId);
						// The module-power string is passed to the client unchanged as the
						// authority value.
						authority = platformPermisson.getModulePower();
					}
				}
				json.put("nickName", admin.getNickName());
				json.put("adminRole", adminRole);
				json.put("authority", authority);
				// Two system-config values are copied into the login response so the client can
				// adapt its behaviour.
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				json.put("publicORprivate", publicORprivate);
				Integer connMmsOrNot = systemConfigService.getConfigAsInt("connMmsOrNot");
				json.put("connMmsOrNot", connMmsOrNot);
				result.put("suc", 1);
				result.put("message", "登录成功!");
				result.put("data", json);
				
				// The session stores role 7 for a platform admin, together with the admin entity
				// and id. The same role 7 is written into the login log entry below.
				request.getSession().setAttribute("taiji.amc.loginRole", 7);
				request.getSession().setAttribute("taiji.amc.loginUser", admin);
				request.getSession().setAttribute("taiji.amc.loginUserId", admin.getId());
				
				// The log entry is written only on success; unlike the other endpoints, login has
				// no catch block, so a failure here or above propagates out of the method.
				operatingLogService.addOperatingLog(admin.getNickName(), admin.getId(), 7, "login", ip, "", "平台管理员【"+admin.getLoginName()+"】登录成功", "");
				return result.toString();
			}
			// A wrong password and an unknown user return different messages.
			result.put("suc", 0);
			result.put("message", "密码错误!");
			return result.toString();
		}
		result.put("suc", 0);
		result.put("message", "用户不存在!");
		return result.toString();
	}

	/**
	 * 登出
	 * 
	 * @param request
	 */
	@ApiOperation(value = "登出",notes = "登出")
	@ApiImplicitParam(value = "request", name = "request请求")
	@RequestMapping(value = "/platform/logout.do", method = RequestMethod.POST)
	public @ResponseBody String logout(HttpServletRequest request) {
		// Invalidating the session drops the login attributes and any pending captcha in one step;
		// the method always reports suc 1.
		request.getSession().invalidate();
		JSONObject jsObject = new JSONObject();
		jsObject.put("suc", 1);
		jsObject.put("message", "成功登出!");
		return jsObject.toString();
	}
}
