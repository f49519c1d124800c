/*
 * Maps sv_placeholder_ad, an ad slot for an enterprise code and a column. It holds text content, a
 * link URL, and references to a content, a resource and a shop ad, together with counters and the
 * owning node user.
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
 * 占位广告（sv_placeholder_ad）
 */
@Entity
@Table(name = "sv_placeholder_ad")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class PlaceholderAd extends BaseEntity {

    @Column(name = "title")
    private String title;

    /** 机构编码 */
    @Column(name = "code")
    private String code;

    @Column(name = "column_name")
    private String columnName;

    /**
     * The text column definition lets the content exceed the default string column size.
     */
    @Column(name = "content", columnDefinition = "text")
    private String content;

    @Column(name = "type")
    private Integer type;

    /**
     * contentId and originalContentId are two separate content references, stored alongside
     * contentType.
     */
    @Column(name = "content_id")
    private Integer contentId;

    @Column(name = "original_content_id")
    private Integer originalContentId;

    @Column(name = "content_type")
    private Integer contentType;

    @Column(name = "link_url")
    private String linkUrl;

    @Column(name = "resource_id")
    private Integer resourceId;

    @Column(name = "shop_ad_id")
    private Integer shopAdId;

    @Column(name = "author")
    private String author;

    @Column(name = "reporter")
    private String reporter;

    @Column(name = "source")
    private String source;

    /**
     * The counters are nullable Integers, so a new row holds null rather than zero until a value
     * is set.
     */
    @Column(name = "play_count")
    private Integer playCount;

    @Column(name = "top_count")
    private Integer topCount;

    @Column(name = "hits")
    private Integer hits;

    /**
     * The node user's id and nick name are plain columns rather than a join.
     */
    @Column(name = "node_user_id")
    private Integer nodeUserId;

    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;
}
