/*
 * Declares adding a reply answer from text and a sorted, paged answer query for one question.
 */
package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.common.page.Pagination;

public interface IVoteReplyAnswerService {

	public void addVoteReplyAnswer(String text);// 添加回答

	public Pagination getAllVoteReplyAnswer(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer questionId);// 查询回答

}
