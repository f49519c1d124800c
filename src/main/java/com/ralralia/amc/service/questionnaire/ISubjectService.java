package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.questionnaire.Subject;

import java.util.List;

/**
 * deleteSubject and deleteSubjectByQuestionnaireId remove related data as well as the subject row.
 * saveOrUpdateSubject takes all subjects of a questionnaire as one JSON string.
 */
public interface ISubjectService {

	/**
	 * @描述 试题新增
	 * @param subject
	 */
    void addSubject(Subject subject);

    /**
     * @描述 试题修改
     * @param subject
     */
    void updateSubject(Subject subject);
    
    /** 
   * @描述 试题查询详情
   * @param id
   * @return
   */
    Subject findSubjectById(Integer id);

    /** 
   * @描述 查询问卷试题列表
   * @param questionnaireId 问卷ID
   * @return
   */
    List<Subject> listSubjectByQuestionnaireId(Integer questionnaireId);

    /** 
   * @描述 删除试题相关联数据
   * @param id
   */
    void deleteSubject(Integer id);
    
    /**
     * @描述 批量处理试题
     * @param questionnaire
     * @param subjectArray
     */
    void saveOrUpdateSubject(Questionnaire questionnaire, String subjectArray);

    /**
     * @描述查询试题中所有的多选和单选试题
     * @param questionnaireId
     * @return
     */
    List<Subject> listChoiceQuestionByQuestionnaireId(Integer questionnaireId);
    
    /**
     * @描述 根据问卷信息删除数据
     * @param questionnaireId
     */
    void deleteSubjectByQuestionnaireId(Integer questionnaireId);
}
