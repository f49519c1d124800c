/*
 * Spring transactional service whose paged reply answer query passes current page, page size, sort
 * order, sort type and question id unchanged to VoteReplyAnswerDao, which builds the Pagination.
 */
package com.ralralia.amc.service.voteTopic.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.voteTopic.VoteReplyAnswerDao;
import com.ralralia.amc.service.voteTopic.IVoteReplyAnswerService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VoteReplyAnswerService implements IVoteReplyAnswerService {

	@Resource
	private VoteReplyAnswerDao voteReplyAnswerDao;

	@Override
	public void addVoteReplyAnswer(String text) {
	}

	/**
	 * No argument is checked here, so the DAO decides how null paging or sort values behave.
	 */
	@Override
	public Pagination getAllVoteReplyAnswer(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer questionId) {
		return voteReplyAnswerDao.getAllVoteReplyAnswer(currentPage, pageSize, sortOrder, sortType, questionId);
	}

}
