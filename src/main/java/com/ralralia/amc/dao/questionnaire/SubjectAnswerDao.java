/*
 * Queries and bulk-deletes subject answers, each linked to a questionnaire, a subject and a
 * questionAnswer. The lookup narrows by any combination of those three ids. The deletes remove
 * every answer of one questionnaire, or of one questionAnswer, in a single HQL statement.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.SubjectAnswer;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SubjectAnswerDao extends HibernateBaseDao<SubjectAnswer,Integer> {

	@Override
	protected Class<SubjectAnswer> getEntityClass() {
		return SubjectAnswer.class;
	}
	
	/**
	 * 按照参数查找问题回答
	 * @param questionnaireId
	 * @param subjectId
	 * @param questionAnswerId
	 * @return
	 */
	public List<SubjectAnswer> listSubjectAnswerByparams(Integer questionnaireId,
			Integer subjectId,
			Integer questionAnswerId){
		// A null or non-positive id leaves that link unfiltered, so passing none of them returns
		// every answer.
		String hql="from SubjectAnswer s where 1=1 ";
		Finder f = Finder.create(hql);
		
		if(questionnaireId!=null && questionnaireId>0){
			f.append(" and s.questionnaire.id = :questionnaireId ");
			f.setParam("questionnaireId", questionnaireId);
		}
		
		if(subjectId!=null && subjectId>0){
			f.append(" and s.subject.id = :subjectId ");
			f.setParam("subjectId", subjectId);
		}
		
		if(questionAnswerId!=null && questionAnswerId>0){
			f.append(" and s.questionAnswer.id = :questionAnswerId ");
			f.setParam("questionAnswerId", questionAnswerId);
		}
		
		return this.find(f);
	}
	
	public int deleteByQuestionnaireId( Integer questionnaireId ){
		// A bulk HQL delete runs directly against the database and returns the number of rows
		// removed. Entities already loaded in the session are not updated by it.
		String hql = "delete from SubjectAnswer s where s.questionnaire.id = :questionnaireId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("questionnaireId", questionnaireId);
		return  q.executeUpdate() ;
	}

	public int deleteByQuestionAnswerId( Integer questionAnswerId ){
		// Same bulk behaviour as the questionnaire delete, returning 0 when nothing matches.
		String hql = "delete from SubjectAnswer s where s.questionAnswer.id = :questionAnswerId";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("questionAnswerId", questionAnswerId);
		return  q.executeUpdate() ;
	}
	
}
