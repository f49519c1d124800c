package com.ralralia.amc.service.study;

import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.study.StudyGroupMembers;

import java.util.List;

/**
 * 学习组学生
 *
 */
public interface IStudyGroupMembersService
{
	/**
	 * 删除学员组员
	 * @param id
	 */
	public void deleteByIds(Integer id);
	
	/**
	 * 保存学员组员
	 * @param sgm
	 */
	public void saveModel(StudyGroupMembers sgm);
	
	/**
	 * 通过组ID和学员组内ID删除
	 * @param groupId
	 * @param memberId
	 */
	public void deleteByGroupIdAndMemberId(Integer groupId, Integer memberId);
	
	/**
	 * 学员组员
	 * @param memberId
	 * @param groupId
	 * @return
	 */
	public List<StudyGroupMembers> listStudyGroupMembersByMemberIds(Integer memberId,Integer groupId);
	
	/**
	 * 学员组员
	 * @param mobile
	 * @param groupId
	 * @param isMyGroup
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<Member> listStudyGroupMembersByGroupId(String mobile,Integer groupId,Integer isMyGroup,Integer pageNo,Integer pageSize);
	
	/**
	 * 学员组员数量
	 * @param mobile
	 * @param groupId
	 * @param isMyGroup
	 * @return
	 */
	public Integer listCountStudyGroupMembersByGroupId(String mobile,Integer groupId,Integer isMyGroup);
}
