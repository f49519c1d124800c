/*
 * Joins a disclosure to one Picture, with sort giving its position; this side owns the material_id
 * column, and the back reference is left out of equals, hashCode and toString.
 */
package com.ralralia.amc.model.disclosematerial;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.atlas.Picture;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A picture of a disclosed material, in sort order.
 */
@Table(name = "sv_disclose_picture")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class DisclosePicture extends BaseEntity {

    @ManyToOne
    @JoinColumn(name = "material_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private DiscloseMaterial discloseMaterial;
    @ManyToOne
    @JoinColumn(name = "picture_id")
    private Picture picture;
    /**
     * The key that DiscloseMaterial.pictureList is ordered by, ascending, when it is loaded.
     */
    @Column(name = "sort")
    private Integer sort;
}
