/*
 * Searches specials by optional filters and counts the matches; it also deletes specials by
 * classification and offers simple lookups. The list and count methods build one where clause with
 * constructSelectHql and then bind its named parameters in getSelectQuery. For that reason, both
 * private methods must decide each condition with the same tests: a clause whose parameter is
 * unbound, or a bound name the query lacks, makes Hibernate fail. Keywords become numbered
 * parameters in both places, so the names stay in step.
 */
package com.ralralia.amc.dao.special;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.special.Special;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SpecialDao extends HibernateBaseDao<Special, Integer> {

	@Override
	protected Class<Special> getEntityClass() {
		return Special.class;
	}
	
	public void deleteBySpecialClassifyId(Integer specialClassifyId){
		// Deletes the specials of one classification in bulk. Their content classifications are
		// not removed here; ContentClassifyDao has its own delete for that.
		String hql="delete from Special t where t.specialClassify.id=:specialClassifyId";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialClassifyId", specialClassifyId);
		q.executeUpdate();
	}
	
	public List<Special> listSpecialsByParameters(
			Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, String code,
			Integer categoryId, String keywords, Integer searchTitle,
			Integer searchIntroduction, String startDate, String endDate,Integer specialType) {
		// The where 1=1 lets every optional condition start with " and".
		String hql="from Special t where 1=1";
		hql=hql+constructSelectHql(code, categoryId, keywords, searchTitle, searchIntroduction, startDate, endDate,specialType);
	
		// The most recently modified specials come first, with creation time breaking ties.
		hql=hql+" order by t.modificationTime desc,t.creationTime desc";
		
		Query q=getSelectQuery(hql,code,categoryId, keywords, searchTitle,searchIntroduction, startDate, endDate,specialType);
		// currentPage is zero-based. For example, currentPage 1 with pageSize 20 returns matches
		// 20 to 39. Without both values, every match is returned.
		if(currentPage!=null&&pageSize!=null){
			q.setFirstResult(currentPage * pageSize);
			q.setMaxResults(pageSize);
		}
		
		return q.list();
	}
	
	/**
	 * 为constructSelectHql生成的条件绑定参数
	 */
	private Query getSelectQuery(String hql, String code, Integer categoryId,
			String keywords, Integer searchTitle,
			Integer searchIntroduction, String startDate, String endDate,Integer specialType) {
		Query q=getSession().createQuery(hql);
		// Each test below repeats the one in constructSelectHql that adds the clause using the
		// same parameter name.
		if(code!=null&&code.length()>0){
			q.setParameter("code", code);
		}
		if(categoryId!=null){
			q.setParameter("specialClassifyId", categoryId);
		}
		if(keywords!=null&&keywords.length()>0){
			// Keywords are split on single spaces. For example, "news sport" binds specialTitle0
			// to "%news%" and specialTitle1 to "%sport%". Two spaces in a row yield an empty
			// token, which binds as "%%" and matches any value.
			String[] keywordsStr=keywords.split(" ");
			// Title parameters are bound only when searchTitle is 1, the same flag that makes
			// constructKeywordsHql emit them.
			if(searchTitle==1){
				for(int i=0;i<keywordsStr.length;i++){
					q.setParameter("specialTitle"+i, "%"+keywordsStr[i]+"%");
				}
			}
			if(searchIntroduction==1){
				for(int i=0;i<keywordsStr.length;i++){
					q.setParameter("introduction"+i, "%"+keywordsStr[i]+"%");
				}
			}
		}
		if(startDate!=null&&startDate.length()>0){
			// Dates use the yyyy-MM-dd form. The start date is compared with >= on creationTime.
			Date startD=DateUtil.strToDate(startDate, "yyyy-MM-dd");
			q.setParameter("startDate", startD);
		}
		if(endDate!=null&&endDate.length()>0){
			Date endD=DateUtil.strToDate(endDate, "yyyy-MM-dd");
			if(endD!=null){
				// The end day is inclusive, so the bound is the start of the following day.
				Calendar endC=Calendar.getInstance();
				endC.setTime(endD);
				// Adding one DATE through Calendar rolls over month and year ends correctly.
				endC.add(Calendar.DATE, 1);
				endD=endC.getTime();
			}
			q.setParameter("endDate", endD);
		}
		
		if(specialType!=null){
			q.setParameter("specialType", specialType);
		}
		return q;
	}

	private String constructSelectHql(String code, Integer categoryId,
			String keywords, Integer searchTitle,
			Integer searchIntroduction, String startDate, String endDate,Integer specialType) {
		// Each filter that is present appends an " and" clause. When no filter is present, the
		// empty string leaves the 1=1 query unfiltered.
		String hql="";
		if(code!=null&&code.length()>0){
			// The code is matched on the special's classification, not on the special itself.
			hql+=" and t.specialClassify.code=:code";
		}
		if(categoryId!=null){
			hql+=" and t.specialClassify.id=:specialClassifyId";
		}
		if(keywords!=null&&keywords.length()>0){
			String keywordsHql=constructKeywordsHql(keywords,searchTitle,searchIntroduction);
			// When neither search flag is 1, keywordsHql is empty. No keyword clause is then
			// added, and getSelectQuery binds no keyword parameters either.
			if(keywordsHql.length()>0){
				hql+=" and ("+keywordsHql+" )";
			}
		}
		if(startDate!=null&&startDate.length()>0){
			hql+=" and t.creationTime>=:startDate";
		}
		if(endDate!=null&&endDate.length()>0){
			// The strict < pairs with the end bound that getSelectQuery moves to the following
			// day.
			hql+=" and t.creationTime<:endDate";
		}
		
		if(specialType!=null){
			hql+=" and t.specialType=:specialType";
		}
		return hql;
	}

	/**
	 * 每个关键词都须匹配；标题与简介条件之间为或关系
	 */
	private String constructKeywordsHql(String keywords, Integer searchTitle,
			Integer searchIntroduction) {
		// A keyword string made only of spaces splits into no tokens, so both groups are skipped
		// and "" is returned. For example, "a b" with both flags 1 gives "( t.specialTitle like
		// :specialTitle0 and t.specialTitle like :specialTitle1 ) or ( t.introduction like
		// :introduction0 and t.introduction like :introduction1 )".
		String[] keywordsStr=keywords.split(" ");
		String hql="";
		if(searchTitle==1&&keywordsStr.length>0){
			hql+=" or (";
			for(int i=0;i<keywordsStr.length;i++){
				hql+=" t.specialTitle like :specialTitle"+i;
				if(i!=keywordsStr.length-1){
					hql+=" and";
				}
			}
			hql+=" )";
		}
		if(searchIntroduction==1&&keywordsStr.length>0){
			hql+=" or (";
			for(int i=0;i<keywordsStr.length;i++){
				hql+=" t.introduction like :introduction"+i;
				if(i!=keywordsStr.length-1){
					hql+=" and";
				}
			}
			hql+=" )";
		}
		//去掉开头的" or "
		if(hql.length()>0){
			hql=hql.substring(4, hql.length());
		}
		return hql;
	}

	public Integer countSpecialsByParameters(String code, Integer categoryId,
			String keywords, Integer searchTitle,
			Integer searchIntroduction, String startDate, String endDate,Integer specialType) {
		
		// The count applies the same clause, with no ordering or paging, so it equals the number
		// of rows the list would return unpaged.
		String hql="select count(t) from Special t where 1=1";

		hql=hql+constructSelectHql(code, categoryId, keywords, searchTitle, searchIntroduction, startDate, endDate,specialType);
		
		
		Query q=getSelectQuery(hql,code,categoryId, keywords, searchTitle,searchIntroduction, startDate, endDate,specialType);
		
		// The count is parsed through toString so that a Long result fits the Integer return.
		return Integer.parseInt(q.uniqueResult().toString());
	}


	public Special getSpecial(Integer id) {
		String hql="from Special  where id=:id";
		Finder finder=Finder.create(hql);
		finder.setParam("id", id);
		List<Special> list=find(finder);
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	
	public List<Special> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime,
			String searchEndTime) {
		// Both time bounds are inclusive, unlike the exclusive end bound of the filtered search.
		// Results run from oldest to newest creation time.
		Finder f=Finder.create("from Special t where t.nodeUserId=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
		f.setParam("nodeUserId", nodeUserId);
		Date sdate= DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime", sdate);
		Date edate= DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime", edate);
		return find(f);
	}

}
