/*
 * A thin layer over QuestionAnswerDao for questionnaire answer records. Each method forwards its
 * arguments unchanged, in the same order, to a single DAO call and returns that call's result.
 * Filtering, paging, counting, daily totals and score ranking therefore all happen in the DAO. The
 * class-level @Transactional opens a transaction per call, or joins one the caller already holds
 * under Spring's default propagation.
 */
package com.ralralia.amc.service.questionnaire.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.questionnaire.QuestionAnswerDao;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class QuestionAnswerService implements IQuestionAnswerService {

	@Resource
	private QuestionAnswerDao questionAnswerDao;
	/**
	 * The entity is persisted as given; no timestamps or other fields are filled in here.
	 */
	@Override
	public void addQuestionAnswer(QuestionAnswer questionAnswer) {
		questionAnswerDao.save(questionAnswer);
	}

	@Override
	public void updateQuestionAnswer(QuestionAnswer questionAnswer) {
		questionAnswerDao.update(questionAnswer);
	}

    @Override
    public QuestionAnswer findQuestionAnswerById(Integer id) {
        return questionAnswerDao.get(id);
    }

    @Override
    public List<QuestionAnswer> listAnswerByquestionId(int questionnaireId, Integer mainbodyId, String nickName,Integer fromScore, Integer toScore,String fromTime, String toTime, Integer sortType,
            Integer sortOrder, Integer pageNo, Integer pageSize,String memberName, String memberPhone, String organization, String department,String organizationCode) {
        // The member filters (memberName through organizationCode) come after pageNo and pageSize.
        // Swapping two of these same-typed strings would still compile but filter on the wrong
        // field.
        return questionAnswerDao.listAnswerByquestionId(questionnaireId,mainbodyId,nickName,fromScore,toScore,fromTime, toTime,sortType,sortOrder,pageNo,pageSize,memberName,memberPhone,organization,department,organizationCode);
    }

    /**
     * Takes none of the member filters, sorting or paging that listAnswerByquestionId takes. The
     * overload below adds only isQuestionBank.
     */
    @Override
    public int countAnswerByquestionId(int questionnaireId, Integer mainbodyId,String nickName,Integer fromScore,Integer toScore,String fromTime,String toTime) {
        return questionAnswerDao.countAnswerByquestionId(questionnaireId,mainbodyId,nickName,fromScore,toScore,fromTime, toTime);
    }

    @Override
    public int countAnswerByquestionId(int questionnaireId, Integer mainbodyId, String nickName, Integer fromScore,Integer toScore,String fromTime, String toTime, Integer isQuestionBank) {
        return questionAnswerDao.countAnswerByquestionId(questionnaireId,mainbodyId,nickName,fromScore,toScore,fromTime, toTime,isQuestionBank);
    }

    @Override
    public JSONObject countQuestionAnswerByEveryday(int questionnaireId, Integer mainbodyId) {
        return questionAnswerDao.countQuestionAnswerByEveryday(questionnaireId, mainbodyId);
    }

    @Override
    public List<QuestionAnswer> listQuestionAnswerByMemberId(Integer questionnaireId, Integer memberId) {
        return questionAnswerDao.listQuestionAnswerByMemberId(questionnaireId, memberId);
    }

    @Override
    public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
        // formMemberId is passed first and toMemberId second, exactly as received.
        questionAnswerDao.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
    }

    @Override
    public List<QuestionAnswer> listQuestionAnswerByMemberId(Integer questionnaireId, Integer memberId, Date now, Integer subjectTemporaryId) {
      // Overload of the two-argument lookup that also narrows by a point in time and a
      // SubjectTemporary id. countQuestionAnswerByMemberId takes the time but no SubjectTemporary
      // id.
      return questionAnswerDao.listQuestionAnswerByMemberId(questionnaireId, memberId, now, subjectTemporaryId);
    }

    @Override
    public int countQuestionAnswerByMemberId(Integer questionnaireId, Integer memberId, Date now) {
        return questionAnswerDao.countQuestionAnswerByMemberId(questionnaireId, memberId, now);
    }

    @Override
    public List<Object[]> getScoreRank(Integer questionnaireId, Integer pageNo, Integer pageSize) {
        // Rows come back as untyped Object[]. getTotalScoreRank gives the total for paging and
        // takes only the questionnaire id.
        return questionAnswerDao.getScoreRank(questionnaireId,pageNo,pageSize);
    }
    
    @Override
    public int getTotalScoreRank(Integer questionnaireId) {
        return questionAnswerDao.getTotalScoreRank(questionnaireId);
    }

    @Override
    public Long getScore(Integer questionnaireId, Integer memberId) {
        return questionAnswerDao.getScore(questionnaireId, memberId);
    }
    
}
