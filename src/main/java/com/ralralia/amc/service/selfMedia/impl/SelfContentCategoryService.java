package com.ralralia.amc.service.selfMedia.impl;

import com.ralralia.amc.dao.selfMedia.SelfContentCategoryDao;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction, but each method catches its own exceptions, so
 * none of them reaches the caller.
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
		// A failed save is printed and swallowed, so the caller gets a normal return whether or
		// not the row was written.
		try {
			selfContentCategoryDao.save(SelfContentCategory);
		} catch (Exception e) {
			e.printStackTrace();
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
		}
	}

    /**
     * 自媒体内容管理查询
     */
	@Override
	public List<SelfContentCategory> listSelfContentCategoryByFrechannelId(Integer frechannelId, Integer isUsed) {
        try {
        	List<SelfContentCategory> list = selfContentCategoryDao.listSelfContentCategoryByFrechannelId(frechannelId, isUsed);	
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means the query threw, and the stack trace went to standard error. A caller
		// that loops over the result throws NullPointerException.
		return null;
	}

	@Override
	public SelfContentCategory findSelfContentCategoryByMaxSort(String nodeCode) {
		try {
			SelfContentCategory selfContentCategory = selfContentCategoryDao.findSelfContentCategoryByMaxSort(nodeCode);	
			return selfContentCategory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SelfContentCategory findSelfContentCategoryByid(Integer id) {
		try {
			return selfContentCategoryDao.findSelfContentCategoryByid(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null covers two cases: the DAO found nothing, or the lookup threw.
		return null;
	}
	
}
