/*
 * Hibernate repository for SystemSetting rows. It looks up a single setting by the pair of
 * settingKey and settingType.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.SystemSetting;

import java.util.List;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class SystemSettingDao extends HibernateBaseDao<SystemSetting, Integer> {

	@Override
	protected Class<SystemSetting> getEntityClass() {
		return SystemSetting.class;
	}

	public SystemSetting findByKeyAndType(String key, Integer type){
		String hql = " from SystemSetting s where s.settingKey = :settingKey and s.settingType = :settingType ";
		Query query = getSession().createQuery(hql);
		query.setParameter("settingKey", key);
		query.setParameter("settingType", type);
		List<SystemSetting> list = query.list();
		// If several rows share the key and type, one of them is returned, chosen by unspecified
		// database order; null is returned when none match.
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
}
