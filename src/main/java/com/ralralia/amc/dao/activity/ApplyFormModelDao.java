/*
 * Hibernate access for the ApplyFormModel templates attached to an activity. It looks them up by
 * activity or id, picks the template whose time window contains the current moment or the one that
 * ended most recently, and deletes them. Removing one model through either delete overload first
 * clears its ApplyFormExt rows through the injected ApplyFormExtDao. deleteByActivityId is the
 * bulk form called from ActivityDao.delete.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ApplyFormModel;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyFormModelDao extends HibernateBaseDao<ApplyFormModel, Integer>{
	@Resource
	private ApplyFormExtDao applyFormExtDao;
	@Override
	protected Class<ApplyFormModel> getEntityClass() {
		return ApplyFormModel.class;
	}
	
	/**
	 * Returns the activity's first model, or null; with several models the pick is unordered.
	 */
	public ApplyFormModel findByActivityId(Integer activityId){
		String hql="from ApplyFormModel afm where afm.activity.id=:activityId";
		Query query=getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		List<?> list=query.list();
		if(list.size()==0){
			return null;
		}else {
			return (ApplyFormModel) list.get(0);
		}
	}
	
	public ApplyFormModel getValidModel(Integer activityId) {
		Finder finder=Finder.create("from ApplyFormModel where activity.id=:activityId ");
		finder.setParam("activityId", activityId);
		Date now=new Date();
		// A window is open when now lies strictly inside it. A null start means open from the past
		// and a null end means open to the future; e.g. start null with end tomorrow matches,
		// while both null never matches.
		finder.append(" and ((startTime is null and endTime>:now) or (startTime<:now and endTime>:now) or (endTime is null and startTime<:now))");
		finder.setParam("now", now);
		List<ApplyFormModel> list=find(finder);
		if (list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
	// 活动申请模板的使用截止日期小于当前时间
	public ApplyFormModel getLastFinishModel(Integer activityId) {
		// Only models whose end time is before now are kept, latest end first, so the first result
		// is the one that closed most recently.
		Finder finder=Finder.create("from ApplyFormModel where activity.id=:activityId and endTime is not null ");
		finder.setParam("activityId", activityId);
		Date now=new Date();
		finder.append(" and endTime<:now ");
		finder.setParam("now", now);
		finder.append(" order by endTime desc");
		List<ApplyFormModel> list=find(finder);
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}

	public void delete(ApplyFormModel entity) {
		// The ext rows go first so that none are left pointing at the removed model.
		applyFormExtDao.deleteByApplyFormModelId(entity.getId());
        super.delete(entity);
	}
	
	public void delete(Integer id) {
		applyFormExtDao.deleteByApplyFormModelId(id);
        super.delete(id);
	}

	public int deleteByActivityId(Integer activityId){
	    String hql="delete from ApplyFormModel t where t.activity.id = :activityId";
	    Query query=getSession().createQuery(hql);
	    query.setParameter("activityId", activityId);
	    return query.executeUpdate();
	}
	
	public List <ApplyFormModel> listApplyFormModel(Integer activityId){
		String hql="from ApplyFormModel afm where afm.activity.id=:activityId";
		Query query=getSession().createQuery(hql);
		query.setParameter("activityId", activityId);
		return query.list();
	}
	// 根据id查询模板
	public ApplyFormModel getApplyFormModel(Integer id) {
		// Returns null when no model has this id.
		String hql="from ApplyFormModel  where id=:id";
		Finder finder=Finder.create(hql);
		finder.setParam("id", id);
		List<ApplyFormModel > list=find(finder);
		if (list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}
}
