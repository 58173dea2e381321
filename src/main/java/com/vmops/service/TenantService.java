package com.vmops.service;

import com.vmops.model.Tenant;

/**
 * Looks after tenants.
 */
public interface TenantService {

    /**
     * The tenant of the service provider that runs the portal.
     */
    Tenant getSystemTenant();
}
