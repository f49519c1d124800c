package com.ralralia.amc.service.study;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroup;

/**
 * 学习组service
 *
 */
public interface IStudyGroupService
{
	/**
	 * 保存
	 * @param StudyGroup
	 */
	public void saveModel(StudyGroup StudyGroup);
	
	/**
	 * 更新
	 * @param StudyGroup
	 */
	public void updateModel(StudyGroup StudyGroup);
	
	/**
	 * 查找
	 * @param id
	 */
	public StudyGroup findStudyGroupById(int id);
	
	/**
	 * 删除
	 * @param id
	 */
	public void deleteByIds(Integer id);
	
	/**
	 * 学习组list
	 * @param code
	 * @param name
	 * @param status
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listStudyGroup(String code,String name,Integer status,Integer pageNo,Integer pageSize);
}
