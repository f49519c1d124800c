/*
 * Reads and bulk-deletes the CustomTabPages rows that belong to one live room. It builds HQL with
 * Finder and runs it on the session from HibernateBaseDao. getEntityClass tells that base class
 * which entity its generic operations handle.
 */
package com.ralralia.amc.dao.liveroom;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.liveroom.CustomTabPages;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CustomTabPagesDao extends HibernateBaseDao<CustomTabPages, Integer>{
	
	@Override
	protected Class<CustomTabPages> getEntityClass() {
		
		return CustomTabPages.class;
	}
	
	/**
	 * 删除liveroomId为liveroomId的CustomTabPages的记录
	 */
	public void deleteCustomTabPages(Integer liveroomId) {
		// Runs as one HQL bulk delete, so every row with this liveroomId is removed in a single
		// statement; no matching rows is not an error, and the affected-row count is not returned.
		Finder f = Finder.create("delete CustomTabPages where liveroomId=:liveroomId"); 			
		f.setParam("liveroomId", liveroomId);			
		Query q = f.createQuery(getSession());		
		q.executeUpdate();
	}
    
	/**
	 * 查询liveroomId为liveroomId的CustomTabPages的记录
	 */
	public List<CustomTabPages> getCustomTabPagesListByLiveroomId(Integer liveroomId) {
		String hql = " from CustomTabPages where liveroomId=:liveroomId";
		Finder f = Finder.create(hql); 			
		f.setParam("liveroomId", liveroomId);		
		return find(f);
	}
}
