/*
 * Hibernate entity for table sv_activity, with id and both timestamps inherited from BaseEntity.
 * Lombok generates accessors, a no-arg constructor for Hibernate, and equals/hashCode that also
 * compare the BaseEntity fields. Columns with columnDefinition text hold long strings, while the
 * other String columns get the provider's default length of 255 when the schema is generated.
 * Links to raffles, votes, videos and resources are plain Integer ids rather than associations, so
 * loading an activity never loads linked rows and nothing here checks that an id exists. Every
 * field is a boxed or reference type, so any column may be null.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 活动（sv_activity）
 */
@Entity
@Table(name = "sv_activity")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Activity extends BaseEntity {

    /** 所属栏目：[{"id":..,"name":..}]，由稿件的栏目维护 */
    @Column(name = "column_name")
    private String columnName;

    /** 活动名称 */
    @Column(name = "activity_name")
    private String activityName;

    /** 关键字 */
    @Column(name = "keyword")
    private String keyword;

    /** 活动主题 */
    @Column(name = "subject")
    private String subject;

    /** 活动形式 */
    @Column(name = "form")
    private String form;

    /** 活动简介 */
    @Column(name = "description", columnDefinition = "text")
    private String description;

    /** 活动详情 */
    @Column(name = "activity_detail", columnDefinition = "text")
    private String activityDetail;

    /** 主办方 */
    @Column(name = "sponsors", columnDefinition = "text")
    private String sponsors;

    /** 承办方 */
    @Column(name = "organizers", columnDefinition = "text")
    private String organizers;

    /** 协办方 */
    @Column(name = "backers", columnDefinition = "text")
    private String backers;

    /** 活动开始时间 */
    @Column(name = "start_time")
    private Date startTime;

    /** 活动结束时间 */
    @Column(name = "end_time")
    private Date endTime;

    /** 报名开始时间 */
    @Column(name = "apply_start_time")
    private Date applyStartTime;

    /** 报名结束时间 */
    @Column(name = "apply_end_time")
    private Date applyEndTime;

    /** 投票开始时间 */
    @Column(name = "vote_start_time")
    private Date voteStartTime;

    /** 投票结束时间 */
    @Column(name = "vote_end_time")
    private Date voteEndTime;

    /**
     * Free text of default length, nullable. No check ties province, city, county and address to
     * each other or to longitude and latitude.
     */
    @Column(name = "province")
    private String province;

    @Column(name = "city")
    private String city;

    /**
     * Mapped like province and city. Empty and null are both possible and are not told apart here.
     */
    @Column(name = "county")
    private String county;

    /** 活动地址 */
    @Column(name = "address")
    private String address;

    /** 报名地址 */
    @Column(name = "apply_address", columnDefinition = "text")
    private String applyAddress;

    /** 经度 */
    @Column(name = "longitude")
    private Float longitude;

    /** 纬度 */
    @Column(name = "latitude")
    private Float latitude;

    /** 活动状态 */
    @Column(name = "status")
    private Integer status;

    /** 是否支持报名 */
    @Column(name = "support_apply")
    private Boolean supportApply;

    /** 是否支持投票 */
    @Column(name = "support_vote")
    private Boolean supportVote;

    /** 是否支持评论 */
    @Column(name = "support_comment")
    private Boolean supportComment;

    /** 评论是否审核 */
    @Column(name = "comment_review")
    private Boolean commentReview;

    /** 报名是否自动审核 */
    @Column(name = "apply_auto_check")
    private Boolean applyAutoCheck;

    /** 报名方式 */
    @Column(name = "apply_type")
    private Integer applyType;

    /** 报名人数上限 */
    @Column(name = "apply_limit_number")
    private Integer applyLimitNumber;

    /** 剩余报名名额 */
    @Column(name = "apply_remain_number")
    private Integer applyRemainNumber;

    /** 每人可报名次数 */
    @Column(name = "apply_times_for_person")
    private Integer applyTimesForPerson;

    /** 参与人数 */
    @Column(name = "participants_number")
    private Integer participantsNumber;

    /** 参与人数基数 */
    @Column(name = "cardinal_number")
    private Integer cardinalNumber;

    /** 是否多选 */
    @Column(name = "is_multiselect")
    private Integer isMultiselect;

    /** 多选数量 */
    @Column(name = "multiselect_number")
    private Integer multiselectNumber;

    /** 总投票次数 */
    @Column(name = "total_vote_times")
    private Integer totalVoteTimes;

    /** 每天投票次数（客户端） */
    @Column(name = "vote_times_per_day")
    private Integer voteTimesPerDay;

    /** 每天投票次数（H5） */
    @Column(name = "vote_times_per_day_h5")
    private Integer voteTimesPerDayH5;

    /** 每天抽奖次数限制 */
    @Column(name = "day_restrict_count")
    private Integer dayRestrictCount;

    /** 总抽奖次数限制 */
    @Column(name = "all_restrict_count")
    private Integer allRestrictCount;

    /** 关联抽奖 */
    @Column(name = "related_raffle_id")
    private Integer relatedRaffleId;

    /**
     * This raffle id is a bare column, not an association. Keeping it valid is left to whoever
     * writes it.
     */
    @Column(name = "related_apply_raffle_id")
    private Integer relatedApplyRaffleId;

    /**
     * Bare raffle id like its neighbours, nullable, with no lookup made when the activity loads.
     */
    @Column(name = "related_signed_raffle_id")
    private Integer relatedSignedRaffleId;

    /**
     * Bare raffle id. It is read and written separately from related_submit_raffle_chance.
     */
    @Column(name = "related_submit_raffle_id")
    private Integer relatedSubmitRaffleId;

    /**
     * Sits next to related_submit_raffle_id but is not itself an id column. No range is enforced
     * here.
     */
    @Column(name = "related_submit_raffle_chance")
    private Integer relatedSubmitRaffleChance;

    /**
     * Bare vote id. Nothing here relates it to related_vote_raffle_id.
     */
    @Column(name = "related_vote_id")
    private Integer relatedVoteId;

    /**
     * Bare raffle id, nullable, and independent of related_vote_id in this mapping.
     */
    @Column(name = "related_vote_raffle_id")
    private Integer relatedVoteRaffleId;

    /** 关联直播 */
    @Column(name = "related_live_ids", columnDefinition = "text")
    private String relatedLiveIds;

    /**
     * Stored together with top_related_raffle_name, which copies the name rather than joining to
     * it.
     */
    @Column(name = "top_related_raffle_id")
    private Integer topRelatedRaffleId;

    /**
     * Nothing here refreshes this copy when the raffle changes, so it should be written together
     * with the id.
     */
    @Column(name = "top_related_raffle_name")
    private String topRelatedRaffleName;

    /** 活动按钮 */
    @Column(name = "activity_button")
    private String activityButton;

    /** 列表图 */
    @Column(name = "list_resource_id")
    private Integer listResourceId;

    /** 推荐图 */
    @Column(name = "recommended_resource_id")
    private Integer recommendedResourceId;

    /** 是否外链 */
    @Column(name = "whether_to_link")
    private Integer whetherToLink;

    /** 外链地址 */
    @Column(name = "external_link_url")
    private String externalLinkURL;

    /** 直播地址 */
    @Column(name = "live_play_url")
    private String livePlayURL;

    /** 视频地址 */
    @Column(name = "play_url")
    private String playUrl;

    /** 视频 */
    @Column(name = "play_video_id")
    private Integer playVideoId;

    /** 浏览量 */
    @Column(name = "play_count")
    private Integer playCount;

    /** 点赞数 */
    @Column(name = "top_count")
    private Integer topCount;

    /** 评论数 */
    @Column(name = "comment_count")
    private Integer commentCount;

    /**
     * An Integer with no enum mapping, so the stored numbers are whatever callers write. The app
     * channel has its own columns, so the two channels can differ.
     */
    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;

    /**
     * Set separately from app_publish_time, and null until set.
     */
    @Column(name = "wap_publish_time")
    private Date wapPublishTime;

    /**
     * Kept apart from wap_publish_status, so either channel can be published alone.
     */
    @Column(name = "app_publish_status")
    private Integer appPublishStatus;

    /**
     * Nullable and separate from wap_publish_time.
     */
    @Column(name = "app_publish_time")
    private Date appPublishTime;

    /** 所属机构编码 */
    @Column(name = "enterprise_user_code")
    private String enterpriseUserCode;

    /** 引用机构编码，逗号分隔 */
    @Column(name = "quote_member_code", columnDefinition = "text")
    private String quoteMemberCode;

    /** 联盟 */
    @Column(name = "union_id")
    private Integer unionId;

    /** 创建人 */
    @Column(name = "node_user_id")
    private Integer nodeUserId;

    /** 创建人昵称 */
    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;
}
