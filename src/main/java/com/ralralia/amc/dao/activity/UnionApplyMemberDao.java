/*
 * Hibernate DAO for UnionApplyMember rows, built on HibernateBaseDao. Each query method assembles
 * an HQL string with a Finder, appending a clause and binding its named parameter only for filters
 * that are supplied, then runs it through the inherited find methods. The list method returns a
 * paged result, and the lookup methods return the first match or null.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.UnionApplyMember;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UnionApplyMemberDao extends HibernateBaseDao<UnionApplyMember, Integer> {

	@Override
	protected Class<UnionApplyMember> getEntityClass() {
		return UnionApplyMember.class;
	}

	/**
	 * The activity filter is always applied. Null or empty strings and null dates skip their
	 * filters, a signed value of -1 skips the signing filter, and the two date bounds are both
	 * inclusive.
	 */
	public Pagination listByParameter(Integer pageNo, Integer pageSize,
			Integer sortOrder, Integer sortType, Integer activityId,
			String nickName, String mobile, Date startDate, Date endDate,
			Integer signed) {
		Finder finder = Finder
				.create("from UnionApplyMember uam where uam.activity.id=:activityId ");
		finder.setParam("activityId", activityId);
		if (nickName != null && !nickName.equals("")) {
			finder.append(" and uam.applyMember.memberNickName like :nickName ");
			// Wrapped in % on both sides so any nickname containing the text matches, e.g. "ann"
			// matches "Joanne".
			finder.setParam("nickName", "%" + nickName + "%");
		}
		if (mobile != null && !mobile.equals("")) {
			finder.append(" and uam.applyMember.member.mobilephone=:mobile ");
			finder.setParam("mobile", mobile);
		}
		if (startDate != null) {
			finder.append(" and uam.applyMember.creationTime>=:startDate");
			finder.setParam("startDate", startDate);
		}
		if (endDate != null) {
			finder.append(" and uam.applyMember.creationTime<=:endDate");
			finder.setParam("endDate", endDate);
		}
		if (signed != -1) {
			// 0 selects unsigned rows and treats a null flag as unsigned, 1 selects signed rows,
			// and any other value adds no clause.
			switch (signed) {
			case 0:
				finder.append(" and (uam.applyMember.signed is null or uam.applyMember.signed=false) ");
				break;
			case 1:
				finder.append(" and uam.applyMember.signed=true ");
				break;
			}
		}
		// Most recently modified entries come first, and creation time breaks ties.
		finder.append(" order by uam.applyMember.modificationTime desc,uam.applyMember.creationTime desc");
		return find(finder, pageNo, pageSize);
	}

	public UnionApplyMember findByUnionActivityIdAndApplyMemberIdAndMemberId(
			Integer unionActivityId, Integer applyMemberId, Integer memberId) {
		Finder finder = Finder
				.create("from UnionApplyMember uam where uam.activity.id=:activityId");
		finder.setParam("activityId", unionActivityId);
		// A null id adds no clause, so with both ids null this returns some entry of the activity.
		if (applyMemberId != null) {
			finder.append(" and uam.applyMember.id=:applyMemberId");
			finder.setParam("applyMemberId", applyMemberId);
		}
		if (memberId != null) {
			finder.append(" and uam.applyMember.member.id=:memberId");
			finder.setParam("memberId", memberId);
		}
		List<UnionApplyMember> list = find(finder);
		// Several rows may match; only the first is returned, or null if none match.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	public UnionApplyMember getUnionApplyMember(Integer id){
		String hql ="from UnionApplyMember  where id=:id";
		Finder finder =Finder.create(hql);
		finder.setParam("id", id);
		List<UnionApplyMember> list =find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
}
