/*
 * Maps sv_picture_content, a usage row that ties a picture id to a content id, type and name.
 * Listing the rows for a picture shows where it is used.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 图片模块内容: which content (contentType, contentId) uses the picture pictureId.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_picture_content")
public class PictureContent extends BaseEntity {
    @Column(name = "content_type")
    private Integer contentType;
    /**
     * contentId is a String here, unlike the Integer content ids of the other entities, so
     * matching it against them needs a conversion.
     */
    @Column(name = "content_id")
    private String contentId;
    @Column(name = "content_name")
    private String contentName;
    /**
     * pictureId is a plain integer rather than a relation to Picture.
     */
    @Column(name = "picture_id")
    private Integer pictureId;
    @Column(name = "third_type")
    private Integer thirdType;
}
