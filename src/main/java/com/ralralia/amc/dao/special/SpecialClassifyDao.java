/*
 * Maintains the tree of special classifications: deleting direct children, listing one level of
 * the tree for a node, counting children, and looking one up by id. Each method builds its own HQL
 * query on the session or through a Finder. The methods share no state.
 */
package com.ralralia.amc.dao.special;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.special.SpecialClassify;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SpecialClassifyDao extends HibernateBaseDao<SpecialClassify, Integer> {

	@Override
	protected Class<SpecialClassify> getEntityClass() {
		return SpecialClassify.class;
	}
	
	public void deleteByParentSpecialClassifyId(Integer specialClassifyId){
		// Only direct children of the given id are deleted. Rows further down the tree are not
		// matched by this statement.
		String hql="delete from SpecialClassify t where t.parentClassify.id=:specialClassifyId";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialClassifyId", specialClassifyId);
		q.executeUpdate();
	}
	
	/**
	 * 父分类id为0时查询顶级分类
	 */
	public List<SpecialClassify> findListByParentIdAndNodeUserId(Integer parentSpecialClassifyId,String nodeCode){
		// The node code is compared with the classification's code property.
		String hql="from SpecialClassify t where t.code=:nodeCode";
		// A parent id of 0 means the top level. It produces "and t.parentClassify.id is null", and
		// no parent parameter is bound. Any positive id is matched and bound as the parent.
		if(parentSpecialClassifyId==0){
			hql=hql+" and t.parentClassify.id is null";
		}else{
			hql=hql+" and t.parentClassify.id=:parentClassify";
		}
		hql=hql+" order by t.sort";
		Query q=getSession().createQuery(hql);
		if(parentSpecialClassifyId>0){
			q.setParameter("parentClassify", parentSpecialClassifyId);
		}
		q.setParameter("nodeCode", nodeCode);
		
		return q.list();
	}
	
	
	
	public Integer findChildNumByParentId(Integer parentId){
		// Counts the direct children only. The result is parsed through toString so that a Long
		// count fits the Integer return.
		String hql="select count(t.id) from SpecialClassify t where t.parentClassify.id=:specialClassifyId";
		Query q=getSession().createQuery(hql);
		q.setParameter("specialClassifyId", parentId);
		return Integer.parseInt(q.uniqueResult().toString());
	}


	public SpecialClassify getSpecialClassify(Integer id) {
		String hql="from SpecialClassify  where id=:id";
		Finder finder=Finder.create(hql);
		finder.setParam("id", id);
		List<SpecialClassify> list=find(finder);
		// Returns the first match, or null when the id does not exist.
		if(list.size()>0) {
			return list.get(0);
		}else {
			return null;
		}
	}

}
