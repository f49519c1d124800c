/*
 * Hibernate DAO for Domain; getByType returns all domains of one type, and its order sets the sort
 * values daokuCategory assigns.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DomainDao extends HibernateBaseDao<Domain, Long> {
	@Override
	protected Class<Domain> getEntityClass() {
		return Domain.class;
	}
	
	public List<Domain> getByType(int type){
		
		Finder f = null;
		
		// sort3 is a String, so the descending order is textual: "9" comes before "10".
		f = Finder.create("from Domain where type=:type order by sort3 DESC");
		//域名类型 1--频道栏目 2--地方站点
		 f.setParam("type", type);
		
		 return find(f);
		
		
	}
}
