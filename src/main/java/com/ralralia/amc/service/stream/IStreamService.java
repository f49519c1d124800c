/*
 * Declares the stream operations the rest of the program calls: saving and loading stream records,
 * turning a stream or its id into original, transcoded and cover URLs, building player JSON from
 * an id list, registering an uploaded video, and physical or logical deletion. Each URL method has
 * an id form and an entity form.
 */
package com.ralralia.amc.service.stream;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.stream.Stream;

import java.util.Date;

public interface IStreamService
{
	public Stream update(Stream stream);

	public void save(Stream stream);

	public Stream findByKey(String key);
	
	public Stream findById(Integer id);
	
	public String getOriginalVideoUrl(Integer id);
	
	public String getOriginalVideoUrl(Stream stream);
	
	public String getTranscodeVideoUrl(Integer id);
	
	public String getTranscodeVideoUrl(Stream stream);
	
	/**
	 * In StreamService, ids is a comma-separated string of stream ids or program tokens, and flag
	 * only affects the resourceId of program entries.
	 */
	public JSONArray buildJsonArrByStreamIds(String ids, Integer flag);
	
	public String getSampleInfo(Integer id);
	
	public String getSampleInfo(Stream stream);
	
	public void deleteStream(Integer streamId);
	
	/**
	 * 根据上传成功的视频数据构造视频资源信息
	 * @param relPath 相对目录
	 * @param fileName 文件名
	 * @param originalFilename 原始文件名，即上传时的文件名
	 */
	public Stream addStream(String relPath, String fileName, String originalFilename, int type, String code);
	
	/**
	 * 根据ID逻辑删除流媒体
	 */
	public Stream deleteStreamLogic(Integer streamId);
	
	/**
	 * 根据传入的参数获取所需页的数据
	 */
	public Pagination findStreamPageByParam(Integer pageNo, Integer pageSize, String contentTitle, Integer contentId, 
			Integer delFlag, Date startDate, Date endDate, Integer type, String code);
}
