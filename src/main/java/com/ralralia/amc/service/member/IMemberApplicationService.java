/*
 * Storage and queries for member applications: add, update, delete, id lookup, two paged listings,
 * and single or list lookups by user name, by member and status, or by second-level domain and
 * status.
 */
package com.ralralia.amc.service.member;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberApplication;

import java.util.Date;
import java.util.List;

public interface IMemberApplicationService {

	public void addMemberApplication(MemberApplication memberApplication);

	public void update(MemberApplication memberApplication);

	/**
	 * Takes an Integer id and returns one MemberApplication, with the same signature as findById
	 * further down.
	 */
	public MemberApplication findMemberApplicationByid(Integer id);
	
	public void deleteMemberApplication(MemberApplication memberApplication);

	/**
	 * Paged listing filtered by keywords, type and a Date range; unlike listPersonalApplycation it
	 * takes no member id, and the sort order is an Integer.
	 */
	public Pagination listMemberApplycations(Integer pageNo, Integer pageSize,
			Integer sortOrder, String keywords, String type, Date startTime, Date endTime);

	Pagination listPersonalApplycation(Integer memberId, Integer pageNo, Integer pageSize, Integer sortOrder, Date startDate,
			Date endDate);

	/**
	 * 通过username，查询MemberApplication实体类
	 * 
	 * @param userName
	 * @return
	 */
	MemberApplication findByUserName(String userName);

	 MemberApplication findById(Integer id);

	/**
	 * 根据会员id和申请状态 查询 该会员的申请记录
	 * @param memberId
	 * @param status
	 * @return
	 */
	public List<MemberApplication> listByMemberIdAndStatus(Integer memberId, Integer status);

	/**
	 * 通过secondLevelDomain和状态，查询MemberApplication实体类
	 * 
	 * @param secondLevelDomain
	 * @param status
	 * @return
	 */
	MemberApplication findBySecondLevelDomainAndStatus(String secondLevelDomain, Integer status);

}
