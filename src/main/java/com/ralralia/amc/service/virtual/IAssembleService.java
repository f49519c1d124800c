package com.ralralia.amc.service.virtual;

import com.ralralia.amc.model.virtual.Assemble;

import java.util.Date;
import java.util.List;

/**
 * Rules are read per node code; sooRegulation changes a rule's status and issue date in one call.
 */
public interface IAssembleService {
	Assemble findById(Integer id);
	/**
	 * 查询全部记录
	 * @param nodeCode
	 */
	List<Assemble> listAllRegulation(String nodeCode);
	/**
	 * 查询主要记录
	 * @param nodeCode
	 */
	List<Assemble> listAllMainRegulation(String nodeCode);
	/**
	 * 添加记录
	 * @param assemble
	 */
	void addRegulation(Assemble assemble);
	/**
	 * 删除记录
	 * @param id
	 */
	void delRegulation(Integer id);
	/**
	 * 发布或取消规则
	 * @param id
	 * @param status
	 * @param nodeCode
	 * @param issueDate
	 */
	void sooRegulation(Integer id, Integer status, String nodeCode, Date issueDate);
}
