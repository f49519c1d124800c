package com.ralralia.amc.service.member;

import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;

import java.util.List;

public interface IEnterpriseSystemSettingService {

	void saveOrUpdateEnterpriseSystemSetting(
			EnterpriseSystemSetting enterpriseSystemSetting);

	List<EnterpriseSystemSetting> listEnterpriseSystemSettings(String code);

	/**
	 * Returns one String value for the key within the given code; code comes first, key second.
	 */
	String getValueBykeyAndCode(String code, String key);
}
