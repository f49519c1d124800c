/*
 * Spring service for the content attached to study groups; every method forwards its arguments
 * unchanged to StudyGroupContentDao and returns the DAO's result. @Transactional on the class
 * makes each public method run in a Spring-managed transaction when called through the proxy, so a
 * runtime exception from the DAO rolls that call back.
 */
package com.ralralia.amc.service.study.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.study.StudyGroupContentDao;
import com.ralralia.amc.model.study.StudyGroupContent;
import com.ralralia.amc.service.study.IStudyGroupContentSerivce;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StudyGroupContentSerivce implements IStudyGroupContentSerivce
{
	@Resource
	private StudyGroupContentDao studyGroupContentDao;
	
	@Override
	public void saveModel(StudyGroupContent studyGroupContent)
	{
		studyGroupContentDao.save(studyGroupContent);
	}
	@Override
	public void updateModel(StudyGroupContent studyGroupContent)
	{
		studyGroupContentDao.update(studyGroupContent);
	}
	
	@Override
	public StudyGroupContent findStudyGroupContentById(Integer id) 
	{
		return studyGroupContentDao.get(id);
	}
	
	@Override
	public void deleteById(Integer id) 
	{
		studyGroupContentDao.delete(id);
	}
	
	/**
	 * Deletes by four Integer filters given in groupId, contentId, contentType, type order, the
	 * same order findStudyGroupContentByGroupIdAndConetentId uses.
	 */
	@Override
	public void deleteByGroupIdAndConetentId(Integer groupId, Integer contentId,Integer contentType,Integer type) 
	{
		studyGroupContentDao.deleteByGroupIdAndConetentId(groupId, contentId, contentType, type);
	}
	
	@Override
	public List<StudyGroupContent> findStudyGroupContentByGroupIdAndConetentId(Integer groupId, Integer contentId,Integer contentType,Integer type) 
	{
		return studyGroupContentDao.findStudyGroupContentByGroupIdAndConetentId(groupId, contentId, contentType, type);
	}
	
	@Override
	public Pagination listStudyGroupContent(Integer groupId,Integer contentId,Integer contentType,String title,Integer type,Integer pageNo,Integer pageSize) 
	{
		return studyGroupContentDao.listStudyGroupContent(groupId, contentId, contentType, title, type, pageNo, pageSize);
	}
	
	/**
	 * Returns raw Object[] rows; listGroupContentCount takes the same filters minus paging, giving
	 * the total for the same query parameters.
	 */
	@Override
	public List<Object[]> listGroupContent(Integer groupId,String keywords,Integer publishStatus,Integer contentType,Integer isMandatoryCourse,Integer pageNo,Integer pageSize)
	{
		return this.studyGroupContentDao.listGroupContent(groupId, keywords, publishStatus, contentType, isMandatoryCourse, pageNo, pageSize);
	}
	
	@Override
	public Integer listGroupContentCount(Integer groupId,String keywords,Integer publishStatus,Integer contentType,Integer isMandatoryCourse)
	{
		return this.studyGroupContentDao.listGroupContentCount(groupId, keywords, publishStatus, contentType, isMandatoryCourse);
	}

}
