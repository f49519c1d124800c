package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;

/**
 * 定制接口服务
 */
public interface IHbrbContentService {
	/**
	 * 根据栏目id获取文章列表
	 * @param column
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param focusNo
	 * @param callback
	 */
	public Object buildListContentResultByColumn(Integer column, Integer memberId, Integer pageNo, Integer pageSize, Integer focusNo, String callback);

	/**
	 * 直播列表
	 * @param nodeCode 节点Token
	 * @param pageNo
	 * @param previewNo
	 * @param liveTab
	 * @param pageSize
	 * @return 直播列表
	 */
	public JSONObject buildLiveContentList(String nodeCode, Integer pageNo, Integer liveTab, Integer previewNo, Integer pageSize);

	/**
	 * 视频列表
	 * @param nodeCode
	 * @param pageNo
	 * @param pageSize
	 * @param type
	 * @return 视频列表
	 */
	public JSONObject buildVideoContentList(String nodeCode, Integer pageNo, Integer pageSize, Integer type);

	/**
	 * 首页
	 * @param pageNo
	 * @param pageSize
	 * @param nodeCode
	 * @return
	 */
	public JSONObject buildLatestContentPage(Integer pageNo, Integer pageSize, String nodeCode);

}
