/*
 * Tracks each member's study records for group content and questionnaires. The HQL methods on
 * StudyGroupMembersContent delete, look up, list and gather statistics. Three methods run native
 * SQL for a member's learning page: listMembersContent returns a page of rows joined to the
 * content or questionnaire table, listMembersContents counts the same filtered rows, and totalTime
 * sums actual study duration. Callers pass the same filter arguments to the list and the count so
 * that the totals agree.
 */
package com.ralralia.amc.dao.study;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.study.StudyGroupMembersContent;

import java.util.Collection;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class StudyGroupMembersContentDao extends HibernateBaseDao<StudyGroupMembersContent, Integer>{

	@Override
	protected Class<StudyGroupMembersContent> getEntityClass() {
		return StudyGroupMembersContent.class;
	}
	
	/**
	 * 按条件删除成员学习内容，isEndStudy 为空时只删除未学习结束的记录
	 */
	public void deleteByMemberIdAndConetentId(Integer memberId, Integer contentId, Integer contentType,Integer isEndStudy, Integer type) {
		// The isEndStudy clause is always appended, so a call with every other argument null still
		// deletes only records in that study state.
		Finder f = Finder.create("delete StudyGroupMembersContent where 1=1 ");
		if (contentId != null) {
			f.append(" and contentId=:contentId ");
			f.setParam("contentId", contentId);
		}
		if(contentType!=null) {
			f.append(" and contentType=:contentType ");
			f.setParam("contentType", contentType);
		}
		if(memberId!=null) {
			f.append(" and memberId=:memberId ");
			f.setParam("memberId", memberId);
		}
		if(type!=null) {
			f.append(" and type=:type ");
			f.setParam("type", type);
		}
		if(isEndStudy!=null) {
			f.append(" and isEndStudy=:isEndStudy ");
			f.setParam("isEndStudy", isEndStudy);
		}else {
			f.append(" and isEndStudy=0 ");
		}
		Query q = f.createQuery(getSession());
		q.executeUpdate();
	}	
	/**
	 * It matches on member, content, contentType and type, each skipped when null.
	 */
	public List<StudyGroupMembersContent> findBymemberIdAndContentIdAndContentTypeAndType(Integer memberId, Integer contentId, Integer contentType, Integer type) {
		// No order by is added, so rows arrive in whatever order the database returns them.
		Finder finder = Finder.create("from StudyGroupMembersContent where 1=1 ");
		if(memberId!=null) {
			finder.append(" and memberId=:memberId ");
			finder.setParam("memberId",memberId);
		}
		if(contentId!=null) {
			finder.append(" and contentId=:contentId ");
			finder.setParam("contentId",contentId);
		}
		if(contentType!=null) {
			finder.append(" and contentType=:contentType ");
			finder.setParam("contentType",contentType);
		}
		if(type!=null) {
			finder.append(" and type=:type ");
			finder.setParam("type",type);
		}
		return find(finder);
	}

	/**
	 * 学习小组成员学习内容
	 * @param isEndStudy 是否学习结束
	 * @param contentType 学习类型
	 * @param pageNo   为空或小于0时不分页
	 * @param pageSize 为空或小于等于0时不分页
	 */
	public Pagination listStudyGroupMembersContent(Integer memberId,Integer isEndStudy,Integer contentId,Integer flag,Integer contentType,Integer type, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create("from StudyGroupMembersContent where 1=1 ");
		if(memberId!=null) {
			finder.append(" and memberId=:memberId ");
			finder.setParam("memberId",memberId);
		}
		if(isEndStudy!=null) {
			finder.append(" and isEndStudy=:isEndStudy ");
			finder.setParam("isEndStudy",isEndStudy);
		}
		if(contentId!=null) {
			finder.append(" and contentId=:contentId ");
			finder.setParam("contentId",contentId);
		}
		if(contentType!=null) {
			finder.append(" and contentType=:contentType ");
			finder.setParam("contentType",contentType);
		}
		finder.append(" order by studyEndTime desc");
		// Paging needs pageNo at least 0 and pageSize above 0; otherwise every record is returned,
		// latest studyEndTime first, in one Pagination.
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			return find(finder, pageNo, pageSize);
		}
		List<StudyGroupMembersContent> list = find(finder);
		return new Pagination(0, list.size(), list.size(), list);
	}
	
	/**
	 * 我的学习 
	 * @param memberId 小组成员ID
	 * @param isEndStudy 是否学习结束
	 * @param publishStatus 非空时只查询在app上架的内容
	 * @param pageNo   为空时不分页
	 * @param pageSize 为空时不分页
	 * @param keywords 按名称模糊查询
	 */
	public List listMembersContent(String keywords,Integer memberId,Integer isEndStudy,Integer contentId,Integer publishStatus,Integer contentType,Integer type, Integer flag, Integer pageNo, Integer pageSize) {
		String hql="";
		// Type 0 joins sv_content and takes title; otherwise sv_questionnair is joined and name is
		// taken. The third column changes meaning, but the eight-column layout stays:
		// is_end_study, id, title or name, content_type, study_score, study_end_time,
		// study_real_duration, type.
		if(type==0){
			hql="SELECT ss.is_end_study, sc.id,sc.title, ss.content_type,ss.study_score,ss.study_end_time,ss.study_real_duration,ss.type  FROM sv_study_group_members_content as ss " + 
					"left join sv_content sc on ss.content_id =  sc.id WHERE 1=1  ";
		}else {
			hql="SELECT ss.is_end_study, sc.id,sc.name, ss.content_type,ss.study_score,ss.study_end_time,ss.study_real_duration,ss.type  FROM sv_study_group_members_content as ss " + 
					"left join sv_questionnair sc on ss.content_id =  sc.id WHERE 1=1  ";
		}
		if(memberId!=null){
			hql+=" and ss.member_id =:memberId  ";
		}
		if (keywords != null && !keywords.equals("")) {
			if(type!=null&&type==0) {
				hql +=" and sc.title like :keywords  ";
			}
			if(type!=null&&type==1) {
				hql +=" and sc.name like :keywords  ";
			}
		}
		// The ss.type condition is written only when publishStatus is also given, and the binding
		// below uses the same test, so placeholder and value appear together.
		if(type!=null&&publishStatus!=null){
			hql+=" and ss.type =:type  ";
		}
		if(isEndStudy!=null){
			hql+=" and ss.is_end_study =:isEndStudy  ";
		}
		if(publishStatus!=null){
			hql+=" and sc.app_publish_status =:publishStatus  ";
		}
		// Lower is_end_study values sort first. Within each group, the latest study end time
		// leads, or the latest publish time when published content is requested.
		if(publishStatus==null){
			hql+=" ORDER BY ss.is_end_study asc,ss.study_end_time DESC ";
		}else{
			hql+=" ORDER BY ss.is_end_study asc,sc.app_publish_time DESC ";
		}
		// The first LIMIT value is a row offset, so pageNo counts rows skipped, not pages.
		if (pageNo != null && pageSize != null) {
			hql +=" LIMIT :pageNo,:pageSize ";
		}
		SQLQuery query = getSession().createSQLQuery(hql);
		
		if (keywords != null && !keywords.equals("")) {
			query.setParameter("keywords", "%" + keywords + "%");
		}
		if(memberId!=null) {
			query.setParameter("memberId", memberId);
		}
		if(type!=null&&publishStatus!=null) {
			query.setParameter("type", type);
		}
		// The caller's value only switches the filter on and is replaced before binding, e.g.
		// publishStatus 7 with type 0 binds 2, and with type 1 binds 1.
		if(publishStatus!=null) {
			// 内容与问卷的上架状态值不同
			if (type!=null&&type==0) {
				publishStatus=2;
			}else {
				publishStatus=1;
			}
			query.setParameter("publishStatus", publishStatus);
		}
		if(isEndStudy!=null) {
			query.setParameter("isEndStudy", isEndStudy);
		} 
		if (pageNo != null && pageSize != null) {
			query.setParameter("pageNo", pageNo);
			query.setParameter("pageSize", pageSize);
		}
		return query.list();
	}

	

	/**
	 * 我的学习-统计条数
	 * @param memberId 小组成员ID
	 * @param isEndStudy 是否学习结束
	 * @param publishStatus 非空时只统计在app上架的内容
	 * @param keywords 按名称模糊查询
	 */
	public Integer listMembersContents(String keywords,Integer memberId,Integer isEndStudy,Integer contentId,Integer publishStatus,Integer contentType,Integer type, Integer flag) {
		String hql="";
		// Builds the join of listMembersContent, picked by type 0 or 1, but selects count(*) with
		// no ordering or LIMIT, which gives the total for paging.
		if(type!=null&&type==0){
			hql="SELECT count(*)  FROM sv_study_group_members_content as ss " + 
			"left join sv_content sc on ss.content_id =  sc.id WHERE 1=1  ";
		}else if(type!=null&&type==1){
			hql="SELECT count(*)  FROM sv_study_group_members_content as ss " + 
					"left join sv_questionnair sc on ss.content_id =  sc.id WHERE 1=1  ";
		}
		if(memberId!=null){
			hql+=" and ss.member_id =:memberId  ";
		}
		if(isEndStudy!=null){
			hql+=" and ss.is_end_study =:isEndStudy  ";
		}
		if (keywords != null && !keywords.equals("")) {
			if(type!=null&&type==0) {
				hql +=" and sc.title like :keywords  ";
			}
			if(type!=null&&type==1) {
				hql +=" and sc.name like :keywords  ";
			}
		}
		if(publishStatus!=null){
			hql+=" and sc.app_publish_status =:publishStatus  ";
		}
		if(type!=null&&publishStatus!=null){
			hql+=" and ss.type =:type  ";
		}
		SQLQuery query = getSession().createSQLQuery(hql);
		
		if(memberId!=null) {
			query.setParameter("memberId", memberId);
		}
		if (keywords != null && !keywords.equals("")) {
			query.setParameter("keywords", "%" + keywords + "%");
		}
		// This matches listMembersContent: 2 is bound for content and 1 for questionnaires,
		// whatever value was passed.
		if(publishStatus!=null) {
			if (type!=null&&type==0) {
				publishStatus=2;
			}else {
				publishStatus=1;
			}
			query.setParameter("publishStatus", publishStatus);
		}
		if(isEndStudy!=null) {
			query.setParameter("isEndStudy", isEndStudy);
		}
		
		if(type!=null&&publishStatus!=null){
		    query.setParameter("type", type);
		}
		// The count arrives as a single number object, and toString lets parseInt read it whatever
		// its numeric class.
		return Integer.parseInt(query.uniqueResult().toString());
	}
	
	
	
	/**
	 * 我的学习-统计总时长
	 */
	public Integer totalTime(Integer memberId,Integer isEndStudy,Integer type, Integer flag) {
		// Sums study_real_duration per member. Because of the grouping by member_id, a call
		// without memberId yields one sum per member, and only the first sum is returned.
		String hql="SELECT sum(ss.study_real_duration)  FROM sv_study_group_members_content as ss WHERE 1=1  ";
		if(memberId!=null){
			hql+=" and ss.member_id =:memberId  ";
		}
		if(isEndStudy!=null){
			hql+=" and ss.is_end_study =:isEndStudy  ";
		}
		hql+=" GROUP BY ss.member_id ";
		SQLQuery query = getSession().createSQLQuery(hql);
		if(memberId!=null) {
			query.setParameter("memberId", memberId);
		}
		if(isEndStudy!=null) {
			query.setParameter("isEndStudy", isEndStudy);
		}
		@SuppressWarnings("unchecked") 
		List<Object[]> list = query.list();
		Integer count=0;
		// No matching rows gives an empty list, and a sum over only null durations gives a null
		// first element; both leave 0. Otherwise the value is read through its text, e.g. 5400
		// becomes Integer 5400.
		if(list!=null&&list.size()>0&&list.get(0)!=null) {
			count=Integer.valueOf(list.get(0)+"");
		}
		return count;
	}
	
	
	/**
	 * 学习情况统计-人数
	 */
	public Integer studySituationMemberCount(List<Object> memberIds, Integer studyStatus, Integer contentId, Integer contentType, Integer type) {
		// Counts matching records, not distinct members: a member with two matching rows adds 2.
		Finder finder = Finder.create("from StudyGroupMembersContent where 1=1 ");
		// A null or empty memberIds list adds no member filter, so all members are counted.
		if(memberIds!=null&&memberIds.size()>0) {
			// The list is viewed as a Collection so that setParamList can bind it as the in list.
			Collection<Object> c = memberIds;
			finder.append(" and memberId in (:memberIds) ");
			finder.setParamList("memberIds",c);
		}
		if(studyStatus!=null) {
			finder.append(" and isEndStudy=:isEndStudy ");
			finder.setParam("isEndStudy",studyStatus);
		}
		if(contentId!=null) {
			finder.append(" and contentId=:contentId ");
			finder.setParam("contentId",contentId);
		}
		if(contentType!=null) {
			finder.append(" and contentType=:contentType ");
			finder.setParam("contentType",contentType);
		}
		if(type!=null) {
			finder.append(" and type=:type ");
			finder.setParam("type",type);
		}
		Integer i=0;
		// Every matching entity is loaded, and only the list size is kept.
		List<StudyGroupMembersContent> list = find(finder);
		if(list!=null&&list.size()>0) {
			i=list.size();
		}
		return i;
	}
	
	/**
	 * 学习情况统计-明细
	 */
	public List<StudyGroupMembersContent> studySituationList(List<Object> memberIds, Integer contentId, Integer contentType, Integer type) {
		// Uses the same filters as studySituationMemberCount except study status, and returns the
		// records themselves for every study state.
		Finder finder = Finder.create("from StudyGroupMembersContent where 1=1 ");
		if(memberIds!=null&&memberIds.size()>0) {
			Collection<Object> c = memberIds;
			finder.append(" and memberId in (:memberIds) ");
			finder.setParamList("memberIds",c);
		}
		if(contentId!=null) {
			finder.append(" and contentId=:contentId ");
			finder.setParam("contentId",contentId);
		}
		if(contentType!=null) {
			finder.append(" and contentType=:contentType ");
			finder.setParam("contentType",contentType);
		}
		if(type!=null) {
			finder.append(" and type=:type ");
			finder.setParam("type",type);
		}
		return find(finder);
	}
}
