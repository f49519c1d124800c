package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.ChannelRollContent;

import java.util.List;

public interface IChannelRollContentService {
	public void addChannelRollContent(ChannelRollContent entity);
	public void updateChannelRollContent(ChannelRollContent entity);
	/**
	 * Ids are primitive int here; a null Integer passed in throws NullPointerException on
	 * unboxing.
	 */
	public void deleteChannelRollContent(int id);
	public ChannelRollContent findByChannelRollContentId(int id);
	public int countAllChannelRollContent(Integer channelRollId);
	public ChannelRollContent findByChannelIdAndConentId(Integer channelId, Integer contentId);
	/**
	 * pageNo and pageSize are primitive int and cannot be null, unlike status.
	 */
	public List<ChannelRollContent> findListByChannelId(Integer channelId,Integer status, int pageNo,int pageSize);
	public void updateContentSort(Integer id, Integer sort);
        public int moveDownSort(Integer channelId, Integer fromSort, Integer toSort);
        public int moveUpSort(Integer channelId,Integer fromSort, Integer toSort);
        public void moveOneUpSort(Integer channelId, Integer maxSort);
        public JSONObject getChannelRollContentJSON(ChannelRollContent cr);
}
