/*
 * Stored in the memberTopCountContnent collection named explicitly in @Document, so renaming the
 * class leaves the collection name unchanged.
 */
package com.ralralia.amc.model.member;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/**
 * 会员（或设备）对内容的点赞记录，MongoDB
 */
@Data
@Document(collection = "memberTopCountContnent")
public class MemberTopCountContnent {

	@Id
	private String id;

	private Integer memberId;

	/** 未登录时的设备id */
	private String deviceId;

	private Integer contentId;

	private Integer contentType;
}
