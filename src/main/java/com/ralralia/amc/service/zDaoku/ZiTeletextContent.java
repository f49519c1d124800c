package com.ralralia.amc.service.zDaoku;

import java.util.Date;

import lombok.Data;

/**
 * 旧库图文直播的一条内容，ZiTeletextContentDao按infoid读取
 */
@Data
public class ZiTeletextContent {
	private Long id; //自编号
	private Long infoid; //信息ID
	private String content; //内容
	private String pics; //图片
	private Date createTime; //创建时间
}
