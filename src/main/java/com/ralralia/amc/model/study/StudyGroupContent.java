/*
 * JPA entity in sv_study_group_content assigning one content item, by id and content type, to a
 * study group, with a separate type and a copy of the title.
 */
package com.ralralia.amc.model.study;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 用户组学习内容（sv_study_group_content）
 */
@Entity
@Table(name = "sv_study_group_content")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class StudyGroupContent extends BaseEntity {

    /**
     * A plain integer rather than a StudyGroup relation, so the group is not loaded and JPA
     * cascades nothing to these rows.
     */
    @Column(name = "group_id")
    private Integer groupId;

    @Column(name = "content_id")
    private Integer contentId;

    @Column(name = "content_type")
    private Integer contentType;

    @Column(name = "type")
    private Integer type;

    @Column(name = "title")
    private String title;
}
