/*
 * Hibernate repository for MemberSign check-in records, matched through each sign's member id. It
 * lists a member's signs by a signTime prefix, fetches one sign by a signTime pattern, and
 * bulk-deletes all of a member's signs.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.MemberSign;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberSignDao extends HibernateBaseDao<MemberSign,Integer>{

	@Override
	protected Class<MemberSign> getEntityClass() {
		return MemberSign.class;
	}
	@SuppressWarnings("unchecked")
	public List<MemberSign> getAll(Integer memberId,String month){
		String hql = "select bean from MemberSign bean where bean.member.id=:memberId and bean.signTime like:signTime";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		// The month is used as a prefix, so "m" matches every signTime that begins with m.
		// signTime must be text that starts with the month in the caller's format.
		query.setParameter("signTime", month+"%");
		return query.list();
	}
	
	/**
	 * The value goes to LIKE as given, with no wildcard added, so it matches exactly unless the
	 * caller includes % or _. Returns the first match, or null when there is none.
	 */
	public MemberSign getSignByDate(String month,Integer memberId){
		String hql = "select bean from MemberSign bean where bean.member.id=:memberId and bean.signTime like:signTime";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		query.setParameter("signTime", month);
		if(query.list().size()>0){
			return (MemberSign) query.list().get(0);
		}
		return null;
	}
	/**
	 * Runs a bulk HQL delete and returns the number of rows removed. It does not touch loaded
	 * entities, so MemberSign objects already in the session keep their old state.
	 */
	public int deleteByMemberId(Integer memberId){
		String hql = "delete from MemberSign t where t.member.id = :memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		return query.executeUpdate();
	}
}
