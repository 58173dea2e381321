package com.vmops.service;

import com.vmops.model.CampaignPromotion;
import com.vmops.model.Tenant;
import com.vmops.model.TenantPromotion;

import java.util.Date;

/**
 * Looks after campaigns and the promotions tenants take up with their codes.
 */
public interface PromotionService {

    /**
     * Saves the campaign and issues the token of its promo code.
     */
    CampaignPromotion createCampain(CampaignPromotion campaign);

    /**
     * Gives the tenant, from now on, the promotion of the token with that code; null, and nothing
     * given, when no token has that code.
     */
    TenantPromotion applyPromotion(Tenant tenant, String code);

    /**
     * The tenant's promotion as of date, or null.
     */
    TenantPromotion findActiveTenantPromotionAsOf(Tenant tenant, Date date);
}
