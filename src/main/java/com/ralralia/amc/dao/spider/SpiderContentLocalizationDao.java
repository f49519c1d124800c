/*
 * Hibernate repository that finds the SpiderContentLocalization record for a spider content item
 * under a given nodeCode.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.SpiderContentLocalization;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SpiderContentLocalizationDao extends HibernateBaseDao<SpiderContentLocalization, Integer> {

	@Override
	protected Class<SpiderContentLocalization> getEntityClass() {
		return SpiderContentLocalization.class;
	}
	
	public SpiderContentLocalization findSpiderContentLocalizationByspiderPagesId(Integer spiderPagesId,String nodeCode){
		// The spiderPagesId argument is compared with the spiderContentId property; the first
		// matching row is returned, or null when the list is empty.
		String hql="from SpiderContentLocalization  where spiderContentId=:spiderPagesId and nodeCode=:nodeCode";
		Finder finder = Finder.create(hql);
		finder.setParam("spiderPagesId", spiderPagesId);
		finder.setParam("nodeCode", nodeCode);
		List<SpiderContentLocalization> list = find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

}
