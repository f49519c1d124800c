package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 活动形式（sv_activity_form）
 */
@Entity
@Table(name = "sv_activity_form")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ActivityForm extends BaseEntity {

    /** 形式名称 */
    @Column(name = "form_name")
    private String formName;

    /** 所属机构编码 */
    @Column(name = "node_code")
    private String nodeCode;
}
