package com.vmops.service.billing;

import com.vmops.model.Invoice;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.billing.AccountStatement;

import java.util.Date;
import java.util.List;

/**
 * Keeps the tenants' account statements.
 */
public interface BillingAdminService {

    /**
     * As AccountStatementDAO.getAccountStatements.
     */
    List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate);

    /**
     * The tenant's provisional statement for the billing period of today, created when it has none.
     */
    AccountStatement getOrCreateProvisionalAccountStatement(Tenant tenant);

    /**
     * Brings the statement up to date: the tenant's open usage invoices are closed, with their tax,
     * and the subscriptions due for renewal by the end of its period are renewed, each by a renewal
     * invoice; all these invoices go on the statement.
     */
    void updateAccountStatement(AccountStatement accountStatement);

    /**
     * Puts a renewal invoice of the subscription's recurring charge on the statement and moves its
     * renewal date on past the statement's period.
     */
    void billRenewal(AccountStatement accountStatement, Subscription subscription);

    /**
     * Closes the statement: once brought up to date, it becomes posted, and its final charges are
     * what remains to be settled.
     */
    void postAccountStatement(AccountStatement accountStatement);

    /**
     * The user's usage invoice closed last, or null.
     */
    Invoice getCloseOutInvoice(User user);
}
