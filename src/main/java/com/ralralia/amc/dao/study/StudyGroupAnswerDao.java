/*
 * Reads study group questionnaire answers through Hibernate, building HQL with Finder from only
 * the filters the caller supplies. One lookup returns the newest answer for a member, group and
 * questionnaire. The listing either pages through matching answers or returns them all in a single
 * Pagination.
 */
package com.ralralia.amc.dao.study;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroupAnswer;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class StudyGroupAnswerDao extends HibernateBaseDao<StudyGroupAnswer, Integer>{

	@Override
	protected Class<StudyGroupAnswer> getEntityClass() {
		return StudyGroupAnswer.class;
	}
	
	/**
	 * The arguments come in the order memberId, groupId, questionnaireId, which differs from the
	 * method name. Rows are sorted newest creationTime first, so index 0 is the latest answer when
	 * a member has answered more than once. An empty result gives null.
	 */
	public StudyGroupAnswer findBymemberIdAndQuestionnaireIdAndGroupId(Integer memberId, Integer groupId, Integer questionnaireId) {
		Finder finder = Finder.create("from StudyGroupAnswer where questionnaireId=:questionnaireId and memberId=:memberId and studyGroupId=:groupId  order by creationTime desc ");
		finder.setParam("memberId", memberId);
		finder.setParam("groupId", groupId);
		finder.setParam("questionnaireId", questionnaireId);
		List<StudyGroupAnswer> list =  find(finder);
		if (list.size()>0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 学习小组答卷列表
	 * @param isEndStudy 是否学习结束
	 * @param questionnaireId 问卷ID
	 * @param pageNo   为空或小于0时不分页
	 * @param pageSize 为空或小于等于0时不分页
	 */
	public Pagination listStudyGroupMembersContent(Integer memberId, Integer groupId,Integer isEndStudy,Integer questionnaireId, Integer pageNo, Integer pageSize) {
		// The 1=1 seed lets each optional filter below begin with and.
		Finder finder = Finder.create("from StudyGroupAnswer where 1=1 ");
		if(memberId!=null) {
			finder.append(" and memberId=:memberId ");
			finder.setParam("memberId",memberId);
		}
		if(groupId!=null) {
			finder.append(" and studyGroupId=:groupId ");
			finder.setParam("groupId",groupId);
		}
		if(isEndStudy!=null) {
			finder.append(" and isEndStudy=:isEndStudy ");
			finder.setParam("isEndStudy",isEndStudy);
		}
		if(questionnaireId!=null) {
			finder.append(" and questionnaireId=:questionnaireId ");
			finder.setParam("questionnaireId",questionnaireId);
		}
		finder.append(" order by modificationTime desc,creationTime desc");
		// Paging needs both values, e.g. pageNo 0 with pageSize 10. A null or a pageSize of 0
		// returns every row in one Pagination, with the row count as both size arguments.
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			return find(finder, pageNo, pageSize);
		}
		List<StudyGroupAnswer> list = find(finder);
		return new Pagination(0, list.size(), list.size(), list);
	}
}
