/*
 * Passes subject-answer saves, updates, lookups by id and filtered listing straight to
 * SubjectAnswerDao, one DAO call per method, inside the class-level transaction.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.ralralia.amc.dao.questionnaire.SubjectAnswerDao;
import com.ralralia.amc.model.questionnaire.SubjectAnswer;
import com.ralralia.amc.service.questionnaire.ISubjectAnswerService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SubjectAnswerService implements ISubjectAnswerService {

	@Resource
	private SubjectAnswerDao subjectAnswerDao;
	@Override
	public void addSubjectAnswer(SubjectAnswer subjectAnswer) {
		subjectAnswerDao.save(subjectAnswer);
	}

	@Override
	public void updateSubjectAnswer(SubjectAnswer subjectAnswer) {
		subjectAnswerDao.update(subjectAnswer);
	}

    @Override
    public SubjectAnswer findSubjectAnswerById(Integer id) {
        return subjectAnswerDao.get(id);
    }

    @Override
    public List<SubjectAnswer> listSubjectAnswerByparams(Integer questionnaireId, Integer subjectId, Integer questionAnswerId) {
        // The three filters reach the DAO in the order questionnaireId, subjectId,
        // questionAnswerId; no defaulting or null handling happens here.
        return subjectAnswerDao.listSubjectAnswerByparams(questionnaireId,subjectId,questionAnswerId);
    }
}
