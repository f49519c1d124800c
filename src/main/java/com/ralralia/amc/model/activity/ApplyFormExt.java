/*
 * Defines one extension field of an apply-form template, stored in sv_apply_form_ext and linked to
 * an ApplyFormModel through the apply_form_model column. A row holds the field's type, label, help
 * text, order, default, length, decimal, option and upload settings. The field is identified by a
 * string in field_uuid, the same column name ApplyMember uses as the key of its extension values.
 */
package com.ralralia.amc.model.activity;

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
import lombok.ToString;

/**
 * Lombok generates the accessors and constructors. equals and hashCode also compare BaseEntity's
 * fields, but toString leaves them out. The no-arg constructor keeps the isKeyword default of 0,
 * while the all-args constructor overwrites it with whatever is passed, including null.
 */
@Entity
@Table(name = "sv_apply_form_ext")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString
public class ApplyFormExt extends BaseEntity {

    /**
     * 报名表模板
     */
    @ManyToOne
    @JoinColumn(name = "apply_form_model")
    private ApplyFormModel applyFormModel;

    /**
     * 扩展字段类型
     */
    @Column(name = "field_type")
    private Integer fieldType;

    /**
     * 该扩展字段是否为关键字段
     */
    @Column(name = "is_keyword")
    private Integer isKeyword = 0;

    /**
     * 扩展字段id
     */
    @Column(name = "field_uuid")
    private String fieldUUID;

    /**
     * 扩展字段名称
     */
    @Column(name = "display_name")
    private String displayName;

    /**
     * 填写提示
     */
    @Column(name = "help")
    private String help;

    /**
     * 字段序号
     */
    @Column(name = "sort")
    private Integer sort;

    /**
     * 缺省值
     */
    @Column(name = "def_value")
    private String defValue;

    /**
     * 长度限制
     */
    @Column(name = "size")
    private Integer size;

    /**
     * 小数点位置
     */
    @Column(name = "numerical")
    private Integer numerical;

    /**
     * 选项
     */
    @Column(name = "opt_value")
    private String optValue;

    /**
     * 是否为必填项
     */
    @Column(name = "allow_null")
    private Boolean allowNull;

    /**
     * 上传文件数量
     */
    @Column(name = "fileCount")
    private Integer fileCount;

    /**
     * 上传文件类型
     */
    @Column(name = "fileType")
    private Integer fileType;
}
