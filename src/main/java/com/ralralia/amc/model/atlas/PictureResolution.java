/*
 * JPA entity for the sv_picture_resolution table that stores per-program resolution settings as
 * plain strings keyed by a program code. Lombok supplies accessors and constructors, and equals
 * and hashCode include BaseEntity's state. No parsing or validation of the resolution values
 * happens here.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_picture_resolution")
public class PictureResolution extends BaseEntity {

    //节目Code
    @Column(name = "nodeCode")
    private String nodeCode;
    //推荐分辨率
    @Column(name = "recommendResolution")
    private String recommendResolution;
    //缩略图分辨率
    @Column(name = "thumbnailResolution")
    private String thumbnailResolution;
    //其它分辨率宽度
    @Column(name = "otherWidth")
    private String otherWidth;
}
