/*
 * Stores system settings as key/value rows and reads groups of them back as JSON objects.
 * saveOrUpdate matches rows by settingKey alone. getValueByKeyAndType resolves one value;
 * getServerInfo and getTransParamsConfig call it once per key with one fixed setting type and copy
 * each result into a new JSONObject. Every public method runs in the class-level Spring
 * transaction. The getters call this.getValueByKeyAndType directly, so those lookups run inside
 * the getter's own transaction rather than through the proxy.
 */
package com.ralralia.amc.service.platform.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.platform.SystemSettingDao;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.platform.ISystemSettingService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统参数配置服务类
 */
@Service
@Transactional
public class SystemSettingService implements ISystemSettingService{
	
	@Resource
	private SystemSettingDao systemSettingDao;
	/**
	 * 更新，添加系统设置
	 * @param systemSetting
	 */
	@Override
	public void saveOrUpdate(SystemSetting systemSetting) {
		// The match uses the key only, not the type. A row with key "videoWidth" and type 1 is
		// therefore overwritten by an incoming "videoWidth" of type 2, and its type becomes 2.
		List<SystemSetting> list = systemSettingDao.findByProperty("settingKey", systemSetting.getSettingKey());
		//存在即更新
		if(list!=null && list.size()>0){
			// If several rows share the key, only the first one returned is updated.
			SystemSetting entity = list.get(0);
			entity.setSettingKey(systemSetting.getSettingKey());
			entity.setSettingValue(systemSetting.getSettingValue());
			entity.setSettingType(systemSetting.getSettingType());
			// Only an update stamps the modification time; the creation time of the existing row
			// is kept.
			entity.setModificationTime(new Date());
			systemSettingDao.update(entity);
		}else{
			//否则添加
			systemSetting.setCreationTime(new Date());
			// A new row gets a creation time but no modification time, and the caller's object
			// itself is persisted.
			systemSettingDao.save(systemSetting);
		}
	}
	/**
	 * 根据类型查找系统配置
	 * @param type
	 * @return
	 */
	@Override
	public List<SystemSetting> listSystemSettingsByType(Integer type){
		return systemSettingDao.findByProperty("settingType", type);
	}
	/**
	 * 根据Key查找指定参数
	 * @param key
	 * @param type
	 * @return
	 */
	@Override
	public String getValueByKeyAndType(String key,Integer type){
		// The DAO result is dereferenced without a check, so every key requested must exist for
		// the given type; a null result ends in a NullPointerException.
		return systemSettingDao.findByKeyAndType(key, type).getSettingValue();
	}
	
	/**
	 * 视频保存的服务器信息
	 */
	@Override
	public JSONObject getServerInfo() {
		JSONObject result = new JSONObject();
		// All nine server keys are read under this single type, so settings saved under another
		// type are not seen here.
		int type = SystemSetting.SETTING_TYPE_QINIU;
		String videoHostIp = this.getValueByKeyAndType("ftpHostIp",type);
		String videoHostPort = this.getValueByKeyAndType("ftpHostPort",type);
		String videoFtpUserName = this.getValueByKeyAndType("ftpUserName",type);
		String videoFtpPassword = this.getValueByKeyAndType("ftpPassword",type);
		String ftpVideoStorePath = this.getValueByKeyAndType("ftpVideoStorePath",type);
		String ftpImageStorePath = this.getValueByKeyAndType("ftpImageStorePath",type);
		String ftpVideoAccessUrl = this.getValueByKeyAndType("ftpVideoAccessUrl",type);
		String ftpImageAccessUrl = this.getValueByKeyAndType("ftpImageAccessUrl",type);
		String normalScrrenshotTime = this.getValueByKeyAndType("normalScrrenshotTime",type);
		
		// The first two keys are renamed in the output (hostIp, hostPort); the other keys keep
		// their setting names.
		result.put("hostIp", videoHostIp);
		result.put("hostPort", videoHostPort);
		result.put("ftpUserName", videoFtpUserName);
		result.put("ftpPassword", videoFtpPassword);
		result.put("ftpVideoStorePath", ftpVideoStorePath);
		result.put("ftpImageStorePath", ftpImageStorePath);
		result.put("ftpVideoAccessUrl", ftpVideoAccessUrl);
		result.put("ftpImageAccessUrl", ftpImageAccessUrl);
		result.put("normalScrrenshotTime", normalScrrenshotTime);
		
		return result;
	}
	
	
	
	/**
	 * 转码参数配置项
	 */
	@Override
	public JSONObject getTransParamsConfig() {
		JSONObject result = new JSONObject();
		// Uses the same type constant as getServerInfo, so both groups of keys live under one
		// setting type.
		int type = SystemSetting.SETTING_TYPE_QINIU;
		String sliceDuration = this.getValueByKeyAndType("sliceDuration",type);
		String targetVideoType = this.getValueByKeyAndType("targetVideoType",type);
		String videoTranscodeProject = this.getValueByKeyAndType("videoTranscodeProject",type);
		String videoCodeRate = this.getValueByKeyAndType("videoCodeRate",type);
		String videoWidth = this.getValueByKeyAndType("videoWidth",type);
		String videoHeight = this.getValueByKeyAndType("videoHeight",type);
		String frameRate = this.getValueByKeyAndType("frameRate",type);
		String targetAudioType = this.getValueByKeyAndType("targetAudioType",type);
		String audioTranscodeProject = this.getValueByKeyAndType("audioTranscodeProject",type);
		String audioBitRate = this.getValueByKeyAndType("audioBitRate",type);
		String samplingRate = this.getValueByKeyAndType("samplingRate",type);
		String audiotrack = this.getValueByKeyAndType("audiotrack",type);
		
		// All values are put as the stored strings, so numeric parameters such as videoWidth or
		// frameRate reach the caller as text.
		result.put("sliceDuration", sliceDuration);
		result.put("targetVideoType", targetVideoType);
		result.put("videoTranscodeProject", videoTranscodeProject);
		result.put("videoCodeRate", videoCodeRate);
		result.put("videoWidth", videoWidth);
		result.put("videoHeight", videoHeight);
		result.put("frameRate", frameRate);
		result.put("targetAudioType", targetAudioType);
		result.put("audioTranscodeProject", audioTranscodeProject);
		result.put("audioBitRate", audioBitRate);
		result.put("samplingRate", samplingRate);
		result.put("audiotrack", audiotrack);
		
		return result;
	}
	
	
}
