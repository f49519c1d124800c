/*
 * Maps each row of sv_imageText_picture to one ImageText, a picture referenced only by its numeric
 * id, a sort position and a third type; Lombok supplies the accessors, both constructors, and an
 * equals/hashCode that also calls BaseEntity's.
 */
package com.ralralia.amc.model.imagetext;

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

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper=true)
@Entity
@Table(name="sv_imageText_picture")
public class ImageTextPicture extends BaseEntity {
    @ManyToOne
    @JoinColumn(name = "imageText_id")
    private ImageText imageText;
    @Column(name="picture_id")
    private Integer pictureId;
    /**
     * This is a primitive int, so a picture that is never given a sort is stored as 0 rather than
     * null.
     */
    @Column(name="sort")
    private int sort;
    @Column(name="third_type")
    private Integer thirdType;


}
