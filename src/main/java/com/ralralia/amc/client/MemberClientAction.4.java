package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberSign;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSignService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
public class MemberClientAction {

	@Resource
	private IMemberService memberService;
	// 图片service
	@Resource
	private IPictureService pictureService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IDepartmentInvitationService departmentInvitationService;
	@Resource
	private IStudyGroupMembersService studyGroupMembersService;
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	@Resource
	private IMemberSignService memberSignService;

	/**
	 * 获得登录会员的信息
	 * 
	 * @return 会员信息
	 */
	private JSONObject getLoginMemberInfo(Member member) {
		JSONObject memberJSON = new JSONObject();
		memberJSON.put("id", member.getId());
		memberJSON.put("mobilePhone", member.getMobilephone());
		memberJSON.put("userName", member.getUserName() != null ? member.getUserName() : member.getMobilephone());
		memberJSON.put("nickName", member.getNickName());
		memberJSON.put("email", member.getEmail());
		memberJSON.put("province", member.getProvince());
		memberJSON.put("city", member.getCity());
		memberJSON.put("county", member.getCountry());
		memberJSON.put("sex", member.getSex());
		memberJSON.put("memberCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
		memberJSON.put("score", member.getScore() != null ? member.getScore() : 0);
		memberJSON.put("invitationCode", member.getInvitationCode() == null ? "" : member.getInvitationCode());

		Integer isStudyMember = 0;
		Integer unStudyCount = 0;
		List<StudyGroupMembers> list = studyGroupMembersService
				.listStudyGroupMembersByMemberIds(member.getId(), null);
		if (list != null && list.size() > 0) {
			isStudyMember = 1;
			unStudyCount = unStudyCount + studyGroupMembersContentService
					.listMembersContents(null, member.getId(), 0, null,
							2,
							null, 0, null);
			unStudyCount = unStudyCount + studyGroupMembersContentService
					.listMembersContents(null, member.getId(), 0, null,
							1,
							null, 1, null);
		}
		memberJSON.put("isStudyMember", isStudyMember);
		memberJSON.put("unStudyCount", unStudyCount);

		String inviterInvitationCode = "";
		String inviterInvitationName = "";
		if (Assure.isNotNull(member.getInviterInvitationCode())) {
			inviterInvitationCode = member.getInviterInvitationCode();
			if (member.getInviterInvitationCode().length() == 8) {
				Member invitationMember = this.memberService
						.getMemberByInvitationCodeAndSourceCode(
								member.getInviterInvitationCode(), member.getSourceCode());
				if (invitationMember != null) {
					inviterInvitationName = invitationMember.getNickName();
				}
			} else if (member.getInviterInvitationCode().length() == 6) {
				DepartmentInvitation di = this.departmentInvitationService
						.getDepartmentInvitationByInvitationCode(
								member.getInviterInvitationCode());
				if (di != null) {
					inviterInvitationName = di.getDepartmentName();
				}
			}
		}
		memberJSON.put("inviterInvitationCode", inviterInvitationCode);
		memberJSON.put("inviterInvitationName", inviterInvitationName);

		Member enterpriseUser = this.memberService.findByCode(member.getSourceCode());
		String shareURL = enterpriseUser.getShareURL();
		memberJSON.put("shareUrl", null == shareURL ? "" : shareURL);

		/** 若会员存在头像,则查出头像 */
		String portrait = "";
		if (member.getResourceId() != null && member.getResourceId() > 0) {
			portrait = this.pictureService.getPicUrlById(member.getResourceId());
		}
		memberJSON.put("resourceUrl", portrait);

		// 第三方平台绑定
		JSONArray thirdPlatformArray = new JSONArray();
		if (Assure.isNotNull(member.getAppOpenId())) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getAppOpenId());
			jsonObject.put("nickName", member.getWeixinNickName());
			jsonObject.put("platformFlag", 1); // 1-微信，2-QQ，3-微博；
			thirdPlatformArray.add(jsonObject);
		}
		if (Assure.isNotNull(member.getQqCode())) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getQqCode());
			jsonObject.put("nickName", member.getQqNickName());
			jsonObject.put("platformFlag", 2); // 1-微信，2-QQ，3-微博；
			thirdPlatformArray.add(jsonObject);
		}
		if (Assure.isNotNull(member.getMicroblogCode())) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getMicroblogCode());
			jsonObject.put("nickName", member.getMicroblogNickName());
			jsonObject.put("platformFlag", 3); // 1-微信，2-QQ，3-微博；
			thirdPlatformArray.add(jsonObject);
		}
		memberJSON.put("thirdPlatform", thirdPlatformArray);
		
		String signDate = DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
		MemberSign memberSign = memberSignService.getSignByDate(signDate, member.getId());
		JSONObject signObj = new JSONObject();
		if (null != memberSign) {
			signObj.put("signed", 1);
			signObj.put("signMsg", "已签到");
		}else {
			signObj.put("signed", 0);
			signObj.put("signMsg", "未签到");
		}
		
		memberJSON.put("signToday", signObj);
		return memberJSON;
	}

	/**
	 * APP上第三方平台用户第一次登录绑定手机号
	 * 
	 * @param nickname    第三方平台中的昵称
	 * @param headerimg   第三方平台中的头像访问地址
	 * @param gender      第三方平台中的性别
	 * @param platformFlag platformFlag: 1-微信，2-QQ，3-微博；
	 * @return
	 */
	@ApiOperation(value = "APP上第三方平台用户第一次登录绑定手机号", notes = "APP上第三方平台用户第一次登录绑定手机号")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "authCode", value = "手机验证码"),
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "inviterInvitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "platformFlag", value = "1-微信，2-QQ，3-微博；"),
			@ApiImplicitParam(name = "openid", value = "第三方平台的唯一标识"),
			@ApiImplicitParam(name = "weixinUnionid", value = "微信unionid"),
			@ApiImplicitParam(name = "nickname", value = "第三方平台中的昵称"),
			@ApiImplicitParam(name = "headerimg", value = "第三方平台中的头像访问地址"),
			@ApiImplicitParam(name = "gender", value = "第三方平台中的性别"),
			@ApiImplicitParam(name = "nodeCode", value = "会员所在企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/thirdPlatformBindMobilephone", method = RequestMethod.POST)
	@ResponseBody
	public String thirdPlatformBindMobilephone(String authCode, String mobilephone, String inviterInvitationCode,
			Integer platformFlag, String openid, String weixinUnionid, String nickname, String headerimg, String gender,
			String nodeCode, String callback) {
		String authCodeStr = null;
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
		if (authCodeMap != null) {
			authCodeStr = (String) authCodeMap.get("authCode");
		}
		if (authCodeStr != null && authCodeStr.equals(authCode)) {
			Member invitationMember = null;
			DepartmentInvitation di = null;
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				if (8 == inviterInvitationCode.length()) {
					// 判断邀请码是否正确,并返回对应会员
					invitationMember = this.memberService
							.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, nodeCode);
					if (null == invitationMember) {
						return CORSUtil.getResult(0, "错误的邀请码", null, callback);
					}
				} else if (6 == inviterInvitationCode.length()) {
					di = this.departmentInvitationService
							.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
					if (null == di) {
						return CORSUtil.getResult(0, "错误的邀请码", null, callback);
					}
				} else {
					return CORSUtil.getResult(0, "错误的邀请码", null, callback);
				}
			}

			Member member = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
			if (member != null) {
				// 用户已经注册过，是第三方账号第一次登录，需要绑定账号
				String filterEmojNickname = Assure.filterEmoji(nickname);
				Boolean flag = false;
				if (platformFlag == 1 && Assure.isNull(member.getAppOpenId())) {
					member.setAppOpenId(openid);
					member.setWeixinUnionID(weixinUnionid);
					member.setWeixinNickName(filterEmojNickname);
					flag = true;
				} else if (platformFlag == 2 && Assure.isNull(member.getQqCode())) {
					member.setQqCode(openid);
					member.setQqNickName(filterEmojNickname);
					flag = true;
				} else if (platformFlag == 3 && Assure.isNull(member.getMicroblogCode())) {
					member.setMicroblogCode(openid);
					member.setMicroblogNickName(filterEmojNickname);
					flag = true;
				} else {
					flag = false;
				}

				if (flag) {
					if(Assure.isNotNull(inviterInvitationCode) && Assure.isNotNull(member.getInviterInvitationCode())) {
						return CORSUtil.getResult(0, "该手机号对应的用户已经绑定了邀请码", null, null);
					}else {
						if (Assure.isNull(member.getPassword())) {
							JSONObject result = new JSONObject();
							result.put("isExist", false);
							result.put("memberInfo", "{}");
							result.put("result", 0);
							return CORSUtil.getResult(1, "需要设置密码", result, null);
						} else {
							member.setSex(Integer.valueOf(gender));
							member.setNickName(filterEmojNickname);
							// 3.保存用户头像
							if (Assure.isNotNull(headerimg)) {
								Picture picture = new Picture();
								picture.setCode(nodeCode);
								picture.setCreationTime(new Date());
								picture.setUrl(headerimg);
								picture.setType(2); // 会员头像
								pictureService.saveModel(picture);
								member.setResourceId(picture.getId());
							}
							member.setLastLoginTime(new Date());
							int loginCount = 0;
							if (member.getLoginCount() != null) {
								loginCount = member.getLoginCount();
							}
							member.setLoginCount(loginCount + 1);
							memberService.updateMember(member);
							JSONObject memberJSON = getLoginMemberInfo(member);
							JSONObject result = new JSONObject();
							result.put("isExist", true);
							result.put("memberInfo", memberJSON);
							result.put("result", 1);
							return CORSUtil.getResult(1, "登录成功", result, null);
						}
					}
				} else {
					return CORSUtil.getResult(0, "该手机号已经被其他用户绑定", null, null);
				}
			} else {
				JSONObject result = new JSONObject();
				result.put("isExist", false);
				result.put("memberInfo", "{}");
				result.put("result", 0);
				return CORSUtil.getResult(1, "需要设置密码", result, null);
			}
		} else {
			return CORSUtil.getResult(0, "验证码错误", null, null);
		}
	}

	/**
	 * APP上第三方平台用户第一次登录设置密码
	 * 
	 * @param nickname    第三方平台中的昵称
	 * @param headerimg   第三方平台中的头像访问地址
	 * @param gender      第三方平台中的性别
	 * @param platformFlag platformFlag: 1-微信，2-QQ，3-微博；
	 * @return
	 */
	@ApiOperation(value = "APP上第三方平台用户第一次登录设置密码", notes = "APP上第三方平台用户第一次登录设置密码")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "password", value = "密码"),
			@ApiImplicitParam(name = "inviterInvitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "platformFlag", value = "1-微信，2-QQ，3-微博；"),
			@ApiImplicitParam(name = "openid", value = "第三方平台的唯一标识"),
			@ApiImplicitParam(name = "weixinUnionid", value = "微信unionid"),
			@ApiImplicitParam(name = "nickname", value = "第三方平台中的昵称"),
			@ApiImplicitParam(name = "headerimg", value = "第三方平台中的头像访问地址"),
			@ApiImplicitParam(name = "gender", value = "第三方平台中的性别"),
			@ApiImplicitParam(name = "nodeCode", value = "会员所在企业code")})
	@RequestMapping(value = "/thirdPlatformSetPassword", method = RequestMethod.POST)
	@ResponseBody
	public String thirdPlatformSetPassword(String mobilephone, String password, String inviterInvitationCode,
			Integer platformFlag, String openid, String weixinUnionid, String nickname, String headerimg, String gender,
			String nodeCode) {
		try {
			// 1.判断手机号对应的用户是否存在
			Member member = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
			if (member != null) {
				// 用户已经注册过，是第三方账号第一次登录，需要绑定账号
				String filterEmojNickname = Assure.filterEmoji(nickname);
				if (platformFlag == 1 && Assure.isNull(member.getAppOpenId())) {
					member.setAppOpenId(openid);
					member.setWeixinUnionID(weixinUnionid);
					member.setWeixinNickName(filterEmojNickname);
				} else if (platformFlag == 2 && Assure.isNull(member.getQqCode())) {
					member.setQqCode(openid);
					member.setQqNickName(filterEmojNickname);
				} else if (platformFlag == 3 && Assure.isNull(member.getMicroblogCode())) {
					member.setMicroblogCode(openid);
					member.setMicroblogNickName(filterEmojNickname);
				}
				// 设置密码
				member.setPassword(DigestUtils.md5Hex(password));
				member.setSex(Integer.valueOf(gender));
				member.setNickName(filterEmojNickname);
				// 3.保存用户头像
				if (Assure.isNotNull(headerimg)) {
					Picture picture = new Picture();
					picture.setCode(nodeCode);
					picture.setCreationTime(new Date());
					picture.setUrl(headerimg);
					picture.setType(2); // 会员头像
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				member.setLastLoginTime(new Date());
				int loginCount = 0;
				if (member.getLoginCount() != null) {
					loginCount = member.getLoginCount();
				}
				member.setLoginCount(loginCount + 1);
				memberService.updateMember(member);
			} else {
				member = new Member();
				member.setMobilephone(mobilephone);
				member.setInvitationCode(this.getRandomString(8));
				member.setPassword(DigestUtils.md5Hex(password));
				member.setCreationTime(new Date());
				member.setLoginCount(0);
				member.setExperience(0);
				member.setIsLocked(0);
				member.setScore(0);
				member.setRegisterTime(new Date());
				// 设置会员的code
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(nodeCode);
				member.setType(2);
				member.setInviterInvitationCode(inviterInvitationCode);
				String filterEmojNickname = Assure.filterEmoji(nickname);
				member.setNickName(filterEmojNickname);
				member.setSex(Integer.valueOf(gender));
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				// 2.获取分享链接,并保存
				member.setShareURL(systemConfigService.getConfig("SHARE_URL"));
				// 3.保存用户头像
				if (Assure.isNotNull(headerimg)) {
					Picture picture = new Picture();
					picture.setCode(nodeCode);
					picture.setCreationTime(new Date());
					picture.setUrl(headerimg);
					picture.setType(2); // 会员头像
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				member.setRole(0);
				if (platformFlag == 1) {
					member.setAppOpenId(openid);
					member.setWeixinNickName(filterEmojNickname);
					member.setWeixinUnionID(weixinUnionid);
				} else if (platformFlag == 2) {
					member.setQqCode(openid);
					member.setQqNickName(filterEmojNickname);
				} else if (platformFlag == 3) {
					member.setMicroblogCode(openid);
					member.setMicroblogNickName(filterEmojNickname);
				}
				memberService.addMember(member);
			}

			Member invitationMember = null;
			DepartmentInvitation di = null;
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				if (8 == inviterInvitationCode.length()) {
					// 判断邀请码是否正确,并返回对应会员
					invitationMember = this.memberService
							.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, nodeCode);
				} else if (6 == inviterInvitationCode.length()) {
					di = this.departmentInvitationService
							.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
				}
			}
			this.registerScore(member, inviterInvitationCode, invitationMember, di);

			JSONObject memberJSON = getLoginMemberInfo(member);
			JSONObject result = new JSONObject();
			result.put("memberInfo", memberJSON);
			result.put("result", 1);
			return CORSUtil.getResult(1, "登录成功", result, null);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, null);
		}
	}
	
}
