/*
 * JPA entity for one row of table sv_stream, describing a media file: its file metadata, video and
 * audio encoding details, storage bucket and keys, access URLs, transcode status and the content
 * that references it. Lombok generates the accessors, equality and both constructors, so the class
 * holds only mapped fields on top of BaseEntity.
 */
package com.ralralia.amc.model.stream;

import com.ralralia.amc.model.BaseEntity;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Equality and hash include BaseEntity's fields as well as every field here; the all-args
 * constructor takes only the fields declared in this class, in declaration order, so reordering
 * fields changes its parameter order.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_stream")
@AllArgsConstructor
@NoArgsConstructor
public class Stream extends BaseEntity {
    @Column(name = "source")
    private Integer source;
    @Column(name = "code")
    private String code;
    @Column(name = "editor_name", length = 255)
    private String editorName;
    @Column(name = "node_user_id")
    private Integer nodeUserId;
    @Column(name = "type")
    private Integer type;
    @Column(name = "file_name")
    private String fileName;
    @Column(name = "stream_type")
    private String streamType;
    @Column(name = "flie_layout")
    private String flieLayout;
    /**
     * Lombok turns this field into getHashCode and setHashCode, which stay separate from the
     * generated hashCode method.
     */
    @Column(name = "hash_code")
    private String hashCode;
    @Column(name = "file_size")
    private Long fileSize;
    @Column(name = "resource_length")
    private Integer resourceLength;
    @Column(name = "resource_video_bps")
    private Integer resourceVideoBps;
    @Column(name = "resource_audio_bps")
    private Integer resourceAudioBps;
    @Column(name = "video_encoder")
    private String videoEncoder;
    @Column(name = "audio_encoder")
    private String audioEncoder;
    @Column(name = "video_width")
    private Integer videoWidth;
    @Column(name = "video_height")
    private Integer videoHeight;
    @Column(name = "aspect_ratio")
    private String aspectRatio;
    @Column(name = "frame_rate")
    private Float frameRate;
    @Column(name = "sampling_rate")
    private Integer samplingRate;
    @Column(name = "audio_track")
    private String audioTrack;
    @Column(name = "transcode_status")
    private Integer transcodeStatus;
    /**
     * The Java name differs from the column, so JPQL queries use itemKey while native SQL uses
     * item_stream_key.
     */
    @Column(name = "item_stream_key")
    private String itemKey;
    @Column(name = "bucket")
    private String bucket;
    /**
     * JPQL refers to this as key, native SQL as stream_key.
     */
    @Column(name = "stream_key")
    private String key;
    @Column(name = "source_access_url")
    private String sourceAccessUrl;
    @Column(name = "access_url")
    private String accessUrl;
    @Column(name = "pic_key")
    private String picKey;
    @Column(name = "pic_access_url")
    private String picAccessUrl;
    @Column(name = "original_filename")
    private String originalFilename;
    @Column(name = "snapshot_id")
    private Integer snapshotId;
    @Column(name = "third_type")
    private Integer thirdType;
    @Column(name = "del_flag")
    private Integer delFlag;
    //引用此素材的内容标题与id
    @Column(name = "source_title")
    private String sourceTitle;
    @Column(name = "source_content_id")
    private Integer sourceContentId;
}
