/*
 * Transactional service that adds and deletes Tag records through TagDao and lists them by type
 * and code or by code alone.
 */
package com.ralralia.amc.service.content.impl;

import com.ralralia.amc.dao.content.TagDao;
import com.ralralia.amc.model.content.Tag;
import com.ralralia.amc.service.content.ITagService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TagService implements ITagService{
	
    @Resource
    private TagDao tagDao;

	@Override
	public void addTag(Tag tag) {
		// Save failures are rethrown as RuntimeException, while the deletes below only print
		// theirs.
		try{
			tagDao.save(tag);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteTag(int id) {
		try{
			tagDao.delete(id);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void deleteTag(Tag tag) {
		try{
			tagDao.delete(tag);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public List<Tag> listTagByTypeAndCode(int type,String code) {
		// On any DAO exception the lists come back as null, not as empty lists.
		try{
			return tagDao.listTagByTypeAndCode(type,code);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Tag> listTagByCode(String code) {
		try{
			return tagDao.listTagByCode(code);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
