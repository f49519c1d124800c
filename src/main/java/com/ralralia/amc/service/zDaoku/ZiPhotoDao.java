/*
 * Hibernate DAO for ZiPhoto keyed by Long; getEntityClass tells the generic base which entity it
 * handles.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class ZiPhotoDao extends HibernateBaseDao<ZiPhoto, Long> {
	
	@Override
	protected Class<ZiPhoto> getEntityClass() {
		return ZiPhoto.class;
	}
	
	
}
