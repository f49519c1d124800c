package com.ralralia.amc.model.activity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 活动报名表扩展信息
 * */
@Entity
@Table(name = "sv_apply_form_ext_value")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApplyFormExtValue implements Serializable {

    /**
     * 序列化版本号
     */
    static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * 活动报名表id
     */
    @Column(name = "apply_form_id")
    private Integer applyFormId;

    /**
     * 扩展字段内容
     */
    @Column(name = "field_value")
    private String fieldValue;

    /**
     * 该扩展字段的id
     */
    @Column(name = "field_uuid")
    private String fieldUuid;

}
