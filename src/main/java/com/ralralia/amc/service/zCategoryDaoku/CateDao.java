/*
 * Hibernate DAO for Cate; getByCateId queries by cateid and returns the first row, or null if
 * there is none, and with no ORDER BY that first row is not fixed when cateid repeats.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CateDao extends HibernateBaseDao<Cate, Long> {
	@Override
	protected Class<Cate> getEntityClass() {
		return Cate.class;
	}
	
	//根据cateid查询，取第一条
	public Cate getByCateId(Long cateid){
		
		Finder f = null;
		
		f = Finder.create("from Cate where cateid=:cateid");
		f.setParam("cateid", cateid);
		List<Cate> list = find(f);
		if(null!=list&&0<list.size()){
			return list.get(0);
		}
		return null;
		
	}
}
