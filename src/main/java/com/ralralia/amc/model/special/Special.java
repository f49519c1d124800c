/*
 * Maps one special (album) row of sv_special to a JPA entity whose accessors, constructors, equals
 * and hashCode come from Lombok, with equals and hashCode also comparing BaseEntity's fields. Each
 * special links to a SpecialClassify row through special_classify_id, and that classify row can in
 * turn point to a parent classify. The recommender field is stored in the recommend_type column
 * and can be reached under two names, Lombok's recommender accessors and the recommendType pair
 * declared here.
 */
package com.ralralia.amc.model.special;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 专题-专辑
 *
 */
@Entity
@Table(name = "sv_special")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class Special extends BaseEntity{

	/**
	 * 专题标题
	 */
	@Column(name = "special_title")
	private String specialTitle;
	
	/**
	 * 专题简介
	 */
	@Column(name = "introduction")
	private String introduction;
	/**
	 * 专题封面大图
	 */
	@Column(name = "big_resouce_id")
	private Integer bigResouceId;
	
	/**
	 * 专题封面小图
	 */
	@Column(name = "small_resouce_id")
	private Integer smallResouceId;
	/**
	 * 排序
	 */
	@Column(name = "sort")
	private Integer sort;
	
	/**
	 * 归属用户ID
	 */
	@Column(name = "node_user_id")
	private Integer nodeUserId;
	
	/**
	 * 归属用户昵称
	 */
	@Column(name = "node_user_nick_name")
	private String nodeUserNickName;
	
	/**
	 * 专题编码
	 */
	@Column(name = "code")
	private String code;
	
	/**
	 * 顶数
	 */
	@Column(name = "top_count")
	private Integer topCount;
	
	/**
	 * 播放数量
	 */
	@Column(name = "play_count")
	private Integer playCount;
	
	/**
	 * 标签名称
	 */
	@Column(name = "column_name")
	private String columnName;

	
	/**
	 * 专题类型
	 */
	@Column(name = "special_type")
	private Integer specialType;
	/**
	 * 状态
	 */
	@Column(name = "status")
	private Integer status;
	
	/**
	 * 详细介绍
	 */
	@Column(name = "detailed")
	private String detailed;	
	
	/**
	 * 二级分类
	 */
	@ManyToOne
	@JoinColumn(name = "special_classify_id")
	private SpecialClassify specialClassify;
	
	/**
	 * 三级分类
	 */
	@Column(name = "third_type")
	private Integer thirdType;
	
	
	/**
	 * 推荐用户ID
	 */
	@Column(name = "rechid")
	private Long rechid;
	
	/**
	 * 图片ID
	 */
	@Column(name = "pictureIds")	
	private String  pictureIds;
	/**
	 * 长视频ID
	 */
	@Column(name = "long_resouce_id")
	private Integer longResouceId;
	

	/**
	 * 推荐位
	 */
	@Column(name = "recommend_type")
	private Integer recommender;
	
	/**
	 * 显示位
	 */
	@Column(name = "display")
	private Integer display;
	
	/**
	 * 播放时间
	 */
	@Column(name = "play_time")
	private Integer playtime;
	
	/**
	 * 播放模式
	 */
	@Column(name = "play_mode")	
	private Integer  playmode;

	/**
	 * Returns the same recommender field that Lombok's generated getRecommender returns, so both
	 * getter names always give the same value.
	 */
	public Integer getRecommendType() {
		return recommender;
	}

	/**
	 * Writes the recommender field with no check, so passing null clears it, and the new value is
	 * then seen through getRecommender as well.
	 */
	public void setRecommendType(Integer recommender) {		
		this.recommender=recommender;
	}	
}
