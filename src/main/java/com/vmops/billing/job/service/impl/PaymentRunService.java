/*
 * Runs for one tenant uuid inside a single transaction. It walks the tenant's POSTED statements
 * and skips those already settled. The account type picks the path: notional billing settles at
 * once, and auto-pay charges the gateway the amount still to be settled, then records a
 * PaymentTransaction before settling. A type with neither flag leaves every statement as it is.
 * Each settlement resets the tenant's alert counter, and each decline increments it.
 */
package com.vmops.billing.job.service.impl;

import com.vmops.model.AccountType;
import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.model.billing.PaymentTransaction;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.persistence.billing.PaymentTransactionDAO;
import com.vmops.service.TenantService;
import com.vmops.service.billing.PaymentGateway;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The job that settles a tenant's posted statements: notionally when its account type bills
 * notionally, otherwise by charging the payment gateway when the type requires auto-pay. A
 * declined charge counts as a payment alert; a terminated tenant is left alone once it has had
 * payment.alerts.max of them.
 */
@Service("paymentRunService")
@Transactional
public class PaymentRunService {

    @Autowired
    private TenantService tenantService;

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Autowired
    private PaymentTransactionDAO paymentTransactionDAO;

    @Autowired
    private PaymentGateway paymentGateway;

    @Value("${payment.alerts.max}")
    private long maxPaymentAlerts;

    public void process(String tenantUuid) {
        Tenant tenant = tenantService.get(tenantUuid);
        // Checked once, before the loop. With a max of 3, a terminated tenant at 2 alerts whose
        // two statements are both declined ends the run at 4, and only the next run skips it. A
        // tenant in any other state is processed whatever its counter.
        if (tenant.getState() == Tenant.State.TERMINATED && tenant.getPaymentAlertsCounter() >= maxPaymentAlerts) {
            return;
        }
        AccountType accountType = tenant.getAccountType();
        for (AccountStatement statement : accountStatementDAO.getAccountStatements(tenant,
                AccountStatement.State.POSTED, null, null, null, null, null)) {
            if (statement.isSettled()) {
                continue;
            }
            if (accountType.isNotionalBilling()) {
                settle(tenant, statement);
            } else if (accountType.isAutoPayRequired()) {
                if (paymentGateway.charge(tenant, statement.getAmountToBeSettled())) {
                    paymentTransactionDAO.save(new PaymentTransaction(tenant, statement,
                            statement.getAmountToBeSettled()));
                    settle(tenant, statement);
                } else {
                    // A declined statement stays POSTED and unsettled, so the next run charges it
                    // again.
                    tenant.incrementPaymentAlertsCounter();
                }
            }
        }
    }

    /**
     * Sets both the flag and the SETTLED state, because the loop selects by state and skips by
     * flag.
     */
    private void settle(Tenant tenant, AccountStatement statement) {
        statement.setSettled(true);
        statement.setState(AccountStatement.State.SETTLED);
        accountStatementDAO.save(statement);
        tenant.resetPaymentAlertsCounter();
    }
}
