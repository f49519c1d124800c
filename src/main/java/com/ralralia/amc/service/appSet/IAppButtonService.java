package com.ralralia.amc.service.appSet;

import com.ralralia.amc.model.appSet.AppButton;

import java.util.List;

/**
 * Button operations scoped by channel id and node code. The batch methods take JSON array text,
 * and deleteByIds takes comma-separated ids. The shown implementation prints parse errors instead
 * of throwing.
 */
public interface IAppButtonService {

	/**
	 * 新增按钮
	 * @param appButton
	 */
	public void addAppButton(AppButton appButton);

	/**
	 * 修改按钮
	 * @param appButton
	 */
	public void updateAppButton(AppButton appButton);

	/**
	 * 删除按钮
	 * @param appButton
	 */
	public void deleteAppButton(AppButton appButton);

	/**
	 * 删除按钮
	 * @param id
	 */
	public void deleteAppButton(int id);

	/**
	 * 根据id获取按钮
	 * @param id
	 * @return
	 */
	public AppButton getAppButton(int id);

	/**
	 * 根据频道id和code获取按钮
	 * @param channelId
	 * @param code
	 * @return
	 */
	public List<AppButton> listAppButton(Integer channelId,String code);

	/**
	 * 获取频道下所有按钮
	 * @param channelId
	 * @return
	 */
	public List<AppButton> listAppButtonByChannelId(Integer channelId);
	/**
	 * 根据频道id和type获取按钮
	 * @param type
	 * @param channelId
	 * @param code
	 * @return
	 */
	public List<AppButton> listAppButton(int type,Integer channelId,String code);
	/**
	 * 获取发布到app或研究中心的按钮
	 * @param type
	 * @param code
	 * @return
	 */
	public List<AppButton> listPulishButton(int type,String code);
	/**
	 * 批量新增按钮
	 * @param addButtonList
	 * @param channelId
	 * @param nodeCode
	 */
	public void batchAddAppButton(String addButtonList,Integer channelId,String nodeCode);

	/**
	 * 批量修改按钮
	 * @param updateButtonList
	 */
	public void batchUpdateAppButton(String updateButtonList);
	/**
	 * 删除按钮
	 * @param ids
	 */
	public void deleteByIds(String ids);
}
