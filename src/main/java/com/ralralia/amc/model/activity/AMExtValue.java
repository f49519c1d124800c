/*
 * Maps one row of sv_apply_member_ext_value: a single extension-field value for an apply member,
 * identified by member id and field UUID together, laid out like AFExtValue for forms.
 */
package com.ralralia.amc.model.activity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "sv_apply_member_ext_value")
@Data
@NoArgsConstructor
@ToString
@AllArgsConstructor
public class AMExtValue implements Serializable {

    @Id
    @Column(name = "apply_member_id")
    private Integer applyMemberId;

    @Id
    @Column(name = "field_uuid")
    private String fieldUuid;

    @Column(name = "field_value")
    private String fieldValue;

}
