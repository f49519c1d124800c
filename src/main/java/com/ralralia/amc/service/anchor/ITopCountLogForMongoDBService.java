package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.TopCountLog;

import java.util.List;

/**
 * The list and count methods share one filter set, so change them together to keep paged totals
 * consistent.
 */
public interface ITopCountLogForMongoDBService {

	/**
	 * 添加一条点赞数据MONGODB
	 * @param code
	 * @param memberId
	 * @param memberNickname
	 * @param memberImageUrl
	 * @param anchorLiveId
	 * @param anchorLiveName
	 * @return
	 */
	public abstract int addTopCountLog(String code, Integer memberId, String memberNickname,
			String memberImageUrl, Integer anchorLiveId,String anchorLiveName);
	
	
	/**
	 * 根据各种条件查询点赞次数
	 * @param anchorLiveId 直播ID
	 * @param code
	 * @param memberNickname
	 * @param startDate
	 * @param endDate
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public List<TopCountLog> getTopCountLogListBySearch(Integer anchorLiveId,
			String code, String memberNickname, String startDate,
			String endDate, Integer currentPage, Integer pageSize);

	/**
	 * 根据各种条件查询点赞次数
	 * @param anchorLiveId 直播ID
	 * @param code
	 * @param memberNickname
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public Long getTopCountLogCountBySearch(Integer anchorLiveId,
			String code, String memberNickname, String startDate,
			String endDate);
}
