package com.ralralia.amc.model.anchor;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 直播送花、打赏选项
 */
@Table(name = "sv_gift_and_reward_option")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class GiftAndRewardOption extends BaseEntity {

	/** 企业code */
	@Column(name = "code")
	private String code;

	/** 类型 */
	@Column(name = "flag")
	private Integer flag;

	/** 选项，多个用逗号分隔 */
	@Column(name = "gift_or_reward_option")
	private String giftOrRewardOption;
}
