package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.SubjectAnswer;

import java.util.List;

public interface ISubjectAnswerService {

	/**
	 * @描述 试题答案新增
	 * @param subjectAnswer
	 */
    void addSubjectAnswer(SubjectAnswer subjectAnswer);

    /**
     * @描述 试题答案修改
     * @param subjectAnswer
     */
    void updateSubjectAnswer(SubjectAnswer subjectAnswer);
    
    /** 
   * @描述 试题答案查询详情
   * @param id
   * @return
   */
    SubjectAnswer findSubjectAnswerById(Integer id);

    /** 
   * @描述 试题答案列表
   * @param questionnaireId
   * @return
   */
    List<SubjectAnswer> listSubjectAnswerByparams(Integer questionnaireId, Integer subjectId, Integer questionAnswerId);

}
