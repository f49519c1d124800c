/*
 * Declares the virtual fund account operations: saving one record, paged record lists for one
 * member or for a whole node code, and per-member sums returned as raw rows.
 */
package com.ralralia.amc.service.virtual;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.virtual.Virtual;

import java.util.List;

public interface IVirtualService {
	void addRecord(Virtual virtual);
	/**
	 * 分页查询会员虚拟资金账户记录
	 * @param memberId
	 * @param pageNum
	 * @param pageSize
	 */
	Pagination listRecord(Integer memberId, Integer pageNum, Integer pageSize);
	Pagination listAllRecord( String nodeCode, Integer pageNo, Integer pageSize);
	List<Object[]> getSumById(Integer memberId);
	
}
