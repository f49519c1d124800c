/*
 * Hibernate repository for EnterpriseField entities. It adds one unfiltered listing of every row,
 * newest creationTime first, run on the inherited session.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.EnterpriseField;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class EnterpriseFieldDao extends HibernateBaseDao<EnterpriseField, Integer> {

	@Override
	protected Class<EnterpriseField> getEntityClass() {
		return EnterpriseField.class;
	}

	public List<EnterpriseField> listAll() {
		String hql = " from EnterpriseField ef order by ef.creationTime desc ";
		Query query = getSession().createQuery(hql);
		return query.list();
	}

}
