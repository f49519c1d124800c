/*
 * Hibernate repository for PlatformAdminCategory entities. It adds a listing of every category in
 * ascending id order on top of the inherited base operations.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.PlatformAdminCategory;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PlatformAdminCategoryDao extends HibernateBaseDao<PlatformAdminCategory, Integer> {

	@Override
	protected Class<PlatformAdminCategory> getEntityClass() {
		return PlatformAdminCategory.class;
	}

	public List<PlatformAdminCategory> listAll(){
		String hql = "from PlatformAdminCategory order by id asc";
		Query query = getSession().createQuery(hql);
		return query.list();
	}

}
