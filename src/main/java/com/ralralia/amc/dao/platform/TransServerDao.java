/*
 * Hibernate repository for TransServer entities. It offers an optionally paged listing, a total
 * row count that can be used alongside that listing for paging, and a listing of the servers whose
 * status is 1.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.TransServer;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class TransServerDao extends HibernateBaseDao<TransServer, Integer> {

	@Override
	protected Class<TransServer> getEntityClass() {
		return TransServer.class;
	}

	public List<TransServer> listTransServer(Integer pageNo, Integer pageSize){
		String hql = " from TransServer ";
		Finder f = Finder.create(hql);
		// Paging applies only when both values are given, otherwise every row is returned. pageNo
		// is zero-based: pageNo 2 with pageSize 10 skips 20 rows and returns up to 10.
		if(pageNo != null && pageSize != null){
			f.setFirstResult(pageNo*pageSize);
			f.setMaxResults(pageSize);
		}
		return find(f);
	}

	public int countTransServer(){
		String hql = "select count(*) from TransServer ";
		Query q = getSession().createQuery(hql);
		// The HQL count comes back as a Long, so it is converted through its string form into an
		// int.
		return Integer.parseInt(q.uniqueResult().toString());
	}

	public List<TransServer> listEnableTransServer(){
		// 状态 1 为启用
		String hql =" from TransServer where status=1";
		Finder f = Finder.create(hql);
		return find(f);
	}
}
