/*
 * Thin transactional layer over the transcoding-server DAO. Each method passes its arguments
 * through unchanged and returns what the DAO returns, so paging, counting and the enabled filter
 * are all decided in the DAO.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.dao.platform.TransServerDao;
import com.ralralia.amc.model.platform.TransServer;
import com.ralralia.amc.service.platform.ITransServerService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 转码服务器服务类
 */
@Service
@Transactional
public class TransServerService implements ITransServerService{
	@Resource
	private  TransServerDao transServerDao;
	/**
	 * 添加服务器
	 * @param transServer
	 */
	@Override
	public void addTransServer(TransServer transServer) {
		transServerDao.save(transServer);
	}
	/**
	 * 更新转码
	 * @param transServer
	 */
	@Override
	public void updateTransServer(TransServer transServer) {
		transServerDao.update(transServer);
	}
	/**
	 * 删除转码
	 * @param id
	 */
	@Override
	public void deleteTransServer(Integer id) {
		// One delete overload takes an id and the one below takes the entity; both hand it
		// straight to the DAO.
		transServerDao.delete(id);
	}
	/**
	 * @param transServer
	 */
	@Override
	public void deleteTransServer(TransServer transServer) {
		transServerDao.delete(transServer);
	}
	/**
	 * 根据ID查找转码服务器
	 * @param id
	 * @return
	 */
	@Override
	public TransServer findTransServerById(Integer id) {
		return transServerDao.get(id);
	}
	/**
	 * 获取分页的转码服务器列表
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<TransServer> listTransServer(Integer pageNo, Integer pageSize) {
		// pageNo and pageSize are not checked or adjusted here; their range and base are whatever
		// the DAO accepts.
		return transServerDao.listTransServer(pageNo, pageSize);
	}
	/**
	 * @return
	 * 分页总数
	 */
	@Override
	public int countTransServer() {
		return transServerDao.countTransServer();
	}
	
	/**
	 * 获取所有启用的转码服务器
	 * @return
	 */
	@Override
	public List<TransServer> listEnableTransServer() {
		return transServerDao.listEnableTransServer();
	}
}
