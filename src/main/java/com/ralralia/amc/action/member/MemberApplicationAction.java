/*
 * Handles membership applications through POST endpoints that take form parameters or a JSON
 * string and answer with JSON text. Each handler finds the caller the same way: it reads the JWT
 * from the configured header, resolves the username to a JwtUser, then loads the matching Member
 * or PlatformAdmin. An application is saved at status 0 when it is created or edited, set to 1 on
 * approval and to 2 on rejection. Approval copies the application's fields onto the member, may
 * create a storage bucket and copy share folders, saves third-party settings and writes an
 * operating log. Every reply carries "suc" as 1 or 0 with a message, and most failures inside a
 * try become suc 0 rather than an HTTP error.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ChineseSpellConverter;
import com.ralralia.amc.common.utils.CopyDir;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberApplication;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberApplicationService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.impl.PlatformAdminService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Controller
@Api(value = "会员申请Controller", tags = "会员申请Action")
public class MemberApplicationAction {

	@Resource
	private IMemberApplicationService memberApplicationService;
	@Resource
	private IMemberService memberService;
	@Resource
	private CookieService sessionService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private QiniuBucketService qiniuBucketService;
	@Resource
	private UploadTokenService uploadTokenService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	@Resource
	private PlatformAdminService platformAdminService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	/**
	 * Name of the HTTP header that carries the JWT, read from the jwt.header property; each
	 * handler drops the first seven characters of its value before parsing the token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	
	/**
	 * Creates a new application for the logged-in member from the JSON string in data plus a
	 * separate type parameter. Each listed key is copied as-is, and a missing key becomes null, so
	 * the stored record mirrors what the client sent. The record starts at status 0 with an empty
	 * reply, the state that isApplicationApproving looks for and that approveMemberApply and
	 * disApproveMemberApply move forward.
	 */
	@ApiOperation(value = "创建申请（升级或变更）", notes = "创建申请（升级或变更）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "type", value = "type"),
		@ApiImplicitParam(name = "data", value = "data"),
		})
	@RequestMapping(value = "/member/createMemberApplication.do", method = { RequestMethod.POST })
	@ResponseBody
	public String createMemberApplication(HttpServletRequest request, String type, String data) {

		
		JSONObject result = new JSONObject();
		// Token parsing sits inside the try, so a missing header or an unknown user ends in the
		// exception reply rather than an HTTP error.
		try {
			// 获取token
			String token = request.getHeader(this.tokenHeader).substring(7);
			// 从token中获取用户名
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			// 从用户名获取用户信息
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			// The Member row, not the JwtUser, is attached to the application, so later ownership
			// checks in isOwner compare Member ids.
			Member loginUser = memberService.findById(user.getId());

			// When data is absent or is not a JSON object, the reads below throw, and the catch
			// turns that into the exception reply.
			JSONObject o = JSONObject.parseObject(data);

			// getInteger accepts numbers and numeric strings; a non-numeric value throws and lands
			// in the catch.
			Integer vipType = o.getInteger("vipType");
			String userName = o.getString("userName");
			String introduction = o.getString("introduction");
			String fieldCode = o.getString("fieldCode");
			String secondLevelDomain = o.getString("secondLevelDomain");
			String organizationName = o.getString("organizationName");
			String organizationProvince = o.getString("organizationProvince");
			String organizationCity = o.getString("organizationCity");
			String organizationCounty = o.getString("organizationCounty");
			String organizationLongitude = o.getString("organizationLongitude");
			String organizationLatitude = o.getString("organizationLatitude");
			String organizationAddress = o.getString("organizationAddress");
			String authorizationIds = o.getString("authorizationIds");
			String organizationWebsite = o.getString("organizationWebsite");

			String operatorName = o.getString("operatorName");
			String operatorIdentifyCode = o.getString("operatorIdentifyCode");
			String operatorIdentifyIds = o.getString("operatorIdentifyIds");
			String operatorMail = o.getString("operatorMail");
			String operatorProvince = o.getString("operatorProvince");
			String operatorCity = o.getString("operatorCity");
			String operatorCounty = o.getString("operatorCounty");
			String operatorLongitude = o.getString("operatorLongitude");
			String operatorLatitude = o.getString("operatorLatitude");
			String operatorAddress = o.getString("operatorAddress");

			MemberApplication memberApplication = new MemberApplication();
			memberApplication.setCreationTime(new Date());
			memberApplication.setModificationTime(new Date());
			memberApplication.setMember(loginUser);
			memberApplication.setType(type);
			memberApplication.setVipType(vipType);
			memberApplication.setUserName(userName);
			memberApplication.setIntroduction(introduction);
			memberApplication.setFieldCode(fieldCode);
			memberApplication.setSecondLevelDomain(secondLevelDomain);
			memberApplication.setOrganizationName(organizationName);
			memberApplication.setOrganizationProvince(organizationProvince);
			memberApplication.setOrganizationCity(organizationCity);
			memberApplication.setOrganizationCounty(organizationCounty);
			memberApplication.setOrganizationLongitude(organizationLongitude);
			memberApplication.setOrganizationLatitude(organizationLatitude);
			memberApplication.setOrganizationAddress(organizationAddress);
			memberApplication.setAuthorizationIds(authorizationIds);
			memberApplication.setOrganizationWebsite(organizationWebsite);

			memberApplication.setOperatorName(operatorName);
			memberApplication.setOperatorIdentifyCode(operatorIdentifyCode);
			memberApplication.setOperatorIdentifyIds(operatorIdentifyIds);
			memberApplication.setOperatorMail(operatorMail);
			memberApplication.setOperatorProvince(operatorProvince);
			memberApplication.setOperatorCity(operatorCity);
			memberApplication.setOperatorCounty(operatorCounty);
			memberApplication.setOperatorLongitude(operatorLongitude);
			memberApplication.setOperatorLatitude(operatorLatitude);
			memberApplication.setOperatorAddress(operatorAddress);

			// Status 0 marks the application as awaiting review; isApplicationApproving counts
			// exactly these, approval sets 1 and rejection sets 2.
			memberApplication.setStatus(0);
			memberApplication.setReplyContent("");
			// The id is read back from the same object after the save, so success depends on the
			// save assigning it a non-zero id; a null or 0 id gives suc 0 with id 0.
			memberApplicationService.addMemberApplication(memberApplication);

			if (memberApplication.getId() != null && memberApplication.getId() != 0) {
				result.put("suc", 1);
				result.put("message", "申请成功");
				result.put("id", memberApplication.getId());
			} else {
				result.put("suc", 0);
				result.put("message", "申请失败");
				result.put("id", 0);
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "申请异常");
			result.put("id", 0);
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Edits an existing application. The caller is resolved before the try, so a missing token
	 * header or an unknown user propagates as an exception instead of the JSON failure reply. The
	 * record must exist and belong to the caller through isOwner; otherwise the reply matches a
	 * failed save, with id 0. Every field is overwritten from data, set to null when its key is
	 * absent, and the application returns to pending.
	 */
	@ApiOperation(value = "更新会员申请", notes = "更新会员申请")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "type", value = "type"),
		@ApiImplicitParam(name = "data", value = "data"),
		@ApiImplicitParam(name = "id", value = "会员id"),
		})
	@RequestMapping(value = "/member/updateMemberApplication.do", method = { RequestMethod.POST })
	@ResponseBody
	public String updateMemberApplication(HttpServletRequest request, String type, String data, Integer id) {
		JSONObject result = new JSONObject();
		//获取Member
		String token = request.getHeader(this.tokenHeader).substring(7);
		// 从token中获取用户名
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		// 从用户名获取用户信息
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findById(user.getId());
		try {
			JSONObject o = JSONObject.parseObject(data);

			Integer vipType = o.getInteger("vipType");
			String userName = o.getString("userName");
			String introduction = o.getString("introduction");
			String fieldCode = o.getString("fieldCode");
			String secondLevelDomain = o.getString("secondLevelDomain");
			String organizationName = o.getString("organizationName");
			String organizationProvince = o.getString("organizationProvince");
			String organizationCity = o.getString("organizationCity");
			String organizationCounty = o.getString("organizationCounty");
			String organizationLongitude = o.getString("organizationLongitude");
			String organizationLatitude = o.getString("organizationLatitude");
			String organizationAddress = o.getString("organizationAddress");
			String authorizationIds = o.getString("authorizationIds");
			String organizationWebsite = o.getString("organizationWebsite");

			String operatorName = o.getString("operatorName");
			String operatorIdentifyCode = o.getString("operatorIdentifyCode");
			String operatorIdentifyIds = o.getString("operatorIdentifyIds");
			String operatorMail = o.getString("operatorMail");
			String operatorProvince = o.getString("operatorProvince");
			String operatorCity = o.getString("operatorCity");
			String operatorCounty = o.getString("operatorCounty");
			String operatorLongitude = o.getString("operatorLongitude");
			String operatorLatitude = o.getString("operatorLatitude");
			String operatorAddress = o.getString("operatorAddress");

			MemberApplication memberApplication = memberApplicationService.findById(id);
			if (memberApplication == null || !isOwner(memberApplication, loginUser)) {
				result.put("suc", 0);
				result.put("message", "修改申请失败");
				result.put("id", 0);
				return result.toString();
			}
			// Creation time is reset as well, so an edited application is listed and shown as
			// newly made wherever creationTime is formatted.
			memberApplication.setCreationTime(new Date());
			memberApplication.setModificationTime(new Date());
			memberApplication.setMember(loginUser);
			memberApplication.setType(type);
			memberApplication.setVipType(vipType);
			memberApplication.setUserName(userName);
			memberApplication.setIntroduction(introduction);
			memberApplication.setFieldCode(fieldCode);
			memberApplication.setSecondLevelDomain(secondLevelDomain);
			memberApplication.setOrganizationName(organizationName);
			memberApplication.setOrganizationProvince(organizationProvince);
			memberApplication.setOrganizationCity(organizationCity);
			memberApplication.setOrganizationCounty(organizationCounty);
			memberApplication.setOrganizationLongitude(organizationLongitude);
			memberApplication.setOrganizationLatitude(organizationLatitude);
			memberApplication.setOrganizationAddress(organizationAddress);
			memberApplication.setAuthorizationIds(authorizationIds);
			memberApplication.setOrganizationWebsite(organizationWebsite);

			memberApplication.setOperatorName(operatorName);
			memberApplication.setOperatorIdentifyCode(operatorIdentifyCode);
			memberApplication.setOperatorIdentifyIds(operatorIdentifyIds);
			memberApplication.setOperatorMail(operatorMail);
			memberApplication.setOperatorProvince(operatorProvince);
			memberApplication.setOperatorCity(operatorCity);
			memberApplication.setOperatorCounty(operatorCounty);
			memberApplication.setOperatorLongitude(operatorLongitude);
			memberApplication.setOperatorLatitude(operatorLatitude);
			memberApplication.setOperatorAddress(operatorAddress);

			// Resetting status to 0 and clearing the reply text puts the application back into the
			// pending state whatever its previous status, and the admin handlers can then act on
			// it again.
			memberApplication.setStatus(0);
			memberApplication.setReplyContent("");
			memberApplicationService.update(memberApplication);

			// Here the id comes from the record loaded above, so it is set whenever that record
			// was found; the check mirrors the one in create.
			if (memberApplication.getId() != null && memberApplication.getId() != 0) {
				result.put("suc", 1);
				result.put("message", "修改申请成功");
				result.put("id", memberApplication.getId());
			} else {
				result.put("suc", 0);
				result.put("message", "修改申请失败");
				result.put("id", 0);
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常");
			result.put("id", 0);
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Deletes an application. The caller is taken from RequestContextHolder because this method
	 * receives no request parameter. Login role 7 may delete any application; other callers may
	 * delete only their own. A null id answers with a parameter error, and a missing record or a
	 * record owned by someone else gets the same not-found message, so the reply does not tell the
	 * two apart.
	 */
	@ApiOperation(value = "取消会员申请", notes = "取消会员申请")
	@ApiImplicitParam(name = "id", value = "会员id")
	@RequestMapping(value = "/member/cancelMemberApplication.do", method = { RequestMethod.POST })
	@ResponseBody
	public String cancelMemberApplication(Integer id) {
		JSONObject result = new JSONObject();
		try {
			if (id != null) {
				// Works only on a request-handling thread, where Spring has bound the current
				// request to RequestContextHolder.
				HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
				String token = request.getHeader(this.tokenHeader).substring(7);
				String username = this.jwtTokenUtil.getUsernameFromToken(token);
				JwtUser user = this.userDetailsService.loadUserByUsername(username);
				Member loginUser = memberService.findById(user.getId());
				MemberApplication memberApplication = memberApplicationService.findMemberApplicationByid(id);
				// Integer.valueOf(7).equals compares by value and returns false for a null login
				// role, so no unboxing exception can occur in this test.
				if (memberApplication != null && (Integer.valueOf(7).equals(user.getLoginRole()) || isOwner(memberApplication, loginUser))) {
					memberApplicationService.deleteMemberApplication(memberApplication);
					result.put("suc", 1);
					result.put("message", "取消申请成功");

				} else {
					result.put("suc", 0);
					result.put("message", "未查询到该申请，取消失败");
				}
			} else {
				result.put("suc", 0);
				result.put("message", "参数错误");
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "取消申请异常");
		}

		return result.toString();
	}

	/**
	 * Approves an application, the step at which its data reaches the member. The admin is
	 * resolved before the try, so token failures propagate. Service settings from data are written
	 * onto the member unconditionally, while the application's own fields overwrite member fields
	 * only when they are non-null, and most of them also only when non-empty. Type "1" with
	 * vipType 1 or 2 then assigns storage, the thirdPartyPlatformInfo_new entries are saved, the
	 * member is updated, the application moves to status 1 and an operating log is written.
	 */
	@ApiOperation(value = "申请审核通过", notes = "申请审核通过")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "data", value = "data"),
		})
	@RequestMapping(value = "/member/approveMemberApply.do", method = { RequestMethod.POST })
	@ResponseBody
	public String approveMemberApply(HttpServletRequest request, String data) {

		// 从token中获取用户名
		String token = request.getHeader(this.tokenHeader).substring(7);
    	String username = this.jwtTokenUtil.getUsernameFromToken(token);
    	JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	Integer loginRole = user.getLoginRole();
    	
		// Used only for the operating log written at the end.
		PlatformAdmin loginUser = platformAdminService.getPlatformAdminById(user.getId());

		// Client address that is recorded in the operating log.
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);

		JSONObject result = new JSONObject();

		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			Integer id = jsonObject.getInteger("id");
			// Unboxing into int means a missing childAmount throws NullPointerException, so the
			// approval ends in the failure reply before the member is touched.
			int childAmount = jsonObject.getInteger("childAmount");

			String msgAPPKEY = jsonObject.getString("msgAPPKEY");
			String msgID = jsonObject.getString("msgID");
			String pushKey = jsonObject.getString("pushKey");
			String pushValue = jsonObject.getString("pushValue");

			String mmsURL = jsonObject.getString("mmsURL");
			String mmsToken = jsonObject.getString("mmsToken");
			String mmsUserName = jsonObject.getString("mmsUserName");
			String mmsTerminalType = jsonObject.getString("mmsTerminalType");
			// clientDownloadUrl is the only key here that defaults to an empty string rather than
			// null, so an approval that omits it stores "" on the member.
			String clientDownloadUrl = "";
			if(jsonObject.containsKey("clientDownloadUrl")) {
				clientDownloadUrl = jsonObject.getString("clientDownloadUrl");
			}
			
			String cmsURL = jsonObject.getString("cmsURL");
			String cmsUserName = jsonObject.getString("cmsUserName");
			String cmsPassword = jsonObject.getString("cmsPassword");
			// cmsSupport stays an Integer and may be null when the key is absent; it is stored
			// as-is.
			Integer cmsSupport = jsonObject.getInteger("cmsSupport");

			String shareURL = jsonObject.getString("shareURL");
			String largeScreenURL = jsonObject.getString("largeScreenURL");

			String thirdPartyPlatformInfo = jsonObject.getString("thirdPartyPlatformInfo");
			String thirdPartyPlatformInfo_new = jsonObject.getString("thirdPartyPlatformInfo_new");

			// When no application is found, the getMember call below throws and the request ends
			// in the failure reply.
			MemberApplication memberApplication = memberApplicationService.findMemberApplicationByid(id);

			Member member = memberApplication.getMember();
			// These settings are applied whatever the application contains, so a key absent from
			// data sets the matching member field to null.
			member.setAuthenticationTime(new Date());
			member.setChildAmounts(childAmount);
			member.setMsgAPPKEY(msgAPPKEY);
			member.setMsgID(msgID);
			member.setPushKey(pushKey);
			member.setPushValue(pushValue);

			member.setMmsURL(mmsURL);
			member.setMmsUserName(mmsUserName);
			member.setMmsToken(mmsToken);
			member.setMmsTerminalType(mmsTerminalType);
			member.setClientDownloadUrl(clientDownloadUrl);

			member.setCmsURL(cmsURL);
			member.setCmsUserName(cmsUserName);
			member.setCmsPassword(cmsPassword);
			member.setCmsSupport(cmsSupport);

			member.setShareURL(shareURL);
			member.setLargeScreenURL(largeScreenURL);

			member.setThirdPartyPlatformInfo(thirdPartyPlatformInfo);

			// authorizationIds, fieldCode and operatorIdentifyIds are copied whenever they are
			// non-null, even when empty, while the fields below must also be non-empty; an empty
			// string can therefore clear these three on the member but none of the rest.
			String authorizationIds = memberApplication.getAuthorizationIds();
			if (authorizationIds != null) {
				member.setAuthorizationIds(authorizationIds);
			}
			String fieldCode = memberApplication.getFieldCode();
			if (fieldCode != null) {
				member.setFieldCode(fieldCode);
			}
			String introduction = memberApplication.getIntroduction();
			if (introduction != null && !introduction.equals("")) {
				member.setIntroduction(introduction);
			}
			// Operator fields map onto the member's personal fields: address to address, county to
			// country, identify code to idNumber, mail to email and name to linkman.
			String operatorAddress = memberApplication.getOperatorAddress();
			if (operatorAddress != null && !operatorAddress.equals("")) {
				member.setAddress(operatorAddress);
			}
			String operatorProvince = memberApplication.getOperatorProvince();
			if (operatorProvince != null && !operatorProvince.equals("")) {
				member.setProvince(operatorProvince);
			}
			String operatorCity = memberApplication.getOperatorCity();
			if (operatorCity != null && !operatorCity.equals("")) {
				member.setCity(operatorCity);
			}
			String operatorCounty = memberApplication.getOperatorCounty();
			if (operatorCounty != null && !operatorCounty.equals("")) {
				member.setCountry(operatorCounty);
			}
			String operatorIdentifyCode = memberApplication.getOperatorIdentifyCode();
			if (operatorIdentifyCode != null && !operatorIdentifyCode.equals("")) {
				member.setIdNumber(operatorIdentifyCode);
			}
			String operatorIdentifyIds = memberApplication.getOperatorIdentifyIds();
			if (operatorIdentifyIds != null) {
				member.setOperatorIdentifyIds(operatorIdentifyIds);
			}
			String operatorLatitude = memberApplication.getOperatorLatitude();
			if (operatorLatitude != null && !operatorLatitude.equals("")) {
				member.setLatitude(operatorLatitude);
			}
			String operatorLongitude = memberApplication.getOperatorLongitude();
			if (operatorLongitude != null && !operatorLongitude.equals("")) {
				member.setLongitude(operatorLongitude);
			}
			String operatorMail = memberApplication.getOperatorMail();
			if (operatorMail != null && !operatorMail.equals("")) {
				member.setEmail(operatorMail);
			}
			String operatorName = memberApplication.getOperatorName();
			if (operatorName != null && !operatorName.equals("")) {
				member.setLinkman(operatorName);
			}

			// Organization fields map onto the member's organization fields; organizationName goes
			// to organization and organizationWebsite goes to website.
			String organizationAddress = memberApplication.getOrganizationAddress();
			if (organizationAddress != null && !organizationAddress.equals("")) {
				member.setOrganizationAddress(organizationAddress);
			}

			String organizationCity = memberApplication.getOrganizationCity();
			if (organizationCity != null && !organizationCity.equals("")) {
				member.setOrganizationCity(organizationCity);
			}
			String organizationCounty = memberApplication.getOrganizationCounty();
			if (organizationCounty != null && !organizationCounty.equals("")) {
				member.setOrganizationCounty(organizationCounty);
			}
			String organizationLatitude = memberApplication.getOrganizationLatitude();
			if (organizationLatitude != null && !organizationLatitude.equals("")) {
				member.setOrganizationLatitude(organizationLatitude);
			}
			String organizationLongitude = memberApplication.getOrganizationLongitude();
			if (organizationLongitude != null && !organizationLongitude.equals("")) {
				member.setOrganizationLongitude(organizationLongitude);
			}
			String organizationName = memberApplication.getOrganizationName();
			if (organizationName != null && !organizationName.equals("")) {
				member.setOrganization(organizationName);
			}

			String organizationProvince = memberApplication.getOrganizationProvince();
			if (organizationProvince != null && !organizationProvince.equals("")) {
				member.setOrganizationProvince(organizationProvince);
			}
			String organizationWebsite = memberApplication.getOrganizationWebsite();
			if (organizationWebsite != null && !organizationWebsite.equals("")) {
				member.setWebsite(organizationWebsite);
			}
			String secondLevelDomain = memberApplication.getSecondLevelDomain();
			if (secondLevelDomain != null && !secondLevelDomain.equals("")) {
				member.setSecondLevelDomain(secondLevelDomain);
			}

			String userName = memberApplication.getUserName();
			if (userName != null && !userName.equals("")) {
				member.setUserName(memberApplication.getUserName());
			}

			String type = memberApplication.getType();
			Integer vipType = memberApplication.getVipType();

			// This fixed code string becomes the member's unique code in both storage branches
			// below, and the third-party settings are saved under the same string.
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			// vipType 1：创建存储空间并复制分享目录
			if (vipType != null && type != null && vipType == 1 && "1".equals(type)) {
				// The bucket name is derived from the application's organization name by
				// ChineseSpellConverter; a result rejected by Assure.isNull stops the approval
				// before any bucket or file change.
				String bucketName = ChineseSpellConverter.getSpell(organizationName, true);
				if (Assure.isNull(bucketName)) {
					result.put("suc", 0);
					result.put("message", "存储空间名获取失败");
					return result.toString();
				}
				// The second-level domain names a subfolder of the share root. Checking it before
				// anything else refuses a value such as "../x" or "." before a bucket is created
				// or any file is copied.
				String rootPath = systemConfigService.getConfig("shareRootPath");
				if (!isInsideDirectory(new File(rootPath + File.separator),
						new File(rootPath + File.separator + secondLevelDomain))) {
					result.put("suc", 0);
					result.put("message", "二级域名无效");
					return result.toString();
				}
				// addQiniuBucket returns a Boolean; a false result stops with its own message,
				// while a null result would throw on unboxing and end in the generic failure
				// reply.
				Boolean bucketCreated = this.qiniuBucketService.addQiniuBucket(bucketName,
						memberApplication.getOrganizationName());
				if (!bucketCreated) {
					result.put("suc", 0);
					result.put("message", "存储空间创建失败");
					return result.toString();
				}
				// Once the bucket exists, a cross-domain XML file is uploaded into it, and the
				// member is then pointed at the bucket with role 1.
				this.uploadTokenService.uploadCrossDomainXml(bucketName);
				member.setUniqueCode(code);
				member.setBucket(bucketName);
				member.setRole(1);

				String hdshare = systemConfigService.getConfig("hdshareDir");
				String share = systemConfigService.getConfig("shareDir");

				// Each source folder sits directly under the share root and is copied to the
				// same-named folder under the domain folder; for example, with hdshareDir set to a
				// and domain d, root/a is copied to root/d/a.
				String fromHdsharePath = rootPath + File.separator + hdshare;
				String toHdsharePath = rootPath + File.separator + secondLevelDomain + File.separator + hdshare;
				File fromfileHdshare = new File(fromHdsharePath);
				File tofileHdshare = new File(toHdsharePath);

				CopyDir copyHdshare = new CopyDir();
				// CopyDir keeps its source and target in static fields shared by every instance,
				// so both copies set them and run inside one lock on the class; without the lock,
				// another approval running at the same time could replace the fields in the middle
				// of a copy.
				synchronized (CopyDir.class) {
				CopyDir.dirFrom = fromfileHdshare;
				CopyDir.dirTo = tofileHdshare;
				copyHdshare.listFileInDir(fromfileHdshare);

				String fromSharePath = rootPath + File.separator + share;
				String toSharePath = rootPath + File.separator + secondLevelDomain + File.separator + share;
				File fromfileShare = new File(fromSharePath);
				File tofileShare = new File(toSharePath);
				CopyDir copyShare = new CopyDir();
				CopyDir.dirFrom = fromfileShare;
				CopyDir.dirTo = tofileShare;
				copyShare.listFileInDir(fromfileShare);
				}

			}
			// vipType 2：使用配置中的VIP存储空间
			if (vipType != null && type != null && vipType == 2 && "1".equals(type)) {
				// The VIP bucket name comes from the configuration key shinyv_bucket_vip, and this
				// branch gives the member role 4; no bucket is created and no files are copied.
				String vipBucket = systemConfigService.getConfig("shinyv_bucket_vip");
				member.setUniqueCode(code);
				member.setBucket(vipBucket);
				member.setRole(4);
			}

			// Each key/value pair of this JSON object becomes an EnterpriseSystemSetting under the
			// fixed code, and a null or empty object saves nothing. Values are read as strings, so
			// a nested object is stored as its JSON text.
			JSONObject o = JSONObject.parseObject(thirdPartyPlatformInfo_new);
			if (o != null && !o.isEmpty()) {
				// The key set is copied into a JSONArray only so it can be walked by index; the
				// order follows the key order of the parsed object.
				JSONArray names = new JSONArray(new ArrayList<Object>(o.keySet()));
				for (int i = 0; i < names.size(); i++) {
					EnterpriseSystemSetting ess = new EnterpriseSystemSetting();
					String key = names.getString(i);
					ess.setSettingKey(key);
					ess.setSettingValue(o.getString(key));
					ess.setCode("ecdc5307-888e-4322-8817-f04bd81a7e82");

					enterpriseSystemSettingService.saveOrUpdateEnterpriseSystemSetting(ess);
				}
			}

			// The member is saved first, and then the application moves to status 1.
			memberService.updateMember(member);

			memberApplication.setStatus(1);
			memberApplicationService.update(memberApplication);

			// The log entry records the admin's nickname, id, role and IP with the action "update"
			// under "management_admin", and names the application id and the member's nickname.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "用户【id:" + id + "】的申请审核通过,昵称：" + member.getNickName(), "");

			result.put("suc", 1);
			result.put("message", "操作成功");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}

		return result.toString();
	}

	/**
	 * True only when the caller and the application's member both exist and their ids match;
	 * Objects.equals compares the Integer ids by value, so two separate Integer objects holding
	 * the same number match.
	 */
	private static boolean isOwner(MemberApplication memberApplication, Member loginUser) {
		return loginUser != null && memberApplication.getMember() != null
				&& Objects.equals(memberApplication.getMember().getId(), loginUser.getId());
	}

	/**
	 * Canonical paths resolve "." and ".." segments, and on most platforms symbolic links, before
	 * the comparison, so a path that only looks as if it lies inside the base is judged by where
	 * it really points.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps out a sibling that shares the prefix: with base /srv/share,
		// the path /srv/shareX fails because it does not start with /srv/share/.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = target.getCanonicalPath();
		// The length test rejects the base itself. root/. canonicalizes to root, which is shorter
		// than root plus the separator, so such a domain cannot aim the copy at the share root.
		return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
	}

	/**
	 * Rejects an application. data carries the id and a reason; the reason becomes the reply
	 * content that listPersonalApplycation shows to the member, and the status becomes 2. The
	 * admin is resolved before the try, as in approveMemberApply.
	 */
	@ApiOperation(value = "拒绝申请", notes = "拒绝申请")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "data", value = "data"),
		})
	@RequestMapping(value = "/member/disApproveMemberApply.do", method = { RequestMethod.POST })
	@ResponseBody
	public String disApproveMemberApply(HttpServletRequest request, String data) {
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// 从token中获取用户名
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		// 从用户名获取用户信息
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		PlatformAdmin loginUser = platformAdminService.getPlatformAdminById(user.getId());
		Integer loginRole = user.getLoginRole();

		JSONObject result = new JSONObject();
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			// Unboxing into int means a missing id throws and yields the failure reply; a missing
			// application fails at the setter below in the same way.
			int id = jsonObject.getInteger("id");
			String reason = jsonObject.getString("reason");

			MemberApplication memberApplication = memberApplicationService.findMemberApplicationByid(id);
			memberApplication.setReplyContent(reason);
			memberApplication.setStatus(2);
			memberApplicationService.update(memberApplication);

			// This log entry names the operator name from the application, whereas the approval
			// log names the member's nickname.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "用户【id:" + id + "】的申请审核未通过,昵称：" + memberApplication.getOperatorName(), "");

			result.put("suc", 1);
			result.put("message", "操作成功");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
		}

		return result.toString();
	}

	/**
	 * Paged list of every application for the admin side. The dates are optional and must match
	 * yyyy-MM-dd HH:mm:ss. A parse error or a null met while building the rows gives suc 0 with
	 * total 0 and list set to the string "[]" rather than an array. Paging, sorting and keyword
	 * and type filtering are left to the service.
	 */
	@ApiOperation(value = "获取申请列表", notes = "获取申请列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "keywords", value = "关键词"),
		@ApiImplicitParam(name = "type", value = "类型"),
		@ApiImplicitParam(name = "startDateStr", value = "开始日期"),
		@ApiImplicitParam(name = "endDateStr", value = "结束时间"),
		})
	@RequestMapping(value = "/member/listMemberApplycations.do", method = {RequestMethod.POST})
	@ResponseBody
	public String listMemberApplycations(Integer currentPage, Integer pageSize, Integer sortOrder, String keywords, String type, @RequestParam(value = "startDate", required = false) String startDateStr, @RequestParam(value = "endDate", required = false) String endDateStr) {
		
		// SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
		// sharing one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject result = new JSONObject();
		try {
			Date startDate = null;
			Date endDate = null;

			if (startDateStr != null && startDateStr.length() > 0) {
				startDate = sdf.parse(startDateStr);
			}
			if (endDateStr != null && endDateStr.length() > 0) {
				endDate = sdf.parse(endDateStr);
			}

			Pagination memberApplycations = memberApplicationService.listMemberApplycations(currentPage, pageSize, sortOrder, keywords, type, startDate, endDate);
			// The unchecked cast expects the Pagination from this service to hold
			// MemberApplication entries; any other element type fails with ClassCastException in
			// the loop and is caught as a failure.
			List<MemberApplication> list = (List<MemberApplication>) memberApplycations.getList();
			JSONArray array = new JSONArray();
			for (MemberApplication ma : list) {
				JSONObject o = new JSONObject();
				o.put("id", ma.getId());
				o.put("createdTime", sdf.format(ma.getCreationTime()));
				o.put("organizationName", ma.getOrganizationName());
				o.put("type", ma.getType());
				o.put("status", ma.getStatus());
				o.put("userName", ma.getUserName());
				o.put("mobile", ma.getMember().getMobilephone());
				// Applications with vipType 1 show the organization name as the nickname; all
				// others show the member's own nickname.
				if (ma.getVipType() != null && ma.getVipType() == 1) {
					o.put("nickName", ma.getOrganizationName());
				} else {
					o.put("nickName", ma.getMember().getNickName());
				}
				array.add(o);
			}
			int totalCount = memberApplycations.getTotalCount();

			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("total", totalCount);
			result.put("list", array);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			result.put("total", 0);
			result.put("list", "[]");
		}
		return result.toString();
	}

	/**
	 * Returns one application together with the values an approver fills into approveMemberApply.
	 * The application is serialized with Member properties filtered out, and then the member's
	 * nickname and mobile, formatted dates and image lists are added. Messaging keys come from the
	 * member found by the taiji_unique_code setting, MMS and CMS values come from the applicant,
	 * and the share and large-screen URLs and WeChat credentials come from system config.
	 */
	@ApiOperation(value = "获取申请详细", notes = "获取申请详细")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/member/getMemberApplycationById.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getMemberApplycationById(int id) {
		JSONObject result = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			MemberApplication ma = memberApplicationService.findMemberApplicationByid(id);

			// The filter returns false for every property owned by a Member, so the nested
			// member's fields are left out of the output; the few member values that are needed
			// are added by hand below.
			PropertyFilter config = new PropertyFilter() {

				@Override
				public boolean apply(Object source, String name, Object value) {
					if (source instanceof Member) {
						return false;
					}
					return true;
				}
			};

			// Serializing and then parsing back yields a mutable JSONObject that accepts extra
			// keys; creationTime and modificationTime are then overwritten with formatted strings.
			JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(ma, config));

			Member member = ma.getMember();
			jsonObject.put("nickName", member.getNickName());
			jsonObject.put("mobile", member.getMobilephone());
			jsonObject.put("creationTime", sdf.format(ma.getCreationTime()));
			// A null modificationTime is sent as an empty string, while a null creationTime would
			// throw in format and fail the request.
			jsonObject.put("modificationTime", ma.getModificationTime() == null ? "" : sdf.format(ma.getModificationTime()));

			String authorizationIds = ma.getAuthorizationIds();

			if (authorizationIds != null && !"".equals(authorizationIds)) {

				JSONArray jsonArr = new JSONArray();
				// Ids are comma-separated integers: "12,15" gives two entries, each holding the id
				// string and the picture URL for that id. A non-numeric piece throws
				// NumberFormatException and fails the whole request. The array is stored as a JSON
				// string rather than as a nested array.
				String[] authorizationIdArr = authorizationIds.split(",");
				for (int i = 0; i < authorizationIdArr.length; i++) {
					JSONObject o4 = new JSONObject();
					String operatorIdentifyId = authorizationIdArr[i];
					String path = pictureService.getPicUrlById(Integer.parseInt(operatorIdentifyId));
					o4.put("resourceId", operatorIdentifyId);
					o4.put("path", path);
					jsonArr.add(o4);
				}
				jsonObject.put("authorizationImages", jsonArr.toString());
			} else {
				jsonObject.put("authorizationImages", "[]");
			}

			// Same expansion as authorizationIds above, applied to the operator identity images.
			String operatorIdentifyIds = ma.getOperatorIdentifyIds();

			if (operatorIdentifyIds != null && !"".equals(operatorIdentifyIds)) {

				JSONArray jsonArr = new JSONArray();
				String[] operatorIdentifyIdArr = operatorIdentifyIds.split(",");
				for (int i = 0; i < operatorIdentifyIdArr.length; i++) {
					JSONObject o4 = new JSONObject();
					String operatorIdentifyId = operatorIdentifyIdArr[i];
					String path = pictureService.getPicUrlById(Integer.parseInt(operatorIdentifyId));
					o4.put("resourceId", operatorIdentifyId);
					o4.put("path", path);
					jsonArr.add(o4);
				}
				jsonObject.put("operatorIdentifyImages", jsonArr.toString());
			} else {
				jsonObject.put("operatorIdentifyImages", "[]");
			}
			// The member found by taijiCode must exist; a null result throws at its first getter
			// below and the request fails.
			String taijiCode = systemConfigService.getConfig("taiji_unique_code");
			Member taijiMember = memberService.findByCode(taijiCode);

			// 附属配置
			jsonObject.put("childAmount", member.getChildAmounts());

			// Null values become empty strings so that every form field arrives as a string;
			// cmsSupport defaults to 0 instead.
			jsonObject.put("msgAPPKEY", taijiMember.getMsgAPPKEY() == null ? "" : taijiMember.getMsgAPPKEY());
			jsonObject.put("msgID", taijiMember.getMsgID() == null ? "" : taijiMember.getMsgID());
			jsonObject.put("pushKey", taijiMember.getPushKey() == null ? "" : taijiMember.getPushKey());
			jsonObject.put("pushValue", taijiMember.getPushValue() == null ? "" : taijiMember.getPushValue());

			if (member.getMmsURL() == null) {
				jsonObject.put("mmsURL", "");
			} else {
				jsonObject.put("mmsURL", member.getMmsURL());
			}

			if (member.getMmsUserName() == null) {
				jsonObject.put("mmsUserName", "");
			} else {
				jsonObject.put("mmsUserName", member.getMmsUserName());
			}

			if (member.getMmsToken() == null) {
				jsonObject.put("mmsToken", "");
			} else {
				jsonObject.put("mmsToken", member.getMmsToken());
			}

			if (member.getMmsTerminalType() == null) {
				jsonObject.put("mmsTerminalType", "");
			} else {
				jsonObject.put("mmsTerminalType", member.getMmsTerminalType());
			}

			jsonObject.put("clientDownloadUrl", member.getClientDownloadUrl() == null ? "" : member.getClientDownloadUrl());

			jsonObject.put("cmsURL", member.getCmsURL() == null ? "" : member.getCmsURL());
			jsonObject.put("cmsUserName", member.getCmsUserName() == null ? "" : member.getCmsUserName());
			jsonObject.put("cmsPassword", member.getCmsPassword() == null ? "" : member.getCmsPassword());
			jsonObject.put("cmsSupport", member.getCmsSupport() == null ? 0 : member.getCmsSupport());

			String shareURL = systemConfigService.getConfig("SHARE_URL");
			String largeScreenURL = systemConfigService.getConfig("LARGE_SCREEN_URL");

			jsonObject.put("shareURL", shareURL);
			jsonObject.put("largeScreenURL", largeScreenURL);

			String wxAppId = systemConfigService.getConfig("WX_APP_ID");
			String wxSecret = systemConfigService.getConfig("WX_SECRET");

			JSONObject thirdPartyJson = new JSONObject();

			JSONObject wxJson = new JSONObject();
			wxJson.put("appid", wxAppId);
			wxJson.put("secret", wxSecret);

			// The QQ and Sina entries are always blank, and only weixin carries configured values.
			// Each nested object is stored as a JSON string, so a client has to parse it again.
			JSONObject qqJson = new JSONObject();
			qqJson.put("appid", "");
			qqJson.put("appkey", "");

			JSONObject sinaJson = new JSONObject();
			sinaJson.put("appkey", "");
			sinaJson.put("secret", "");

			thirdPartyJson.put("weixin", wxJson.toString());
			thirdPartyJson.put("qq", qqJson.toString());
			thirdPartyJson.put("sina", sinaJson.toString());

			jsonObject.put("thirdPartyPlatformInfo", thirdPartyJson.toString());

			JSONObject thirdPartyPlatformInfo_new = new JSONObject();
			List<EnterpriseSystemSetting> list = enterpriseSystemSettingService.listEnterpriseSystemSettings(taijiCode);

			// Settings stored under taijiCode fill the object first, and the WeChat keys put
			// afterwards replace any stored setting with the same key name.
			for (EnterpriseSystemSetting enterpriseSystemSetting : list) {
				thirdPartyPlatformInfo_new.put(enterpriseSystemSetting.getSettingKey(), enterpriseSystemSetting.getSettingValue());
			}

			thirdPartyPlatformInfo_new.put("weixinAppId", wxAppId);
			thirdPartyPlatformInfo_new.put("weixinAppSecret", wxSecret);

			jsonObject.put("thirdPartyPlatformInfo_new", thirdPartyPlatformInfo_new.toString());

			result.put("suc", 1);
			result.put("message", "请求成功");
			result.put("data", jsonObject);

		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "请求失败");
			result.put("data", "{}");
			e.printStackTrace();
		}

		return result.toString();
	}


	/**
	 * Lists the caller's own applications page by page, including the rejection reason. Only login
	 * roles 0, 1, 2 and 4 pass the member check; any other role gets suc 0 without a query. Token
	 * handling sits outside the try, so token failures propagate.
	 */
	@ApiOperation(value = "获取申请列表", notes = "获取申请列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "sortOrder", value = "排序"),
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间"),
		@ApiImplicitParam(name = "request", value = "request")
		})
	@RequestMapping(value = "/member/listPersonalApplycation.do", method = { RequestMethod.POST })
	@ResponseBody
	public String listPersonalApplycation(HttpServletRequest request, Integer currentPage, Integer pageSize, Integer sortOrder,  String startDate, String endDate) {
		JSONObject result = new JSONObject();

		// 从token中获取用户名
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
		// The null test comes first, so intValue never runs on a null role.
		if (loginRole == null ||!(loginRole.intValue() == 0 || loginRole.intValue() == 1 || loginRole.intValue() == 2 || loginRole.intValue() == 4)) {
			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			result.put("data", "{}");
			return result.toString();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startD = null;
			Date endD = null;
			if (startDate != null && startDate.length() > 0) {
				startD = sdf.parse(startDate);
			}
			if (endDate != null && endDate.length() > 0) {
				endD = sdf.parse(endDate);
			}

			// Passing user.getId() limits the results to the caller's own applications.
			Pagination pagination = memberApplicationService.listPersonalApplycation(user.getId(), currentPage, pageSize, sortOrder, startD, endD);
			List<MemberApplication> memberApplications = (List<MemberApplication>) pagination.getList();

			JSONArray jsonArr = new JSONArray();

			for (MemberApplication memberApplication : memberApplications) {
				JSONObject json = new JSONObject();

				json.put("id", memberApplication.getId());
				json.put("createdTime", sdf.format(memberApplication.getCreationTime()));
				json.put("type", memberApplication.getType());
				json.put("status", memberApplication.getStatus());
				json.put("reason", memberApplication.getReplyContent());

				jsonArr.add(json);
			}

			int total = pagination.getTotalCount();

			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("total", total);
			// toArray yields a plain Object array that fastjson writes as a JSON array, so list is
			// an array on success, while the failure path puts the string "[]".
			result.put("list", jsonArr.toArray());

		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("total", 0);
			result.put("list", "[]");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Tells a member whether a pending application (status 0) already exists: suc 1 means one
	 * exists and they must wait, and suc 0 means they may apply. It uses the same role gate as
	 * listPersonalApplycation.
	 */
	@ApiOperation(value = "判断相同用户是否有申请未审核，如果有则等待审核", notes = "判断相同用户是否有申请未审核，如果有则等待审核")
	@ApiImplicitParam(name = "request", value = "request")
	@RequestMapping(value = "/member/isApplicationApproving.do", method = { RequestMethod.POST })
	@ResponseBody
	public String isApplicationApproving(HttpServletRequest request) {
		JSONObject result = new JSONObject();

		// 从token中获取用户名
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);

		Integer loginRole = user.getLoginRole();
		if (loginRole == null ||!(loginRole.intValue() == 0 || loginRole.intValue() == 1 || loginRole.intValue() == 2 || loginRole.intValue() == 4)) {
			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			result.put("data", "{}");
			return result.toString();
		}

		try {
			// The query uses the JwtUser id directly, the same id that createMemberApplication
			// uses to load the Member it attaches.
			List<MemberApplication> memberApplications = memberApplicationService.listByMemberIdAndStatus(user.getId(), 0);
			if (memberApplications != null && memberApplications.size() > 0) {
				result.put("suc", 1);
				result.put("message", "该用户已有申请待审核");
			} else {
				result.put("suc", 0);
				result.put("message", "该用户可以申请");
			}
		} catch (Exception e) {
			// An exception leaves result without any keys, so the reply is "{}" with no suc field.
			e.printStackTrace();
		}

		return result.toString();
	}

}
