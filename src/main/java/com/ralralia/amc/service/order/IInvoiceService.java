/*
 * Service contract for reading and storing invoices, looked up by member or by id.
 */
package com.ralralia.amc.service.order;

import com.ralralia.amc.model.order.Invoice;

public interface IInvoiceService {
	Invoice findByMemberId(Integer memberId);
	Invoice findById(Integer id);
	void save(Invoice invoice);
	Invoice update(Invoice invoice);
}
