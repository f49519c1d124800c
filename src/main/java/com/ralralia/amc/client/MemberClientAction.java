/*
 * Spring MVC controller serving member-facing HTTP endpoints: registration, passwords, SMS-code
 * and third-party logins (WeChat web, app and mini-program, QQ, Weibo, Apple, Alipay, JPush
 * one-tap), phone binding, profile completion, invitations and score awards. Most endpoints read
 * request parameters and look members up through IMemberService, usually scoped by an enterprise
 * node code. They then change the Member entity, save it with updateMember or addMember, and build
 * the response through CORSUtil.getResult. SMS verification is shared through the static
 * SendMessageUtil.authCodeMap, which the endpoints read by phone number; getAuthCode sends codes
 * through SendMessageUtil.sendAuthMessage. Account merges copy fields onto a surviving member,
 * move linked records with updateMemberIdByThirdMemberId and only then delete the merged-away
 * member, and login responses are built by getLoginMemberInfo.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.RateLimiter;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.JpushAuthUtil;
import com.ralralia.amc.common.utils.JsonUtil2;
import com.ralralia.amc.common.utils.OrderNoGenerator;
import com.ralralia.amc.common.utils.SHA1;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.common.utils.WXUtils;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.Feedback;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberSign;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.service.activity.IActivitySignInService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IFeedbackService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSignService;
import com.ralralia.amc.service.message.IShortMessageService;
import com.ralralia.amc.service.payment.AliPayService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;
import com.ralralia.amc.service.study.IStudyGroupMembersService;
import com.ralralia.amc.service.util.ISystemConfigService;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import java.util.Base64;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
public class MemberClientAction {

	@Resource
	private IMemberService memberService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IMemberLogService memberLogService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IShortMessageService shortMessageService;


	@Resource
	private IPowerService powerService;

	/**
	 * Called on password login and on enterprise login with the member's resource id as text and a
	 * node code.
	 */
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@Resource
	private IMemberScoreRuleService memberScoreRuleService;

	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	@Resource
	private IApplyFormService applyFormService;

	@Resource
	private IApplyMemberService applyMemberService;

	@Resource
	private IVoteLogService voteLogService;

	@Resource
	private IActivitySignInService activitySignInService;

	@Resource
	private IDrawAwardLogsService drawAwardLogsService;

	@Resource
	private ICommentService commentService;


	@Resource
	private IInvitationLogService invitationLogService;

	@Resource
	private IDepartmentInvitationService departmentInvitationService;

	@Resource
	private IDepartmentInvitationLogService departmentInvitationLogService;

	@Resource
	private IQuestionAnswerService questionAnswerService;

	@Resource
	private IFeedbackService feedbackService;

	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;

	/**
	 * Gates two endpoints: getWeiXinTicket through limitRequestFrequency and getAuthCode through
	 * isExistLoginIp. Both take the servlet request, and a false result ends the request early.
	 */
	@Resource
	private FrequencyService frequencyService;

	@Resource
	private IStudyGroupMembersService studyGroupMembersService;

	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;

	@Resource
	private IMemberSignService memberSignService;

	/**
	 * Fixed node code read only by jpushAuthLoginTokenVerify, which uses it to find the enterprise
	 * member holding the push key pair and as the source code of members it creates. The same
	 * literal is returned as memberCode in several member JSON bodies. Inside methods that declare
	 * a nodeCode parameter, the parameter shadows this field.
	 */
	private String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

	/**
	 * 获得会员积分
	 *
	 * @param memberId
	 * @return
	 */
	@ApiOperation(value = "获得会员积分", notes = "获得会员积分")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "callback", value = "回滚")

	})
	@RequestMapping(value = "/getMemberScoreBymemberId", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberScoreBymemberId(Integer memberId, HttpServletRequest request) {
		// Returns the stored score and the id as plain JSON, not through CORSUtil. The test
		// memberId == 0 unboxes the Integer, so a missing memberId throws a NullPointerException,
		// which the catch turns into suc 0 with the failure message.
		JSONObject result = new JSONObject();
		try {
			if (memberId == 0) {
				result.put("suc", 0);
				result.put("message", "会员id");
				return result.toString();
			}

			// Uses getMember, while most endpoints here use findById; a null result gives suc 0
			// with the requested id echoed in the message.
			Member member = this.memberService.getMember(memberId);
			if (member == null) {
				result.put("suc", 0);
				result.put("message", "该会员id:" + memberId + "不存在。");
				return result.toString();
			}

			// The score is copied as stored, so a member whose score was never set is returned
			// with a null score rather than 0.
			JSONObject modelJson = new JSONObject();
			modelJson.put("score", member.getScore());
			modelJson.put("memberId", memberId);
			result.put("suc", 1);
			result.put("data", modelJson);
			result.put("message", "获得成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "获得失败");
		}
		return result.toString();
	}


	/**
	 * 新增会员反馈
	 *
	 * @param memberId
	 * @param feedbackContent
	 * @return
	 */
	@ApiOperation(value = "会员添加反馈", notes = "会员添加反馈")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "feedbackContent", value = "反馈内容"),
			@ApiImplicitParam(name = "callback", value = "回滚")

	})
	@RequestMapping(value = "/saveFeedback", method = RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdateFeedback(Integer memberId, String feedbackContent, HttpServletRequest request) {
		// Stores feedback as given, with the current time; neither memberId nor content is checked
		// here, and any exception from addFeedback is reported as suc 0.
		JSONObject result = new JSONObject();
		try {
			Feedback feedback = new Feedback();
			feedback.setCreationTime(new Date());
			feedback.setFeedbackContent(feedbackContent);
			feedback.setMemberId(memberId);
			// addFeedback receives only creation time, content and member id; no other feedback
			// fields are set.
			feedbackService.addFeedback(feedback);
			result.put("suc", 1);
			result.put("message", "添加反馈成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "添加反馈失败");
		}
		return result.toString();
	}

	/**
	 * 手机端或者APP端 绑定/解除绑定第三方
	 *
	 * @param memberId
	 * @param openid
	 * @param platformFlag      1-微信，2-QQ，3-新浪微博,4-h5微信,5-Apple;
	 * @param boundType         0-解除绑定,1-绑定
	 * @param callback
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "绑定/解除绑定 第三方账号 app用", notes = "绑定/解除绑定 第三方账号 app用")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "openid", value = "第三方登录的唯一标识"),
			@ApiImplicitParam(name = "weixinUnionid", value = "微信UnionId"),
			@ApiImplicitParam(name = "platformFlag", value = "登录方式：1-微信，2-QQ，3-新浪微博,4-h5微信；"),
			@ApiImplicitParam(name = "boundType", value = "1-绑定，0-解除绑定"),
			@ApiImplicitParam(name = "nickName", value = "第三方登录的昵称"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/boundOrRemoveBoundOpenid", method = RequestMethod.POST)
	@ResponseBody
	public String boundOrRemoveBoundOpenid(Integer memberId, String openid, String weixinUnionid, Integer platformFlag,
										   Integer boundType, String nickName, String callback, HttpServletRequest request) {
		// Binds (boundType 1) or unbinds (boundType 0) one third-party identity on the member.
		// When binding, any other member in the same source code that already holds that identity
		// is detached first, so the identity ends on one member. Any other boundType value saves
		// the member unchanged. A null boundType or platformFlag fails on unboxing and returns the
		// exception result.
		JSONObject result = new JSONObject();
		try {
			// A missing member returns status 1 with suc 0 in the data, so callers must read suc
			// rather than the outer status.
			Member member = memberService.findById(memberId);
			if (member == null) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "该会员不存在", result, callback);
			}

			if (boundType == 1) {
				Member m = null;
				// The WeChat app lookup tries three keys in order and stops at the first hit: app
				// open id, then web open id, then union id. Platform 4 has no lookup here, so m
				// stays null and only the current member changes.
				if (platformFlag == 1) {
					m = memberService.findByAppOpenId(openid, member.getSourceCode());
					if (m == null) {
						m = memberService.findByOpenId(openid, member.getSourceCode());
					}
					if (null == m) {
						m = memberService.findByWeixinUnionid(weixinUnionid, member.getSourceCode());
					}
				} else if (platformFlag == 2) {
					m = memberService.findByQQCode(openid, member.getSourceCode());
				} else if (platformFlag == 3) {
					m = memberService.findByMicroblogCode(openid, member.getSourceCode());
				} else if (platformFlag == 5) {
					m = memberService.findByAppleOpenId(openid, member.getSourceCode());
				}
				// Objects.equals compares the Integer ids by value; == on two Integers outside the
				// small cached range would compare references. A holder that has a phone is kept
				// as a real account: it only loses this platform's fields, which are blanked and
				// saved before the current member is updated.
				if (m != null && !Objects.equals(m.getId(), member.getId())) {
					// m设置了手机号码则只解除其第三方绑定，否则先把其数据迁移到当前会员再删除该条数据
					if (m.getMobilephone() != null && m.getMobilephone().length() > 0) {
						if (platformFlag == 1) {
							m.setAppOpenId("");
							m.setWeixinNickName("");
							m.setWechatAppId("");
							m.setOpenId("");
							m.setWeixinUnionID("");
						} else if (platformFlag == 2) {
							m.setQqCode("");
							m.setQqNickName("");
						} else if (platformFlag == 3) {
							m.setMicroblogCode("");
							m.setMicroblogNickName("");
						} else if (platformFlag == 4) {
							m.setAppOpenId("");
							m.setWeixinNickName("");
							m.setWechatAppId("");
							m.setOpenId("");
							m.setWeixinUnionID("");
						} else if (platformFlag == 5) {
							m.setAppleOpenId("");
							m.setAppleNickName("");
						}
						memberService.updateMember(m);
					} else {
						// A phoneless holder is merged away: its records in the eight linked
						// services are repointed to the current member first and only then is it
						// deleted, so no record is left pointing at a removed id.
						updateMemberIdByThirdMemberId(m.getId(), member.getId());
						memberService.deleteMember(m.getId());
					}
				}
				// The identity is written onto the current member only after the old holder has
				// been cleared. Platform 1 writes the app open id and platform 4 the web open id,
				// and both share weixinNickName. The union id is overwritten only when a non-empty
				// one is sent, so a bind without a union id keeps the stored one.
				if (platformFlag == 1) {
					member.setAppOpenId(openid);
					member.setWeixinNickName(nickName);
					if (weixinUnionid != null && !"".equals(weixinUnionid)) {
						member.setWeixinUnionID(weixinUnionid);
					}
				} else if (platformFlag == 2) {
					member.setQqCode(openid);
					member.setQqNickName(nickName);
				} else if (platformFlag == 3) {
					member.setMicroblogCode(openid);
					member.setMicroblogNickName(nickName);
				} else if (platformFlag == 4) {
					member.setOpenId(openid);
					member.setWeixinNickName(nickName);
					if (weixinUnionid != null && !"".equals(weixinUnionid)) {
						member.setWeixinUnionID(weixinUnionid);
					}
				} else if (platformFlag == 5) {
					member.setAppleOpenId(openid);
					member.setAppleNickName(nickName);
				}
			} else if (boundType == 0) {
				// Unbinding blanks every field of that platform. Platforms 1 and 4 clear the same
				// five WeChat fields, so unbinding either removes both the app and the web WeChat
				// identities.
				if (platformFlag == 1) {
					member.setAppOpenId("");
					member.setWeixinNickName("");
					member.setWechatAppId("");
					member.setOpenId("");
					member.setWeixinUnionID("");
				} else if (platformFlag == 2) {
					member.setQqCode("");
					member.setQqNickName("");
				} else if (platformFlag == 3) {
					member.setMicroblogCode("");
					member.setMicroblogNickName("");
				} else if (platformFlag == 4) {
					member.setAppOpenId("");
					member.setWeixinNickName("");
					member.setWechatAppId("");
					member.setOpenId("");
					member.setWeixinUnionID("");
				} else if (platformFlag == 5) {
					member.setAppleOpenId("");
					member.setAppleNickName("");
				}
			}
			// One save covers bind, unbind and the unchanged case; the detached or deleted other
			// member has already been saved or removed above.
			memberService.updateMember(member);
			result.put("suc", 1);
			return CORSUtil.getResult(1, "请求成功！", result, callback);

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常！", null, callback);
		}
	}


	/**
	 * 客户端修改手机号
	 *
	 * @param memberId 会员ID
	 * @param mobilephone 新手机号
	 * @param authCode 验证码
	 * @return
	 */
	@ApiOperation(value = "客户端修改手机号", notes = "客户端修改手机号")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "authCode", value = "授权码"),
			@ApiImplicitParam(name = "callback", value = "回滚")

	})
	@RequestMapping(value = "/updateMobilephone", method = RequestMethod.POST)
	@ResponseBody
	public String updateMobilephone(Integer memberId, String mobilephone, String authCode, String callback) {
		// Changes the phone after checking the SMS code sent to the new number, then returns a
		// member summary. Refusals and success both use outer status 1; the data's suc tells them
		// apart: 0 for a bad code or a duplicate phone, 1 for done.
		try {
			JSONObject result = new JSONObject();
			String authCodeStr = null;
			// Codes are read from the shared SendMessageUtil.authCodeMap, keyed by phone number,
			// with the code stored under "authCode". If there is no entry, or no code was
			// submitted, the request ends before anything is looked up.
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
			if (authCodeMap != null) {
				authCodeStr = (String) authCodeMap.get("authCode");
			}
			if (authCodeStr == null || authCode == null) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "验证码验证失败", result, callback);
			}

			// 去除验证码中的所有空格
			authCode = authCode.replaceAll(" ", "");

			// Only spaces are removed before the exact comparison, so "12 34" becomes "1234"; case
			// and other whitespace still matter.
			if (!authCodeStr.equals(authCode)) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "验证码验证失败", result, callback);
			}
			Member member = memberService.findById(memberId);
			if (member == null) {
				result.put("suc", 2);
				return CORSUtil.getResult(1, "该用户不存在！", null, callback);
			}
			// Uniqueness is checked within the member's own source code. A number already held by
			// this same member passes, so resubmitting the current number succeeds.
			Member phoneOwner = memberService.findByMobilephoneAndNodecode(mobilephone, member.getSourceCode());
			if (phoneOwner != null && !Objects.equals(phoneOwner.getId(), member.getId())) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "手机号已存在", result, callback);
			}
			String oldNickName = member.getNickName();
			String oldMobilephone = member.getMobilephone();
			String autoNickName = "";//创建用户时的默认名称
			// An automatic nick name masks the middle of the phone: "13812345678" gives "138" +
			// "****" + "5678" = "138****5678". If the current nick name still equals the mask of
			// the old phone, it is regenerated from the new phone. The substring calls need at
			// least 7 characters, and a null nick name fails equals; both cases throw and end in
			// the exception result.
			if (oldMobilephone != null) {
				autoNickName = oldMobilephone.substring(0, 3) + "****"
						+ oldMobilephone.substring(7, oldMobilephone.length());
			}
			if (oldNickName.equals(autoNickName)) { //如果用户未设置过名称
				member.setNickName(mobilephone.substring(0, 3) + "****"
						+ mobilephone.substring(7, mobilephone.length()));
			}
			// The member is saved before the response is built, so a failure while building the
			// response still returns the exception result even though the phone has already
			// changed.
			member.setMobilephone(mobilephone);
			member.setModificationTime(new Date());
			memberService.updateMember(member);

			// 返回data
			JSONObject memberJSON = new JSONObject();
			memberJSON.put("id", member.getId());
			memberJSON.put("mobilePhone", member.getMobilephone());
			memberJSON.put("nickName", member.getNickName());
			memberJSON.put("email", member.getEmail());
			memberJSON.put("province", member.getProvince());
			memberJSON.put("city", member.getCity());
			memberJSON.put("county", member.getCountry());
			memberJSON.put("sex", member.getSex());

			memberJSON.put("memberCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			memberJSON.put("invitationCode", member.getInvitationCode() == null ? "" : member.getInvitationCode());
			memberJSON.put("inviterInvitationCode",
					member.getInviterInvitationCode() == null ? "" : member.getInviterInvitationCode());
			// findByCode loads the enterprise member whose code equals this member's source code
			// in order to read its share URL. The key is "shareUlr" in this response, while
			// getLoginMemberInfo uses "shareUrl".
			Member enterpriseUser = memberService.findByCode(member.getSourceCode());
			String shareURL = enterpriseUser.getShareURL();// 企业的分享链接
			memberJSON.put("shareUlr", null == shareURL ? "" : shareURL);
			String portrait = "";
			if (member.getResourceId() != null && member.getResourceId() > 0) {
				portrait = this.pictureService.getPicUrlById(member.getResourceId());
			}
			memberJSON.put("resourceUrl", portrait);
			// Lists only app WeChat, QQ and Weibo bindings, as platformFlag 1, 2 or 3; the web
			// open id (platform 4) and the Apple id are not listed.
			JSONArray thirdPlatformArray = new JSONArray();
			if (member.getAppOpenId() != null && member.getAppOpenId().length() > 0) {// 微信绑定信息
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("openid", member.getAppOpenId());
				jsonObject.put("nickName", member.getWeixinNickName());
				jsonObject.put("platformFlag", 1);
				thirdPlatformArray.add(jsonObject);
			}
			if (member.getQqCode() != null && member.getQqCode().length() > 0) {// QQ绑定信息
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("openid", member.getQqCode());
				jsonObject.put("nickName", member.getQqNickName());
				jsonObject.put("platformFlag", 2);
				thirdPlatformArray.add(jsonObject);
			}
			if (member.getMicroblogCode() != null && member.getMicroblogCode().length() > 0) {// 微博绑定信息
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("openid", member.getMicroblogCode());
				jsonObject.put("nickName", member.getMicroblogNickName());
				jsonObject.put("platformFlag", 3);
				thirdPlatformArray.add(jsonObject);
			}
			memberJSON.put("thirdPlatform", thirdPlatformArray);
			result.put("suc", 1);
			result.put("memberInfo", memberJSON);
			return CORSUtil.getResult(1, "修改成功！", result, callback);

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常！", null, callback);
		}
	}




	// 合并会员信息
	@ApiOperation(value = "第三方登录用户绑定手机号", notes = "第三方登录用户绑定手机号")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "openid", value = "第三方登录的openid"),
			@ApiImplicitParam(name = "authCode", value = "验证码"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "platformFlag", value = "1-微信，2-QQ，3-微博，4-H5微信"),
			@ApiImplicitParam(name = "nodeCode", value = "所在企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/boundMobilephone", method = RequestMethod.POST)
	@ResponseBody
	public String boundMobilephone(String mobilephone, String openid,
									String authCode, Integer memberId,
									Integer platformFlag, String nodeCode, String callback, HttpServletRequest request) {
		// Binds a verified phone to a member who signed in through a third party. If no other
		// member in nodeCode owns the phone, the number is simply set. Otherwise the requester is
		// merged into the phone owner: the platform identity is copied across, avatar and counters
		// are combined, linked records are repointed and the requester is deleted. The owner's
		// login info is returned.
		try {

			// 判断验证码是否正确
            String authCodeStr = null;
            Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
            if (authCodeMap != null) {
                authCodeStr = (String) authCodeMap.get("authCode");
            }
			
			// Verification mirrors updateMobilephone: a stored code must exist for the phone, and
			// the submitted code must match after spaces are removed. Here every failure returns
			// status 0.
			if (authCodeStr == null || authCode == null) {
				return CORSUtil.getResult(0, "验证码验证失败", null, callback);
			}
			
			authCode = authCode.replaceAll(" ", "");
			if (!authCodeStr.equals(authCode)) {
				return CORSUtil.getResult(0, "验证码验证失败", null, callback);
			}

			Member member = memberService.findById(memberId);
			
			if (member == null) {
				return CORSUtil.getResult(0, "用户不存在", null, callback);
			}
			
			// The phone owner is searched in the nodeCode passed by the caller, not in the
			// requester's source code.
			Member phoneMember = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);

			// No owner, or the owner is the requester: the phone is set and the requester is kept.
			// This is the only path that keeps the requesting member.
			if (phoneMember == null || Objects.equals(phoneMember.getId(), member.getId())) {
				member.setMobilephone(mobilephone); // 设置手机号
				member.setModificationTime(new Date());
				memberService.updateMember(member);
				
				JSONObject memberJSON = getLoginMemberInfo(member);
				
				JSONObject result = new JSONObject();
				result.put("memberInfo", memberJSON);
				result.put("result", 1);
				// Success is signalled with "result" 1 inside the data, as the login endpoints do,
				// rather than with suc.
				return CORSUtil.getResult(1, "绑定成功", result, callback);
			}
			
			// ----------------------------- 存在手机号 -----------------------------

			if (platformFlag == 1) {
				// For each platform, the merge is refused when the phone owner already holds an
				// identity of that kind, so an existing binding is never overwritten. Platform 5
				// copies the openid request parameter instead of a stored field of the requester.
				if (Assure.isNotNull(phoneMember.getAppOpenId())) {
					return CORSUtil.getResult(0, "该手机号已绑定了其他微信账号", null, callback);
				}
				
				phoneMember.setAppOpenId(member.getAppOpenId());
				phoneMember.setWeixinNickName(member.getWeixinNickName());
				phoneMember.setWeixinUnionID(member.getWeixinUnionID());
			} else if (platformFlag == 2) {
				if (Assure.isNotNull(phoneMember.getQqCode())) {
					return CORSUtil.getResult(0, "该手机号已绑定了其他QQ账号", null, callback);
				}
				
				phoneMember.setQqCode(member.getQqCode());
				phoneMember.setQqNickName(member.getQqNickName());
			} else if (platformFlag == 3) {
				if (Assure.isNotNull(phoneMember.getMicroblogCode())) {
					return CORSUtil.getResult(0, "该手机号已绑定了其他微博账号", null, callback);
				}
				
				phoneMember.setMicroblogCode(member.getMicroblogCode());
				phoneMember.setMicroblogNickName(member.getMicroblogNickName());
			} else if (platformFlag == 4) {
				if (Assure.isNotNull(phoneMember.getOpenId())) {
					return CORSUtil.getResult(0, "该手机号已绑定了其他微信账号", null, callback);
				}
				
				phoneMember.setOpenId(member.getOpenId());
				phoneMember.setWeixinNickName(member.getWeixinNickName());
				phoneMember.setWeixinUnionID(member.getWeixinUnionID());
			} else if (platformFlag == 5) {
				phoneMember.setAppleOpenId(openid);
				phoneMember.setAppleNickName(member.getAppleNickName());
			}

			// ----------------------------------------------------------------

			if (phoneMember.getResourceId() == null && member.getResourceId() != null) {
				// The requester's avatar is taken only when the owner has none.
				phoneMember.setResourceId(member.getResourceId());
			}
			
			// 合并：登录次数，积分，经验值
			phoneMember.setLoginCount(phoneMember.getLoginCount() + member.getLoginCount()); // 登录次数
			// Login count and score are unboxed without null checks, so both members need non-null
			// values, while experience treats null as 0. Example: owner score 30 and requester
			// score 12 give 42.
			phoneMember.setScore(phoneMember.getScore() + member.getScore()); // 积分
			int phoneMemberExperience = phoneMember.getExperience() != null ? phoneMember.getExperience().intValue() : 0;
			int memberExperience = member.getExperience() != null ? member.getExperience().intValue() : 0;
			phoneMember.setExperience(phoneMemberExperience + memberExperience); // 经验值
			
			// Order matters: the owner is saved with the merged values first, then records move
			// from requester to owner, then the requester is deleted, so nothing keeps referring
			// to a removed id.
			memberService.updateMember(phoneMember);

			Integer formMemberId = member.getId();
			Integer toMemberId = phoneMember.getId();		
            updateMemberIdByThirdMemberId(formMemberId, toMemberId);
            
            // 删除多余会员
			memberService.deleteMember(member.getId());
				
			// The returned info describes the surviving phone owner, so the id in the response
			// differs from the memberId that was sent.
			JSONObject memberJSON = getLoginMemberInfo(phoneMember);
			
			JSONObject result = new JSONObject();
			result.put("memberInfo", memberJSON);
			result.put("result", 1);
			return CORSUtil.getResult(1, "绑定成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，检测失败！", null, callback);
		}
	}
	
	// 更新会员id
	private void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
		// Repoints records in eight services from formMemberId to toMemberId: apply forms, apply
		// members, vote logs, activity sign-ins, comments, draw award logs, member logs and
		// question answers. Callers run it after saving the surviving member and before deleting
		// the old one.
		applyFormService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		applyMemberService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		voteLogService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		activitySignInService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		commentService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		drawAwardLogsService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		memberLogService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		questionAnswerService.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
	}

	@ApiOperation(value = "判断手机号是否被注册", notes = "判断手机号是否被注册")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "nodeCode", value = "所在企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/mobilePhoneExist", method = RequestMethod.POST)
	@ResponseBody
	public String mobilePhoneExist(String mobilePhone, String nodeCode, String callback) {
		// Status 0 means the phone is taken and 1 that it is free. An empty or missing phone
		// returns an empty string instead of a status. With a nodeCode the search is limited to
		// that enterprise; without one, findByMobilephone searches by phone alone.
		String resultString = "";
		try {
			if (mobilePhone != null && mobilePhone.length() > 0) {
				Member member = null;
				
				if (Assure.isNotNull(nodeCode)) {
					member = memberService.findByMobilephoneAndNodecode(mobilePhone, nodeCode);					
				} else {
					member = memberService.findByMobilephone(mobilePhone);
				}
				
				if (member != null) {
					resultString = CORSUtil.getResult(0, "手机号已存在", null, callback);
				} else {
					resultString = CORSUtil.getResult(1, "手机号不存在", null, callback);
				}
			}
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常！", null, callback);
		}
	}

	@ApiOperation(value = "检测第三方登录的账号是否绑定手机号", notes = "检测第三方登录的账号是否绑定手机号")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "openid", value = "第三方登录唯一标识"),
			@ApiImplicitParam(name = "nodeCode", value = "用户所在企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "request", value = "request请求"),
	})
	@RequestMapping(value = "/checkHasMobilephoneOrNot", method = RequestMethod.POST)
	@ResponseBody
	public String checkHasMobilephoneOrNot(String openid, String nodeCode, String callback, HttpServletRequest request) {
		// Looks the account up by web open id (findByOpenId) only. The outer status is 1 for all
		// three outcomes, and the data's suc tells them apart: 1 no such account, 3 no phone, 2
		// phone bound.
		JSONObject result = new JSONObject();
		try {
			Member member = memberService.findByOpenId(openid, nodeCode);
			if (member == null) {
				result.put("suc", 1);
				return CORSUtil.getResult(1, "该第三方账号不存在", result, callback);
			} 
			
			// A phone counts as bound only when it is non-null and non-empty.
			if (member.getMobilephone() == null || member.getMobilephone().length() <= 0) {
				result.put("suc", 3);
				return CORSUtil.getResult(1, "该账号未绑定手机号", result, callback);
			} else{
				result.put("suc", 2);
				return CORSUtil.getResult(1, "该账号已经绑定手机号", result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，检测失败！", null, callback);
		}
	}

	/**
	 * 会员注册
	 * 
	 * @param mobilePhone
	 *            电话号码 password :密码 inviterInvitationCode： 邀请人的邀请码 ，非必填
	 *            nickName:昵称 authCode（验证码）
	 */
	@ApiOperation(value = "客户端会员注册", notes = "客户端会员注册")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobilePhone", value = "会员手机号"),
			@ApiImplicitParam(name = "password", value = "密码"),
			@ApiImplicitParam(name = "nickName", value = "昵称"),
			@ApiImplicitParam(name = "nodeCode", value = "企业code"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "authCode", value = "短信验证码"),
			@ApiImplicitParam(name = "callback", value = "request请求"),
			@ApiImplicitParam(name = "inviterInvitationCode", value = "邀请人的邀请码 ，非必填"),
	})
	@RequestMapping(value = "/memberRegister", method = RequestMethod.POST)
	@ResponseBody
	public String memberRegister(String mobilePhone, String password, String nickName, String nodeCode,
			HttpServletRequest request, String authCode, String callback, String inviterInvitationCode) {
		// Registers a member by phone after the SMS code check, validates an optional inviter
		// code, creates the member, applies rewards through registerScore and reports the points
		// gained. Status 2 marks a wrong code, 0 any other refusal and 1 success.
		System.out.println("nodeCode=" + nodeCode);
		try {
			// The inviter code is upper-cased and trimmed before the length checks, so " ab12cd "
			// becomes "AB12CD", which has length 6.
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				inviterInvitationCode = inviterInvitationCode.toUpperCase();
				inviterInvitationCode = inviterInvitationCode.trim();
			}

			String authCodeStr = null;
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilePhone);
			if (authCodeMap != null) {
				authCodeStr = (String) authCodeMap.get("authCode");
			}

			// Unlike updateMobilephone, spaces are not stripped here, so the codes must match
			// exactly; a missing map entry also gives the wrong-code result.
			if (authCodeStr != null && authCodeStr.equals(authCode)) {

				if (mobilePhone != null && mobilePhone.length() > 0) {

					// 判断该手机号是否注册过
					Member member = memberService.findByMobilephoneAndNodecode(mobilePhone, nodeCode);
					// Phone uniqueness is per nodeCode, so the same phone may register again under
					// another node.
					if (member != null) {
						return CORSUtil.getResult(0, "手机号存在", null, callback);
					}

					Member invitationMember = null;
					DepartmentInvitation di = null;

					int score = 0;

					// 判断邀请码是否存在
					if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
						// Code length selects the kind of inviter: 6 or 10 characters name a
						// member inviter in the same node, 8 a department invitation, and any
						// other length is rejected. A code that fails lookup stops registration
						// before any member is created.
						if (6 == inviterInvitationCode.length() || 10 == inviterInvitationCode.length()) {
							invitationMember = memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode,
									nodeCode);

							if (null == invitationMember) {
								return CORSUtil.getResult(0, "错误的邀请码，注册失败！", null, callback);
							}
						} else if (8 == inviterInvitationCode.length()) {
							// 查询邀请码
							di = departmentInvitationService.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
							if (null == di) {
								return CORSUtil.getResult(0, "错误的邀请码，注册失败！", null, callback);
							}
						} else {
							return CORSUtil.getResult(0, "错误的邀请码，注册失败！", null, callback);
						}
					}

					Member memberAdd = memberService.addMember(mobilePhone, password, nodeCode, 1, inviterInvitationCode);
					// 设置会员的昵称
					if (Assure.isNotNull(nickName)) {
						memberAdd.setNickName(nickName);
					}
					// Points are measured as a difference. The score before rewards is read from
					// the new object, and the member is reloaded after registerScore. Example: 0
					// before and 15 after reports points 15; if the reload returns no member or no
					// score, points stay 0.
					int scoreBefore = memberAdd.getScore() != null ? memberAdd.getScore() : 0;
					// 注册后积分
					registerScore(memberAdd, inviterInvitationCode, invitationMember, di);
					Member registered = memberService.findById(memberAdd.getId());
					if (registered != null && registered.getScore() != null) {
						score = registered.getScore() - scoreBefore;
					}

					JSONObject json = new JSONObject();
					json.put("points", score);
					return CORSUtil.getResult(1, "注册成功", json, callback);
				} else {
					return CORSUtil.getResult(0, "手机号不能为空", null, callback);
				}
			} else {
				return CORSUtil.getResult(2, "验证码错误", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，注册失败！", null, callback);
		}
	}


	/**
	 * 注册送积分
	 * 
	 * @param member
	 */
	private void registerScore(Member member, String inviterInvitationCode, Member invitationMember,
			DepartmentInvitation di) {
		// 注册送积分
		MemberScoreRule scoreRule = memberScoreRuleService
				.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "zccg");
		// Applies the "zccg" registration rule, then the inviter code effects, to a freshly
		// created member. The rule is looked up by the member's source code. When it exists, the
		// score update runs only for members with a phone, but the registration log is written
		// either way. Without the rule nothing is awarded or logged for registration.
		if (null != scoreRule) {
			if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
				memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, scoreRule, null, null, null,
						"注册成功");
			}
			// 日志
			MemberLog memberLog = new MemberLog();
			// The log ties the registration to rule code "zccg" with object 5 and content id 0.
			memberLog.setCreationTime(new Date());
			memberLog.setMember(member);
			memberLog.setContent("注册成功");
			memberLog.setContentId(0);
			memberLog.setObject(5);
			memberLog.setScoreRuleCode("zccg");
			memberLogService.addMemberLog(memberLog);
		}

		// 使用邀请码
		if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
			// A 6-character code under the "yqsjf" rule awards the new member through the rule
			// log. Without that rule, an InvitationLog with score 0 records inviter and invitee
			// instead. Both paths need the new member's phone and an inviter resolved by the
			// caller.
			if (6 == inviterInvitationCode.length()) {
				// 会员邀请码
				MemberScoreRule memberScoreRule = memberScoreRuleService
						.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "yqsjf");
				if (null != memberScoreRule) {
					if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
						inviterInvitationCode = inviterInvitationCode.trim();// 去除左右空格
						if (null != invitationMember) {
							// 有邀请送积分
							memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
									memberScoreRule, null, null, null, "邀请送积分");
						}
					}
				} else {
					if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
						// 有邀请记录积分为0
						if (null != invitationMember) {
							InvitationLog log = new InvitationLog();
							log.setCreationTime(new Date());
							log.setMemberId(invitationMember.getId());
							log.setNickName(invitationMember.getNickName());
							log.setMobilephone(invitationMember.getMobilephone());
							log.setInviteMemberId(member.getId());
							log.setInviteMemberNickName(member.getNickName());
							log.setInviteMemberMobilephone(member.getMobilephone());
							log.setScore(0);// 积分为0
							log.setSourceCode(member.getSourceCode());
							invitationLogService.save(log);
						}
					}

				}
			} else if (8 == inviterInvitationCode.length()) {
				// An 8-character code is logged against the department invitation, and the
				// invitation's use count is incremented by code through updateInvitationNumber.
				// The invitee phone is stored only when present.
				if (null != di) {
					Date date = new Date();
					DepartmentInvitationLog log = new DepartmentInvitationLog();
					log.setCreationTime(date);
					log.setDepartmentInvitationId(di.getId());
					log.setInviteMemberId(member.getId());
					log.setInviteMemberNickName(member.getNickName());
					if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
						log.setInviteMemberMobilephone(member.getMobilephone());
					}
					log.setCode(di.getCode());
					// 记录邀请码日志
					departmentInvitationLogService.saveDepartmentInvitationLog(log);
					// 修改邀请码邀请记录
					departmentInvitationService.updateInvitationNumber(inviterInvitationCode);
				}
			}
		}
	}

	
	

	@ApiOperation(value = "php会员注册   怀柔", notes = "php会员注册   怀柔")
	@ApiImplicitParams({ @ApiImplicitParam(name = "userName", value = "用户名"),
			@ApiImplicitParam(name = "password", value = "密码"), @ApiImplicitParam(name = "nodeCode", value = "企业code"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/memberRegisterForPhp", method = RequestMethod.POST)
	@ResponseBody
	public String memberRegisterForPhp(String userName, String password, String nodeCode, String callback) {
		// Registers by user name and password for an external caller. The name must be unique
		// within nodeCode, or across all members when nodeCode is absent. The registration rule
		// works as in registerScore, but the points come from the rule log result. Every exception
		// falls through to the final failure return.
		try {
			if (userName == null || userName.length() <= 0 || password == null || password.length() <= 0) {
				return CORSUtil.getResult(0, "用户名或密码为空", null, callback);
			}
			Member member = null;
			if (Assure.isNotNull(nodeCode)) {
				member = memberService.findByUserNameAndCode(userName, nodeCode);
			} else {
				member = memberService.findByUserName(userName);
			}
			if (member != null) {
				return CORSUtil.getResult(0, "该用户名已存在", null, callback);
			}
			int score = 0;
			// 用户名密码注册并且注册成功
			Member memberAdd = memberService.addMember(userName, password, 4, nodeCode);
			// 注册送积分--手机
			// 获取积分点
			MemberScoreRule scoreRule = memberScoreRuleService
					.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(memberAdd.getSourceCode(), "zccg");
			// 添加积分
			if (null != scoreRule) {
				// score stays 0 unless the new member carries a phone and the rule log result
				// holds suc 1. A non-empty result must contain suc, because getInteger is unboxed
				// in the comparison.
				if (null != memberAdd.getMobilephone() && !"".equals(memberAdd.getMobilephone())) {
					JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(memberAdd,
							scoreRule, null, null, null, "注册成功");
					if (!resultJson.isEmpty() && resultJson.getInteger("suc") == 1) {
						score = resultJson.getInteger("score");
					}
				}
				// 日志
				MemberLog memberLog = new MemberLog();
				memberLog.setCreationTime(new Date());
				memberLog.setMember(memberAdd);
				memberLog.setContent("注册成功");
				memberLog.setContentId(0);
				memberLog.setObject(5);
				memberLog.setScoreRuleCode("zccg");
				memberLogService.addMemberLog(memberLog);
			}
			JSONObject result = new JSONObject();
			result.put("memberId", memberAdd.getId());// 用户id
			result.put("points", score);// 积分
			return CORSUtil.getResult(1, "注册成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常，注册失败！", null, callback);
	}
	
	

	@ApiOperation(value = "会员登录", notes = "会员登录")
	@ApiImplicitParams({@ApiImplicitParam(name = "mobilephone", value = "手机号或者用户名"),
			@ApiImplicitParam(name = "password", value = "密码"), @ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "nodeCode", value = "企业code") })
	@RequestMapping(value = "/memberLogin", method = RequestMethod.POST)
	@ResponseBody
	public String memberLogin(String mobilephone, String password, String callback, String nodeCode) {
		// Authenticates by phone or by user name within nodeCode, trying mobilephoneLogin first
		// and then the user-name lookup. On success it updates last login time and login count,
		// gives phone members that lack one a 6-character invitation code, saves, and returns
		// getLoginMemberInfo. The flow report call joins the resource id with "", so a null id is
		// passed as the text "null".
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			// 密码MD5加密
			password = DigestUtils.md5Hex(password);
			// Passwords are compared as MD5 hex digests, and every password this class writes
			// directly also goes through DigestUtils.md5Hex.
			Member member = memberService.mobilephoneLogin(mobilephone, password, nodeCode);// 手机登录
			if (member == null) {
				member = memberService.findByUserNameAndPasswordAndCode(mobilephone, password, nodeCode);// 用户名登录
			}
			if (member != null) {
				// 最后登录时间
				member.setLastLoginTime(new Date());
				// A null login count counts as 0, so the first recorded login sets it to 1.
				int loginCount = 0;
				if (member.getLoginCount() != null) {
					loginCount = member.getLoginCount();
				}
				member.setLoginCount(loginCount + 1);
				// 获取邀请码
				if ((null == member.getInvitationCode() || "".equals(member.getInvitationCode()))
						&& (null != member.getMobilephone() && !"".equals(member.getMobilephone()))) {
					// Invitation codes are handed out only to members that have a phone;
					// memberService generates them with 6 characters.
					member.setInvitationCode(memberService.getRandomString(6));
				}
				// 修改用户
				memberService.updateMember(member);
				JSONObject memberJSON = getLoginMemberInfo(member);
				result.put("result", 1);// 0：失败
				result.put("memberInfo", memberJSON);// 会员信息
				// 更新访问量
				mongoVipFlowReportDataService.addPicVipFlowReportData(member.getResourceId() + "", nodeCode);
				resultString = CORSUtil.getResult(1, "登录成功", result, callback);
			} else {
				resultString = CORSUtil.getResult(0, "用户名或密码错误，登录失败！", null, callback);
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "程序异常，登录失败！", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}
	


	@ApiOperation(value = "第三方平台登录接口  此接口的微信登录是app微信登录用户", notes = "第三方平台登录接口  此接口的微信登录是app微信登录用户")
	@ApiImplicitParams({ @ApiImplicitParam(name = "openid", value = "第三方平台的唯一标识"),
			@ApiImplicitParam(name = "nickname", value = "昵称"), @ApiImplicitParam(name = "headerimg", value = "头像"),
			@ApiImplicitParam(name = "gender", value = "性别"), @ApiImplicitParam(name = "nodeCode", value = "会员所在企业code"),
			@ApiImplicitParam(name = "platformFlag", value = "1-微信，2-QQ，3-微博；5-苹果"),
			@ApiImplicitParam(name = "weixinUnionid", value = "微信UnionId"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/thirdPlatformLogin", method = RequestMethod.POST)
	@ResponseBody
	public String thirdPlatformLogin(String openid, String nickname, String headerimg, String gender, String nodeCode,
			Integer platformFlag, String weixinUnionid, String callback) {
		// Logs in with a third-party identity and creates the member the first time it is seen.
		// WeChat (1) is matched by union id first and then by app open id; QQ (2), Weibo (3) and
		// Apple (5) by their own ids. Existing members get login stats and, if they have a phone,
		// a missing invitation code. New members start with zero counters, a random UUID unique
		// code, type 2, role 5 and the provider's profile.
		try {
			// Both openid and nodeCode must be non-empty. platformFlag is unboxed below, so a null
			// flag ends in the exception result.
			if (openid == null || openid.length() == 0 || nodeCode == null || nodeCode.length() == 0) {
				return CORSUtil.getResult(0, "openid和nodeCode不允许为空！", null, callback);
			}
			Member member = null;
			System.out.println("weixinUnionid:" + weixinUnionid);
			if (platformFlag == 1) {// 1微信
				member = memberService.findByWeixinUnionid(weixinUnionid, nodeCode);// 根据WeixinUnionID查
				if (member == null) {
					member = memberService.findByAppOpenId(openid, nodeCode);// 微信登录
				}
				System.out.println("member不为null+1"+member);
				// An account found by app open id that has no stored union id adopts the incoming
				// one, so later logins can match it by union id.
				if ((member != null)
						&& ((member.getWeixinUnionID() == null || "".equals(member.getWeixinUnionID())))
						&& Assure.isNotNull(weixinUnionid)) {
					member.setWeixinUnionID(weixinUnionid);
				}
			} else if (platformFlag == 2) {// 2QQ
				member = memberService.findByQQCode(openid, nodeCode);// QQ登录
			} else if (platformFlag == 3) {// 3微博
				member = memberService.findByMicroblogCode(openid, nodeCode);// 微博登录
			} else if (platformFlag == 5) {// 5苹果
				member = memberService.findByAppleOpenId(openid, nodeCode);
			}
			// 判断会员表中有没有这个会员
			if (member != null) {// 有
				// 最后登录时间
				member.setLastLoginTime(new Date());
				int loginCount = 0;
				if (member.getLoginCount() != null) {
					loginCount = member.getLoginCount();
				}
				member.setLoginCount(loginCount + 1);
				// 获取邀请码
				if ((null == member.getInvitationCode() || "".equals(member.getInvitationCode()))
						&& (null != member.getMobilephone() && !"".equals(member.getMobilephone()))) {
					member.setInvitationCode(memberService.getRandomString(6));
				}
				memberService.updateMember(member);
			} else {// 没有
				member = new Member();
				member.setCreationTime(new Date());
				member.setLoginCount(0);// 登录次数
				member.setExperience(0);// 阅读经验
				// gender must be numeric text: Integer.valueOf throws on anything else, including
				// null, and then no member is created.
				member.setSex(Integer.valueOf(gender));// 性别
				member.setIsLocked(0);// 是否锁定
				member.setScore(0);// 积分
				member.setRegisterTime(new Date());//注册时间
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());// 唯一标识
				member.setSourceCode(nodeCode);// 会员来源
				member.setType(2);	// 会员来源 第三方注册
				// The nick name passes through Assure.filterEmoji before it is stored; the Apple
				// branch stores the unfiltered nickname in appleNickName.
				String filterEmojNickname = Assure.filterEmoji(nickname);
				member.setNickName(filterEmojNickname);// 昵称
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);// 设置会员空间
				member.setShareURL(systemConfigService.getConfig("SHARE_URL"));// 设置默认的分享地址
				// A supplied avatar URL becomes a Picture of type 2 in this node. It is saved
				// before its id is read into resourceId.
				if (Assure.isNotNull(headerimg)) {
					Picture picture = new Picture();
					picture.setCode(nodeCode);
					picture.setCreationTime(new Date());
					picture.setUrl(headerimg);
					picture.setType(2);
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				member.setRole(5);
				if (platformFlag == 1) {
					member.setAppOpenId(openid);// 微信登录唯一标识
					member.setWeixinNickName(filterEmojNickname);// 微信昵称
					member.setWeixinUnionID(weixinUnionid);
				} else if (platformFlag == 2) {
					member.setQqCode(openid);// QQ登录唯一标识
					member.setQqNickName(filterEmojNickname);// QQ昵称
				} else if (platformFlag == 3) {
					member.setMicroblogCode(openid);// 微博登录唯一标识
					member.setMicroblogNickName(filterEmojNickname);// 微博昵称
				} else if (platformFlag == 5) {
					member.setAppleOpenId(openid);// 苹果登录唯一标识
					member.setAppleNickName(nickname);// 苹果昵称
				}
				memberService.addMember(member);
			}
			// New and returning members get the same login payload.
			JSONObject memberJSON = getLoginMemberInfo(member);
			JSONObject result = new JSONObject();
			result.put("memberInfo", memberJSON);
			result.put("result", 1);// 0：失败
			return CORSUtil.getResult(1, "登录成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，登录失败！", null, callback);
		}
	}

	@ApiOperation(value = "根据用户id获取用户详细信息", notes = "根据用户id获取用户详细信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "用户id"),
			@ApiImplicitParam(name = "callback", value = "回滚")})
	@RequestMapping(value = "/getMemberInfoByMemberId", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberInfoByMemberId(Integer memberId, String callback) {
		// Null or 0 ids are refused before lookup. A member that is found is returned through
		// getLoginMemberInfo without touching login stats.
		String resultString = "";
		JSONObject result = new JSONObject();
		try {
			if(memberId==null||memberId==0){
				return CORSUtil.getResult(0, "参数错误！", null, callback);
			}
			Member member = memberService.findById(memberId);
			if (member != null) {
				JSONObject memberJSON = getLoginMemberInfo(member);
				result.put("memberInfo", memberJSON);
				resultString = CORSUtil.getResult(1, "获取成功", result, callback);
			}else{
				return CORSUtil.getResult(0, "用户未找到！", null, callback);	
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "系统异常！", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}


	/**
	 * 获得登录会员的信息
	 * 
	 * @return 会员信息
	 */
	private JSONObject getLoginMemberInfo(Member member) {
		// Builds the member JSON shared by the login, bind and lookup endpoints. It reads study
		// groups, inviter, enterprise, avatar and today's sign-in, but writes nothing. userName
		// falls back to the phone when unset, and score falls back to 0.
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

		// isStudyMember is 1 when the member appears in any study group list. unStudyCount then
		// adds the results of two listMembersContents calls that differ only in two arguments (2
		// with 0, then 1 with 1). Outside any group both values stay 0.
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

		// For 6-character codes the inviter name is the inviting member's nick name, and for
		// 8-character codes the department name. Other lengths, such as 10, keep the code but give
		// an empty name.
		String inviterInvitationCode = "";
		String inviterInvitationName = "";
		if (Assure.isNotNull(member.getInviterInvitationCode())) {
			inviterInvitationCode = member.getInviterInvitationCode();
			if (member.getInviterInvitationCode().length() == 6) {
				Member invitationMember = this.memberService
						.getMemberByInvitationCodeAndSourceCode(
								member.getInviterInvitationCode(), member.getSourceCode());
				if (invitationMember != null) {
					inviterInvitationName = invitationMember.getNickName();
				}
			} else if (member.getInviterInvitationCode().length() == 8) {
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

		// The enterprise member is found by this member's source code and must exist, because its
		// share URL is read directly; an unset URL is returned as an empty string.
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
		// Lists the same three bindings as updateMobilephone (app WeChat, QQ and Weibo); the web
		// open id and the Apple id are left out.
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
		
		// Today is formatted as yyyy-MM-dd and used to look up a sign record; any record found
		// marks signed 1.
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
		// First step of the app flow for a third-party user who enters a phone. After the SMS code
		// and an optional inviter code are checked, an existing phone member gets the identity
		// attached, provided that platform's slot is empty. The member is saved and logged in only
		// when it already has a password. Otherwise, and for unknown phones, the response asks for
		// a password (result 0, isExist false), which thirdPlatformSetPassword handles. Exceptions
		// are not caught here.
		String authCodeStr = null;
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
		if (authCodeMap != null) {
			authCodeStr = (String) authCodeMap.get("authCode");
		}
		// The stored code is compared exactly, with no space stripping.
		if (authCodeStr != null && authCodeStr.equals(authCode)) {
			Member invitationMember = null;
			DepartmentInvitation di = null;
			// Only 6-character (member in nodeCode) or 8-character (department) inviter codes are
			// accepted here. The code is validated in this method but neither stored nor rewarded.
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				if (6 == inviterInvitationCode.length()) {
					// 判断邀请码是否正确,并返回对应会员
					invitationMember = this.memberService
							.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, nodeCode);
					if (null == invitationMember) {
						return CORSUtil.getResult(0, "错误的邀请码", null, callback);
					}
				} else if (8 == inviterInvitationCode.length()) {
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
				// flag becomes true only when the requested platform's slot on the phone member is
				// empty. A filled slot, or a platform other than 1 to 3, gives the already-bound
				// refusal. The identity fields are set on the object before the checks below but
				// are saved only in the password branch, so every early return leaves storage
				// unchanged.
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
					// A member that already has an inviter cannot take a second one through this
					// flow.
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
							// gender is parsed with Integer.valueOf and overwrites the stored sex,
							// and the filtered provider nick name replaces the member's nick name.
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
				// Unknown phones get the same needs-password answer; no member is created in this
				// step.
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
			@ApiImplicitParam(name = "authCode", value = "手机验证码"),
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
	public String thirdPlatformSetPassword(String mobilephone, String authCode, String password, String inviterInvitationCode,
			Integer platformFlag, String openid, String weixinUnionid, String nickname, String headerimg, String gender,
			String nodeCode) {
		// Second step of the app flow: sets a password and attaches the third-party identity. An
		// existing phone member must pass the SMS code check, then receives the identity (if its
		// slot is empty), the password, sex, nick name, avatar and login stats. An unknown phone
		// creates a new type 2, role 0 member with an 8-character invitation code and the inviter
		// code stored on it. Both paths then run registerScore with the resolved inviter and
		// return the login info.
		try {
			// 1.判断手机号对应的用户是否存在
			Member member = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
			if (member != null) {
				String authCodeStr = null;
				Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
				if (authCodeMap != null) {
					authCodeStr = (String) authCodeMap.get("authCode");
				}
				if (authCodeStr == null || !authCodeStr.equals(authCode)) {
					return CORSUtil.getResult(0, "验证码错误", null, null);
				}
				// 用户已经注册过，是第三方账号第一次登录，需要绑定账号
				String filterEmojNickname = Assure.filterEmoji(nickname);
				// The identity is attached only when that platform's slot is empty; otherwise the
				// existing binding stays, and the password and profile are still updated and
				// saved.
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
				// this.getRandomString(8) uses this class's own generator, while codes assigned on
				// login use memberService.getRandomString(6), so members created here get 8
				// characters.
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

			// The inviter is resolved again here, and unknown codes are not rejected: a null
			// inviter or department simply skips those effects inside registerScore.
			Member invitationMember = null;
			DepartmentInvitation di = null;
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				if (6 == inviterInvitationCode.length()) {
					// 判断邀请码是否正确,并返回对应会员
					invitationMember = this.memberService
							.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, nodeCode);
				} else if (8 == inviterInvitationCode.length()) {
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

	/**
	 * 用手机号和手机验证码登录
	 * @param mobilephone  手机号
	 * @param authCode 手机验证码
	 * @param nodeCode 会员所在企业code
	 * @return
	 */
	@ApiOperation(value="用手机号和手机验证码登录", notes="用手机号和手机验证码登录")
    @ApiImplicitParams({
    	@ApiImplicitParam(name="mobilephone",value="手机号"),
	    @ApiImplicitParam(name="authCode",value="手机验证码"),
	    @ApiImplicitParam(name="nodeCode",value="会员所在企业code"),
  	})
	@RequestMapping(value="/mobilephoneLogin", method=RequestMethod.POST)
	@ResponseBody
	public String mobilephoneLogin(String mobilephone, String authCode,String nodeCode) {
		//获得验证码
		String authCodeStr = null;
		// Logs in or registers by phone and SMS code. Existing members get login stats. Unknown
		// phones create a type 1, role 0 member with the masked phone as nick name and an
		// 8-character invitation code.
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
		if(authCodeMap != null){
			authCodeStr = (String) authCodeMap.get("authCode");
		}
		//测试用的手机 验证码
		Boolean boo = false;
		String clientTestMobilephones = systemConfigService.getConfig("clientTestMobilephone");
		String clientTestAuthCode = systemConfigService.getConfig("clientTestAuthCode");
		
		// clientTestMobilephone holds comma-separated numbers, so "111,222" splits into two
		// entries. A match needs the phone to equal an entry and authCode to equal
		// clientTestAuthCode. mobilephone and authCode are dereferenced here, so either being null
		// throws, and there is no catch in this method.
		if(clientTestMobilephones!=null&&!clientTestMobilephones.equals("")){
			String[] clientTestMobilephonesStr = clientTestMobilephones.split(",");
			for (String clientTestMobilephone : clientTestMobilephonesStr) {
				if(mobilephone.equals(clientTestMobilephone)&&authCode.equals(clientTestAuthCode)){
					boo = true;
					break;
				}
			}
		}
		// Either the configured test pair or a match with the stored code admits the login.
		if(boo||(authCodeStr != null && authCodeStr.equals(authCode))){
			Member member = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
			if(member != null){
				member.setLastLoginTime(new Date());
				int loginCount = 0;
				if(member.getLoginCount()!= null){
					loginCount = member.getLoginCount();
				}
				member.setLoginCount(loginCount+1);
				memberService.updateMember(member);
			}else{
				member = new Member();
				//手机号
				member.setMobilephone(mobilephone);
				member.setInvitationCode(getRandomString(8));
				//创建时间
				member.setCreationTime(new Date());
				member.setLoginCount(0);
				
				member.setExperience(0);
			
				member.setIsLocked(0);
			
				member.setScore(0);
				member.setRegisterTime(new Date());
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(nodeCode);
				member.setType(1);
				// Same masking as updateMobilephone: characters 0 to 2 and from 7 onward are kept,
				// with "****" between them.
				member.setNickName(mobilephone.substring(0,3)+"****"+mobilephone.substring(7,mobilephone.length()));
				
				//会员添加泰几云桶
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				//系统分享的网址
				member.setShareURL(systemConfigService.getConfig("SHARE_URL"));
				member.setRole(0);
				memberService.addMember(member);
			}
			JSONObject memberJSON = getLoginMemberInfo(member);
			JSONObject result = new JSONObject();
			result.put("memberInfo", memberJSON);
			result.put("result", 1);
			return CORSUtil.getResult(1, "登录成功", result, null);
		}else{
			return CORSUtil.getResult(0, "验证码错误", null, null);
		}
	}
	
	/**
	 * 第三方用户登录时绑定手机号，判断输入的手机号能否被绑定
	 * @param platformFlag 1-微信，2-QQ，3-微博；
	 * @param mobilephone 手机号
	 * @param nodeCode 会员所在企业code
	 * @return
	 */
	@ApiOperation(value="第三方用户登录时绑定手机号，判断输入的手机号能否被绑定", notes="第三方用户登录时绑定手机号，判断输入的手机号能否被绑定")
    @ApiImplicitParams({
    	@ApiImplicitParam(name="platformFlag",value="1-微信，2-QQ，3-微博；"),
    	@ApiImplicitParam(name="mobilephone",value="手机号"),
    	@ApiImplicitParam(name="nodeCode",value="会员所在企业code"),
  	})
	@RequestMapping(value="/isExistMobilephone", method=RequestMethod.POST)
	@ResponseBody
	public String isExistMobilephone(Integer platformFlag, String mobilephone,String nodeCode) {
		// Refuses a phone whose member already holds the requested platform's identity; for
		// WeChat, either an app open id or a union id counts as bound. Unknown phones and members
		// with an empty slot are both reported as available with status 1.
		Member member = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
		if(member != null){
			if((platformFlag == 1 && (Assure.isNotNull(member.getAppOpenId())||Assure.isNotNull(member.getWeixinUnionID())))||
					(platformFlag == 2 && Assure.isNotNull(member.getQqCode()))||
					(platformFlag == 3 && Assure.isNotNull(member.getMicroblogCode()))){
				return CORSUtil.getResult(0, "手机号已经被其他账号绑定", null, null);
			}else{
				return CORSUtil.getResult(1, "手机号可用", null, null);
			}
		}else{
			return CORSUtil.getResult(1, "手机号可用", null, null);
		}
	}
	
	@ApiOperation(value="获取从新浪微博进入H5页面的微信用户的信息", notes="获取从新浪微博进入H5页面的微信用户的信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),
    	@ApiImplicitParam(name="code",value="企业Code码"),
    	@ApiImplicitParam(name="redirectUrl",value="重定向网址"),
    	@ApiImplicitParam(name="callback",value="回滚"),
  	})
	@RequestMapping(value="/getMicroblogMemberInfo", method=RequestMethod.POST)
	@ResponseBody
	public String getMicroblogMemberInfo(String nodeCode,String code,String redirectUrl,String callback) {
		// Completes the Weibo OAuth flow for an H5 page. The node's thirdPartyPlatformInfo JSON
		// supplies the sina appkey and secret; the authorization code and redirect URL are
		// exchanged for an access token, and users/show returns the profile. A member is created
		// when none exists for the Weibo id in nodeCode. The response carries the provider
		// nickname and avatar plus the member id.
		JSONObject result = new JSONObject();
		String appkey = "";
		String secret = "";
		if(Assure.isNotNull(nodeCode)){
			Member enterpriseMember = memberService.findByCode(nodeCode);
			if(enterpriseMember != null){
				String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
				if(Assure.isNotNull(thirdPartyPlatformInfo)){
					JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
					if(thirdPartyPlatformJSON.containsKey("sina")){
						JSONObject sinaJSON = thirdPartyPlatformJSON.getJSONObject("sina");
						appkey = sinaJSON.getString("appkey");
						secret = sinaJSON.getString("secret");
					}
				}
			}
		}
		//获得新浪微博授权，获取access_token
		String appInfoUrl = ResourceBundle.getBundle("system").getString("WEIBO_API_URL") + "/oauth2/access_token?client_id="+appkey
				+"&client_secret="+secret+"&grant_type=authorization_code&redirect_uri="
				+redirectUrl+"&code="+code;
		String appInfo = HttpRequestUtil.httpGetRequest(appInfoUrl);
		JSONObject appJSON = JSONObject.parseObject(appInfo);
		// Without access_token in the reply the request fails with status 0 and nothing is stored.
		if(appJSON.containsKey("access_token")){
			String access_token = appJSON.getString("access_token");
			//获取用户信息
			String userInfoUrl = ResourceBundle.getBundle("system").getString("WEIBO_API_URL") + "/2/users/show.json?access_token="
					+access_token;
			String userInfo = HttpRequestUtil.httpGetRequest(userInfoUrl);
			JSONObject userJSON = JSONObject.parseObject(userInfo);
			String nickname = "";
			String headImgUrl = "";
			int sex = 0;
			String openid = ""; 
			if(userJSON.containsKey("screen_name")){
				nickname = userJSON.getString("screen_name");
			}
			if(userJSON.containsKey("profile_image_url")){
				headImgUrl = userJSON.getString("profile_image_url");
			}
			if(userJSON.containsKey("gender")){
				sex = userJSON.getInteger("gender");
			}
			if(userJSON.containsKey("id")){
				openid = userJSON.getString("id");
			}
			//判断数据库里有没有存过，如果没有，放入数据库
			Member member = memberService.findByMicroblogCode(openid,nodeCode);
			if(member == null){
				member = new Member();
				member.setCreationTime(new Date());
				member.setLoginCount(0);
				member.setExperience(0);
				member.setSex(sex);
				member.setIsLocked(0);
				member.setScore(0);
				member.setRegisterTime(new Date());
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(nodeCode);
				member.setType(2);
				member.setRole(5);
				member.setNickName(nickname);
				member.setOpenId(openid);
				//会员添加泰几云桶
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				if(Assure.isNotNull(headImgUrl)){
					Picture picture = new Picture();
					picture.setCode("");
					picture.setCreationTime(new Date());
					picture.setUrl(headImgUrl);
					picture.setType(2);
					pictureService.saveModel(picture);//保存头像
					member.setResourceId(picture.getId());
				}
				memberService.addMember(member);
			}
			JSONObject memberJSON = new JSONObject();
			memberJSON.put("nickname",nickname);
			memberJSON.put("headImgUrl", headImgUrl);
			memberJSON.put("id", member.getId());
			memberJSON.put("memberCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("memberInfo", memberJSON);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		}else{
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
		
	}
	
	@ApiOperation(value="获取从微信进入H5页面的微信用户的信息", notes="获取从微信进入H5页面的微信用户的信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),
    	@ApiImplicitParam(name="code",value="企业Code码"),
    	@ApiImplicitParam(name="callback",value="回滚"),
  	})
	@RequestMapping(value="/getWeixinMemberInfo", method=RequestMethod.POST)
	@ResponseBody
	public String getWeixinMemberInfo(String nodeCode,String code,String callback) {
		// Resolves a WeChat H5 visitor from an OAuth code and creates or updates the matching
		// member in nodeCode. When the open id and the union id point at different members, the
		// two are merged. Credentials come from the node's "weixin" settings.
		if(Assure.isNull(nodeCode) || Assure.isNull(code)){
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
		//微信公众号的appId和secret
		String appid = "";
		String secret = "";
		//从企业的第三方平台配置中取公众号的appId和secret
		if(Assure.isNotNull(nodeCode)){
			Member enterpriseMember = memberService.findByCode(nodeCode);
			if(enterpriseMember != null){
				String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
				if(Assure.isNotNull(thirdPartyPlatformInfo)){
					JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
					if(thirdPartyPlatformJSON.containsKey("weixin")){
						JSONObject weixinJSON = thirdPartyPlatformJSON.getJSONObject("weixin");
						appid = weixinJSON.getString("appid");
						secret = weixinJSON.getString("secret");
					}
				}
			}
		}
		// An empty appid or secret falls back to the WX_APP_ID or WX_SECRET system config entry,
		// each checked on its own.
		if(Assure.isNull(appid)){
			appid = systemConfigService.getConfig("WX_APP_ID");
		}
		if(Assure.isNull(secret)){
			secret = systemConfigService.getConfig("WX_SECRET");
		}
		
		  
		JSONObject result = new JSONObject();
		//网页授权获取access_token和openid
		String oauth2_access_token = "";
		JSONObject appJSON = WeiXinAccessTokenUtil.getOauth2AccessToken(appid, secret, code);
		if(appJSON == null){
			return CORSUtil.getResult(0, "获取openid失败", null, callback);
		}
		// The OAuth exchange yields a user-scoped token and the open id. Profile data is first
		// fetched with the account-wide token from getAccessToken; that reply includes subscribe.
		if(appJSON.containsKey("access_token") && appJSON.containsKey("openid")){
			oauth2_access_token = appJSON.getString("access_token");
			//获得用户的openid
			String openid = appJSON.getString("openid");
			//公众号的access_token
			String access_token = WeiXinAccessTokenUtil.getAccessToken(appid, secret);
			String userInfoUrl = WeiXinAccessTokenUtil.API_HOST + "/cgi-bin/user/info?access_token="
					+access_token+"&openid="+openid+"&lang=zh_CN";
			String userInfo = HttpRequestUtil.httpGetRequest(userInfoUrl);
			System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW userInfo="+userInfo);
			JSONObject userJSON = JSONObject.parseObject(userInfo);
			//判断是否关注
			int subscribe = 0;
			if(userJSON.containsKey("subscribe")){
				subscribe = userJSON.getInteger("subscribe");
			}
			
			String nickname = "";
			String headImgUrl = "";
			int sex = 0;
			String unionid = "";
			/**
			 * 未关注时通过网页授权获取用户信息
			 */
			if(subscribe == 0){
				// For non-followers (subscribe 0) the profile is fetched again from sns/userinfo
				// with the OAuth token; followers use the first reply. Missing keys leave the
				// defaults: empty texts and sex 0.
				String oauth2_userInfoUrl = WeiXinAccessTokenUtil.API_HOST + "/sns/userinfo?access_token="
						+oauth2_access_token+"&openid="+openid+"&lang=zh_CN";
				String oauth2_userInfo = HttpRequestUtil.httpGetRequest(oauth2_userInfoUrl);
				System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW oauth2_userInfo="+oauth2_userInfo);
				JSONObject oauth2_userJSON = JSONObject.parseObject(oauth2_userInfo);
				if(oauth2_userJSON.containsKey("nickname")){
					nickname = oauth2_userJSON.getString("nickname");
				}
				if(oauth2_userJSON.containsKey("headimgurl")){
					headImgUrl = oauth2_userJSON.getString("headimgurl");
				}
				if(oauth2_userJSON.containsKey("sex")){
					sex = oauth2_userJSON.getInteger("sex");
				}
				if(oauth2_userJSON.containsKey("unionid")){
					unionid =oauth2_userJSON.getString("unionid");
				}
			}else{ 
				  if(userJSON.containsKey("nickname")){
					nickname = userJSON.getString("nickname");
				  }
				  if(userJSON.containsKey("headimgurl")){
					headImgUrl = userJSON.getString("headimgurl");
				  }
				  if(userJSON.containsKey("sex")){
					sex = userJSON.getInteger("sex");
				  }
				  if(userJSON.containsKey("unionid")){
					unionid = userJSON.getString("unionid");
				  }
			}
			// Two lookups in nodeCode decide the branch below: unionMember by union id, and member
			// by web open id.
			Member unionMember = null;
			if(Assure.isNotNull(unionid)){
				unionMember = memberService.findByWeixinUnionid(unionid,nodeCode);
			}
			//判断数据库里有没有存过(通过openid判断)，如果没有，放入数据库
			Member member = memberService.findByOpenId(openid,nodeCode);
			// Neither found: a member is created with the web open id, the union id when present,
			// the filtered nick name and the avatar.
			if(member == null && unionMember == null){// openId和Union都不存在
				member = new Member();
				member.setCreationTime(new Date());
				member.setLoginCount(0);
				member.setExperience(0);
				member.setSex(sex);
				member.setIsLocked(0);
				member.setScore(0);
				member.setRegisterTime(new Date());
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(nodeCode);
				member.setType(2);
				member.setRole(5);
				String filterEmojNickname = Assure.filterEmoji(nickname);
				member.setNickName(filterEmojNickname);
				member.setOpenId(openid);
				if(unionid != null && !"".equals(unionid)){
					member.setWeixinUnionID(unionid);
				}
				//会员添加泰几云桶
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				if(Assure.isNotNull(headImgUrl)){
					Picture picture = new Picture();
					picture.setCode("");
					picture.setCreationTime(new Date());
					picture.setUrl(headImgUrl);
					picture.setType(2);
					pictureService.saveModel(picture);//保存头像
					member.setResourceId(picture.getId());
				}
				memberService.addMember(member);
			}else if(member == null && unionMember != null){//通过unionid获取到信息了
				// Only the union id matched: the web open id is attached to that member, and its
				// nick name and avatar are replaced only when it has no phone.
				member = unionMember;
				member.setOpenId(openid);
				String filterEmojNickname = Assure.filterEmoji(nickname);
				member.setWeixinNickName(filterEmojNickname);
				if(member.getMobilephone() == null || "".equals(member.getMobilephone())){
					member.setNickName(filterEmojNickname);
					if(Assure.isNotNull(headImgUrl)){
						Picture picture = new Picture();
						picture.setCode("");
						picture.setCreationTime(new Date());
						picture.setUrl(headImgUrl);
						picture.setType(2);
						pictureService.saveModel(picture);//保存头像
						member.setResourceId(picture.getId());
					}
				}
				memberService.updateMember(member);
			}else if(member != null && unionMember == null){//通过openId获取到了信息，没有通过unionid获取到信息
				// Only the open id matched: the union id is stored (it may be empty text) and the
				// login is counted.
				member.setWeixinUnionID(unionid);
				member.setLastLoginTime(new Date());
				int loginCount =member.getLoginCount()==null?0:member.getLoginCount();
				member.setLoginCount(loginCount+1);
				if(null == member.getInvitationCode() || "".equals(member.getInvitationCode())){
					if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){
						member.setInvitationCode(memberService.getRandomString(6));
					}
				}
				memberService.updateMember(member);
			}else{//openId和unionId都存在了，必需判断两个是不是一个人
				//是同一个人，更新登录时间，登录次数
				//不是同一个人，合并
				int uMemberId = unionMember.getId();
				int memberId = member.getId();
				// Both matched different members. The union member survives only when it has a
				// phone and the open-id member does not; then the open-id member's open id and
				// WeChat nick name move onto it (flags 1, 2). Otherwise the union member is merged
				// into the open-id member, which receives its app open id, mini-program id and
				// union id (flags 1, 1). The merged-away member is deleted.
				if(uMemberId != memberId){
					//合并账号：只有unionid对应的账号有手机号时合并到该账号，否则合并到unionid对应的账号之外的另一个账号
					if(unionMember.getMobilephone() != null && !"".equals(unionMember.getMobilephone()) && 
							(member.getMobilephone() == null || "".equals(member.getMobilephone()))){
						member = mergeTwoMember(member, unionMember, 1, 2);
					}else{
						member = mergeTwoMember(unionMember, member, 1, 1);
					}
				}else{
					//是同一个人，更新登录时间，登录次数
					member.setLastLoginTime(new Date());
					int loginCount =member.getLoginCount()==null?0:member.getLoginCount();
					member.setLoginCount(loginCount+1);
					if(null == member.getInvitationCode() || "".equals(member.getInvitationCode())){
						if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){
							member.setInvitationCode(memberService.getRandomString(6));
						}
					}
					memberService.updateMember(member);
				}
			}
			
			// The response echoes the provider nickname and avatar together with the surviving
			// member's id, phone and web open id.
			JSONObject memberJSON = new JSONObject();
			memberJSON.put("nickname",nickname);
			memberJSON.put("headImgUrl", headImgUrl);
			memberJSON.put("id", member.getId());
			memberJSON.put("subscribe", subscribe);
			memberJSON.put("memberCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			memberJSON.put("memberPhone", member.getMobilephone()==null?"":member.getMobilephone());
			memberJSON.put("openId", member.getOpenId());
			
			result.put("suc", 1);
			result.put("memberInfo", memberJSON);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		}else {
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
		
	}


	@ApiOperation(value = "获取微信Ticket", notes = "获取微信Ticket")
	@ApiImplicitParams({ @ApiImplicitParam(name = "url", value = "url链接地址"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getWeiXinTicket", method = RequestMethod.POST)
	@ResponseBody
	public String getWeiXinTicket(String url, String nodeCode, HttpServletRequest request, String callback)
	{

		// Two gates run before any work. The shared Guava RateLimiter named "weixinTicket" grants
		// a permit only if one frees up within 10 microseconds, and
		// frequencyService.limitRequestFrequency must accept the request.
		RateLimiter rateLimiter = GuavaRateLimiter.resourceRateLimiter.get("weixinTicket");
		boolean isAllow = rateLimiter.tryAcquire(10, TimeUnit.MICROSECONDS);
		if (!isAllow)
		{
			return CORSUtil.getResult(0, "当前访问人数过多，请稍后重试", null, callback);
		}

		Boolean limitRequest = frequencyService.limitRequestFrequency(request);
		if (!limitRequest) {
		    return CORSUtil.getResult(0, "请求失败", null, callback);
		}
		
		// 读取配置参数
		String appid = "";
		String secret = "";

		// The node's weixin settings supply appid and secret, with the same system config
		// fallbacks as getWeixinMemberInfo; an unknown nodeCode goes straight to the fallbacks.
		Member enterpriseMember = memberService.findByCode(nodeCode);
		if (enterpriseMember != null)
		{
			String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
			if (Assure.isNotNull(thirdPartyPlatformInfo))
			{
				JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
				if (thirdPartyPlatformJSON.containsKey("weixin"))
				{
					JSONObject weixinJSON = thirdPartyPlatformJSON.getJSONObject("weixin");
					appid = weixinJSON.getString("appid");
					secret = weixinJSON.getString("secret");
				}
			}

		}

		if (Assure.isNull(appid))
		{
			appid = systemConfigService.getConfig("WX_APP_ID");
		}

		if (Assure.isNull(secret))
		{
			secret = systemConfigService.getConfig("WX_SECRET");
		}

		// 获取accessToken
		String accessToken = WeiXinAccessTokenUtil.getAccessToken(appid, secret);
		// Without an account token the result is "异常", and without a ticket it is "失败"; both use
		// status 0.
		if (Assure.isNotNull(accessToken))
		{
			// 获取jsapi_ticket
			String ticket = WeiXinAccessTokenUtil.getJsapiTicket(appid, accessToken);
			System.out.println("@@@@@@@@@@@@@@@@@@ ticket=" + ticket);
			if (Assure.isNotNull(ticket))
			{
				// 拼装字符串，准备做sha1加密
				long currentTimeMillis = System.currentTimeMillis() / 1000;
				// WeChat JS-SDK signing: the string joins jsapi_ticket, noncestr, timestamp and
				// url in that key order and is hashed with SHA1 into lower-case hex. The timestamp
				// is in seconds, so 5500 ms becomes 5. The fixed nonce and the timestamp are
				// returned so the page can pass the same values to the SDK.
				String sha1Original = "jsapi_ticket=" + ticket + "&noncestr=nonce123&timestamp=" + currentTimeMillis
						+ "&url=" + url;
				// 进行sha1签名
				SHA1 sha1 = new SHA1();
				String sha1Str = sha1.getDigestOfString(sha1Original.getBytes()).toLowerCase();

				JSONObject result = new JSONObject();
				result.put("appid", appid);
				result.put("ticket", ticket);
				result.put("noncestr", "nonce123");
				result.put("timestamp", currentTimeMillis);
				result.put("sha1", sha1Str);

				return CORSUtil.getResult(1, "成功", result, callback);
			} else
			{

				return CORSUtil.getResult(0, "失败", null, callback);
			}
		} else
		{
			return CORSUtil.getResult(0, "异常", null, callback);
		}

	}

	@ApiOperation(value = "获取支付宝用户的信息", notes = "获取支付宝用户的信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "code", value = "企业账号的code码"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getAliMemberInfo", method = RequestMethod.POST)
	@ResponseBody
	public String getAliMemberInfo(String nodeCode, String code, String callback)
	{
		// Exchanges an Alipay auth code for user info using the node's alipayAppId,
		// alipayPrivateSecret and alipayPublicSecret settings, all three of which must be present.
		// The token is read at alipay_system_oauth_token_response.access_token, and the user info
		// JSON is returned unchanged as data.
		if (Assure.isNull(nodeCode) || Assure.isNull(code))
		{
			return CORSUtil.getResult(0, "获取失败, 企业账号CODE不能为空", null, callback);
		}

		String appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayAppId");
		String appPrivateKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayPrivateSecret");
		String aliPayPublicKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayPublicSecret");
		if (Assure.isNotNull(appid) && Assure.isNotNull(appPrivateKey) && Assure.isNotNull(aliPayPublicKey))
		{
			// 用授权code向支付宝换取访问令牌
			String oauthToken = AliPayService.getOauthToken(appid, appPrivateKey, aliPayPublicKey, code);
			if (Assure.isNotNull(oauthToken))
			{
				JSONObject resultJOSN = JSONObject.parseObject(oauthToken);
				JSONObject accessTokenJOSN = resultJOSN.getJSONObject("alipay_system_oauth_token_response");
				String accessToken = accessTokenJOSN.getString("access_token");

				String aliUserInfo = AliPayService.getAliUserInfo(appid, appPrivateKey, aliPayPublicKey, accessToken);
				if (Assure.isNotNull(aliUserInfo))
				{
					JSONObject result = JSONObject.parseObject(aliUserInfo);

					return CORSUtil.getResult(1, "获取成功", result, callback);
				} else
				{
					return CORSUtil.getResult(0, "获取失败,支付宝会员授权信息查询失败", null, callback);
				}

			} else
			{
				return CORSUtil.getResult(0, "获取失败,换取授权访问令牌失败", null, callback);
			}
		} else
		{
			return CORSUtil.getResult(0, "获取失败,支付宝商户信息不能为空", null, callback);
		}
	}

	@ApiOperation(value = "获取支付宝Sdk参数", notes = "获取支付宝Sdk参数")
	@ApiImplicitParams({ @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getAlipayAuthSdkParams", method = RequestMethod.POST)
	@ResponseBody
	public String getAlipayAuthSdkParams(String nodeCode, String callback)
	{
		// Produces the signed parameter string that an app passes to the Alipay auth SDK, using
		// the node's app id and private key.
		if (Assure.isNull(nodeCode))
		{
			return CORSUtil.getResult(0, "获取失败, 企业账号CODE不能为空", null, callback);
		}
		String appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayAppId");
		String alipayPid = "YOUR_ALIPAY_PID";
		String appPrivateKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayPrivateSecret");
		if (Assure.isNotNull(appid) && Assure.isNotNull(appPrivateKey) && Assure.isNotNull(alipayPid))
		{
			// 生成targetId，请求支付宝授权SDK参数
			String targetId = OrderNoGenerator.getOrderNo("AliAuth");
			// targetId is a new order number with the prefix "AliAuth", generated for each
			// request. The resulting string is returned under "params" without being parsed.
			String params = AliPayService.getAlipayAuthSdkCode(appid, alipayPid, appPrivateKey, targetId);
			if (Assure.isNotNull(params))
			{
				JSONObject result = new JSONObject();
				result.put("params", params);
				System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWW params=" + params);
				return CORSUtil.getResult(1, "获取成功", result, callback);
			} else
			{
				return CORSUtil.getResult(0, "获取签名失败", null, callback);
			}
		} else
		{
			return CORSUtil.getResult(0, "获取失败,支付宝商户信息不能为空", null, callback);
		}
	}



	@ApiOperation(value = "cis系统调用完善会员信息", notes = "cis系统调用完善会员信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "nickName", value = "昵称"),
			@ApiImplicitParam(name = "mobilephone", value = "手机号"),
			@ApiImplicitParam(name = "sex", value = "性别"),
			@ApiImplicitParam(name = "birthday", value = "生日"),
			@ApiImplicitParam(name = "headImgUrl", value = "头像图片网址"),
			@ApiImplicitParam(name = "email", value = "邮件"),
			@ApiImplicitParam(name = "inviterInvitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "province", value = "省份"),
			@ApiImplicitParam(name = "city", value = "哪个城市"),
			@ApiImplicitParam(name = "county", value = "哪个县"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码") })
	@RequestMapping(value = "/updateRegisterForPhp", method = RequestMethod.POST)
	@ResponseBody
	public String updateRegisterForPhp(Integer memberId, String nickName, String mobilephone, Integer sex,
			String birthday, String headImgUrl, String email, String inviterInvitationCode, String province,
			String city, String county, String callback, String nodeCode)
	{
		try
		{
			// Partial profile update for an external caller: each field is applied only when
			// supplied and non-empty (sex and avatar only when non-null), and the member is saved
			// once at the end. Any early return, such as a taken phone, leaves every change
			// unsaved.
			Member member = memberService.findById(memberId);
			if (member != null)
			{
				if (email != null && email.length() > 0)
				{
					member.setEmail(email);
				}
				// birthday must be in yyyy-MM-dd form; a ParseException aborts with the exception
				// result, and nothing is saved.
				if (birthday != null && birthday.length() > 0)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					member.setBirthday(sdf.parse(birthday));
				}
				if (city != null && city.length() > 0)
				{
					member.setCity(city);
				}
				if (nickName != null && nickName.length() > 0)
				{
					member.setNickName(nickName);
				}
				if (province != null && province.length() > 0)
				{
					member.setProvince(province);
				}
				member.setModificationTime(new Date());
				// Each avatar URL sent creates and saves a new Picture of type 2, even if it
				// matches the current one.
				if (Assure.isNotNull(headImgUrl) && !"".equals(headImgUrl))
				{
					Picture picture = new Picture();
					picture.setCode(nodeCode);
					picture.setCreationTime(new Date());
					picture.setUrl(headImgUrl);
					picture.setType(2);
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				if (sex != null)
				{
					member.setSex(sex);
				}
				if (county != null && county.length() > 0)
				{
					member.setCountry(county);
				}
				// Phone uniqueness is checked in the nodeCode parameter. The member's own number
				// passes, because the ids are compared as int values.
				if (mobilephone != null && mobilephone.length() > 0)
				{
					Member member1 = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);
					if (member1 != null && member1.getId().intValue() != member.getId().intValue())
					{
						return CORSUtil.getResult(0, "手机号已存在", null, callback);
					}
					member.setMobilephone(mobilephone);
				}
				/*
				 * 判断是否是邀请码
				 */

				if (null != inviterInvitationCode && !"".equals(inviterInvitationCode))
				{
					// The inviter code drives only rewards and logs here, and the member's inviter
					// field is not written. 6-character codes use the "yqsjf" rule or an
					// InvitationLog with score 0, and 8-character codes the department invitation;
					// other lengths are ignored.
					Member invitationMember = null;
					if (6 == inviterInvitationCode.length())// 证明是普通的邀请码
					{
						MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(),"yqsjf");
						if (null != memberScoreRule)
						{
							if (null != member.getMobilephone() && !"".equals(member.getMobilephone()))
							{
								// 判断是邀请码是否属于本企业

								inviterInvitationCode = inviterInvitationCode.trim();
								invitationMember = memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, member.getSourceCode());
								if (null != invitationMember)
								{
									memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,memberScoreRule, null, null, null, "邀请送积分");
								}
							}
						}
						else
						{
							/*
							 * 这里是查看邀请码是否在本企业，在就记录，不在就不记录
							 */
							if (null != member.getMobilephone() && !"".equals(member.getMobilephone()))
							{
								invitationMember = memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, member.getSourceCode());
								if (null != invitationMember)
								{
									InvitationLog log = new InvitationLog();
									log.setCreationTime(new Date());
									log.setMemberId(invitationMember.getId());
									log.setNickName(invitationMember.getNickName());
									log.setMobilephone(invitationMember.getMobilephone());
									log.setInviteMemberId(member.getId());
									log.setInviteMemberNickName(member.getNickName());
									log.setInviteMemberMobilephone(member.getMobilephone());
									log.setScore(0);
									log.setSourceCode(member.getSourceCode());
									invitationLogService.save(log);
								}
							}
						}
					}
					else if (8 == inviterInvitationCode.length())// 证明是组织的邀请码
					{
						// The department use count is incremented on the loaded object and saved
						// with saveOrUpdateDepartmentInvitation, whereas registerScore and
						// bindInviterInvitationCode call updateInvitationNumber.
						DepartmentInvitation di = departmentInvitationService.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
						if (null != di)
						{
							/*
							 * 更新组织的邀请码的使用次数 并记录
							 */
							Date date = new Date();
							DepartmentInvitationLog log = new DepartmentInvitationLog();
							log.setCreationTime(date);
							log.setDepartmentInvitationId(di.getId());
							log.setInviteMemberId(member.getId());
							log.setInviteMemberNickName(member.getNickName());
							if (null != member.getMobilephone() && !"".equals(member.getMobilephone()))
							{
								log.setInviteMemberMobilephone(member.getMobilephone());
							}
							log.setCode(di.getCode());
							departmentInvitationLogService.saveDepartmentInvitationLog(log);
							di.setInvitationNumber(di.getInvitationNumber() + 1);
							departmentInvitationService.saveOrUpdateDepartmentInvitation(di);
						}
					}
				}
				memberService.updateMember(member);
				return CORSUtil.getResult(1, "完善信息成功", null, callback);
			}
			else
			{
				return CORSUtil.getResult(0, "该用户不存在", null, callback);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常！", null, callback);
		}
	}

	
	
	/**
	 * 完善注册信息
	 */
	@ApiOperation(value = "完善会员信息", notes = "完善会员信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId", value = "会员id"),
		@ApiImplicitParam(name = "nickName", value = "昵称"),
		@ApiImplicitParam(name = "mobilephone", value = "手机号"),
		@ApiImplicitParam(name = "password", value = "密码"),
		@ApiImplicitParam(name = "sex", value = "性别"),
		@ApiImplicitParam(name = "birthday", value = "生日"),
		@ApiImplicitParam(name = "resourceId", value = "资源id"),
		@ApiImplicitParam(name = "email", value = "邮件"),
		@ApiImplicitParam(name = "inviterInvitationCode", value = "邀请码"),
		@ApiImplicitParam(name = "province", value = "省份"),
		@ApiImplicitParam(name = "city", value = "哪个城市"),
		@ApiImplicitParam(name = "county", value = "哪个县"),
		@ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码")
	})
	@RequestMapping(value = "/updateRegister", method = RequestMethod.POST)
	@ResponseBody
	public String updateRegister(Integer memberId,String nickName,String mobilephone,String password,Integer sex,String birthday,
			Integer resourceId,String email,String inviterInvitationCode,String province, String city, String county,String callback,
			String nodeCode){
		try {
			// Same partial update as updateRegisterForPhp, but it takes a resourceId instead of an
			// avatar URL and handles an inviter code only while the member has none. The code is
			// written to the member only when it resolves: a member code in the same source code
			// (and this member has a phone), or a known department code.
			Member member=memberService.findById(memberId);
			if(member!=null){
				if(email!=null&&email.length()>0){
					member.setEmail(email);
				}
				if(birthday!=null&&birthday.length()>0){
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					member.setBirthday(sdf.parse(birthday));
				}
				if(city!=null&&city.length()>0){
					member.setCity(city);
				}
				if(nickName!=null&&nickName.length()>0){
					member.setNickName(nickName);
				}
				if(province!=null&&province.length()>0){
					member.setProvince(province);
				}
				member.setModificationTime(new Date());
				if(resourceId!=null){
					member.setResourceId(resourceId);
				}
				if(sex!=null){
					member.setSex(sex);
				}
				if(county!=null&&county.length()>0){
					member.setCountry(county);
				}
				if(mobilephone!=null&&mobilephone.length()>0){
					Member member1=memberService.findByMobilephoneAndNodecode(mobilephone,nodeCode);
					if(member1!=null){
						if(member1.getId().intValue()!=member.getId().intValue()){
							return CORSUtil.getResult(0, "手机号已存在", null, callback);
						}
					}
					member.setMobilephone(mobilephone);
				}
				// The check on the stored inviter code allows one binding per member; later codes
				// are ignored and the update still reports success.
				if(null!=inviterInvitationCode&&!"".equals(inviterInvitationCode)&&Assure.isNull(member.getInviterInvitationCode())){
					Member invitationMember=null;
					if(6==inviterInvitationCode.length()){
						//获取邀请积分
						MemberScoreRule memberScoreRule  = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "yqsjf");
						if(null!=memberScoreRule){//有邀请积分
							//判断手机号
							if(null!=member.getMobilephone()&&!"".equals(member.getMobilephone())){
								inviterInvitationCode=inviterInvitationCode.trim();
								invitationMember=memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, member.getSourceCode());
								if(null!=invitationMember){//说明得到邀请积分
									member.setInviterInvitationCode(inviterInvitationCode);
									memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, null, null, null, "邀请送积分");
								}
							}
						}else{//没有邀请积分
							//判断手机号
							if(null!=member.getMobilephone()&&!"".equals(member.getMobilephone())){
								//判断有该邀请码存在
								invitationMember=memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, member.getSourceCode());
								if(null!=invitationMember){
									member.setInviterInvitationCode(inviterInvitationCode);
									InvitationLog invitationLog=new InvitationLog();
									invitationLog.setCreationTime(new Date());
									invitationLog.setMemberId(invitationMember.getId());
									invitationLog.setNickName(invitationMember.getNickName());
									invitationLog.setMobilephone(invitationMember.getMobilephone());
									invitationLog.setInviteMemberId(member.getId());
									invitationLog.setInviteMemberNickName(member.getNickName());
									invitationLog.setInviteMemberMobilephone(member.getMobilephone());
									invitationLog.setScore(0);
									invitationLog.setSourceCode(member.getSourceCode());
									invitationLogService.save(invitationLog);
								}
							}
						}
					}else if(8==inviterInvitationCode.length()){
						DepartmentInvitation di=departmentInvitationService.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
						if(null!=di){
							member.setInviterInvitationCode(inviterInvitationCode);
							Date date=new Date();
							DepartmentInvitationLog departmentInvitationLog=new DepartmentInvitationLog();
							departmentInvitationLog.setCreationTime(date);
							departmentInvitationLog.setDepartmentInvitationId(di.getId());
							departmentInvitationLog.setInviteMemberId(member.getId());
							departmentInvitationLog.setInviteMemberNickName(member.getNickName());
							if(null!=member.getMobilephone()&&!"".equals(member.getMobilephone())){
								departmentInvitationLog.setInviteMemberMobilephone(member.getMobilephone());
							}
							departmentInvitationLog.setCode(di.getCode());
							departmentInvitationLogService.saveDepartmentInvitationLog(departmentInvitationLog);
							//邀请人数加一并保存
							di.setInvitationNumber(di.getInvitationNumber()+1);
							departmentInvitationService.saveOrUpdateDepartmentInvitation(di);
						}
					}
				}
				memberService.updateMember(member);
				return CORSUtil.getResult(1, "完善信息成功", null, callback);
			}else{
				return CORSUtil.getResult(0, "该用户不存在", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常！", null, callback);
		}
	}
	
	
	/**
	 * 获取验证码
	 */
	@ApiOperation(value = "获取验证码", notes = "获取验证码")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "mobilephone", value = "手机号"),
		@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
		@ApiImplicitParam(name = "callback", value = "回调"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/getAuthCode", method = RequestMethod.POST)
	@ResponseBody
	public String getAuthCode(String mobilephone,String nodeCode,String callback,HttpServletRequest request){
		// Sends an SMS code to a phone after several checks: the request IP must pass
		// frequencyService.isExistLoginIp, the phone and the IP must be under their daily limits,
		// and the phone must not have received a code within the configured interval. Which SMS
		// credentials are used depends on the enterprise found by nodeCode. Each send is recorded
		// through addShortMessage.
		if(!frequencyService.isExistLoginIp(request)){//IP不正常
			return CORSUtil.getResult(0, "获取验证码失败", null, callback);
		}
		String resultString = "";
		try {
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			//发送次数限制
			int maxPhone = Integer.parseInt(systemConfigService.getConfig("sendMessage_maximum_phone"));
			// Limits come from config as integers, and a request is refused once the count reaches
			// the limit: with limit 5 and 5 sends today, the sixth is refused. Both checks are
			// skipped when mobilephone is null.
			int maxIp = Integer.parseInt(systemConfigService.getConfig("sendMessage_maximum_ip"));
			if (mobilephone != null) {
				int countMobile = shortMessageService.countPhoneOfDay(mobilephone);
				if(maxPhone <= countMobile){//电话号码超过验证码限制
					return CORSUtil.getResult(0, "您今天发送验证码的次数已达上限", null, callback);
				}
				int countIp = shortMessageService.countIpOfDay(ip);
				if(maxIp <= countIp){//一个IP今天发的次数超过限制
					return CORSUtil.getResult(0, "此IP今天发送验证码的次数已达上限", null, callback);
				}
			}
			Member eu = memberService.findByCode(nodeCode);
			String msgID = "";
			String msgAPPKEY = "";
			if (eu != null) {
				// Role 0 enterprises send with the SMS credentials of the member whose code is
				// read from the taiji_unique_code config entry. Other roles use their union
				// admin's credentials when one exists, otherwise their own.
				if (eu.getRole() == 0) {
					// 使用taiji_unique_code对应会员的短信接口
					String taijiCode = systemConfigService
							.getConfig("taiji_unique_code");
					Member taijiMember = memberService.findByCode(taijiCode);
					msgID = taijiMember.getMsgID();
					msgAPPKEY = taijiMember.getMsgAPPKEY();
				} else {
					UnionAdmin unionAdmin = eu.getUnionAdmin();
					if (unionAdmin != null) {
						msgID = unionAdmin.getMsgID();
						msgAPPKEY = unionAdmin.getMsgAPPKEY();
					} else {
						msgID = eu.getMsgID();
						msgAPPKEY = eu.getMsgAPPKEY();
					}
				}
				Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
				if(authCodeMap!=null){
					// timeStamp in the stored entry is compared with the current time, and
					// sendMessage_time_interval is in seconds. With 60, a request 45000 ms after
					// the last code is refused and one 61000 ms after goes through.
					long timeStamp = (Long) authCodeMap.get("timeStamp");
					long currentTimeMillis = System.currentTimeMillis();
					int timeInterval = systemConfigService.getConfigAsInt("sendMessage_time_interval");
					if ((currentTimeMillis - timeStamp) <= timeInterval*1000) {
						return CORSUtil.getResult(0, "该手机号一分钟内已经获取过验证码", null, callback);
					}
				}
				// sendAuthMessage returns the code it sent. The code is stored with the enterprise
				// id, phone, IP and message type 1.
				String authCode = SendMessageUtil.sendAuthMessage(mobilephone,
						msgID, msgAPPKEY);
				shortMessageService.addShortMessage(eu.getId(), mobilephone, authCode, ip, 1);
				resultString = CORSUtil.getResult(1, "发送成功", null, callback);
			} else {
				resultString = CORSUtil.getResult(0, "企业唯一标识不正确", null, callback);
			}
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}
	
	/**
	 * 会员修改密码
	 */
	@ApiOperation(value = "会员修改密码", notes = "会员修改密码")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "mobilephone", value = "手机号"),
		@ApiImplicitParam(name = "authCode", value = "验证码"),
		@ApiImplicitParam(name = "newPassword", value = "新密码"),
		@ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/updatePassword", method = RequestMethod.POST)
	@ResponseBody
	public String updatePassword(String mobilePhone, String authCode,String newPassword, 
			String callback ,String nodeCode){
		try {
			// Resets the password of the phone's member in nodeCode after an exact SMS code match;
			// the member must exist before the code is even read. The new password is stored as an
			// MD5 hex digest.
			if(mobilePhone==null||mobilePhone.length()<=0){
				return CORSUtil.getResult(0, "手机号不能为空", null, callback);
			}
			Member member = memberService.findByMobilephoneAndNodecode(mobilePhone,nodeCode);
			if(member==null){
				return CORSUtil.getResult(0, "手机号不存在", null, callback);
			}
			String authCodeStr = null;
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilePhone);
			if(authCodeMap!=null){
				authCodeStr = (String) authCodeMap.get("authCode");
			}
			
			if(authCodeStr==null||!authCodeStr.equals(authCode)){
				return CORSUtil.getResult(0, "验证码错误", null, callback);
			}
			
			member.setPassword(DigestUtils.md5Hex(newPassword));
			memberService.updateMember(member);
			return CORSUtil.getResult(1, "密码修改成功！", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常，修改失败！", null, callback);
		}
	}
	
	

	
	/**
	 * 根据手机号检测验证码是否正确
	 */
	@ApiOperation(value = "根据手机号检测验证码是否正确", notes = "根据手机号检测验证码是否正确")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "mobilephone", value = "手机号"),
		@ApiImplicitParam(name = "authCode", value = "验证码"),
		@ApiImplicitParam(name = "newPassword", value = "新密码"),
		@ApiImplicitParam(name = "callback", value = "回滚"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/checkAuthCode", method = RequestMethod.POST)
	@ResponseBody
	public String checkAuthCode(String mobilePhone, String authCode,String callback){
		// Checks a code without consuming it: the map entry is only read, so a later endpoint can
		// verify the same code again.
		if(mobilePhone==null||mobilePhone.length()<=0){
			return CORSUtil.getResult(0, "手机号不能为空", null, callback);
		}
		String authCodeStr = null;
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilePhone);
		if(authCodeMap!=null){
			authCodeStr = (String) authCodeMap.get("authCode");
		}
		if(authCodeStr==null||!authCodeStr.equals(authCode)){
			return CORSUtil.getResult(0, "验证码错误", null, callback);
		}
		return CORSUtil.getResult(1, "验证成功！", null, callback);
	}


	@ApiOperation(value = "微信注册", notes = "微信注册")
	@ApiImplicitParams({
		    @ApiImplicitParam(name = "openId", value = "公众号id"),
		    @ApiImplicitParam(name = "type", value = "类型"),
		    @ApiImplicitParam(name = "nickName", value = "昵称"),
		    @ApiImplicitParam(name = "mobilephone", value = "手机号"),
		    @ApiImplicitParam(name = "password", value = "密码"),
		    @ApiImplicitParam(name = "sex", value = "性别"),
		    @ApiImplicitParam(name = "birthday", value = "生日"),
		    @ApiImplicitParam(name = "headImgUrl", value = "头像图片地址"),
		    @ApiImplicitParam(name = "email", value = "邮件"),
		    @ApiImplicitParam(name = "province", value = "省份"),
		    @ApiImplicitParam(name = "city", value = "哪个城市"),
		    @ApiImplicitParam(name = "county", value = "哪个县"),
		    @ApiImplicitParam(name = "callback", value = "回滚"),
		    @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
		    @ApiImplicitParam(name = "authCode", value = "验证码")
	})
	@RequestMapping(value = "/updateWeixinRegister", method = { RequestMethod.POST })
	@ResponseBody
	public String updateWeixinRegister(String openId, Integer type, String nickName, String mobilephone,
			String password, Integer sex, String birthday, String headImgUrl, String email, String province,
			String city, String county, String callback,String nodeCode,String authCode){
		// Completes the profile of a member found by a third-party id: type 1 is the web open id,
		// 2 the Weibo id, 3 the QQ id, and any other type is refused. Fields apply only when
		// supplied. Every failure after the lookup returns before updateMember, so nothing is
		// saved.
		try {
			Member member = null;
			// type is unboxed, so a null type throws and ends in the final exception result.
			if (type == 1) {
				member = memberService.findByOpenId(openId, nodeCode);
			} else if (type == 2) {
				member = memberService.findByMicroblogCode(openId, nodeCode);
			} else if (type == 3) {
				member = memberService.findByQQCode(openId, nodeCode);
			} else {
				return CORSUtil.getResult(0, "因您用户身份问题，完善信息失败", null, callback);
			}
			if (member != null) {
				if (email != null && email.length() > 0) {
					member.setEmail(email);
				}
				if (birthday != null && birthday.length() > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					member.setBirthday(sdf.parse(birthday));
				}
				if (city != null && city.length() > 0) {
					member.setCity(city);
				}
				if (nickName != null && nickName.length() > 0) {
					member.setNickName(nickName);
				}
				if (province != null && province.length() > 0) {
					member.setProvince(province);
				}
				member.setModificationTime(new Date());
				if (sex != null) {
					member.setSex(sex);
				}
				if (county != null && county.length() > 0) {
					member.setCountry(county);
				}
				if (mobilephone != null && mobilephone.length() > 0) {
					Member member1 = memberService.findByMobilephoneAndNodecode(mobilephone,nodeCode);
					// Any member holding the number blocks it, including this member itself. Only
					// a free number goes on to the SMS code check.
					if (member1 != null) {
						return CORSUtil.getResult(0, "手机号已存在", null, callback);
					} else {
						String authCodeStr = null;
						Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
						if (authCodeMap != null) {
							authCodeStr = (String) authCodeMap.get("authCode");
						}
						if (authCodeStr != null && authCodeStr.equals(authCode)) {
							member.setMobilephone(mobilephone);
						}else {
							return CORSUtil.getResult(0, "验证码错误", null, callback);
						}
					}
				}
				if (password != null && !"".equals(password)) {
					member.setPassword(DigestUtils.md5Hex(password));
				}
				if (Assure.isNotNull(headImgUrl) && !"".equals(headImgUrl)) {
					Picture picture = new Picture();
					picture.setCode(nodeCode);
					picture.setCreationTime(new Date());
					picture.setUrl(headImgUrl);
					picture.setType(2);
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				memberService.updateMember(member);
				return CORSUtil.getResult(1, "完善信息成功", null, callback);
			} else {
				return CORSUtil.getResult(0, "该用户不存在", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常！", null, callback);
	}
	@ApiOperation(value = "企业用户登录", notes = "企业用户登录")
	@ApiImplicitParams({
		    @ApiImplicitParam(name = "keyword", value = "关键词"),
		    @ApiImplicitParam(name = "password", value = "密码"),
		    @ApiImplicitParam(name = "identifyingCode", value = "识别码"),
		    @ApiImplicitParam(name = "callback", value = "回滚"),
		    @ApiImplicitParam(name = "request", value = "request请求"),
		    @ApiImplicitParam(name = "response", value = "response请求")
	})
	@RequestMapping(value = "/liveClientLogin", method = { RequestMethod.POST })
	@ResponseBody
	public String liveClientLogin(@RequestParam(required=true)String keyword, @RequestParam(required=true)String password,
			@RequestParam(required=true)String identifyingCode, String callback, HttpServletRequest request,
			HttpServletResponse response) {
		// Enterprise login for the live client. It checks a one-time session captcha, then phone
		// or user name plus the MD5 password inside the node code read from system config. After
		// that come an expiry check and a package check that the package's power JSON allows live.
		JSONObject result = new JSONObject();

		/*
		 * 获取本地session中的验证码
		 */
		String randCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
		// The captcha is removed as soon as it is read, so every attempt, right or wrong, needs a
		// new one. The comparison ignores case by upper-casing both sides.
		request.getSession().removeAttribute("RANDOMVALIDATECODEKEY");
		System.out.println("获取session中的验证码" + randCode);
		System.out.println("获取session中的sessionId" + request.getSession().getId());

		if (randCode != null && identifyingCode != null) {
			if (randCode.toUpperCase().equals(identifyingCode.toUpperCase())) {
			} else {
				result.put("suc", 0);
				result.put("message", "验证码错误");
				return result.toString();
			}
		} else {
			result.put("suc", 0);
			result.put("message", "验证码错误");
			return result.toString();
		}
		password = DigestUtils.md5Hex(password); // 密码加密
		String defaultCode = systemConfigService.getConfig("taiji_unique_code");

		Member enterpriseUser = memberService.mobilephoneLogin(keyword, password,defaultCode);

		if( enterpriseUser == null ){
			enterpriseUser = memberService.findByUserNameAndPasswordAndCode(keyword, password, defaultCode); // 根据用户名和密码
		}

		/** new Date获取的是系统现在时间 (毫秒) **/
		if (enterpriseUser != null) {
			JSONObject json = new JSONObject();
			long currentTime = new Date().getTime() ;
			// Days left are computed with integer division by 86,400,000 ms, truncating toward
			// zero. 45 days left gives overdue 0, 10 days gives overdue 1, and 12 hours gives 0,
			// which counts as expired. A null expiry date skips the check, and overdue is then
			// omitted.
			Date overDate = memberService.getOverTime(enterpriseUser.getId());
			if(null != overDate){
				long endTime = overDate.getTime();
				int d = (int) ((endTime - currentTime)/(1000 * 60 * 60 * 24));
				if(d>30){
					json.put("overdue", 0);//未过期
				}else if(d<=0){
					return CORSUtil.getResult(0, "用户已到期，登录失败！", null, callback);//已过期
				}else if(d<=30){
					json.put("overdue", 1);//快到期

				}
			}
			Power power = null;
			// Role 2 accounts are checked against the package of the member with the fixed code
			// used in this method; other roles use their own package. The power JSON must hold an
			// integer "live" key, and 0 refuses the login.
			if (enterpriseUser.getRole() == 2) {
				Member member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
				power = powerService.findByMemberId(member.getId());
			} else {
				power = powerService.findByMemberId(enterpriseUser.getId());
			}
			if (power != null) {
				JSONObject powerJson = JSONObject.parseObject(power.getPowerJson());
				int live = powerJson.getInteger("live");
				if (live == 0) {
					return CORSUtil.getResult(0, "您当前套餐不支持直播间，请更改套餐！", null, callback);
				}
			}else{
				return CORSUtil.getResult(0, "您当前没有套餐，请先绑定套餐！", null, callback);
			}

			json.put("id", enterpriseUser.getId());

			// Display name is the organization for role 1 and the nick name for roles 0, 2 and 4;
			// any other role is refused.
			if (enterpriseUser.getRole() == 0) {
				json.put("nickName", enterpriseUser.getNickName());
			} else if (enterpriseUser.getRole() == 1) {
				json.put("nickName", enterpriseUser.getOrganization());
			} else if(enterpriseUser.getRole() == 4){
				json.put("nickName", enterpriseUser.getNickName());
			} else if(enterpriseUser.getRole() == 2){
				json.put("nickName", enterpriseUser.getNickName());
			}else{
				return CORSUtil.getResult(0, "登录会员身份错误", null, callback);
			}

			String portrait = "";
			if(enterpriseUser.getResourceId() != null && enterpriseUser.getResourceId() > 0 ){
				portrait = pictureService.getPicUrlById(enterpriseUser.getResourceId());
			}
			json.put("resourceUrl", portrait);
			json.put("sex",enterpriseUser.getSex() == null ? 0:enterpriseUser.getSex());

			json.put("nodeCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			mongoVipFlowReportDataService.addPicVipFlowReportData(enterpriseUser.getResourceId()+"","ecdc5307-888e-4322-8817-f04bd81a7e82");
			return CORSUtil.getResult(1, "登录成功！", json, callback);
		}
		return CORSUtil.getResult(0, "用户不存在,登录失败！", null, callback);
	}

	@ApiOperation(value = "打开应用增加积分", notes = "打开应用增加积分")
	@ApiImplicitParams({
		    @ApiImplicitParam(name = "memberId", value = "会员id"),
		    @ApiImplicitParam(name = "request", value = "request请求"),
		    @ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/addScoreByOpenClient", method = { RequestMethod.POST })
	@ResponseBody
	public String addScoreByOpenClient(Integer memberId, HttpServletRequest request, String callback) {

		// Awards the daily "mrdkkhd" rule to a member that has a phone. Only success goes through
		// CORSUtil with the points. Every other outcome returns the raw result JSON, which is {}
		// when the member is missing or has no phone.
		JSONObject result = new JSONObject();
		try {
			if (Assure.isNull(memberId)) {
				result.put("suc", 0);
				result.put("message", "积分失败");
				return result.toString();
			}

			Member member = memberService.getMember(memberId);
			if (null != member) {
				if (null != member.getMobilephone()
						&& !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "mrdkkhd");
					if (null != memberScoreRule) {
						JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, null, null, null, "每日打开客户端");
						if (resultJson.isEmpty()) {
							result.put("suc", 0);
						} else {
							// getInteger("suc") is unboxed, so a non-empty rule log result must
							// contain suc.
							if (resultJson.getInteger("suc") == 1) {
								result.put("points", resultJson.getInteger("score"));
								return CORSUtil.getResult(1, "积分成功", result, callback);
							} else {
								result.put("suc", 0);
							}
						}
					} else {
						result.put("suc", 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			return result.toString();
		}

		return result.toString();
	}

	@ApiOperation(value = "通过分享内容企业积分规则增加积分与经验值", notes = "通过分享内容企业积分规则增加积分与经验值")
	@ApiImplicitParams({
		    @ApiImplicitParam(name = "memberId", value = "会员id"),
		    @ApiImplicitParam(name = "contentId", value = "内容id"),
		    @ApiImplicitParam(name = "contentName", value = "内容名称"),
		    @ApiImplicitParam(name = "contentType", value = "内容类型 1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；9、视频；10、报料；11、音频；12外链；"),
		    @ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/addScoreByshareContent", method = { RequestMethod.POST })
	@ResponseBody
	public String addScoreByshareContent(Integer memberId, Integer contentId, String contentName, Integer contentType, String callback) {

		// Same flow as addScoreByOpenClient, but with the "fxcg" rule; content id, name and type
		// are passed to the rule log call.
		JSONObject result = new JSONObject();
		try {
			Member member = memberService.getMember(memberId);
			if (null != member) {
				if (null != member.getMobilephone()
						&& !"".equals(member.getMobilephone())) {
					MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "fxcg");
					if (null != memberScoreRule) {
						JSONObject resultJson = memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, contentId, contentName, contentType, "分享内容");
						if (resultJson.isEmpty()) {
							result.put("suc", 0);
						} else {
							if (resultJson.getInteger("suc") == 1) {
								result.put("points", resultJson.getInteger("score"));
								return CORSUtil.getResult(1, "积分成功", result, callback);
							} else {
								result.put("suc", 0);
							}
						}
					} else {
						result.put("suc", 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			return result.toString();
		}

		return result.toString();
	}

	@ApiOperation(value = "根据会员ID获取第三方平台信息", notes = "根据会员ID获取第三方平台信息")
	@ApiImplicitParams({
		    @ApiImplicitParam(name = "memberId", value = "会员id"),
		    @ApiImplicitParam(name = "callback", value = "回滚")
	})
	@RequestMapping(value = "/getThirdPlatformInfo", method = { RequestMethod.POST })
	@ResponseBody
	public String getThirdPlatformInfo(Integer memberId, String callback) {
		// Lists the member's bindings. Unlike getLoginMemberInfo, it also reports the web open id
		// as platformFlag 4, with no nick name. The member is dereferenced directly, so the id
		// must exist.
		Member member = this.memberService.findById(memberId);
		JSONArray thirdPlatformArray = new JSONArray();
		//微信
		if (member.getAppOpenId() != null && member.getAppOpenId().length() > 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getAppOpenId());
			jsonObject.put("nickName", member.getWeixinNickName());
			jsonObject.put("platformFlag", 1);
			thirdPlatformArray.add(jsonObject);
		}
		//QQ
		if (member.getQqCode() != null && member.getQqCode().length() > 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getQqCode());
			jsonObject.put("nickName", member.getQqNickName());
			jsonObject.put("platformFlag", 2);
			thirdPlatformArray.add(jsonObject);
		}
		//微博
		if (member.getMicroblogCode() != null && member.getMicroblogCode().length() > 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getMicroblogCode());
			jsonObject.put("nickName", member.getMicroblogNickName());
			jsonObject.put("platformFlag", 3);
			thirdPlatformArray.add(jsonObject);
		}
		//公众号微信
		if (member.getOpenId() != null && member.getOpenId().length() > 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("openid", member.getOpenId());
			jsonObject.put("platformFlag", 4);
			thirdPlatformArray.add(jsonObject);
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("thirdPlatform", thirdPlatformArray);
		return CORSUtil.getResult(1, "", jsonObject, callback);
	}


	/**
	 * Letters, digits, underscore, dollar and dot only: "cb_1" and "jQuery.fn" match, "cb(1)" does
	 * not.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[0-9A-Za-z_$.]+");

	/**
	 * Returns body unchanged when callback is null, empty or does not match CALLBACK_NAME;
	 * otherwise wraps it as a call, so callback "cb" and body {"suc":1} give cb({"suc":1}). In
	 * this class only getInvitationLog uses it.
	 */
	private String wrapCallback(String callback, String body) {
		if (callback == null || "".equals(callback) || !CALLBACK_NAME.matcher(callback).matches()) {
			return body;
		}
		return callback + "(" + body + ")";
	}

	/**
	 * 
	 * @Title: getInviterInfo
	 * @Description: 获取发出邀请用户的信息
	 * @return String
	 */
	@ApiOperation(value = "获取发出邀请用户的信息", notes = "获取发出邀请用户的信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name="inviteCode",value="邀请码"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getInviterInfo", method = RequestMethod.POST)
	public @ResponseBody String getInviterInfo(String inviteCode,String callback) {
		JSONObject jObject = new JSONObject();
		try {
			// Finds the inviter by code alone, with no node filter, and then the inviter's
			// enterprise for its client download URL. An unknown code still returns status 1 with
			// empty data.
			Member member = memberService.getMemberByInvitationCode(inviteCode);
			if (null != member) {
				//通过邀请码拿到用户的sourcecode
				Member sourceMember =memberService.findByCode(member.getSourceCode());
				String pictureUrl = pictureService.getPicUrlById(member.getResourceId());
				jObject.put("nickName", member.getNickName());
				jObject.put("portrait", pictureUrl);
				jObject.put("downloadUrl", sourceMember.getClientDownloadUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return (CORSUtil.getResult(0, "获取失败", jObject, callback));
		}
		return (CORSUtil.getResult(1, "获取成功", jObject, callback));
	}
	
	/**
	 * 
	 * @Title: inviteFriends
	 * @Description: 邀请好友接口
	 * @param memberId
	 *            用户id
	 * @return String
	 */
	@ApiOperation(value = "邀请好友接口", notes = "邀请好友接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/inviteFriends", method = RequestMethod.POST)
	public @ResponseBody String inviteFriends(Integer memberId,String callback) {
		JSONObject jObject = new JSONObject();
		try {
			// Gathers what an invite page shows: the member's invitation code, the enterprise
			// share URL, the points an invitation would earn now, how many people were invited and
			// the points gained from them. Members without a phone are refused. A null member
			// makes the dereference throw, which returns the failure result.
			Member member = memberService.getMember(memberId);
			Member enterpriseUser =memberService.findByCode(member.getSourceCode());
			//当用户不是手机号注册时，无权限邀请
			if (null == member.getMobilephone()||"".equals(member.getMobilephone())) {
				return (CORSUtil.getResult(0, "获取失败，邀请者不是手机号注册用户", jObject, callback));
			}
			
			String shareURL = enterpriseUser.getShareURL();// 分享地址
			// Only a null code triggers a new 6-character code, which is saved at once; an empty
			// stored code is returned as it is.
			if (null != member.getInvitationCode()) {
				jObject.put("inviteCode", member.getInvitationCode());
			} else {
				member.setInvitationCode(getRandomString(6));
				memberService.updateMember(member);
				jObject.put("inviteCode", member.getInvitationCode());
			}
			jObject.put("shareUrl", shareURL);
			// 积分
			MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "yqsjf");
			// Preview points are 0 without an active "yqsjf" rule (isUsed 1). For score type 2, a
			// true result from getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode gives 0.
			// Otherwise the record count is compared with continuationCount - 1: with
			// continuationCount 3, a count of 2 shows daysScore and any other count shows score.
			// Other score types show score.
			if (null != memberScoreRule) {
				if (1 == memberScoreRule.getIsUsed().intValue()) {
					if (2 == memberScoreRule.getScoreType().intValue()) {
						long currentDate = DateUtil.getDayBegin().getTime();
						boolean flag = false;
						flag = memberScoreRuleLogService.getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(
								currentDate, member.getId(), memberScoreRule.getCode(), member.getSourceCode());
						if (flag == false) {
							int currentCount = memberScoreRuleLogService.getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(currentDate, member.getId(), memberScoreRule.getCode(), member.getSourceCode());
							if (currentCount == (memberScoreRule.getContinuationCount() - 1)) {
								jObject.put("point", memberScoreRule.getDaysScore());
							} else {
								jObject.put("point", memberScoreRule.getScore());
							}
						} else {
							jObject.put("point", 0);
						}
					} else {
						jObject.put("point", memberScoreRule.getScore());
					}
				} else {
					jObject.put("point", 0);
				}
			} else {
				jObject.put("point", 0);
			}
			// 已邀请人数，赚取积分
			int totalScore = 0;
			// The invited count and gained points come from every log returned by
			// listLogByMemberId with -1 for both paging arguments; gainedPoint sums their scores,
			// so scores 10, 0 and 10 give 20.
			Pagination pagination = invitationLogService.listLogByMemberId(memberId, -1, -1);
			if(null != pagination){
				List<InvitationLog> logList = (List<InvitationLog>) pagination.getList();
				if (null != logList && 0 < logList.size()) {
					jObject.put("invited", logList.size());
					for (InvitationLog log : logList) {
						totalScore += log.getScore();
					}
				}else{
					jObject.put("invited", 0);
				}
			}else{
				jObject.put("invited", 0);
			}
			jObject.put("gainedPoint", totalScore);
		} catch (Exception e) {
			e.printStackTrace();
			return (CORSUtil.getResult(0, "获取失败", jObject, callback));
		}
		return (CORSUtil.getResult(1, "获取成功", jObject, callback));
	}
	
	/**
	 * 
	 * @Title: getRandomString
	 * @Description: 获得随机字符串
	 * @param length
	 *            长度
	 * @return String
	 */
	public String getRandomString(int length) { // length表示生成字符串的长度
		// Each position draws independently with java.util.Random from the characters of base
		// (upper-case letters and digits), so getRandomString(6) gives something like "K3Z0QA".
		String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
		Random random = new Random();
		StringBuffer sbuffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sbuffer.append(base.charAt(number));
		}
		return sbuffer.toString();
	}

	@ApiOperation(value = "查看邀请记录", notes = "查看邀请记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="pageNo",value="当前几页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getInvitationLog", method = RequestMethod.POST)
	public @ResponseBody String getInvitationLog(Integer memberId, Integer pageNo,Integer pageSize, String callback) {
		// Lists the member's invitation logs with the invitee's nick name, the time as yyyy-MM-dd
		// HH:mm:ss and the points, plus the pagination's total count. The response goes through
		// wrapCallback instead of CORSUtil.
		JSONObject result = new JSONObject();
		JSONArray jArray = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Pagination pagination = invitationLogService.listLogByMemberId(memberId, -1, -1);
			List<InvitationLog> logList = (List<InvitationLog>) pagination.getList();
			if (null != logList && 0 < logList.size()) {
				for (InvitationLog log : logList) {
					JSONObject jObject = new JSONObject();
					jObject.put("invitedNickName", log.getInviteMemberNickName());
					jObject.put("createdTime", format.format(log.getCreationTime()));
					jObject.put("gainedPoint", log.getScore());
					jArray.add(jObject);
				}
			}
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("total", pagination.getTotalCount());
			result.put("list", jArray);
			return wrapCallback(callback, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "获取失败");
			return wrapCallback(callback, result.toString());
		}
	}
	
	/**
	 * 判断手机号是否被注册,为微信端提供接口 页面注册时判断，是否是老用户
	 * 
	 * @param mobilePhone
	 * @return
	 */
	@ApiOperation(value = "判断手机号是否被注册ForH5", notes = "判断手机号是否被注册ForH5")
	@ApiImplicitParams({
		@ApiImplicitParam(name="mobilePhone",value="手机号"),
		@ApiImplicitParam(name="openId",value="公众号id"),
		@ApiImplicitParam(name="nodeCode",value="所在企业code"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/mobilePhoneExistForH5", method = RequestMethod.POST)
	public @ResponseBody
	String mobilePhoneExistForH5(String mobilePhone,String openId,String nodeCode,String callback) {
		// Status 1 means the phone is free. Status 2 means a member has it but no web open id, so
		// it can still be linked. Status 0 means it is already linked to a web open id, or an
		// error occurred. An empty phone returns an empty string.
		String resultString = "";
		try {
			if (mobilePhone != null && mobilePhone.length() > 0) {
				// 在taiji注册的手机用户需存在登陆账号则不需再关联
				Member member = null;
				if(Assure.isNotNull(nodeCode)){
					member = memberService.findByMobilephoneAndNodecode(mobilePhone,nodeCode);
				}else{
					member = memberService.findByMobilephone(mobilePhone);
				}
				if (member != null) {
					if(member.getOpenId() != null && !"".equals(member.getOpenId())){
						resultString = CORSUtil.getResult(0, "用户已存在，不能绑定该手机号", null, callback);
					}else{
						resultString = CORSUtil.getResult(2, "用户已存在，但未绑定H5微信openId", null,callback);
					}
				} else {
					resultString = CORSUtil.getResult(1, "手机号不存在", null,callback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultString = CORSUtil.getResult(0, "程序异常！", null, callback);
		}
		return resultString;
	}
	
	@ApiOperation(value = "获取从微信进入小程序的微信用户的信息", notes = "获取从微信进入小程序的微信用户的信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name="code",value=""),
		@ApiImplicitParam(name="data",value="JSON：encryptedData=加密数据 ， iv=iv"),
		@ApiImplicitParam(name="nodeCode",value="所在企业code"),
		@ApiImplicitParam(name="callback",value="回滚")
	})
	@RequestMapping(value = "/getWeixinMemberInfoFromWechat", method = RequestMethod.POST)
	public @ResponseBody String getWeixinMemberInfoFromWechat(String code,String data,String nodeCode,String callback) {
		// Mini-program login. The login code is exchanged for session_key and openid through
		// getSessionKey, using the node's "wechat" credentials with WX_Wechat_ID and
		// WX_Wechat_SECRET as fallbacks. Then the encryptedData and iv in data are decrypted with
		// the session key by WXUtils.getUserInfo to get the profile.
		if(Assure.isNull(nodeCode)||Assure.isNull(code)){
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
		String appid = "";// 小程序的appid
		String secret = "";// 小程序的密钥
		if(Assure.isNotNull(nodeCode)){
			Member enterpriseMember = memberService.findByCode(nodeCode);
			if(enterpriseMember != null){
				String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
				if(Assure.isNotNull(thirdPartyPlatformInfo)){
					JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
					if(thirdPartyPlatformJSON.containsKey("wechat")){
						JSONObject weixinJSON = thirdPartyPlatformJSON.getJSONObject("wechat");
						appid = weixinJSON.getString("appid");
						secret = weixinJSON.getString("secret");
					}
				}
			}
		}
		if(Assure.isNull(appid)){
			appid = systemConfigService.getConfig("WX_Wechat_ID");
		}
		if(Assure.isNull(secret)){
			secret = systemConfigService.getConfig("WX_Wechat_SECRET");
		}
		JSONObject result = new JSONObject();
		// A null exchange result and a reply without session_key or openid both fail before data
		// is parsed.
		JSONObject wechatJSON = WeiXinAccessTokenUtil.getSessionKey(appid, secret, code);
		if(wechatJSON == null){
			return CORSUtil.getResult(0, "获取openid失败", null, callback);
		}
		if (wechatJSON.containsKey("session_key") && wechatJSON.containsKey("openid")) {
			
			// data must be a JSON string holding encryptedData and iv.
			JSONObject dataJSON = JSONObject.parseObject(data);// 将data 字符串 转化为json
			
			String openid = wechatJSON.getString("openid");
			String sessionKey = wechatJSON.getString("session_key");
			String encryptedData = dataJSON.getString("encryptedData");
			String iv = dataJSON.getString("iv");
			
			String userString = WXUtils.getUserInfo(encryptedData, sessionKey, iv);
			if(userString == null){
				return CORSUtil.getResult(0, "获取用户信息失败", null, callback);
			}
			JSONObject userJSON = JSONObject.parseObject(userString);
			System.out.println("userinfo:" + userJSON);
			
			String nickname = "";// 昵称
			String headImgUrl = "";// 头像
			int sex = 0;// 性别
			String unionid = "";//unionid
			
			if(userJSON.containsKey("nickName")){
				nickname = userJSON.getString("nickName");
			}
			if(userJSON.containsKey("avatarUrl")){
				headImgUrl = userJSON.getString("avatarUrl");
			}
			if(userJSON.containsKey("gender")){
				sex = userJSON.getInteger("gender");
			}
			if(userJSON.containsKey("unionId")){
				unionid = userJSON.getString("unionId");
			}
			
			// A union id in the decrypted profile takes precedence for the lookup; without one,
			// the member is found by mini-program open id (wechatAppId).
			Member member = null;
			if(Assure.isNotNull(unionid)){//有unionid
				member = memberService.findByWeixinUnionid(unionid,nodeCode);
			}else{
				member = memberService.findByWechatAppId(openid, nodeCode);
			}
			// New members are saved with the mini-program open id, the union id (possibly empty),
			// the filtered nick name in both name fields and the avatar. Returning members get
			// login stats and a 6-character invitation code if they have a phone and no code yet.
			if (member == null) {// 新用户 进行注册
				member = new Member();
				member.setCreationTime(new Date());
				member.setLoginCount(0);
				member.setExperience(0);
				member.setSex(sex);
				member.setIsLocked(0);
				member.setScore(0);
				member.setRegisterTime(new Date());
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());
				member.setSourceCode(nodeCode);
				member.setType(2);//1为网络用户，2为微信用户，3为企业用户，4.栏目商家 5:为小程序用户
				member.setRole(5);//角色1：超级会员 2：认证用户 3：微信用户 4：网络用户 5：小程序
				String filterEmojNickname = Assure.filterEmoji(nickname);//过滤表情
				member.setNickName(filterEmojNickname);
				member.setWechatAppId(openid);
				member.setWeixinUnionID(unionid);
				member.setWeixinNickName(filterEmojNickname);
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);
				if(Assure.isNotNull(headImgUrl)){
					Picture picture = new Picture();
					picture.setCode("");
					picture.setCreationTime(new Date());
					picture.setUrl(headImgUrl);
					picture.setType(2);
					pictureService.saveModel(picture);
					member.setResourceId(picture.getId());
				}
				memberService.addMember(member);
			} else {
				// The mini-program id and WeChat nick name are filled in only when no mini-program
				// id is stored, so an existing id is never replaced.
				if(member.getWechatAppId() == null || "".equals(member.getWechatAppId())){//不存在数据库微信注册的wechatAppId
					member.setWechatAppId(openid);//补全openid
					String filterEmojNickname = Assure.filterEmoji(nickname);//过滤表情
					member.setWeixinNickName(filterEmojNickname);
				}
				
				member.setLastLoginTime(new Date());
				int loginCount = member.getLoginCount() == null ? 0 : member.getLoginCount();
				member.setLoginCount(loginCount + 1);
				if((null == member.getInvitationCode()||"".equals(member.getInvitationCode()))&&(null != member.getMobilephone() && !"".equals(member.getMobilephone()) ) ){
					member.setInvitationCode(memberService.getRandomString(6));
				}
				memberService.updateMember(member);
			}
			
			JSONObject memberJSON = new JSONObject();
			// nickname is the stored WeChat nick name, while headImgUrl is the one just decrypted.
			memberJSON.put("nickname", member.getWeixinNickName());
			memberJSON.put("headImgUrl", headImgUrl);
			memberJSON.put("id", member.getId());
			memberJSON.put("memberCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
			memberJSON.put("memberPhone", member.getMobilephone() == null ? "" : member.getMobilephone());
			
			result.put("suc", 1);
			result.put("memberInfo", memberJSON);
			return CORSUtil.getResult(1, "获取成功", result, callback);
		} else {
			return CORSUtil.getResult(0, "获取失败", null, callback);
		}
	}
	

	/**
	 * 合并会员，手机号注册时
	 * @param fromMember
	 * @param toMember
	 * @param interfaceFlag
	 * @param operationFlag
	 * @return
	 */
	private Member mergeTwoMember(Member fromMember, Member toMember,Integer interfaceFlag,Integer operationFlag) {
		// Moves fromMember into toMember, deletes fromMember and returns the survivor. The flag
		// pair picks which WeChat identity fields are copied: (1,1) app open id, mini-program id
		// and union id; (1,2) web open id and WeChat nick name; (2,1) web open id, mini-program id
		// and union id; (2,2) app open id and nick name. In this class only getWeixinMemberInfo
		// calls it, with (1,1) and (1,2).
		if( interfaceFlag == 1 && operationFlag == 1){//微信注册关联拥有手机号用户,合并微信openid
			toMember.setAppOpenId(fromMember.getAppOpenId());
			toMember.setWechatAppId(fromMember.getWechatAppId());
			toMember.setWeixinUnionID(fromMember.getWeixinUnionID());
		}
		if( interfaceFlag == 1 && operationFlag == 2){//微信注册关联拥有手机号用户,合并微信openid
			toMember.setOpenId(fromMember.getOpenId());
			toMember.setWeixinNickName(fromMember.getWeixinNickName());
		}
		if( interfaceFlag == 2 && operationFlag == 1){//手机号注册时,关联微信注册用户openid
			toMember.setOpenId(fromMember.getOpenId());
			toMember.setWechatAppId(fromMember.getWechatAppId());
			toMember.setWeixinUnionID(fromMember.getWeixinUnionID());
		}
		if( interfaceFlag == 2 && operationFlag == 2){//手机号注册时,关联移动端微信注册用户openid
			toMember.setAppOpenId(fromMember.getAppOpenId());
			toMember.setWeixinNickName(fromMember.getWeixinNickName());
		}
		
		// Avatar, counters and order follow boundMobilephone. toMember keeps its avatar when it
		// has one. Login count and score are added and must both be non-null; experience is added
		// with null as 0. Then the survivor is saved, linked records are repointed, and fromMember
		// is deleted.
		if(toMember.getResourceId() == null && fromMember.getResourceId() != null){
			//合并头像
			toMember.setResourceId(fromMember.getResourceId());
		}
		//合并其他
		toMember.setLoginCount(toMember.getLoginCount() + fromMember.getLoginCount());
		toMember.setScore(toMember.getScore()+ fromMember.getScore());
		int phoneMemberExperience = toMember.getExperience()!=null ? toMember.getExperience():0;
		int memberExperience = fromMember.getExperience()!=null ? fromMember.getExperience():0;
		toMember.setExperience(phoneMemberExperience+memberExperience);
		memberService.updateMember(toMember);
		Integer formMemberId = fromMember.getId();
		Integer toMemberId = toMember.getId();
		//修改数据中member所有关联的值
		updateMemberIdByThirdMemberId(formMemberId, toMemberId);
		//刪除member
		memberService.deleteMember(fromMember.getId());
		return toMember;
	}

	
	@ApiOperation(value="客户甲项目通过微信网页授权访问，微信回调这个地址,传入微信页面授权的CODE，通过CODE获取到微信用户的信息", notes="客户甲项目通过微信网页授权访问，微信回调这个地址,传入微信页面授权的CODE，通过CODE获取到微信用户的信息")
    @ApiImplicitParams({
        @ApiImplicitParam(name="request", value="request请求"),
        @ApiImplicitParam(name="callback",value="回滚")
    })
	@RequestMapping(value = "/weixinNotify", method= RequestMethod.POST)
	@ResponseBody
	public String weixinNotify(HttpServletRequest request, String callback) {
			  
		// Handles the WeChat OAuth redirect for one fixed node. It resolves the visitor from the
		// code and builds an event message: the open id as sender, the state parameter as
		// recipient, the machine_id parameter as event key, plus the profile. The message is
		// posted to a fixed external endpoint. Credentials come only from the node's weixin
		// settings, and without them the request fails.
		String nodeCode = "6eb202a7-b81d-4f87-b995-4c29b0743e69";
		
		String machine_id = request.getParameter("machine_id"); // 机器码
		String code = request.getParameter("code"); // 授权码
		String state = request.getParameter("state");
		
		System.out.println("weixinNotify...###### machine_id=" + machine_id);
		System.out.println("weixinNotify...###### code=" + code);
		System.out.println("weixinNotify...###### state=" + state);
		
		String appid = "";
		String secret = "";
		
		if(Assure.isNotNull(nodeCode)){
			
			Member enterpriseMember = memberService.findByCode(nodeCode);
			
			if(enterpriseMember!=null){
				
				String thirdPartyPlatformInfo = enterpriseMember.getThirdPartyPlatformInfo();
				
				if(Assure.isNotNull(thirdPartyPlatformInfo)){
					
					JSONObject thirdPartyPlatformJSON = JSONObject.parseObject(thirdPartyPlatformInfo);
					
					if(thirdPartyPlatformJSON.containsKey("weixin")){
						JSONObject weixinJSON = thirdPartyPlatformJSON.getJSONObject("weixin");
						appid = weixinJSON.getString("appid");
						secret = weixinJSON.getString("secret");
					}
				}
			}
		}
		
		if(Assure.isNotNull(appid) && Assure.isNotNull(secret)){
			
			// 通过code换取网页授权access_token
			JSONObject appJSON = WeiXinAccessTokenUtil.getOauth2AccessToken(appid, secret, code);
			
			if(appJSON!=null){
				if(appJSON.containsKey("access_token") && appJSON.containsKey("openid")){
					
					String oauth2_access_token = appJSON.getString("access_token");
					String openid = appJSON.getString("openid");
					
					String access_token = WeiXinAccessTokenUtil.getAccessToken(appid, secret);
					
					String userInfoUrl = WeiXinAccessTokenUtil.API_HOST + "/cgi-bin/user/info?access_token="+access_token+"&openid="+openid+"&lang=zh_CN";
					
					String userInfo = HttpRequestUtil.httpGetRequest(userInfoUrl);
					
					System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQ userInfo="+userInfo);
					JSONObject userJSON = JSONObject.parseObject(userInfo);
					int subscribe = 0;
					if(userJSON.containsKey("subscribe")){
						subscribe = userJSON.getInteger("subscribe"); // 是否关注公众号
					}
					String event = "";
					String nickName = "";
					String sex = "";
					String city = "";
					String province = "";
					String country = "";
					String headImgUrl = "";
					
					// Non-followers are reported with event "subscribe" and the sns/userinfo
					// profile, followers with "scan" and the account profile. All profile values,
					// including sex, are read and sent as text.
					if(subscribe == 0){ // 没关注
						String oauth2_userInfoUrl = WeiXinAccessTokenUtil.API_HOST + "/sns/userinfo?access_token="+oauth2_access_token+"&openid="+openid+"&lang=zh_CN";
						String oauth2_userInfo = HttpRequestUtil.httpGetRequest(oauth2_userInfoUrl);
						System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW oauth2_userInfo="+oauth2_userInfo);
						JSONObject oauth2_userJSON = JSONObject.parseObject(oauth2_userInfo);
						event = "subscribe";
						nickName = oauth2_userJSON.getString("nickname");
						sex = oauth2_userJSON.getString("sex");
						city = oauth2_userJSON.getString("city");
						province = oauth2_userJSON.getString("province");
						country = oauth2_userJSON.getString("country");
						headImgUrl = oauth2_userJSON.getString("headimgurl");
					}else{
						event = "scan";
						nickName = userJSON.getString("nickname");
						sex = userJSON.getString("sex");
						city = userJSON.getString("city");
						province = userJSON.getString("province");
						country = userJSON.getString("country");
						headImgUrl = userJSON.getString("headimgurl");
					}
					
					JSONObject postCotentJSON = new JSONObject();				
					postCotentJSON.put("toUserName", state);									
					postCotentJSON.put("fromUserName", openid);											
					postCotentJSON.put("msgType", "event");
					postCotentJSON.put("event", event);
					postCotentJSON.put("eventKey", machine_id);
					postCotentJSON.put("nickName", nickName);
					postCotentJSON.put("sex", sex);
					postCotentJSON.put("city", city);
					postCotentJSON.put("province", province);
					postCotentJSON.put("country", country);
					postCotentJSON.put("headImgUrl", headImgUrl);
					
					String url = "http://scan-service.example/thirdapi/wxthirdscan";
					
					// The post's return value is ignored, so success is reported whatever the
					// endpoint answers.
					HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), postCotentJSON.toString());
					
					return CORSUtil.getResult(1, "操作成功！", null, callback);
					
				}
			}
		}
		return CORSUtil.getResult(0, "操作失败！", null, callback);
	}
	
	@ApiOperation(value = "会员绑定邀请人的邀请码（客户乙定制）", notes = "会员绑定邀请人的邀请码（客户乙定制）")
    @ApiImplicitParams({
        @ApiImplicitParam(name="memberId",value="会员id"),
        @ApiImplicitParam(name="inviterInvitationCode",value="邀请码"),
        @ApiImplicitParam(name="nodeCode",value="企业nodeCode码"),
        @ApiImplicitParam(name = "callback", value="回滚")
    })
	@RequestMapping(value = "/bindInviterInvitationCode", method= RequestMethod.POST)
	@ResponseBody
	public String bindInviterInvitationCode(Integer memberId,String inviterInvitationCode, String nodeCode,String callback) {
		// Lets a member without an inviter bind one later. Codes of 6 or 10 characters must match
		// another member in nodeCode, and 8 characters must match a department invitation. The
		// code is saved on the member before rewards or logs are written, so a failure after that
		// still leaves the binding. Data type 1 or 2 tells which kind matched, together with the
		// inviter's nick name or the department name.
		if (Assure.isNull(inviterInvitationCode)) {
			return CORSUtil.getResult(0, "邀请码不能为空", null, callback);
		}
		
		Member member = memberService.findById(memberId);
		if(member == null){
			return CORSUtil.getResult(0,"没有对应的会员", null, callback);
		}
		if(Assure.isNotNull(member.getInviterInvitationCode())){
			return CORSUtil.getResult(0,"您已经被邀请", null, callback);
		}
		JSONObject result =new JSONObject();
		if(6 == inviterInvitationCode.length() || 10 == inviterInvitationCode.length()){
			//查询是否存在这种邀请码
			Member invitationMember = memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, nodeCode);
			if(invitationMember == null){
				return CORSUtil.getResult(0, "错误的邀请码！", null, callback);
			}
			// A member may not bind their own invitation code.
			if(Objects.equals(invitationMember.getId(), member.getId())){
				return CORSUtil.getResult(0, "请填写他人的邀请码！", null, callback);
			}
			
			//绑定邀请人
			member.setInviterInvitationCode(inviterInvitationCode);
			memberService.updateMember(member);
			
			//保存日志记录
			MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "yqsjf");
			// Under the "yqsjf" rule the invitee is awarded through the rule log; without it, an
			// InvitationLog with score 0 links inviter and invitee. Both paths require the invitee
			// to have a phone.
			if(memberScoreRule!=null){
				//判断用户是否是有效用户，需要用户有手机号码
				if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){
					inviterInvitationCode = inviterInvitationCode.trim();
					memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, null, null, null, "邀请送积分");
				}
			}else{//如果积分规则为空，则记录邀请日志
				if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){//判断用户是否是有效用户，需要用户有手机号码
					//InvitationLog保存被邀请人的信息
					InvitationLog log = new InvitationLog();
					log.setCreationTime(new Date());
					log.setMemberId(invitationMember.getId());//当前邀请人的id
					log.setNickName(invitationMember.getNickName());//当前邀请人的昵称
					log.setMobilephone(invitationMember.getMobilephone());//当前邀请人的手机号
					log.setInviteMemberId(member.getId());
					log.setInviteMemberNickName(member.getNickName());
					log.setInviteMemberMobilephone(member.getMobilephone());
					log.setScore(0);
					log.setSourceCode(member.getSourceCode());
					invitationLogService.save(log);
				}
			}
			result.put("name", invitationMember.getNickName());
			result.put("type", 1);
			
		}else if(8 == inviterInvitationCode.length()){
			DepartmentInvitation di = departmentInvitationService.getDepartmentInvitationByInvitationCode(inviterInvitationCode);
			if(di == null){
				return CORSUtil.getResult(0, "邀请码错误！", null, callback);
			}else{
				//绑定邀请人
				member.setInviterInvitationCode(inviterInvitationCode);
				memberService.updateMember(member);
				
				Date date = new Date();
				DepartmentInvitationLog departmentLog = new DepartmentInvitationLog();
				departmentLog.setCreationTime(date);
				departmentLog.setDepartmentInvitationId(di.getId());
				departmentLog.setInviteMemberId(member.getId());
				departmentLog.setInviteMemberNickName(member.getNickName());
				if(null != member.getMobilephone() && !"".equals(member.getMobilephone())){
					departmentLog.setInviteMemberMobilephone(member.getMobilephone());
				}
				departmentLog.setCode(di.getCode());
				departmentInvitationLogService.saveDepartmentInvitationLog(departmentLog);
				
				// The department invitation's use count is incremented by code.
				departmentInvitationService.updateInvitationNumber(inviterInvitationCode);
				
				result.put("name", di.getDepartmentName());
				result.put("type", 2);
				
				
			}
		}else{
			return CORSUtil.getResult(0, "邀请码错误！", null, callback);
		}
		return CORSUtil.getResult(1, "", result, callback);
	}
	
	/**
	 * 极光一键登录获取手机号码
	 * @param baseLoginToken
	 *
	 */
    @RequestMapping("/jpushAuthLoginTokenVerify")
    @ResponseBody
    public String jpushAuthLoginTokenVerify(String baseLoginToken,String callback) {
    	// One-tap login. The client sends a Base64 login token, which is decoded and posted to the
    	// configured verify URL with the push key pair of the enterprise found by the class field
    	// nodeCode. On code 8000 the returned phone is decrypted with the configured private key,
    	// the member is found or created in that node, and the login info is returned with a null
    	// callback.
    	JSONObject result = new JSONObject();
    	System.out.println("极光认证：提交loginToken，请求参数baseloginToken="+baseLoginToken);
		if (Assure.isNull(baseLoginToken)) {
			return CORSUtil.getResult(0, "邀请码不能为空", null, callback);
		}
		try {
			//解码
			byte[] b = Base64.getMimeDecoder().decode(baseLoginToken);
			// The MIME decoder accepts line breaks in the Base64 text, and the decoded bytes
			// become a String in the platform default charset.
			String loginToken = new String(b);
			
			//一键登录手机验证接口
			String loginTokenVerifyUrl = systemConfigService.getConfig("loginTokenVerify.api.url");
			String jpushAuthPrivateKey = systemConfigService.getConfig("jpush.auth.private.key");
			
			if(Assure.isNull(loginTokenVerifyUrl)){
	        	return CORSUtil.getResult(0, "未获取到极光认证请求，请联系管理员", null, callback);
	        }else if(Assure.isNull(jpushAuthPrivateKey)){
	        	return CORSUtil.getResult(0, "未获取到极光认证请求，请联系管理员", null, callback);
	        }
			//极光一键登录的appKey和masterSecret
			Member fatherMember = memberService.findByCode(nodeCode);
	        // nodeCode is the class field here, not a parameter. Its enterprise member must exist,
	        // because its push key and value are read directly.
	        String appKey=fatherMember.getPushKey();
	        String masterSecret=fatherMember.getPushValue();
	        System.out.println("appKey="+appKey);
	        System.out.println("masterSecret="+(masterSecret != null ? "******" : null));
			
	        Map<String, Object> requestParam = new HashMap<>();  
	        requestParam.put("loginToken", loginToken);
	        String reqJson = JsonUtil2.asString(requestParam);
	        System.out.println("[极光认证]，提交loginToken，验证后返回手机号码，请求地址="+loginTokenVerifyUrl);
	        System.out.println("[极光认证]，提交loginToken，验证后返回手机号码，请求参数为reqJson="+reqJson);
	        String jpushAuthResult = JpushAuthUtil.doPost(loginTokenVerifyUrl, reqJson, appKey, masterSecret);
	        System.out.println("[极光认证]，提交loginToken，验证后返回手机号码，返回数据为="+jpushAuthResult);
	        if(null!=jpushAuthResult){
	        	//解析json串
	        	JSONObject jsonObject = JsonUtil2.asObject(jpushAuthResult, JSONObject.class);
	        	// code is unboxed in the comparison, so a reply without code throws and ends in
	        	// the generic failure result.
	        	Integer code = jsonObject.getInteger("code");
	        	//成功状态码8000，返回的手机号已加密
	        	if(code == 8000){
	        		String phone = jsonObject.getString("phone");
	        		//解密处理手机号码
	        		String mobilephone = JpushAuthUtil.decrypt(phone, jpushAuthPrivateKey);
	        		System.out.println("解码结果为="+mobilephone);
	        		
	        		//处理登录
	        		Member member = memberService.findByMobilephoneAndNodecode(mobilephone,nodeCode);
	        		if(member!=null){
	        			//上次登录时间
	        			member.setLastLoginTime(new Date());
	        			//登录次数累加
	    				int loginCount = 0;
	    				if(member.getLoginCount() != null){
	    					loginCount = member.getLoginCount();
	    				}
	    				member.setLoginCount(loginCount + 1);
	    				memberService.updateMember(member);
	        		}else {
	        			//没有则生成一个会员
	        			member = new Member();
	    				// New members mirror mobilephoneLogin: an 8-character invitation code, the
	    				// masked phone as nick name, type 1 and role 0. The bucket comes from the
	    				// shinyv_bucket_free config key.
	    				member.setMobilephone(mobilephone);
	    				member.setInvitationCode(this.getRandomString(8));
	    				member.setCreationTime(new Date());
	    				member.setLoginCount(0);
	    				member.setExperience(0);
	    				member.setIsLocked(0);
	    				member.setScore(0);
	    				member.setRegisterTime(new Date());
	    				UUID uuid = UUID.randomUUID();
	    				member.setUniqueCode(uuid.toString());
	    				member.setSourceCode(nodeCode);
	    				member.setType(1);
	    				member.setNickName(mobilephone.substring(0, 3)+"****"+ mobilephone.substring(7,mobilephone.length()));
	    				String bucket = systemConfigService.getConfig("shinyv_bucket_free");
	    				member.setBucket(bucket);
	    				member.setShareURL(systemConfigService.getConfig("SHARE_URL"));
	    				member.setRole(0 ); 
	    				memberService.addMember(member);
	        		}
	        		JSONObject memberJSON = getLoginMemberInfo(member);
    				result.put("memberInfo", memberJSON);
    				result.put("result", 1);      				
	    			return CORSUtil.getResult(1, "登录成功", result, null);
	        		
	        	}else{
	        		return CORSUtil.getResult(0, "获取失败,获取一键登录的手机号码失败", result, callback);
	        	}
	        }else{
	        	System.out.println("请求失败。");
	        	return CORSUtil.getResult(0, "获取一键登录的手机号码失败", result, callback);
	        }
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every exception caught above falls through to this generic failure.
		return CORSUtil.getResult(0, "获取失败", result, callback);
		
    }
}
