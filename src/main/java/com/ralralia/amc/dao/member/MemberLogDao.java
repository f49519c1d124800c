/*
 * Data access for MemberLog rows: a paged log query for one member, a bulk delete that MemberDao
 * runs before removing a member, and a bulk move of log rows from one member to another. The paged
 * query is built with Finder, and the two bulk statements run as raw HQL Query objects.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberLog;

import java.util.Date;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberLogDao extends HibernateBaseDao<MemberLog, Integer> {

	@Override
	protected Class<MemberLog> getEntityClass() {
		return MemberLog.class;
	}

	/**
	 * @Description:	查询用户操作日志分页
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param sortOrder
	 * @param sortType
	 * @param memberId
	 * @param startDate
	 * @param endDate
	 * @param object
	 * @return
	 * @return Pagination 返回类型
	 * @throws 
	 */
	public Pagination getMemberOperation(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer memberId, Date startDate, Date endDate, Integer object) {
		// memberId and object are always filtered; each date bound is optional, and the end bound
		// is moved one day later, as in MemberDao.listMembers.
		Finder f = Finder.create("select bean from MemberLog bean where bean.member.id=:memberId");
		f.setParam("memberId", memberId);
		f.append(" and bean.object=:object");
		f.setParam("object", object);
		if (startDate != null) {
			f.append(" and bean.creationTime>=:creationTime");
			f.setParam("creationTime", startDate);
		}
		if (endDate != null) {
			Date createEndTime = new Date(endDate.getTime() + 24 * 60 * 60 * 1000);
			f.append(" and bean.creationTime<=:creationTimeEnd");
			f.setParam("creationTimeEnd", createEndTime);
		}
		// sortType 1 sorts by creation time and 2 by modification time, sortOrder 1 descending and 2
		// ascending; without both, or with other values, the latest change comes first.
		if (sortType != null && sortOrder != null && (sortType == 1 || sortType == 2) && (sortOrder == 1 || sortOrder == 2)) {
			// For sortType 2 and sortOrder 1 the code is (2-1)*2+1 = 3, modification time
			// descending; the four valid pairs give codes 1 to 4.
			appendOrder(f, (sortType - 1) * 2 + sortOrder);
		} else {
			f.append(" order by bean.modificationTime desc,bean.creationTime desc");
		}
		return find(f, currentPage, pageSize);
	}

	private void appendOrder(Finder f, int orderBy) {
		switch (orderBy) {
		case 1:
			f.append(" order by bean.creationTime desc");
			break;
		case 2:
			f.append(" order by bean.creationTime asc");
			break;
		case 3:
			f.append(" order by bean.modificationTime desc");
			break;
		case 4:
			f.append(" order by bean.modificationTime asc");
			break;
		default:
			// Reached only for codes outside 1 to 4, which the guarded caller above never passes.
			f.append(" order by bean.id desc");
			break;
		}
	}
	
	/**
	 * 根据用户ID删除
	 * @param memberId 用户ID
	 * @return
	 */
	public int deleteByMemberId(Integer memberId) {
		// Bulk HQL delete: it runs in the database without loading the entities and returns the
		// number of rows removed.
		String hql = "delete from MemberLog t where t.member.id = :memberId";

		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		return query.executeUpdate();
	}
	
	public void updateMemberIdByThirdMemberId(Integer formMemberId,Integer toMemberId){
		// Moves every log row from formMemberId to toMemberId in one statement, so that history
		// stays attached to the target member.
		String hql="update from MemberLog t set t.member.id=:toMemberId where t.member.id=:formMemberId";
		Query q=getSession().createQuery(hql);
		q.setParameter("toMemberId", toMemberId);
		q.setParameter("formMemberId", formMemberId);
		q.executeUpdate();
	}
}
