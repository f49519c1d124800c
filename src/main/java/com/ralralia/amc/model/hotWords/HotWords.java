package com.ralralia.amc.model.hotWords;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 搜索热词
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "sv_hot_words")
public class HotWords extends BaseEntity {

	//热词
	@Column(name = "content")
	private String content;

	//热度值
	@Column(name = "seach_count")
	private Integer seachCount;

	//状态 1 显示 0 不显示
	@Column(name = "status")
	private Integer status;

	//企业用户code
	@Column(name = "node_code")
	private String nodeCode;
}
