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

	public Pagination listDonationLogs(Integer pageNo, Integer pageSize, Integer liveroomId, String nickname, String phone, Integer status, Date startDate, Date endDate, String orderBy, Integer sortOrder,Integer userId);

	/**
	 * The type filter is an Integer here, while countFlowersLogBycondition takes a Boolean.
	 */
	public Integer countDonationLogBycondition(Integer uid, Integer targetId, Integer type);

	/**
	 * The total is a BigDecimal, so money sums keep exact decimal amounts without binary
	 * floating-point error.
	 */
	public BigDecimal getDonationTotalAmount(Integer uid, Integer targetId, String user, String keyword, Integer status, Date startDate, Date endDate, String orderBy);
	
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
	 * @param anchorId 主播ID
	 * @param liveroomId 直播间ID
	 * @param status 支付状态（1：已支付，0：未支付）
	 * @param nickname 打赏用户昵称
	 * @param phone 打赏用户电话
	 * @param orderNo 订单编号
	 * @param startDate 查询时间
	 * @param endDate 查询时间
	 * @return Pagination 分页结果
	 */
	public Pagination getListDonationLogs(Integer pageNo,Integer pageSize,String anchorId,Integer liveroomId, Integer status,String nickname,String phone,String orderNo, Date startDate, Date endDate);

	/**
	 * 获取太极币礼物列表(打赏明细Excel)
	 * @param anchorName 主播昵称
	 * @param liveroomId 直播间ID
	 * @param status 支付状态（1：已支付，0：未支付）
	 */
	public void getListDonationLogsExcel(String anchorName, Integer liveroomId, Integer status,HttpServletRequest req, HttpServletResponse resp);
	
	/**
	 * 获取订单详情
	 * @param anchorName 主播昵称
	 * @param liveroomId 直播间ID
	 * @param status 支付状态（1：已支付，0：未支付）
	 * @return
	 */
	public List getListDonationLogsByAnchorIdOrAnchorLiveId(String anchorName, Integer liveroomId, Integer status);
}
