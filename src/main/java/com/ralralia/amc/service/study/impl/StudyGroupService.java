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
		// A failing save is printed and not rethrown. Because it is caught here, the transactional
		// proxy never sees the exception and the caller returns normally.
		try
		{
			this.studyGroupDao.save(StudyGroup);
		}
		catch (Exception e)
		{
			e.printStackTrace();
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
			e.printStackTrace();
		}
	}

	@Override
	public StudyGroup findStudyGroupById(int id)
	{
		// Any exception from the lookup is printed and turned into a null return.
		try
		{
			return this.studyGroupDao.get(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Not wrapped like save and update, so a failing delete reaches the caller and rolls back the
	 * transaction.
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
