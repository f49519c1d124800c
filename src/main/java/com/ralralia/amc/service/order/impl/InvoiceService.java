/*
 * Spring-managed invoice service that passes every call straight to InvoiceDao and adds no checks
 * of its own.
 */
package com.ralralia.amc.service.order.impl;

import com.ralralia.amc.dao.order.InvoiceDao;
import com.ralralia.amc.model.order.Invoice;
import com.ralralia.amc.service.order.IInvoiceService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class InvoiceService implements IInvoiceService {
	
	@Resource
	private InvoiceDao invoiceDao;
	
	@Override
	public Invoice findByMemberId(Integer memberId) {
		// Finds the invoice through the DAO's unique-property lookup on memberId.
		return this.invoiceDao.findUniqueByProperty("memberId", memberId);
	}

	@Override
	public Invoice findById(Integer id) {
		return this.invoiceDao.getInvoice(id);
	}

	@Override
	public void save(Invoice invoice) {
		this.invoiceDao.save(invoice);
	}

	@Override
	public Invoice update(Invoice invoice) {
		return this.invoiceDao.update(invoice);
	}

}
