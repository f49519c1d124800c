/*
 * Declares the operations on members' study content records: saving, updating and deleting,
 * lookups by member and content, paged and counted listings, and aggregates over one member or a
 * list of members. StudyGroupMembersContentService implements it by passing each call's arguments
 * unchanged to StudyGroupMembersContentDao.
 */
package com.ralralia.amc.service.study;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroupMembersContent;

import java.util.List;

/**
 * 学习组学生内容
 */
public interface IStudyGroupMembersContentService
{
	public void saveModel(StudyGroupMembersContent sgmc);
	
	public void updateModel(StudyGroupMembersContent sgmc);
	
	public void deleteById(Integer id);
	
	/**
	 * All five filters are Integer, so the compiler cannot catch swapped arguments; callers must
	 * keep this order, with contentType before isEndStudy.
	 */
	public void deleteByMemberIdAndConetentId(Integer memberId,Integer contentId,Integer contentType,Integer isEndStudy,Integer type);
	
	/**
	 * 通过id查找
	 * @param id
	 * @return
	 */
	public StudyGroupMembersContent findStudyGroupMembersContentById(int id);

	/**
	 * 通过组内用户id查找组内列表
	 * @param memberId
	 * @param contentId
	 * @param contentType
	 * @param type
	 * @return
	 */
	public List<StudyGroupMembersContent> findBymemberIdAndContentIdAndContentTypeAndType(Integer memberId,
			Integer contentId,Integer contentType,Integer type);
	
	/**
	 * 列出组员的内容
	 * @param memberId
	 * @param isEndStudy
	 * @param contentId
	 * @param flag
	 * @param contentType
	 * @param type
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public Pagination listStudyGroupMembersContent(Integer memberId, Integer isEndStudy, Integer contentId,Integer flag,Integer contentType,Integer type,
			Integer pageNo, Integer pageSize);
	
	public List<Object[]> listMembersContent(String keywords,Integer memberId,Integer isEndStudy,Integer groupId,Integer publishStatus,Integer contentType,Integer isMandatoryCourse,
			Integer flag,Integer pageNo,Integer pageSize);
	
	/**
	 * Takes the same filters as listMembersContent without pageNo and pageSize, returning an
	 * Integer count, so one filter set yields both a page and its total.
	 */
	public Integer listMembersContents(String keywords,Integer memberId,Integer isEndStudy,Integer groupId,Integer publishStatus,Integer contentType,Integer isMandatoryCourse,
			Integer flag);
	
	public Integer totalTime(Integer memberId,Integer isEndStudy,Integer flag,Integer contentType);
	
	/**
	 * memberIds is a List<Object>, so a List<Integer> must be copied into a new list before it can
	 * be passed, as Java generics are invariant.
	 */
	public Integer studySituationMemberCount(List<Object> memberIds,Integer isEndStudy,Integer contentId,Integer contentType,Integer type);
	
	public List<StudyGroupMembersContent> studySituationList(List<Object> memberIds,Integer groupId,Integer contentType,Integer type);
	}
