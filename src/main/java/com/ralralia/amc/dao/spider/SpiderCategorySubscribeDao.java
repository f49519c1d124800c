/*
 * Hibernate repository for SpiderCategorySubscribe rows, which are looked up by nodeCode and
 * categoryId. Reads go through the base DAO's find. Deletes and the update run as bulk HQL
 * statements on the current session, so they change the database directly and do not refresh
 * entities already loaded in that session.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.SpiderCategorySubscribe;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SpiderCategorySubscribeDao extends HibernateBaseDao<SpiderCategorySubscribe, Integer>{

	@Override
	protected Class<SpiderCategorySubscribe> getEntityClass() {
		return SpiderCategorySubscribe.class;
	}
	
	/**
	 * Removes every subscription row for the node; the affected-row count from executeUpdate is
	 * discarded.
	 */
	public void deleteSpiderCategorySubscribeByNodeCode(String nodeCode){
		Finder f = Finder.create("delete SpiderCategorySubscribe where nodeCode=:nodeCode");
		f.setParam("nodeCode", nodeCode);
		Query q =f.createQuery(getSession());
		q.executeUpdate();
	}
	
	/**
	 * Only channelIds and parentIds are written, to the row matching both nodeCode and categoryId
	 * of the argument. Other fields of the argument are ignored, and nothing is inserted when no
	 * row matches.
	 */
	public void updateSpiderCategorySubscribe(SpiderCategorySubscribe spiderCategorySubscribe){
		Finder f = Finder.create("update SpiderCategorySubscribe set channelIds=:channelIds,parentIds=:parentIds where nodeCode=:nodeCode and categoryId=:categoryId");
		f.setParam("channelIds", spiderCategorySubscribe.getChannelIds());
		f.setParam("parentIds", spiderCategorySubscribe.getParentIds());
		f.setParam("nodeCode", spiderCategorySubscribe.getNodeCode());
		f.setParam("categoryId", spiderCategorySubscribe.getCategoryId());
		Query q =f.createQuery(getSession());
		q.executeUpdate();
	}
	
	public void deleteSpiderCategorySubscribeByCategoryId(String categoryId){
		Finder f = Finder.create("delete SpiderCategorySubscribe where categoryId=:categoryId");
		f.setParam("categoryId", categoryId);
		Query q =f.createQuery(getSession());
		q.executeUpdate();
	}
	
	public List<SpiderCategorySubscribe> listSpiderCategorySubscribeByNodeCode(String nodeCode){
		Finder finder = Finder.create("from SpiderCategorySubscribe where nodeCode=:nodeCode ");
		finder.setParam("nodeCode", nodeCode);
		return find(finder );
	}
	
	/**
	 * Returns the first match, or null when there is none; if several rows share the pair, which
	 * one comes first depends on the query's unspecified order.
	 */
	public SpiderCategorySubscribe getSpiderCategorySubscribeBycategroyId(String categoryId,String nodeCode){
		Finder finder = Finder.create("from SpiderCategorySubscribe where categoryId=:categoryId and nodeCode=:nodeCode");
		finder.setParam("categoryId", categoryId);
		finder.setParam("nodeCode", nodeCode);
		List<SpiderCategorySubscribe> list = find(finder );
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	public List<SpiderCategorySubscribe> listSpiderCategorySubByCodeAndCategroyId(String nodeCode,String categoryId){
		// Matches rows of the node that either are the category itself or carry its id anywhere
		// inside parentIds: categoryId "5" is bound as the pattern "%5%".
		Finder finder = Finder.create("from SpiderCategorySubscribe where nodeCode=:nodeCode and (parentIds like :parentIds or categoryId=:categoryId)");
		finder.setParam("nodeCode", nodeCode);
		finder.setParam("parentIds", "%"+categoryId+"%");
		finder.setParam("categoryId", categoryId);
		return find(finder );
	}
}
