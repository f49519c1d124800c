/*
 * Reads and deletes blacklist entries through the Hibernate session from the inherited base DAO,
 * either listing them with an optional node filter or bulk-deleting them by member id.
 */
package com.ralralia.amc.dao.comment;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.comment.BlackList;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class BlackListDao extends HibernateBaseDao<BlackList, Integer> {

	@Override
	protected Class<BlackList> getEntityClass() {
		return BlackList.class;
	}
	
	/**
	 * 查询所有的黑名单
	 * @param enterpriseId 企业ID，为空时不按企业过滤
	 * @return
	 */
	public List<BlackList> getAllBlackList(String enterpriseId){
		// The always-true 1=1 lets the optional node condition be appended with a plain leading
		// and.
		String hql = ("select bean from BlackList bean where 1=1");
		if(enterpriseId!=null&&enterpriseId.length()>0){
			hql= hql +" and bean.nodeId=:nodeId";
		}
		Query q = getSession().createQuery(hql);
		// Uses the same test as the clause above, so the nodeId parameter is bound exactly when
		// the query names it.
		if(enterpriseId!=null&&enterpriseId.length()>0){
			q.setParameter("nodeId", enterpriseId);
		}
		return q.list();
	}

	/**
	 * 删除黑名单
	 * @param MemberId 会员ID
	 */
	public int deleteByMemberId(Integer MemberId) {
		// A bulk HQL delete; the returned count is the number of rows removed, 0 when the member
		// has none.
		String hql = "delete from BlackList t where t.member.id = :memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", MemberId);
		return query.executeUpdate();
	}


}
