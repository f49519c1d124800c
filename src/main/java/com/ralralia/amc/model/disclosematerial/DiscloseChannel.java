/*
 * Maps one disclosure channel row of sv_disclose_channel, tied to its category and picture by
 * plain integer ids rather than mapped relations, so loading a channel loads neither.
 */
package com.ralralia.amc.model.disclosematerial;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 报料频道 of a category (categoryId) of an enterprise (nodeCode).
 */
@Table(name = "sv_disclose_channel")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class DiscloseChannel extends BaseEntity {

    @Column(name = "name")
    private String name;
    @Column(name = "category_id")
    private Integer categoryId;
    @Column(name = "description")
    private String description;
    @Column(name = "introduction")
    private String introduction;
    @Column(name = "picture_id")
    private Integer pictureId;
    /**
     * A boxed Boolean, so Lombok names the accessors getIsDefault and setIsDefault, and null is a
     * third state beside true and false.
     */
    @Column(name = "is_default")
    private Boolean isDefault;
    @Column(name = "publish_status")
    private Integer publishStatus;
    @Column(name = "type")
    private Integer type;
    @Column(name = "node_code")
    private String nodeCode;
}
