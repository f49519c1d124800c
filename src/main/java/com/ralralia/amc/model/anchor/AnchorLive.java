/*
 * Maps sv_anchor_live, one live broadcast by an anchor within an enterprise code. It holds status,
 * schedule, stream URLs, counters, gift and reward totals and a comment review flag. The three
 * @Transient fields are neither read nor written by JPA and only carry values set in code.
 */
package com.ralralia.amc.model.anchor;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 主播直播
 */
@Table(name = "sv_anchor_live")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AnchorLive extends BaseEntity {

	/** 企业code */
	@Column(name = "code")
	private String code;

	/** 直播名称 */
	@Column(name = "anchorlive_name")
	private String anchorliveName;

	/**
	 * anchorId and anchorName are plain columns rather than a relation, so the name is stored as
	 * its own copy beside the id.
	 */
	@Column(name = "anchor_id")
	private Integer anchorId;

	@Column(name = "anchor_name")
	private String anchorName;

	/** 1：进行中；2：预告；3：回顾 */
	@Column(name = "live_status")
	private Integer liveStatus;

	/** 直播进行中时的状态 */
	@Column(name = "ongoing_status")
	private Integer ongoingStatus;

	/**
	 * publishStatus is kept apart from liveStatus and ongoingStatus.
	 */
	@Column(name = "publish_status")
	private Integer publishStatus;

	@Column(name = "picture_id")
	private Integer pictureId;

	/**
	 * These are the overall start and end times; the times of each segment are kept as JSON in
	 * startAndEndTime.
	 */
	@Column(name = "start_time")
	private Date startTime;

	@Column(name = "end_time")
	private Date endTime;

	/** 每段直播的起止时间(JSON) */
	@Column(name = "start_and_end_time", length = 4000)
	private String startAndEndTime;

	/** 标签id，前后以逗号包围 */
	@Column(name = "anchor_live_tag_ids")
	private String anchorLiveTagIds;

	/**
	 * The length attribute only shapes the column size in generated schema: 1000 for the push and
	 * live URLs, and 4000 for replayUrl.
	 */
	@Column(name = "push_url", length = 1000)
	private String pushUrl;

	@Column(name = "live_url", length = 1000)
	private String liveUrl;

	@Column(name = "replay_url", length = 4000)
	private String replayUrl;

	/**
	 * The stream name, resolution, bullet comment server URL and task id are stored as plain
	 * strings.
	 */
	@Column(name = "stream_name")
	private String streamName;

	@Column(name = "resolution")
	private String resolution;

	@Column(name = "barrage_server_url")
	private String barrageServerUrl;

	@Column(name = "task_id")
	private String taskId;

	@Column(name = "play_count")
	private Integer playCount;

	@Column(name = "top_count")
	private Integer topCount;

	/**
	 * Gift money, gift points and reward money each come as a total and a settled pair of
	 * Integers.
	 */
	@Column(name = "gift_totalt_money")
	private Integer giftTotaltMoney;

	@Column(name = "gift_settlement_money")
	private Integer giftSettlementMoney;

	@Column(name = "gift_total_points")
	private Integer giftTotalPoints;

	@Column(name = "gift_settlement_points")
	private Integer giftSettlementPoints;

	@Column(name = "reward_total_money")
	private Integer rewardTotalMoney;

	@Column(name = "reward_settlement_money")
	private Integer rewardSettlementMoney;

	/** 评论是否需要审核：1、需要 */
	@Column(name = "check_comment")
	private Integer checkComment;

	/** 列表序号 */
	@Transient
	private Integer number;

	/**
	 * Not persisted: a load leaves this null until code fills it for display.
	 */
	@Transient
	private String pictureUrl;

	/**
	 * A transient status text, separate from the stored liveStatus code.
	 */
	@Transient
	private String statusLive;
}
