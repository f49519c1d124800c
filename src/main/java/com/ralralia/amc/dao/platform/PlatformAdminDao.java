/*
 * Hibernate repository for PlatformAdmin entities. It adds a lookup of the admins in one category
 * that skips adminRole 1, navigating the platformAdminCategory association in HQL.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.PlatformAdmin;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PlatformAdminDao extends HibernateBaseDao<PlatformAdmin, Integer> {

	@Override
	protected Class<PlatformAdmin> getEntityClass() {
		return PlatformAdmin.class;
	}

	/**
    *说明：根据分类id查询管理员
    *输入参数：分类id
    *返回参数：List<PlatformAdmin>
    */

	public List<PlatformAdmin> listByCategoryId(Integer categoryId) {
	    // Under SQL null rules the != test also drops admins whose adminRole is null, and the path
	    // through platformAdminCategory leaves out admins with no category.
	    String hql = "from PlatformAdmin pa where pa.platformAdminCategory.id=:categoryId and pa.adminRole!= :adminRole";
	    Query query = getSession().createQuery(hql);
	    query.setParameter("categoryId", categoryId);
	    query.setParameter("adminRole", 1); // 排除角色为1的管理员
	    return query.list();
	}

}
