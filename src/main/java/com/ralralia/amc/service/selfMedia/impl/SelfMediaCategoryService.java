/*
 * Forwards media-category saves, updates, deletes, lists, counts and lookups to the injected
 * SelfMediaCategoryDao without changing arguments or results. Failures are not printed here; the
 * wrapped methods rethrow with the original exception kept as the cause.
 */
package com.ralralia.amc.service.selfMedia.impl;

import com.ralralia.amc.dao.selfMedia.SelfMediaCategoryDao;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;
import com.ralralia.amc.service.selfMedia.ISelfMediaCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * All public methods are transactional. Add, update and delete pass exceptions on to their caller,
 * so the transaction rolls back on failure.
 */
@Service
@Transactional
public class SelfMediaCategoryService implements ISelfMediaCategoryService {
		
	@Resource
	private SelfMediaCategoryDao selfMediaCategoryDao;
	
    /**
     * 添加栏目保存
     */
	@Override
	public void addSelfMediaCategory(SelfMediaCategory SelfMediaCategory) {
		try {
			selfMediaCategoryDao.save(SelfMediaCategory);
		} catch (Exception e) {
			// Wrapping turns any checked DAO exception into an unchecked one, which Spring's
			// default rollback rule needs in order to undo the transaction; the original stays
			// reachable as the cause.
			throw new RuntimeException(e);
		}
	}

    /**
     * 保存栏目修改
     */
	@Override
	public void updateSelfMediaCategory(
			SelfMediaCategory SelfMediaCategory) {
		try {
			selfMediaCategoryDao.update(SelfMediaCategory);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * 删除
     */
	@Override
	public void deleteSelfMediaCategory(Integer id) {
		try {
			selfMediaCategoryDao.delete(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * 自媒体管理查询
     */
	@Override
	public List<SelfMediaCategory> listSelfMediaCategoryByCode(String nodeCode, Integer isUsed) {
        try {
        	// SelfMediaFreChannelService calls this with isUsed 1 to collect category ids for its
        	// keyword search.
        	return selfMediaCategoryDao.listSelfMediaCategoryByCode(nodeCode, isUsed);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A failure is passed on to the caller.
	}

	@Override
	public List<SelfMediaCategory> listSelfMediaCategoryByParenId(
			String nodeCode, Integer parenId, Integer isUsed) {
		// Unlike the wrapped methods, this and countChannelChildCate let DAO exceptions reach the
		// caller as thrown, without a RuntimeException wrapper.
		return selfMediaCategoryDao.SelfMediaCategoryByParenIdDao(nodeCode, parenId, isUsed);
	}

	@Override
	public SelfMediaCategory findSelfMediaCategoryByMaxSort(String nodeCode) {
		try {
			return selfMediaCategoryDao.findSelfMediaCategoryByMaxSort(nodeCode);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public SelfMediaCategory findSelfMediaCategoryByid(Integer id) {
		try {
			return selfMediaCategoryDao.findSelfMediaCategoryByid(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Integer countChannelChildCate(String nodeCode, Integer parenId,Integer isUsed) {
		// The count is returned as the DAO gives it, with nodeCode, parenId and isUsed passed
		// through in the same order.
		return selfMediaCategoryDao.countChannelChildCate(nodeCode,parenId,isUsed);
	}
	
}
