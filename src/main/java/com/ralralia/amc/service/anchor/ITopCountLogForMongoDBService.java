package com.ralralia.amc.service.anchor;

import com.ralralia.amc.model.anchor.TopCountLog;

import java.util.List;

/**
 * addTopCountLog takes anchorLiveId as a String, but both search methods take it as an Integer.
 * The list and count methods share one filter set, so change them together to keep paged totals
 * consistent.
 */
public interface ITopCountLogForMongoDBService {

	/**
	 * 添加一条点赞数据MONGODB
	 * @param anchorLiveId
	 * @param anchorId
	 * @param configId
	 * @param localServerCode
	 * @param userType
	 * @param stamp
	 * @return
	 */
	public abstract int addTopCountLog(String anchorLiveId, Integer anchorId, String configId,
			String localServerCode, Integer userType,String stamp);
	
	
	/**
	 * 根据各种条件查询点赞次数
	 * @param anchorLiveId 直播ID
	 * @param fromTime 起始时间
	 * @param toTime 结束时间
	 * @param configId 服务站ID
	 * @param localServerCode 服务器标识
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public List<TopCountLog> getTopCountLogListBySearch(Integer anchorLiveId,
			String fromTime, String toTime, String configId,
			String localServerCode, Integer pageSize, Integer pageNo);

	/**
	 * 根据各种条件查询点赞次数
	 * @param anchorLiveId 直播ID
	 * @param fromTime 起始时间
	 * @param toTime 结束时间
	 * @param configId 服务站ID
	 * @param localServerCode 服务器标识
	 * @return
	 */
	public Long getTopCountLogCountBySearch(Integer anchorLiveId,
			String fromTime, String toTime, String configId,
			String localServerCode);
}
