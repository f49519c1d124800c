/*
 * JPA entity for a study user group in sv_study_group that owns its members. StudyGroupMembers
 * rows point back through their studyGroup field, and the set loads eagerly with the group.
 * Members are left out of equals, hashCode and toString, so comparing or printing a group does not
 * walk into members, whose own equals includes their group.
 */
package com.ralralia.amc.model.study;

import com.ralralia.amc.model.BaseEntity;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 学习用户组（sv_study_group）
 */
@Entity
@Table(name = "sv_study_group")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true, exclude = "studyGroupMembers")
public class StudyGroup extends BaseEntity {

    @Column(name = "group_name")
    private String groupName;

    /** 机构编码 */
    @Column(name = "code")
    private String code;

    @Column(name = "sort")
    private Integer sort;

    @Column(name = "status")
    private Integer status;

    /** 组成员 */
    @OneToMany(mappedBy = "studyGroup", fetch = FetchType.EAGER)
    @ToString.Exclude
    private Set<StudyGroupMembers> studyGroupMembers;
}
