/*
 * JPA entity linking a member to a study group in sv_study_group_members, with the member's real
 * name; it is the owning side of StudyGroup's member set.
 */
package com.ralralia.amc.model.study;

import com.ralralia.amc.model.BaseEntity;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 用户组成员（sv_study_group_members）
 */
@Entity
@Table(name = "sv_study_group_members")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class StudyGroupMembers extends BaseEntity {

    /**
     * Only this field writes the groupId column, so assigning groupId alone is not saved. Equality
     * includes this group, which StudyGroup offsets by excluding its members.
     */
    @ManyToOne
    @JoinColumn(name = "groupId")
    private StudyGroup studyGroup;

    /** 所属用户组id，与 studyGroup 同列，只读 */
    @Column(name = "groupId", insertable = false, updatable = false)
    private Integer groupId;

    @Column(name = "memberId")
    private Integer memberId;

    @Column(name = "real_name")
    private String realName;
}
