/*
 * Hibernate access for the ApplyFormExt fields of an application form model. It lists them in sort
 * order, bulk-deletes them by model, and looks up one by id or by fieldUUID.
 * ApplyFormModelDao.delete calls deleteByApplyFormModelId before it removes a model.
 */
package com.ralralia.amc.dao.activity;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.activity.ApplyFormExt;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ApplyFormExtDao extends HibernateBaseDao<ApplyFormExt, Integer> {

	@Override
	protected Class<ApplyFormExt> getEntityClass() {
		return ApplyFormExt.class;
	}

	
	  /**
	   * Ascending sort gives the field order within one model.
	   */
	  public List<ApplyFormExt> listByApplyFormModelId(Integer applyFormModelId){
		    String hql=" from ApplyFormExt afe where afe.applyFormModel.id=:applyFormModelId order by afe.sort asc ";
		    Query query=getSession().createQuery(hql);
		    query.setParameter("applyFormModelId", applyFormModelId);
		    return query.list();
		  }

		  /**
		   * Returns the number of rows deleted; 0 if the model has no fields.
		   */
		  public int deleteByApplyFormModelId(Integer applyFormModelId){
		    String hql="delete from ApplyFormExt afe where afe.applyFormModel.id=:applyFormModelId";
		    Query query=getSession().createQuery(hql);
		    query.setParameter("applyFormModelId", applyFormModelId);
		    return query.executeUpdate();
		  }
		  
		  /**
		   * Returns null rather than throwing when no row has this id.
		   */
		  public ApplyFormExt getApplyFormExt(Integer id){
			  String hql="from ApplyFormExt afe where afe.id=:id";
			  Finder finder=Finder.create(hql);
			  finder.setParam("id", id);
			  List<ApplyFormExt> list=find(finder);
			  if (list.size()>0) {
				return list.get(0);
			  }else {
				return null;
			  }
		  }
		  
		  /**
		   * uniqueResult returns null if no row has this fieldUUID and throws if more than one
		   * does.
		   */
		  public ApplyFormExt findByFieldUUID(String key){
			    String hql = "from ApplyFormExt where fieldUUID=:fieldUUID";
			    Session session = sessionFactory.getCurrentSession();
				Query query = session.createQuery(hql);
				query.setParameter("fieldUUID", key);
			    return (ApplyFormExt)query.uniqueResult();
		  }
}
