/*
 * JPA entity for table sv_study_group_members_content, where a row records one member's study of a
 * content item: its id, type code and title, a required minimum duration, the actual duration, an
 * end flag, start and end times and a score. Lombok supplies accessors, constructors, and
 * equals/hashCode that include BaseEntity's fields.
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

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "sv_study_group_members_content")
@Entity
public class StudyGroupMembersContent  extends BaseEntity {

    @Column(name = "member_id")
    private Integer memberId;

    @Column(name = "content_id")
    private Integer contentId;

    @Column(name = "content_type")
    private Integer contentType;

    @Column(name = "title")
    private String title;

    /**
     * The minimum duration is stored alongside studyRealDuration, but this class never compares
     * the two.
     */
    @Column(name = "study_lowest_duration")
    private Integer studyLowestDuration;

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

    @Column(name = "study_score")
    private Integer studyScore;

    /**
     * This column is separate from contentType; both hold integer codes whose meanings are not
     * defined in this class.
     */
    @Column(name = "type")
    private Integer type;

}
