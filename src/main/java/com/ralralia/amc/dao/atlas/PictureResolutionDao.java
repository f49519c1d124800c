/*
 * Fetches the PictureResolution set for a node code, returning the first matching row or null when
 * the node has none.
 */
package com.ralralia.amc.dao.atlas;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.atlas.PictureResolution;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PictureResolutionDao extends HibernateBaseDao<PictureResolution, Integer> {

	@Override
	protected Class<PictureResolution> getEntityClass() {
		return PictureResolution.class;
	}
	
	public PictureResolution getByNodeCode(String nodeCode){
		String hql = "from PictureResolution where nodeCode=:nodeCode";
		Finder finder = Finder.create(hql);
		finder.setParam("nodeCode", nodeCode);

		// If several rows share the code, the first one the query returns is used, and the query
		// sets no order.
		List<PictureResolution> list = find(finder);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
}
