/*
 * Declares operations on channel roll content entries: create, update, delete, find by id or by
 * channel and content id, counting and paged listing per channel, reordering, and JSON conversion
 * of an entry.
 */
package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.ChannelRollContent;

import java.util.List;

public interface IChannelRollContentService {
	public void addChannelRollContent(ChannelRollContent entity);
	public void updateChannelRollContent(ChannelRollContent entity);
	public void deleteChannelRollContent(int id);
	public ChannelRollContent findByChannelRollContentId(int id);
	public int countAllChannelRollContent(Integer channelId);
	public ChannelRollContent findByChannelIdAndConentId(Integer channelId, Integer contentId);
	/**
	 * pageNo and pageSize are primitive int and cannot be null, unlike publishStatus.
	 */
	public List<ChannelRollContent> findListByChannelId(Integer channelId,Integer publishStatus, int pageNo,int pageSize);
	public void updateContentSort(Integer id, Integer categoryId);
        /**
         * moveDownSort and moveUpSort take a target sort and the original sort within one channel
         * and return an int; moveOneUpSort takes only the original sort.
         */
        public int moveDownSort(Integer sort, Integer originalSort, Integer channelId);
        public int moveUpSort(Integer sort,Integer originalSort, Integer channelId);
        public void moveOneUpSort(Integer originalSort, Integer channelId);
        public JSONObject getChannelRollContentJSON(ChannelRollContent cr);
}
