/*
 * Entity of extra data kept per infoid: a description text, view and like counts with their
 * separate base values, a comment switch, extra categories, and a video path with its length. @Id
 * sits on a field, so the fields are accessed directly. The class holds only getters and setters.
 */
package com.ralralia.amc.service.zDaoku;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ZiSourceData {
	@Id
	private Long infoid; //信息ID
	private String insotxt; //描述
	private Integer pageView;//浏览量
	private Integer supportCount; //点赞数
	/**
	 * Stored apart from pageView; this class never combines the two.
	 */
	private Integer pageViewBase; //浏览量基数
	/**
	 * Stored apart from supportCount; nothing here adds it to the count.
	 */
	private Integer supportBase; //点赞数基数
	private Integer commentSwitch; //评论开关
	/**
	 * Kept as a single String; this class does not parse it.
	 */
	private String categorys; //扩展的栏目
	private String sourceUrl; //视频路径
	/**
	 * Integer, so a missing value is null rather than zero.
	 */
	private Integer duration; //视频时长 秒
	
	public Long getInfoid() {
		return infoid;
	}
	public void setInfoid(Long infoid) {
		this.infoid = infoid;
	}
	public String getInsotxt() {
		return insotxt;
	}
	public void setInsotxt(String insotxt) {
		this.insotxt = insotxt;
	}
	public Integer getPageView() {
		return pageView;
	}
	public void setPageView(Integer pageView) {
		this.pageView = pageView;
	}
	public Integer getSupportCount() {
		return supportCount;
	}
	public void setSupportCount(Integer supportCount) {
		this.supportCount = supportCount;
	}
	public Integer getPageViewBase() {
		return pageViewBase;
	}
	public void setPageViewBase(Integer pageViewBase) {
		this.pageViewBase = pageViewBase;
	}
	public Integer getSupportBase() {
		return supportBase;
	}
	public void setSupportBase(Integer supportBase) {
		this.supportBase = supportBase;
	}
	public Integer getCommentSwitch() {
		return commentSwitch;
	}
	public void setCommentSwitch(Integer commentSwitch) {
		this.commentSwitch = commentSwitch;
	}
	public String getCategorys() {
		return categorys;
	}
	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}
	public String getSourceUrl() {
		return sourceUrl;
	}
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
}
