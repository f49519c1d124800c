/*
 * Maps sv_apply_form_model, an entry template under one activity. It holds a title, a model title,
 * a text profile, an entry type, a flag saying whether content is reviewed, and an entry time
 * window.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 参选表格模型（sv_apply_form_model）
 */
@Entity
@Table(name = "sv_apply_form_model")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ApplyFormModel extends BaseEntity {

    /**
     * Many templates can belong to one activity through this join column.
     */
    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;

    /**
     * title and modelTitle are two separate strings, and both are stored.
     */
    @Column(name = "title")
    private String title;

    @Column(name = "model_title")
    private String modelTitle;

    /** 简介 */
    @Column(name = "profile", columnDefinition = "text")
    private String profile;

    /** 参选类型 */
    @Column(name = "apply_form_type")
    private Integer applyFormType;

    /** 内容是否审核 */
    @Column(name = "content_need_check")
    private Boolean contentNeedCheck;

    /**
     * startTime opens the entry window and endTime closes it, both held as java.util.Date.
     */
    @Column(name = "start_time")
    private Date startTime;

    @Column(name = "end_time")
    private Date endTime;
}
