/*
 * Queries member applications in three ways: paged listings across all users with keyword, type
 * and date filters; paged listings for one member by date range; and single-row lookups by user
 * name, by second-level domain with status, or by id. Both listings pass a page number and size to
 * the inherited find and sort by modification time, then creation time, newest first. Single-row
 * lookups take the first element of the matching list and return null when it is empty.
 * deleteByMemberId clears all of a member's applications in one bulk delete.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberApplication;

import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberApplicationDao  extends HibernateBaseDao<MemberApplication, Integer>{

	
	@Override
	protected Class<MemberApplication> getEntityClass() {
		return MemberApplication.class;
	}
	/**
	 * 分页查询会员申请列表
	 * @param pageNo 当前页
	 * @param pageSize 每页条数
	 * @param sortOrder 排序
	 * @param keywords 检索条件
	 * @param type 申请类型
	 * @param startDate 申请开始时间
	 * @param endDate 申请结束时间
	 * @return pagination
	 */
	public Pagination listMemberApplycations(Integer pageNo,Integer pageSize,Integer sortOrder,
			String keywords,String type,Date startDate,Date endDate){
		// Starting with "where 1=1" lets every optional filter be appended with a leading "and",
		// whatever combination is present.
		Finder finder = Finder.create(" from MemberApplication where 1=1 ");
		if(keywords!=null && !"".equals(keywords)){
			finder.append(" and userName like :keywords ");
			finder.setParam("keywords","%"+keywords+"%");
		}
		// A type of "0" means all types; any other value is matched as a substring, so "2" would
		// also match a stored "12".
		if(type != null && !"".equals(type) && !"0".equals(type) ){
			finder.append(" and type like :type ");
			finder.setParam("type","%"+type+"%");
		}
		// These bounds are exclusive, whereas listPersonalApplycation includes applications
		// created exactly at either bound.
		if(startDate!=null){
			finder.append(" and creationTime > :startDate ");
			finder.setParam("startDate",startDate);
		}
		if(endDate!=null){
			finder.append(" and creationTime < :endDate ");
			finder.setParam("endDate",endDate);
		}
		finder.append(" order by modificationTime desc,creationTime desc ");
		return find(finder,pageNo,pageSize);
	}
	
	/**
	 * 根据申请会员id 分页,时间段查询申请
	 *
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条数
	 * @param sortOrder 排序
     * @param startDate 开始时间
     * @param endDate 结束时间
	 * @param memberId 申请会员id
	 * @return pagination
	 */
	public Pagination listPersonalApplycation(Integer memberId,Integer currentPage,Integer pageSize,Integer sortOrder,
			Date startDate,Date endDate){
	
		
			String hql= " from MemberApplication m where 1=1 and m.member.id = :memberId ";
			Finder f = Finder.create(hql);
			f.setParam("memberId",memberId);
			if(startDate!=null){
				f.append(" and creationTime >= :startDate ");
	            f.setParam("startDate",startDate);
			}	
			if(endDate!=null){
				f.append(" and creationTime <= :endDate ");
	            f.setParam("endDate",endDate);
			}
			f.append(" order by modificationTime desc,creationTime desc ");
			return find(f,currentPage,pageSize);
		
	}
	
	/**
	 * 根据用户名 查询申请记录
     *
	 * @param userName 用户名
	 * @return
	 */
	public MemberApplication findByUserName(String userName) {
		String hql= " from MemberApplication where 1=1 and userName = :userName ";
		Finder f = Finder.create(hql);
		f.setParam("userName",userName);
		// With no ordering, a user name shared by several applications yields whichever the
		// database returns first.
		List<MemberApplication> list = find(f);
		if(list!=null && list.size()>0){
			return list.get(0);
		}else{
			return null;
		}	
	}
	
	/**
	 * 根据会员id 以及 状态  查询已申请列表
     *
	 * @param memberId 会员id
	 * @param status 状态
	 * @return
	 */
	public List<MemberApplication> listByMemberIdAndStatus(Integer memberId,Integer status ){
		// Returns every application of the member in the given status, not just one.
		String hql= " from MemberApplication m where m.member.id = :memberId and status = :status ";
		Finder f = Finder.create(hql);
		f.setParam("memberId",memberId);
		f.setParam("status",status);
		return find(f);
	}
	
	/**
	 * 根据会员id 清除申请记录
	 */
	public int deleteByMemberId(Integer memberId) {
		String hql = "delete from MemberApplication t where t.member.id = :memberId";
		Query query = getSession().createQuery(hql);
		query.setParameter("memberId", memberId);
		// Returns the number of applications deleted, zero when the member had none.
		return query.executeUpdate();
	}
	/**
	 * 根据二级域名 以及状态 查询一条申请数据
     *
	 * @param secondLevelDomain 二级域名
	 * @param status 状态
	 * @return
	 */
	public MemberApplication findBySecondLevelDomainAndStatus(
			String secondLevelDomain, Integer status) {
		
		String hql= " from MemberApplication where 1=1 and secondLevelDomain = :secondLevelDomain and status = :status ";
		Finder f = Finder.create(hql);
		f.setParam("secondLevelDomain",secondLevelDomain);
		f.setParam("status",status);
		List<MemberApplication> list = find(f);
		if(list!=null && list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Looks the application up by id through an HQL query and returns null when no row matches.
	 */
	public MemberApplication  getMemberApplication(Integer id){
		String hql = "from MemberApplication  where id=:id";
        Finder finder = Finder.create(hql);
        finder.setParam("id",id);
        List<MemberApplication> list = find(finder);
        if(list.size()>0){
            return list.get(0);
        }
       return null;	
	}

}
