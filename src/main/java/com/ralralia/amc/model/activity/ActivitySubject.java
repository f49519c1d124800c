package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 活动主题（sv_activity_subject）
 */
@Entity
@Table(name = "sv_activity_subject")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ActivitySubject extends BaseEntity {

    /** 主题名称 */
    @Column(name = "subject_name")
    private String subjectName;

    /** 所属机构编码 */
    @Column(name = "code")
    private String code;
}
