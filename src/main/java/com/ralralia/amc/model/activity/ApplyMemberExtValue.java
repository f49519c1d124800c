/*
 * JPA entity for sv_apply_member_ext_value rows, each holding one string value and its field_uuid
 * for an apply member id. It does not extend BaseEntity; it declares its own generated id and
 * implements Serializable.
 */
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

@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_apply_member_ext_value")
public class ApplyMemberExtValue implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * With IDENTITY the id stays null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * Plain Integer column rather than a mapped association, so loading this row loads no
     * ApplyMember.
     */
    @Column(name = "apply_member_id")
    private Integer applyMemberId;

    @Column(name = "field_value")
    private String fieldValue;

    @Column(name = "field_uuid")
    private String fieldUuid;
}
