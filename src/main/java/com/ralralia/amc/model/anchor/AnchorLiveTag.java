package com.ralralia.amc.model.anchor;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 直播标签
 */
@Table(name = "sv_anchor_live_tag")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AnchorLiveTag extends BaseEntity {

	/** 标签名称 */
	@Column(name = "name")
	private String name;

	/** 企业code */
	@Column(name = "code")
	private String code;

	/** 图片id */
	@Column(name = "picture_id")
	private Integer pictureId;

	/** 图片url */
	@Transient
	private String picUrl;

	/** 列表序号 */
	@Transient
	private Integer number;

	/** 是否被直播选中：1、是 */
	@Transient
	private Integer checked;
}
