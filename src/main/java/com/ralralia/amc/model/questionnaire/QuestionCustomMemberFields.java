package com.ralralia.amc.model.questionnaire;

import com.ralralia.amc.model.BaseEntity;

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
 * 问卷自定义会员可编辑字段（sv_question_custom_member_fields）
 * 1（禁止）|0（允许）
 */
@Entity
@Table(name = "sv_question_custom_member_fields")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class QuestionCustomMemberFields extends BaseEntity {

    //问卷ID
    @ManyToOne
    @JoinColumn(name = "questionnaire_id")
    private Questionnaire questionnaire;

    //会员名称
    @Column(name = "member_name")
    private Integer memberName;

    //会员电话
    @Column(name = "member_phone")
    private Integer memberPhone;

    //所属机构
    @Column(name = "organization")
    private Integer organization;

    //所属部门
    @Column(name = "department")
    private Integer department;

    //机构码
    @Column(name = "organization_code")
    private Integer organizationCode;
}
