/*
 * Spring service that hands each virtual fund account call to VirtualDao unchanged. Paging
 * arguments and member or node filters are not checked here, so the DAO decides what null or
 * out-of-range values do. With @Transactional on the class, each public method runs inside a
 * Spring transaction.
 */
package com.ralralia.amc.service.virtual.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.virtual.VirtualDao;
import com.ralralia.amc.model.virtual.Virtual;
import com.ralralia.amc.service.virtual.IVirtualService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VirtualService implements IVirtualService {
	@Resource
	private VirtualDao virtualDao;
	
	/**
	 * 分页查询会员的虚拟资金账户记录
	 * @param memberId 
	 */
	@Override
	public Pagination listRecord(Integer memberId, Integer pageNo, Integer pageSize) {
		return virtualDao.listRecordById(memberId, pageNo, pageSize);
	}
	
	/**
	 * 分页查询所有的虚拟资金账户记录
	 */
	@Override
	public Pagination listAllRecord(String nodeCode, Integer pageNo, Integer pageSize) {
		return virtualDao.listAllRecord(nodeCode, pageNo, pageSize);
	}
	
	@Override
	public void addRecord(Virtual virtual) {
		virtualDao.save(virtual);
	
	}
	/**
	 * Maps to the DAO's getSumSV, and each Object[] is one query row whose columns the DAO sets.
	 */
	@Override
	public List<Object[]> getSumById(Integer memberId) {
		return virtualDao.getSumSV(memberId);
	}


}
