package com.ralralia.amc.model.anchor;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 主播实体类
 */
@Table(name="sv_anchor")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class Anchor extends BaseEntity {

	/** 主播名称 */
	@Column(name="anchor_name")
	private String anchorName;

	/** 头像id */
	@Column(name="head_picture_id")
	private Integer headPictureId;
	
	/** 大图id */
	@Column(name="big_picture_id")
	private Integer bigPictureId;
	
	/** 小图id */
	@Column(name="small_picture_id")
	private Integer smallPictureId;
	
	/** 头像文件url */
	@Transient
	private String headPictureUrl;

	/** 大图url */
	@Transient
	private String bigPictureUrl;

	/** 小图url */
	@Transient
	private String smallPictureUrl;
	
	/** 更新时间 */
	@Transient
	private String updateTime;

	/** 主播编号 */
	@Column(name="code")
	private String code;

	/** 主播类别ID */
	@Column(name="anchor_category_id")
	private Integer anchorCategoryId;

	/** 简介 */
	@Column(name="introduce")
	private String introduce;

	/** 关联会员ID */
	@Column(name="member_id")
	private Integer memberId;

	/** 关联会员昵称(便于维护) */
	@Column(name="member_nick_name")
	private String memberNickName;

	/** 助手账号 */
	@Column(name="helper_account")
	private String helperAccount;
	
	/** 助手密码 */
	@Column(name="helper_password")
	private String helperPassword;

	/** 可用视频总数 */
	@Column(name="total_number_limit")
	private Integer totalNumberLimit;

	/** 每日可用视频数 */
	@Column(name="day_number_limit")
	private Integer dayNumberLimit;

	/** 每周可用视频数 */
	@Column(name="week_number_limit")
	private Integer weekNumberLimit;

	/** 每月可用视频数 */
	@Column(name="month_number_limit")
	private Integer monthNumberLimit;

	/** 是否支持礼物(0 为 否 1 为是) */
	@Column(name="support_gift")
	private Integer supportGift;

	/** 礼物配置json字符串 */
	@Column(name="gift_option")
	private String giftOption;

	/** 是否支持打赏(0 为 否 1 为是) */
	@Column(name="support_reward")
	private Integer supportReward;

	/** 打赏配置json字符串 */
	@Column(name="reward_option")
	private String rewardOption;

	/** 礼物兑换现金总额 */
	@Column(name="gift_totalt_money")
	private Integer giftTotaltMoney;

	/** 礼物通过第三方平台结算现金总额 */
	@Column(name="gift_settlement_money")
	private Integer giftSettlementMoney;

	/** 礼物兑换积分总额 */
	@Column(name="gift_total_points")
	private Integer giftTotalPoints;

	/** 礼物通过第三方平台结算积分总额	 */
	@Column(name="gift_settlement_points")
	private Integer giftSettlementPoints;

	/** 打赏兑换现金总额 */
	@Column(name="reward_total_money")
	private Integer rewardTotalMoney;

	/** 打赏通过第三方平台结算现金总额	 */
	@Column(name="reward_settlement_money")
	private Integer rewardSettlementMoney;

	/** 主播是否锁定(0 为 否 1 为是) */
	@Column(name="is_locked")
	private Integer isLocked;

}
