/*
 * Runs the billing admin work for a tenant's account statements inside Spring transactions.
 * getOrCreateProvisionalAccountStatement finds or makes the provisional statement for today.
 * updateAccountStatement closes the tenant's open usage invoices and bills, through billRenewal,
 * the subscriptions due by the period end. postAccountStatement runs that update first and only
 * then sets the state and the amount to be settled, so the final charges include the invoices just
 * added.
 */
package com.vmops.service.billing.impl;

import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.Product;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.InvoiceDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.portal.config.SearchParams;
import com.vmops.service.DateTimeService;
import com.vmops.service.billing.BillingAdminService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A closed usage invoice shows every product of the catalog, at zero where unused, and is taxed at
 * billing.tax.rate.
 */
@Service("billingAdminService")
@Transactional
public class BillingAdminServiceImpl implements BillingAdminService {

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Autowired
    private InvoiceDAO invoiceDAO;

    @Autowired
    private ProductDAO productDAO;

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private DateTimeService dateTimeService;

    /**
     * Passed to close on every usage invoice; renewal invoices are closed with null instead of a
     * rate.
     */
    @Value("${billing.tax.rate}")
    private BigDecimal taxRate;

    @Override
    public List<AccountStatement> getAccountStatements(Tenant tenant, AccountStatement.State state, Integer page,
            Integer perPage, Boolean oldestFirst, Date startDate, Date endDate) {
        return accountStatementDAO.getAccountStatements(tenant, state, page, perPage, oldestFirst, startDate, endDate);
    }

    @Override
    public AccountStatement getOrCreateProvisionalAccountStatement(Tenant tenant) {
        // Today comes from the portal clock through AccountStatement.billingDay; a new statement
        // is saved only when no provisional statement covers that day.
        LocalDate today = AccountStatement.billingDay(dateTimeService.getCurrentDate());
        for (AccountStatement statement : accountStatementDAO.getAccountStatements(tenant,
                AccountStatement.State.PROVISIONAL, null, null, null, null, null)) {
            if (statement.covers(today)) {
                return statement;
            }
        }
        return accountStatementDAO.save(new AccountStatement(tenant, today));
    }

    @Override
    public void updateAccountStatement(AccountStatement accountStatement) {
        Tenant tenant = accountStatement.getTenant();
        Map<String, Object> open = new HashMap<String, Object>();
        open.put("tenant", tenant);
        open.put("type", Invoice.Type.Usage);
        open.put("state", Invoice.State.OPEN);
        // Read once, at the current date, and reused for every open invoice, so all invoices
        // closed in one update list the same products.
        List<Product> catalog = productDAO.findInCatalog(dateTimeService.getCurrentDate(), null, 0, 0);
        // Matches invoices by tenant, not by user, so every open usage invoice of every user of
        // the tenant goes on this statement.
        for (Invoice invoice : invoiceDAO.findByCriteria(null, open)) {
            for (Product product : catalog) {
                invoice.add(InvoiceItem.ChargeType.USAGE, product, BigDecimal.ZERO);
            }
            invoice.close(taxRate);
            accountStatement.add(invoice);
        }
        // Subscriptions are due up to the statement's billing period end date, the same date
        // billRenewal then renews them past.
        for (Subscription subscription : subscriptionDAO.findDueForRenewal(tenant,
                accountStatement.getBillingPeriodEndDate())) {
            billRenewal(accountStatement, subscription);
        }
    }

    @Override
    public void billRenewal(AccountStatement accountStatement, Subscription subscription) {
        Invoice renewal = new Invoice(subscription.getTenant(), subscription.getUser(), Invoice.Type.Renewal);
        // The recurring item has no product; its amount is the subscription's recurring charge as
        // it stands now.
        renewal.add(InvoiceItem.ChargeType.RECURRING, null, subscription.getRecurringCharge());
        renewal.close(null);
        // The saved invoice, as returned by the DAO, is what goes on the statement; the renewal
        // date moves on only after that.
        accountStatement.add(invoiceDAO.save(renewal));
        subscription.renewAfter(accountStatement.getBillingPeriodEndDate());
    }

    @Override
    public void postAccountStatement(AccountStatement accountStatement) {
        // Without this update, invoices still open or renewals still due would be left out of the
        // final charges that the statement keeps as its amount to be settled.
        updateAccountStatement(accountStatement);
        accountStatement.setState(AccountStatement.State.POSTED);
        accountStatement.setAmountToBeSettled(accountStatement.getFinalCharges());
        accountStatementDAO.save(accountStatement);
    }

    @Override
    public Invoice getCloseOutInvoice(User user) {
        Map<String, Object> closed = new HashMap<String, Object>();
        closed.put("user", user);
        closed.put("type", Invoice.Type.Usage);
        closed.put("state", Invoice.State.CLOSED);
        SearchParams params = new SearchParams();
        // Ordering by id descending with at most one row picks the closed usage invoice with the
        // highest id; an empty result gives null.
        params.setOrderBy("id", SearchParams.Order.DESC);
        params.setMaxResults(1);
        List<Invoice> invoices = invoiceDAO.findByCriteria(params, closed);
        return invoices.isEmpty() ? null : invoices.get(0);
    }
}
