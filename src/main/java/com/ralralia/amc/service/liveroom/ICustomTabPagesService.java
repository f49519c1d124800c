package com.ralralia.amc.service.liveroom;

import com.ralralia.amc.model.liveroom.CustomTabPages;

import java.util.List;

/**
 * Custom tab pages belong to a live room; both deletion and listing select by live room id.
 */
public interface ICustomTabPagesService {
	/**
	 * 保存一条记录
	 * @param entity CustomTabPages实体类
	 */
	public void addCustomTabPages(CustomTabPages entity);

	/**
	 * 删除一条记录
	 * @param liveroomId liveroomId
	 */
	public void deleteCustomTabPages(Integer liveroomId);

	/**
	 * 查询该直播间自定义首页tabs
	 * @return List
	 */
	public List<CustomTabPages> getCustomTabPagesListByLiveroomId(Integer liveroomId);

}
