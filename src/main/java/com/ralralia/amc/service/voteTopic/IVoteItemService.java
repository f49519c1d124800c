/*
 * Declares create, update, delete and lookup for vote items, plus listing every item that belongs
 * to one subtopic id.
 */
package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.model.voteTopic.VoteItem;

import java.util.List;

public interface IVoteItemService {

	public void addVoteItem(VoteItem voteItem);

	public void updateVoteItem(VoteItem voteItem);

	public void deleteVoteItem(Integer voteItemId);

	public VoteItem findById(Integer voteItemId);

	public List<VoteItem> getAll(Integer subtopicId);// 查询子问题下的选项

}
