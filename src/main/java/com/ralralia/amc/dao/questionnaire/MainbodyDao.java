/*
 * Queries and deletes the Mainbody rows of one questionnaire. One lookup narrows the rows to a
 * single parentId value, another returns the rows whose type is 2, and the delete removes every
 * row of the questionnaire in one statement.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.Mainbody;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MainbodyDao extends HibernateBaseDao<Mainbody, Integer>{

	@Override
	protected Class<Mainbody> getEntityClass() {
		return Mainbody.class;
	}
	
	public List<Mainbody> listMainbodyByquestionnaireId(Integer questionnaireId,Integer parentId){
		String hql = " from Mainbody m where m.questionnaire.id = :questionnaireId ";
		Finder f = Finder.create(hql);
		f.setParam("questionnaireId", questionnaireId);
		// Both conditions always apply, so only rows whose parentId equals the given value are
		// returned.
		f.append(" and m.parentId = :parentId ");
		f.setParam("parentId", parentId);
		return find(f);
	}
	
	public List<Mainbody> getAllMainbodyByquestionnaireId(Integer questionnaireId){
		String hql = " from Mainbody m where m.questionnaire.id = :questionnaireId and type = 2 ";
		Finder f = Finder.create(hql);
		f.setParam("questionnaireId", questionnaireId);
		return find(f);
	}

	public int deleteByQuestionnaireId(Integer questionnaireId) {
		// Returns the number of rows removed; because a bulk delete bypasses the session, Mainbody
		// objects already loaded keep their old state.
		String hql = "delete from Mainbody m where m.questionnaire.id = :questionnaireId";
		Query q = getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		return q.executeUpdate();
	}
}
