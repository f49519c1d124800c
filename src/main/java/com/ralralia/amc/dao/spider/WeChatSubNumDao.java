/*
 * Hibernate repository that looks up a WeChatSubNum by its wxId.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.WeChatSubNum;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WeChatSubNumDao extends HibernateBaseDao<WeChatSubNum, Integer> {

	@Override
	protected Class<WeChatSubNum> getEntityClass() {
		return WeChatSubNum.class;
	}
	
	public WeChatSubNum findWeChatSubNumByWxId(String wxId){
		Finder finder = Finder.create("from WeChatSubNum where wxId=:wxId");
		finder.setParam("wxId", wxId);
		// Returns the first row with that wxId, or null when none exists; extra rows with the same
		// wxId are not detected.
		List<WeChatSubNum> list = find(finder );
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}

}
