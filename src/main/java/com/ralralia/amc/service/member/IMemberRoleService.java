/*
 * Add, update, delete by entity or by id, id lookup, and listing by unique code for member roles.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.model.member.MemberRole;

import java.util.List;

public interface IMemberRoleService {

	void addMemberRole(MemberRole memberRole);

	void updateMemberRole(MemberRole memberRole);

	void deleteMemberRole(MemberRole memberRole);

	void deleteMemberRole(Integer id);

	MemberRole findById(Integer id);

	List<MemberRole> listAllMemberRole(String uniqueCode);
}
