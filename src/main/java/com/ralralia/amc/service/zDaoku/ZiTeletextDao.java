/*
 * Hibernate DAO for ZiTeletext keyed by Long; getEntityClass tells the generic base which entity
 * it handles.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class ZiTeletextDao extends HibernateBaseDao<ZiTeletext, Long> {
	
	@Override
	protected Class<ZiTeletext> getEntityClass() {
		return ZiTeletext.class;
	}
	
	
}
