/*
 * Maps sv_start_picture, one resource of a start ad grouped by stAdId. It carries a resource id
 * and type, a link, a sort value, a duration and a content reference. Lombok supplies the
 * accessors and an equality that includes the inherited fields.
 */
package com.ralralia.amc.model.advertisement;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A picture or video of a start ad (stAdId), shown for duration seconds in sort order.
 */
@Table(name = "sv_start_picture")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class StartPicture extends BaseEntity {

    /**
     * Several rows can share one stAdId, which is how the pictures of one start ad are grouped.
     */
    @Column(name = "st_ad_id")
    private Integer stAdId;
    //1:图片 2:视频
    @Column(name = "resource_type")
    private Integer resourceType;
    /**
     * Key of the resource whose kind is given by resourceType.
     */
    @Column(name = "resource_id")
    private Integer resourceId;
    @Column(name = "link_url")
    private String linkUrl;
    /**
     * sort and duration are nullable Integers, and this entity does not interpret them.
     */
    @Column(name = "sort")
    private Integer sort;
    @Column(name = "duration")
    private Integer duration;
    @Column(name = "type")
    private Integer type;
    @Column(name = "content_type")
    private Integer contentType;
    @Column(name = "content_id")
    private Integer contentId;
    @Column(name = "original_content_id")
    private Integer originalContentId;
}
