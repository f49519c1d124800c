/*
 * Reads anchor categories with HQL queries built by the Finder helper and run by the inherited
 * find method; getEntityClass tells the generic base DAO which entity it manages.
 */
package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.anchor.AnchorCategory;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AnchorCategoryDao extends HibernateBaseDao<AnchorCategory, Integer> {

	@Override
	protected Class<AnchorCategory> getEntityClass() {
		return AnchorCategory.class;
	}

	/**
	 * Returns the first row of the result list, or null when no category has that id.
	 */
	@SuppressWarnings("unchecked")
	public AnchorCategory getAnchorCategory(Integer id) {
		String hql = "from AnchorCategory  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", id);
		List<AnchorCategory> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 
	 * Description: 根据code获取主播分类列表
	 * 
	 *
	 */
	@SuppressWarnings("unchecked")
	public List<AnchorCategory> findAllList(String code) {
		// Categories come back oldest first, since creationTime is sorted ascending.
		String hql = "from AnchorCategory ac where ac.code=:code order by ac.creationTime";
		Finder finder = Finder.create(hql);
		finder.setParam("code", code);
		return find(finder);
	}

}
