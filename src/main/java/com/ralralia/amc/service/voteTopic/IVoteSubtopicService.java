/*
 * Declares save, update, lookup and delete for vote subtopics, and listing the subtopics that
 * belong to one vote topic id.
 */
package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.model.voteTopic.VoteSubtopic;

import java.util.List;

public interface IVoteSubtopicService {

	public void addVoteSubtopic(VoteSubtopic voteSubtopic);

	public void updateVoteSubtopic(VoteSubtopic voteSubtopic);

	public VoteSubtopic findById(Integer voteSubtopicId);

	public void deleteSubtopic(Integer voteTopicId);

	public List<VoteSubtopic> listByVoteTopicId(Integer voteTopicId);

}
