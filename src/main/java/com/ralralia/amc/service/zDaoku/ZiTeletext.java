/*
 * Entity keyed by infoid that stores only a start time. ZiTeletextContentDao.getByInfoid looks up
 * content rows by an infoid value.
 */
package com.ralralia.amc.service.zDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ZiTeletext {
	/**
	 * 图文直播
	 */
	@Id
	private Long infoid; //信息ID
	private Date startTime; //直播开始时间
	
	
	public Long getInfoid() {
		return infoid;
	}
	public void setInfoid(Long infoid) {
		this.infoid = infoid;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
