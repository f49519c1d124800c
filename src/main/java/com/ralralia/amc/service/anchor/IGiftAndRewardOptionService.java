package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.GiftAndRewardOption;

import java.util.List;

/**
 * getByCodeAndFlag returns a list, so one code and flag pair may match several records or none.
 */
public interface IGiftAndRewardOptionService {
    
    /**
     * 根据ID得到对应的giftAndRewardOption实体
     * @param id
     * @return
     */
    public GiftAndRewardOption getById(Integer id);
    
    /**
     * 保存一个giftAndRewardOption实体
     * @param giftAndRewardOption
     */
    public void saveModel(GiftAndRewardOption giftAndRewardOption);
    
    /**
     * 更新一个giftAndRewardOption实体
     * @param giftAndRewardOption
     */
    public void updateModel(GiftAndRewardOption giftAndRewardOption);
    
    /**
     * 根据ID删除对应的giftAndRewardOption实体
     * @param id
     */
    public void deleteById(Integer id);
    
    /**
     * 删除一个giftAndRewardOption实体
     * @param giftAndRewardOption
     */
    public void deleteByModel(GiftAndRewardOption giftAndRewardOption);
    
    /**
     * 根据code和flag查询giftAndRewardOption记录
     *
     * @param code
     * @param flag
     *
     * @return
     */
    public List<GiftAndRewardOption> getByCodeAndFlag(String code, Integer flag);
}
