/*
 * Hibernate repository that lists SpiderCategory rows by their parentId.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.SpiderCategory;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SpiderCategoryDao extends HibernateBaseDao<SpiderCategory, Integer>{
	 
	@Override
	protected Class<SpiderCategory> getEntityClass() {
		return SpiderCategory.class;
	}
	
	/**
	 * A null categoryId is replaced by the empty string, so the query matches rows whose parentId
	 * is "" instead of binding null.
	 */
	public List<SpiderCategory> listSpiderCategoryByCategroyId(String categoryId){
		if(null == categoryId){
			categoryId = "";
		}
		Finder finder = Finder.create("from SpiderCategory where parentId=:categoryId");
		finder.setParam("categoryId", categoryId);
		return find(finder );
	}
}
