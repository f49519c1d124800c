/*
 * JPA entity that maps one row of the sv_video_material table to a video material record, with
 * Lombok generating its accessors, constructors, equality and string form. Its episodes are loaded
 * and saved together with it through a one-to-many link.
 */
package com.ralralia.amc.model.stream;

import com.ralralia.amc.model.BaseEntity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Equality and hash code also compare the fields inherited from BaseEntity, and the all-arguments
 * constructor takes this class's fields in declaration order.
 */
@Table(name = "sv_video_material")
@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode(callSuper = true)
public class VideoMaterial extends BaseEntity {

    @Column(name = "title")
    private String title;

    @Column(name = "subtitle")
    private String subtitle;

    @Column(name = "editor_name")
    private String editorName;

    @Column(name = "key_word")
    private String keyWord;

    @Column(name = "summary")
    private String summary;

    @Column(name = "focus_picture_id")
    private Integer focusPictureid;

    @Column(name = "small_picture_id")
    private Integer smallPictureid;

    @Column(name = "text")
    private String text;

    @Column(name = "node_user_id")
    private Integer nodeUserid;

    @Column(name = "code")
    private String code;

    /**
     * The counters are boxed, so they read as null, not zero, when the column holds no value.
     */
    @Column(name = "top_count")
    private Integer topCount;

    @Column(name = "play_count")
    private Integer playCount;

    @Column(name = "comment_count")
    private Integer commentCount;

    @Column(name = "column_name")
    private String columnName;

    @Column(name = "program_id")
    private Integer programId;

    /**
     * The join column sv_material_episode sits in the episode table. Eager fetching loads every
     * episode with each material, and CascadeType.ALL passes persist, merge and remove through to
     * them.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "sv_material_episode")
    private Set<MaterialEpisode> episodes;

    @Column(name = "frechannel_id")
    private Integer frechannelId;

    @Column(name = "source")
    private String source;

    @Column(name = "third_type")
    private Integer thirdType;

    @Column(name = "material_type")
    private Integer materialType;

    @Column(name = "type")
    private Integer type;

    @Column(name = "reporter_FreId")
    private Integer reporterFreId;

    @Column(name = "tags")
    private String tags;


    @Column(name = "reporter")
    private String reporter;

    @Column(name = "author")
    private String author;


}
