/*
 * Looks up the sensitive-word strategy of one node. The given node code is matched against the
 * entity's nodeId property.
 */
package com.ralralia.amc.dao.sensitiveWords;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SensitiveWordStrategyDao extends HibernateBaseDao <SensitiveWordStrategy,Integer>{
	@Override
	protected Class<SensitiveWordStrategy> getEntityClass() {
		return SensitiveWordStrategy.class;
	}

	public SensitiveWordStrategy getSensitiveWordStrategyBynodeCode(String nodeCode) {
		String hql="from SensitiveWordStrategy  where nodeId=:nodeId";
		Finder finder=Finder.create(hql);
		finder.setParam("nodeId", nodeCode);
		List<SensitiveWordStrategy> list=find(finder);
		// When several rows match, the first one returned is used. When there is no strategy for
		// the node, the result is null.
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
}
