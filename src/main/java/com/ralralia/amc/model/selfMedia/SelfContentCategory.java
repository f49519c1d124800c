package com.ralralia.amc.model.selfMedia;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 内容分类
 */
@Table(name = "sv_self_content_category")
@AllArgsConstructor
@Accessors(chain = false)
@NoArgsConstructor
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
public class SelfContentCategory extends BaseEntity {
	/**
	 * 所属媒资点
	 */
	@Column(name = "node_code")
	public String nodeCode;

	/**
	 * 分类名称
	 */
	@Column(name = "name")
	public String name;

	/**
	 * 分类介绍
	 */
	@Column(name = "introduce")
	public String introduce;

	/**
	 * 排序
	 */
	@Column(name = "sort")
	public Integer sort;

	/**
	 * 权限资源ID
	 */
	@Column(name = "resource_id")
	public Integer resourceId;

	/**是否使用  1使用 0为未使用*/
	@Column(name = "is_used")
	public Integer isUsed;

	/**
	 * 所属频道
	 */
	@Column(name = "frechannel_id")
	public Integer frechannelId;

}
