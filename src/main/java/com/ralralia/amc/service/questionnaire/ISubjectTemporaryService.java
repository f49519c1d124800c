package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.SubjectTemporary;

import java.util.Date;
import java.util.List;

/**
 * Keeps, per submission, the set of subject ids shown. Lookups are by questionnaire, member id and
 * time.
 */
public interface ISubjectTemporaryService {

/**
 * @描述 获取参与问卷时题干ID集合
 * @param questionnaireId
 * @return
 */
  List<SubjectTemporary> listSubjectTemporaryByQuestionnaireIdAndMemberId(Integer questionnaireId, Integer memberId, Date time);
  
  /**
   * @描述 插入保存提交时的id集合
   * @param subjectTemporary
   */
  void addSubjectTemporary(SubjectTemporary subjectTemporary);
  
  
  /**
   * @描述 根据id查询临时题干ID实体
   * @param id
   * @return
   */
  SubjectTemporary findById(Integer id);

}
