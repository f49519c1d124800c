/*
 * Declares, per questionnaire id, the lookup, the save-or-update from a JSON string and the delete
 * of the record that says which participant fields a questionnaire needs.
 */
package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.model.questionnaire.Questionnaire;

public interface ICustomMemberFieldsService {

    /**
   * @描述 根据问卷ID获取参与用户信息的必要字段
   * @param questionnaireId
   * @return
   */
  QuestionCustomMemberFields getByQuestionnaireId(int questionnaireId);
  
  
  /**
   * @描述 添加或者更新参与问卷用户的信息 
   * @param questionnaire
   * @param customFieldsParams
   */
  void saveOrUpdateCustomMemberFields(Questionnaire questionnaire, String customFieldsParams);

  /**
   * QuestionnaireService calls this while it deletes a questionnaire.
   */
  void deleteByQuestionnaireId(int questionnaireId);
  
}
