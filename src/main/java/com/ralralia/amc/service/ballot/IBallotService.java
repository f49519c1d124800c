/*
 * Declares ballot management: filtered paging for the admin list, save, update and delete, and
 * publish scheduling per channel. It also covers batch deletion with dependent records, and
 * listing and counting for client display.
 */
package com.ralralia.amc.service.ballot;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.ballot.Ballot;

import java.util.List;

public interface IBallotService {
	public Pagination getAll(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, String nodeCode,
			String keywords, Integer searchTitle,Integer searchKeywords,Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate);
	
	public void savaBallot(Ballot ballot);
	
	public void updateBallot(Ballot ballot);
	
	public void deleteBallot(Integer ballotId);
	
	public Ballot findById(Integer ballotId);
	
	/**
	 * The implementation reads releaseTarget as 2 for wap and 1 for APP. An operateType of 1
	 * publishes now or schedules from the JSON in data; any other value cancels publication for
	 * that target.
	 */
	public void publishBallot(Integer ballotId,Integer releaseTarget,Integer operateType,String data);
	
	public void deleteBallotsByIds(String ids);
	
	public List<Ballot> findBallotsByDrawRaffleId(Integer drawRaffleId);
	
	public void incrementComment(Integer id);
	
	public List<Ballot> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime);
	
	public List<Ballot> listBallotForClient(String nodeCode,Integer publishFlag,Integer pageNo,Integer pageSize);
	
	public int countBallotForClient(String code,Integer publishFlag);
}
