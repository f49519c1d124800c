/*
 * Declares channel roll operations: add, update, find by channel id or own id, and JSON
 * conversion; both ids are primitive int.
 */
package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.ChannelRoll;

public interface IChannelRollService {
	public void addChannelRoll(ChannelRoll entity);  
	public void updateChannelRoll(ChannelRoll entity);
	public ChannelRoll findChannelRollByChannelId(int channelId);
	public ChannelRoll findById(int id);
    public JSONObject getChannelRollJson(ChannelRoll rcr);
        
}
