/*
 * Passes each questionnaire temporary-subject request straight to SubjectTemporaryDao under the
 * class-level transactional setting.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.ralralia.amc.dao.questionnaire.SubjectTemporaryDao;
import com.ralralia.amc.model.questionnaire.SubjectTemporary;
import com.ralralia.amc.service.questionnaire.ISubjectTemporaryService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SubjectTemporaryService implements ISubjectTemporaryService{

	@Resource
	private SubjectTemporaryDao subjectTemporaryDao;

	@Override
	public List<SubjectTemporary> listSubjectTemporaryByQuestionnaireIdAndMemberId(Integer questionnaireId,
			Integer memberId, Date now) {
		// The caller's now is handed to the DAO unchanged, so the caller chooses the time used in
		// this query.
		return subjectTemporaryDao.listSubjectTemporaryByQuestionnaireIdAndMemberId(questionnaireId, memberId, now);
	}

	@Override
	public void addSubjectTemporary(SubjectTemporary subjectTemporary) {
		subjectTemporaryDao.save(subjectTemporary);
	}

	@Override
	public SubjectTemporary findById(Integer subjectTemporaryId) {
		return subjectTemporaryDao.get(subjectTemporaryId);
	}

}
