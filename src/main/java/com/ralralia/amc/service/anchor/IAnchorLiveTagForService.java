package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.AnchorLiveTag;

import java.util.List;

/**
 * findByTagIds takes every id in one String.
 * deleteAnchorLiveTag has an entity overload and a primitive int overload, so a null id cannot
 * reach the latter.
 */
public interface IAnchorLiveTagForService {
    /**
     * 
     * 方法用途: 添加直播标签实体.<br>
     * 实现步骤: <br>
     * 
     * @param anchorLiveTag
     */
    public void addAnchorLiveTag(AnchorLiveTag anchorLiveTag);

    /**
     * 
     * 方法用途: 更新直播标签实体.<br>
     * 实现步骤: <br>
     * 
     * @param anchorLiveTag
     */
    public void updateAnchorLiveTag(AnchorLiveTag anchorLiveTag);

    /**
     * 
     * 方法用途: 删除直播标签实体.<br>
     * 实现步骤: <br>
     * 
     * @param anchorLiveTag
     */
    public void deleteAnchorLiveTag(AnchorLiveTag anchorLiveTag);

    /**
     * 
     * 方法用途: 删除直播标签实体.<br>
     * 实现步骤: <br>
     * 
     * @param id
     */
    public void deleteAnchorLiveTag(int id);

    /**
     * 
     * 方法用途: 获取直播标签实体.<br>
     * 实现步骤: 从缓存中查询直播实体，如果没有则从DB里查询一次，并更新缓存中的实体<br>
     * 
     * @param id
     * 
     * @return
     */
    public AnchorLiveTag findAnchorLiveTagById(int id);

    /**
     * 
     * 方法用途: 获取所有直播标签实体.<br>
     * 实现步骤: 查询所有的直播标签实体<br>
     * 
     * @param code
     * @return
     */
    public List<AnchorLiveTag> listAnchorLiveTagByCode(String code);

    /**
     * 
     * 根据标签ids查询标签list.<br>
     * 
     * @param ids
     * @return
     */
    public List<AnchorLiveTag> findByTagIds(String ids);

    /**
     * 根据标签name查询标签.<br>
     * 
     * @param tagName
     * @param tagId
     * @return
     */
    public AnchorLiveTag findByName(String tagName, Integer tagId);

}
