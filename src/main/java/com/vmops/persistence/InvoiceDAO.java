/*
 * Data access for Invoice entities, with only the GenericDAO operations.
 */
package com.vmops.persistence;

import com.vmops.model.Invoice;

public interface InvoiceDAO extends GenericDAO<Invoice> {
}
