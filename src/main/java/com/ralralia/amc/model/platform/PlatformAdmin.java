/*
 * Maps one platform administrator of sv_platform_admin with login fields and a category loaded
 * eagerly through platform_admin_category_id; Lombok adds accessors only.
 */
package com.ralralia.amc.model.platform;

import com.ralralia.amc.model.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台管理员实体类
 */
@Getter
@Setter
@Table(name = "sv_platform_admin")
@Entity
public class PlatformAdmin extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "login_name")
	private String loginName;

	/**
	 * Stored as given; this entity does no hashing or encoding of its own.
	 */
	@Column(name = "password")
	private String password;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "message")
	private String message;

	/**
	 * 1 marks the top administrator, whom listing by category leaves out.
	 */
	@Column(name = "admin_role")
	private Integer adminRole;

	/**
	 * Written by this side, so setting a different category changes the admin's row on the next
	 * flush.
	 */
	@ManyToOne
	@JoinColumn(name = "platform_admin_category_id")
	private PlatformAdminCategory platformAdminCategory;
}
