package com.vmops.service.billing;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;

/**
 * Keeps the tenants' account statements.
 */
public interface BillingAdminService {

    /**
     * The tenant's provisional statement for the billing period of today, created when it has none.
     */
    AccountStatement getOrCreateProvisionalAccountStatement(Tenant tenant);

    /**
     * Closes the statement: it becomes posted, and its final charges are what remains to be settled.
     */
    void postAccountStatement(AccountStatement accountStatement);
}
