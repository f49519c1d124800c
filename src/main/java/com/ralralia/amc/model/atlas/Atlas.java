/*
 * Maps one row of the sv_atlas table to a JPA entity. The entity holds an atlas's descriptive
 * text, resource ids for its focus, small and cover images, the owning user, engagement counters
 * and picture data. Lombok generates its constructors, accessors, equals, hashCode and toString.
 * Equality also takes the inherited BaseEntity state into account.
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

/**
 * Lombok does not generate a getter or setter for reporterFreId because both are written out
 * below, so only the other fields get generated accessors.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "sv_atlas")
public class Atlas extends BaseEntity {
    @Column(name = "title")
    private String title;
    @Column(name = "subtitle")
    private String subtitle;
    @Column(name = "editor_name")
    private String editorName;
    @Column(name = "source")
    private String source;
    @Column(name = "link")
    private String link;
    @Column(name = "key_words")
    private String keyWords;
    @Column(name = "tags")
    private String tags;
    @Column(name = "focus_resource_id")
    private Integer focusResourceId;
    @Column(name = "small_resource_id")
    private Integer smallResourceId;
    @Column(name = "cover_resource_id")
    private Integer coverResourceId;
    @Column(name = "node_user_id")
    private Integer nodeUserId;
    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;
    @Column(name = "code")
    private String code;
    @Column(name = "top_count")
    private Integer topCount;
    @Column(name = "play_count")
    private Integer playCount;
    @Column(name = "comment_count")
    private Integer commentCount;
    @Column(name = "column_name")
    private String columnName;
    @Column(name = "frechannel_id")
    private Integer frechannelId;
    @Column(name = "third_type")
    private Integer thirdType;
    /**
     * Unlike most columns here, this name is camelCase and must match the table exactly; the ids
     * stay one String and are not parsed here.
     */
    @Column(name = "pictureIds")
    private String pictureIds;
    @Column(name = "reporter_FreId")//记者Id
    private Integer reporterFreId;
    @Column(name = "picture_count")
    private Integer pictureCount;
    @Column(name = "author")
    private String author;
    @Column(name = "reporter")
    private String reporter;

    public Integer getReporterFreId() {
        return reporterFreId;
    }

    public void setReporterFreId(Integer reporterFreId) {
        this.reporterFreId = reporterFreId;
    }
}
