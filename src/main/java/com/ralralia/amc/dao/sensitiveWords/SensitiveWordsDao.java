/*
 * Loads sensitive words through an HQL query on the session, optionally restricted to one node.
 */
package com.ralralia.amc.dao.sensitiveWords;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SensitiveWordsDao extends HibernateBaseDao <SensitiveWords,Integer>{
	@Override
	protected Class<SensitiveWords> getEntityClass() {
		return SensitiveWords.class;
	}

	public List<SensitiveWords> getAllSensitiveWords(String enterpriseId) {
		String hql="select bean from SensitiveWords bean where 1=1";
		// A null or empty enterpriseId leaves where 1=1 unrestricted, so every word is returned.
		// The same test below binds nodeId only when the clause exists, because Hibernate rejects
		// a parameter the query does not declare.
		if(enterpriseId!=null&&enterpriseId.length()>0) {
			hql=hql+" and bean.nodeId=:nodeId";
		}
		Query q=getSession().createQuery(hql);

		if(enterpriseId!=null&&enterpriseId.length()>0) {
			q.setParameter("nodeId", enterpriseId);
		}
		return q.list();
	}
}
