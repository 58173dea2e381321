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

    /**
     * The tenant whose property name has that value, or null; a terminated one only when
     * includeTerminated.
     */
    Tenant getTenantByParam(String name, Object value, boolean includeTerminated);
}
