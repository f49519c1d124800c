package com.ralralia.amc.client;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.RateLimiter;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.OrderNoGenerator;
import com.ralralia.amc.common.utils.SHA1;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.payment.AliPayService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = { "客户端会员Action" })
public class MemberClientAction
{
	@Resource
	private IMemberService memberService;

	@Resource
	private IPictureService pictureService;
	@Resource
	private ISystemConfigService systemConfigService;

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
	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	
	@Resource
	private FrequencyService frequencyService;

	@ApiOperation(value = "获取微信Ticket", notes = "获取微信Ticket")
	@ApiImplicitParams({ @ApiImplicitParam(name = "url", value = "url链接地址"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/getWeiXinTicket", method = RequestMethod.POST)
	@ResponseBody
	public String getWeiXinTicket(String url, String nodeCode, HttpServletRequest request, String callback)
	{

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
		if (Assure.isNotNull(accessToken))
		{
			// 获取jsapi_ticket
			String ticket = WeiXinAccessTokenUtil.getJsapiTicket(appid, accessToken);
			System.out.println("@@@@@@@@@@@@@@@@@@ ticket=" + ticket);
			if (Assure.isNotNull(ticket))
			{
				// 拼装字符串，准备做sha1加密
				long currentTimeMillis = System.currentTimeMillis() / 1000;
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
			Member member = memberService.findById(memberId);
			if (member != null)
			{
				if (email != null && email.length() > 0)
				{
					member.setEmail(email);
				}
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
}
