package com.ralralia.amc.service.zCategoryDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库发布渠道
 */
@Entity
@Data
public class ReleasedChannel {
	@Id
	private Long rechid; //发布渠道ID
	private String name; //名称
	private String description; //描述
	private Long cateid1; //一级栏目ID
	private Long cateid2; //二级栏目ID
	private Integer state; //状态 30：启用 40：停用
	private Integer model; //模型
	private String sort3; //排序
	private Date createTime; //创建时间
}
