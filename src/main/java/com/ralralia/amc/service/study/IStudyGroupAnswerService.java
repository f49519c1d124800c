package com.ralralia.amc.service.study;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroupAnswer;

/**
 * Answers kept per member, group and questionnaire. findBymemberIdAndQuestionnaireIdAndGroupId
 * takes memberId, groupId, questionnaireId in that order, not the order its name lists, and all
 * are Integer, so a swap still compiles.
 */
public interface IStudyGroupAnswerService
{
	public void saveModel(StudyGroupAnswer sga);
	
	public void updateModel(StudyGroupAnswer sga);
	/**
	 * 通过id查找
	 * @param id
	 * @return
	 */
	public StudyGroupAnswer findStudyGroupAnswerById(int id);
	
	 /**
	 * 通过组内用户id查找
	 * @param memberId
	 * @param groupId
	 * @param questionnaireId
	 * @return
	 */
	public StudyGroupAnswer findBymemberIdAndQuestionnaireIdAndGroupId(Integer memberId, Integer groupId, Integer questionnaireId);
	/**
	 * 通过组内用户id查找组内列表
	 * @param memberId
	 * @param groupId
	 * @param isEndStudy
	 * @param questionnaireId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listStudyGroupAnswer(Integer memberId,
			Integer groupId,Integer isEndStudy,Integer questionnaireId,Integer pageNo,Integer pageSize);
}
