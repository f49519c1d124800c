/*
 * Stores one reply to a single question as a JPA entity. Each row points to its questionnaire, to
 * the question and, for a standard option, to a QuestionAnswer row. Free text goes in reply, and
 * chosen option ids go in itemIds as one string.
 */
package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** 
 * 用户答案存储表（sv_subject_answer）
 */
@Entity
@Table(name = "sv_subject_answer")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SubjectAnswer extends BaseEntity implements Serializable{

    /**
     * Fixed version for Java serialization; changing it makes earlier serialized SubjectAnswer
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    //问卷
    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;

    //题目
    @ManyToOne
    @JoinColumn(name = "subject_id")
    private Subject subject;

    //Sv_question_answer表 若选项属于标准选项
    @ManyToOne
    @JoinColumn(name = "question_answer_id")
    private QuestionAnswer questionAnswer;

    //填空的内容 || 选择其他选项下的填空
    @Column(name = "reply")
    private String reply;

    //多选选中的选项id (答案输入位置)
    @Column(name = "item_ids")
    private String itemIds;

}
