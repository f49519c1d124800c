/*
 * Declares how single member vote records are saved, updated and read: by their own id, by paper
 * id and user, or by vote id and user.
 */
package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.model.voteTopic.MemberVote;

public interface IMemberVoteService {
	
	public void addMemberVote(MemberVote memberVote);
	
	public void updateMemberVote(MemberVote memberVote);
	
	public MemberVote findById(Integer memberVoteId);
	
	public MemberVote getMemberVote(Integer paperId, Integer userId);
	
	public MemberVote getMemberVoteByVoteId(Integer voteId, Integer userId);

}
