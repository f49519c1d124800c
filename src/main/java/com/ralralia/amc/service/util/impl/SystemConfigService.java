/*
 * Loads a properties file once at startup and answers configuration lookups from that in-memory
 * copy. Unless set beforehand, the file path comes from the active Spring profile, e.g. profile
 * prod gives /application-prod.properties. Reads and writes all use the same Properties object,
 * and setConfig changes only memory, so its values are gone after a restart.
 */
package com.ralralia.amc.service.util.impl;

import com.shinyv.util.PropertyUtil;
import com.shinyv.util.StringValidator;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.Properties;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SystemConfigService implements ISystemConfigService {

	/**
	 * Null until init runs; every accessor dereferences it.
	 */
	private Properties configs;

	@Value("${spring.profiles.active}")
	private String propertyConfig;
	private String propertyFilePath;

	@Override
	public String getPropertyFilePath() {
		// built on first use, once the active profile has been injected
		if (propertyFilePath == null) {
			propertyFilePath = "/application-" + propertyConfig + ".properties";
		}
		return propertyFilePath;
	}

	@Override
	public void setPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}

	/**
	 * Runs after the profile value is injected; changing the path later through the setter does
	 * not reload the properties.
	 */
	@PostConstruct
	public void init() {
		configs = PropertyUtil.loadFromResource(getClass(),getPropertyFilePath());
	}

	@Override
	public String getConfig(String cfgKey) {
		// Keys rejected by StringValidator.basicValidate give an empty string, while a valid key
		// that is absent gives null from Properties.
		if (!StringValidator.basicValidate(cfgKey)) return "";
		return configs.getProperty(cfgKey);
	}
	
	@Override
	public String getConfig(String cfgKey,String defValue) {
		return PropertyUtil.getPropertyAsGBK(configs, cfgKey, defValue);
	}
	
	@Override
	public int getConfigAsInt(String cfgKey) {
		// Same as the two-argument form with a default of 0.
		return PropertyUtil.getPropertyAsInt(configs, cfgKey, 0);
	}
	
	@Override
	public int getConfigAsInt(String cfgKey,int defValue) {
		return PropertyUtil.getPropertyAsInt(configs, cfgKey, defValue);
	}

	@Override
	public void setConfig(String cfgKey,String cfgValue ){
		// Null keys or values are skipped silently, since Properties, as a Hashtable, rejects
		// nulls.
		if (cfgKey != null && cfgValue!= null){
			configs.setProperty(cfgKey, cfgValue);
		}
	}

	@Override
	public String toString() {
		return configs.toString();
	}

	@Override
	public boolean isUsingLDAP(){
		// Exact, case-sensitive match on the userStore setting; a missing key yields false.
		return "LDAP".equals(getConfig("userStore"));
	}

	@Override
	public boolean getConfigAsBool(String cfgKey,boolean defValue) {
		return PropertyUtil.getPropertyAsBool(configs, cfgKey, defValue);
	}
}
