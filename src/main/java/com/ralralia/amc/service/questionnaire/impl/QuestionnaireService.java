/*
 * Manages questionnaires through QuestionnaireDao and clears dependent records when one is
 * deleted. Listing and counting, for both the admin and the client view, are passed straight to
 * the DAO with arguments in the same order. deleteQuestionnaire mixes direct DAO calls with calls
 * into other services, all keyed by the questionnaire's id, and removes the questionnaire row
 * last. The class-level @Transactional lets these steps share one transaction under Spring's
 * default propagation, so a runtime exception rolls back the deletes already done in that call.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.ralralia.amc.dao.questionnaire.MainbodyDao;
import com.ralralia.amc.dao.questionnaire.QuestionAnswerDao;
import com.ralralia.amc.dao.questionnaire.QuestionnaireDao;
import com.ralralia.amc.dao.questionnaire.SubjectAnswerDao;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.questionnaire.ICustomMemberFieldsService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.questionnaire.ISubjectService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QuestionnaireService implements IQuestionnaireService {
	@Resource
	private QuestionnaireDao questionnaireDao;

    /**
     * subjectAnswerDao, questionAnswerDao and mainbodyDao are used only by deleteQuestionnaire.
     */
    @Resource
    private SubjectAnswerDao subjectAnswerDao;
    
	@Resource
    private QuestionAnswerDao questionAnswerDao;
    @Resource
    private MainbodyDao mainbodyDao;
    @Resource
    private ISubjectService subjectService;
    @Resource
    private IContentService contentService;
    @Resource
    private ICustomMemberFieldsService customMemberFieldsService;

    @Override
    public void addQuestionnaire(Questionnaire questionnaire) {
        questionnaireDao.save(questionnaire);
    }

    @Override
    public void updateQuestionnaire(Questionnaire questionnaire) {
        questionnaireDao.update(questionnaire);
    }

    @Override
    public Questionnaire findQuestionnaireById(Integer id) {
        return questionnaireDao.get(id);
    }

    @Override
    public List<Questionnaire> listQuestionnaire(Integer type, String nodeCode, String keywords, Integer searchTitle,Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate, Integer sortType, Integer sortOrder, Integer pageNo, Integer pageSize) {
        // startDate and endDate are passed on as strings, without parsing here.
        return questionnaireDao.listQuestionnaire(type,nodeCode,keywords,searchTitle,wapPublishStatus,appPublishStatus,startDate,endDate,sortType,sortOrder,pageNo,pageSize);
    }

    @Override
    public int countQuestionnaire(String nodeCode, String keywords,Integer searchTitle, Integer wapPublishStatus, Integer appPublishStatus,String startDate, String endDate, Integer isQuestionBank) {
        return questionnaireDao.countQuestionnaire(nodeCode,keywords,searchTitle,wapPublishStatus,appPublishStatus,startDate,endDate,isQuestionBank);
    }

    @Override
    public void deleteQuestionnaire(Questionnaire questionnaire) {        
        // questionnaire must be non-null with an id, since getId() is read at every step. The
        // order is: subject answers, answer records, labels, member fields, subjects and shared
        // content, with the questionnaire row removed at the end.
        subjectAnswerDao.deleteByQuestionnaireId(questionnaire.getId());
        questionAnswerDao.deleteByQuestionnaireId(questionnaire.getId());
        mainbodyDao.deleteByQuestionnaireId(questionnaire.getId());
        customMemberFieldsService.deleteByQuestionnaireId(questionnaire.getId());
        subjectService.deleteSubjectByQuestionnaireId(questionnaire.getId());
      //删除分享相关数据
        contentService.deleteByContentIdAndContentType(questionnaire.getId(), 10);
        // Takes the entity rather than the id, unlike the deletes above.
        questionnaireDao.delete(questionnaire);
    }

    @Override
    public List<Questionnaire> listQuestionnaireForClient(Integer type, String code, Integer pageNo, Integer pageSize, Integer publishFlag) {
        // The client count below takes the same type, code and publishFlag, so a page and its
        // total use the same filters.
        return questionnaireDao.listQuestionnaireForClient(type, code, pageNo, pageSize, publishFlag);
    }

    @Override
    public int countQuestionnaireForClient(Integer type, String code, Integer publishFlag) {
        return questionnaireDao.countQuestionnaireForClient(type, code, publishFlag);
    }
}
