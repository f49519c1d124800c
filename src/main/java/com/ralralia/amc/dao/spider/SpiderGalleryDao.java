/*
 * Hibernate repository that lists the SpiderGallery rows belonging to one page.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.SpiderGallery;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SpiderGalleryDao extends HibernateBaseDao<SpiderGallery, Integer> {

	@Override
	protected Class<SpiderGallery> getEntityClass() {
		return SpiderGallery.class;
	}
	
	public List<SpiderGallery> listSpiderGalleryByPageId(Integer pageId){
		// Ascending sequence returns the gallery entries in their stored order; an unknown pageId
		// yields an empty list.
		Finder finder = Finder.create("from SpiderGallery where pageId=:pageId order by sequence asc");
		finder.setParam("pageId", pageId);
		return find(finder );
	}

}
