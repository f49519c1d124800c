package com.ralralia.amc.client;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = { "客户端会员Action" })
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
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

	@Resource
	private IMemberScoreRuleService memberScoreRuleService;

	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;

	@Resource
	private IInvitationLogService invitationLogService;

	@Resource
	private IDepartmentInvitationService departmentInvitationService;

	@Resource
	private IDepartmentInvitationLogService departmentInvitationLogService;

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
		if (null != scoreRule) {
			if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
				memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, scoreRule, null, null, null,
						"注册成功");
			}
			// 日志
			MemberLog memberLog = new MemberLog();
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
		String resultString = "";
		JSONObject Object = new JSONObject();
		try {
			// 密码MD5加密
			password = DigestUtils.md5Hex(password);
			Member member = memberService.mobilephoneLogin(mobilephone, password, nodeCode);// 手机登录
			if (member == null) {
				member = memberService.findByUserNameAndPasswordAndCode(mobilephone, password, nodeCode);// 用户名登录
			}
			if (member != null) {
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
				// 修改用户
				memberService.updateMember(member);
				JSONObject memberJSON = getLoginMemberInfo(member);
				Object.put("result", 1);// 0：失败
				Object.put("memberInfo", memberJSON);// 会员信息
				// 更新访问量
				mongoVipFlowReportDataService.addPicVipFlowReportData(member.getResourceId() + "", nodeCode);
				resultString = CORSUtil.getResult(1, "登录成功", Object, callback);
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
		try {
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
				member.setSex(Integer.valueOf(gender));// 性别
				member.setIsLocked(0);// 是否锁定
				member.setScore(0);// 积分
				member.setRegisterTime(new Date());//注册时间
				UUID uuid = UUID.randomUUID();
				member.setUniqueCode(uuid.toString());// 唯一标识
				member.setSourceCode(nodeCode);// 会员来源
				member.setType(2);	// 会员来源 第三方注册
				String filterEmojNickname = Assure.filterEmoji(nickname);
				member.setNickName(filterEmojNickname);// 昵称
				String bucket = systemConfigService.getConfig("taiji_bucket_free");
				member.setBucket(bucket);// 设置会员空间
				member.setShareURL(systemConfigService.getConfig("SHARE_URL"));// 设置默认的分享地址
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
		String resultString = "";
		JSONObject Object = new JSONObject();
		try {
			if(memberId==null||memberId==0){
				return CORSUtil.getResult(0, "参数错误！", null, callback);
			}
			Member member = memberService.findById(memberId);
			if (member != null) {
				JSONObject memberJSON = getLoginMemberInfo(member);
				Object.put("memberInfo", memberJSON);
				resultString = CORSUtil.getResult(1, "获取成功", Object, callback);
			}else{
				return CORSUtil.getResult(0, "用户未找到！", null, callback);	
			}
		} catch (Exception e) {
			resultString = CORSUtil.getResult(0, "系统异常！", null, callback);
			e.printStackTrace();
		}
		return resultString;
	}
	



}
