package com.vmops.service.impl;

import com.vmops.model.Tenant;
import com.vmops.persistence.TenantDAO;
import com.vmops.service.TenantService;

import java.util.Collections;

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

    @Override
    public Tenant getSystemTenant() {
        return tenantDAO.find(SYSTEM_TENANT_ID);
    }

    @Override
    public Tenant getTenantByParam(String name, Object value, boolean includeTerminated) {
        if ("id".equals(name) && value instanceof String) {
            value = Long.valueOf((String) value);
        }
        for (Tenant tenant : tenantDAO.findByCriteria(null, Collections.singletonMap(name, value))) {
            if (includeTerminated || tenant.getState() != Tenant.State.TERMINATED) {
                return tenant;
            }
        }
        return null;
    }
}
