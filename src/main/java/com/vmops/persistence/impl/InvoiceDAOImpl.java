/*
 * Gives Invoice entities the generic find, list, count, save and delete operations of
 * GenericHibernateDAO.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Invoice;
import com.vmops.persistence.InvoiceDAO;

import org.springframework.stereotype.Repository;

@Repository("invoiceDAO")
public class InvoiceDAOImpl extends GenericHibernateDAO<Invoice> implements InvoiceDAO {
}
