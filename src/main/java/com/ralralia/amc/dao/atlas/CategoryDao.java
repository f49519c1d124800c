/*
 * Returns every Category whose code equals the given value, using one parameterised HQL query. The
 * list is empty when no category has that code.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.atlas.Category;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CategoryDao extends HibernateBaseDao<Category, Integer> {

	@Override
	protected Class<Category> getEntityClass() {
		return Category.class;
	}

	/**
	 * 根据code，查询所有分类
	 * @param code
	 * @return
	 */
	public List<Category> listCategory(String code) {
		// No ordering is applied.
		String hql =" from Category where code = :code ";
		Query q = getSession().createQuery(hql);
		q.setParameter("code", code);
		return q.list();
	}
	
}
