/*
 * Finds and lists tenants by building criteria maps for TenantDAO. Tenants in state TERMINATED are
 * left out unless the caller asks for them. list filters by any mix of fields and then pages the
 * result in memory. The system tenant is fetched by a fixed id.
 */
package com.vmops.service.impl;

import com.vmops.model.AccountType;
import com.vmops.model.Channel;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.AccountTypeDAO;
import com.vmops.persistence.TenantDAO;
import com.vmops.service.TenantService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("tenantService")
@Transactional
public class TenantServiceImpl implements TenantService {

    /**
     * The service provider's tenant is the first one created.
     */
    static final long SYSTEM_TENANT_ID = 1L;

    @Autowired
    private TenantDAO tenantDAO;

    @Autowired
    private AccountTypeDAO accountTypeDAO;

    @Override
    public Tenant getSystemTenant() {
        return tenantDAO.find(SYSTEM_TENANT_ID);
    }

    @Override
    public Tenant get(String uuid) {
        // A uuid lookup also returns terminated tenants.
        return getTenantByParam("uuid", uuid, true);
    }

    @Override
    public AccountType getAccountTypeById(String id) {
        return accountTypeDAO.find(id);
    }

    @Override
    public Tenant getTenantByParam(String name, Object value, boolean includeTerminated) {
        // An id given as a string is turned into a Long so it matches the numeric id. A
        // non-numeric string throws NumberFormatException.
        if ("id".equals(name) && value instanceof String) {
            value = Long.valueOf((String) value);
        }
        // Returns the first match in DAO order that passes the terminated check, or null.
        for (Tenant tenant : tenantDAO.findByCriteria(null, Collections.singletonMap(name, value))) {
            if (includeTerminated || tenant.getState() != Tenant.State.TERMINATED) {
                return tenant;
            }
        }
        return null;
    }

    @Override
    public List<Tenant> list(int page, int perPage, String name, String accountId, boolean includeTerminated,
            AccountType accountType, Tenant.State state, Channel sourceChannel, CurrencyValue currency, User owner,
            User createdBy, String city, String country) {
        // names and values are parallel arrays matched by position, so a new filter needs an entry
        // at the same index in both. Dotted names reach into the tenant's address.
        String[] names = {"name", "accountId", "accountType", "state", "sourceChannel", "currency", "owner",
                "createdBy", "address.city", "address.country"};
        Object[] values = {name, accountId, accountType, state, sourceChannel, currency, owner, createdBy, city,
                country};
        Map<String, Object> conditions = new HashMap<String, Object>();
        for (int i = 0; i < names.length; i++) {
            // A null argument means no filter on that field.
            if (values[i] != null) {
                conditions.put(names[i], values[i]);
            }
        }
        List<Tenant> tenants = new ArrayList<Tenant>();
        for (Tenant tenant : tenantDAO.findByCriteria(null, conditions)) {
            if (includeTerminated || tenant.getState() != Tenant.State.TERMINATED) {
                tenants.add(tenant);
            }
        }
        // Pages are 1-based and applied after the terminated filter. With 25 tenants, page 3 and
        // perPage 10, first is 20 and five tenants come back. A page past the end is clamped to an
        // empty list. A page or perPage of zero or less returns everything.
        if (page > 0 && perPage > 0) {
            int first = Math.min((page - 1) * perPage, tenants.size());
            return tenants.subList(first, Math.min(first + perPage, tenants.size()));
        }
        return tenants;
    }
}
