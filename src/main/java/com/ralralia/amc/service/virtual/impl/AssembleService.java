/*
 * Spring service that hands each assemble rule call straight to AssembleDao, adding no checks or
 * mapping of its own. Because the class is @Transactional, every public method, reads included,
 * runs inside a Spring transaction, and a runtime exception from the DAO rolls back that call's
 * work.
 */
package com.ralralia.amc.service.virtual.impl;

import com.ralralia.amc.dao.virtual.AssembleDao;
import com.ralralia.amc.model.virtual.Assemble;
import com.ralralia.amc.service.virtual.IAssembleService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AssembleService implements IAssembleService {
	@Resource
	private AssembleDao assembleDao;
	
	@Override
	public Assemble findById(Integer id) {
		return assembleDao.findById(id);
	}
	/**
	 * 查询全部记录
	 * @param nodeCode
	 */
	@Override
	public List<Assemble> listAllRegulation(String nodeCode) {
		return assembleDao.listRecordByCode(nodeCode);
	}
	/**
	 * 查询主要记录
	 * @param nodeCode
	 */
	@Override
	public List<Assemble> listAllMainRegulation(String nodeCode) {
		return assembleDao.listMainRecordByCode(nodeCode);
	}
	/**
	 * 添加规则
	 * @param assemble
	 */
	@Override
	public void addRegulation(Assemble assemble) {
		assembleDao.save(assemble);
	}
	/**
	 * 删除规则
	 * @param id
	 */
	@Override
	public void delRegulation(Integer id) {
		assembleDao.delete(id);
	}
	/**
	 * 发布或取消规则
	 * @param id
	 * @param status
	 * @param nodeCode
	 * @param date
	 */
	@Override
	public void sooRegulation(Integer id, Integer status, String nodeCode, Date date) {
		// Id, status, node code and date go unchanged into one DAO call, so publishing and
		// cancelling differ only by the status value the caller passes.
		assembleDao.sooRegulationById(id, status, nodeCode, date);
	}
	
	
	
}
