/*
 * Maps one row of sv_apply_form_ext_value: a single extension-field value belonging to an apply
 * form. These are the same rows that ApplyForm loads into its extValue map.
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

import org.springframework.context.annotation.Lazy;

@Entity
@Table(name = "sv_apply_form_ext_value")
@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class AFExtValue implements Serializable {

    @Id
    @Column(name = "apply_form_id")
    @Lazy(false)
    private Integer applyFormId;

    @Id
    @Column(name = "field_uuid")
    @Lazy(false)
    private String fieldUuid;

    @Column(name = "field_value")
    @Lazy(false)
    private String fieldValue;

}
