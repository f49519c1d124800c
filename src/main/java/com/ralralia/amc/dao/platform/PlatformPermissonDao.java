/*
 * Hibernate repository for PlatformPermisson entities. It adds a listing of every row, with no
 * filter or order, built as a Finder and run through the inherited find.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.PlatformPermisson;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PlatformPermissonDao extends HibernateBaseDao<PlatformPermisson, Integer> {

	@Override
	protected Class<PlatformPermisson> getEntityClass() {
		return PlatformPermisson.class;
	}

	public List<PlatformPermisson> listAllPlatformPermisson() {
		String hql = " from PlatformPermisson ";
		Finder f = Finder.create(hql);
		return find(f);
	}

}
