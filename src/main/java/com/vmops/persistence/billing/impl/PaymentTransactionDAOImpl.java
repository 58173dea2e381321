/*
 * Spring repository bean named paymentTransactionDAO whose operations all come from the inherited
 * generic Hibernate implementation.
 */
package com.vmops.persistence.billing.impl;

import com.vmops.model.billing.PaymentTransaction;
import com.vmops.persistence.billing.PaymentTransactionDAO;
import com.vmops.persistence.impl.GenericHibernateDAO;

import org.springframework.stereotype.Repository;

@Repository("paymentTransactionDAO")
public class PaymentTransactionDAOImpl extends GenericHibernateDAO<PaymentTransaction> implements
        PaymentTransactionDAO {
}
