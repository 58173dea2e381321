package com.vmops.service.billing;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;

import java.util.Date;
import java.util.List;

/**
 * What tenants see of their billing.
 */
public interface BillingService {

    /**
     * As AccountStatementDAO.getAccountStatements.
     */
    List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate);
}
