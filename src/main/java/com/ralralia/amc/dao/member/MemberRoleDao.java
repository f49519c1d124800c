/*
 * Hibernate repository for MemberRole entities that gives the generic base DAO its entity class
 * and adds two HQL lookups built with Finder: every role of one node code, and a single role by
 * id.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.MemberRole;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class MemberRoleDao extends HibernateBaseDao<MemberRole, java.lang.Integer>{

	@Override
	protected Class<MemberRole> getEntityClass() {
		return MemberRole.class;
	}
	public List<MemberRole> listAllMemberRole(String nodeCode){
		Finder finder = Finder.create("from MemberRole where nodeCode=:nodeCode");
		finder.setParam("nodeCode", nodeCode);
		return this.find(finder);
	}
	/**
	 * Runs the id query and returns the first row, or null when no role has that id.
	 */
	public MemberRole getMemberRole(java.lang.Integer id){
		String hql ="from MemberRole  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<MemberRole> list = this.find(finder);
		if(list.size() > 0) return list.get(0);
		return null;
	}
}
