package com.vmops.billing.job.service.impl;

import com.vmops.billing.job.service.BillingProcess;
import com.vmops.model.Tenant;
import com.vmops.service.TenantService;
import com.vmops.service.billing.BillingAdminService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The job that brings a tenant's provisional statement up to date: it rates the usage not rated
 * yet, then closes the usage invoices onto the statement and bills the renewals due on it.
 */
@Service("accountStatementUpdate")
@Transactional
public class AccountStatementUpdate implements BillingProcess {

    @Autowired
    private TenantService tenantService;

    @Autowired
    private BillingAdminService billingAdminService;

    @Autowired
    @Qualifier("usageRatingService")
    private BillingProcess usageRatingService;

    @Override
    public void process(String tenantParam) {
        Tenant tenant = tenantService.get(tenantParam);
        usageRatingService.process(tenantParam);
        billingAdminService.updateAccountStatement(billingAdminService.getOrCreateProvisionalAccountStatement(tenant));
    }
}
