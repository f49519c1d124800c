package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.JpushAuthUtil;
import com.ralralia.amc.common.utils.JsonUtil2;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import sun.misc.BASE64Decoder;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
public class MemberClientAction {
	
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	// 积分规则
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	// 积分行为日志 日志可能是重复得积分点的 扫码 做过一些行为可以得积分
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	// 邀请朋友的日志记录
	@Resource
	private IInvitationLogService invitationLogService;
	@Resource
	private IDepartmentInvitationService departmentInvitationService;
	@Resource
	private IDepartmentInvitationLogService departmentInvitationLogService;
	
	private String nodeCode ="ecdc5307-888e-4322-8817-f04bd81a7e82";
	
	@ApiOperation(value="客户甲项目通过微信网页授权访问，微信回调这个地址,传入微信页面授权的CODE，通过CODE获取到微信用户的信息", notes="客户甲项目通过微信网页授权访问，微信回调这个地址,传入微信页面授权的CODE，通过CODE获取到微信用户的信息")
    @ApiImplicitParams({
        @ApiImplicitParam(name="request", value="request请求"),
        @ApiImplicitParam(name="callback",value="回滚")
    })
	@RequestMapping(value = "/weixinNotify", method= RequestMethod.POST)
	@ResponseBody
	public String weixinNotify(HttpServletRequest request, String callback) {
			  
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
					
					String userInfoUrl = "https://api.weixin.qq.com/cgi-bin/user/info?access_token="+access_token+"&openid="+openid+"&lang=zh_CN";
					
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
					
					if(subscribe == 0){ // 没关注
						String oauth2_userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+oauth2_access_token+"&openid="+openid+"&lang=zh_CN";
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
			if(Objects.equals(invitationMember.getId(), member.getId())){
				return CORSUtil.getResult(0, "请填写他人的邀请码！", null, callback);
			}
			
			//绑定邀请人
			member.setInviterInvitationCode(inviterInvitationCode);
			memberService.updateMember(member);
			
			//保存日志记录
			MemberScoreRule memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "yqsjf");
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
    	JSONObject result = new JSONObject();
    	System.out.println("极光认证：提交loginToken，请求参数baseloginToken="+baseLoginToken);
		if (Assure.isNull(baseLoginToken)) {
			return CORSUtil.getResult(0, "邀请码不能为空", null, callback);
		}
		try {
			//解码
			byte[] b = new BASE64Decoder().decodeBuffer(baseLoginToken);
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
		return CORSUtil.getResult(0, "获取失败", result, callback);
		
    }

}
