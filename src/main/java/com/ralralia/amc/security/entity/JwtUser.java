package com.ralralia.amc.security.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The signed-in user of a management call: its id, user name, login role, node code and stored (md5) password.
 */
@Data
@AllArgsConstructor
public class JwtUser {

	private Integer id;

	private String username;

	/**
	 * The role the login endpoints give: the member's role (0, 1, 2, 4), 6 a union admin, 7 a platform admin.
	 */
	private Integer loginRole;

	private String nodeCode;

	private String password;
}
