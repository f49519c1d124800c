/*
 * Stores each comment as a document in the MongoDB comment collection. Beside their ids it copies
 * the commented content's title, code, keyword and owner, the channel and the author. It also
 * tracks review, essence and like state, plus the poster's device, IP and location.
 */
package com.ralralia.amc.model.comment;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/**
 * 评论，MongoDB
 */
@Data
@Document(collection = "comment")
public class Comment {

	@Id
	private String id;

	/** 企业id */
	private String nodeId;

	/** 评论内容 */
	private String comment;

	private Integer type;

	private Integer contentId;

	private Integer contentType;

	private String contentTitle;

	private String contentCode;

	private String contentKeyword;

	private Integer contentMemberId;

	private String contentMemberNickName;

	/**
	 * Channel, frequency channel, stream, program and guest speech ids are all kept as separate
	 * nullable fields.
	 */
	private Integer channelId;

	private String channelName;

	private Integer frechannelId;

	private Integer streamId;

	private Integer mmsProgramId;

	private Integer guestSpeechId;

	private Integer memberId;

	private String memberName;

	/** 直接上级评论id */
	private String parentId;

	/** 所有上级评论id，逗号分隔 */
	private String parentIds;

	private String pictureIds;

	/** 审核状态 */
	private Integer checkStatus;

	private Integer checkType;

	private Integer essenceStatus;

	private Integer topCount;

	private String deviceId;

	private String userIp;

	private String position;

	private String longitudeLatitude;

	/**
	 * creationTime and modificationTime are set by the code that saves the document; nothing here
	 * fills them.
	 */
	private Date creationTime;

	private Date modificationTime;
}
