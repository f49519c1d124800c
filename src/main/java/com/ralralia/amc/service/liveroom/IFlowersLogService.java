package com.ralralia.amc.service.liveroom;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.FlowersLog;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service contract for flower-gift records, parallel to IDonationLogService. Its lists filter by
 * anchor and an enabled flag instead of phone and status.
 */
public interface IFlowersLogService {

	public void addFlowersLog(FlowersLog flowersLog);

	public void updateFlowersLog(FlowersLog flowersLog);

	public FlowersLog findFlowersLog(Integer id);

	public FlowersLog findFlowersLogByOrderNo(String orderNo);

	public Pagination listFlowersLogs(Integer pageNo, Integer pageSize, Integer liveroomId, String nickname, Integer anchorId, Boolean enabled, Date startDate, Date endDate, String orderBy, Integer sortOrder,Integer userId);

	public Integer countFlowersLogBycondition(Integer uid, Integer targetId, Boolean type);
	
	public JSONArray statisticFlowersLog(Integer liveroomId, Date startDate, Date endDate, String keyword, HttpServletRequest request);
	
	public void statisticFlowersLogGetExcel(Integer liveroomId, Date startDate, Date endDate, 
			String keyword, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Returns a raw List with no element type, so callers must cast each element.
	 */
	public List getStatistics(Integer liveroomId, Integer anchorId, String nickname, Integer expertUid, Boolean enabled, Date startDate, Date endDate, String keyword);
	/**
	 * 获取化直花列表
	 * @param pageNo 当前页码
	 * @param pageSize 每页最大记录数
	 * @param anchorId 主播ID
	 * @param liveroomId 直播间ID
	 * @param status 支付状态（1:已支付，0：未支付）
	 * @param nickname 打赏用户昵称
	 * @param phone 打赏用户电话
	 * @return Pagination 分页结果
	 */
	public Pagination getAnchorFlowersLog(Integer pageNo,Integer pageSize,String anchorId,Integer liveroomId, Integer status,String nickname,String phone, Integer expertUid, Date startDate, Date endDate);

	/**
	 * 获取化直花列表(送花明细Excel)
	 * @param anchorName 主播昵称
	 * @param liveroomId 直播间ID
	 * @param status 支付状态（1：已支付，0：未支付）
	 */
	public void getAnchorFlowersLogExcel(String anchorName, Integer liveroomId, Integer status,HttpServletRequest req, HttpServletResponse resp);

	/**
	 * The first filter is a node code, where the matching donation method takes an anchor name.
	 */
	public List listAnchorFlowersLogByAnchorLiveIdOrAnchorId(String nodeCode, Integer liveroomId, Integer type);
}
