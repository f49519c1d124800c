/*
 * Hibernate DAO for DomainReleasedChannel; getByDrccid lists one category's channels in descending
 * sort3 order, which becomes their sort position in daokuCategory.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DomainReleasedChannelDao extends HibernateBaseDao<DomainReleasedChannel, Long> {
	@Override
	protected Class<DomainReleasedChannel> getEntityClass() {
		return DomainReleasedChannel.class;
	}
	
	public List<DomainReleasedChannel> getByDrccid(Long drccid){
		
		Finder f = null;
		
		// Rows with mark other than 0 are filtered out here, so CateService never sees them.
		f = Finder.create("from DomainReleasedChannel where drccid=:drccid and mark=0 order by sort3 DESC");
		f.setParam("drccid", drccid);
		return find(f);
		
		
	}
}
