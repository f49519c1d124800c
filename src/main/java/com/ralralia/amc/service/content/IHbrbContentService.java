package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;

/**
 * 定制接口服务
 */
public interface IHbrbContentService {
	/**
	 * 根据栏目id获取文章列表
	 * @param id
	 * @param nodeId
	 * @param limit
	 * @param offset
	 * @param user
	 * @param nodeCode
	 */
	public Object buildListContentResultByColumn(Integer id, Integer nodeId, Integer limit, Integer offset, Integer user, String nodeCode);

	/**
	 * 直播列表
	 * @param nodeCode 节点Token
	 * @param nodeId 节点Id
	 * @param pageNo 页码
	 * @param pageSize 一页数据大小
	 * @param userId 用户Id
	 * @return 直播列表
	 */
	public JSONObject buildLiveContentList(String nodeCode, Integer nodeId, Integer pageSize, Integer pageNo, Integer userId);

	/**
	 * 视频列表
	 * @param nodeCode
	 * @param parent_id
	 * @param pageSize
	 * @param pageNo
	 * @return 视频列表
	 */
	public JSONObject buildVideoContentList(String nodeCode, Integer parent_id, Integer pageSize, Integer pageNo);

	/**
	 * 首页
	 * @param nodeId
	 * @param pageSize
	 * @param nodeCode
	 * @return
	 */
	public JSONObject buildLatestContentPage(Integer nodeId, Integer pageSize, String nodeCode);

}
