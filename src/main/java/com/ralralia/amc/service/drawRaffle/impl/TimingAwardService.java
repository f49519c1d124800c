/*
 * Spring service for the timed prizes of an instant draw, backed by TimingAwardDao. Get, save,
 * update and delete pass straight through, and a batch delete splits a comma-separated id string.
 * It converts prize models to fastjson objects in two shapes: a detail object that resolves the
 * picture URL through IPictureService, and a short list object used when building arrays. Each
 * public method runs inside a transaction from the class-level @Transactional.
 */
package com.ralralia.amc.service.drawRaffle.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.drawRaffle.TimingAwardDao;
import com.ralralia.amc.model.drawRaffle.TimingAward;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 即时抽奖的定时奖品
 */
@Service
@Transactional
public class TimingAwardService implements ITimingAwardService {
	@Resource
	private TimingAwardDao timingAwardDao;
	/**
	 * Used only to resolve imagePath in the detail JSON.
	 */
	@Resource
	private IPictureService pictureService;
	
	
	/**
	 * 根据id获取定时奖品对象
	 * @param id
	 * @return
	 */
	@Override
	public TimingAward getById(Integer id) {
		return timingAwardDao.getTimingAward(id);
	}

	/**
	 * 新增保存timingAward
	 * @param timingAward
	 */
	@Override
	public void saveModel(TimingAward timingAward) {
		timingAwardDao.save(timingAward);
		
	}

	/**
	 * 更新timingAward
	 * @param timingAward
	 */
	@Override
	public void updateModel(TimingAward timingAward) {
		timingAwardDao.update(timingAward);
		
	}

	/**
	 * 根据id删除定时奖品对象
	 * @param id
	 */
	@Override
	public void deleteById(Integer id) {
		timingAwardDao.delete(id);
		
	}

	/**
	 * 删除 TimingAward
	 * @param timingAward
	 */
	@Override
	public void deleteByModel(TimingAward timingAward) {
		timingAwardDao.delete(timingAward);
		
	}
	
	/**
	 * 批量删除定时奖品
	 */
	@Override
	public void deleteTimingAwardsByIds(String ids) {
		// For "5,8" this deletes ids 5 and 8 in order. A null ids throws NullPointerException, and
		// a blank or non-numeric piece throws NumberFormatException, ending the batch inside the
		// same transaction.
		String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
        	deleteById(Integer.parseInt(idsStr[i]));
        }
		
	}

	/**
	 * 构建定时奖品JsonObject
	 */
	@Override
	public JSONObject constructJsonObjectByTimingAwardModel(TimingAward timingAward) {
		// The detail view renames fields for the client: awardName becomes title, details becomes
		// introduction, prizeNumber becomes total and surplusPrizeNumber becomes remain. Unlike
		// the instant-prize detail, it has no chance or awardRule key.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", timingAward.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(timingAward.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));  
		jsonObject.put("modifiedTime", DateUtil.dateToStr(timingAward.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", timingAward.getAwardName());
		jsonObject.put("introduction", timingAward.getDetails());
		jsonObject.put("total", timingAward.getPrizeNumber());
		jsonObject.put("remain", timingAward.getSurplusPrizeNumber());
		jsonObject.put("type", timingAward.getAwardType());
		jsonObject.put("imageResourceId", timingAward.getResourceId());
		jsonObject.put("coins", timingAward.getCoins());
		// One picture-service call per object; the list shape below avoids it.
		jsonObject.put("imagePath", pictureService.getPicUrlById(timingAward.getResourceId()));
		return jsonObject;
	}

	/**
	 * 构建TimingAward集合的JsonArray
	 */
	@Override
	public JSONArray constructJsonArrayByTimingAwardList(List<TimingAward> timingAwards) {
		JSONArray jsonArray = new JSONArray();
        // A null or empty list gives an empty array, never null, and each item uses the short list
        // shape.
        if (timingAwards != null && timingAwards.size() > 0) {
            for (TimingAward timingAward : timingAwards) {
                JSONObject jsonObject = constructListJsonObjectByTimingAwardModel(timingAward);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
	}

	/**
	 * 构建单个奖品的JSONObject(简单的)
	 */
	@Override
	public JSONObject constructListJsonObjectByTimingAwardModel(TimingAward timingAward) {
		// Short list shape: id, timestamps, title, introduction, total and remain, without type,
		// coins or image data.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", timingAward.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(timingAward.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));  
		jsonObject.put("modifiedTime", DateUtil.dateToStr(timingAward.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", timingAward.getAwardName());
		jsonObject.put("introduction", timingAward.getDetails());
		jsonObject.put("total", timingAward.getPrizeNumber());
		jsonObject.put("remain", timingAward.getSurplusPrizeNumber());
		return jsonObject;
	}

	@Override
	public List<TimingAward> listTimingAwardByDrawRaffleId(Integer drawRaffleId) {
		return timingAwardDao.listTimingAwardByDrawRaffleId(drawRaffleId);
	}

	@Override
	public void deteleByDrawRaffleId(Integer drawRaffleId) {
		timingAwardDao.deteleByDrawRaffleId(drawRaffleId);
	}

}
