/*
 * Hibernate repository for CommodityCategory rows, which form a tree through parentId. It lists a
 * category's children, either within one code or across all codes. It also counts children, loads
 * one category by id and deletes one by id. The Finder-based queries go through the inherited
 * find, while the count and the delete use the current session directly.
 */
package com.ralralia.amc.dao.pointsMall;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.pointsMall.CommodityCategory;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class CommodityCategoryDao extends HibernateBaseDao<CommodityCategory, Integer>{

	@Override
	protected Class<CommodityCategory> getEntityClass() {
		return CommodityCategory.class;
	}

	public List<CommodityCategory> listByEnterpriseCode(String code,Integer parentId) {
		String hql=" from CommodityCategory where code=:code and parentId=:parentId";
		Query query=getSession().createQuery(hql);
		query.setParameter("code", code);
		query.setParameter("parentId", parentId);
		return query.list();
	}
	
	/**
	 * count(*) comes back as a number object, so it is converted through its text. A null id
	 * matches no row under SQL equality, so the result is 0.
	 */
	public Integer getChildrenCount(Integer id){
		String hql="select count(*) from CommodityCategory where parentId=:parentId ";
		Query query=getSession().createQuery(hql);
		query.setParameter("parentId", id);
		return Integer.parseInt(query.uniqueResult().toString());
	}
	/**
	 * This bulk HQL delete runs straight against the table, skipping cascades and any entities
	 * already loaded in the session. It returns the number of rows removed, or 0 when the id is
	 * absent.
	 */
	public Integer deleteCommodityCategory(Integer id){
		String hql=" delete from CommodityCategory where id= :id";
		Query query=getSession().createQuery(hql);
		query.setParameter("id", id);
		return query.executeUpdate();
	}

	public List<CommodityCategory> listCategoryByparentId(Integer parentId) {
		String hql="from CommodityCategory where parentId=:parentId ";
		Finder f=Finder.create(hql);
		f.setParam("parentId", parentId);
		return  this.find(f);
	}

	/**
	 * Returns the first match, or null when nothing matches, instead of throwing.
	 */
	public CommodityCategory getCommodityCategory(Integer id) {
		String hql="from CommodityCategory  where id=:id";
		
		Finder finder = Finder.create(hql);
		
		finder.setParam("id", id);
		List<CommodityCategory> list = this.find(finder);
		if (list.size() > 0) {
			return  list.get(0);
		} else {
			return null;
		}
	}
	
}
