/*
 * Maps a row of the sv_selfMediaCategory table to a category entity holding a node code, name,
 * sort number, icon resource ID, enabled flag and a parent ID stored in parenId.
 */
package com.ralralia.amc.model.selfMedia;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * With callSuper=true, the generated equals and hashCode also call BaseEntity's versions.
 */
@Table(name = "sv_selfMediaCategory")
@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper=true)
public class SelfMediaCategory extends BaseEntity{
	/**
	 * 节点号
	 */
	@Column(name = "node_code")
	public String nodeCode;
	

	@Column(name="name")
	public String name;
	
	/**
	 * 排序号
	 */
	@Column(name = "sort")
	public Integer sort;
	
	/**
	 * 图标
	 */
	@Column(name = "resource_id")
	public Integer resourceId;
	
	/**
	 * 启用状态
	 */
	@Column(name = "is_used")
	public Integer isUsed;
	
	/**
	 * 父节点ID
	 */
	@Column(name = "parent_id")
	public Integer parenId;
}
