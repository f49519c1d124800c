package com.ralralia.amc.service.appSet;

import com.ralralia.amc.model.appSet.AppSet;

import java.util.List;

/**
 * App settings, fetched by id or by code. listAppSetByCode can return several settings for one
 * code.
 */
public interface IAppSetService {

	/**
	 * 新增app设置
	 * @param appSet
	 */
	public void addAppSet(AppSet appSet);

	/**
	 * 修改app设置
	 * @param appSet
	 */
	public void updateAppSet(AppSet appSet);

	/**
	 * 删除app设置
	 * @param appSet
	 */
	public void deleteAppSet(AppSet appSet);

	/**
	 * 删除app设置
	 * @param id
	 */
	public void deleteAppSet(int id);

	/**
	 * 根据id获取app设置
	 * @param id
	 * @return
	 */
	public AppSet getAppSet(int id);

	/**
	 * 根据code获取app设置
	 * @param code
	 * @return
	 */
	public List<AppSet> listAppSetByCode(String code);
}
