/*
 * Removes and reads the content classifications attached to specials. Bulk HQL deletes remove them
 * either for one special or for every special under a special classification. Reads cover a sorted
 * listing per special, a lookup by id and an unfiltered listing. The deletes run through
 * executeUpdate straight against the database, so entities already loaded in the session are not
 * changed by them.
 */
package com.ralralia.amc.dao.special;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.special.ContentClassify;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ContentClassifyDao extends HibernateBaseDao<ContentClassify, Integer>{

	@Override
	protected Class<ContentClassify> getEntityClass() {
		return ContentClassify.class;
	}
	
	/**
	 * 删除该专题分类下所有专题的内容分类
	 */
	public void deleteBySpecialClassifyId(Integer specialClassifyId){
		// The subquery collects the ids of the specials in the given special classification. Only
		// their content classifications are deleted; the specials themselves remain.
		String hql="delete from ContentClassify t where t.special.id in (select tt.id from Special tt where tt.specialClassify.id=:specialClassifyId)";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialClassifyId", specialClassifyId);
		q.executeUpdate();
	}
	
	
	public void deleteBySpecialId(Integer specialId){
		String hql="delete from ContentClassify t where t.special.id=:specialId";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialId", specialId);
		q.executeUpdate();
	}
	
	public List<ContentClassify> findContentClassifysListBySpecialId(Integer specialId){
		// Results come back in ascending sort order.
		String hql="from ContentClassify t where t.special.id=:specialId order by t.sort";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialId", specialId);
		return q.list();
	}


	public ContentClassify getContentClassify(Integer id) {
		String hql="from ContentClassify  where id=:id";
		Finder finder=Finder.create(hql);
		finder.setParam("id", id);
		List<ContentClassify> list=find(finder);
		// Returns the first match, or null when no row has this id.
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}


	/**
	 * There is no filter, so every content classification is returned.
	 */
	public List<ContentClassify> listContentClassify() {
		String hql="from ContentClassify";
		Finder finder=Finder.create(hql);
		return find(finder);
	}
}
