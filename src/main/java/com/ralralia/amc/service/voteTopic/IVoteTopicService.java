package com.ralralia.amc.service.voteTopic;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.voteTopic.VoteTopic;

public interface IVoteTopicService {

	/**
	 * Combines paging and sorting with filters on node code, keywords, WAP and app publish status,
	 * and a date range passed as strings.
	 */
	public Pagination getAll(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			String nodeCode, String keywords, Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate);// 查询

	public VoteTopic addVoteTopic(String data, String nodeCode, Integer nodeUserid);

	/**
	 * Builds from the JSON data and returns the topic. The overload below takes a whole entity and
	 * returns nothing.
	 */
	public VoteTopic updateVoteTopic(String data, String nodeCode, Integer nodeUserid);

	public void updateVoteTopic(VoteTopic voteTopic);

	public void deleteVoteTopic(Integer voteTopicId);// 删除单条投票

	public VoteTopic findVTById(Integer voteTopicId);

	public void publishVoteTopic(Integer voteTopicId, Integer releaseTarget, Integer operateType, String data);
}
