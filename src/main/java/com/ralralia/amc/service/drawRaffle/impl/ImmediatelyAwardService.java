/*
 * Spring service for the instant prizes of an instant draw. It passes get, save, update and delete
 * calls straight to ImmediatelyAwardDao, and it turns prize models into fastjson objects in two
 * shapes. The detail object also resolves a picture URL through IPictureService. The shorter list
 * object is the one used when building arrays. The class-level @Transactional runs each public
 * method in a transaction, so a batch delete over a comma-separated id string happens inside a
 * single transaction.
 */
package com.ralralia.amc.service.drawRaffle.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.drawRaffle.ImmediatelyAwardDao;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 即时抽奖的即时奖品
 */
@Service
@Transactional
public class ImmediatelyAwardService implements IImmediatelyAwardService {
	@Resource
	private ImmediatelyAwardDao immediatelyAwardDao;
	/**
	 * Used only to resolve imagePath in the detail JSON.
	 */
	@Resource
	private IPictureService pictureService;
	
	/**
	 * 根据id获取即时奖品对象
	 * @param id
	 * @return
	 */
	@Override
	public ImmediatelyAward getById(Integer id) {
		// Returns whatever the DAO yields for the id; nothing here checks for a missing row.
		return immediatelyAwardDao.getImmediatelyAward(id);
	}

	/**
	 * 新增保存ImmediatelyAward
	 * @param immediatelyAward
	 */
	@Override
	public void saveModel(ImmediatelyAward immediatelyAward) {
		immediatelyAwardDao.save(immediatelyAward);
		
	}

	/**
	 * 更新ImmediatelyAward
	 * @param immediatelyAward
	 */
	@Override
	public void updateModel(ImmediatelyAward immediatelyAward) {
		immediatelyAwardDao.update(immediatelyAward);
		
	}

	/**
	 * 根据id删除即时奖品对象
	 * @param id
	 */
	@Override
	public void deleteById(Integer id) {
		immediatelyAwardDao.delete(id);
	}

	/**
	 * 删除 ImmediatelyAward
	 * @param immediatelyAward
	 */
	@Override
	public void deleteByModel(ImmediatelyAward immediatelyAward) {
		immediatelyAwardDao.delete(immediatelyAward);
		
	}

	/**
	 * 批量删除即时奖品
	 */
	@Override
	public void deleteImmediatelyAwardsByIds(String ids) {
		// ids is a comma-separated list such as "3,7,12", which gives three deleteById calls. A
		// null ids throws NullPointerException. Any non-numeric piece, including the blank from
		// "3,,7", throws NumberFormatException. A trailing comma is dropped by split.
		String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
        	// The call goes through this rather than the Spring proxy, so every delete shares the
        	// batch call's transaction. Under Spring's default rule, a NumberFormatException
        	// midway rolls back the earlier deletes as well.
        	deleteById(Integer.parseInt(idsStr[i]));
        }
		
	}

	/**
	 * 构建即时奖品JsonObject
	 */
	@Override
	public JSONObject constructJsonObjectByImmediatelyAwardModel(ImmediatelyAward immediatelyAward) {
		// The detail view renames fields for the client: awardName becomes title, details becomes
		// introduction, prizeNumber becomes total, winProbability becomes chance and
		// surplusPrizeNumber becomes remain. Creation and modification times are formatted to the
		// second.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", immediatelyAward.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(immediatelyAward.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));  
		jsonObject.put("modifiedTime", DateUtil.dateToStr(immediatelyAward.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", immediatelyAward.getAwardName());
		jsonObject.put("introduction", immediatelyAward.getDetails());
		jsonObject.put("total", immediatelyAward.getPrizeNumber());
		jsonObject.put("chance", immediatelyAward.getWinProbability());
		jsonObject.put("remain", immediatelyAward.getSurplusPrizeNumber());
		jsonObject.put("type", immediatelyAward.getAwardType());
		jsonObject.put("imageResourceId", immediatelyAward.getResourceId());
		jsonObject.put("coins", immediatelyAward.getCoins());
		// One picture-service lookup per object, keyed by the same resource id stored under
		// imageResourceId.
		jsonObject.put("imagePath", pictureService.getPicUrlById(immediatelyAward.getResourceId()));
		// A null award rule becomes an empty string so clients always get a string here; every
		// other value is put exactly as the getter returns it.
		jsonObject.put("awardRule", immediatelyAward.getAwardRule()==null ? "" : immediatelyAward.getAwardRule());
		return jsonObject;
	}

	/**
	 * Uses the short list shape, not the detail shape, so no picture lookup is made per item. A
	 * null or empty list yields an empty array rather than null.
	 */
	@Override
	public JSONArray constructJsonArrayByImmediatelyAwardList(List<ImmediatelyAward> immediatelyAwards) {
		JSONArray jsonArray = new JSONArray();
        if (immediatelyAwards != null && immediatelyAwards.size() > 0) {
            for (ImmediatelyAward immediatelyAward : immediatelyAwards) {
                JSONObject jsonObject = constructListJsonObjectByImmediatelyAwardModel(immediatelyAward);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
	}

	/**
	 * Short list shape: the same id, timestamps, title, introduction, total, remain and chance as
	 * the detail view, without type, image, coins or award rule.
	 */
	@Override
	public JSONObject constructListJsonObjectByImmediatelyAwardModel(ImmediatelyAward immediatelyAward) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", immediatelyAward.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(immediatelyAward.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));  
		jsonObject.put("modifiedTime", DateUtil.dateToStr(immediatelyAward.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", immediatelyAward.getAwardName());
		jsonObject.put("introduction", immediatelyAward.getDetails());
		jsonObject.put("total", immediatelyAward.getPrizeNumber());
		jsonObject.put("remain", immediatelyAward.getSurplusPrizeNumber());
		jsonObject.put("chance", immediatelyAward.getWinProbability());
		return jsonObject;
	}

	/**
	 * 根据抽奖id获得即时奖品集合
	 */
	@Override
	public List<ImmediatelyAward> listImmediatelyAwardByDrawRaffleId(Integer drawRaffleId) {
		return immediatelyAwardDao.listImmediatelyAwardByDrawRaffleId(drawRaffleId);
	}

	/**
	 * 根据抽奖id获得即时奖品集合列表
	 */
	@Override
	public List<ImmediatelyAward> listHasAwardsByDrawRaffleId(Integer drawRaffleId) {
		return immediatelyAwardDao.listHasAwardsByDrawRaffleId(drawRaffleId);
	}

	@Override
	public void deteleByDrawRaffleId(Integer drawRaffleId) {
		immediatelyAwardDao.deteleByDrawRaffleId(drawRaffleId);
	}

}
