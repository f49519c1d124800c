/*
 * Spring MVC endpoints for the platform's enterprise-user accounts: list, add, update, delete,
 * fetch one by id, and list accounts whose current period ends soon. Each handler reads its input,
 * calls IMemberService for storage and the category, bucket and upload-token services for related
 * data. It then builds a fastjson JSONObject that it returns as a string. Every handler answers
 * with the same envelope: "suc" is 1 with a message and payload on success, or 0 with a generic
 * message when anything in the try block throws. Each handler builds its own date formatters per
 * call, so no formatter is shared between requests.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.EnterpriseUserCategory;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IEnterpriseUserCategoryService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.UploadTokenService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(tags = "企业用户Action", value = "获取企业用户列表，添加企业用户")
public class EnterpriseUserAction {
	/**
	 * Member storage and lookup, plus the current order's start, end and over times used for
	 * period fields.
	 */
	@Resource
	private IMemberService memberService;
	/**
	 * Used only when creating a user, to upload the cross-domain file into the new bucket.
	 */
	@Resource
	private UploadTokenService uploadTokenService;
	/**
	 * Resolves the categoryId sent by the client into the category entity attached to the member.
	 */
	@Resource
	private IEnterpriseUserCategoryService enterpriseUserCategoryService;
	/**
	 * Creates a new user's bucket and resolves a stored bucket name to its URL for the detail
	 * view.
	 */
	@Resource
	private QiniuBucketService qiniuBucketService;

	/**
	 * 获取企业用户列表
	 */
	@ApiOperation(value = "获取企业用户列表", notes = "获取企业用户列表")
	@RequestMapping(value = "/platform/listEnterpriseUsers.do", method = RequestMethod.POST)
	@ResponseBody
	public String listEnterpriseUsers() {
		// One failing row aborts the whole list: any exception in the loop reaches the catch,
		// which returns suc 0 with no "list".
		JSONObject result = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// Each returned Member becomes one flat JSON object. Only summary fields are exposed
			// here; the full record comes from getEnterpriseUserById.
			List<Member> userList = memberService.listEnterprise();

			JSONArray userArray = new JSONArray();
			for (Member user : userList) {
				JSONObject o = new JSONObject();
				o.put("id", user.getId());
				o.put("organizationName", user.getOrganization());
				o.put("userName", user.getUserName());
				o.put("uniqueCode", user.getUniqueCode());
				// Creation time is formatted without a null check, so a member without one makes
				// the whole request fail; modification time falls back to "" instead.
				o.put("createdTime", sdf.format(user.getCreationTime()));
				o.put("modifiedTime", user.getModificationTime() == null ? "" : sdf.format(user.getModificationTime()));
				userArray.add(o);
			}

			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("list", userArray);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * 添加企业用户
	 */
	@ApiOperation(value = "添加企业用户", notes = "添加企业用户")
	@ApiImplicitParams({
			// This text only documents the expected keys of the JSON string in "data". The code
			// below reads most of them plus the msg, push, mms, share and download keys, but never
			// reads periodStartDate or periodEndDate.
			@ApiImplicitParam(value = "data", name = "categoryId:  [ Integer ] 分组Id,"
					+ "userName: [ String ] 登录用户名," + "password: [ String ] 密码,"
					+ "organizationName: [ String ] 组织名称," + "contact: [ String ] 联系人,"
					+ "identifyCode: [ String ] 身份证号码," + "mail: [ String ] 邮箱," + "mobile: [ String ] 手机,"
					+ "periodStartDate: [ String ] 有效期开始日期，yyyy-MM-dd," + "periodEndDate: [ String ] 有效期结束日期，yyyy-MM-dd,"
					+ "uniqueCode: [ String ] 唯一标识," + "childAmount: [ String ] 子账号数量," + "telephone: [ String ] 电话,"
					+ "province: [ String ] 省," + "city: [ String ] 市," + "county: [ String ] 区县,"
					+ "longitude: [ Number ] 经度," + "latitude: [ Number ] 纬度," + "address: [ String ] 地址,"
					+ "zipCode: [ String ] 邮编," + "remark: [ String ] 备注"), @ApiImplicitParam(value = "dataStr", name = "data数据") })
	@Deprecated
	@ResponseBody
	public String addEnterpriseUser(@RequestParam(required = true, value = "data") String dataStr) {
		// fastjson getString and getInteger return null for missing keys, so any field the client
		// omits is stored as null.
		JSONObject data = JSONObject.parseObject(dataStr);
		JSONObject result = new JSONObject();

		// 生成bucket
		String code = UUID.randomUUID().toString();

		// Bucket setup runs before the insert. When a later step throws, the catch reports suc 0,
		// and steps already done are not reversed in this method.
		try {
			// 对密码进行md5加密以后再存数据库
			String pwd = data.getString("password");
			// The stored password is the lowercase hex MD5 of the submitted text.
			// updateEnterpriseUser depends on this format to tell a new password from the stored
			// one.
			pwd = DigestUtils.md5Hex(pwd);

			EnterpriseUserCategory userCategory = enterpriseUserCategoryService
					.findById(data.getInteger("categoryId"));
			Member enterpriseUser = new Member();
			// Role 1 is set on every member created by this handler.
			enterpriseUser.setRole(1);
			enterpriseUser.setEnterpriseCategory(userCategory);
			enterpriseUser.setUserName(data.getString("userName"));
			enterpriseUser.setPassword(pwd);
			enterpriseUser.setOrganization(data.getString("organizationName"));
			enterpriseUser.setLinkman(data.getString("contact"));
			enterpriseUser.setIdNumber(data.getString("identifyCode"));
			enterpriseUser.setEmail(data.getString("mail"));
			enterpriseUser.setMobilephone(data.getString("mobile"));
			// One random UUID serves as both the unique code and the bucket name, which links the
			// member to the bucket created below.
			enterpriseUser.setUniqueCode(code);
			enterpriseUser.setBucket(code);
			enterpriseUser.setChildAmounts(data.getInteger("childAmount"));
			enterpriseUser.setTelePhone(data.getString("telephone"));
			enterpriseUser.setProvince(data.getString("province"));
			enterpriseUser.setCity(data.getString("city"));
			enterpriseUser.setCountry(data.getString("county"));
			enterpriseUser.setLongitude(data.getString("longitude"));
			enterpriseUser.setLatitude(data.getString("latitude"));
			enterpriseUser.setAddress(data.getString("address"));
			enterpriseUser.setZipCode(data.getString("zipCode"));
			enterpriseUser.setMessage(data.getString("remark"));
			enterpriseUser.setCityOfEnterprise(data.getString("city"));
			enterpriseUser.setCreationTime(new Date());
			enterpriseUser.setMsgID(data.getString("msgID"));
			enterpriseUser.setMsgAPPKEY(data.getString("msgAPPKEY"));
			enterpriseUser.setPushKey(data.getString("pushKey"));
			enterpriseUser.setPushValue(data.getString("pushValue"));
			enterpriseUser.setMmsURL(data.getString("mmsURL"));
			enterpriseUser.setMmsUserName(data.getString("mmsUserName"));
			enterpriseUser.setShareURL(data.getString("shareURL"));
			// Unlike the other fields, the download URL is only set when the key is present, so an
			// absent key leaves it untouched.
			if (data.containsKey("clientDownloadUrl"))
				enterpriseUser.setClientDownloadUrl(data.getString("clientDownloadUrl"));

			// 创建企业空间
			qiniuBucketService.addQiniuBucket(code, data.getString("organizationName"));
			
			// 设置跨域xml
			uploadTokenService.uploadCrossDomainXml(code);

			// The response id is whatever the member object holds after addMember returns.
			memberService.addMember(enterpriseUser);

			JSONObject temp = new JSONObject();
			temp.put("id", enterpriseUser.getId());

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
	 * 修改企业用户
	 */
	@ApiOperation(value = "修改企业用户", notes = "修改企业用户")
	@ApiImplicitParams({ @ApiImplicitParam(value = "request", name = "request请求"),
			@ApiImplicitParam(value = "labels", name = "标签") })
	@RequestMapping(value = "/platform/updateEnterpriseUser.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateEnterpriseUser(@RequestParam(required = true, value = "data") String dataStr) {
		// Every field is overwritten from the request, so a client must send the full record; an
		// omitted key sets that field to null. The one exception is clientDownloadUrl, which
		// changes only when its key is present.
		JSONObject data = JSONObject.parseObject(dataStr);
		JSONObject result = new JSONObject();
		
		try {
			EnterpriseUserCategory userCategory = enterpriseUserCategoryService
					.findById(data.getInteger("categoryId"));
			// A missing id or unknown member makes the setters below throw, which yields suc 0.
			Member enterpriseUser = memberService.findById(data.getInteger("id"));
			enterpriseUser.setEnterpriseCategory(userCategory);
			enterpriseUser.setUserName(data.getString("userName"));
			
			// 如果密码发生更换则需要对密码进行md5加密以后再存数据库
			String pwd = data.getString("password");
			// getEnterpriseUserById sends the password back as "", so an untouched form keeps the
			// stored hash. A value equal to the stored hash is also kept as is, and any other text
			// is hashed. For example, "" keeps the hash, while "abc" is stored as its MD5 hex.
			if (pwd == null || pwd.isEmpty()) {
				pwd = enterpriseUser.getPassword();
			} else if (!pwd.equals(enterpriseUser.getPassword())) {
				pwd = DigestUtils.md5Hex(pwd);
			}
			enterpriseUser.setPassword(pwd);
			
			enterpriseUser.setOrganization(data.getString("organizationName"));
			enterpriseUser.setLinkman(data.getString("contact"));
			enterpriseUser.setIdNumber(data.getString("identifyCode"));
			enterpriseUser.setEmail(data.getString("mail"));
			enterpriseUser.setMobilephone(data.getString("mobile"));
			enterpriseUser.setChildAmounts(data.getInteger("childAmount"));
			enterpriseUser.setTelePhone(data.getString("telephone"));
			enterpriseUser.setProvince(data.getString("province"));
			enterpriseUser.setCity(data.getString("city"));
			enterpriseUser.setCountry(data.getString("county"));
			enterpriseUser.setLongitude(data.getString("longitude"));
			enterpriseUser.setLatitude(data.getString("latitude"));
			enterpriseUser.setAddress(data.getString("address"));
			enterpriseUser.setZipCode(data.getString("zipCode"));
			enterpriseUser.setMessage(data.getString("remark"));
			enterpriseUser.setCityOfEnterprise(data.getString("city"));
			// Only the modification time is refreshed; creation time, unique code and bucket are
			// never changed by an update.
			enterpriseUser.setModificationTime(new Date());
			enterpriseUser.setMsgID(data.getString("msgID"));
			enterpriseUser.setMsgAPPKEY(data.getString("msgAPPKEY"));
			enterpriseUser.setPushKey(data.getString("pushKey"));
			enterpriseUser.setPushValue(data.getString("pushValue"));
			enterpriseUser.setMmsURL(data.getString("mmsURL"));
			enterpriseUser.setMmsUserName(data.getString("mmsUserName"));
			enterpriseUser.setShareURL(data.getString("shareURL"));
			// Same presence rule as on creation: a missing key keeps the current URL, while an
			// explicit null clears it.
			if (data.containsKey("clientDownloadUrl"))
				enterpriseUser.setClientDownloadUrl(data.getString("clientDownloadUrl"));
			
			memberService.updateMember(enterpriseUser);

			JSONObject temp = new JSONObject();
			temp.put("id", enterpriseUser.getId());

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
	 * 删除企业用户
	 * 
	 * @param ids
	 *            ID之间用英文的逗号隔开
	 */
	@ApiOperation(value = "删除企业用户", notes = "删除企业用户")
	@ApiImplicitParam(value = "ids", name = "企业用户id  ID之间用英文的逗号隔开")
	@RequestMapping(value = "/platform/deleteEnterpriseUser.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteEnterpriseUser(@RequestParam(required = true) String ids) {

		// ids is a comma-separated list such as "3,5", which deletes member 3 and then member 5.
		JSONObject result = new JSONObject();
		try {
			// String.split drops trailing empty strings, so "3,5," acts like "3,5". A space, as in
			// "3, 5", or an empty ids makes Integer.valueOf throw, and ids already deleted before
			// that point stay deleted.
			String[] split = ids.split(",");
			for (String s : split) {
				memberService.deleteMember(Integer.valueOf(s));
			}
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
	 * 根据用户id获取用户信息
	 */
	@ApiOperation(value = "根据用户id获取用户信息", notes = "根据用户id获取用户信息")
	@ApiImplicitParam(value = "id", name = "用户id")
	@RequestMapping(value = "/platform/getEnterpriseUserById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getEnterpriseUserById(Integer id) {
		// Dates here use day precision only, matching the yyyy-MM-dd format that the add-user text
		// documents for the period fields.
		JSONObject result = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {

			Member user = memberService.findById(id);
			JSONObject userJson = new JSONObject();
			// The member must have a category and a current order with start and end times; if any
			// is null, the call throws and the response is suc 0.
			userJson.put("categoryId", user.getEnterpriseCategory().getId());
			userJson.put("id", user.getId());
			userJson.put("userName", user.getUserName());
			// The real hash is never sent; the empty value lets an unchanged form pass through the
			// keep-stored-password branch of updateEnterpriseUser.
			userJson.put("password", "");
			userJson.put("organizationName", user.getOrganization());
			userJson.put("contact", user.getLinkman());
			userJson.put("identifyCode", user.getIdNumber());
			userJson.put("mail", user.getEmail());
			userJson.put("mobile", user.getMobilephone());
			userJson.put("periodStartDate", sdf.format(memberService.getCurrentOrderStartTime(id)));
			userJson.put("periodEndDate", sdf.format(memberService.getCurrentOrderEndTime(id)));
			userJson.put("uniqueCode", user.getUniqueCode());
			userJson.put("childAmount", user.getChildAmounts());
			userJson.put("telephone", user.getTelePhone());
			userJson.put("province", user.getProvince());
			userJson.put("city", user.getCity());
			userJson.put("county", user.getCountry());
			userJson.put("longitude", user.getLongitude());
			userJson.put("latitude", user.getLatitude());
			userJson.put("address", user.getAddress());
			userJson.put("zipCode", user.getZipCode());
			userJson.put("remark", user.getMessage());
			userJson.put("msgID", user.getMsgID());
			userJson.put("msgAPPKEY", user.getMsgAPPKEY());
			userJson.put("pushKey", user.getPushKey());
			userJson.put("pushValue", user.getPushValue());
			userJson.put("mmsURL", user.getMmsURL());
			userJson.put("mmsUserName", user.getMmsUserName());
			// Only these two optional fields are normalised from null to "", and the other fields
			// are sent as stored.
			userJson.put("shareURL", user.getShareURL() == null ? "" : user.getShareURL());
			userJson.put("clientDownloadUrl", user.getClientDownloadUrl() == null ? "": user.getClientDownloadUrl());
			// Only the bucket name is stored on the member; its URL is resolved through the bucket
			// service on each request.
			userJson.put("bucketUrl", qiniuBucketService.getBucketUrlByName(user.getBucket()));

			result.put("suc", 1);
			result.put("message", "操作成功!");
			result.put("data", userJson);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * 获取将过期的用户
	 */
	@ApiOperation(value = "获取将过期的用户", notes = "获取将过期的用户")
	@ApiImplicitParam(value = "days", name = "days天内即将过期的(默认30天)")
	@RequestMapping(value = "/platform/listDueEnterpriseUserInDays.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDueEnterpriseUserInDays(Integer days) {

		JSONObject result = new JSONObject();
		SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time_sdf = new SimpleDateFormat("HH:mm:ss");

		// A null or zero days falls back to 30. Any other value, including a negative one, is
		// passed to the service unchanged.
		int dayCount = 30;
		if (days != null && days != 0) {
			dayCount = days;
		}

		try {

			JSONArray userArr = new JSONArray();
			List<Member> userByDay = memberService.listDueEnterpriseUserByDay(dayCount);
			// A null or empty result still counts as success, and "list" is set without running
			// the loop.
			if (userByDay == null || userByDay.size() == 0) {
				result.put("suc", 1);
				result.put("message", "请求成功!");
				result.put("list", "[]");
			} else {
				for (Member eu : userByDay) {
					// Remaining time is the member's over time minus now, in milliseconds, looked
					// up separately for each member.
					long leftTime = memberService.getOverTime(eu.getId()).getTime() - new Date().getTime();
					// Integer division truncates toward zero. For example, 36 hours left gives
					// 129,600,000 / 86,400,000 = 1 day, and half a day past the end gives 0, not
					// -1.
					long d = leftTime / (24 * 60 * 60 * 1000);
					JSONObject o = new JSONObject();
					o.put("id", eu.getId());
					o.put("organizationName", eu.getOrganization());
					// The order start and end times are fetched twice each, once for the date part
					// and once for the time part, because the two formatters split one instant
					// into two fields.
					o.put("periodStartDate", date_sdf.format(memberService.getCurrentOrderStartTime(eu.getId())));
					o.put("periodStartTime", time_sdf.format(memberService.getCurrentOrderStartTime(eu.getId())));
					o.put("periodEndDate", date_sdf.format(memberService.getCurrentOrderEndTime(eu.getId())));
					o.put("periodEndTime", time_sdf.format(memberService.getCurrentOrderEndTime(eu.getId())));
					o.put("leftDay", d);
					userArr.add(o);
				}
				result.put("suc", 1);
				result.put("message", "请求成功!");
				result.put("list", userArr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

}
