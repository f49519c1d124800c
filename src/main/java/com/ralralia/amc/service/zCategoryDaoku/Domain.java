/*
 * JPA entity for a domain row, read by DomainDao and CateService. domainCode is matched against
 * the z field of DomainReleasedChannelCategory to find the domain's categories. type selects which
 * of the two passes in daokuCategory handles the domain. CateService treats state 30 as used and
 * takes a picture from comThumb.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

/*************************************************************************
 * 类名：工作台
 *
 *************************************************************************/ 
@Entity
public class Domain {
	/**
	 * 自编号
	 */
	@Id
	private Long domid;
	/**
	 * 域名名称
	 */
	private String name;
	/**
	 * 图标
	 */
	private String comThumb;
	/**
	 * 域名编号
	 */
	private Long domainCode;
	/**
	 * 方式(Sort)
	 */
	private String sort3;
	/**
	 * 描述(Summary)
	 */
	private String description;
	
	/**
	 * 状态
	 */
	private Integer state;
	/**
	 * 域名类型 1--频道栏目 2--地方站点
	 */
	private Integer type;
	/**
	 * 创建时间
	 */
	private Date createTime;
	public Long getDomid() {
		return domid;
	}
	public void setDomid(Long domid) {
		this.domid = domid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Raw JSON text; CateService parses it as a fastjson JSONArray and uses only the first object
	 * as the picture source.
	 */
	public String getComThumb() {
		return comThumb;
	}
	public void setComThumb(String comThumb) {
		this.comThumb = comThumb;
	}
	public Long getDomainCode() {
		return domainCode;
	}
	public void setDomainCode(Long domainCode) {
		this.domainCode = domainCode;
	}
	public String getSort3() {
		return sort3;
	}
	public void setSort3(String sort3) {
		this.sort3 = sort3;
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
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	
	

	
}
