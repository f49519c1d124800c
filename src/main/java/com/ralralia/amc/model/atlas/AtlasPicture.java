/*
 * Maps sv_atlas_picture, the join row that places one Picture into one Atlas with its own caption,
 * sort value, cover flag and third type.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 图集中的一张图片：所属图集、图片、说明与排序
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_atlas_picture")
public class AtlasPicture extends BaseEntity {

    /**
     * Both links are many-to-one, so one picture can appear in several atlases and one atlas can
     * hold many pictures.
     */
    @ManyToOne
    @JoinColumn(name = "atlas_id")
    private Atlas atlas;
    @ManyToOne
    @JoinColumn(name = "picture_id")
    private Picture picture;
    /**
     * The caption belongs to this placement rather than to the Picture itself.
     */
    @Column(name = "description")
    private String description;
    @Column(name = "sort")
    private Integer sort;
    @Column(name = "cover_flag")
    private Integer coverFlag;
    @Column(name = "third_type")
    private Integer thirdType;
}
