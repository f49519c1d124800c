package com.ralralia.amc.service.liveroom.impl;

import com.ralralia.amc.dao.liveroom.CustomTabPagesDao;
import com.ralralia.amc.model.liveroom.CustomTabPages;
import com.ralralia.amc.service.liveroom.ICustomTabPagesService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs inside a Spring transaction. Save and delete failures are rethrown to the
 * caller; the list query catches its own exceptions.
 */
@Service
@Transactional
public class CustomTabPagesService implements ICustomTabPagesService {

	@Resource
	private CustomTabPagesDao customTabPagesDao;

	/**
	 * 保存一条记录
	 * @param entity CustomTabPages实体类
	 */
	@Override
	public void addCustomTabPages(CustomTabPages entity) {
		try {
			customTabPagesDao.save(entity);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * 删除一条记录
	 * @param liveroomId liveroomId
	 */
	@Override
	public void deleteCustomTabPages(Integer liveroomId) {
		try {
			customTabPagesDao.deleteCustomTabPages(liveroomId);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 查询该直播间自定义首页tabs
	 * @return List
	 */
	@Override
	public List<CustomTabPages> getCustomTabPagesListByLiveroomId(Integer liveroomId) {
		try {
			return customTabPagesDao.getCustomTabPagesListByLiveroomId(liveroomId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the query throws, so callers get null rather than an empty list.
		return null;
	}

}
