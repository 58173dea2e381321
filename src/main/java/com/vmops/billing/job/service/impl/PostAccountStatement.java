package com.vmops.billing.job.service.impl;

import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.service.DateTimeService;
import com.vmops.service.TenantService;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.service.exceptions.PostAccountStatementException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The job that posts a tenant's provisional statement once its billing period has ended, and opens
 * the statement of the current period for a tenant that is not terminated.
 */
@Service("postAccountStatement")
@Transactional
public class PostAccountStatement {

    @Autowired
    private TenantService tenantService;

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Autowired
    private BillingAdminService billingAdminService;

    @Autowired
    private DateTimeService dateTimeService;

    /**
     * Runs the job for the tenant that param (its uuid) names. More than one statement due at once
     * means a run was missed, which this job does not repair: it then throws.
     */
    public void process(String tenantParam) {
        Tenant tenant = tenantService.get(tenantParam);
        LocalDate today = AccountStatement.billingDay(dateTimeService.getCurrentDate());
        List<AccountStatement> due = new ArrayList<AccountStatement>();
        for (AccountStatement statement : accountStatementDAO.getAccountStatements(tenant,
                AccountStatement.State.PROVISIONAL, null, null, null, null, null)) {
            if (statement.endsBefore(today)) {
                due.add(statement);
            }
        }
        if (due.size() > 1) {
            throw new PostAccountStatementException(due.size() + " provisional statements of tenant "
                    + tenant.getUuid() + " are due on " + today);
        }
        for (AccountStatement statement : due) {
            billingAdminService.postAccountStatement(statement);
        }
        if (tenant.getState() != Tenant.State.TERMINATED) {
            billingAdminService.getOrCreateProvisionalAccountStatement(tenant);
        }
    }
}
