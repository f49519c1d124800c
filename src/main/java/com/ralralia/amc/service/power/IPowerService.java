package com.ralralia.amc.service.power;

import com.ralralia.amc.model.power.Power;

import java.util.List;

public interface IPowerService {
	/**
	 * 添加专区
	 * @param powerBean
	 */
	public void addPower(Power powerBean);
	/**
	 * 根据id查询专区
	 * @param id
	 * @return
	 */
	public Power findById(int id);
	/**
	 * 列出所有的专区信息
	 * @return
	 */
	public List<Power> listAll();
	/**
	 * 删除专区
	 * @param id
	 */
	public void deletePower(int id);
	/**
	 * 删除专区信息
	 * @param powerBean
	 */
	public void deletePower(Power powerBean);
	/**
	 * 修改专区信息
	 * @param powerBean
	 */
	public void updatePower(Power powerBean);
	/**
	 * 根据成员ID获取相应的专区信息
	 * @param memberId
	 * @return
	 */
	public Power findByMemberId(Integer memberId);
	
	List<Power> listByType(Integer type);
	
	Power findDefaultPower();
	List<Power> listByIsopenAndtype(Integer status, Integer type);
}
