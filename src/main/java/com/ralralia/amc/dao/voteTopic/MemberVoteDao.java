/*
 * Fetches one member's vote record, either by the record's own id or by the vote it belongs to,
 * each paired with the member id.
 */
package com.ralralia.amc.dao.voteTopic;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.voteTopic.MemberVote;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberVoteDao extends HibernateBaseDao<MemberVote, Integer>{

	@Override
	protected Class<MemberVote> getEntityClass() {
		return MemberVote.class;
	}

	public MemberVote getMemberVote(Integer paperId,Integer userId){
		// paperId is compared to the record's id field, and userId to memberId.
		String hql="select bean from MemberVote bean where bean.id=:id and bean.memberId=:userId";
		Query query=getSession().createQuery(hql);
		query.setParameter("id", paperId);
		query.setParameter("userId", userId);
		// uniqueResult returns null when nothing matches and throws if more than one row matches.
		return (MemberVote) query.uniqueResult();
	}
	
	public MemberVote getMemberVoteByVoteId(Integer voteId,Integer userId){
		String hql="select bean from MemberVote bean where bean.voteId=:voteId and bean.memberId=:userId";
		Query query=getSession().createQuery(hql);
		query.setParameter("voteId", voteId);
		query.setParameter("userId", userId);
		// Same null and multiple-row behavior; several records for one member and vote make this
		// throw.
		return (MemberVote) query.uniqueResult();
	}

}
