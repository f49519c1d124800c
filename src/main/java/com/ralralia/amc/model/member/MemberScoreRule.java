/*
 * Maps one row of the sv_member_score_rule table to a JPA entity for a scoring rule: the points
 * and experience it grants, its unique code, daily limit, score mode and enabled flag, plus three
 * day-related values and a count. Lombok generates the accessors, both constructors, and
 * equals/hashCode that also cover the BaseEntity fields.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes every field in declaration order, so adding or reordering a field
 * changes its signature; only the no-args constructor keeps the isUsed default of 0, which the
 * field comment reads as disabled.
 */
@Table(name = "sv_member_score_rule")
@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper=true)
public class MemberScoreRule extends BaseEntity {

    /**
     * 描述
     */
    @Column(name = "description")
    private String description;

    /**
     * 积分
     */
    @Column(name = "score")
    private Integer score;

    /**
     * 经验值
     */
    @Column(name = "experience_point")
    private Integer experiencePoint;

    /**
     * client 1 基础 2 粉丝值 3 经验值
     */
    @Column(name = "client")
    private Integer client;

    /**
     * 规则编码 唯一（system\app\weixin\resHit）
     */
    @Column(name = "code")
    private String code;

    /**
     * 每日可获得积分的次数--设置为null不限制次数
     */
    @Column(name = "available_times_per_day")
    private Integer availableTimesPerDay;

    /**
     * 积分获取方式 0 增积分  1 扣积分 2 不加不减不记录
     */
    @Column(name = "score_type")
    private Integer scoreType;

    /**
     * 去重code   contentId+ ruleCode
     */
    @Column(name = "unique_code")
    private String uniqueCode;

    /**
     * 是否启用 1 启用  0 停用
     */
    @Column(name="is_used")
    private Integer isUsed = 0;

    @Column(name="days")
    private Integer days;

    @Column(name="days_score")
    private Integer daysScore;

    @Column(name="days_experience_point")
    private Integer daysExperiencePoint;

    @Column(name="continuation_count")
    private Integer continuationCount;


}
