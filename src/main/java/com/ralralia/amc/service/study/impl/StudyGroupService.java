package com.ralralia.amc.service.study.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.study.StudyGroupDao;
import com.ralralia.amc.model.study.StudyGroup;
import com.ralralia.amc.service.study.IStudyGroupService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StudyGroupService implements IStudyGroupService
{
	@Resource
	private StudyGroupDao studyGroupDao;

	@Override
	public void saveModel(StudyGroup StudyGroup)
	{
		// A failing save is rethrown, so the transactional proxy sees the exception and the caller
		// is told that the save failed.
		try
		{
			this.studyGroupDao.save(StudyGroup);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateModel(StudyGroup StudyGroup)
	{
		try
		{
			this.studyGroupDao.update(StudyGroup);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public StudyGroup findStudyGroupById(int id)
	{
		// Any exception from the lookup is passed on to the caller.
		try
		{
			return this.studyGroupDao.get(id);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Like save and update, a failing delete reaches the caller and rolls back the transaction.
	 */
	@Override
	public void deleteByIds(Integer id)
	{
		this.studyGroupDao.delete(id);
	}

	@Override
	public Pagination listStudyGroup(String code, String name,Integer status, Integer pageNo, Integer pageSize)
	{
		return this.studyGroupDao.listStudyGroup(code, name, status, pageNo, pageSize);
	}
}
