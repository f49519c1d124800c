package com.ralralia.amc.client;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.activity.IActivitySignInService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;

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
    private IMemberLogService memberLogService;
    @Resource
    private IApplyFormService applyFormService;
    @Resource
    private IApplyMemberService applyMemberService;
    @Resource
    private IVoteLogService voteLogService; //投票日志
    @Resource
    private IActivitySignInService activitySignInService;
    @Resource
    private IDrawAwardLogsService drawAwardLogsService; //奖品领取记录
    @Resource
    private ICommentService commentService; //评论

	@Resource
	private IDepartmentInvitationService departmentInvitationService;
    @Resource
	private IQuestionAnswerService questionAnswerService; //问卷答案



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
		try {

			// 判断验证码是否正确
            String authCodeStr = null;
            Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
            if (authCodeMap != null) {
                authCodeStr = (String) authCodeMap.get("authCode");
            }
			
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
			
			Member phoneMember = memberService.findByMobilephoneAndNodecode(mobilephone, nodeCode);

			if (phoneMember == null) {
				member.setMobilephone(mobilephone); // 设置手机号
				member.setModificationTime(new Date());
				memberService.updateMember(member);
				
				JSONObject memberJSON = getLoginMemberInfo(member);
				
				JSONObject result = new JSONObject();
				result.put("memberInfo", memberJSON);
				result.put("result", 1);
				return CORSUtil.getResult(1, "绑定成功", result, callback);
			}
			
			// ----------------------------- 存在手机号 -----------------------------

			if (platformFlag == 1) {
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
				phoneMember.setResourceId(member.getResourceId());
			}
			
			// 合并：登录次数，积分，经验值
			phoneMember.setLoginCount(phoneMember.getLoginCount() + member.getLoginCount()); // 登录次数
			phoneMember.setScore(phoneMember.getScore() + member.getScore()); // 积分
			int phoneMemberExperience = phoneMember.getExperience() != null ? phoneMember.getExperience().intValue() : 0;
			int memberExperience = member.getExperience() != null ? member.getExperience().intValue() : 0;
			phoneMember.setExperience(phoneMemberExperience + memberExperience); // 经验值
			
			memberService.updateMember(phoneMember);

			Integer formMemberId = member.getId();
			Integer toMemberId = phoneMember.getId();		
            updateMemberIdByThirdMemberId(formMemberId, toMemberId);
            
            // 删除多余会员
			memberService.deleteMember(member.getId());
				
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
		JSONObject result = new JSONObject();
		try {
			Member member = memberService.findByOpenId(openid, nodeCode);
			if (member == null) {
				result.put("suc", 1);
				return CORSUtil.getResult(1, "该第三方账号不存在", result, callback);
			} 
			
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
		System.out.println("nodeCode=" + nodeCode);
		try {
			if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
				inviterInvitationCode = inviterInvitationCode.toUpperCase();
				inviterInvitationCode = inviterInvitationCode.trim();
			}

			String authCodeStr = null;
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilePhone);
			if (authCodeMap != null) {
				authCodeStr = (String) authCodeMap.get("authCode");
			}

			if (authCodeStr != null && authCodeStr.equals(authCode)) {

				if (mobilePhone != null && mobilePhone.length() > 0) {

					// 判断该手机号是否注册过
					Member member = memberService.findByMobilephoneAndNodecode(mobilePhone, nodeCode);
					if (member != null) {
						return CORSUtil.getResult(0, "手机号存在", null, callback);
					}

					Member invitationMember = null;
					DepartmentInvitation di = null;

					int score = 0;

					// 判断邀请码是否存在
					if (null != inviterInvitationCode && !"".equals(inviterInvitationCode)) {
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
					// 注册后积分
					registerScore(memberAdd, inviterInvitationCode, invitationMember, di);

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
}
