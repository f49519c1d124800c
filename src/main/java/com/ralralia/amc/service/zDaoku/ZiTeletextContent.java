/*
 * JPA entity keyed by its own id, so a single infoid may have many content rows.
 */
package com.ralralia.amc.service.zDaoku;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Data;

/**
 * 旧库图文直播的一条内容，ZiTeletextContentDao按infoid读取
 */
@Entity
@Data
public class ZiTeletextContent {
	@Id
	private Long id; //自编号
	private Long infoid; //信息ID
	private String content; //内容
	private String pics; //图片
	private Date createTime; //创建时间
}
