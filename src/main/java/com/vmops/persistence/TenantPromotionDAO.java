package com.vmops.persistence;

import com.vmops.model.Tenant;
import com.vmops.model.TenantPromotion;

import java.util.Date;

public interface TenantPromotionDAO extends GenericDAO<TenantPromotion> {

    /**
     * The tenant's promotion that started last on or before date, or null.
     */
    TenantPromotion findActiveAsOf(Tenant tenant, Date date);
}
