/*
 * Maps sv_ballot, a vote with its texts and time window, single or multi choice settings, member
 * restriction, and comment and picture options. It also holds images, a link to a draw raffle,
 * counters, separate publish states for web and app, and the owning node user.
 */
package com.ralralia.amc.model.ballot;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;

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
 * 投票（sv_ballot）
 */
@Entity
@Table(name = "sv_ballot")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Ballot extends BaseEntity {

    /** 所属栏目：[{"id":..,"name":..}]，由稿件的栏目维护 */
    @Column(name = "column_name")
    private String columnName;

    @Column(name = "title")
    private String title;

    @Column(name = "key_words")
    private String keyWords;

    /**
     * The long texts use text columns, so they are not limited to the default string column size.
     */
    @Column(name = "description", columnDefinition = "text")
    private String description;

    /** 投票问题 */
    @Column(name = "question", columnDefinition = "text")
    private String question;

    /** 前言 */
    @Column(name = "foreword", columnDefinition = "text")
    private String foreword;

    /** 结束语 */
    @Column(name = "peroration", columnDefinition = "text")
    private String peroration;

    /**
     * startTime and endTime are kept as java.util.Date, and this entity does not interpret them.
     */
    @Column(name = "start_time")
    private Date startTime;

    @Column(name = "end_time")
    private Date endTime;

    /** 0单选，1多选 */
    @Column(name = "is_multiselect")
    private Integer isMultiselect;

    /** 多选数量 */
    @Column(name = "multiselect_number")
    private Integer multiselectNumber;

    /** 是否限制会员 */
    @Column(name = "is_restrict_member")
    private Integer isRestrictMember;

    /**
     * supportPicture and supportComment are Integer flags whose values are not read by this
     * entity.
     */
    @Column(name = "support_picture")
    private Integer supportPicture;

    @Column(name = "support_comment")
    private Integer supportComment;

    /** 评论是否审核 */
    @Column(name = "check_comment")
    private Integer checkComment;

    /**
     * focusPictureid and smallPictureid are plain integers, while listThumbnail and
     * recommendedThumbnail are strings.
     */
    @Column(name = "focus_pictureid")
    private Integer focusPictureid;

    @Column(name = "small_pictureid")
    private Integer smallPictureid;

    @Column(name = "list_thumbnail")
    private String listThumbnail;

    @Column(name = "recommended_thumbnail")
    private String recommendedThumbnail;

    /** 关联抽奖 */
    @ManyToOne
    @JoinColumn(name = "draw_raffle_id")
    private DrawRaffle drawRaffle;

    /** 投票总数 */
    @Column(name = "total_count")
    private Integer totalCount;

    /**
     * The counters are nullable Integers, so a new row holds null rather than zero until a value
     * is set.
     */
    @Column(name = "play_count")
    private Integer playCount;

    @Column(name = "top_count")
    private Integer topCount;

    @Column(name = "comment_count")
    private Integer commentCount;

    /**
     * Web and app publishing are tracked apart, each with its own status, type and time, so the
     * two can differ for one ballot.
     */
    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;

    @Column(name = "wap_publish_type")
    private Integer wapPublishType;

    @Column(name = "wap_publish_time")
    private Date wapPublishTime;

    @Column(name = "app_publish_status")
    private Integer appPublishStatus;

    @Column(name = "app_publish_type")
    private Integer appPublishType;

    @Column(name = "app_publish_time")
    private Date appPublishTime;

    /** 所属机构编码 */
    @Column(name = "node_code")
    private String nodeCode;

    /**
     * The owner's id, name and nick name are copied into plain columns rather than reached through
     * a join.
     */
    @Column(name = "node_user_id")
    private Integer nodeUserId;

    @Column(name = "node_user_name")
    private String nodeUserName;

    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;
}
