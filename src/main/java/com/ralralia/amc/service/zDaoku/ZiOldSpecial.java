package com.ralralia.amc.service.zDaoku;

/**
 * Holds the focus image (comBanner) for one info ID.
 */
public class ZiOldSpecial {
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
