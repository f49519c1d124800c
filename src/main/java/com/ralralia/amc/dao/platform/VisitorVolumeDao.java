/*
 * Hibernate repository for VisitorVolume entities that only supplies the entity class, so every
 * operation it offers comes from HibernateBaseDao.
 */
package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.platform.VisitorVolume;

import org.springframework.stereotype.Repository;

@Repository
public class VisitorVolumeDao extends HibernateBaseDao<VisitorVolume, Integer> {

	@Override
	protected Class<VisitorVolume> getEntityClass() {
		return VisitorVolume.class;
	}

}
