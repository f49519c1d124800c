/*
 * Hibernate repository for WeChatSubNumRelation rows, which link a WeChatSubNum entity to a
 * nodeCode and carry channelIds. Lookups filter by the linked entity, the nodeCode or both, and
 * channelIds is changed by a bulk HQL update.
 */
package com.ralralia.amc.dao.spider;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.spider.WeChatSubNum;
import com.ralralia.amc.model.spider.WeChatSubNumRelation;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class WeChatSubNumRelationDao extends HibernateBaseDao<WeChatSubNumRelation, Integer> {

	@Override
	protected Class<WeChatSubNumRelation> getEntityClass() {
		return WeChatSubNumRelation.class;
	}
	
	public WeChatSubNumRelation findWeChatSubNumRelationByWeChatSubNumAndCode(WeChatSubNum weChatSubNum,String nodeCode){
		// Binding the WeChatSubNum entity as the parameter lets Hibernate compare by its
		// identifier; the first match is returned, or null.
		Finder finder = Finder.create("from WeChatSubNumRelation where weChatSubNum=:weChatSubNum and nodeCode=:nodeCode");
		finder.setParam("weChatSubNum", weChatSubNum);
		finder.setParam("nodeCode", nodeCode);
		List<WeChatSubNumRelation> list = find(finder );
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	public List<WeChatSubNumRelation> listWeChatSubNumRelationByNodeCode(String nodeCode ){
		Finder finder = Finder.create("from WeChatSubNumRelation where nodeCode=:nodeCode");
		finder.setParam("nodeCode", nodeCode);
		return find(finder );
	}
	
	/**
	 * Lists the relations of one WeChatSubNum across all nodeCodes.
	 */
	public List<WeChatSubNumRelation> findWeChatSubNumRelationByWeChatSubNum(WeChatSubNum weChatSubNum){
		Finder finder = Finder.create("from WeChatSubNumRelation where weChatSubNum=:weChatSubNum");
		finder.setParam("weChatSubNum", weChatSubNum);
		return find(finder );
	}
	
	public void updateWeChatSubNumRelation(String nodeCode,Integer id,String channelIds){
		// A bulk update: the row must match both nodeCode and id, so an id that belongs to another
		// node is left unchanged. Entities already loaded in the session are not refreshed.
		Finder f = Finder.create("update WeChatSubNumRelation set channelIds=:channelIds where nodeCode=:nodeCode and id=:id");
		f.setParam("nodeCode", nodeCode);
		f.setParam("channelIds", channelIds);
		f.setParam("id", id);
		Query q =f.createQuery(getSession());
		q.executeUpdate();
		
	}

}
