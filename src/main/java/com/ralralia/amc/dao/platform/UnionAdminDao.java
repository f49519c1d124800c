/*
 * Hibernate repository for UnionAdmin entities. It adds a listing of every row in ascending id
 * order.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.UnionAdmin;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class UnionAdminDao extends HibernateBaseDao<UnionAdmin, Integer> {

	@Override
	protected Class<UnionAdmin> getEntityClass() {
		return UnionAdmin.class;
	}

	public List<UnionAdmin> listAll(){
		String hql = "from UnionAdmin order by id asc";
		Query query = getSession().createQuery(hql);
		return query.list();
	}

}
