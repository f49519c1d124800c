/*
 * Entity keyed by infoid that stores one banner string; both fields have a plain getter and
 * setter.
 */
package com.ralralia.amc.service.zDaoku;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ZiOldSpecial {
	@Id
	private Long infoid; //信息ID
	private String comBanner; //焦点图
	public Long getInfoid() {
		return infoid;
	}
	public void setInfoid(Long infoid) {
		this.infoid = infoid;
	}
	public String getComBanner() {
		return comBanner;
	}
	public void setComBanner(String comBanner) {
		this.comBanner = comBanner;
	}
}
