/*
 * Hibernate repository for UserMessage rows, where every query is keyed by member id. It offers a
 * paged listing with the newest messages first, an unpaged list that can be limited to messages
 * created after a given time, and a bulk delete. The two reads build HQL with Finder named
 * parameters and run it through the inherited find methods. The delete runs directly on the
 * session bound to the current context.
 */
package com.ralralia.amc.dao.message;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.message.UserMessage;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class UserMessageDao extends HibernateBaseDao<UserMessage, java.lang.Integer> {

	@Override
	protected Class<UserMessage> getEntityClass() {
		return UserMessage.class;
	}

	// 根据会员ID 查询该会员的消息
	public Pagination findSelfMassageListByMemberId(Integer memberId, Integer pageNo, Integer pageSize) {
		Finder f = Finder.create("select bean from UserMessage bean where bean.memberId=:memberId");
		f.setParam("memberId", memberId);
		// The order clause is appended after the where clause so that paging through find returns
		// the most recent messages on page one.
		f.append(" order by bean.creationTime desc ");
		return find(f, pageNo, pageSize);
	}

	public List<UserMessage> listByAfter(Integer memberId, Date date) {
		Finder f = Finder.create("from UserMessage where memberId=:memberId");
		f.setParam("memberId", memberId);
		// A null date drops the time filter, so every message of the member comes back. The
		// comparison is strict, so a message created exactly at date is left out.
		if (date != null) {
			f.append(" and creationTime>:date");
			f.setParam("date", date);
		}
		return find(f);
	}

	public void deleteAllSelfMassageByMemberId(Integer memberId) {
		// Removes all of the member's messages in one HQL bulk delete without loading them.
		// Entities already held in the session are not updated by it, and the affected-row count
		// from executeUpdate is discarded.
		String hql = "delete from UserMessage where memberId=" + memberId;
		Session session = sessionFactory.getCurrentSession();
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}
}
