package com.vmops.billing.job.service;

/**
 * A billing job run for one tenant.
 */
public interface BillingProcess {

    /**
     * Runs the job for the tenant that param (its uuid) names.
     */
    void process(String tenantParam);
}
