package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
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
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "获得会员积分,会员添加反馈,客户端修改手机号,判断手机号是否被注册", tags = "客户端会员Action")
public class MemberClientAction {

	@Resource
	private IMemberService memberService; // 会员接口

	@Resource
	private IPictureService pictureService;
	
	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IPowerService powerService;

	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;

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
		try {
			Member member = null;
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
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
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
		JSONObject result = new JSONObject();

		/*
		 * 获取本地session中的验证码
		 */
		String randCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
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
}
