/*
 * JPA entity for rows of sv_apply_member_ext, each describing one extra field attached to an
 * Activity through the activity_id many-to-one. It stores the field's type, display name, help
 * text, sort order, option value and required flag. Lombok generates the accessors and both
 * constructors, and its equals/hashCode also include BaseEntity's fields.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_apply_member_ext")
public class ApplyMemberExt extends BaseEntity {

    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;

    @Column(name = "field_type")
    private Integer fieldType;

    /**
     * Starts at 0 through the no-args constructor; the all-args constructor overwrites it with
     * whatever value is passed.
     */
    @Column(name = "is_keyword")
    private Integer isKeyword = 0;

    /**
     * Uses the same field_uuid column name as ApplyMemberExtValue and ExtValue.
     */
    @Column(name = "field_uuid")
    private String fieldUUID;

    @Column(name = "display_name")
    private String displayName;

    @Column(name = "help")
    private String help;

    @Column(name = "sort")
    private Integer sort;

    @Column(name = "opt_value")
    private String optValue;

    /**
     * Boxed Boolean, so the value can be null as well as true or false.
     */
    @Column(name = "required")
    private Boolean required;
}
