/*
 * Declares storage and paged search of UnionApplyMember records. A record is found by id, or by
 * union activity, apply member and member ids together.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.UnionApplyMember;
import java.util.Date;

public interface IUnionApplyMemberService {

	public void save(UnionApplyMember unionApplyMember);

	/**
	 * ids come as one String, not a list.
	 */
	public void deleteByIds(String ids);

	public Pagination listByParameter(Integer pageNo, Integer pageSize, Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, Date startDate, Date endDate, Integer signed);

	public UnionApplyMember findByUnionActivityIdAndApplyMemberIdAndMemberId( Integer unionActivityId, Integer applyMemberId, Integer memberId);

	public UnionApplyMember findById(Integer id);
}
