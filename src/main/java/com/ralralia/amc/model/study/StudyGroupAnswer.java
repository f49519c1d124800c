/*
 * JPA entity for table sv_study_answer, where a row ties a member, questionnaire and study group
 * together with the time spent studying, an end-of-study flag and start and end timestamps. Lombok
 * generates accessors, both constructors, and equals/hashCode that also include BaseEntity's
 * fields.
 */
package com.ralralia.amc.model.study;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 学习内容的答案 Entity
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "sv_study_answer")
@Entity
public class StudyGroupAnswer  extends BaseEntity {

    /**
     * These three ids are plain integer columns, not JPA associations, so this mapping neither
     * loads nor checks the related rows.
     */
    @Column(name = "member_id")
    private Integer memberId;

    @Column(name = "questionnaire_id")
    private Integer questionnaireId;

    @Column(name = "study_group_id")
    private Integer studyGroupId;

    /**
     * 学习时长
     */
    @Column(name = "study_real_duration")
    private Integer studyRealDuration;

    /**
     * 是否已结束学习
     */
    @Column(name = "is_end_study")
    private Integer isEndStudy;

    /**
     * 学习时间
     */
    @Column(name = "study_end_time")
    private Date studyEndTime;

    /**
     * 开始学习时间
     */
    @Column(name = "study_start_time")
    private Date studyStartTime;
}
