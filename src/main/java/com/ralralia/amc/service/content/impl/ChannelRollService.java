/*
 * Service for a channel's rolling-display settings. It saves and updates records and looks them up
 * by channel id or by the record's own id, passing each call to the injected ChannelRollDao. The
 * class-level @Transactional makes Spring run each public method in a transaction.
 * getChannelRollJson copies the settings into a flat JSON object for clients.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.content.ChannelRollDao;
import com.ralralia.amc.model.content.ChannelRoll;
import com.ralralia.amc.service.content.IChannelRollService;

import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 关联到栏目表的内容 对应的Service.
 * </pre>
 *
 */
@Service
@Transactional
public class ChannelRollService  implements IChannelRollService {

    @Resource
    private ChannelRollDao channelRollDao;

    @Override
    public void addChannelRoll(ChannelRoll channelRoll) {
        channelRollDao.save(channelRoll);
    }

    @Override
    public void updateChannelRoll(ChannelRoll channelRoll) {
        channelRollDao.update(channelRoll);
    }

    /**
     * Looks the record up by its channel, not by its own id; findById below uses the record's
     * primary key.
     */
    @Override
    public ChannelRoll findChannelRollByChannelId(int channelId) {
        return channelRollDao.getChannelRoll(channelId);
    }

    @Override
    public ChannelRoll findById(int id) {
        return channelRollDao.get(id);
    }

    @Override
    public JSONObject getChannelRollJson(ChannelRoll channelRoll) {
        JSONObject contentJSON = new JSONObject();
        contentJSON.put("id", channelRoll.getId());
        // Only the channel's id is written, not the whole channel, so the linked channel must be
        // set on the entity.
        contentJSON.put("channelId", channelRoll.getChannel().getId());
        contentJSON.put("imageTextType", channelRoll.getImageTextType());
        contentJSON.put("rollCycle", channelRoll.getRollCycle());
        contentJSON.put("rollDirect", channelRoll.getRollDirect());
        contentJSON.put("ifShow", channelRoll.getIfShow());
        contentJSON.put("titleFontFamily", channelRoll.getTitleFontFamily());
        contentJSON.put("titleColor", channelRoll.getTitleColor());
        contentJSON.put("titleSize", channelRoll.getTitleSize());
        // A new formatter per call, since SimpleDateFormat is not thread-safe; HH gives 24-hour
        // time, so 9 pm is written as 21.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        contentJSON.put("creationTime", sdf.format(channelRoll.getCreationTime()));
        return contentJSON;
    }
}
