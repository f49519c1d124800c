/*
 * Reads, bulk-deletes and picks out the correct items of one subject, always keyed by the subject
 * id. The delete returns its row count, while both reads go through Finder and the base class's
 * find.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.questionnaire.SubjectItem;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SubjectItemDao extends HibernateBaseDao<SubjectItem, Integer> {

	@Override
	protected Class<SubjectItem> getEntityClass() {
		return SubjectItem.class;
	}

	/**
	 * 按照题目ID获取答案
	 * @param subjectId
	 * @return
	 */
	public List<SubjectItem> listSubjectItemBySubjectId( Integer subjectId ){
		String hql = " from SubjectItem s where s.subject.id = :subjectId ";
		Finder f = Finder.create(hql);
		f.setParam("subjectId", subjectId);
		return this.find(f);
	}
	
	/**
	 * 按照题目ID删除答案
	 * @param subjectId
	 * @return
	 */
	public int deleteSubjectItemBySubjectId( Integer subjectId ){
		// A bulk delete bypasses entities already loaded in the session. It returns the number of
		// items removed, which is 0 when the subject has none.
		String hql = " delete from SubjectItem s where s.subject.id = :subjectId ";
		Query q = this.getSession().createQuery(hql);
		q.setParameter("subjectId", subjectId);
		return  q.executeUpdate() ;
	}
	
	/**
	 * 按照题目ID获取正确答案
	 * @param subjectId
	 * @return
	 */
	public List<SubjectItem> listRightkey( Integer subjectId ){
		// Keeps only items flagged isRightkey true, and returns an empty list when no item of the
		// subject is flagged.
		String hql = " from SubjectItem s where s.subject.id = :subjectId and isRightkey=true ";
		Finder f = Finder.create(hql);
		f.setParam("subjectId", subjectId);
		return this.find(f);
	}

}
