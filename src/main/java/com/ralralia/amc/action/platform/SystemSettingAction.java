/*
 * Returns every system setting of the requested type as a single JSON object that maps each
 * setting key to its value, wrapped in the usual suc/message envelope.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.ISystemSettingService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "系统设置Action", value = "系统设置")
@Controller
public class SystemSettingAction {

	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private IOperatingLogService operatingLogService;

	@ApiOperation(value = "获取系统设置", notes = "获取系统设置")
	@ApiImplicitParam(name = "type", value = "设置类型")
	@RequestMapping(value = "/platform/getSystemSettings.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getSystemSettings(@RequestParam(required = true) Integer type) {
		JSONObject result = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// Settings are flattened into one map. If two settings share a key, the later one in
			// the list overwrites the earlier one.
			List<SystemSetting> settingList = systemSettingService.listSystemSettingsByType(type);
			for (SystemSetting temp : settingList) {
				data.put(temp.getSettingKey(), temp.getSettingValue());
			}
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "请求出错!");
			// On failure, data is the string "{}" rather than an object, so clients see a
			// different JSON type for it than on success.
			result.put("data", "{}");
		}
		return result.toString();
	}

}
