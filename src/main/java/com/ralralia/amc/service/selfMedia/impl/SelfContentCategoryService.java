/*
 * Forwards content-category saves, updates, deletes and lookups to the injected
 * SelfContentCategoryDao, passing arguments and returning results unchanged. The methods share
 * only that DAO and need no particular call order.
 */
package com.ralralia.amc.service.selfMedia.impl;

import com.ralralia.amc.dao.selfMedia.SelfContentCategoryDao;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction. Data layer failures are rethrown to the caller,
 * except in findSelfContentCategoryByid, which returns null.
 */
@Service
@Transactional
public class SelfContentCategoryService implements ISelfContentCategoryService {
		
	@Resource
	private SelfContentCategoryDao selfContentCategoryDao;
	
    /**
     * 添加内容保存
     */
	@Override
	public void addSelfContentCategory(SelfContentCategory SelfContentCategory) {
		// A failed save is printed and rethrown, so the caller and the transaction see the failure.
		try {
			selfContentCategoryDao.save(SelfContentCategory);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping matters because Spring's default @Transactional rule rolls back only on
			// unchecked exceptions, so a checked DAO failure still undoes the transaction.
			throw new RuntimeException(e);
		}
	}

    /**
     * 保存内容修改
     */
	@Override
	public void updateSelfContentCategory(
			SelfContentCategory SelfContentCategory) {
		try {
			selfContentCategoryDao.update(SelfContentCategory);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * 删除
     */
	@Override
	public void deleteSelfContentCategory(Integer id) {
		try {
			selfContentCategoryDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * 自媒体内容管理查询
     */
	@Override
	public List<SelfContentCategory> listSelfContentCategoryByFrechannelId(Integer frechannelId, Integer isUsed) {
        try {
        	// Filtering by frechannelId and isUsed is left entirely to the DAO; the list comes
        	// back as the DAO built it.
        	return selfContentCategoryDao.listSelfContentCategoryByFrechannelId(frechannelId, isUsed);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public SelfContentCategory findSelfContentCategoryByMaxSort(String nodeCode) {
		try {
			return selfContentCategoryDao.findSelfContentCategoryByMaxSort(nodeCode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public SelfContentCategory findSelfContentCategoryByid(Integer id) {
		try {
			// The exception is caught here rather than rethrown, so the surrounding transaction is
			// not marked for rollback. The caller gets the same null whether the DAO failed or
			// returned null itself.
			return selfContentCategoryDao.findSelfContentCategoryByid(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
