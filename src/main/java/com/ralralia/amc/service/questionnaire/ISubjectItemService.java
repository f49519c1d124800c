package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.SubjectItem;

import java.util.List;

/**
 * Items are the options of one subject. listRightkey returns the options counted as correct for
 * single and multiple choice subjects.
 */
public interface ISubjectItemService {

	/**
	 * @描述 试题选项新增
	 * @param subjectItem
	 */
    void addSubjectItem(SubjectItem subjectItem);

    /**
     * @描述 试题选项修改
     * @param subjectItem
     */
    void updateSubjectItem(SubjectItem subjectItem);
    
    /** 
   * @描述 试题选项查询详情
   * @param id
   * @return
   */
    SubjectItem findSubjectItemById(Integer id);

    /** 
   * @描述 试题详情列表
   * @param subjectId
   * @return
   */
    List<SubjectItem> listSubjectItemBySubjectId(Integer subjectId);

    /** 
   * @描述 删除试题选项
   * @param id
   */
    void deleteSubjectItem(Integer id);

    /** 
   * @描述 获取多选 单选 用户答对的选项
   * @param subjectId
   * @return
   */
    List<SubjectItem> listRightkey(Integer subjectId);
}
