/*
 * Reads the subjects of one questionnaire, either all of them in ascending sort order or only
 * those of type 1 or 2.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.Subject;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SubjectDao  extends HibernateBaseDao<Subject, Integer>{

	@Override
	protected Class<Subject> getEntityClass() {
		return Subject.class;
	}
	
	/**
	 * 按照问卷ID得到题目，按排序号排列
	 * @param questionnaireId
	 * @return
	 */
	public List<Subject> listSubjectByQuestionnaireId( Integer questionnaireId ){
		// The id is always bound with no null or positive check, unlike the answer lookup.
		String hql = " from Subject s where s.questionnaire.id = :questionnaireId order by sort ";
		Finder f = Finder.create(hql);
		f.setParam("questionnaireId", questionnaireId);
		return this.find(f);
	}
	
	/**
	 * 按照问卷ID得到选择题
	 * @param questionnaireId
	 * @return
	 */
	public List<Subject> listChoiceQuestionByQuestionnaireId( Integer questionnaireId ){
		// There is no order by clause, so rows come back in whatever order the database returns.
		String hql = " from Subject s where s.questionnaire.id = :questionnaireId and ( type =1 or type=2 ) ";
		Finder f = Finder.create(hql);
		f.setParam("questionnaireId", questionnaireId);
		return this.find(f);
	}

}
