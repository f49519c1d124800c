package com.ralralia.amc.service.questionnaire;

import com.ralralia.amc.model.questionnaire.Mainbody;
import com.ralralia.amc.model.questionnaire.Questionnaire;

import java.util.List;

/**
 * Labels of a questionnaire form two levels. Top-level entries have parentId 0, and child
 * dimensions carry their parent's id. saveOrUpdateMainbody takes one JSON string holding the
 * deletions as well as the entries to insert or update.
 */
public interface IMainbodyService {
    /**
     * @描述 问卷标签新增
     * @param mainbody
     */
    void addMainbody(Mainbody mainbody);

    /**
     * @描述 问卷标签修改
     * @param mainbody
     */
    void updateMainbody(Mainbody mainbody);
    
    /**
     * @描述 问卷标签查询详情
     * @param id
     * @return
     */
    Mainbody findMainbodyById(Integer id);

    /** 
   * @描述 列出题目类型
   * @param questionnaireId 问卷ID
   * @param parentId 父级主体ID
   * @return
   */
    List<Mainbody> listMainbodyByquestionnaireId(Integer questionnaireId,Integer parentId);

    /** 
   * @描述 删除主体信息
   * @param id 主体ID
   */
    void deleteMainbody(Integer id);

    /** 
   * @描述 批量新增或修改主体信息
   * @param questionnaire 问卷
   * @param mainbodyArray 主体数组
   */
    void saveOrUpdateMainbody(Questionnaire questionnaire, String mainbodyArray);

    /** 
   * @描述 根据问卷主题查询相关的标签
   * @param questionnaireId
   * @return
   */
    List<Mainbody> getAllMainbodyByquestionnaireId(Integer questionnaireId);
}
