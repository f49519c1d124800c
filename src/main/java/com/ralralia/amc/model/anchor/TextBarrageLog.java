/*
 * Stores one text comment on a live broadcast in the MongoDB textBarrageLog collection. The live
 * name and the member's nickname and image are copied beside their ids, and the document has a
 * review status.
 */
package com.ralralia.amc.model.anchor;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/**
 * 文字弹幕(文字评论)日志，MongoDB
 */
@Data
@Document(collection = "textBarrageLog")
public class TextBarrageLog {

	@Id
	private String id;

	/** 企业code */
	private String code;

	/** 2：主播直播 */
	private Integer liveType;

	private Integer liveId;

	private String liveName;

	private String textContent;

	private Integer memberId;

	private String memberNickname;

	private String memberImageUrl;

	/** 审核状态 */
	private Integer checkStatus;

	private Integer style;

	private Date creationTime;

	@Transient
	private Integer number;

	@Transient
	private String createTime;
}
