/*
 * Declares adding a blank reply from text and a sorted, paged query of blank replies for one
 * question.
 */
package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.common.page.Pagination;

public interface IVoteReplyBlanksService {

	public void addVoteReplyBlanks(String text);

	public Pagination getAllVoteReplyBlanks(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer questionId);

}
