/*
 * Hibernate DAO for Invoice keyed by Integer, built on HibernateBaseDao.
 */
package com.ralralia.amc.dao.order;

import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.model.order.Invoice;

import org.springframework.stereotype.Repository;

/**
 * 发票DAO
 */
@Repository
public class InvoiceDao extends HibernateBaseDao<Invoice, Integer> {

	/**
	 * The base DAO uses this class for its entity-specific queries.
	 */
	@Override
	protected Class<Invoice> getEntityClass() {
		return Invoice.class;
	}

	/**
	 * Delegates to the base class's get by primary key.
	 */
	public Invoice getInvoice(Integer id) {
		return get(id);
	}
}
