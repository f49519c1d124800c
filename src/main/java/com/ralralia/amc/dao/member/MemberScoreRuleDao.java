/*
 * Hibernate repository for MemberScoreRule entities that runs HQL directly on the base DAO's
 * session, looking rules up by uniqueCode alone or by uniqueCode together with a rule code.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.MemberScoreRule;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberScoreRuleDao extends HibernateBaseDao<MemberScoreRule,Integer>{

	@Override
	protected Class<MemberScoreRule> getEntityClass() {
		return MemberScoreRule.class;
	}
	/**
	 * Binds both values as named parameters and returns the first match, or null when the list is
	 * null or empty; if several rules share the pair, the one the database returns first wins.
	 */
	@SuppressWarnings("unchecked")
	public MemberScoreRule getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(String uniqueCode,String code){
		String hql="from MemberScoreRule where uniqueCode =:uniqueCode and code =:code";
		Query query =this.getSession().createQuery(hql);
		query.setParameter("uniqueCode",uniqueCode);
		query.setParameter("code",code);
		List<MemberScoreRule> list =query.list();
		if((null !=list)&&(0<list.size())){
			return list.get(0);
		}
		return null;
	}
	/**
	 * Returns every rule under the uniqueCode, or an empty list when none match.
	 */
	@SuppressWarnings("unchecked")
	public List<MemberScoreRule> listMemberScoreRuleByUniqueCode(String uniqueCode){
		String hql="from MemberScoreRule where uniqueCode =:uniqueCode";
		Query query =this.getSession().createQuery(hql);
		query.setParameter("uniqueCode",uniqueCode);
		return query.list();
	}
}
