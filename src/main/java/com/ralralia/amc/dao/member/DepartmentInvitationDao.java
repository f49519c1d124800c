/*
 * Builds Hibernate queries over DepartmentInvitation rows: a filtered, paged listing limited to
 * one source code, a lookup by invitation code, and a database-side increment of an invitation's
 * invitationNumber counter. The listing goes through the inherited Finder and findByPage helpers,
 * while the other two create queries on the current session directly.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.DepartmentInvitation;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class DepartmentInvitationDao extends HibernateBaseDao<DepartmentInvitation, Integer>{
  
	@Override
	protected Class<DepartmentInvitation> getEntityClass() {
		return DepartmentInvitation.class;
	}

	/** 部门邀请码列表
	 * @param departmentName
	 * @param contactName
	 * @param invitationCode
	 * @param start
	 * @param limit
	 * @param sourceCode
	 * @return
	 */
	public Pagination listDepartmentInvitation(String departmentName,String contactName,String invitationCode,int start,int limit,
			String sourceCode){
		Finder f = Finder.create("from DepartmentInvitation where code=:sourceCode");
		f.setParam("sourceCode", sourceCode);
		// Each optional filter is skipped when its text is null, empty or the literal "undefined",
		// and otherwise matched as a substring; for example contactName "li" becomes "%li%".
		if(null != departmentName && !"".equals(departmentName) && !"undefined".equals(departmentName)){
			f.append(" and departmentName like :departmentName");
			f.setParam("departmentName", "%" + departmentName + "%");
		}
		if(null != contactName && !"".equals(contactName) && !"undefined".equals(contactName)){
			f.append(" and contactName like :contactName");
			f.setParam("contactName", "%" + contactName + "%");
		}
		if(null != invitationCode && !"".equals(invitationCode) && !"undefined".equals(invitationCode)){
			f.append(" and invitationCode like :invitationCode");
			f.setParam("invitationCode", "%" + invitationCode + "%");
		}
		f.append(" order by modificationTime desc,creationTime desc");
		return findByPage(f, start, limit);
	}
	
	/**
	 * 根据部门邀请码查找对象
	 * 
	 * @param invitationCode 部门邀请码
	 * @return
	 */
	public DepartmentInvitation getDepartmentInvitationByInvitationCode(String invitationCode){
		String hql = "from DepartmentInvitation where invitationCode=:invitationCode";
		Query query = sessionFactory.getCurrentSession().createQuery(hql);
		query.setParameter("invitationCode", invitationCode);
		// uniqueResult gives null when no invitation has the code and throws when several share
		// it.
		return (DepartmentInvitation)query.uniqueResult();
	}

	public void updateInvitationNumber(String invitationCode) {
		// Runs as one bulk update in the database, so a DepartmentInvitation already loaded in the
		// session keeps its old count.
		String hql = "update from DepartmentInvitation set invitationNumber=invitationNumber+1 where invitationCode=:invitationCode";
        Query q = getSession().createQuery(hql);
        q.setParameter("invitationCode", invitationCode);
		q.executeUpdate();
	}
}
