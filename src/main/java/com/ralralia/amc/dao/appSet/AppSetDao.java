/*
 * Looks up AppSet rows by exact code through one parameterised HQL query and returns every match
 * as a list.
 */
package com.ralralia.amc.dao.appSet;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.appSet.AppSet;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AppSetDao extends HibernateBaseDao<AppSet, Integer> {

	@Override
	protected Class<AppSet> getEntityClass() {
		return AppSet.class;
	}

	/**
	 * 根据code获取应用设置
	 * @return
	 */
	public List<AppSet> listAppSetByCode(String code) {
		String hql =" from AppSet s where s.code = :code ";
		Query q = getSession().createQuery(hql);
		q.setParameter("code", code);
		// The list is empty when no row has the code, and it can hold several rows that share one
		// code.
		return q.list();
	}
	
}
