/*
 * Finds and bulk-deletes the QuestionCustomMemberFields rows of one questionnaire, matched through
 * the id of the questionnaire association.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CustomMemberFieldsDao extends HibernateBaseDao<QuestionCustomMemberFields, Integer>{

	@Override
	protected Class<QuestionCustomMemberFields> getEntityClass() {
		return QuestionCustomMemberFields.class;
	}
	
	public QuestionCustomMemberFields getByQuestionnaireId(int questionnaireId){
		String hql = " from QuestionCustomMemberFields q where q.questionnaire.id = :questionnaireId ";
		Finder f = Finder.create(hql);
		f.setParam("questionnaireId", questionnaireId);
		List<QuestionCustomMemberFields> list =  find(f);
		// Only the first match is returned, and null is returned when the questionnaire has none.
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	public int deleteByQuestionnaireId(int questionnaireId) {
		String hql = "delete from QuestionCustomMemberFields q where q.questionnaire.id = :questionnaireId ";
		// A bulk HQL delete runs directly against the database and returns the number of rows
		// removed; entities already loaded in the session are not changed by it.
		Query q = getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		return q.executeUpdate();
	}
}
