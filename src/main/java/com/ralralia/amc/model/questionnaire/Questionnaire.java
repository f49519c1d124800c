/*
 * JPA entity holding one questionnaire in table sv_questionnair. It stores text fields, the owning
 * node and user, picture ids, a time window, separate publish status, time and type for wap and
 * app, counters, boolean feature flags, and draw thresholds and ids. Mainbody and SubjectItem
 * point to it through their questionnaire_id columns.
 */
package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 问卷：基本信息、发布状态、评分与抽奖设置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_questionnair")
public class Questionnaire extends BaseEntity {

    @Column(name = "name")
    private String name;
    @Column(name = "summary")
    private String summary;
    @Column(name = "description")
    private String description;
    @Column(name = "type")
    private Integer type;
    @Column(name = "node_code")
    private String nodeCode;
    @Column(name = "node_user_id")
    private Integer nodeUserId;
    @Column(name = "node_user_name")
    private String nodeUserName;
    @Column(name = "column_name")
    private String columnName;
    /**
     * Pictures are referenced by integer id only; nothing here maps them to another entity, so no
     * join happens when a questionnaire loads.
     */
    @Column(name = "focus_picture_id")
    private Integer focusPictureId;
    @Column(name = "small_picture_id")
    private Integer smallPictureId;
    @Column(name = "start_time")
    private Date startTime;
    @Column(name = "end_time")
    private Date endTime;
    /**
     * Wap publish state lives in these three columns and app state in the three below; nothing in
     * the entity ties the two sets together.
     */
    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;
    @Column(name = "wap_publish_time")
    private Date wapPublishTime;
    @Column(name = "wap_publish_type")
    private Integer wapPublishType;
    @Column(name = "app_publish_status")
    private Integer appPublishStatus;
    @Column(name = "app_publish_time")
    private Date appPublishTime;
    @Column(name = "app_publish_type")
    private Integer appPublishType;
    @Column(name = "play_count")
    private Integer playCount;
    @Column(name = "involvement_number")
    private Integer involvementNumber;
    /**
     * These flags use Boolean wrappers, so an unset column reads back as null rather than false,
     * and unboxing one then throws.
     */
    @Column(name = "is_member_info")
    private Boolean isMemberInfo;
    @Column(name = "is_multiagent")
    private Boolean isMultiagent;
    @Column(name = "is_grade")
    private Boolean isGrade;
    @Column(name = "is_grade_draw")
    private Boolean isGradeDraw;
    @Column(name = "is_submit_draw")
    private Boolean isSubmitDraw;
    @Column(name = "is_question_bank")
    private Boolean isQuestionBank;
    @Column(name = "draw_mingrade")
    private Integer drawMingrade;
    /**
     * The related draws are plain integer ids, not mapped relations, so they are not loaded with
     * the questionnaire.
     */
    @Column(name = "related_grade_drawid")
    private Integer relatedGradeDrawid;
    @Column(name = "related_submit_drawid")
    private Integer relatedSubmitDrawid;
    @Column(name = "total_times")
    private Integer totalTimes;
    @Column(name = "day_times")
    private Integer dayTimes;
    @Column(name = "subjects_num")
    private Integer subjectsNum;
    @Column(name = "accept_prize_rule")
    private String acceptPrizeRule;
}
