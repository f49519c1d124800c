/*
 * Transactional facade over the member application DAO for creating, updating, deleting and
 * querying membership applications, singly or as pages. Every method forwards its arguments
 * unchanged, so filters, sort codes and paging rules are defined by the DAO. Two id lookups exist:
 * one via getMemberApplication and one via the generic get.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.member.MemberApplicationDao;
import com.ralralia.amc.model.member.MemberApplication;
import com.ralralia.amc.service.member.IMemberApplicationService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 运营会员申请列表 实现
 * 
 */
@Service
@Transactional
public class MemberApplicationService implements IMemberApplicationService {
	@Resource
	private MemberApplicationDao memberApplicationDao;

	/**
	 * 添加会员申请
	 */

	@Override
	public void addMemberApplication(MemberApplication memberApplication) {
		memberApplicationDao.save(memberApplication);
	}

	/**
	 * 根据id获取所对应的会员申请
	 */
	@Override
	public MemberApplication findMemberApplicationByid(Integer id) {
		return memberApplicationDao.getMemberApplication(id);
	}

	/**
	 * 删除会员申请
	 */

	@Override
	public void deleteMemberApplication(MemberApplication memberApplication) {
		memberApplicationDao.delete(memberApplication);
	}

	/**
	 * 更新会员申请
	 */
	@Override
	public void update(MemberApplication memberApplication) {
		memberApplicationDao.update(memberApplication);
	}
	/**
	 * 根据条件查询申请
	 * 
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            每页的记录条数
	 * @param sortOrder
	 *            排序方式
	 * @param keywords
	 *            搜索关键字
	 * @param type
	 *            申请类型
	 * @param startDate
	 *            搜索起始时间
	 * @param endDate
	 *            搜索结束时间
	 * @return
	 */

	@Override
	public Pagination listMemberApplycations(Integer pageNo, Integer pageSize, Integer sortOrder,
			String keywords, String type, Date startDate, Date endDate) {
		// Null pageNo, pageSize, sortOrder or dates pass through as they are; whether they mean
		// "no filter" depends on the DAO.
		return memberApplicationDao.listMemberApplycations(pageNo, pageSize, sortOrder, keywords,
				type, startDate, endDate);
	}

	/**
	 * 查询个人申请记录
	 * @param memberId 用户Id
	 * @param currentPage 当前页
	 * @param pageSize 页面记录数
	 * @param sortOrder 排序
	 * @param startDate 创建开始时间
	 * @param endDate 创建结束时间
	 * @return
	 */
	@Override
	public Pagination listPersonalApplycation(Integer memberId, Integer currentPage, 
			Integer pageSize, Integer sortOrder, Date startDate, Date endDate) {
		 // Same forwarding as the admin list, but scoped to one member and without keyword or type
		 // filters.
		 Pagination pagination = memberApplicationDao.listPersonalApplycation(memberId, currentPage, 
				 pageSize, sortOrder, startDate, endDate);
		return pagination;
	}
	@Override
	public MemberApplication findByUserName(String userName) {
		return memberApplicationDao.findByUserName(userName);
	}

	/**
	 * status is an Integer code passed through as is; the DAO handles null.
	 */
	@Override
	public List<MemberApplication> listByMemberIdAndStatus(Integer memberId, Integer status) {
		return memberApplicationDao.listByMemberIdAndStatus(memberId, status);
	}

	/**
	 * Uses the generic DAO get, while findMemberApplicationByid uses getMemberApplication; both
	 * take the same id.
	 */
	@Override
	public MemberApplication findById(Integer id) {
		return memberApplicationDao.get(id);
	}

	/**
	 * 根据二级域名和状态查询
	 * @param secondLevelDomain
	 * @param status
	 * @return
	 */
	@Override
	public MemberApplication findBySecondLevelDomainAndStatus(String secondLevelDomain, Integer status) {
		// Combines domain and status in one lookup that returns a single application.
		return memberApplicationDao.findBySecondLevelDomainAndStatus(secondLevelDomain,status);
	}
}
