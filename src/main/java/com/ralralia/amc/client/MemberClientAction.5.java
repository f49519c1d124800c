package com.ralralia.amc.client;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 客户端相关接口
 *
 */
@Controller
@Api(value="获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册",tags={"客户端会员Action"})
public class MemberClientAction {
	@Resource private IMemberService memberService;
	@Resource private IPictureService pictureService;
	@Resource private ISystemConfigService systemConfigService;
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
		Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap.get(mobilephone);
		if(authCodeMap != null){
			authCodeStr = (String) authCodeMap.get("authCode");
		}
		//测试用的手机 验证码
		Boolean boo = false;
		String clientTestMobilephones = systemConfigService.getConfig("clientTestMobilephone");
		String clientTestAuthCode = systemConfigService.getConfig("clientTestAuthCode");
		
		if(clientTestMobilephones!=null&&!clientTestMobilephones.equals("")){
			String[] clientTestMobilephonesStr = clientTestMobilephones.split(",");
			for (String clientTestMobilephone : clientTestMobilephonesStr) {
				if(mobilephone.equals(clientTestMobilephone)&&authCode.equals(clientTestAuthCode)){
					boo = true;
					break;
				}
			}
		}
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
		String appInfoUrl = "https://api.weibo.com/oauth2/access_token?client_id="+appkey
				+"&client_secret="+secret+"&grant_type=authorization_code&redirect_uri="
				+redirectUrl+"&code="+code;
		String appInfo = HttpRequestUtil.httpGetRequest(appInfoUrl);
		JSONObject appJSON = JSONObject.parseObject(appInfo);
		if(appJSON.containsKey("access_token")){
			String access_token = appJSON.getString("access_token");
			//获取用户信息
			String userInfoUrl = "https://api.weibo.com/2/users/show.json?access_token="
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
		if(appJSON.containsKey("access_token") && appJSON.containsKey("openid")){
			oauth2_access_token = appJSON.getString("access_token");
			//获得用户的openid
			String openid = appJSON.getString("openid");
			//公众号的access_token
			String access_token = WeiXinAccessTokenUtil.getAccessToken(appid, secret);
			String userInfoUrl = "https://api.weixin.qq.com/cgi-bin/user/info?access_token="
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
				String oauth2_userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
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
			Member unionMember = null;
			if(Assure.isNotNull(unionid)){
				unionMember = memberService.findByWeixinUnionid(unionid,nodeCode);
			}
			//判断数据库里有没有存过(通过openid判断)，如果没有，放入数据库
			Member member = memberService.findByOpenId(openid,nodeCode);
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
}
