/*
 * JPA entity for one row of the sv_draw_raffle table, adding raffle settings, schedule dates,
 * media resource ids, per-channel publishing state and counters to the fields inherited from
 * BaseEntity. Lombok generates every accessor, both constructors, toString, equals and hashCode,
 * so the class holds no hand-written logic.
 */
package com.ralralia.amc.model.drawRaffle;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Because equals and hashCode include BaseEntity's fields, two instances with the same raffle data
 * but different inherited values are unequal. The all-args constructor takes parameters in field
 * declaration order, so reordering or adding fields changes its signature for every caller.
 */
@Entity
@Table(name = "sv_draw_raffle")
@Data
@EqualsAndHashCode(callSuper=true)
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DrawRaffle extends BaseEntity {

    @Column(name = "raffle_name")
    private String raffleName;

    @Column(name = "subhead")
    private String subhead;

    /**
     * Flags and type codes are nullable Integer wrappers; this class enforces no value range on
     * them.
     */
    @Column(name = "support_comment_flag")
    private Integer supportCommentFlag;

    @Column(name = "manual_audit_comment_flag")
    private Integer manualAuditCommentFlag;

    @Column(name = "raffle_type")
    private Integer raffleType;

    @Column(name = "raffle_form")
    private Integer raffleForm;

    @Column(name = "single_daypart_draw_times")
    private Integer singleDaypartDrawTimes;

    @Column(name = "self_daypart_award_flag")
    private Integer selfDaypartAwardFlag;

    @Column(name = "else_daypart_award_flag")
    private Integer elseDaypartAwardFlag;

    @Column(name = "start_date")
    private Date  startDate;

    @Column(name = "end_date")
    private Date  endDate;

    @Column(name = "keywords")
    private String keywords;

    @Column(name = "background_music_id")
    private Integer backgroundMusicId;

    @Column(name = "big_resource_id")
    private Integer bigResourceId;

    @Column(name = "small_resource_id")
    private Integer smallResourceId;

    @Column(name = "details")
    private String details;

    @Column(name = "node_user_id")
    private Integer nodeUserId;

    @Column(name = "node_user_nick_name")
    private String nodeUserNickName;

    @Column(name = "code")
    private String code;

    /**
     * The wap and app channels each keep their own type, time and status trio, stored
     * independently.
     */
    @Column(name = "wap_publish_type")
    private Integer wapPublishType;

    @Column(name = "wap_publish_time")
    private Date  wapPublishTime;

    @Column(name = "wap_publish_status")
    private Integer wapPublishStatus;

    @Column(name = "app_publish_type")
    private Integer appPublishType;

    @Column(name = "app_publish_time")
    private Date  appPublishTime;

    @Column(name = "app_publish_status")
    private Integer appPublishStatus;

    /**
     * Counters are nullable Integer, so unboxing an unset count for arithmetic throws
     * NullPointerException.
     */
    @Column(name = "top_count")
    private Integer topCount;

    @Column(name = "play_count")
    private Integer playCount;

    @Column(name = "tips")
    private String tips;

    @Column(name = "comment_count")
    private Integer commentCount;

    @Column(name = "column_name")
    private String columnName;
}
