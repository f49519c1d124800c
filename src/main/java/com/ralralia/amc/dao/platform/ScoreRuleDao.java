/*
 * Hibernate repository for ScoreRule entities. It adds a plain listing of every rule without any
 * filter or ordering.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.ScoreRule;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ScoreRuleDao extends HibernateBaseDao<ScoreRule, Integer> {

	@Override
	protected Class<ScoreRule> getEntityClass() {
		return ScoreRule.class;
	}

	public List<ScoreRule> listAll(){
		String hql = "from ScoreRule ";
		Query query = getSession().createQuery(hql);
		return query.list();
	}
}
