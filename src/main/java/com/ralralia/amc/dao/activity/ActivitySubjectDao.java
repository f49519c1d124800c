/*
 * Hibernate access for ActivitySubject entities, with one query listing every subject whose code
 * equals the argument; the unchecked cast of the raw query result is confined to a local variable.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ActivitySubject;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ActivitySubjectDao extends HibernateBaseDao<ActivitySubject, Integer> {
    @Override
    protected Class<ActivitySubject> getEntityClass() {
        return ActivitySubject.class;
    }

    public List<ActivitySubject> listByNode(String code) {
	    String hql="from ActivitySubject t where t.code=:code";
	    Query query = getSession().createQuery(hql);
	    query.setParameter("code", code);
	    @SuppressWarnings("unchecked")
			List<ActivitySubject> list = query.list();
	    return list;
    }
}
