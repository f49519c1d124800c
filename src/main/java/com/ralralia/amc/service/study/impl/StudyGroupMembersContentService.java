/*
 * Spring service implementing IStudyGroupMembersContentService by delegating every call, with
 * arguments unchanged and in the same order, to StudyGroupMembersContentDao. The class-level
 * @Transactional gives each public call a transaction through the Spring proxy, so a runtime
 * exception thrown by the DAO rolls back that call's changes.
 */
package com.ralralia.amc.service.study.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.study.StudyGroupMembersContentDao;
import com.ralralia.amc.model.study.StudyGroupMembersContent;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StudyGroupMembersContentService implements IStudyGroupMembersContentService
{
	@Resource
	private StudyGroupMembersContentDao studyGroupMembersContentDao;
	
	@Override
	public void saveModel(StudyGroupMembersContent sgmc)
	{
		studyGroupMembersContentDao.save(sgmc);
	}

	@Override
	public void updateModel(StudyGroupMembersContent sgmc)
	{
		studyGroupMembersContentDao.update(sgmc);
	}
	
	@Override
	public StudyGroupMembersContent findStudyGroupMembersContentById(int id)
	{
		return studyGroupMembersContentDao.get(id);
	}

	/**
	 * Unlike the lookup below, the delete also filters on isEndStudy, which is passed between
	 * contentType and type.
	 */
	@Override
	public void deleteByMemberIdAndConetentId(Integer memberId, Integer contentId,Integer contentType, Integer isEndStudy,Integer type) 
	{
		studyGroupMembersContentDao.deleteByMemberIdAndConetentId(memberId, contentId, contentType, isEndStudy, type);
	}

	@Override
	public List<StudyGroupMembersContent> findBymemberIdAndContentIdAndContentTypeAndType(Integer memberId, Integer contentId,Integer contentType,Integer type)
	{
		return studyGroupMembersContentDao.findBymemberIdAndContentIdAndContentTypeAndType(memberId, contentId, contentType, type);
	}

	@Override
	public Pagination listStudyGroupMembersContent(Integer memberId, Integer isEndStudy, Integer contentId,Integer flag,Integer contentType,Integer type,
			Integer pageNo, Integer pageSize) 
	{
		return studyGroupMembersContentDao.listStudyGroupMembersContent(memberId, isEndStudy, contentId, flag, contentType, type, pageNo, pageSize);
	}
	
	@Override
	public void deleteById(Integer id)
	{
		this.studyGroupMembersContentDao.delete(id);
	}

	/**
	 * keywords comes first here but after the IDs in the group-level listGroupContent; the rows
	 * are untyped Object[], so the DAO query sets what each column holds.
	 */
	@Override
	public List<Object[]> listMembersContent(String keywords,Integer memberId, Integer isEndStudy, Integer groupId,Integer publishStatus,Integer contentType,
			Integer isMandatoryCourse, Integer flag,Integer pageNo, Integer pageSize) 
	{
		return studyGroupMembersContentDao.listMembersContent(keywords, memberId, isEndStudy, groupId, publishStatus, contentType, isMandatoryCourse, flag, pageNo, pageSize);
	}

	/**
	 * Count counterpart to listMembersContent: the same eight filters in the same order and no
	 * paging, so callers can build a page and its total from one filter set.
	 */
	@Override
	public Integer listMembersContents(String keywords,Integer memberId, Integer isEndStudy, Integer groupId,Integer publishStatus,Integer contentType,
			Integer isMandatoryCourse, Integer flag) 
	{
		return studyGroupMembersContentDao.listMembersContents(keywords, memberId, isEndStudy, groupId, publishStatus, contentType, isMandatoryCourse, flag);
	}

	@Override
	public Integer totalTime(Integer memberId, Integer isEndStudy, Integer flag,Integer contentType)
	{
		return studyGroupMembersContentDao.totalTime(memberId, isEndStudy, flag, contentType);
	}

	/**
	 * memberIds is a List<Object>, so callers holding a List<Integer> must build a new list, since
	 * Java generics are invariant.
	 */
	@Override
	public Integer studySituationMemberCount(List<Object> memberIds,
			Integer isEndStudy, Integer contentId,Integer contentType,Integer type) 
	{
		return studyGroupMembersContentDao.studySituationMemberCount(memberIds, isEndStudy, contentId, contentType, type);
	}

	/**
	 * Takes groupId where studySituationMemberCount takes contentId and isEndStudy, so the two
	 * calls do not filter on the same fields.
	 */
	@Override
	public List<StudyGroupMembersContent> studySituationList(List<Object> memberIds, Integer groupId,Integer contentType,Integer type) 
	{
		return studyGroupMembersContentDao.studySituationList(memberIds, groupId, contentType, type);
	}
	
}
