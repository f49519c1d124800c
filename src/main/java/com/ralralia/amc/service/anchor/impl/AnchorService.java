/*
 * Spring transactional service for anchors that passes create, read, update, delete, lookup and
 * paged listing through to AnchorDao, and converts between Anchor entities and fastjson objects.
 * Bulk deletion asks the live service how many lives each anchor has, so anchors that have lives
 * are left alone. constructJsonObject turns each of the three picture ids into a URL through the
 * picture service, and constructJsonArray calls it once per element. constructAnchorByJson goes
 * the other way: it copies request fields onto an entity the caller supplies and does not save it.
 */
package com.ralralia.amc.service.anchor.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.anchor.AnchorDao;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.atlas.IPictureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnchorService implements IAnchorService {
    
    @Resource
    private AnchorDao anchorDao;
    
    @Resource
    private IPictureService pictureService;
    
    @Resource
    private IAnchorLiveForService anchorLiveService;
    
    @Override
    public Anchor getById(Integer id) {
        return anchorDao.getAnchor(id);
    }
    
    @Override
    public void saveModel(Anchor anchor) {
        anchorDao.save(anchor);
    }
    
    @Override
    public void updateModel(Anchor anchor) {
        anchorDao.update(anchor);
    }
    
    @Override
    public void deleteById(Integer id) {
        anchorDao.delete(id);
    }
    
    @Override
    public void deleteByModel(Anchor anchor) {
        anchorDao.delete(anchor);
    }
    
    @Override
    public String deleteAnchorByIds(String ids) {
        String delIds = "";
        // Each piece goes to Integer.parseInt, so an empty piece or surrounding spaces (as in "3,
        // 7") throw NumberFormatException and no later id is processed.
        String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            // only anchors without any lives are deleted
            Integer count = anchorLiveService.getLivesCountByAnchorId(Integer.parseInt(idsStr[i]));
            // A null count from the live service counts as "no lives", so that anchor is deleted.
            if (count == null || count <= 0) {
                // The id is parsed and then turned back into a string, so the result holds the
                // normalised number: "007" comes back as "7".
                delIds = delIds + Integer.parseInt(idsStr[i]) + ",";
                anchorDao.delete(Integer.valueOf(Integer.parseInt(idsStr[i])));
            }
        }
        // Drops the trailing comma. If nothing was deleted, the empty string is returned
        // unchanged.
        if (delIds.length() > 0) {
            delIds = delIds.substring(0, delIds.length() - 1);
        }
        return delIds;
    }
    
    @Override
    public JSONArray constructJsonArray(List<Anchor> anchors) {
        JSONArray jsonArray = new JSONArray();
        for (Anchor model : anchors) {
            JSONObject jsonObject = constructJsonObject(model);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }
    
    @Override
    public JSONObject constructJsonObject(Anchor anchor) {
        JSONObject modelJson = new JSONObject();
        modelJson.put("id", anchor.getId());
        // Both timestamps are formatted as text to the second, not returned as Date objects.
        modelJson.put("createdTime", DateUtil.dateToStr(anchor.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
        modelJson.put("modifiedTime", DateUtil.dateToStr(anchor.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
        modelJson.put("anchorName", anchor.getAnchorName());
        modelJson.put("headPictureId", anchor.getHeadPictureId());
        // Each picture id is written next to its resolved URL, so a client gets both the reference
        // and a usable link.
        String headPictureUrl = pictureService.getPicUrlById(anchor.getHeadPictureId());
        modelJson.put("headPictureUrl", headPictureUrl);
        modelJson.put("bigPictureId", anchor.getBigPictureId());
        String bigPictureUrl = pictureService.getPicUrlById(anchor.getBigPictureId());
        modelJson.put("bigPictureUrl", bigPictureUrl);
        modelJson.put("smallPictureId", anchor.getSmallPictureId());
        String smallPictureUrl = pictureService.getPicUrlById(anchor.getSmallPictureId());
        modelJson.put("smallPictureUrl", smallPictureUrl);
        modelJson.put("introduce", anchor.getIntroduce());
        modelJson.put("memberId", anchor.getMemberId());
        modelJson.put("memberNickName", anchor.getMemberNickName());
        modelJson.put("helperAccount", anchor.getHelperAccount());
        modelJson.put("helperPassword", anchor.getHelperPassword());
        modelJson.put("totalNumberLimit", anchor.getTotalNumberLimit());
        modelJson.put("dayNumberLimit", anchor.getDayNumberLimit());
        modelJson.put("weekNumberLimit", anchor.getWeekNumberLimit());
        modelJson.put("monthNumberLimit", anchor.getMonthNumberLimit());
        modelJson.put("supportGift", anchor.getSupportGift());
        modelJson.put("giftOption", anchor.getGiftOption());
        modelJson.put("supportReward", anchor.getSupportReward());
        modelJson.put("rewardOption", anchor.getRewardOption());
        modelJson.put("giftTotaltMoney", anchor.getGiftTotaltMoney());
        modelJson.put("giftSettlementMoney", anchor.getGiftSettlementMoney());
        modelJson.put("giftTotalPoints", anchor.getGiftTotalPoints());
        modelJson.put("giftSettlementPoints", anchor.getGiftSettlementPoints());
        modelJson.put("rewardTotalMoney", anchor.getRewardTotalMoney());
        modelJson.put("rewardSettlementMoney", anchor.getRewardSettlementMoney());
        modelJson.put("isLocked", anchor.getIsLocked());
        modelJson.put("code", anchor.getCode());

        return modelJson;
    }

    @Override
    public List<Anchor> findAnchorsByCategoryId(Integer categoryId,
            String code) {
        return anchorDao.findAnchorsByCategoryId(categoryId, code);
    }

    @Override
    public Anchor constructAnchorByJson(JSONObject dataJSONObject,
            Anchor anchor, String code) {
        anchor.setAnchorName(dataJSONObject.getString("anchorName"));
        anchor.setHeadPictureId(dataJSONObject.getInteger("headPictureId"));
        anchor.setBigPictureId(dataJSONObject.getInteger("bigPictureId"));
        anchor.setSmallPictureId(dataJSONObject.getInteger("smallPictureId"));
        anchor.setAnchorCategoryId(dataJSONObject.getInteger("anchorCategoryId"));
        anchor.setIntroduce(dataJSONObject.getString("introduce"));
        anchor.setIsLocked(dataJSONObject.getInteger("isLocked"));
        anchor.setMemberId(dataJSONObject.getInteger("memberId"));
        anchor.setMemberNickName(dataJSONObject.getString("memberNickName"));
        anchor.setSupportGift(dataJSONObject.getInteger("supportGift"));
        anchor.setGiftOption(dataJSONObject.getString("giftOption"));
        anchor.setGiftSettlementMoney(dataJSONObject.getInteger("giftSettlementMoney"));
        anchor.setGiftSettlementPoints(dataJSONObject.getInteger("giftSettlementPoints"));
        anchor.setGiftTotalPoints(dataJSONObject.getInteger("giftTotalPoints"));
        anchor.setGiftTotaltMoney(dataJSONObject.getInteger("giftTotaltMoney"));
        anchor.setHelperAccount(dataJSONObject.getString("helperAccount"));
        anchor.setHelperPassword(dataJSONObject.getString("helperPassword"));
        // The code comes from the argument, not from the JSON body, so a client cannot choose it.
        anchor.setCode(code);
        anchor.setDayNumberLimit(dataJSONObject.getInteger("dayNumberLimit"));
        anchor.setMonthNumberLimit(dataJSONObject.getInteger("monthNumberLimit"));
        anchor.setWeekNumberLimit(dataJSONObject.getInteger("weekNumberLimit"));
        anchor.setSupportReward(dataJSONObject.getInteger("supportReward"));
        anchor.setRewardOption(dataJSONObject.getString("rewardOption"));
        anchor.setTotalNumberLimit(dataJSONObject.getInteger("totalNumberLimit"));
        anchor.setRewardSettlementMoney(dataJSONObject.getInteger("rewardSettlementMoney"));
        anchor.setRewardTotalMoney(dataJSONObject.getInteger("rewardTotalMoney"));
        return anchor;
    }

    @Override
    public Pagination listAnchorByParameters(Integer categoryId,
            Integer currentPage, Integer pageSize, Integer sortOrder,
            Integer sortType, String code, String anchorName, String startDate,
            String endDate) {
        // The DAO takes the filters (anchorName, startDate, endDate) before the paging and sort
        // arguments, an order different from this method's own parameters.
        return anchorDao.listAnchorByParameters(categoryId, anchorName, startDate, endDate, currentPage, pageSize, sortOrder, sortType,code);
    }

    @Override
    public Anchor findAnchorByParam(String account, String password,
            String nodeCode, Integer anchorId) {
        return anchorDao.findAnchorByParam(account, password, nodeCode, anchorId);
    }

    @Override
    public Integer isLocked(Integer anchorId) {
        return anchorDao.isLocked(anchorId);
    }
}
