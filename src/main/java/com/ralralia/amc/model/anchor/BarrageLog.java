/*
 * Stores one bullet comment on a live broadcast in the MongoDB barrageLog collection. The
 * commenter's nickname and image are copied into the document, together with its time offset from
 * the start of the live.
 */
package com.ralralia.amc.model.anchor;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/**
 * 弹幕日志，MongoDB
 */
@Data
@Document(collection = "barrageLog")
public class BarrageLog {

	@Id
	private String id;

	/** 企业code */
	private String code;

	/** 1：直播回顾可见的弹幕 */
	private Integer type;

	private Integer liveId;

	private String textContent;

	private String memberNickname;

	private String memberImageUrl;

	/** 相对直播开始的时间，单位秒 */
	private Integer relativeTime;

	private Date creationTime;
}
