/*
 * Lists Tag rows that match a code, optionally narrowed by type, by building an HQL Finder with
 * named parameters and passing it to the inherited find.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.content.Tag;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TagDao extends HibernateBaseDao<Tag, Integer> {

	
	@Override
	protected Class<Tag> getEntityClass() {
		return Tag.class;
	}

	/**
	 * Both filters always apply, so a code that has no tags of this type yields no tags.
	 */
	public List<Tag> listTagByTypeAndCode(int type,String code){
		Finder finder = Finder.create("from Tag where type=:type and code=:code");
		finder.setParam("type", type);
		finder.setParam("code", code);
		
		return find(finder);
	}
	
	public List<Tag> listTagByCode(String code){
		Finder finder = Finder.create("from Tag where code=:code");
		finder.setParam("code", code);
		
		return find(finder);
		
	}
	
}
