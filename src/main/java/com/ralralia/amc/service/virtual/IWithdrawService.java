/*
 * Declares the withdrawal operations: saving one withdrawal record, paged records for one member
 * or for a whole node code, and per-member sums returned as raw rows.
 */
package com.ralralia.amc.service.virtual;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.virtual.Withdraw;

import java.util.List;

public interface IWithdrawService {
	void addDwRecord(Withdraw withdraw);
	/**
	 * 分页查询会员提现记录
	 * @param dwmemberId
	 * @param pageNumber
	 * @param pageSize
	 */
	Pagination listDwRecord(Integer dwmemberId, Integer pageNumber, Integer pageSize);
	Pagination listAllDwRecord(String nodeCode, Integer pageNumber, Integer pageSize);
	List<Object[]> getSumById(Integer dwmemberId);
}
