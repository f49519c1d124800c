/*
 * Spring service that hands vote subtopic operations to VoteSubtopicDao: save, update, get by id,
 * delete by id, and listing by topic id. It adds no logic of its own. Class-level @Transactional
 * runs each public method in a Spring transaction.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.ralralia.amc.dao.voteTopic.VoteSubtopicDao;
import com.ralralia.amc.model.voteTopic.VoteSubtopic;
import com.ralralia.amc.service.voteTopic.IVoteSubtopicService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VoteSubtopicService implements IVoteSubtopicService {

	@Resource
	private VoteSubtopicDao voteSubtopicDao;

	@Override
	public void addVoteSubtopic(VoteSubtopic voteSubtopic) {
		voteSubtopicDao.save(voteSubtopic);
	}

	@Override
	public void updateVoteSubtopic(VoteSubtopic voteSubtopic) {
		voteSubtopicDao.update(voteSubtopic);
	}

	@Override
	public VoteSubtopic findById(Integer voteSubtopicId) {
		return voteSubtopicDao.get(voteSubtopicId);
	}

	/**
	 * The DAO's listByVoteTopicId query selects the rows, and their order comes from the DAO, not
	 * from this method.
	 */
	@Override
	public List<VoteSubtopic> listByVoteTopicId(Integer voteTopicId) {
		return voteSubtopicDao.listByVoteTopicId(voteTopicId);
	}

	@Override
	public void deleteSubtopic(Integer voteTopicId) {
		voteSubtopicDao.delete(voteTopicId);
	}

}
