/*
 * Spring service that hands withdrawal calls to WithdrawDao: save, paged lists by member or node
 * code, and per-member sums. It adds no checks or conversion. Class-level @Transactional gives
 * each public method its own Spring transaction, so a runtime failure in the DAO rolls that call
 * back.
 */
package com.ralralia.amc.service.virtual.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.virtual.WithdrawDao;
import com.ralralia.amc.model.virtual.Withdraw;
import com.ralralia.amc.service.virtual.IWithdrawService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WithdrawService implements IWithdrawService {
	@Resource
	WithdrawDao withdrawDao;

	@Override
	public void addDwRecord(Withdraw withdraw) {
		withdrawDao.save(withdraw);
	}
	@Override
	public Pagination listDwRecord(Integer dwmemberId, Integer pageNumber, Integer pageSize){
		return withdrawDao.listDwRecordById(dwmemberId,pageNumber,pageSize);
	}
	@Override
	public Pagination listAllDwRecord(String nodeCode, Integer pageNumber, Integer pageSize){
		return withdrawDao.listAllDwRecord(nodeCode, pageNumber, pageSize);
	}
	@Override
	public List<Object[]> getSumById(Integer dwmemberId) {
		return withdrawDao.getSumV(dwmemberId);
	}
	
}
