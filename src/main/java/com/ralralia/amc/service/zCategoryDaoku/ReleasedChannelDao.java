/*
 * Hibernate DAO for ReleasedChannel with two queries. getByModel lists one model's channels,
 * excluding state 40, highest sort3 first. getByName returns a single channel by exact name.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ReleasedChannelDao extends HibernateBaseDao<ReleasedChannel, Long> {
	@Override
	protected Class<ReleasedChannel> getEntityClass() {
		return ReleasedChannel.class;
	}
	
	public List<ReleasedChannel> getByModel(Integer model){
		
		Finder f = null;
		
		f = Finder.create("from ReleasedChannel where model=:model and state!=40 ORDER BY sort3 DESC");
		f.setParam("model", model);
		return find(f);
		
		
	}
	public ReleasedChannel getByName(String name){
		Finder f = null;
		
		// Names are not assumed unique: the row with the lowest cateid1 is returned, and null when
		// nothing matches, which CateService checks before use.
		f = Finder.create("from ReleasedChannel where name=:name order by cateid1 asc");
		f.setParam("name", name);
		List<ReleasedChannel> list = find(f);
		if(null!=list&&0<list.size()){
			return list.get(0);
		}
		return null;
	}
}
