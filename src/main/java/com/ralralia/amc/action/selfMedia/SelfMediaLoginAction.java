/*
 * Authenticates a self-media channel administrator with a session captcha, an account and an
 * MD5-hashed password, then builds a JSON reply that describes the channel. On success it stores
 * role 8, the channel entity and its id in the HTTP session, and it records a login entry through
 * the operating log service. A member looked up by the channel's node code, plus two system config
 * values, add upload and watermark settings to the reply. Every outcome, exceptions included,
 * comes back as a JSON string with suc 0 or 1 and a message.
 */
package com.ralralia.amc.action.selfMedia;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 自媒体频道登陆
 *
 */
@Controller
@Api(value="自媒体登录Action",tags="自媒体登录Action")
public class SelfMediaLoginAction {
	
	@Resource
	private IOperatingLogService operatingLogService; 
	@Resource
	private IPictureService pictureService; 
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IMemberService memberService; 
	@Resource
	private ISystemConfigService systemConfigService; 
	
	/**
	 * 自媒体频道登陆
	 * @param adminAccount
	 * @param adminPassword
	 * @param authcode
	 * @param request
	 * @param session
	 * @return
	 */
	@ApiOperation(value="自媒体登录",notes="自媒体登录")
   	@ApiImplicitParams({
   		@ApiImplicitParam(name = "adminAccount", value = "用户账号"),
   		@ApiImplicitParam(name = "adminPassword", value = "用户密码"),
   		@ApiImplicitParam(name = "authcode", value = "授权码"),
   		@ApiImplicitParam(name = "request", value = "request请求"),
   		@ApiImplicitParam(name = "session", value = "session请求")
      	})
	@RequestMapping(value="/selfMedia/selfMediaLogin.do",method=RequestMethod.POST)@ResponseBody
	public String selfMediaLogin(String adminAccount,String adminPassword,String authcode,HttpServletRequest request,HttpSession session){
		// Only the exception path fills this object; every normal path builds and returns dataJson
		// instead.
		JSONObject result=new JSONObject();
		try {
			JSONObject dataJson=new JSONObject();
			String rand  = "RANDOMVALIDATECODEKEY";
			// The captcha is read and then removed before it is checked, so each generated code
			// can be tried once; after a wrong attempt the client needs a fresh code.
			String randStr = (String) session.getAttribute(rand);
			session.removeAttribute(rand);
			// The comparison ignores case, so input "ab3k" matches a stored "AB3K". A missing
			// stored code, because none was issued or it was already used, fails the same way as a
			// wrong code.
			if(randStr==null||authcode==null||authcode.length()<=0||!authcode.toUpperCase().equals(randStr.toUpperCase())) {
				dataJson.put("suc", 0);
				dataJson.put("message", "验证码不正确。");
				return dataJson.toString();
			}
			// Passwords are matched as MD5 hex digests, so the plain text is hashed before the
			// lookup. A wrong password and an unknown account both get the same message.
			adminPassword = DigestUtils.md5Hex(adminPassword);
			SelfMediaFreChannel model=selfMediaFreChannelService.findModelByAccountAndPassWord(adminAccount, adminPassword);
			if (model==null) {
				dataJson.put("suc", 0);
				dataJson.put("message", "账号或密码不正确请重新登录。");
				return dataJson.toString();
			}else {
				
					// Only a non-null status other than 1 blocks login; a null status is treated
					// as enabled. For example, status 0 is rejected and status null passes.
					if (model.getEnableStatus()!=null && model.getEnableStatus()!=1) {
						dataJson.put("suc", 0);
						dataJson.put("message", "该频道已停用。");
						return dataJson.toString();
					}else {
						dataJson.put("suc", 1);
						dataJson.put("message", "登录成功。");
						dataJson.put("id", model.getId());
						dataJson.put("name", model.getName());
						// The channel's resourceId is turned into a picture URL by the picture
						// service before it is returned.
						dataJson.put("resourceUrl", pictureService.getPicUrlById(model.getResourceId()));
						
						// These session keys are written only after every check has passed, so a
						// rejected attempt changes the session only by removing the captcha.
						request.getSession().setAttribute("taiji.amc.loginRole",8);    //登录角色：
						request.getSession().setAttribute("taiji.amc.loginUser", model);  //将登录实体存在session
						request.getSession().setAttribute("taiji.amc.loginUserId", model.getId());  //将登录id放到session中
						
						// 添加操作日志
						operatingLogService.addOperatingLog(model.getAdminAccount(), 
								model.getId(), 
								8, 
								"login", 
								request.getRemoteHost(), 
								"selfMedia", 
								"在[自媒体频道管理]模块下登录, id:"+model.getId(), 
								model.getNodeCode());
						
						//是否允许添加节目；
						Integer allowAddVodieFlag=0;
						//水印信息；
						String watermarkInfo = "";
						// The member whose code equals the channel's node code decides both
						// settings. With no member or an empty mmsURL, the flag stays 0 and
						// watermarkInfo stays "", even if that member has a watermark.
						Member member = memberService.findByCode(model.getNodeCode());
						if(member != null && member.getMmsURL() != null && member.getMmsURL().length() > 0) {
							allowAddVodieFlag = 1;
							if(member.getWatermarkInfo() !=null && member.getWatermarkInfo().length() >0) {
								watermarkInfo = member.getWatermarkInfo();
							}
						}
						dataJson.put("allowAddVodieFlag", allowAddVodieFlag);
						JSONObject dataO=new JSONObject();
						dataO.put("watermarkInfo", watermarkInfo);
						String publicORprivate = "";
						// Both config values are read from the system config service on every
						// login, not cached in this class.
						publicORprivate = systemConfigService.getConfig("publicORprivate");
						dataO.put("publicORprivate", publicORprivate);
						Integer connMmsOrNot = 0;
						connMmsOrNot = systemConfigService.getConfigAsInt("connMmsOrNot");
						dataO.put("connMmsOrNot", connMmsOrNot);
						// uniqueCode returns the channel's node code, the same value that was just
						// used for the member lookup and the log entry.
						dataO.put("uniqueCode", model.getNodeCode());
						dataJson.put("data", dataO);
						return dataJson.toString();
					}
				
			}
		} catch (Exception e) {
			// Any exception, including one after the session attributes were set, discards
			// dataJson and answers with the generic "程序异常" failure.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		} 
	}
}
