package com.ralralia.amc.service.liveroom;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.DonationLog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service contract for donation records. Records are looked up by numeric id or by order number,
 * and list queries return a Pagination page.
 */
public interface IDonationLogService {

	public void addDonationLog(DonationLog donationLog);

	public void updateDonationLog(DonationLog donationLog);

	public DonationLog findDonationLog(Integer id);

	public DonationLog findDonationLogByOrderNo(String orderNo);

	public Pagination listDonationLogs(Integer liveRoomId, Integer anchorLiveId, Integer memberId, String memberNickname, String payType, Integer payStatus, Date startDate, Date endDate, String nodeCode, Integer pageNo,Integer pageSize);

	/**
	 * The payStatus filter is an Integer here, while countFlowersLogBycondition takes a Boolean.
	 */
	public Integer countDonationLogBycondition(Integer liveRoomId, Integer memberId, Integer payStatus);

	/**
	 * The total is a BigDecimal, so money sums keep exact decimal amounts without binary
	 * floating-point error.
	 */
	public BigDecimal getDonationTotalAmount(Integer liveRoomId, Integer memberId, String memberNickname, String payType, Integer payStatus, Date startDate, Date endDate, String nodeCode);
	
	//统计用户投票记录
	public JSONArray statisticVoteLog(Integer liveroomId, Date startDate, Date endDate, String keyword, HttpServletRequest request);
	
	/**
	 * Takes the same filters as statisticVoteLog but returns nothing; the Excel output goes
	 * through the response.
	 */
	public void statisticVoteLogGetExcel(Integer liveroomId, Date startDate, Date endDate, 
			String keyword, HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * 获取太极币礼物列表（打赏明细）
	 * @param pageNo 当前页码
	 * @param pageSize 每页最大记录数
	 * @param code
	 * @param anchorId
	 * @param anchorLiveId
	 * @param memberNickname
	 * @param anchorLiveName
	 * @param payType
	 * @param startDate 查询时间
	 * @param endDate 查询时间
	 * @return Pagination 分页结果
	 */
	public Pagination getListDonationLogs(Integer pageNo,Integer pageSize,String code,Integer anchorId, Integer anchorLiveId,String memberNickname,String anchorLiveName,String payType, Date startDate, Date endDate);

	/**
	 * 获取太极币礼物列表(打赏明细Excel)
	 * @param code
	 * @param anchorId
	 * @param anchorLiveId
	 */
	public void getListDonationLogsExcel(String code, Integer anchorId, Integer anchorLiveId,HttpServletRequest request, HttpServletResponse response);
	
	/**
	 * 获取订单详情
	 * @param code
	 * @param anchorId
	 * @param anchorLiveId
	 * @return
	 */
	public List getListDonationLogsByAnchorIdOrAnchorLiveId(String code, Integer anchorId, Integer anchorLiveId);
}
