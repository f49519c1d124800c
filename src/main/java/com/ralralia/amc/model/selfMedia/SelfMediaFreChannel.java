/*
 * Maps a row of the sv_selfMediaFreChannel table to a channel entity: its name, introduction and
 * media resources, view and subscription counters, separate WAP and app publish states, enable and
 * recommendation flags, and display and playback settings. The category, resource and picture
 * columns hold plain Integer IDs with no JPA relationship mapping, so related rows must be loaded
 * separately. The status, flag and mode columns are Integer codes whose meanings are not defined
 * here.
 */
package com.ralralia.amc.model.selfMedia;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Table(name = "sv_selfMediaFreChannel")
@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper=true)
public class SelfMediaFreChannel extends BaseEntity{
	/**
	 * 节点号
	 */
	@Column(name = "node_code")
	public String nodeCode;
	
	/**
	 * 名称
	 */
	@Column(name = "name")
	public String name;
	
	/**
	 * 分类ID
	 */
	@Column(name = "category_id")
	public Integer categoryId;
	
	/**
	 * 简介
	 */
	@Column(name = "introduce")
	public String introduce;
	
	/**
	 * 图标
	 */
	@Column(name = "lcon_resource_id")
	public Integer lconResourceId;
	
	/**
	 * 所属媒体
	 */
	@Column(name = "resource_id")
	public Integer resourceId;
	
	/**
	 * 聚焦图片ID
	 */
	@Column(name = "focus_picture_id")
	private Integer focusPictureid;
	
	/**
	 * 添加管理员账号
	 */
	@Column(name = "admin_account")
	public String adminAccount;
	
	/**
	 * 添加管理员密码
	 */
	@Column(name = "admin_password")
	public String adminPassword;
	
	/**
	 * 排序号
	 */
	@Column(name = "sort")
	public Integer sort;
	
	/**
	 * 订阅数
	 */
	@Column(name = "subscribe_num")
	public Integer subscribeNum;
	
	/**
	 * 浏览数
	 */
	@Column(name = "browse_num")
	public Integer browseNum;
	
	/**
	 * 标签
	 */
	@Column(name = "tags")
	private String tags;
	
	/**
	 * wap发布时间
	 */
	@Column(name = "wap_publish_time")
	private Date wapPublishTime;
	
	/**
	 * wap发布状态
	 */
	@Column(name = "wap_publish_status")
	private Integer wapPublishStatus;
	
	/**
	 * app发布时间
	 */
	@Column(name = "app_publish_time")
	private Date appPublishTime;
	
	/**
	 * app发布状态
	 */
	@Column(name = "app_publish_status")
	private Integer appPublishStatus;
	
	/**
	 * 启用状态
	 */
	@Column(name = "enable_status")
	private Integer enableStatus;
	
	/**
	 * 启用时间
	 */
	@Column(name = "enable_time")
	private Date enableTime;

	/**
	 * 推荐标记
	 */
	@Column(name = "recommend_flag")
	private Integer recommendFlag;
	
	/**
	 * 推荐排序号
	 */
	@Column(name = "recommend_sort")
	private Integer recommendSort;

	/**
	 * 创建人微信ID
	 */
	@Column(name = "wechat_id")
	private String wechatId;
	
	/**
	 * 是否上架
	 */
	@Column(name = "display")
	private Integer display;
	
	/**
	 * 播放时间
	 */
	@Column(name = "play_time")
	private  Integer playtime;
	
	/**
	 * 播放方式
	 */
	@Column(name = "play_mode")
	private Integer playmode;
	
	/**
	 * 人气指数
	 */
	@Column(name = "popularity")
	private Integer popularity;
}
