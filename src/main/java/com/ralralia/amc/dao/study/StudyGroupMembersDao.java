/*
 * Reads and deletes study-group membership rows through Hibernate, building each query from
 * optional filters where a null argument drops its condition. The entity lookup and the delete go
 * through the Finder helper, while the member listing and its count run native SQL that joins the
 * membership table to the member table. The listing and the count share the same filter rules, so
 * a page from one and the total from the other match only while their WHERE clauses are kept in
 * step.
 */
package com.ralralia.amc.dao.study;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.study.StudyGroupMembers;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class StudyGroupMembersDao extends
		HibernateBaseDao<StudyGroupMembers, Integer> {

	@Override
	protected Class<StudyGroupMembers> getEntityClass() {
		return StudyGroupMembers.class;
	}
    //根据memberId和groupId,查询群成员
	public List<StudyGroupMembers> listStudyGroupMembersByMemberIds(Integer memberId, Integer groupId){
		// The 1=1 base lets every optional condition start with "and"; with both arguments null
		// the query returns all membership rows.
		Finder f=Finder.create("from StudyGroupMembers s where 1=1 ");
		if (memberId != null) {
			f.append(" and s.memberId=:memberId ");
			f.setParam("memberId", memberId);
		}
		if(groupId != null){
			// The group is matched through the studyGroup association's id rather than a plain
			// column.
			f.append(" and s.studyGroup.id=:groupId ");
			f.setParam("groupId", groupId);	
		}
		return find(f);	
	}
	//根据groupId查询群成员（关联member表）
	public List<Member> listStudyGroupMembersByGroupId(String nickName,Integer memberId, Integer groupId,Integer pageNo, Integer pageSize){
		String hql="";
	
		// Native SQL; selecting sm.* lets addEntity below map each joined row to a Member.
		hql = "select sm.* from sv_study_group_members as sgm inner join sv_member as sm on sgm.memberId = sm.id where 1=1 ";
		if(memberId !=null){
			hql+= " and sgm.memberId=:memberId ";
		}
		if(groupId != null){		
			hql +=" and sgm.groupId=:groupId ";
		}
		// An empty nickname is treated like null, so no name filter is added; the same test guards
		// the binding below so clause and parameter stay paired.
		if( nickName != null &&!nickName.equals("")){			
			hql += " and sgm.real_name like :nickName ";
		}
			
		
		//分页
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			// Paging needs both values, and pageNo is zero-based: pageNo 2 with pageSize 10 binds
			// an offset of 20 and a limit of 10. Otherwise all matching rows are returned.
			hql+=" LIMIT :pageNo,:pageSize ";	
		}
		
		SQLQuery query = getSession().createSQLQuery(hql);
		if(memberId !=null){
			query.setParameter("memberId", memberId);
		}
		if(groupId != null){		
			query.setParameter("groupId", groupId);	
		}
		if( nickName != null && !nickName.equals("")){
			// Wrapping in % makes a contains match, e.g. "li" becomes "%li%".
			query.setParameter("nickName","%"+nickName+"%");	
		}
		
		//分页
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			query.setParameter("pageNo", pageNo*pageSize);
			query.setParameter("pageSize", pageSize);
		}
		
		//以Member类型返回实体
		query.addEntity(Member.class);
		return query.list();	
	}
	
	/**
	 * 获取某个群组的所有成员总数
	 */
	public Integer listCountStudyGroupMembersByGroupId(String nickName,Integer memberId, Integer groupId){
		String hql="";
	
		// Same join and filters as the listing but without LIMIT, so it counts matches across all
		// pages.
		hql = "select count(sm.id) from sv_study_group_members as sgm inner join sv_member as sm on sgm.memberId = sm.id where 1=1 ";
		if(memberId !=null){
			hql+= " and sgm.memberId=:memberId ";
		}
		if(groupId != null){		
			hql +=" and sgm.groupId=:groupId ";
		}
		if( nickName != null && !nickName.equals("")){			
			hql += " and sgm.real_name like :nickName ";
		}
			
		SQLQuery query = getSession().createSQLQuery(hql);
		if(memberId !=null){
			query.setParameter("memberId", memberId);
		}
		if(groupId != null){		
			query.setParameter("groupId", groupId);	
		}
		if( nickName != null && !nickName.equals("")){
			query.setParameter("nickName","%"+nickName+"%");	
		}
			
		query.list();
		// The count comes back as a numeric object whose concrete type depends on the driver, so
		// it is converted through its string form.
		return Integer.parseInt(query.uniqueResult().toString());
	}
	//根据groupId和memberId 删除 群成员
	public void  deleteByGroupIdAndMemberId(Integer groupId,Integer memberId){
		// Bulk HQL delete; with both ids null the condition is just 1=1 and every row of the
		// entity is removed.
		Finder f=Finder.create("delete StudyGroupMembers where 1=1 ");
		if(memberId != null){
			f.append(" and memberId=:memberId ");
			f.setParam("memberId", memberId);			
		}
		if(groupId != null){
			f.append(" and groupId=:groupId ");
			f.setParam("groupId", groupId);			
		}
		Query q=f.createQuery(getSession());
		q.executeUpdate();
	}
	
}
