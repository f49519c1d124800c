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
 * 主播分类
 */
@Table(name = "sv_anchor_category")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AnchorCategory extends BaseEntity {

	/** 分类名称 */
	@Column(name = "category_name")
	private String categoryName;

	/** 企业code */
	@Column(name = "code")
	private String code;

	/** 父分类id */
	@Column(name = "parent_id")
	private Integer parentId;

	/** 图片id */
	@Column(name = "picture_id")
	private Integer pictureId;

	/** 图片url */
	@Transient
	private String picUrl;
}
