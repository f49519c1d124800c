/*
 * Lists and deletes the log entries that belong to one department invitation, selected by its id.
 * The listing pages through findByPage with the newest entries first, and the delete removes all
 * matching rows in a single bulk statement.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.DepartmentInvitationLog;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class DepartmentInvitationLogDao extends HibernateBaseDao<DepartmentInvitationLog, Integer>{

	@Override
	protected Class<DepartmentInvitationLog> getEntityClass() {
		return DepartmentInvitationLog.class;
	}

	/**
	 * 根据departmentInvitationId查找部门邀请码历史记录信息
	 * @param departmentInvitationId
	 * @return
	 */
	public Pagination listDepartmentInvitationLogByDepartmentInvitationId(Integer departmentInvitationId,int pageNo,int pageSize){
		Finder f = Finder.create("from DepartmentInvitationLog where departmentInvitationId=" + departmentInvitationId+" "+" order by creationTime desc");
		return findByPage(f, pageNo, pageSize);
	}

	/**
	 * 根据部门邀请码id删除信息
	 * @param departmentInvitationId 部门邀请码id
	 */
	public void deleteByDepartmentInvitationId(Integer departmentInvitationId) {
		String hql = "delete from DepartmentInvitationLog where departmentInvitationId="+departmentInvitationId;
    	Session session=sessionFactory.getCurrentSession();
    	Query query=session.createQuery(hql);
    	// executeUpdate deletes rows without loading them, so log entities already held in the
    	// session are not evicted.
    	query.executeUpdate();
	}
}
