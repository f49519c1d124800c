/*
 * Stores one like on a live broadcast in the MongoDB topCountLog collection. The live name and the
 * member's nickname and image are kept beside their ids.
 */
package com.ralralia.amc.model.anchor;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/**
 * 直播点赞日志，MongoDB
 */
@Data
@Document(collection = "topCountLog")
public class TopCountLog {

	@Id
	private String id;

	/** 企业code */
	private String code;

	/** 2：主播直播 */
	private Integer liveType;

	private Integer liveId;

	private String liveName;

	private Integer memberId;

	private String memberNickname;

	private String memberImageUrl;

	private Date creationTime;

	/**
	 * Not saved to MongoDB; number and createTime are filled only in code.
	 */
	@Transient
	private Integer number;

	@Transient
	private String createTime;
}
