/*
 * Service for records that tie content to a channel's rolling release list. Every method but the
 * JSON builder hands its arguments straight to the injected ChannelRollContentDao and returns its
 * result, and the class-level @Transactional makes Spring run each public call in a transaction.
 * Beyond save, update, delete and lookup, it forwards channel counts, paged listing by publish
 * status, and sort-order moves to the DAO. getChannelRollContentJSON turns one entity into a flat
 * JSON object, writing a missing title, link URL or publish time as an empty string.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.content.ChannelRollContentDao;
import com.ralralia.amc.model.content.ChannelRollContent;
import com.ralralia.amc.service.content.IChannelRollContentService;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 关联到滚动发布表的内容表 对应的Service.
 * </pre>
 *
 */
@Service
@Transactional
public class ChannelRollContentService implements IChannelRollContentService {

    @Resource
    private ChannelRollContentDao channelRollContentDao;

    @Override
    public void addChannelRollContent(ChannelRollContent channelRollContent) {
        channelRollContentDao.save(channelRollContent);
    }

    @Override
    public void updateChannelRollContent(ChannelRollContent channelRollContent) {
        channelRollContentDao.update(channelRollContent);
    }

    @Override
    public void deleteChannelRollContent(int channelRollContentId) {
        channelRollContentDao.delete(channelRollContentId);
    }

    @Override
    public ChannelRollContent findByChannelRollContentId(int channelRollContentId) {
        return channelRollContentDao.get(channelRollContentId);
    }

    @Override
    public int countAllChannelRollContent(Integer channelId) {
        return channelRollContentDao.countAllChannelRollContent(channelId);
    }

    @Override
    public ChannelRollContent findByChannelIdAndConentId(Integer channelId, Integer contentId) {
        return channelRollContentDao.findByChannelIdAndConentId(channelId, contentId);
    }

    /**
     * Paging and the publish-status filter are applied by the DAO; this method passes them on
     * unchanged.
     */
    @Override
    public List<ChannelRollContent> findListByChannelId(Integer channelId, Integer publishStatus,
                                                        int pageNo, int pageSize) {
        return channelRollContentDao.findListByChannelId(channelId, publishStatus, pageNo, pageSize);
    }

    @Override
    public void updateContentSort(Integer contentId, Integer categoryId) {
        channelRollContentDao.updateContentSort(contentId, categoryId);
    }

    /**
     * The sort-move methods pass the target sort, the original sort and the channel id to the DAO
     * and return its int result without checking it.
     */
    @Override
    public int moveDownSort(Integer sort, Integer originalSort, Integer channelId) {
        return channelRollContentDao.moveDownSort(sort, originalSort, channelId);
    }

    @Override
    public int moveUpSort(Integer sort, Integer originalSort, Integer channelId) {
        return channelRollContentDao.moveUpSort(sort, originalSort, channelId);
    }

    @Override
    public void moveOneUpSort(Integer originalSort, Integer channelId) {
        channelRollContentDao.moveOneUpSort(originalSort, channelId);
    }

    @Override
    public JSONObject getChannelRollContentJSON(ChannelRollContent channelRollContent) {
        // Keys match the entity's fields, so clients read the same names the model uses.
        JSONObject contentJSON = new JSONObject();
        contentJSON.put("id", channelRollContent.getId());
        contentJSON.put("contentId", channelRollContent.getContentId());
        // A null title is written as "" so the key is always a string, never JSON null.
        contentJSON.put("title", channelRollContent.getTitle()==null?"":channelRollContent.getTitle());
        contentJSON.put("publishStatus", channelRollContent.getPublishStatus());
        contentJSON.put("sortOrder", channelRollContent.getSortOrder());
        contentJSON.put("linkType", channelRollContent.getLinkType());
        contentJSON.put("linkUrl", channelRollContent.getLinkUrl()==null? "":channelRollContent.getLinkUrl());
        // A fresh formatter per call is needed because SimpleDateFormat is not thread-safe and
        // this singleton service is shared across requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentJSON.put("creationTime", sdf.format(channelRollContent.getCreationTime()));
        // An unpublished row has no publish time, so it gets "" instead of a formatted date.
        if (null==channelRollContent.getPublishTime()) {
            contentJSON.put("publishTime","");
        }else {
            contentJSON.put("publishTime", sdf.format(channelRollContent.getPublishTime()));
        }
        return contentJSON;
    }

}
