/*
 * Spring service that sends every member vote call directly to MemberVoteDao, with no checks or
 * caching. Writes use the DAO's save and update, and lookups use get by id or the DAO's own query
 * methods. Class-level @Transactional puts each call in a Spring transaction.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.ralralia.amc.dao.voteTopic.MemberVoteDao;
import com.ralralia.amc.model.voteTopic.MemberVote;
import com.ralralia.amc.service.voteTopic.IMemberVoteService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MemberVoteService implements IMemberVoteService {

	@Resource
	private MemberVoteDao memberVoteDao;

	@Override
	public void addMemberVote(MemberVote memberVote) {
		memberVoteDao.save(memberVote);
	}

	@Override
	public void updateMemberVote(MemberVote memberVote) {
		memberVoteDao.update(memberVote);
	}

	@Override
	public MemberVote findById(Integer memberVoteId) {
		return memberVoteDao.get(memberVoteId);
	}

	/**
	 * Keyed by paper id plus user id, while getMemberVoteByVoteId keys by vote id plus user id,
	 * and the two go to separate DAO queries.
	 */
	@Override
	public MemberVote getMemberVote(Integer paperId, Integer userId) {
		return memberVoteDao.getMemberVote(paperId, userId);
	}

	@Override
	public MemberVote getMemberVoteByVoteId(Integer voteId, Integer userId) {
		return memberVoteDao.getMemberVoteByVoteId(voteId, userId);
	}
}
