/*
 * Declares blacklist operations: listing entries per enterprise id, adding a member under a node
 * code, deleting by entry id, and lookups by member or entry id.
 */
package com.ralralia.amc.service.comment;

import com.ralralia.amc.model.comment.BlackList;

import java.util.List;

public interface IBlackListService {
	public List<BlackList> getAllBlackList(String enterpriseId);
	public boolean addBlackList(String nodeCode,Integer memberId,Integer nodeUserid);
	public void deleteBlackList(Integer blackListId);
	public BlackList findByMemberId(Integer memberId);
	public BlackList findById(Integer id);
}
