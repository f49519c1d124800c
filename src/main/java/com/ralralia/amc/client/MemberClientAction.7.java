package com.ralralia.amc.client;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.service.content.impl.FrequencyService;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IShortMessageService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
@Controller
public class MemberClientAction {
	

	@Resource
	private IMemberService memberService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private IShortMessageService shortMessageService;
	
	
	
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
	private FrequencyService frequencyService;
	
	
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
				}
				member.setMobilephone(mobilephone);
				if(null!=inviterInvitationCode&&!"".equals(inviterInvitationCode)){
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
									memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member, memberScoreRule, null, null, null, "邀请送积分");
								}
							}
						}else{//没有邀请积分
							//判断手机号
							if(null!=member.getMobilephone()&&!"".equals(member.getMobilephone())){
								//判断有该邀请码存在
								invitationMember=memberService.getMemberByInvitationCodeAndSourceCode(inviterInvitationCode, member.getSourceCode());
								if(null!=invitationMember){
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
		if(!frequencyService.isExistLoginIp(request)){//IP不正常
			return CORSUtil.getResult(0, "获取验证码失败", null, callback);
		}
		String resultString = "";
		try {
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			//发送次数限制
			int maxPhone = Integer.parseInt(systemConfigService.getConfig("sendMessage_maximum_phone"));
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
					long timeStamp = (Long) authCodeMap.get("timeStamp");
					long currentTimeMillis = System.currentTimeMillis();
					int timeInterval = systemConfigService.getConfigAsInt("sendMessage_time_interval");
					if ((currentTimeMillis - timeStamp) <= timeInterval*1000) {
						return CORSUtil.getResult(0, "该手机号一分钟内已经获取过验证码", null, callback);
					}
				}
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
}
