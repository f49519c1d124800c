/*
 * Builds HQL queries over AppButton rows and returns the matching rows. Each query filters by a
 * space code, and may also filter by channel and by home-page or topic-page flags. Each method
 * appends clauses to a base query and then binds only the named parameters it appended, because
 * Hibernate rejects a bound name that the query text does not contain.
 */
package com.ralralia.amc.dao.appSet;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.appSet.AppButton;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class AppButtonDao extends HibernateBaseDao<AppButton, Integer> {

	@Override
	protected Class<AppButton> getEntityClass() {
		return AppButton.class;
	}
	
	/**
	 * 获取首页或专题页的按钮
	 * @return
	 */
	public List<AppButton> listAppButton(int type,Integer channelId,String code) {
		StringBuffer sb = new StringBuffer(" from AppButton b where b.code= :code ");
		//类型。 1-首页， 2-专题
		if(type == 1) {
			sb.append(" and b.ishomepageButton=1 ");
		}else if(type==2) {
			sb.append(" and b.isResearchButton=1 ");
		}
		if(channelId != null) {
			sb.append(" and b.channelId=:channelId ");
		}
		
		Query q = getSession().createQuery(sb.toString());
		q.setParameter("code", code);
		// This must use the same condition as the append above; binding channelId when the clause
		// was not appended would fail.
		if(channelId != null) {
			q.setParameter("channelId", channelId);
		}
		return q.list();
	}
	/**
	 * 根据channelId查询按钮
	 * @param channelId
	 * @return
	 */
	public List<AppButton> listAppButton(Integer channelId, String code) {
		StringBuffer sb = new StringBuffer(" from AppButton b where b.code= :code ");
		// This builds the same query as the three-argument overload when its type is neither 1 nor
		// 2.
		if(channelId != null) {
			sb.append(" and b.channelId=:channelId");
		}

		Query q = getSession().createQuery(sb.toString());
		q.setParameter("code", code);
		if(channelId != null) {
			q.setParameter("channelId", channelId);
		}
		return q.list();
	}

	/**
	 * 获取页面已发布的按钮列表
	 * @param type
	 * @return
	 */
	public List<AppButton> listPulishButton(int type,String code) {
		//类型。 1-首页， 2-专题
		StringBuffer sb = new StringBuffer(" from AppButton b where b.code= :code ");
		// A published button needs both the page flag and that page's publish status set to 1. Any
		// other type returns every button for the code, whatever its publish status.
		if(type == 1) {
			sb.append(" and b.ishomepageButton=1 and b.homepagePulishStatus=1 ");
		}else if(type==2) {
			sb.append(" and b.isResearchButton=1 and b.researchPulishStatus=1 ");
		}
		Query q = getSession().createQuery(sb.toString());
		q.setParameter("code", code);
		return q.list();
	}
	
	/**
	 * Only buttons marked and published for the home page in one channel are returned. There is no
	 * code filter, so buttons under any code match.
	 */
	public List<AppButton> listAppButtonByChannelId(int channelId) {
		StringBuffer sb = new StringBuffer(" from AppButton where ishomepageButton=1 and homepagePulishStatus=1 and channelId=:channelId ");
		Query q = getSession().createQuery(sb.toString());
		q.setParameter("channelId", channelId);
		return q.list();
	}

}
