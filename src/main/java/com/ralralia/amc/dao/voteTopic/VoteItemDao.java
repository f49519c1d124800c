/*
 * Lists the vote items of one subtopic in display order.
 */
package com.ralralia.amc.dao.voteTopic;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.voteTopic.VoteItem;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class VoteItemDao extends HibernateBaseDao<VoteItem, Integer>{

	@Override
	protected Class<VoteItem> getEntityClass() {
		return VoteItem.class;
	}
	
	@SuppressWarnings("unchecked")
	public List<VoteItem> getAll(Integer subtopicId){
		String hql="from VoteItem vi where vi.voteSubtopic.id=:subtopicId";
		// Priority ascending with id breaking ties, e.g. two items of priority 1 come out in id
		// order.
		hql=hql+" order by vi.priority,vi.id asc";
		Query q=getSession().createQuery(hql);
		q.setParameter("subtopicId", subtopicId);
		return q.list();
	}

}
