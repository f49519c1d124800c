package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.member.Feedback;
import com.ralralia.amc.model.member.Member;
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
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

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

	@Resource
	private FrequencyService frequencyService;

	@Resource
	private IStudyGroupMembersService studyGroupMembersService;

	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;

	@Resource
	private IMemberSignService memberSignService;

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
		JSONObject result = new JSONObject();
		try {
			if (memberId == 0) {
				result.put("suc", 0);
				result.put("message", "会员id");
				return result.toString();
			}

			Member member = this.memberService.getMember(memberId);
			if (member == null) {
				result.put("suc", 0);
				result.put("message", "该会员id:" + memberId + "不存在。");
				return result.toString();
			}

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
		JSONObject result = new JSONObject();
		try {
			Feedback feedback = new Feedback();
			feedback.setCreationTime(new Date());
			feedback.setFeedbackContent(feedbackContent);
			feedback.setMemberId(memberId);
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
		JSONObject result = new JSONObject();
		try {
			Member member = memberService.findById(memberId);
			if (member == null) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "该会员不存在", result, callback);
			}

			if (boundType == 1) {
				Member m = null;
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
				if (m != null) {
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
						updateMemberIdByThirdMemberId(m.getId(), member.getId());
						memberService.deleteMember(m.getId());
					}
				}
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
		try {
			JSONObject result = new JSONObject();
			String authCodeStr = null;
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

			if (!authCodeStr.equals(authCode)) {
				result.put("suc", 0);
				return CORSUtil.getResult(1, "验证码验证失败", result, callback);
			}
			Member member = memberService.findById(memberId);
			if (member == null) {
				result.put("suc", 2);
				return CORSUtil.getResult(1, "该用户不存在！", null, callback);
			}
			String oldNickName = member.getNickName();
			String oldMobilephone = member.getMobilephone();
			String autoNickName = "";//创建用户时的默认名称
			if (oldMobilephone != null) {
				autoNickName = oldMobilephone.substring(0, 3) + "****"
						+ oldMobilephone.substring(7, oldMobilephone.length());
			}
			if (oldNickName.equals(autoNickName)) { //如果用户未设置过名称
				member.setNickName(mobilephone.substring(0, 3) + "****"
						+ mobilephone.substring(7, mobilephone.length()));
			}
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
			Member enterpriseUser = memberService.findByCode(member.getSourceCode());
			String shareURL = enterpriseUser.getShareURL();// 企业的分享链接
			memberJSON.put("shareUlr", null == shareURL ? "" : shareURL);
			String portrait = "";
			if (member.getResourceId() != null && member.getResourceId() > 0) {
				portrait = this.pictureService.getPicUrlById(member.getResourceId());
			}
			memberJSON.put("resourceUrl", portrait);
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

}
