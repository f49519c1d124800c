/*
 * Hibernate access for ActivityForm entities, adding one query that returns every form whose
 * nodeCode equals the given code, in no set order.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ActivityForm;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ActivityFormDao extends HibernateBaseDao<ActivityForm, Integer> {
    @Override
    protected Class<ActivityForm> getEntityClass() {
	    return ActivityForm.class;
    }
    public List<ActivityForm> listByNodeCode(String nodeCode){
	    String hql="from ActivityForm acf where acf.nodeCode=:nodeCode";
	    Query query=getSession().createQuery(hql);
	    query.setParameter("nodeCode", nodeCode);
	    return query.list();
    }
}
