package com.ralralia.amc.service.platform;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.platform.SystemSetting;

import java.util.List;

/**
 * A setting is identified by its key and its type together, so a value lookup needs both of them.
 */
public interface ISystemSettingService {
	/**
	 * 保存或更新系统设置
	 * @param systemSetting
	 */
	void saveOrUpdate(SystemSetting systemSetting);

	/**
	 * 查询某个类型的系统设置列表
	 * @param type
	 * @return
	 */
	List<SystemSetting> listSystemSettingsByType(Integer type);

	/**
	 * 根据key 和 类型 查找
	 * @param key
	 * @param type
	 * @return
	 */
	String getValueByKeyAndType(String key, Integer type);

	/**
	 * 获取系统信息
	 * @return
	 */
	JSONObject getServerInfo();

	/**
	 * 获取转换配置信息
	 * @return
	 */
	JSONObject getTransParamsConfig();
}
