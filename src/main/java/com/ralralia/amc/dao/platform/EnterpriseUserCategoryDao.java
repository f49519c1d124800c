/*
 * Hibernate repository for EnterpriseUserCategory entities. Besides the inherited base operations,
 * it returns every category in ascending id order.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.EnterpriseUserCategory;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class EnterpriseUserCategoryDao extends HibernateBaseDao<EnterpriseUserCategory, Integer> {

	@Override
	protected Class<EnterpriseUserCategory> getEntityClass() {
		return EnterpriseUserCategory.class;
	}

	public List<EnterpriseUserCategory> listAll() {
		String hql = "from EnterpriseUserCategory order by id asc";
		Query query = getSession().createQuery(hql);
		return query.list();
	}
}
