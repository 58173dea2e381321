/*
 * Data access for PaymentTransaction entities, with only the GenericDAO operations.
 */
package com.vmops.persistence.billing;

import com.vmops.model.billing.PaymentTransaction;
import com.vmops.persistence.GenericDAO;

public interface PaymentTransactionDAO extends GenericDAO<PaymentTransaction> {
}
