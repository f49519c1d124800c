package com.ralralia.amc.service.platform;

import com.ralralia.amc.model.platform.TransServer;

import java.util.List;

/**
 * Contract for conversion server nodes. Paging takes a page number counted from 0.
 * countTransServer gives the total for page controls. A node can be deleted by id or by entity.
 */
public interface ITransServerService {
	/**
	 * 添加转换服务节点
	 * @param transServer
	 */
	void addTransServer(TransServer transServer);

	/**
	 * 更新转换服务节点
	 * @param transServer
	 */
	void updateTransServer(TransServer transServer);

	/**
	 * 根据id删除转换服务节点
	 * @param id
	 */
	void deleteTransServer(Integer id);

	/**
	 * 删除转换服务节点
	 * @param transServer
	 */
	void deleteTransServer(TransServer transServer);

	/**
	 * 根据id查找节点
	 * @param id
	 * @return
	 */
	TransServer findTransServerById(Integer id);

	/**
	 * 根据分页信息，查询节点
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	List<TransServer> listTransServer(Integer pageNo, Integer pageSize);

	/**
	 * 查询总记录数
	 * @return
	 */
	int countTransServer();

	/**
	 * 查询可用的节点
	 * @return
	 */
	List<TransServer> listEnableTransServer();
}
