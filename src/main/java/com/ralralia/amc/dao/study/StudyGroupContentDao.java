/*
 * Manages the content items and questionnaires attached to study groups. The HQL methods use
 * Finder on the mapped StudyGroupContent entity for deletes, lookups and paged lists.
 * listGroupContent and listGroupContentCount instead run native SQL that joins the group content
 * table to either the content table or the questionnaire table, chosen by type. Both native
 * methods apply the same filters, so the count is the total that the listed pages are cut from.
 */
package com.ralralia.amc.dao.study;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.study.StudyGroupContent;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.springframework.stereotype.Repository;

@Repository
public class StudyGroupContentDao extends HibernateBaseDao<StudyGroupContent, Integer>{

	@Override
	protected Class<StudyGroupContent> getEntityClass() {
		return StudyGroupContent.class;
	}

	/**
	 * 按条件删除小组内容，参数为空时不作为条件
	 * @param groupId  小组ID
	 * @param contentId   内容ID或问卷ID
	 * @param contentType 内容类型
	 * @param type  未使用
	 */
	public void deleteByGroupIdAndConetentId(Integer groupId, Integer contentId, Integer contentType, Integer type) {
		// Each non-null argument adds an and condition. With groupId, contentId and contentType
		// all null, the where clause is just 1=1 and every row is removed.
		Finder f = Finder.create("delete StudyGroupContent where 1=1 ");
		if (contentId != null) {
			f.append(" and contentId=:contentId ");
			f.setParam("contentId", contentId);
		}
		if(contentType!=null) {
			f.append(" and contentType=:contentType ");
			f.setParam("contentType", contentType);
		}
		if(groupId!=null) {
			f.append(" and groupId=:groupId ");
			f.setParam("groupId", groupId);
		}
		// This runs as a bulk HQL statement on the current session, and the affected-row count
		// from executeUpdate is discarded.
		Query q = f.createQuery(getSession());
		q.executeUpdate();
	}
	
	/**
	 * 按条件查询小组内容，参数为空时不作为条件
	 * @param type  0：内容  1：问卷
	 */
	public List<StudyGroupContent> findStudyGroupContentByGroupIdAndConetentId(Integer groupId, Integer contentId, Integer contentType, Integer type) {
		// Unlike the delete, this also filters on type, so a group's content links and
		// questionnaire links can be fetched separately.
		Finder f = Finder.create("from StudyGroupContent where 1=1 ");
		if (contentId != null) {
			f.append(" and contentId=:contentId ");
			f.setParam("contentId", contentId);
		}
		if(type!=null) {
			f.append(" and type=:type ");
			f.setParam("type", type);
		}
		if(contentType!=null) {
			f.append(" and contentType=:contentType ");
			f.setParam("contentType", contentType);
		}
		if(groupId!=null) {
			f.append(" and groupId=:groupId ");
			f.setParam("groupId", groupId);
		}
		return find(f);
	}
	public Pagination listStudyGroupContent(Integer groupId, Integer contentId, Integer contentType, String title ,Integer type, Integer pageNo, Integer pageSize) {
		Finder finder = Finder.create("from StudyGroupContent where 1=1 ");
		// The title is wrapped in % so it matches anywhere, e.g. math finds Applied mathematics.
		if (Assure.isNotNull(title)) {
			finder.append(" and title like :title ");
			finder.setParam("title", "%" + title + "%");
		}
		if (groupId != null) {
			finder.append(" and groupId=:groupId ");
			finder.setParam("groupId", groupId);
		}
		if(type!=null) {
			finder.append(" and type=:type ");
			finder.setParam("type", type);
		}
		if(contentId!=null) {
			finder.append(" and contentId=:contentId ");
			finder.setParam("contentId", contentId);
		}
		if(contentType!=null) {
			finder.append(" and contentType=:contentType ");
			finder.setParam("contentType", contentType);
		}
		// Rows come back by contentId ascending. Without valid paging, every match is wrapped in
		// one Pagination.
		finder.append(" order by contentId asc");
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize > 0) {
			return find(finder, pageNo, pageSize);
		}
		List<DiscloseMaterial> list = find(finder);
		return new Pagination(0, list.size(), list.size(), list);
	}
	
	public List listGroupContent(Integer groupId,String keywords, Integer publishStatus,Integer type, Integer flag, Integer pageNo, Integer pageSize) {
		String hql="";
		// For type 0, title, score and duration come from sv_content. For any other type, null
		// included, the questionnaire name is read and score, duration and content type are filled
		// with the constants 0, 0 and 18, so both shapes yield seven columns in the same order.
		if(type!=null&&type==0){
			hql="SELECT  ss.id,ss.content_id,sc.title, sc.score,sc.duration,ss.content_type,ss.type  FROM sv_study_group_content as ss " + 
					"left join sv_content sc on ss.content_id =  sc.id WHERE 1=1  ";
		}else {
			hql="SELECT  ss.id,ss.content_id,sc.name, 0,0,18,ss.type  FROM sv_study_group_content as ss " + 
					"left join sv_questionnair sc on ss.content_id =  sc.id WHERE 1=1  ";
		}
		if(groupId!=null){
			hql+=" and ss.group_id =:groupId  ";
		}
		if(type!=null){
			hql+=" and ss.type =:type  ";
		}
		if (keywords != null && !keywords.equals("")) {
			if(type!=null&&type==0) {
				hql +=" and sc.title like :keywords  ";
			}
			if(type!=null&&type==1) {
				hql +=" and sc.name like :keywords  ";
			}
		}
		// Only the presence of publishStatus matters here: it keeps rows whose joined record has a
		// non-null app_publish_status, and its value is never bound.
		if(publishStatus!=null){
			hql+=" and sc.app_publish_status is not null ";
		}
		hql+=" ORDER BY sc.creation_time DESC ";
		// In the two-argument LIMIT form the first value is a row offset, so pageNo counts skipped
		// rows: pageNo 20 with pageSize 10 returns rows 21 to 30.
		if (pageNo != null && pageSize != null) {
			hql +=" LIMIT :pageNo,:pageSize ";
		}
		SQLQuery query = getSession().createSQLQuery(hql);
		if (type == null || type != 0) {
			// The two constant 0 columns share one label, which Hibernate does not discover on its own.
			query.addScalar("id", IntegerType.INSTANCE).addScalar("content_id", IntegerType.INSTANCE).addScalar("name", StringType.INSTANCE)
					.addScalar("0", IntegerType.INSTANCE).addScalar("0", IntegerType.INSTANCE).addScalar("18", IntegerType.INSTANCE)
					.addScalar("type", IntegerType.INSTANCE);
		}
		
		// Each parameter is bound under the same test that wrote its placeholder, which keeps the
		// SQL text and its bindings in step.
		if (keywords != null && !keywords.equals("")) {
			query.setParameter("keywords", "%" + keywords + "%");
		}
		if(groupId!=null) {
			query.setParameter("groupId", groupId);
		}
		if(type!=null) {
			query.setParameter("type", type);
		}
		if (pageNo != null && pageSize != null) {
			query.setParameter("pageNo", pageNo);
			query.setParameter("pageSize", pageSize);
		}
		// Each element is an Object[] in select order: id, content_id, title or name, score,
		// duration, content type, type.
		return query.list();
	}
	
	public Integer listGroupContentCount(Integer groupId,String keywords, Integer publishStatus,Integer type, Integer flag) {
		String hql="";
		if(type!=null&&type==0){
			// Uses the same join and filters as listGroupContent but has no column list or LIMIT,
			// so the count covers all pages.
			hql="SELECT  count(*)  FROM sv_study_group_content as ss " + 
					"left join sv_content sc on ss.content_id =  sc.id WHERE 1=1  ";
		}else {
			hql="SELECT  count(*)  FROM sv_study_group_content as ss " + 
					"left join sv_questionnair sc on ss.content_id =  sc.id WHERE 1=1  ";
		}
		if(groupId!=null){
			hql+=" and ss.group_id =:groupId  ";
		}
		if(type!=null){
			hql+=" and ss.type =:type  ";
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
			hql+=" and sc.app_publish_status is not null ";
		}
		hql+=" ORDER BY sc.creation_time DESC ";
		SQLQuery query = getSession().createSQLQuery(hql);
		
		if (keywords != null && !keywords.equals("")) {
			query.setParameter("keywords", "%" + keywords + "%");
		}
		if(groupId!=null) {
			query.setParameter("groupId", groupId);
		}
		if(type!=null) {
			query.setParameter("type", type);
		}
		// uniqueResult is the single count value, and going through toString works whatever
		// numeric class the driver returns.
		return Integer.parseInt(query.uniqueResult().toString());
	}
}
