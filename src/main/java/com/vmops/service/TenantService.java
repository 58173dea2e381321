package com.vmops.service;

import com.vmops.model.AccountType;
import com.vmops.model.Channel;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Tenant;
import com.vmops.model.User;

import java.util.List;

/**
 * Looks after tenants.
 */
public interface TenantService {

    /**
     * The tenant of the service provider that runs the portal.
     */
    Tenant getSystemTenant();

    /**
     * The tenant with that uuid, or null.
     */
    Tenant get(String uuid);

    AccountType getAccountTypeById(String id);

    /**
     * The tenant whose property name has that value, or null; a terminated one only when
     * includeTerminated.
     */
    Tenant getTenantByParam(String name, Object value, boolean includeTerminated);

    /**
     * The tenants, by id, whose properties equal the values given (a null value filters nothing),
     * terminated ones only when includeTerminated; page perPage tenants from page (counted from 1),
     * or all when either is 0.
     */
    List<Tenant> list(int page, int perPage, String name, String accountId, boolean includeTerminated,
            AccountType accountType, Tenant.State state, Channel sourceChannel, CurrencyValue currency, User owner,
            User createdBy, String city, String country);
}
