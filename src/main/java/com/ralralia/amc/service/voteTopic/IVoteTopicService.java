package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.voteTopic.VoteTopic;

public interface IVoteTopicService {

	/**
	 * Combines paging and sorting with filters on title, description, status, scope, a start and
	 * end year, and a publish time range passed as strings.
	 */
	public Pagination getAll(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String title, String description, Integer status, Integer scope, Integer startYear, Integer endYear, String publishStartTime, String publishEndTime);// 查询

	public VoteTopic addVoteTopic(String title, String description, Integer topicType);

	/**
	 * Builds from fields and returns the topic. The overload below takes a whole entity and
	 * returns nothing.
	 */
	public VoteTopic updateVoteTopic(String title, String description, Integer topicType);

	public void updateVoteTopic(VoteTopic voteTopic);

	public void deleteVoteTopic(Integer voteTopicId);// 删除单条投票

	public VoteTopic findVTById(Integer voteTopicId);

	/**
	 * Sets status and scope together with the issuing organisation code.
	 */
	public void publishVoteTopic(Integer voteTopicId, Integer status, Integer scope, String issueOrgCode);
}
