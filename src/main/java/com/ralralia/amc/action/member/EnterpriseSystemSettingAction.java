/*
 * Stores and reads key-value settings for the calling member's enterprise. The enterprise's unique
 * code is found from the username in the JWT of the configured header, and it scopes every read
 * and write. Saving splits a JSON object into one setting per key, and reading returns the stored
 * settings as one flat JSON object. The recommended-content read returns all stored settings when
 * a non-empty recommendedContentSavedDay is stored for the code; otherwise it returns four values
 * from system configuration. Every endpoint reports suc 1 or 0 with a message.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "企业系统设置Controller", tags = "企业系统设置Action")
public class EnterpriseSystemSettingAction {

	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	@Value("${jwt.header}")
	private String tokenHeader;
	
	@ApiOperation(value = "保存企业第三方信息数据", notes = "保存企业第三方信息数据")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "id", value = "id"),
		@ApiImplicitParam(name = "data", value = "data")})
	@RequestMapping(value = "/enterpriseSystemSetting/saveOrUpdateEnterpriseSystemSetting.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdateEnterpriseSystemSetting(HttpServletRequest request,Integer id,String data) {
		JSONObject result = new JSONObject();
		memberService.findById(id);
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			// The enterprise code comes from the token's user, not from the id argument. An
			// unknown username or a missing header throws and is reported as 保存异常.
			String code = memberService.findByUserName(jwtTokenUtil.getUsernameFromToken(token)).getUniqueCode();
			JSONObject o = JSONObject.parseObject(data);
			// Text that parses to null or to an empty object stores nothing yet still reports
			// success; malformed JSON throws and reports failure.
			if(o != null && !o.isEmpty()){
				// Each top-level key becomes its own setting, whose value is the entry read as a
				// string. For example, {"a":1,"b":"x"} yields two settings, a with "1" and b with
				// "x". Each is passed to saveOrUpdate separately, so an exception midway leaves
				// the earlier keys already handed over.
				JSONArray names = new JSONArray(new ArrayList<Object>(o.keySet()));
				for(int i = 0; i < names.size(); i++){
					EnterpriseSystemSetting ess = new EnterpriseSystemSetting();
					String key = names.getString(i);
					ess.setSettingKey(key);
					ess.setSettingValue(o.getString(key));
					ess.setCode(code);
					enterpriseSystemSettingService.saveOrUpdateEnterpriseSystemSetting(ess);
				}
			}
			
			result.put("suc", 1);
			result.put("message","保存成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message","保存异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	@ApiOperation(value = "获取企业第三方信息配置数据", notes = "获取企业第三方信息配置数据")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "id", value = "id")})
	@RequestMapping(value = "/enterpriseSystemSetting/getEnterpriseSystemSettings.do", method = RequestMethod.POST)
	@ResponseBody
	public String getEnterpriseSystemSettings(HttpServletRequest request,Integer id) {
		JSONObject result = new JSONObject();
		memberService.findById(id);
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String code = memberService.findByUserName(jwtTokenUtil.getUsernameFromToken(token)).getUniqueCode();
			JSONObject data = new JSONObject();
			List<EnterpriseSystemSetting> list = enterpriseSystemSettingService.listEnterpriseSystemSettings(code);
			// Settings are flattened into one object keyed by settingKey; if two share a key, the
			// later one in the list wins.
			for(EnterpriseSystemSetting enterpriseSystemSetting : list) {
				data.put(enterpriseSystemSetting.getSettingKey(), enterpriseSystemSetting.getSettingValue());
			}
			result.put("suc", 1);
			result.put("message","获取数据成功");
			result.put("data",data);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message","获取数据异常");
			e.printStackTrace();
		}
		return result.toString();
	}

	@ApiOperation(value = "获取推荐内容设置", notes = "获取推荐内容设置")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "id", value = "id")})
	@RequestMapping(value = "/enterpriseSystemSetting/getRecommendedContentsSettings.do", method = RequestMethod.POST)
	@ResponseBody
	public String getRecommendedContentsSettings(HttpServletRequest request,Integer id) {
		JSONObject result = new JSONObject();
		memberService.findById(id);
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String code = memberService.findByUserName(jwtTokenUtil.getUsernameFromToken(token)).getUniqueCode();
			JSONObject data = new JSONObject();
			// Only recommendedContentSavedDay decides the branch. A null or empty stored value
			// falls back to system configuration even when other settings exist for the code.
			String value = enterpriseSystemSettingService.getValueBykeyAndCode(code,"recommendedContentSavedDay");
			if(value!=null&&!value.equals("")) {
				// When the key is present, every stored setting for the code is returned, not just
				// the four recommended-content keys.
				List<EnterpriseSystemSetting> list = enterpriseSystemSettingService.listEnterpriseSystemSettings(code);
				for(EnterpriseSystemSetting enterpriseSystemSetting : list) {
					data.put(enterpriseSystemSetting.getSettingKey(), enterpriseSystemSetting.getSettingValue());
				}
			}else {
				// Defaults are read key by key from system configuration and returned under the
				// same four names.
				String recommendedContentSavedDay = systemConfigService.getConfig("recommendedContentSavedDay");
				String latestRecommendedContentDay = systemConfigService.getConfig("latestRecommendedContentDay");
				String latestRecommendedContentTimes = systemConfigService.getConfig("latestRecommendedContentTimes");
				String isSelfMediaContentRecommended = systemConfigService.getConfig("isSelfMediaContentRecommended");
				data.put("recommendedContentSavedDay", recommendedContentSavedDay);
				data.put("latestRecommendedContentDay", latestRecommendedContentDay);
				data.put("latestRecommendedContentTimes", latestRecommendedContentTimes);
				data.put("isSelfMediaContentRecommended", isSelfMediaContentRecommended);
			}
			
			result.put("suc", 1);
			result.put("message","获取数据成功");
			result.put("data",data);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message","获取数据异常");
			e.printStackTrace();
		}
		return result.toString();
	}	
}
