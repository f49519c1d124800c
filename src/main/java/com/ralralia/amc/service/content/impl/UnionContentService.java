/*
 * Passes UnionContent save, update, delete and query calls straight to UnionContentDao, each
 * running in the class-level Spring transaction. save, update and listUnionContent wrap any
 * exception in a RuntimeException. The delete and find methods print the stack trace and return
 * normally, and the finders then return null, so a null result may mean either no row or a caught
 * exception.
 */
package com.ralralia.amc.service.content.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.content.UnionContentDao;
import com.ralralia.amc.model.content.UnionContent;
import com.ralralia.amc.service.content.IUnionContentService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UnionContentService implements IUnionContentService{
	
	@Resource
	private UnionContentDao unionContentDao;

	@Override
	public void save(UnionContent unionContent) {
		try{
			unionContentDao.save(unionContent);
		}catch(Exception e){
			// Rethrowing unchecked lets the class-level @Transactional see the failure and roll
			// back, and the caller receives the original exception as the cause.
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void delete(UnionContent unionContent) {
		try{
			unionContentDao.delete(unionContent);
		}catch(Exception e){
			// The exception is only printed, so the method returns normally whether or not the
			// delete succeeded.
			e.printStackTrace();
		}
	}

	@Override
	public void delete(int id) {
		try{
			unionContentDao.delete(id);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	@Override
	public void deleteByContentId(int contentId) {
		try{
			unionContentDao.deleteByContentId(contentId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void update(UnionContent unionContent) {
		try{
			unionContentDao.update(unionContent);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public UnionContent findById(int id) {
		try{
			return unionContentDao.getUnionContent(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only after the DAO threw.
		return null;
	}

	@Override
	public Pagination listUnionContent(Integer unionAdminId,Integer channelid, String keywords
			,Integer searchTitle,Integer searchKeywords
			,Integer wapPublishStatus ,Integer appPublishStatus ,String startDate ,String endDate ,int pageNo ,int pageSize ,int sortType
			,int sortOrder){
		try{
			// Every filter, paging and sort argument is passed unchanged and in the same order;
			// their meaning is decided by the DAO.
			Pagination list = unionContentDao.listUnionContent(unionAdminId,channelid, keywords
					,searchTitle ,searchKeywords
					,wapPublishStatus ,appPublishStatus ,startDate ,endDate ,pageNo ,pageSize ,sortType
					,sortOrder);
			return list;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<UnionContent> listUnionContentBySort(Integer channelId, Integer type) {
		try{
			return unionContentDao.listUnionContentBySort(channelId, type);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public UnionContent findUnionContentByMaxSort(int unionAdminId, int sortType) {
		try{
			return unionContentDao.findUnionContentByMaxSort(unionAdminId, sortType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
