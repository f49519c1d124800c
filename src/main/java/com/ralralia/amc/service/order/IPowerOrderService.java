/*
 * Service contract for power orders: lookups by id, order number or member, filtered paging,
 * payment confirmation, usage totals, quota checks and working out a plan's end date.
 * PowerOrderService implements it, delegating most calls to PowerOrderDao.
 */
package com.ralralia.amc.service.order;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.power.Power;

import java.util.Date;

public interface IPowerOrderService { 
	PowerOrder findById(Integer id);
	PowerOrder findLastPowerOrderByMemberId(Integer memberId);
	PowerOrder findActivePowerOrderByMemberId(Integer memberId);
	void savePowerOrder(PowerOrder powerOrder);
	PowerOrder updatePowerOrder(PowerOrder powerOrder);
	PowerOrder findByOrderNo(String orderNo);
	/**
	 * Returns true when the order is now paid or was already paid, and false when any exception
	 * occurs.
	 */
	boolean paySuccess(String orderNo,Integer payType, String thirdTradeNo, Date payTime);
	Pagination listPowerOrderByMemberId(Integer memberId, int pageNo, int pageSize);
	Pagination listPowerOrder(Integer memberId, Integer powerId, String keywords, String startDate, String endDate,
			Integer status, Integer invoiceStatus, Integer payStatus,
			Integer sortOrder, Integer pageNo, Integer pageSize);
	void delete(Integer id);
	Long countAllUsedFlow(int memberId);
	Long countAllUsedStorage(int memberId);
	/**
	 * True means the member's active order has reached its storage quota.
	 */
	boolean judgeStorageOver(String enterpriseCode);
	boolean judgeFlowOver(String enterpriseCode);
	/**
	 * Returns null for a permanent plan.
	 */
	Date getEndDateByPower(Power power);
}
