/*
 * Spring service that maps each vote item operation onto the VoteItemDao call of the same kind:
 * save, update, get, delete and getAll. It does no validation. Because of class-level
 * @Transactional, each method runs inside a Spring transaction.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.ralralia.amc.dao.voteTopic.VoteItemDao;
import com.ralralia.amc.model.voteTopic.VoteItem;
import com.ralralia.amc.service.voteTopic.IVoteItemService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VoteItemService implements IVoteItemService {

	@Resource
	private VoteItemDao voteItemDao;

	@Override
	public void addVoteItem(VoteItem voteItem) {
		voteItemDao.save(voteItem);
	}

	@Override
	public void updateVoteItem(VoteItem voteItem) {
		voteItemDao.update(voteItem);
	}

	@Override
	public VoteItem findById(Integer voteItemId) {
		return voteItemDao.get(voteItemId);
	}

	@Override
	public void deleteVoteItem(Integer voteItemId) {
		voteItemDao.delete(voteItemId);
	}

	/**
	 * Filters by subtopic id in the DAO, so an empty list or a null id is handled there.
	 */
	@Override
	public List<VoteItem> getAll(Integer subtopicId) {
		return voteItemDao.getAll(subtopicId);
	}

}
