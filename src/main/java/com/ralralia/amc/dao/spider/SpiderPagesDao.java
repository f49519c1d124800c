/*
 * Hibernate repository that pages through SpiderPages rows, either by one or more category ids or
 * by wxAccountId, with an optional title keyword and collectTime range. Both listing methods build
 * HQL step by step on a Finder, binding each value as a named parameter, then pass it to the base
 * DAO's paged find to get a Pagination. The lookup by id returns the first row or null.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.spider.SpiderPages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SpiderPagesDao extends HibernateBaseDao<SpiderPages, Integer> {

	@Override
	protected Class<SpiderPages> getEntityClass() {
		return SpiderPages.class;
	}
	
	public Pagination listSpiderPagesByCategroyId(String categoryId,Integer currentPage,Integer pageSize,String keyWord,String startDate,String endDate){
		Finder finder = Finder.create("from SpiderPages where");
		// categoryId holds comma-separated ids: "3,7" becomes (categoryId=:categoryIdArr0 or
		// categoryId=:categoryIdArr1) with "3" and "7" bound separately. A null categoryId throws
		// NullPointerException here, and "" yields one clause matching an empty categoryId.
		String[] categoryIdArr = categoryId.split(",");
		String categoryIdsHql = "";
		for (int i = 0; i < categoryIdArr.length; i++) {
			if(i>0){
				categoryIdsHql += " or ";
			}
			categoryIdsHql += "categoryId=:categoryIdArr"+i;
			finder.setParam("categoryIdArr"+i, categoryIdArr[i]);
		}
		finder.append("("+categoryIdsHql+")");
		// A null or empty keyword skips the filter; otherwise the title must contain it, so "news"
		// becomes "%news%".
		if(null!=keyWord && !"".equals(keyWord)){
			finder.append(" and title like :title");
			finder.setParam("title", "%"+keyWord+"%");
		}
		if(null!=startDate && !"".equals(startDate)){
			finder.append(" and collectTime>=:startDate");
			// Dates must be in yyyy-MM-dd HH:mm:ss form. A fresh formatter per call avoids sharing
			// a SimpleDateFormat, which is not thread-safe. A parse failure surfaces as
			// IllegalArgumentException carrying the bad input. Both bounds are inclusive.
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				finder.setParam("startDate",sdf.parse(startDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid startDate: " + startDate, e);
			}
			
			
		}
		if(null!=endDate && !"".equals(endDate)){
			finder.append(" and collectTime<=:endDate");
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				finder.setParam("endDate",sdf.parse(endDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid endDate: " + endDate, e);
			}
		}
		// The most recently modified pages come first, with collectTime breaking ties.
		finder.append(" order by modificationTime desc,collectTime desc");
		return find(finder,currentPage, pageSize );
	}
	
	public SpiderPages getSpiderPagesById(int id){
		String hql="from SpiderPages  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<SpiderPages> list = find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	public Pagination listSpiderPagesByWxAccountId(Integer wxAccountId,Integer currentPage,Integer pageSize,String keyWord,String startDate,String endDate){
		Finder finder = Finder.create("from SpiderPages where wxAccountId=:wxAccountId");
		finder.setParam("wxAccountId",wxAccountId);
		if(null!=keyWord && !"".equals(keyWord)){
			finder.append(" and title like :title");
			finder.setParam("title", "%"+keyWord+"%");
		}
		if(null!=startDate && !"".equals(startDate)){
			finder.append(" and collectTime>=:startDate");
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				finder.setParam("startDate",sdf.parse(startDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid startDate: " + startDate, e);
			}
			
			
		}
		if(null!=endDate && !"".equals(endDate)){
			finder.append(" and collectTime<=:endDate");
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			try {
				finder.setParam("endDate",sdf.parse(endDate));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid endDate: " + endDate, e);
			}
		}
		// Unlike the category listing, ties on modificationTime are broken by siteCreateTime
		// rather than collectTime.
		finder.append(" order by modificationTime desc,siteCreateTime desc");
		return find(finder,currentPage, pageSize );
		
	}

}
