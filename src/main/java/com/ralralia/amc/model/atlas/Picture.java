/*
 * Maps sv_picture, one stored media file. It holds an enterprise code, titles, file name and path,
 * URL and bucket, dimensions, size, type flags and a category id. The four @Transient fields are
 * not persisted and carry display values, such as access and download URLs, that are set in code.
 */
package com.ralralia.amc.model.atlas;

import com.ralralia.amc.model.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A picture, audio or video resource of the picture library, stored in a Qiniu bucket under fileName.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_picture")
public class Picture extends BaseEntity {
    //企业唯一码
    @Column(name = "code")
    private String code;
    @Column(name = "title")
    private String title;
    @Column(name = "source_title")
    private String sourceTitle;
    @Column(name = "original_name")
    private String originalName;
    @Column(name = "file_name")
    private String fileName;
    @Column(name = "file_realpath")
    private String fileRealpath;
    @Column(name = "url")
    private String url;
    @Column(name = "bucket")
    private String bucket;
    @Column(name = "editor_name")
    private String editorName;
    @Column(name = "width")
    private Integer width;
    @Column(name = "height")
    private Integer height;
    /**
     * size is a Long, so it holds values beyond the Integer range.
     */
    @Column(name = "size")
    private Long size;
    @Column(name = "type")
    private Integer type;
    @Column(name = "third_type")
    private Integer thirdType;
    @Column(name = "is_watermark")
    private Integer isWatermark;
    /**
     * categoryId is a plain column rather than a join to Category, so loading a picture does not
     * load its category.
     */
    @Column(name = "category_id")
    private Integer categoryId;
    /**
     * accessUrl, downloadUrl, pictureSize and pictureSpace are null after a load until code sets
     * them.
     */
    @Transient
    private String accessUrl;
    @Transient
    private String downloadUrl;
    @Transient
    private String pictureSize;
    @Transient
    private String pictureSpace;
}
