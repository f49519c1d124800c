/*
 * Maps sv_baidu_aip_audio, one synthesized audio file per row. Each file is keyed to a content by
 * id and type, located by bucket and file name, and carries its size.
 */
package com.ralralia.amc.model.baiduAip;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 百度语音合成的音频: the spoken text of a content (contentId, contentType), stored in Qiniu as bucket/fileName.
 */
@Table(name = "sv_baidu_aip_audio")
@Entity
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BaiduAipAudio extends BaseEntity {
    @Column(name = "content_id")
    private Integer contentId;
    @Column(name = "content_type")
    private Integer contentType;
    @Column(name = "bucket")
    private String bucket;
    @Column(name = "file_name")
    private String fileName;
    /**
     * size is a Long, so values above the Integer range still fit.
     */
    @Column(name = "size")
    private Long size;
}
