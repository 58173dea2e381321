package com.vmops.persistence.billing;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.GenericDAO;

import java.util.Date;
import java.util.List;

public interface AccountStatementDAO extends GenericDAO<AccountStatement> {

    /**
     * The tenant's statements in that state (any state when null), newest billing period first
     * unless oldestFirst, whose periods start from startDate and before endDate when these are
     * given; page perPage rows from page (counted from 1, the first when null or below 1), or all
     * rows when perPage is null or not positive.
     */
    List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate);
}
