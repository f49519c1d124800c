/*
 * Maps one live-room guest row of sv_live_guest, linked to its room only by the plain liveroomId,
 * so nothing here loads or checks the room.
 */
package com.ralralia.amc.model.liveroom;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 直播室嘉宾
 */
@Table(name = "sv_live_guest")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class LiveGuest extends BaseEntity {

	@Column(name = "liveroom_id")
	private Integer liveroomId;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "role_name")
	private String roleName;

	private String description;

	/** 头像图片id */
	@Column(name = "resource_id")
	private Integer resourceId;
}
