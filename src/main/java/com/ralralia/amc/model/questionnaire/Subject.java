/*
 * Maps one question row of table sv_subject as a JPA entity, linked to its owning Questionnaire
 * through the questionnaire_id foreign key, so many questions can share one questionnaire. Lombok
 * generates accessors, a no-argument constructor for JPA, an all-arguments constructor, and equals
 * and hashCode that also compare the fields inherited from BaseEntity. Answer keys, word limits,
 * score and sort order are held as plain column values, and this class does not validate them.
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
 * 题目（sv_subject）
 */
@Entity
@Table(name = "sv_subject")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Subject extends BaseEntity implements Serializable{

    /**
     * Fixed at 1L for Java serialization. The generated all-arguments constructor takes the
     * instance fields below in declaration order, so adding or reordering fields changes its
     * signature.
     */
    private static final long serialVersionUID = 1L;

    //题目
    @Column(name = "title")
    private String title;

    //不完整的题目
    @Column(name = "filling_title")
    private String fillingTitle;

    //问卷
    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;

    //类型（1.单选题 2.多选题 3.填空题||简答题 4.表格题 ） 5图片选择题
    @Column(name = "type")
    private Integer type;

    //支持的图片(类型存在时)
    @Column(name = "support_picture")
    private Boolean supportPicture;

    //是否回答
    @Column(name = "is_answer")
    private Boolean isAnswer;

    //选项最多数量（多选展示差异）
    @Column(name = "most_options")
    private Integer mostOptions;

    //正确答案键 ( 单选或多选或填空或 不完整 ) 或[正确数量]&&[隐藏列分数] （表格）
    @Column(name = "rightkey")
    private String rightkey;

    //最多字数
    @Column(name = "max_wordcount")
    private Integer maxWordcount;

    //最少字数
    @Column(name = "min_wordcount")
    private Integer minWordcount;

    //分数
    @Column(name = "score")
    private Integer score;

    //排序
    @Column(name = "sort")
    private Integer sort;

    // 补充题干
    @Column(name = "display_name_fill")
    private String displayNameFill;

    //多选填空使用 格式：一个多选或填空或不完整的+答案对应的填空数+&（表头的数量）/ 表头1&表头2&表头3
    @Column(name = "rightkey_description")
    private String rightkeyDescription;

}
