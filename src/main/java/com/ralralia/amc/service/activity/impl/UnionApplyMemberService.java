/*
 * Transactional service over UnionApplyMemberDao for union activity sign-ups. Saving, paged
 * listing and lookups pass straight to the DAO, and only the bulk delete does work of its own.
 */
package com.ralralia.amc.service.activity.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.activity.UnionApplyMemberDao;
import com.ralralia.amc.model.activity.UnionApplyMember;
import com.ralralia.amc.service.activity.IUnionApplyMemberService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UnionApplyMemberService implements IUnionApplyMemberService {

	@Resource
	private UnionApplyMemberDao unionApplyMemberDao;

	@Override
	public void save(UnionApplyMember unionApplyMember) {
		unionApplyMemberDao.save(unionApplyMember);

	}

	/**
	 * Deletes each id in a comma-separated list, so "4,9" removes 4 and then 9. String.split drops
	 * trailing empty pieces, so "4,9," works. An empty or non-numeric piece inside the list, as in
	 * "4,,9", throws NumberFormatException, and the transaction rolls back the deletes already
	 * made.
	 */
	@Override
	public void deleteByIds(String ids) {
		String[] idsStr = ids.split(",");
		for (int i = 0; i < idsStr.length; i++) {

			unionApplyMemberDao.delete(Integer.parseInt(idsStr[i]));

		}

	}

	@Override
	public Pagination listByParameter(Integer pageNo, Integer pageSize,
			Integer sortOrder, Integer sortType, Integer activityId,
			String nickName, String mobile, Date startDate, Date endDate,
			Integer signed) {
		return unionApplyMemberDao.listByParameter(pageNo, pageSize, sortOrder, sortType, activityId, nickName, mobile, startDate, endDate, signed);
		 
	}

	@Override
	public UnionApplyMember findByUnionActivityIdAndApplyMemberIdAndMemberId(
			Integer unionActivityId, Integer applyMemberId, Integer memberId) {
		 
		return unionApplyMemberDao.findByUnionActivityIdAndApplyMemberIdAndMemberId(unionActivityId, applyMemberId, memberId);
	}

	@Override
	public UnionApplyMember findById(Integer id) {
		 
		return unionApplyMemberDao.getUnionApplyMember(id);
	}

}
