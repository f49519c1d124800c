/*
 * Handles sign-in, sign-out, password changes and the management of enterprise sub-accounts
 * (members with role 2). The two login endpoints hash the password, find the member and write the
 * login role, member and id into the HTTP session. They also return a JSON profile of the member's
 * package rights, quota percentages, channel flags and MMS settings. Every other endpoint finds
 * the caller from a JWT in the configured header: JwtTokenUtil yields a username, and
 * JwtUserDetailsService turns it into a JwtUser whose login role, node code and id drive the
 * branching. Logins and account changes are written through the operating-log service, and most
 * endpoints reply with a JSON string whose suc field is 1 for success and 0 for failure.
 */
package com.ralralia.amc.action.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shinyv.util.MD5;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberRoleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.IUnionAdminService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 * 修改密码，企业用户登录，添加或修改企业子账号...
 *
 */
@Controller
@Api(value = "修改密码，企业用户登录，添加或修改企业子账号...", tags = "用户相关操作Action")
public class UserAction {

	/**
	 * Services are injected by name. No field of the controller holds per-request data, so request
	 * handling depends only on the arguments and these shared service references.
	 */
	@Resource
    private IPlatformAdminService platformAdminService;
	@Resource
    private IMemberService memberService;
	@Resource
    private IUnionAdminService unionAdminService;
	@Resource
    private IPowerService powerService;
	@Resource
    private IPowerOrderService powerOrderService;
	@Resource
    private ISystemConfigService systemConfigService;
	@Resource
    private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberRoleService memberRoleService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	/**
	 * Extracts the username from the bearer token. Every endpoint except enterpriseLogin and
	 * ssoLogin uses it together with userDetailsService to identify the caller.
	 */
	@Autowired
	 private JwtTokenUtil jwtTokenUtil;
	 
	 /**
	  * Turns the username from the token into a JwtUser carrying loginRole, node code and id,
	  * which the token-based endpoints use instead of the session attributes written at login.
	  */
	 @Autowired
	 private JwtUserDetailsService userDetailsService;
	 

    /**
     * Name of the request header that carries the JWT, taken from the jwt.header property. Each
     * token-based endpoint reads this header and drops its first seven characters before parsing.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

	
	/**
	 * Captcha-checked login for members of roles 0, 1, 2 and 4. On success it fills the session
	 * and returns suc=1 with a data string holding the profile JSON. A wrong captcha, wrong
	 * credentials, a locked account or any other role returns suc=0 with a message. Any exception
	 * on the way gives the generic failure from the catch block.
	 */
	@ApiOperation(value = "根据栏目获取视频列表", notes = "根据栏目获取视频列表")
	@ApiImplicitParams({@ApiImplicitParam(name = "keyword", value = "手机号或登陆名"), @ApiImplicitParam(name = "password", value = "密码"),
					@ApiImplicitParam(name = "identifyingCode", value = "识别码"), @ApiImplicitParam(name = "saveLogined", value = "保存登录"),
					@ApiImplicitParam(name = "notAuthCodeMatch", value = "避开验证码登录，上线前去除 notAuthCodeMatch=1时生效"), @ApiImplicitParam(name = "response", value = "response请求"),
					@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/user/enterpriseLogin.do", method = RequestMethod.POST)
	@ResponseBody
	public String enterpriseLogin(@RequestParam(required = true) String keyword, @RequestParam(required = true) String password,
								  @RequestParam(required = true) String identifyingCode, Integer saveLogined, Integer notAuthCodeMatch, 
								  HttpServletRequest request, HttpServletResponse response) {

		JSONObject result = new JSONObject();

		try {
			// The captcha check is skipped only when notAuthCodeMatch is exactly 1. Otherwise the
			// code stored in the session is compared with identifyingCode ignoring case, so "aB3d"
			// matches "AB3D". A session without a stored code always fails.
			if (notAuthCodeMatch == null || 1 != notAuthCodeMatch) {
				String randCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
				if (randCode == null || identifyingCode == null) {
					result.put("suc", 0);
					result.put("message", "验证码错误");
					return result.toString();
				}
				if (!randCode.toUpperCase().equals(identifyingCode.toUpperCase())) {
					result.put("suc", 0);
					result.put("message", "验证码错误");
					return result.toString();
				}
			}
			// The password is replaced by its lowercase hex MD5 before any lookup, because stored
			// member passwords are compared in that form, here and in updatePassword.
			password = DigestUtils.md5Hex(password);
			// The configured default unique code limits both credential lookups to members stored
			// under that code.
			String defaultCode = this.systemConfigService.getConfig("taiji_unique_code");
			
			// The keyword is tried first as a mobile phone number, and only if that finds nobody
			// is it tried as a user name, with the same hash and code.
			Member enterpriseUser = this.memberService.mobilephoneLogin(keyword, password, defaultCode);
			if (enterpriseUser == null) {
				enterpriseUser = this.memberService.findByUserNameAndPasswordAndCode(keyword, password, defaultCode);
			}
			
			SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
			if (enterpriseUser != null) {
				
				// A lock flag of 1 stops the login before anything is written to the session or
				// the log, and data stays "{}".
				if(enterpriseUser.getIsLocked()!=null&&enterpriseUser.getIsLocked()==1) {
					result.put("suc",0);
					result.put("message","该用户被锁定");
					result.put("data","{}");
					return result.toString();
				}
				
				// The client address is captured here for the login entry in the operating log.
				String ip = HttpRequestIpAddrUtil.getIpAddress(request);
				JSONObject json = new JSONObject();
				long currentTime = new Date().getTime();
				Date overDate = memberService.getOverTime(enterpriseUser.getId());
				if (overDate != null) {
					long endTime = overDate.getTime();
					// Days left until the member's expiry time, truncated toward zero. For
					// example, 45 days left gives 45 and overdue 0, 10 days gives overdue 1, and
					// 23 hours gives 0 and so overdue 2, the same as a past date. With no expiry
					// time the overdue key is left out.
					int d = (int) ((endTime - currentTime) / (1000 * 60 * 60 * 24));
					if (d > 30) {
						json.put("overdue", 0); //正常
					} else if (d > 0 && d <= 30) {
						json.put("overdue", 1);//快到期
					}else {
						json.put("overdue", 2); //已过期
					}
				}
				// The Power for the logged-in member's own id. Roles 0, 1 and 4 call getPowerJson
				// on it directly. Role 2 uses its parent's Power instead.
				Power power = this.powerService.findByMemberId(enterpriseUser.getId());
				
				// Role 0 gets fixed values: accountLevel 2, vipType 0, and full quotas (1) with 0
				// remaining days, without looking up any power order.
				if (enterpriseUser.getRole() == 0) {
					
					json.put("cmsSupport", 0);
					json.put("accountLevel", 2);
					json.put("isPrimary", 1);
					json.put("vipType", 0);
					json.put("nickName", enterpriseUser.getNickName());
					json.put("packageAuthority", power.getPowerJson());
					json.put("roleAuthority", "{}");
					json.put("contentManager", "{}");
					json.put("floatRemainPercent", 1);
					json.put("storageRemainPercent", 1);
					json.put("periodRemainPercent", 1);
					json.put("periodRemainDay", 0);
					json.put("loginRole", 0);
					json.put("loginUserId", enterpriseUser.getId());
					request.getSession().setAttribute("taiji.amc.loginRole", 0);
					request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
					request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					
				} else if (enterpriseUser.getRole() == 1) {
					
					// Role 1 is a primary enterprise account. Its display name is the organization
					// rather than the nickname, and a missing cmsSupport or watermark becomes 0 or
					// "".
					json.put("cmsSupport", enterpriseUser.getCmsSupport() == null ? 0 : enterpriseUser.getCmsSupport());
					json.put("accountLevel", 1);
					json.put("isPrimary", 1);
					json.put("vipType", 1);
					json.put("nickName", enterpriseUser.getOrganization());
					json.put("packageAuthority", power.getPowerJson());
					json.put("roleAuthority", "{}");
					json.put("watermarkInfo", enterpriseUser.getWatermarkInfo() != null ? enterpriseUser.getWatermarkInfo() : "");
					json.put("contentManager", "{}");
					
					// With an active order, the three percentages and the day count come from
					// countFloatAndStorageRemain as strings such as "0.750". Without one, the
					// integers 1, 1, 1 and 0 are sent, so clients get either type under these
					// keys.
					PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(enterpriseUser.getId());
					if (powerOrder != null) {
						Map<String, String> map = countFloatAndStorageRemain(enterpriseUser, powerOrder);
						json.put("floatRemainPercent", map.get("flowLeft"));
						json.put("storageRemainPercent", map.get("storageLeft"));
						json.put("periodRemainPercent", map.get("timeLeft"));
						json.put("periodRemainDay", map.get("periodRemainDay"));
					} else {
						json.put("floatRemainPercent", 1);
						json.put("storageRemainPercent", 1);
						json.put("periodRemainPercent", 1);
						json.put("periodRemainDay", 0);
					}
					json.put("loginRole", 1);
					json.put("loginUserId", enterpriseUser.getId());
					request.getSession().setAttribute("taiji.amc.loginRole", 1);
					request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
					request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					
				} else if(enterpriseUser.getRole() == 4){
					// Role 4 is built like role 1 but with vipType 2, the nickname as display name
					// and no watermarkInfo key.
					json.put("cmsSupport", enterpriseUser.getCmsSupport() == null ? 0 : enterpriseUser.getCmsSupport());
					json.put("accountLevel", 1);
					json.put("isPrimary", 1);
					json.put("vipType", 2);
					json.put("nickName", enterpriseUser.getNickName());
					json.put("packageAuthority", power.getPowerJson());
					json.put("roleAuthority", "{}");
					json.put("contentManager", "{}");
					
					PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(enterpriseUser.getId());
					if (powerOrder != null) {
						Map<String, String> map = countFloatAndStorageRemain(enterpriseUser, powerOrder);
						json.put("floatRemainPercent", map.get("flowLeft"));
						json.put("storageRemainPercent", map.get("storageLeft"));
						json.put("periodRemainPercent", map.get("timeLeft"));
						json.put("periodRemainDay", map.get("periodRemainDay"));
					} else {
						json.put("floatRemainPercent", 1);
						json.put("storageRemainPercent", 1);
						json.put("periodRemainPercent", 1);
						json.put("periodRemainDay", 0);
					}
					
					json.put("loginRole", 4);
					json.put("loginUserId", enterpriseUser.getId());
					request.getSession().setAttribute("taiji.amc.loginRole", 4);
					request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
					request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					
				}
				 else if (enterpriseUser.getRole() == 2) {
					 
					// A role-2 sub-account points to its parent through uniqueCode. cmsSupport,
					// watermark and package rights are taken from that parent member and its
					// Power, not from the sub-account.
					Member member = this.memberService.findByCode(enterpriseUser.getUniqueCode());
					json.put("cmsSupport", member.getCmsSupport() == null ? 0 : member.getCmsSupport());
					json.put("accountLevel", 1);
					json.put("isPrimary", 0);
					json.put("nickName", enterpriseUser.getNickName());
					json.put("watermarkInfo", member.getWatermarkInfo() != null ? member.getWatermarkInfo() : "");
					Power memberPower = this.powerService.findByMemberId(member.getId());
					json.put("packageAuthority", memberPower.getPowerJson());
					
					// The sub-account's role supplies both its permission JSON and its allowed
					// channel list. Without a role, permissions stay "{}" and channelIds stays
					// null.
					MemberRole memberRole = enterpriseUser.getMemberRole();
					String roleAuthority = "{}";
					String channelIds = null;
					if(memberRole!=null) {
						if(memberRole.getPower()!=null) {
							roleAuthority = memberRole.getPower();
						}
						channelIds = memberRole.getChannelIds();
					}
					// If the role permissions have a "manager" object without showPlayCount, that
					// key is added as 0 so clients always find it there. ssoLogin sends the role
					// permissions without this step.
					JSONObject rolePowerJSON = JSONObject.parseObject(roleAuthority);
					if(rolePowerJSON.getJSONObject("manager")!=null && !rolePowerJSON.getJSONObject("manager").containsKey("showPlayCount")) {
						rolePowerJSON.getJSONObject("manager").put("showPlayCount", 0);
					}
					json.put("roleAuthority", rolePowerJSON.toString());
					
					// Each flag starts at 1 and is cleared unless its comma-wrapped id appears in
					// channelIds. For ",0,-2,", comprehensiveChannel and boutiqueChannel stay 1
					// while homeChannel and spreadChannel become 0. When Assure.isNotNull rejects
					// channelIds, all four flags are 0.
					JSONObject managerJson = new JSONObject();
					Integer comprehensiveChannel = 1;
					Integer homeChannel = 1;
					Integer boutiqueChannel = 1;
					Integer spreadChannel = 1;
					if(Assure.isNotNull(channelIds)) {
						if(!channelIds.contains(",0,")) {
							comprehensiveChannel = 0;
						}
						if(!channelIds.contains(",-1,")) {
							homeChannel = 0;
						}
						if(!channelIds.contains(",-2,")) {
							boutiqueChannel = 0;
						}
						if(!channelIds.contains(",-3,")) {
							spreadChannel = 0;
						}
					} else {
						comprehensiveChannel = 0;
						homeChannel = 0;
						boutiqueChannel = 0;
						spreadChannel = 0;
					}
					managerJson.put("comprehensiveChannel", comprehensiveChannel);
					managerJson.put("homeChannel", homeChannel);
					managerJson.put("boutiqueChannel", boutiqueChannel);
					managerJson.put("spreadChannel", spreadChannel);

					json.put("contentManager", managerJson.toString());
					
					// A sub-account reports its parent's tier: parent role 1 gives vipType 1, role
					// 4 gives 2, and anything else gives 0.
					if(member!=null) {
						if (member.getRole() == 1) {
							json.put("vipType", 1);
						}else if(member.getRole() == 4){
							json.put("vipType", 2);
						}
						else {
							json.put("vipType", 0);
						}
					}else {
						json.put("vipType", 0);
					}
					
					
					// Quota percentages for a sub-account come from the parent's active order, so
					// every sub-account of one enterprise sees the same figures.
					PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(member.getId());
					if (powerOrder != null) {
						Map<String, String> map = countFloatAndStorageRemain(member, powerOrder);
						json.put("floatRemainPercent", map.get("flowLeft"));
						json.put("storageRemainPercent", map.get("storageLeft"));
						json.put("periodRemainPercent", map.get("timeLeft"));
						json.put("periodRemainDay", map.get("periodRemainDay"));
					} else {
						json.put("floatRemainPercent", 1);
						json.put("storageRemainPercent", 1);
						json.put("periodRemainPercent", 1);
						json.put("periodRemainDay", 0);
					}
					json.put("loginRole", 2);
					json.put("loginUserId", enterpriseUser.getId());
					request.getSession().setAttribute("taiji.amc.loginRole", 2);
					request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
					request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					
				}else {
					// Any other role is refused here. No session attribute or log entry has been
					// written at this point.
					result.put("suc", 0);
					result.put("message", "登录会员身份错误");
					return result.toString();
				}
				
				json.put("organizationName", enterpriseUser.getOrganization());

				// Here the uniqueCode constant goes on the outer result, next to suc, and not
				// inside data. ssoLogin puts it inside data instead.
				result.put("uniqueCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
				// The current order's start and end are sent as yyyy-MM-dd strings, or "" when the
				// member service returns null.
				if (memberService.getCurrentOrderStartTime(enterpriseUser.getId()) != null) {
					json.put("periodStartDate", sdfDay.format(memberService.getCurrentOrderStartTime(enterpriseUser.getId())));
				} else {
					json.put("periodStartDate", "");
				}

				if (memberService.getCurrentOrderEndTime(enterpriseUser.getId()) != null) {
					json.put("periodEndDate", sdfDay.format(memberService.getCurrentOrderEndTime(enterpriseUser.getId())));
				} else {
					json.put("periodEndDate", "");
				}
				
				json.put("childAmount", enterpriseUser.getChildAmounts());
				// For role 2 the MMS address, MMS user name and client download URL are read from
				// the parent member again. For other roles they come from the member itself, and
				// each null becomes "".
				if (enterpriseUser.getRole() == 2) {
					Member member = this.memberService.findByCode(enterpriseUser.getUniqueCode());
					if(member.getMmsURL() == null){
						json.put("mmsURL", "");
					}else{
						json.put("mmsURL", member.getMmsURL());
					}
					if(member.getMmsUserName() == null){
						json.put("mmsUserName", "");
					}else{
						json.put("mmsUserName", member.getMmsUserName());
					}
					json.put("clientDownloadUrl", member.getClientDownloadUrl()==null?"":member.getClientDownloadUrl());
				}else{
					if(enterpriseUser.getMmsURL() == null){
						json.put("mmsURL", "");
					}else{
						json.put("mmsURL", enterpriseUser.getMmsURL());
					}
					if(enterpriseUser.getMmsUserName() == null){
						json.put("mmsUserName", "");
					}else{
						json.put("mmsUserName", enterpriseUser.getMmsUserName());
					}
					json.put("clientDownloadUrl", enterpriseUser.getClientDownloadUrl()==null?"":enterpriseUser.getClientDownloadUrl());
				}
				
				
				
				// A member attached to a UnionAdmin gets isUnionMember 1, the union id and a list
				// with the id and organization of every enterprise in that union. Otherwise
				// unionId is 0 and the list is "[]".
				UnionAdmin unionAdmin = enterpriseUser.getUnionAdmin();
				
				if (unionAdmin == null) {
					json.put("isUnionMember", 0);
					json.put("unionId", 0);
					json.put("unionMemberList", "[]");
				} else {
					json.put("isUnionMember", 1);
					json.put("unionId", unionAdmin.getId());

					Set<Member> enterpriseUsers = unionAdmin.getEnterpriseUsers();

					JSONArray unionArr = new JSONArray();
					for (Member enterpriseUser2 : enterpriseUsers) {
						JSONObject unionJson = new JSONObject();
						unionJson.put("enterpriseId", enterpriseUser2.getId());
						unionJson.put("uniqueCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
						unionJson.put("organizationName", enterpriseUser2.getOrganization());
						unionArr.add(unionJson);
					}
					json.put("unionMemberList", unionArr.toString());
				}

				// Two system-wide settings are copied unchanged into the profile so the client can
				// adapt its features.
				String publicORprivate = this.systemConfigService.getConfig("publicORprivate");
				json.put("publicORprivate", publicORprivate);
				
				Integer connMmsOrNot = this.systemConfigService.getConfigAsInt("connMmsOrNot");
				json.put("connMmsOrNot", connMmsOrNot);
				
				// The login is logged only after every profile field has been built, so a failure
				// above leaves no login entry.
				this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), enterpriseUser.getRole(), "login", ip, "", 
						"管理员【"+enterpriseUser.getNickName()+"】登录成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				result.put("suc", 1);
				result.put("message", "登录成功！");
				result.put("data", json.toString());
				
			} else {
				result.put("suc", 0);
				result.put("message", "用户名或密码错误");
				result.put("data", "{}");
			}

		} catch (Exception e) {
			// Session attributes set before the failure stay in the session, even though the reply
			// reports a failed login.
			result.put("suc", 0);
			result.put("message", "登录异常");
			result.put("data", "{}");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Lists the sub-accounts of the calling enterprise. Only a JWT user with login role 1 gets a
	 * result; other roles get a "not an enterprise user" message.
	 */
	@ApiOperation(value = "依据企业id查询其下的子管理员", notes = "依据企业id查询其下的子管理员")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/user/listUsers.do", method = RequestMethod.POST)
	@ResponseBody
	public String listUsers(HttpServletRequest request) {

		JSONObject result = new JSONObject();
		try {
			// The first seven characters of the header are dropped, the length of a "Bearer "
			// prefix. A missing header throws here and ends in the catch block.
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
	        Integer loginRole=jwtUser.getLoginRole();
			// The role is checked with Assure before being unboxed in the comparison below.
			if (Assure.isNotNull(loginRole)&&Assure.isNotNull(jwtUser)) {
				if (loginRole == 1) {
					JSONArray jsonArr = new JSONArray();
					// Sub-accounts are the role-2 members stored under the caller's node code, the
					// same set that isOwnSubAccount searches.
					List<Member> users = this.memberService.listByUniqueCodeAndRole(2, jwtUser.getNodeCode());
					for (Member user : users) {
						JSONObject json = new JSONObject();
						json.put("id", user.getId());
						json.put("userName", user.getUserName());
						// The password is always sent as an empty string, so no stored hash
						// reaches the client.
						json.put("password", "");
						json.put("nickName", user.getNickName());
						
						// A sub-account without a role is reported with role id 0 and an empty
						// role name.
						MemberRole memberRole = user.getMemberRole();
						Integer memberRoleId = 0;
						String memberRoleName = "";
						if(memberRole!=null) {
							memberRoleId = memberRole.getId();
							memberRoleName = memberRole.getName();
						}
						
						json.put("memberRoleId", memberRoleId);
						json.put("memberRoleName", memberRoleName);
						jsonArr.add(json);
					}
					result.put("suc", 1);
					result.put("message", "查询子账号成功");
					result.put("list", jsonArr.toString());
				} else {
					result.put("suc", 0);
					result.put("message", "您当前登录账号不是企业用户");
					result.put("list", "{}");
				}
			}else{
			    result.put("suc", 0);
				result.put("message", "请先登录");
				result.put("list", "{}");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询子账号异常");
			result.put("list", "[]");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Creates a sub-account when id is missing or 0, and otherwise edits an existing one. The data
	 * argument is a JSON object with id, userName, password, nickName and an optional
	 * memberRoleId. Only login role 1 may call it, and edits are limited to the caller's own
	 * sub-accounts.
	 */
	@ApiOperation(value = "添加或修改企业用户子账号", notes = "添加或修改企业用户子账号")
	@ApiImplicitParams({@ApiImplicitParam(name = "data", value = "id=用户id"
			+ "userName=用户名称"
			+ "password=用户密码"
			+ "nickName=用户昵称"
			+ "memberRoleId=用户角色id"), 
			@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/user/addOrUpdateUser.do", method = RequestMethod.POST)
	@ResponseBody
	public String addOrUpdateUser(String data, HttpServletRequest request) {

		JSONObject result = new JSONObject();

		try {
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
	        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
	        // The default unique code is used for the name-clash check and is stored as the new
	        // account's source code.
	        String defaultCode = this.systemConfigService.getConfig("taiji_unique_code");
	        Integer loginRole=jwtUser.getLoginRole();
			if (Assure.isNotNull(loginRole)&&Assure.isNotNull(jwtUser)) {
				if (loginRole == 1) {
					// data must be valid JSON. A null or malformed value throws, or leaves the
					// parsed object null, and either way the call ends in the catch block.
					JSONObject o = JSONObject.parseObject(data);

					Integer id = o.getInteger("id");
					String userName = o.getString("userName");
					String password = o.getString("password");
					String nickName = o.getString("nickName");
					MemberRole memberRole = null;
					// Without memberRoleId the role stays null. On an update this clears any role
					// the account had before.
					if(o.containsKey("memberRoleId")) {
						Integer memberRoleId = o.getInteger("memberRoleId");
						memberRole = this.memberRoleService.findById(memberRoleId);
					}

					
					
					
					// A non-null result from findByUserNameAndCodeAndId counts as a name clash and
					// blocks both creation and editing.
					boolean flagUser = this.memberService.findByUserNameAndCodeAndId(userName, defaultCode, id) == null ? false : true;
					if (flagUser) {
						result.put("suc", 0);
						result.put("message", "用户名[" + userName + "]已被其他人使用");
						result.put("data", "{}");
					} else {
						// An id of 0 is handled the same as a missing id, so the client can send 0
						// to create a new account.
						if (id == null || id == 0) {
							// The new account is tied to the caller through its unique code, which
							// is set to the caller's node code. Login and listing find
							// sub-accounts by that link. Its password is hashed with the MD5
							// helper class.
							MD5 md5 = new MD5(password);
							Member user = new Member();

							user.setRole(2);
							user.setUniqueCode(jwtUser.getNodeCode());
							user.setCreationTime(new Date());
							user.setUserName(userName);
							user.setPassword(md5.getStringDigest());
							user.setNickName(nickName);
							user.setSourceCode(defaultCode);
							user.setMemberRole(memberRole);

							this.memberService.addMember(user);
							// Success is judged by the id that addMember leaves on the passed
							// Member. A null or non-positive id is reported as a failed add.
							if (user.getId() != null && user.getId() > 0) {
								Member loginUser = this.memberService.findById(jwtUser.getId());
								this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
										"add", ip, "account", "添加管理员子账户【" + user.getUserName() + "】成功", 
										"ecdc5307-888e-4322-8817-f04bd81a7e82");
								result.put("suc", 1);
								result.put("message", "添加企业子账户成功");
								result.put("data", "{id:" + user.getId() + "}");
							} else {
								result.put("suc", 0);
								result.put("message", "添加企业子账户失败");
								result.put("data", "{}");
							}

						} else {

							// The target must exist and must be one of the caller's role-2
							// sub-accounts. Otherwise the reply says the user was not found, and
							// nothing is written.
							Member user = this.memberService.findById(id);
							if (user != null && isOwnSubAccount(jwtUser, id)) {
								// an empty password, or the stored hash sent back, leaves the password unchanged
								if (Assure.isNotNull(password) && !user.getPassword().equals(password)) {
									MD5 md5 = new MD5(password);
									user.setPassword(md5.getStringDigest());
								}
								
								// The user name, nickname and role are overwritten from data on
								// every update, even when these values are null.
								user.setModificationTime(new Date());
								user.setUserName(userName);
								user.setNickName(nickName);
								user.setMemberRole(memberRole);

								this.memberService.updateMember(user);

								Member loginUser = this.memberService.findById(jwtUser.getId());
								this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
										"update", ip, "account", "修改管理员子账户【" + user.getUserName() + "】成功", 
										"ecdc5307-888e-4322-8817-f04bd81a7e82");
								result.put("suc", 1);
								result.put("message", "修改企业子账户成功");
								result.put("data", "{id:" + user.getId() + "}");
							} else {
								result.put("suc", 0);
								result.put("message", "未找到指定用户，修改企业子账户失败");
								result.put("data", "{}");
							}
						}
					}

				}else {
					result.put("suc", 0);
					result.put("message", "您非企业账户，不能添加子账户");
					result.put("data", "{}");
				}
				
			}else{
				result.put("suc", 0);
				result.put("message", "查看是否已登录");
				result.put("data", "{}");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "添加企业子账户异常");
			result.put("data", "{}");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Deletes one of the caller's sub-accounts by id. An unknown id, or one that is not among the
	 * caller's role-2 sub-accounts, gets a "user does not exist" reply.
	 */
	@ApiOperation(value = "依据userid删除子账户", notes = "依据userid删除子账户")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求"),
					@ApiImplicitParam(name = "id", value = "用户id")})
	@RequestMapping(value = "/user/deleteUser.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteUser(HttpServletRequest request, Integer id) {

		JSONObject result = new JSONObject();
		// The token is resolved before the try block, so a missing header or a failed lookup
		// throws out of the method instead of producing the JSON error reply.
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		try {
			Member user = this.memberService.findById(id);
			// isOwnSubAccount returns false unless the caller's login role is 1, so other roles
			// can never delete through this endpoint.
			if (user != null && isOwnSubAccount(jwtUser, id)) {
				// The name is read before deletion so the log entry can still mention the removed
				// account.
				String userName = user.getUserName();
				this.memberService.deleteMember(id);
				Member loginUser = this.memberService.findById(jwtUser.getId());
				this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
						"delete", ip, "account", "删除管理员子账户【" + userName + "】成功", 
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				result.put("suc", 1);
				result.put("message", "删除成功！");
			} else {
				result.put("suc", 0);
				result.put("message", "该用户不存在，删除失败！");
			}

		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Ends the session and writes a logout entry whose lookup depends on the login role. The reply
	 * is always {"suc":-1}.
	 */
	@ApiOperation(value = "登出", notes = "登出")
	@ApiImplicitParams({@ApiImplicitParam(name = "request", value = "request请求"),
					@ApiImplicitParam(name = "response", value = "response请求")})
	@RequestMapping(value = "/user/logout.do", method = RequestMethod.POST)
	@ResponseBody
	public String logout(HttpServletRequest request, HttpServletResponse response) {
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        Integer loginRole = jwtUser.getLoginRole();
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// The session is invalidated before logging. The account for the log entry is found
		// through the JWT user, not through the session.
		request.getSession().invalidate();
		
		// Role 7 is looked up as a PlatformAdmin by login name, and its entry is logged with
		// action "update" and no unique code.
		if(loginRole==7) {
			PlatformAdmin platformAdmin = this.platformAdminService.findByLoginName(jwtUser.getUsername());
			this.operatingLogService.addOperatingLog(platformAdmin.getNickName(), platformAdmin.getId(), 7, 
					"update", ip, "", "平台管理员【" + platformAdmin.getLoginName() + "】退出登录", "");
		}else if((loginRole==0)||(loginRole==1)||(loginRole==2)||(loginRole==4)) {
			// Roles 0, 1, 2 and 4 are members found by user name. Other role values that no branch
			// handles, such as 8, are logged out without any log entry.
			Member enterpriseUser = this.memberService.findByUserName(jwtUser.getUsername());
			this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), 
						enterpriseUser.getRole(), "logout", ip, "", "管理员【" + enterpriseUser.getNickName() + "】退出登录", 
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
		}else if(loginRole==6) {
			// Role 6 is looked up as a UnionAdmin and logged like a platform admin.
			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(jwtUser.getUsername());
			this.operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, 
					"update", ip, "", "联盟管理员【" + unionAdmin.getLoginName() + "】退出登录", "");
		}else if(loginRole==3) {
			// Role 3 is also a member but is logged as a merchant.
			Member enterpriseUser = this.memberService.findByUserName(jwtUser.getUsername());
			this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), 
						enterpriseUser.getRole(), "logout", ip, "", "商户【" + enterpriseUser.getNickName() + "】退出登录", 
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		
		JSONObject result = new JSONObject();
		result.put("suc",-1);
		return result.toString();
	}

	/**
	 * Changes the caller's own password. Both the old and the new password arrive in plain form,
	 * are hashed, and are checked against the stored hash of the account type that matches the
	 * caller's login role.
	 */
	@ApiOperation(value = "修改密码", notes = "修改密码")
	@ApiImplicitParams({@ApiImplicitParam(name = "newPassword", value = "新密码"),
					@ApiImplicitParam(name = "originalPassword", value = "老密码"),
					@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/user/updatePassword.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePassword(HttpServletRequest request, String originalPassword, String newPassword) {

		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		JSONObject result = new JSONObject();
		// Both values are hashed with md5Hex before comparison, so a stored password is matched
		// only if it was saved as a lowercase hex MD5.
		originalPassword = DigestUtils.md5Hex(originalPassword);
		newPassword = DigestUtils.md5Hex(newPassword);
		// Each branch loads its account by the JWT username and replaces the hash only when the
		// old password matches. A mismatch returns "original password incorrect".
		if(loginRole==7) {
			PlatformAdmin platformAdmin = this.platformAdminService.findByLoginName(user.getUsername());
			if (platformAdmin.getPassword().equals(originalPassword)) {
				platformAdmin.setPassword(newPassword);
				platformAdminService.updatePlatformAdmin(platformAdmin);
				this.operatingLogService.addOperatingLog(platformAdmin.getNickName(), platformAdmin.getId(), 7, 
							"update", ip, "", "平台管理员【" + platformAdmin.getLoginName() + "】修改密码成功", "");
				
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "原密码不正确，修改失败");
			}
		}else if((loginRole==0)||(loginRole==1)||(loginRole==2)||(loginRole==4)) {
			// Roles 0, 1, 2 and 4 share one member branch and are logged as administrators.
			Member enterpriseUser = this.memberService.findByUserName(user.getUsername());
			if (enterpriseUser.getPassword().equals(originalPassword)) {
				enterpriseUser.setPassword(newPassword);
				this.memberService.updateMember(enterpriseUser);
				this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), 
						enterpriseUser.getRole(), "update", ip, "", "管理员【" + enterpriseUser.getNickName() + "】修改密码成功", 
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "原密码不正确，修改失败");
			}
		}else if(loginRole==6) {
			// Role 6 accounts are union admins, saved through the union admin service.
			UnionAdmin unionAdmin = this.unionAdminService.findUnionAdmin(user.getUsername());
			if (unionAdmin.getPassword().equals(originalPassword)) {
				unionAdmin.setPassword(newPassword);
				this.unionAdminService.update(unionAdmin);
				this.operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, 
						"update", ip, "", "联盟管理员【" + unionAdmin.getLoginName() + "】修改密码成功", "");
				
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "原密码不正确，修改失败");
			}
		}else if(loginRole==8) {
			// Role 8 accounts are self-media channels, found by admin account. Their password is
			// stored in adminPassword.
			SelfMediaFreChannel smfc = this.selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			if (smfc.getAdminPassword().equals(originalPassword)) {
				smfc.setAdminPassword(newPassword);
				this.selfMediaFreChannelService.updateSelfMediaFreChannel(smfc);
				this.operatingLogService.addOperatingLog(smfc.getName(), smfc.getId(), 8, 
						"update", ip, "", "自媒体管理员【" + smfc.getAdminAccount() + "】修改密码成功", "");
				
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "原密码不正确，修改失败");
			}
		}else if(loginRole==3) {
			// Role 3 uses the member store again, but its log text names a merchant.
			Member enterpriseUser = this.memberService.findByUserName(user.getUsername());
			if (enterpriseUser.getPassword().equals(originalPassword)) {
				enterpriseUser.setPassword(newPassword);
				this.memberService.updateMember(enterpriseUser);
				this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), 
						enterpriseUser.getRole(), "update", ip, "", "商户【" + enterpriseUser.getNickName() + "】修改密码成功", 
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "原密码不正确，修改失败");
			}
			
		}
		
		// A login role with no matching branch gets an empty JSON object, with no suc or message
		// key.
		return result.toString();	
	}

	/**
	 * Returns true only when the caller has login role 1 and id belongs to a role-2 member under
	 * the caller's node code. A null id or any other role returns false without a lookup. The
	 * check is a linear scan of the sub-account list, which addOrUpdateUser and deleteUser both
	 * run before changing an account.
	 */
	private boolean isOwnSubAccount(JwtUser jwtUser, Integer id) {
		if (jwtUser.getLoginRole() == null || jwtUser.getLoginRole() != 1 || id == null) {
			return false;
		}
		List<Member> users = this.memberService.listByUniqueCodeAndRole(2, jwtUser.getNodeCode());
		for (Member user : users) {
			if (id.equals(user.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns an active power order into four strings: remaining flow share, remaining storage
	 * share, remaining period share (each with three decimals), and whole days left. The login
	 * profiles show these as the remaining percentages and day count.
	 */
	private Map<String, String> countFloatAndStorageRemain(Member member, PowerOrder powerOrder) {
		Map<String, String> map = new HashMap<String, String>();
		
		// The "0.000" pattern always keeps three decimals: 0.75 becomes "0.750" and 1 becomes
		// "1.000".
		DecimalFormat f = new DecimalFormat("0.000");
		
		double storageLeft = 0;
		double flowLeft = 0;
		double timeLeft = 0;
		int periodRemainDay = 0;
		long flowTotal = powerOrder.getFlowTotal();
		long storageTotal = powerOrder.getStorageTotal();
		// A null usage count is treated as 0, so an unused order reports its full quota.
		Long usedFlow = powerOrder.getFlowUse();
		if (usedFlow == null) {
			usedFlow = 0l;
		}
		// With a total of 1000 and 250 used, flowLeft is 750/1000, sent as "0.750". If usage
		// reaches or passes the total, "0" is sent. A total of 0 also gives "0", so the division
		// is never reached with a zero total.
		if(flowTotal>usedFlow) {
			flowLeft = (flowTotal - usedFlow) * 1.0 / flowTotal;
			map.put("flowLeft", f.format(flowLeft));
		}else {
			map.put("flowLeft", "0");
		}
		
		Long usedStorage = powerOrder.getStorageUse();
		if (usedStorage == null) {
			usedStorage = 0l;
		}
		// Storage follows the same rule as flow. A total of 0 or full usage gives "0", and
		// otherwise the share left is formatted to three decimals.
		if(storageTotal>usedStorage) {
			storageLeft = (storageTotal - usedStorage) * 1.0 / storageTotal;
			map.put("storageLeft", f.format(storageLeft));
			System.out.println(f.format(storageLeft));
		}else {
			map.put("storageLeft", "0");
		}
		
		// The order must have a start date, because its time is read without a null check and is
		// the base of the period ratio.
		long startDate = powerOrder.getStartDate().getTime();
		long endDate = 0;
		// The end date is moved to 23:59:59 of its day, so the last day counts as fully usable. If
		// parsing fails, endDate stays 0, and the current time is then past it, so both timeLeft
		// and the day count are 0.
		if (powerOrder.getEndDate() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String eDate = sdf.format(powerOrder.getEndDate());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				endDate = sdf1.parse(eDate + " 23:59:59").getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		} else {
			// An order without an end date is given an end that is always the same fixed number of
			// milliseconds after the current time.
			endDate = new Date().getTime() + (1471228928l);
		}
		long currentDate = new Date().getTime();
		// Once the end has passed, both the ratio and the day count are 0 and no negative values
		// are produced.
		if (currentDate > endDate) {
			timeLeft = 0;
			periodRemainDay = 0;
		} else {
			// With a start 100 days ago and an end 50 days ahead, timeLeft is 50/150, sent as
			// "0.333", and periodRemainDay is 50. The day count is truncated, so 36 hours left
			// gives 1.
			timeLeft = (endDate - currentDate) * 1.0 / (endDate - startDate);
			periodRemainDay = (int) ((endDate - currentDate) / (1000 * 60 * 60 * 24));
		}
		map.put("timeLeft", f.format(timeLeft));
		map.put("periodRemainDay", periodRemainDay + "");
		return map;
	}
	
	/**
	 * Lists the id and nickname of members found by listByUniqueCodeAndRole with the role argument
	 * -1 and the caller's node code. There is no login-role check and no try block, so a token
	 * failure throws out of the method.
	 */
	@ApiOperation(value = "编辑绩效统计 选择编辑  查询出所有编辑", notes = "编辑绩效统计 选择编辑  查询出所有编辑")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/user/listAllUsers.do", method = RequestMethod.POST)
	@ResponseBody
	public String listAllUsers(HttpServletRequest request) {

		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
		
			JSONArray jsonArr = new JSONArray();
			List<Member> users = this.memberService.listByUniqueCodeAndRole(-1, jwtUser.getNodeCode());
			for (Member user : users) {
				JSONObject json = new JSONObject();
				json.put("id", user.getId());
				json.put("nickName", user.getNickName());
				jsonArr.add(json);
			}
			result.put("suc", 1);
			result.put("message", "查询主账号及子账号成功");
			result.put("list", jsonArr.toString());

		return result.toString();
	}
	
	
	 /**
	  * Login without a captcha that renders a page instead of returning JSON. It accepts only
	  * roles 1 and 2 and otherwise builds the same profile as enterpriseLogin. The result JSON is
	  * placed in the model under "json", and the named view is returned.
	  */
	 @ApiOperation(value="为示例客户投标实现单点登录的效果添加的接口",notes = "为示例客户投标实现单点登录的效果添加的接口")
		@ApiImplicitParams({@ApiImplicitParam(name = "keyword",value = "手机号或登陆名",required = true),
							@ApiImplicitParam(name = "password",value = "密码",required = true),
							@ApiImplicitParam(name = "modelMap",value = "模型图"),
							@ApiImplicitParam(name = "response",value = "response请求"),
							@ApiImplicitParam(name = "request",value = "request请求")})
		@RequestMapping(value = "/user/ssoLogin.do",method = RequestMethod.POST)
		public String ssoLogin(@RequestParam(required=true)String keyword,@RequestParam(required=true)String password,HttpServletRequest request,HttpServletResponse response,ModelMap modelMap) {
			
			JSONObject result=new JSONObject();
			
			try {
				// As in enterpriseLogin, the password is hashed with md5Hex before lookup. Members
				// are looked up under a different configured unique code than enterpriseLogin
				// uses.
				password = DigestUtils.md5Hex(password);
				String defaultCode=this.systemConfigService.getConfig("shinyv_unique_code");
				Member enterpriseUser=this.memberService.mobilephoneLogin(keyword, password, defaultCode);
				
				if(enterpriseUser==null){
					enterpriseUser=this.memberService.findByUserNameAndPasswordAndCode(keyword, password, defaultCode);
				}
				
				SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
				if(enterpriseUser!=null){
					
					if(enterpriseUser.getIsLocked()!=null&&enterpriseUser.getIsLocked()==1) {
						result.put("suc",0);
						result.put("message","该用户被锁定");
						result.put("data","{}");
						return result.toString();
					}
					
					String ip = HttpRequestIpAddrUtil.getIpAddress(request);
					JSONObject json=new JSONObject();
					long currentTime = new Date().getTime();
					Date overDate=memberService.getOverTime(enterpriseUser.getId());
					if(overDate!=null){
						long endTime=overDate.getTime();
						int	d = (int) ((endTime - currentTime) / (1000 * 60 * 60 * 24));
						if(d>30){
							json.put("overdue", 0);//正常
						 }else if(d>0&&d<=30){
							json.put("overdue", 1);//快到期
						 }else{
							json.put("overdue", 2);//已过期
						 }
					}
					
					Power power=powerService.findByMemberId(enterpriseUser.getId());
					
					// Only role 1 and role 2 have branches here. Members with role 0 or 4 fall
					// through to the rejection below.
					if(enterpriseUser.getRole()==1){
						json.put("cmsSupport", enterpriseUser.getCmsSupport()==null?0:enterpriseUser.getCmsSupport());
						json.put("accountLevel", 1);
						json.put("isPrimary", 1);
						json.put("vipType", 1);
						json.put("nickName", enterpriseUser.getOrganization());
						json.put("packageAuthority", power.getPowerJson());
						json.put("roleAuthority", "{}");
						json.put("watermarkInfo", enterpriseUser.getWatermarkInfo()!=null?enterpriseUser.getWatermarkInfo():"");
						json.put("contentManager", "{}");
						
						PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(enterpriseUser.getId());
						if(powerOrder!=null) {
							Map<String, String> map = countFloatAndStorageRemain(enterpriseUser, powerOrder);
							json.put("floatRemainPercent", map.get("flowLeft"));
							json.put("storageRemainPercent", map.get("storageLeft"));
							json.put("periodRemainPercent", map.get("timeLeft"));
							json.put("periodRemainDay",map.get("periodRemainDay"));
						}else {
							json.put("floatRemainPercent", 1);
							json.put("storageRemainPercent", 1);
							json.put("periodRemainPercent", 1);
							json.put("periodRemainDay",0);
						}
						json.put("loginRole", 1);
						json.put("loginUserId", enterpriseUser.getId());
						request.getSession().setAttribute("taiji.amc.loginRole", 1);
						request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
						request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					}else if(enterpriseUser.getRole()==2){
						
						Member member = this.memberService.findByCode(enterpriseUser.getUniqueCode());
						json.put("cmsSupport", member.getCmsSupport() == null ? 0 : member.getCmsSupport());
						json.put("accountLevel", 1);
						json.put("isPrimary", 0);
						json.put("nickName", enterpriseUser.getNickName());
						json.put("watermarkInfo", member.getWatermarkInfo() != null ? member.getWatermarkInfo() : "");
						Power memberPower = this.powerService.findByMemberId(member.getId());
						json.put("packageAuthority", memberPower.getPowerJson());
						
						MemberRole memberRole = enterpriseUser.getMemberRole();
						String roleAuthority = "{}";
						String channelIds = null;
						if(memberRole!=null) {
							if(memberRole.getPower()!=null) {
								roleAuthority = memberRole.getPower();
							}
							channelIds = memberRole.getChannelIds();
						}
						// The role permission string is passed through as stored, without adding
						// showPlayCount.
						json.put("roleAuthority", roleAuthority);
						
						JSONObject managerJson = new JSONObject();
						Integer comprehensiveChannel = 1;
						Integer homeChannel = 1;
						Integer boutiqueChannel = 1;
						Integer spreadChannel = 1;
						if(Assure.isNotNull(channelIds)) {
							if(!channelIds.contains(",0,")) {
								comprehensiveChannel = 0;
							}
							if(!channelIds.contains(",-1,")) {
								homeChannel = 0;
							}
							if(!channelIds.contains(",-2,")) {
								boutiqueChannel = 0;
							}
							if(!channelIds.contains(",-3,")) {
								spreadChannel = 0;
							}
						} else {
							comprehensiveChannel = 0;
							homeChannel = 0;
							boutiqueChannel = 0;
							spreadChannel = 0;
						}
						managerJson.put("comprehensiveChannel", comprehensiveChannel);
						managerJson.put("homeChannel", homeChannel);
						managerJson.put("boutiqueChannel", boutiqueChannel);
						managerJson.put("spreadChannel", spreadChannel);

						json.put("contentManager", managerJson.toString());
						
						if(member!=null) {
							if (member.getRole() == 1) {
								json.put("vipType", 1);
							}else if(member.getRole() == 4){
								json.put("vipType", 2);
							}
							else {
								json.put("vipType", 0);
							}
						}else {
							json.put("vipType", 0);
						}
						
						
						PowerOrder powerOrder = powerOrderService.findActivePowerOrderByMemberId(member.getId());
						if(powerOrder!=null) {
							Map<String, String> map = countFloatAndStorageRemain(member, powerOrder);
							json.put("floatRemainPercent", map.get("flowLeft"));
							json.put("storageRemainPercent", map.get("storageLeft"));
							json.put("periodRemainPercent", map.get("timeLeft"));
							json.put("periodRemainDay",map.get("periodRemainDay"));
						}else {
							json.put("floatRemainPercent", 1);
							json.put("storageRemainPercent", 1);
							json.put("periodRemainPercent", 1);
							json.put("periodRemainDay",0);
						}
						json.put("loginRole", 2);
						json.put("loginUserId", enterpriseUser.getId());
						request.getSession().setAttribute("taiji.amc.loginRole", 2);
						request.getSession().setAttribute("taiji.amc.loginUser", enterpriseUser);
						request.getSession().setAttribute("taiji.amc.loginUserId", enterpriseUser.getId());
					}else{
						// The early return still ends in a view name. The message is lost because
						// the model is filled only at the end of the method.
						result.put("suc",0);
						result.put("message","登录会员身份错误");
						return result.toString();
					}
					
					
					json.put("organizationName", enterpriseUser.getOrganization());
					// Here the uniqueCode constant goes inside data, unlike enterpriseLogin. The
					// publicORprivate and connMmsOrNot settings are not added on this path.
					json.put("uniqueCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
					if (memberService.getCurrentOrderStartTime(enterpriseUser.getId()) != null) {
						json.put("periodStartDate", sdfDay.format(memberService.getCurrentOrderStartTime(enterpriseUser.getId())));
					} else {
						json.put("periodStartDate", "");
					}

					if (memberService.getCurrentOrderEndTime(enterpriseUser.getId()) != null) {
						json.put("periodEndDate", sdfDay.format(memberService.getCurrentOrderEndTime(enterpriseUser.getId())));
					} else {
						json.put("periodEndDate", "");
					}
					
					json.put("childAmount", enterpriseUser.getChildAmounts());
					if(enterpriseUser.getRole()==2){
						Member member = this.memberService.findByCode(enterpriseUser.getUniqueCode());
						if(member.getMmsURL() == null){
							json.put("mmsURL", "");
						}else{
							json.put("mmsURL", member.getMmsURL());
						}
						if(member.getMmsUserName() == null){
							json.put("mmsUserName", "");
						}else{
							json.put("mmsUserName", member.getMmsUserName());
						}
						json.put("clientDownloadUrl", member.getClientDownloadUrl()==null?"":member.getClientDownloadUrl());
					}else{
						if(enterpriseUser.getMmsURL() == null){
							json.put("mmsURL", "");
						}else{
							json.put("mmsURL", enterpriseUser.getMmsURL());
						}
						if(enterpriseUser.getMmsUserName() == null){
							json.put("mmsUserName", "");
						}else{
							json.put("mmsUserName", enterpriseUser.getMmsUserName());
						}
						json.put("clientDownloadUrl", enterpriseUser.getClientDownloadUrl()==null?"":enterpriseUser.getClientDownloadUrl());
					}
					
					
					
					
					UnionAdmin unionAdmin=enterpriseUser.getUnionAdmin();
					if(unionAdmin==null){
						json.put("isUnionMember", 0);
						json.put("unionId", 0);
						json.put("unionMemberList", "[]");
					}else{
						json.put("isUnionMember", 1);
						json.put("unionId", unionAdmin.getId());
						
						Set<Member> enterpriseUsers=unionAdmin.getEnterpriseUsers();
						
						JSONArray unionArr=new JSONArray();
						for(Member enterpriseUser2 : enterpriseUsers){
							JSONObject unionJson=new JSONObject();
							unionJson.put("enterpriseId", enterpriseUser2.getId());
							unionJson.put("uniqueCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
							unionJson.put("organizationName", enterpriseUser2.getOrganization());
							unionArr.add(unionJson);
						}
						json.put("unionMemberList", unionArr.toString());
					}
					
					
					
					// As in enterpriseLogin, the login is logged only after the whole profile has
					// been built.
					this.operatingLogService.addOperatingLog(enterpriseUser.getNickName(), enterpriseUser.getId(), enterpriseUser.getRole(), "login", ip, "", 
							"管理员【"+enterpriseUser.getNickName()+"】登录成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
					
					result.put("suc",1);
					result.put("message","登录成功！");
					result.put("data",json.toString());
					
				}else{
					result.put("suc",0);
					result.put("message","用户名或密码错误");
					result.put("data","{}");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result.put("suc",0);
				result.put("message","登录异常");
				result.put("data","{}");
			}
			
			// Every path that gets past the try block, success or failure, puts the JSON in the
			// model. Only the early returns above go to the view without it.
			modelMap.put("json", result.toString());
			return "test/login_taiwanwang";
		}


}
