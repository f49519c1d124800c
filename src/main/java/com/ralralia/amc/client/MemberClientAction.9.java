package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.WXUtils;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
public class MemberClientAction {
	@Resource
	private IMemberService memberService;// 会员服务类
	@Resource
	private IPictureService pictureService;// 图片服务类
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IInvitationLogService invitationLogService;

	private static final Pattern CALLBACK_NAME = Pattern.compile("[0-9A-Za-z_$.]+");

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
			Member member = memberService.getMemberByInvitationCode(inviteCode);
			//通过邀请码拿到用户的sourcecode
			Member sourceMember =memberService.findByCode(member.getSourceCode());
			if (null != member) {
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
			Member member = memberService.getMember(memberId);
			Member enterpriseUser =memberService.findByCode(member.getSourceCode());
			//当用户不是手机号注册时，无权限邀请
			if (null == member.getMobilephone()||"".equals(member.getMobilephone())) {
				return (CORSUtil.getResult(0, "获取失败，邀请者不是手机号注册用户", jObject, callback));
			}
			
			String shareURL = enterpriseUser.getShareURL();// 分享地址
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
			result.put("suc", 1);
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
		if(Assure.isNull(appid)&&!"".equals(appid)){
			appid = systemConfigService.getConfig("WX_Wechat_ID");
		}
		if(Assure.isNull(secret) && !"".equals(secret)){
			secret = systemConfigService.getConfig("WX_Wechat_SECRET");
		}
		JSONObject result = new JSONObject();
		JSONObject wechatJSON = WeiXinAccessTokenUtil.getSessionKey(appid, secret, code);
		if(wechatJSON == null){
			return CORSUtil.getResult(0, "获取openid失败", null, callback);
		}
		if (wechatJSON.containsKey("session_key") && wechatJSON.containsKey("openid")) {
			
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
			
			Member member = null;
			if(unionid != null){//有unionid
				member = memberService.findByWeixinUnionid(unionid,nodeCode);
			}else{
				member = memberService.findByWechatAppId(openid, nodeCode);
			}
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

}
