/*
 * Hibernate access for ApplyFormExtValue rows keyed by an applyFormId: list them, save one through
 * the inherited save, or bulk-delete all of them for a form.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ApplyFormExtValue;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyFormExtValueDao   extends HibernateBaseDao<ApplyFormExtValue, Integer> {

	@Override
	protected Class<ApplyFormExtValue> getEntityClass() {
		return ApplyFormExtValue.class;
	}

	/**
	 * Filters on applyFormId, with no ordering applied.
	 */
	public List<ApplyFormExtValue> listByApplyMemberId(Integer applyFormId){
	    String hql=" from ApplyFormExtValue afev where afev.applyFormId=:applyFormId";
	    Query query=getSession().createQuery(hql);
	    query.setParameter("applyFormId", applyFormId);
	    return query.list();
	}
	
	public void saveApplyForm(ApplyFormExtValue applyFormExtValue){
		
		save(applyFormExtValue);
		
	}
	
	/**
	 * Returns the count of deleted rows, 0 when the form has none.
	 */
	public int deleteByApplyFormId(Integer applyFormId){
		String hql="delete from ApplyFormExtValue afev where afev.applyFormId = :applyFormId";
		Query query=getSession().createQuery(hql);
		query.setParameter("applyFormId", applyFormId);
		return query.executeUpdate();
	}
}
