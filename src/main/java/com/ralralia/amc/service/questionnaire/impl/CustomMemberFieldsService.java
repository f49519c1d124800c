/*
 * Stores, for each questionnaire, five integer settings for participant fields (name, phone,
 * organization, department, organization code), read from a JSON string.
 * saveOrUpdateCustomMemberFields first looks up the existing record through getByQuestionnaireId.
 * It updates the record it finds, or inserts a new one when none is found. The class-level
 * @Transactional wraps each public method.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.questionnaire.CustomMemberFieldsDao;
import com.ralralia.amc.model.questionnaire.QuestionCustomMemberFields;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CustomMemberFieldsService implements ICustomMemberFieldsService {

  @Resource
  private CustomMemberFieldsDao customMemberFieldsDao;
  
  @Override
  public QuestionCustomMemberFields getByQuestionnaireId(int questionnaireId) {
    return customMemberFieldsDao.getByQuestionnaireId(questionnaireId);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void saveOrUpdateCustomMemberFields(Questionnaire questionnaire, String customFieldsParams) {
    // The lookup runs before parsing, so a record found here is changed in place and no second
    // record is created by this call.
    QuestionCustomMemberFields customMemberFields = this.getByQuestionnaireId(questionnaire.getId());  
    JSONObject o = JSONObject.parseObject(customFieldsParams);
    // An empty JSON object such as "{}" changes nothing: no record is created or updated.
    if(!o.isEmpty()) {
      // getInteger yields null for a missing key, so an absent key is stored as null and replaces
      // any earlier value on update. For example, {"memberName":1} sets memberName to 1 and the
      // other four fields to null.
      Integer memberName = o.getInteger("memberName");
      Integer memberPhone = o.getInteger("memberPhone");
      Integer organization = o.getInteger("organization");
      Integer department = o.getInteger("department");
      Integer organizationCode = o.getInteger("organizationCode");
      // The update path refreshes modificationTime only and leaves creationTime as stored.
      if(customMemberFields != null) {
          //更新
          customMemberFields.setModificationTime(new Date());
          customMemberFields.setQuestionnaire(questionnaire);
          customMemberFields.setMemberName(memberName);
          customMemberFields.setMemberPhone(memberPhone);
          customMemberFields.setOrganization(organization);
          customMemberFields.setOrganizationCode(organizationCode);
          customMemberFields.setDepartment(department);
          customMemberFieldsDao.update(customMemberFields);        
      } else {
        //新增
      	QuestionCustomMemberFields newcustomMemberFields = new QuestionCustomMemberFields();
          // The insert path sets only creationTime.
          newcustomMemberFields.setCreationTime(new Date());
          newcustomMemberFields.setQuestionnaire(questionnaire);
          newcustomMemberFields.setMemberName(memberName);
          newcustomMemberFields.setMemberPhone(memberPhone);
          newcustomMemberFields.setOrganization(organization);
          newcustomMemberFields.setOrganizationCode(organizationCode);
          newcustomMemberFields.setDepartment(department);
          customMemberFieldsDao.save(newcustomMemberFields);
      }
    }
  }

  @Override
  public void deleteByQuestionnaireId(int questionnaireId) {
    customMemberFieldsDao.deleteByQuestionnaireId(questionnaireId);
  }

}
