/*
 * Builds filtered, paged queries over the questionnaires of one node. listQuestionnaire and
 * countQuestionnaire apply the same keyword, type, per-channel publish-status and creation-date
 * filters. listQuestionnaireForClient and countQuestionnaireForClient return only rows whose
 * status on one channel is 1 and whose publish time has passed. The list methods go through Finder
 * and the base class's find. The count methods build HQL as a string and bind it in a second pass,
 * so each list and count pair must keep identical filters for page totals to match.
 */
package com.ralralia.amc.dao.questionnaire;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.questionnaire.Questionnaire;

import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class QuestionnaireDao extends HibernateBaseDao<Questionnaire, Integer> {

	@Override
	protected Class<Questionnaire> getEntityClass() {
		return Questionnaire.class;
	}


	/**
	 * The nodeCode condition is always appended and bound, even when nodeCode is null. Every other
	 * filter is added only when its argument is set.
	 */
	public List<Questionnaire> listQuestionnaire(Integer type,String nodeCode, String keywords,
			Integer searchTitle,
			Integer wapPublishStatus,Integer appPublishStatus,
			String startDate, String endDate,
			Integer sortType,Integer sortOrder,Integer pageNo,Integer pageSize) {
		String hql=" from Questionnaire q where 1=1 ";
		Finder f = Finder.create(hql);
		
		f.append(" and q.nodeCode = :nodeCode ");
		f.setParam("nodeCode", nodeCode);
		
		if( keywords!=null && !"".equals(keywords) && searchTitle==1 ){
			f.append(" and q.name like :name ");
			f.setParam("name", "%"+keywords+"%");
		}
		
		// Type null or 0 also matches rows whose type is null, and 1 matches exactly 1. Any other
		// value adds no type condition.
		if( type == null || type ==0){//不是基层填报
			f.append(" and (type=0 or type is null) ");
		}
		
		if( type !=null &&  type ==1 ){//基层填报
			f.append(" and type=1 ");
		}
		
		// Status 1 selects stored status 1 with a publish time still in the future. Status 2
		// selects stored status 1 with a publish time now or earlier. Any other value except -1 is
		// compared directly with the stored status, and -1 or null skips the channel.
		if( wapPublishStatus!=null && wapPublishStatus!=-1 ){
			if(wapPublishStatus==1){//草稿
				f.append(" and q.wapPublishTime > :wapPublishTime ");
				f.setParam("wapPublishTime", new Date());
			}
			if(wapPublishStatus==2){//已发布
				f.append(" and q.wapPublishTime <= :wapPublishTime ");
				f.setParam("wapPublishTime", new Date());
				// Reassigned after the time condition so that the status bound below is 1, not 2.
				wapPublishStatus = 1;
			}
			f.append(" and q.wapPublishStatus = :wapPublishStatus ");
			f.setParam("wapPublishStatus", wapPublishStatus);
		}
		
		if( appPublishStatus!=null && appPublishStatus!=-1 ){
			if(appPublishStatus==1){//草稿
				f.append(" and q.appPublishTime > :appPublishTime ");
				f.setParam("appPublishTime", new Date());
			}
			if(appPublishStatus==2){//已发布
				f.append(" and q.appPublishTime <= :appPublishTime ");
				f.setParam("appPublishTime", new Date());
				appPublishStatus = 1;
			}
			f.append(" and q.appPublishStatus = :appPublishStatus ");
			f.setParam("appPublishStatus", appPublishStatus);
		}
		
		if( startDate!=null && !"".equals(startDate)  ){
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			f.append(" and q.creationTime >= :sDate");
			f.setParam("sDate", sDate);
		}

		if(endDate!=null && !"".equals(endDate)  ){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			// Adds one day in milliseconds to make the bound exclusive. For an endDate of day D,
			// the bound is midnight starting D+1, so records created at any time on D are kept.
			Date nextDate = new Date(eDate.getTime()+86400000);
			f.append(" and q.creationTime < :eDate");
			f.setParam("eDate", nextDate);
		}
		
		//默认排序
		f.append(" order by q.modificationTime desc,q.creationTime desc");
		
		if(pageNo!=null && pageSize!=null){
			// pageNo is zero-based, so pageNo 2 with pageSize 10 skips 20 rows and returns up to
			// 10. Paging applies only when both values are given.
			f.setFirstResult(pageNo*pageSize);
			f.setMaxResults(pageSize);
		}
		return find(f);
	}
	
	/**
	 * Counts the rows listQuestionnaire would return before paging. Any condition added to the
	 * string must be bound under the same test further down, or the query fails on an unbound
	 * parameter.
	 */
	public int countQuestionnaire(String nodeCode, String keywords,
			Integer searchTitle,
			Integer wapPublishStatus,Integer appPublishStatus,
			String startDate, String endDate,Integer type) {
		
		String hql="select count(*) from Questionnaire q where q.nodeCode = :nodeCode ";
		if( keywords!=null && !"".equals(keywords) && searchTitle==1 ){
			hql+=" and q.name like :name ";
		}
		if( type == null || type ==0){//不是基层填报
			hql+=" and (type=0 or type is null) ";
		}
		
		if( type !=null &&  type ==1 ){//基层填报
			hql+=" and type=1 ";
		}
		if( wapPublishStatus!=null && wapPublishStatus!=-1 ){
			if(wapPublishStatus==1){//草稿
				hql+=" and q.wapPublishTime > :wapPublishTime ";
			}
			if(wapPublishStatus==2){//已发布
				hql+=" and q.wapPublishTime <= :wapPublishTime ";
			}
			hql+=" and q.wapPublishStatus = :wapPublishStatus ";
		}
		
		if( appPublishStatus!=null && appPublishStatus!=-1 ){
			if(appPublishStatus==1){//草稿
				hql+=" and q.appPublishTime > :appPublishTime ";
			}
			if(appPublishStatus==2){//已发布
				hql+=" and q.appPublishTime <= :appPublishTime ";
			}
			hql+=" and q.appPublishStatus = :appPublishStatus ";
		}
		
		if( startDate!=null && !"".equals(startDate)  ){
			hql+=" and q.creationTime >= :sDate";
		}

		if(endDate!=null && !"".equals(endDate)  ){
			hql+=" and q.creationTime < :eDate";
		}
		
		Query query = this.getSession().createQuery(hql);
		
		query.setParameter("nodeCode", nodeCode);
		
		if( keywords!=null && !"".equals(keywords) && searchTitle==1 ){
			query.setParameter("name", "%"+keywords+"%");
		}
		if( wapPublishStatus!=null && wapPublishStatus!=-1 ){
			if(wapPublishStatus==1){//草稿
				query.setParameter("wapPublishTime", new Date());
			}
			if(wapPublishStatus==2){//已发布
				query.setParameter("wapPublishTime", new Date());
				// As in listQuestionnaire, requested status 2 is bound as stored status 1.
				wapPublishStatus = 1;
			}
			query.setParameter("wapPublishStatus", wapPublishStatus);
		}
		
		if( appPublishStatus!=null && appPublishStatus!=-1 ){
			if(appPublishStatus==1){//草稿
				query.setParameter("appPublishTime", new Date());
			}
			if(appPublishStatus==2){//已发布
				query.setParameter("appPublishTime", new Date());
				appPublishStatus = 1;
			}
			query.setParameter("appPublishStatus", appPublishStatus);
		}
		
		if( startDate!=null && !"".equals(startDate)  ){
			Date sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
			query.setParameter("sDate", sDate);
		}

		if(endDate!=null && !"".equals(endDate)  ){
			Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
			Date nextDate = new Date(eDate.getTime()+86400000);
			query.setParameter("eDate", nextDate);
		}
		return Integer.parseInt(query.uniqueResult().toString());
	}
	
	@SuppressWarnings("unchecked")
	public List<Questionnaire> listQuestionnaireForClient(Integer type,
			String code, Integer pageNo, Integer pageSize,Integer publishFlag) {

		// The computed sort column is 1 when now lies between start_time and end_time, 2 before
		// start_time, 3 after end_time, and -1 when none holds, for example for a null time.
		// Ascending order puts -1 rows first, then running, upcoming and ended ones, newest first
		// within each group.
		String sql= "select q.* , IF(q.start_time<= CURRENT_TIMESTAMP AND q.end_time>= CURRENT_TIMESTAMP,1,IF(q.start_time> CURRENT_TIMESTAMP,2,IF(q.end_time<CURRENT_TIMESTAMP,3,-1)) ) AS sort FROM sv_questionnair q where  q.node_code = :nodeCode ";
		
		// publishFlag 0 selects the wap channel, and any other value selects the app channel.
		if(publishFlag==0)sql+=" and q.wap_publish_status =1 and q.wap_publish_time< :currentTime" ;
		else sql+=" and q.app_publish_status =1 and q.app_publish_time< :currentTime";
		
		if( type == null || type ==0){//不是基层填报
			sql+=" and (type=0 or type is null) ";
		}
		
		if( type !=null &&  type ==1 ){//基层填报
			sql+=" and type=1 ";
		}
		
		//排序
		sql+=" order by sort,q.creation_time desc ";
		
		SQLQuery sqlQuery = this.getSession().createSQLQuery(sql);

		sqlQuery.setParameter("nodeCode",code );
		if(publishFlag==0)sqlQuery.setParameter("currentTime",new Date() 	);
		else sqlQuery.setParameter("currentTime",new Date() );

		// Paging here requires both values to be non-negative, not just non-null.
		if (pageNo != null && pageNo >= 0 && pageSize != null && pageSize >= 0) {
			sqlQuery.setFirstResult(pageNo * pageSize);
			sqlQuery.setMaxResults(pageSize);
		}

		// Maps the q.* columns onto Questionnaire entities, so the extra sort column is used only
		// for ordering.
		sqlQuery.addEntity(Questionnaire.class);
		return sqlQuery.list();
	}

	/**
	 * Repeats the channel and type filters of listQuestionnaireForClient in HQL without ordering,
	 * giving the total for its paging.
	 */
	public int  countQuestionnaireForClient(Integer type,
			String code, Integer publishFlag) {
		

		String hql="select count(*) from Questionnaire q where q.nodeCode = :nodeCode ";
		if(publishFlag==0)hql+=" and q.wapPublishStatus =1 and q.wapPublishTime< :currentTime" ;
		else hql+=" and q.appPublishStatus =1 and q.appPublishTime< :currentTime";
		
		if( type == null || type ==0){//不是基层填报
			hql+=" and (type=0 or type is null) ";
		}
		
		if( type !=null &&  type ==1 ){//基层填报
			hql+=" and type=1 ";
		}
		
		Query q=this.getSession().createQuery(hql);
		
				q.setParameter("nodeCode",code );
		if(publishFlag==0)q.setParameter("currentTime",new Date() 	);
		else q.setParameter("currentTime",new Date() );
		
		return Integer.parseInt(q.uniqueResult().toString());
	}

}
