/*
 * Keeps the randomly drawn question ids for one member on one questionnaire. The member is stored
 * as a bare integer id, while the questionnaire is a many-to-one entity link.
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
 * 用户选题暂存表（sv_subject_temporary）
 */
@Entity
@Table(name = "sv_subject_temporary")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SubjectTemporary extends BaseEntity implements Serializable {

    /**
     * The drawn ids share one string such as 1,2,3,4, which readers must split and parse into four
     * Subject ids.
     */
    private static final long serialVersionUID = 1L;

    //问卷
    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;

    //用户id
    @Column(name = "member_id")
    private Integer memberId;

    //随机抽取的题目Id 1,2,3,4
    @Column(name = "rondom_subject_ids")
    private String rondomSubjectIds;


}
