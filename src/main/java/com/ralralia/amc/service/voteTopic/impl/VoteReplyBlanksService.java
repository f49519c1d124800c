/*
 * Spring transactional service whose paged blank reply query passes current page, page size, sort
 * order, sort type and question id unchanged to VoteReplyBlanksDao, which builds the Pagination.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.voteTopic.VoteReplyBlanksDao;
import com.ralralia.amc.service.voteTopic.IVoteReplyBlanksService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VoteReplyBlanksService implements IVoteReplyBlanksService {

	@Resource
	private VoteReplyBlanksDao voteReplyBlanksDao;

	@Override
	public void addVoteReplyBlanks(String text) {
	}

	/**
	 * No argument is checked here, so the DAO decides how null paging or sort values behave.
	 */
	@Override
	public Pagination getAllVoteReplyBlanks(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer questionId) {
		return voteReplyBlanksDao.getAllVoteReplyBlanks(currentPage, pageSize, sortOrder, sortType, questionId);
	}

}
