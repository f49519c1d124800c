/*
 * Spring-managed transactional service for disclosure channels that delegates saves, updates,
 * deletes, id lookups and a filtered, paged listing to DiscloseChannelDao. Each method makes
 * exactly one DAO call, and the service keeps no state beyond the injected DAO.
 */
package com.ralralia.amc.service.disclosematerial.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.disclosematerial.DiscloseChannelDao;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Same pattern as the category service: DAO exceptions are printed and swallowed, except in add,
 * which rethrows them; other writes never throw, and finders return null on failure.
 */
@Service
@Transactional
public class DiscloseChannelService
		implements
			IDiscloseChannelService {
	@Resource
	private DiscloseChannelDao discloseChannelDao;

	public void addDiscloseChannel(DiscloseChannel discloseChannel) {
		try {
			discloseChannelDao.save(discloseChannel);
		} catch (Exception e) {
			// Unlike the category service, add wraps the failure without printing a stack trace
			// first, so logging is left to whoever catches it.
			throw new RuntimeException(e);
		}
	}

	public void updateDiscloseChannel(DiscloseChannel discloseChannel) {
		try {
			discloseChannelDao.update(discloseChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteDiscloseChannel(DiscloseChannel discloseChannel) {
		try {
			discloseChannelDao.delete(discloseChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by primary key; the entity overload above does the same for a loaded object.
	 */
	public void deleteDiscloseChannel(Integer id) {
		try {
			discloseChannelDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DiscloseChannel findById(Integer id) {
		try {
			DiscloseChannel discloseChannel = discloseChannelDao
					.get(id);
			return discloseChannel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * All seven filter and paging arguments go to the DAO unchanged; the Pagination it builds is
	 * returned as is, or null when the query throws.
	 */
	public Pagination listDiscloseChannel(Integer categoryId, Integer publicStatus,
			Boolean isDefault, String nodeCode, Integer type,
			Integer pageNo, Integer pageSize) {
		try {
			Pagination p = discloseChannelDao.listDiscloseChannel(categoryId,
					publicStatus, isDefault, nodeCode, type, pageNo, pageSize);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
