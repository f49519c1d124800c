package com.ralralia.amc.service.study;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroupContent;

import java.util.List;

/**
 * 组内内容service
 *
 */
public interface IStudyGroupContentSerivce
{
	public void saveModel(StudyGroupContent studyGroupContent);
	
	public void updateModel(StudyGroupContent studyGroupContent);
	
	public StudyGroupContent findStudyGroupContentById(Integer id);
	
	public void deleteById(Integer id);
	
	/**
	 * All four filters are Integer, so swapping contentId, contentType or type compiles silently
	 * and targets other rows.
	 */
	public void deleteByGroupIdAndConetentId(Integer groupId,Integer contentId,Integer contentType,Integer type);
	
	public List<StudyGroupContent> findStudyGroupContentByGroupIdAndConetentId(Integer groupId,Integer contentId,Integer contentType,Integer type);
	
	/**
	 * Returns a Pagination. listGroupContent gives raw rows instead, and needs
	 * listGroupContentCount with the same filters for its total.
	 */
	public Pagination listStudyGroupContent(Integer groupId,Integer contentId,Integer contentType,String title,Integer type,Integer pageNo,Integer pageSize);

	/**
	 * 课程组内的课程
	 * @param groupId
	 * @param keywords
	 * @param publishStatus
	 * @param contentType
	 * @param isMandatoryCourse
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<Object[]> listGroupContent(Integer groupId,String keywords,Integer publishStatus,Integer contentType,Integer isMandatoryCourse,Integer pageNo,Integer pageSize);
	
	/**
	 * 课程组内的课程数量
	 * @param groupId
	 * @param keywords
	 * @param publishStatus
	 * @param contentType
	 * @param isMandatoryCourse
	 * @return
	 */
	public Integer listGroupContentCount(Integer groupId,String keywords,Integer publishStatus,Integer contentType,Integer isMandatoryCourse);
}
