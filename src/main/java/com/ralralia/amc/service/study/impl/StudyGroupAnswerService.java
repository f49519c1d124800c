/*
 * Spring service for group questionnaire answers that forwards saving, updating and lookups to
 * StudyGroupAnswerDao, injected through @Resource; it holds no state besides that DAO reference.
 */
package com.ralralia.amc.service.study.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.study.StudyGroupAnswerDao;
import com.ralralia.amc.model.study.StudyGroupAnswer;
import com.ralralia.amc.service.study.IStudyGroupAnswerService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class StudyGroupAnswerService implements IStudyGroupAnswerService
{
	@Resource
	private StudyGroupAnswerDao studyGroupAnswerDao;
	
	@Override
	public void saveModel(StudyGroupAnswer sga)
	{
		studyGroupAnswerDao.save(sga);
	}

	@Override
	public void updateModel(StudyGroupAnswer sga)
	{
		studyGroupAnswerDao.update(sga);
	}
	
	@Override
	public StudyGroupAnswer findStudyGroupAnswerById(int id)
	{
		return studyGroupAnswerDao.get(id);
	}

	/**
	 * The arguments go to the DAO in the same memberId, groupId, questionnaireId order; all are
	 * Integer, so swapped values would still compile.
	 */
	@Override
	public StudyGroupAnswer findBymemberIdAndQuestionnaireIdAndGroupId(Integer memberId, Integer groupId, Integer questionnaireId)
	{
		return studyGroupAnswerDao.findBymemberIdAndQuestionnaireIdAndGroupId(memberId, groupId, questionnaireId);
	}

	@Override
	public Pagination listStudyGroupAnswer(Integer memberId, Integer groupId, Integer isEndStudy, Integer questionnaireId, Integer pageNo,
			Integer pageSize) 
	{
		return null;
	}

}
