/*
 * Looks up the ChannelRoll attached to a channel. It returns the first row matching the channel
 * id, or null when the channel has none.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.content.ChannelRoll;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ChannelRollDao extends HibernateBaseDao<ChannelRoll, Integer> {

	@Override
	protected Class<ChannelRoll> getEntityClass() {
		return ChannelRoll.class;
	}

	@SuppressWarnings("unchecked")
	public ChannelRoll getChannelRoll(Integer channelId) {
		String hql = "from ChannelRoll cr  where cr.channel.id=:channelId";
		Finder finder = Finder.create(hql);
		finder.setParam("channelId", channelId);
		List<ChannelRoll> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

}
