/*
 * Declares the engine's operations with no behaviour of its own: saving and triggering a
 * transaction, ending those of a tenant or of a subscription, paging through transactions, and
 * building the attributes a details view shows.
 */
package com.citrix.cpbm.core.workflow.service;

import com.citrix.cpbm.core.workflow.model.BusinessTransaction;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;

import java.util.List;
import java.util.Map;

/**
 * The workflow engine: it keeps business transactions and carries them through their steps.
 */
public interface BusinessTransactionService {

    BusinessTransaction save(BusinessTransaction businessTransaction);

    void trigger(BusinessTransaction businessTransaction);

    void terminate(Tenant tenant);

    void terminate(Subscription subscription);

    /**
     * The states come as an array, so one query can match several states.
     */
    List<BusinessTransaction> getBusinessTransactions(Long discriminator, BusinessTransaction.Type type,
            BusinessTransaction.State[] allStates, int pageNo, int pageSize);

    Map<String, Object> getModelAttributesForDetails(BusinessTransaction businessTransaction);
}
