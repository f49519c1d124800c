package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.Questionnaire;

import java.util.List;

/**
 * The type filter is the first parameter of listQuestionnaire but the last parameter of
 * countQuestionnaire. Keep both orders when pairing a page with its total. deleteQuestionnaire
 * also removes answers, labels, member fields, subjects and shared content tied to the
 * questionnaire.
 */
public interface IQuestionnaireService {
	/**
	 * @描述 问卷新增
	 * @param questionnaire
	 */
	void addQuestionnaire(Questionnaire questionnaire);

	/**
	 * @描述 问卷修改
	 * @param questionnaire
	 */
	void updateQuestionnaire(Questionnaire questionnaire);

	/**
	 * @描述 根据ID问卷查询问卷
	 * @param id
	 * @return
	 */
	Questionnaire findQuestionnaireById(Integer id);

	/**
	 * 
	 * @param type
	 * @param nodeCode
	 * @param keywords
	 * @param searchTitle
	 * @param wapPublishStatus
	 * @param appPublishStatus
	 * @param startTime
	 * @param endTime
	 * @param sortType
	 * @param sortOrder
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	List<Questionnaire> listQuestionnaire(Integer type, String nodeCode, String keywords, Integer searchTitle, Integer wapPublishStatus,
			Integer appPublishStatus, String startTime, String endTime, Integer sortType, Integer sortOrder,
			Integer pageNo, Integer pageSize);

	 /**
	  * @描述 统计问卷
	  * @param nodeCode
	  * @param keywords
	  * @param searchTitle
	  * @param wapPublishStatus
	  * @param appPublishStatus
	  * @param startTime
	  * @param endTime
	  * @param isQuestionBank
	  * @return
	  */
	int countQuestionnaire(String nodeCode, String keywords, Integer searchTitle, Integer wapPublishStatus,
			Integer appPublishStatus, String startTime, String endTime, Integer isQuestionBank);

	/**
	 * @描述 根据问卷信息删除数据
	 * @param questionnaire
	 */
	void deleteQuestionnaire(Questionnaire questionnaire);

	/**
	 * @描述 客户端问卷列表查询
	 * @param type
	 * @param code
	 * @param pageNo
	 * @param pageSize
	 * @param publishFlag
	 * @return
	 */
	List<Questionnaire> listQuestionnaireForClient(Integer type, String code, Integer pageNo, Integer pageSize, Integer publishFlag);

	/**
	 * @描述 客户端问卷统计查询
	 * @param type
	 * @param code
	 * @param publishFlag
	 * @return
	 */
	int countQuestionnaireForClient(Integer type, String code, Integer publishFlag);
}
