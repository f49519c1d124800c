/*
 * JPA entity for one answer option of a question, stored in sv_subject_item and linked both to its
 * Subject and directly to a Questionnaire.
 */
package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 题目选项（sv_subject_item）
 */
@Entity
@Table(name = "sv_subject_item")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SubjectItem extends BaseEntity {

    @Column(name = "title")
    private String title;

    @Column(name = "resource_id")
    private Integer resourceId;

    /**
     * Integer ordering key; the entity does not enforce unique values among a subject's options.
     */
    @Column(name = "sort")
    private Integer sort;

    /** 是否正确答案 */
    @Column(name = "is_rightkey")
    private Boolean isRightkey;

    @ManyToOne
    @JoinColumn(name = "subject_id")
    private Subject subject;

    /**
     * Kept alongside the subject link; nothing here checks that the two agree.
     */
    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;
}
