/*
 * Spring service for the membership of members in study groups, forwarding adds, deletes and
 * member listings to StudyGroupMembersDao, with one transaction per public call from the
 * class-level @Transactional.
 */
package com.ralralia.amc.service.study.impl;

import com.ralralia.amc.dao.study.StudyGroupMembersDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.study.StudyGroupMembers;
import com.ralralia.amc.service.study.IStudyGroupMembersService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StudyGroupMembersService implements IStudyGroupMembersService
{
	@Resource
	private StudyGroupMembersDao studyGroupMembersDao;
	
	/**
	 * Despite the plural name, deletes one record by a single id.
	 */
	@Override
	public void deleteByIds(Integer id)
	{
		this.studyGroupMembersDao.delete(id);
	}

	@Override
	public List<StudyGroupMembers> listStudyGroupMembersByMemberIds(Integer memberId, Integer groupId)
	{
		return this.studyGroupMembersDao.listStudyGroupMembersByMemberIds(memberId, groupId);
	}

	@Override
	public void saveModel(StudyGroupMembers sgm) 
	{
		this.studyGroupMembersDao.save(sgm);
	}

	/**
	 * groupId comes before memberId here, the reverse of listStudyGroupMembersByMemberIds.
	 */
	@Override
	public void deleteByGroupIdAndMemberId(Integer groupId, Integer memberId) 
	{
		this.studyGroupMembersDao.deleteByGroupIdAndMemberId(groupId, memberId);
	}

	/**
	 * Returns Member entities rather than membership rows; listCountStudyGroupMembersByGroupId
	 * takes the same mobile, groupId and isMyGroup filters without paging to give the total.
	 */
	@Override
	public List<Member> listStudyGroupMembersByGroupId(String mobile, Integer groupId, Integer isMyGroup, Integer pageNo, Integer pageSize) 
	{
		return studyGroupMembersDao.listStudyGroupMembersByGroupId(mobile, groupId, isMyGroup, pageNo, pageSize);
	}

	@Override
	public Integer listCountStudyGroupMembersByGroupId(String mobile, Integer groupId, Integer isMyGroup) 
	{
		return studyGroupMembersDao.listCountStudyGroupMembersByGroupId(mobile, groupId, isMyGroup);
	}

}
