/*
 * JPA entity for a category that belongs to a domain. Its z field holds the domain code that
 * getByZ matches against Domain.domainCode. Its drccid is the key getByDrccid uses to find the
 * category's channels. sort3 is text that sets the order, descending, in which CateService walks
 * categories.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/*************************************************************************
 * 类名：DomainReleasedChannelCategory
 *
 *************************************************************************/ 
@Entity
public class DomainReleasedChannelCategory {
	/**
	 * 归属域名栏目编号
	 */
	@Id
	private Long drccid;
	/**
	 * 类别名称
	 */
	private String name;

	/**
	 * 描述
	 */
	private String description;
	/**
	 * 状态
	 */
	private Integer state;

	/**
	 * 类别缩图
	 */
	private String comThumb;

	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 排序
	 */
	private String sort3;
	/**
	 * 域名编号
	 */
	private Long z;
	public Long getDrccid() {
		return drccid;
	}
	public void setDrccid(Long drccid) {
		this.drccid = drccid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getComThumb() {
		return comThumb;
	}
	public void setComThumb(String comThumb) {
		this.comThumb = comThumb;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getSort3() {
		return sort3;
	}
	public void setSort3(String sort3) {
		this.sort3 = sort3;
	}
	/**
	 * HQL compares this field for equality with the Long domain code CateService passes to getByZ.
	 */
	public Long getZ() {
		return z;
	}
	public void setZ(Long z) {
		this.z = z;
	}
	
	

	
}
