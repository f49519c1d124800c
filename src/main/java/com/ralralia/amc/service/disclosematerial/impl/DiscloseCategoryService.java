/*
 * Spring-managed transactional service that passes disclosure category writes and lookups straight
 * to DiscloseCategoryDao, one DAO call per method. Lookups go by id, by the entity's "code"
 * property, or by node code plus type. The service holds no state of its own beyond the injected
 * DAO, and no call order is required.
 */
package com.ralralia.amc.service.disclosematerial.impl;

import com.ralralia.amc.dao.disclosematerial.DiscloseCategoryDao;
import com.ralralia.amc.model.disclosematerial.DiscloseCategory;
import com.ralralia.amc.service.disclosematerial.IDiscloseCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method except addDiscloseCategory prints and swallows DAO exceptions; that one prints and
 * rethrows. The other writes therefore report no failure to callers,
 * and finders return null both when nothing matches and when the lookup fails.
 */
@Service
@Transactional
public class DiscloseCategoryService
		implements
			IDiscloseCategoryService {
	@Resource
	private DiscloseCategoryDao discloseCategoryDao;

	@Override
	public void addDiscloseCategory(DiscloseCategory discloseCategory) {
		try {
			discloseCategoryDao.save(discloseCategory);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping in an unchecked RuntimeException means the interface needs no throws
			// clause, and Spring's default rollback rule still applies to the surrounding
			// transaction.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The caller gets no signal either way, so code that must know whether the update landed has
	 * to read the entity back.
	 */
	@Override
	public void updateDiscloseCategory(DiscloseCategory discloseCategory) {
		try {
			discloseCategoryDao.update(discloseCategory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by passing the entity itself; the overload below deletes by primary key only.
	 */
	@Override
	public void deleteDiscloseCategory(DiscloseCategory discloseCategory) {
		try {
			discloseCategoryDao.delete(discloseCategory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteDiscloseCategory(Integer id) {
		try {
			discloseCategoryDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public DiscloseCategory findById(Integer id) {
		try {
			DiscloseCategory discloseCategory = discloseCategoryDao
					.get(id);
			return discloseCategory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * nodeCode and type go to the DAO unchanged; a failed query yields null rather than an empty
	 * list, so callers that iterate must check.
	 */
	@Override
	public List<DiscloseCategory> listByNodeCode(String nodeCode, Integer type) {
		try {
			List<DiscloseCategory> list = discloseCategoryDao.listByNodeCode(
					nodeCode, type);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DiscloseCategory findByCode(String code) {
		try {
			// "code" is an entity property name passed as a string; if it does not match the
			// mapped field, the failure is caught here and null comes back.
			DiscloseCategory discloseCategory = discloseCategoryDao
					.findUniqueByProperty("code", code);
			return discloseCategory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
