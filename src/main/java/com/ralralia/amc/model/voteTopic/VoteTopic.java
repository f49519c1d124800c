/*
 * JPA entity for a vote survey in sv_vote_topic. It holds texts (the long ones in text columns), a
 * time window, integer flags, pictures, a running total, separate wap and app publish state, and
 * the owning node. It owns its questions: VoteSubtopic rows point back through voteTopic, the set
 * loads eagerly, and it is left out of equals, hashCode and toString so they do not traverse the
 * questions.
 */
package com.ralralia.amc.model.voteTopic;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 投票调查（sv_vote_topic）
 */
@Entity
@Table(name = "sv_vote_topic")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true, exclude = "voteSubtopics")
public class VoteTopic extends BaseEntity {

    @Column(name = "title")
    private String title;

    @Column(name = "key_words")
    private String keyWords;

    /**
     * Declared as text rather than the default varchar length, like foreword and peroration below.
     */
    @Column(name = "description", columnDefinition = "text")
    private String description;

    /** 前言 */
    @Column(name = "foreword", columnDefinition = "text")
    private String foreword;

    /** 结束语 */
    @Column(name = "peroration", columnDefinition = "text")
    private String peroration;

    @Column(name = "start_time")
    private Date startTime;

    @Column(name = "end_time")
    private Date endTime;

    /** 是否多题 */
    @Column(name = "is_multiple_topic")
    private Integer isMultipleTopic;

    /** 是否限制会员 */
    @Column(name = "is_restrict_member")
    private Integer isRestrictMember;

    /**
     * Flags here are Integers, not Booleans as in Questionnaire, so callers compare numbers; their
     * values are not defined in this class.
     */
    @Column(name = "support_comment")
    private Integer supportComment;

    /** 评论是否审核 */
    @Column(name = "check_comment")
    private Integer checkComment;

    /**
     * Pictures appear both as integer ids here and as thumbnail strings below; nothing links the
     * two.
     */
    @Column(name = "focus_pictureid")
    private Integer focusPictureid;

    @Column(name = "small_pictureid")
    private Integer smallPictureid;

    @Column(name = "list_thumbnail")
    private String listThumbnail;

    @Column(name = "recommended_thumbnail")
    private String recommendedThumbnail;

    /** 投票总数 */
    @Column(name = "total_count")
    private Integer totalCount;

    /**
     * Wap and app each keep their own status, type and time, and nothing in the entity keeps them
     * in step.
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
     * Both a node code and a node id are stored; the entity does not check that they name the same
     * node.
     */
    @Column(name = "node_id")
    private Integer nodeId;

    @Column(name = "node_user_id")
    private Integer nodeUserId;

    @Column(name = "node_user_name")
    private String nodeUserName;

    /** 投票题目 */
    @OneToMany(mappedBy = "voteTopic", fetch = FetchType.EAGER)
    @ToString.Exclude
    private Set<VoteSubtopic> voteSubtopics;
}
