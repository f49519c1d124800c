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
 * charge type and a validity flag instead of pay type and pay status.
 */
public interface IFlowersLogService {

	public void addFlowersLog(FlowersLog flowersLog);

	public void updateFlowersLog(FlowersLog flowersLog);

	public FlowersLog findFlowersLog(Integer id);

	public FlowersLog findFlowersLogByOrderNo(String orderNo);

	public Pagination listFlowersLogs(Integer liveRoomId, Integer anchorLiveId, Integer memberId, String memberNickname, Integer chargeType, Boolean isValid, Date startDate, Date endDate, String nodeCode, Integer pageNo,Integer pageSize);

	public Integer countFlowersLogBycondition(Integer liveRoomId, Integer memberId, Boolean isValid);
	
	public JSONArray statisticFlowersLog(Integer liveroomId, Date startDate, Date endDate, String keyword, HttpServletRequest request);
	
	public void statisticFlowersLogGetExcel(Integer liveroomId, Date startDate, Date endDate, 
			String keyword, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * Returns a raw List with no element type, so callers must cast each element.
	 */
	public List getStatistics(Integer liveroomId, Integer memberId, String memberNickname, Integer chargeType, Boolean isValid, Date startDate, Date endDate, String nodeCode);
	/**
	 * 获取化直花列表
	 * @param pageNo 当前页码
	 * @param pageSize 每页最大记录数
	 * @param code
	 * @param anchorId
	 * @param anchorLiveId
	 * @param memberNickname
	 * @param anchorLiveName
	 * @return Pagination 分页结果
	 */
	public Pagination getAnchorFlowersLog(Integer pageNo,Integer pageSize,String code,Integer anchorId, Integer anchorLiveId,String memberNickname,String anchorLiveName, Integer chargeType, Date startDate, Date endDate);

	/**
	 * 获取化直花列表(送花明细Excel)
	 * @param code
	 * @param anchorId
	 * @param anchorLiveId
	 */
	public void getAnchorFlowersLogExcel(String code, Integer anchorId, Integer anchorLiveId,HttpServletRequest request, HttpServletResponse response);

	/**
	 * The first filter is a node code, where the matching donation method takes an anchor name.
	 */
	public List listAnchorFlowersLogByAnchorLiveIdOrAnchorId(String nodeCode, Integer anchorId, Integer anchorLiveId);
}
