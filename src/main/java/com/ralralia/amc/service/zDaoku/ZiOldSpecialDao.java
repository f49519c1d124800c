/*
 * Hibernate DAO for ZiOldSpecial keyed by Long; getEntityClass tells the generic base which entity
 * it handles.
 */
package com.ralralia.amc.service.zDaoku;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class ZiOldSpecialDao extends HibernateBaseDao<ZiOldSpecial, Long> {
	
	@Override
	protected Class<ZiOldSpecial> getEntityClass() {
		return ZiOldSpecial.class;
	}
	
	
}
