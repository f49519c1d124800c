/*
 * Spring transactional service for app buttons. Single-record methods pass straight to
 * AppButtonDao. The batch methods parse a JSON array string and call add, update or delete once
 * per element. Each batch catches and prints its own exceptions. Because nothing escapes the
 * transactional method, elements handled before a failure stay written and the rest are skipped.
 */
package com.ralralia.amc.service.appSet.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.appSet.AppButtonDao;
import com.ralralia.amc.model.appSet.AppButton;
import com.ralralia.amc.service.appSet.IAppButtonService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AppButtonService implements IAppButtonService {

	@Resource
	private AppButtonDao appButtonDao;

	@Override
	public void addAppButton(AppButton appButton){
		this.appButtonDao.save(appButton);
	}

	@Override
	public void updateAppButton(AppButton appButton){
		this.appButtonDao.update(appButton);
	}

	@Override
	public void deleteAppButton(AppButton appButton){
		this.appButtonDao.delete(appButton);
	}

	@Override
	public void deleteAppButton(int id){
		this.appButtonDao.delete(id);
	}

	@Override
	public AppButton getAppButton(int id){
		return this.appButtonDao.get(id);
	}
	@Override
	public List<AppButton> listAppButton(Integer channelId,String code){
		return this.appButtonDao.listAppButton(channelId,code);
	}
	@Override
	public List<AppButton> listAppButton(int type,Integer channelId,String code){
		return this.appButtonDao.listAppButton(type,channelId,code);
	}
	@Override
	public List<AppButton> listPulishButton(int type,String code){
		return this.appButtonDao.listPulishButton(type,code);
	}

	@Override
	public List<AppButton> listAppButtonByChannelId(Integer channelId) {
		return this.appButtonDao.listAppButtonByChannelId(channelId);
	}

	@Override
	public void batchAddAppButton(String addButtonList,Integer channelId,String nodeCode) {
		try{
			// An unparsable string throws here, and the catch ends the batch before anything is
			// saved.
			JSONArray jsonArr = JSONArray.parseArray(addButtonList);
			 for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject o = jsonArr.getJSONObject(i);
				String name = o.getString("name");
				String buttonCode = o.getString("buttonCode");
				Integer homepagePulishStatus = o.getInteger("homepagePulishStatus");
				Integer researchPulishStatus = o.getInteger("researchPulishStatus");
				Integer buttonType = o.getInteger("buttonType");
				Integer type = o.getInteger("type");
				String picUrl = o.getString("picUrl");
				Integer picId = o.getInteger("picId");
				AppButton appButton = new AppButton();
				appButton.setCreationTime(new Date());
				appButton.setName(name);
				appButton.setButtonCode(buttonCode);
				appButton.setHomepagePulishStatus(homepagePulishStatus);
				appButton.setResearchPulishStatus(researchPulishStatus);
				appButton.setType(type);
				appButton.setPicUrl(picUrl);
				appButton.setPicId(picId);
				appButton.setChannelId(channelId);
				appButton.setCode(nodeCode);
				// buttonType 1 marks a homepage button and 2 a research button. Any other or
				// missing value leaves both flags unset.
				if(buttonType != null && buttonType == 1){
					appButton.setIshomepageButton(1);
					appButton.setIsResearchButton(0);
				}else if(buttonType != null && buttonType == 2){
					appButton.setIshomepageButton(0);
					appButton.setIsResearchButton(1);
				}
				// Saved one element at a time. If element k fails, elements 0 to k-1 remain saved.
				this.addAppButton(appButton);
			 }
		 }catch (Exception e){
			 e.printStackTrace();
		 }
	}

	@Override
	public void batchUpdateAppButton(String updateButtonList) {
		try{
			JSONArray jsonArr = JSONArray.parseArray(updateButtonList);
			 for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject o = jsonArr.getJSONObject(i);
				// Unboxed into int, so a missing "id" throws a NullPointerException and stops the
				// remaining updates.
				int id = o.getInteger("id");
				String name = o.getString("name");
				String buttonCode = o.getString("buttonCode");
				Integer homepagePulishStatus = o.getInteger("homepagePulishStatus");
				Integer researchPulishStatus = o.getInteger("researchPulishStatus");
				Integer type = o.getInteger("type");
				String picUrl = o.getString("picUrl");
				Integer picId = o.getInteger("picId");
				// Ids with no stored button are skipped silently. Found buttons get every listed
				// field overwritten, including null for keys absent from the JSON. The channel,
				// code and homepage/research flags are left unchanged.
				AppButton appButton = this.getAppButton(id);
				if(appButton != null){
					appButton.setModificationTime(new Date());
					appButton.setName(name);
					appButton.setButtonCode(buttonCode);
					appButton.setHomepagePulishStatus(homepagePulishStatus);
					appButton.setResearchPulishStatus(researchPulishStatus);
					appButton.setType(type);
					appButton.setPicUrl(picUrl);
					appButton.setPicId(picId);
					this.updateAppButton(appButton);
				}
			 }
		 }catch (Exception e){
			 e.printStackTrace();
		 }
	}
	@Override
	public void deleteByIds(String ids) {
		try{
			// A null or empty string deletes nothing. "3,5,9" deletes 3, 5 and 9 in order. In "3,
			// 5", " 5" fails parseInt after 3 has already been deleted.
			if(ids != null && ids.length() > 0){
				String[] idsArr = ids.split(",");
				for(int i=0;i<idsArr.length;i++){
					this.deleteAppButton(Integer.parseInt(idsArr[i]));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

}
