/*
 * Maps a row of sv_member_role as a JPA entity holding a name, a power string, three strings named
 * as id lists, an introduction and a node code. Lombok generates its accessors, constructors and
 * toString, and an equals and hashCode that also consult BaseEntity's.
 */
package com.ralralia.amc.model.member;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 实体类
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_member_role")
@Entity
public class MemberRole extends BaseEntity implements Serializable {
    /**
     * The Lombok all-args constructor takes these seven fields in the order declared here, so
     * reordering the fields reorders that constructor's parameters.
     */
    @Column(name = "name")
    private String name;
    @Column(name = "power")
    private String power;
    @Column(name = "channel_ids")
    private String channelIds;
    @Column(name = "special_cate_ids")
    private String specialCateIds;
    @Column(name = "selfMediaIds")
    private String selfMediaIds;
    @Column(name = "introduction")
    private String introduction;
    @Column(name = "node_code")
    private String nodeCode;

}
