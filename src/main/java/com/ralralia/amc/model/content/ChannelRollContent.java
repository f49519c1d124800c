/*
 * Maps sv_channel_roll_content, one entry in a rolling list of a channel. It holds a content id
 * and type, a link type and URL, a title, an attribute string, a sort order, and its own publish
 * status and time.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 滚动栏目下的一条滚动新闻稿件
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Entity
@Table(name = "sv_channel_roll_content")
public class ChannelRollContent extends BaseEntity {

    /**
     * Many entries share one Channel through this join, and the channel loads with each entry by
     * default.
     */
    @ManyToOne
    @JoinColumn(name = "channel_id")
    private Channel channel;
    @Column(name = "content_id")
    private Integer contentId;
    @Column(name = "content_type")
    private Integer contentType;
    @Column(name = "title")
    private String title;
    @Column(name = "link_type")
    private Integer linkType;
    @Column(name = "link_url")
    private String linkUrl;
    @Column(name = "attr")
    private String attr;
    @Column(name = "sort_order")
    private Integer sortOrder;
    @Column(name = "publish_status")
    private Integer publishStatus;
    /**
     * publishStatus and publishTime belong to this entry, separate from the channel.
     */
    @Column(name = "publish_time")
    private Date publishTime;
}
