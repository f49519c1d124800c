/*
 * Hibernate DAO for DomainReleasedChannelCategory; getByZ lists the categories whose z equals the
 * argument, highest sort3 first.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DomainReleasedChannelCategoryDao extends HibernateBaseDao<DomainReleasedChannelCategory, Long> {
	@Override
	protected Class<DomainReleasedChannelCategory> getEntityClass() {
		return DomainReleasedChannelCategory.class;
	}
	
	public List<DomainReleasedChannelCategory> getByZ(Long z){
		
		Finder f = null;
		
		// Ordering by the text column sort3 compares character by character, so "9" sorts above
		// "10".
		f = Finder.create("from DomainReleasedChannelCategory where z=:z ORDER BY sort3 DESC");
		f.setParam("z", z);
		return find(f);
		
		
	}
}
