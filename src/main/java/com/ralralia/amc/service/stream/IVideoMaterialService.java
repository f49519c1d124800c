/*
 * Declares the video material operations: create, update and delete by entity or id, paged
 * searches driven by a keyword and per-field switches, lookups by channel and program or by
 * keyword, and the exchange with the MMS playout system. That exchange imports material from JSON,
 * fetches video JSON from MMS and pushes a file there as material. Results travel as Pagination,
 * fastjson objects or dom4j elements.
 */
package com.ralralia.amc.service.stream;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.stream.VideoMaterial;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface IVideoMaterialService
{
	public void addVideoMaterial(VideoMaterial videoMaterial);
	
	/**
	 * Deletion can be requested either by id or by an already loaded entity.
	 */
	public void deleteVideoMaterial(int id);

	public void deleteVideoMaterial(VideoMaterial videoMaterial);
	
	public void updateVideoMaterial(VideoMaterial videoMaterial);
	
	public VideoMaterial findById(int id);

	/**
	 * Takes primitive ints, so every switch, page and sort value must be supplied and none can be
	 * left null.
	 */
	public Pagination listVideoMaterial(String code, String keywords, int searchTitle, int searchKeywords, int searchIntroduction, int searchEditor, 
			String startDate, String endDate, int pageNo, int pageSize,int sortType,int sortOrder);
	
	/**
	 * This variant takes Integer wrappers, so filters can be passed as null.
	 */
	public Pagination listVideoMaterialByCondition(String code, String keywords, Integer searchTitle, Integer searchKeywords, Integer searchIntroduction, Integer searchEditor, 
			String startDate, String endDate, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder, Integer isContent, Integer materialType);

    public void incrementComment(Integer id);
	
	/**
	 * list引用频道的视频资料
	 */
	public List<VideoMaterial> listByChannelIdAndProgramId(Integer channelId, Integer programId);
	
	public VideoMaterial saveVideoMaterialByJson(JSONObject videoJson, String nodeCode, Integer type, Integer programId, Integer fromFlag);
	
	/**
	 * Declared to throw any Exception, so callers must handle failures of the MMS exchange
	 * themselves.
	 */
	public String getVideoJsonFromMms(String data, String nodeCode, Integer type) throws Exception;

	/**
	 * 把文件作为素材添加到播控系统(MMS)
	 */
	public Element addMaterialToMms(String mmsURL, Integer fromType, String title, Integer type, String description, String fileName, String fileRealpath,
			Integer width, Integer height, Integer bitRate) throws Exception;
	
	/**
	 * 根据关键字查询VideoMaterial
	 */
	public List<VideoMaterial> listByKeyword(String keyword, String code);
	
	/**
	 * 获取VideoObj
	 */
	public JSONObject buildVideoMaterialObj(Integer videoMaterialId, Map<String, Object> session, Integer flag);
}
