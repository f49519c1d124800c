/*
 * Maps one row of the sv_live_room table to a JPA entity, adding live-room fields to those
 * inherited from BaseEntity. Lombok builds the getters, setters, no-args and all-args
 * constructors, and equals and hashCode that include the superclass fields. Fields without @Column
 * take their column name from the persistence provider's default naming. checkComment starts at 1
 * only through the no-args constructor; the all-args constructor overwrites it with its argument,
 * even null.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 直播间实体
 */
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_live_room")
@Entity
public class LiveRoom extends BaseEntity {
  
  /**
   * title takes its column name from default naming, as do description, code, sort, sponsors, tags
   * and adyPlayUrl.
   */
  private String title;
  
  @Column(name = "sub_title")
  private String subTitle;
  
  @Column(name = "start_time")
  private Date startTime;
  
  @Column(name = "play_url")
  private String playUrl;
  
  private String description;
  
  /**
   * resourceId and listPictureId hold plain Integer ids, not mapped relations, so JPA neither
   * loads nor checks the rows they point to.
   */
  @Column(name = "resource_id")
  private Integer resourceId;
  
  @Column(name = "listpicture_id")
  private Integer listPictureId;
  
  /**
   * Integer wrappers are used for the state and count fields, so an unset column reads as null
   * rather than 0, and callers must check for null before unboxing.
   */
  @Column(name = "live_state")
  private Integer liveState;
  
  @Column(name = "node_user_id")
  private Integer nodeUserId;
  
  @Column(name = "node_user_nick_name")
  private String nodeUserNickName;
  
  @Column(name = "top_count")
  private Integer topCount;
  
  @Column(name = "play_count")
  private Integer playCount;
  
  private String code;
  
  /**
   * The wap_ and app_ columns form two parallel type, time and status triples, one per channel,
   * each set and read on its own.
   */
  @Column(name = "wap_publish_type")
  private Integer wapPublishType;
  
  @Column(name = "wap_publish_time")
  private Date wapPublishTime;
  
  @Column(name = "wap_publish_status")
  private Integer wapPublishStatus;
  
  @Column(name = "app_publish_type")
  private Integer appPublishType;
  
  @Column(name = "app_publish_time")
  private Date appPublishTime;
  
  @Column(name = "app_publish_status")
  private Integer appPublishStatus;
  
  /**
   * 评论方式
   */
  @Column(name = "comment_type")
  private Integer commentType;
  
  private Integer sort;
  
  @Column(name = "share_url")
  private String shareUrl;
  
  private String sponsors;
  
  /**
   * 直播中当前抽奖的ID
   */
  @Column(name = "related_raffle_id")
  private Integer relatedRaffleId;
  
  /**
   * 直播中抽奖的机会
   */
  @Column(name = "related_raffle_chance")
  private Integer relatedRaffleChance;
  
  /**
   * 直播中的投票
   */
  @Column(name = "related_vote_id")
  private Integer relatedVoteId;
  
  /**
   * 关联的投票抽奖
   */
  @Column(name = "related_vote_raffle_id")
  private Integer relatedVoteRaffleId;
  
  /**
   * 基数
   */
  @Column(name = "cardinal_number")
  private Integer cardinalNumber;
  
  /**
   * 是否支持送花
   */
  @Column(name = "support_flowers")
  private Boolean supportFlowers;
  
  /**
   * 送花选项
   */
  @Column(name = "flowers_option")
  private String flowersOption;
  
  /**
   * 是否支持捐赠
   */
  @Column(name = "support_donation")
  private Boolean supportDonation;
  
  /**
   * 捐赠方式
   */
  @Column(name = "donation_option")
  private String donationOption;
  
  /**
   * 支付方式
   */
  @Column(name = "pay_type")
  private String payType;
  
  /**
   * 是否支持吐槽-弹幕
   */
  @Column(name = "support_barrage")
  private Boolean supportBarrage;
  
  /**
   * 直播流地址
   */
  @Column(name = "stream_info")
  private String streamInfo;
  
  @Column(name = "replay_url")
  private String replayUrl;
  
  @Column(name = "comment_count")
  private Integer commentCount;
  
  /**
   * 栏目
   */
  @Column(name = "column_name")
  private String columnName;
  
  /**
   * 标签
   */
  private String tags;
  
  /**
   * 二级tab页
   */
  @Column(name = "tab_pages")
  private String tabPages;
  
  /**
   * 播放的流地址
   */
  @Column(name = "play_stream_info")
  private String playStreamInfo;
  
  @Column(name = "ad_ids")
  private String adIds;
  
  /**
   * 是否需要审核评论
   */
  @Column(name = "check_comment")
  private Integer checkComment = 1;
  
  @Column(name = "barrage_server_url")
  private String barrageServerUrl;
  
  /**
   * Unlike the other URL fields, adyPlayUrl has no explicit snake_case column name.
   */
  private String adyPlayUrl;
  
  @Column(name = "third_type")
  private Integer thirdType;
  
}
