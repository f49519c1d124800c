/*
 * Reads OuterLink rows in two ways: by id, returning null when absent, and by node user within a
 * creation-time window, sorted oldest first.
 */
package com.ralralia.amc.dao.content;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.content.OuterLink;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class OuterLinkDao extends HibernateBaseDao<OuterLink, Integer>{

	@Override
	protected Class<OuterLink> getEntityClass() {
		return OuterLink.class;
	}

	@SuppressWarnings("unchecked")
	public OuterLink getOuterLink(Integer id) {
		String hql = "from OuterLink  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<OuterLink> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据时间搜索活动
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	public List<OuterLink> findActivitiesByDateAndNodeUserId(Integer nodeUserId,String searchStartTime, String searchEndTime) {
		// Both ends of the window are inclusive. The string bounds are turned into Date values by
		// DateUtil.getDate before binding, so the accepted format is whatever that method parses.
		Finder f = Finder.create("from OuterLink t where t.nodeUserid=:nodeUserId and t.creationTime>=:searchStartTime and t.creationTime<=:searchEndTime order by t.creationTime ASC");
		f.setParam("nodeUserId", nodeUserId);
		Date sdate= DateUtil.getDate(searchStartTime);
		f.setParam("searchStartTime",sdate);
		Date edate=DateUtil.getDate(searchEndTime);
		f.setParam("searchEndTime",edate);
		return find(f);
	}
	
}
