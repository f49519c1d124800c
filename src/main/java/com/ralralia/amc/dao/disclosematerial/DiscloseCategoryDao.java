/*
 * Looks up the disclosure category rows for one organisation code, narrowed by the type column.
 */
package com.ralralia.amc.dao.disclosematerial;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.disclosematerial.DiscloseCategory;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 前台信息披露栏目类型DAO
 */
@Repository
public class DiscloseCategoryDao extends HibernateBaseDao<DiscloseCategory, Integer> {
	
	@Override
	protected Class<DiscloseCategory> getEntityClass() {
		return DiscloseCategory.class;
	}

	/**
	 * 根据机构编码查询
	 * @return
	 */
	public List<DiscloseCategory> listByNodeCode(String nodeCode,Integer type) {
		Finder finder = Finder.create("from DiscloseCategory where nodeCode=:nodeCode ");
		finder.setParam("nodeCode", nodeCode);
		// A null or 0 type matches rows whose type is 0 or unset, and 1 matches only type 1. Any
		// other value, such as 2, adds no type condition at all.
		if(type==null||type==0) {
			finder.append(" and (type=0 or type is null) ");
		}
		if(type!=null&&type==1) {
			finder.append(" and type=1 ");
		}
		return find(finder);
	}

	
}
