/*
 * JPA entity for sv_apply_form_ext_value, holding a field value and field_uuid per apply form id.
 */
package com.ralralia.amc.model.activity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_apply_form_ext_value")
public class ExtValue {

    /**
     * apply_form_id alone is the primary key, so each form id maps to at most one row here.
     */
    @Id
    @Column(name = "apply_form_id")
    private Integer applyFormId;

    @Column(name = "field_value")
    private String fieldValue;

    @Column(name = "field_uuid")
    private String fieldUuid;
}
