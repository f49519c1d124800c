package com.ralralia.amc.service.questionnaire;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.questionnaire.QuestionAnswer;

import java.util.Date;
import java.util.List;

/**
 * The two countAnswerByquestionId overloads differ only by the trailing isQuestionBank filter. The
 * two listQuestionAnswerByMemberId overloads differ by a time and a subjectTemporaryId. Time
 * filters are passed as strings, and rank rows come back as untyped Object[] whose columns are set
 * by the query. updateMemberIdByThirdMemberId moves answers from the first member id to the
 * second, so argument order decides the direction.
 */
public interface IQuestionAnswerService {

    /** 
   * @描述 新增问题答案
   * @param questionAnswer
   */
    void addQuestionAnswer(QuestionAnswer questionAnswer);

    /** 
   * @描述 修改问题答案
   * @param questionAnswer
   */
    void updateQuestionAnswer(QuestionAnswer questionAnswer);

    /** 
   * @描述 查看问题答案详情
   * @param id
   * @return
   */
    QuestionAnswer findQuestionAnswerById(Integer id);

    /** 
   * @描述 列出问卷答案
   * @param questionnaireId 问卷ID
   * @param mainbodyId 主体ID
   * @return
   */
    List<QuestionAnswer> listAnswerByquestionId(int questionnaireId, Integer mainbodyId, String nickName,
            Integer fromScore, Integer toScore, String fromTime, String toTime, Integer sortType, Integer sortOrder,
            Integer pageNo, Integer pageSize, String memberName, String memberPhone, String organization,
            String department, String organizationCode);

  /**
   * @描述 统计问题回答数量
   * @param questionnaireId
   * @param mainbodyId
   * @return
   */
  int countAnswerByquestionId(int questionnaireId, Integer mainbodyId,String nickName,Integer fromScore,Integer toScore,String fromTime,String toTime);

  /** 
   * @描述 统计问卷回答数量
   * @param questionnaireId
   * @param mainbodyId
   * @param isQuestionBank
   * @return
   */
  int countAnswerByquestionId(int questionnaireId, Integer mainbodyId, String nickName, Integer fromScore,Integer toScore,String fromTime, String toTime, Integer isQuestionBank);

  /**
   * @描述 每天提交问卷个数
   * @param questionnaireId
   * @param mainbodyId
   * @return
   */
  JSONObject countQuestionAnswerByEveryday(int questionnaireId, Integer mainbodyId);
  
  /**
   * @描述 集体用户的所有问卷答案
   * @param questionnaireId
   * @param memberId
   * @return
   */
  List<QuestionAnswer> listQuestionAnswerByMemberId(Integer questionnaireId, Integer memberId);

  /**
   * @描述 将指定原用户maike_member_id的问卷更新为maike_member_id_third下的问卷
   * @param formMemberId
   * @param toMemberId
   */
  void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId);
  
  /**
   * @描述 查询参与问卷的用户题干ID 和指定用户ID所有的答案列表
   * @param questionnaireId
   * @param memberId
   * @param now
   * @param subjectTemporaryId
   * @return
   */
  List<QuestionAnswer> listQuestionAnswerByMemberId(Integer questionnaireId,
      Integer memberId, Date now, Integer subjectTemporaryId);
  
  
  /**
   * 描述获取当前用户作答此人调查的次数
   * @param questionnaireId
   * @param memberId
   * @return
   */
  int countQuestionAnswerByMemberId(Integer questionnaireId, Integer memberId, Date now);
  
 /**
   * @description 获取排行榜
   * @param questionnaireId
   * @param pageNo
   * @param pageSize
   * @return
   */
  List<Object[]> getScoreRank(Integer questionnaireId, Integer pageNo, Integer pageSize);
  
  /**
   * 描述 获取排行榜总数
   * @param questionnaireId
   * @return
   */
  int getTotalScoreRank(Integer questionnaireId);
  
  /**
   * @description 获取当前用的分数
   * @param questionnaireId
   * @param memberId
   * @return
   */
  Long getScore(Integer questionnaireId, Integer memberId);
}
