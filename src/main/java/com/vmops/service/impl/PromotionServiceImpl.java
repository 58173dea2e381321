/*
 * Creates promotion campaigns and links tenants to promotions. A campaign is saved together with a
 * token carrying its promo code, and applyPromotion later finds that token by code and records a
 * TenantPromotion starting now. RegistrationServiceImpl and TrialServiceImpl both call
 * applyPromotion; TrialServiceImpl treats a null return as an invalid code.
 */
package com.vmops.service.impl;

import com.vmops.model.CampaignPromotion;
import com.vmops.model.PromotionToken;
import com.vmops.model.Tenant;
import com.vmops.model.TenantPromotion;
import com.vmops.persistence.CampaignPromotionDAO;
import com.vmops.persistence.PromotionTokenDAO;
import com.vmops.persistence.TenantPromotionDAO;
import com.vmops.service.DateTimeService;
import com.vmops.service.PromotionService;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("promotionService")
@Transactional
public class PromotionServiceImpl implements PromotionService {

    @Autowired
    private CampaignPromotionDAO campaignPromotionDAO;

    @Autowired
    private PromotionTokenDAO promotionTokenDAO;

    @Autowired
    private TenantPromotionDAO tenantPromotionDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Override
    public CampaignPromotion createCampain(CampaignPromotion campaign) {
        // The campaign is saved before the token that refers to it.
        campaignPromotionDAO.save(campaign);
        promotionTokenDAO.save(new PromotionToken(campaign.getPromoCode(), campaign));
        return campaign;
    }

    @Override
    public TenantPromotion applyPromotion(Tenant tenant, String code) {
        // A null code is not an error: it returns null, just as an unknown code does.
        if (code == null) {
            return null;
        }
        List<PromotionToken> tokens = promotionTokenDAO.findByCriteria(null,
                Collections.<String, Object> singletonMap("code", code));
        if (tokens.isEmpty()) {
            return null;
        }
        // If several tokens share the code, the first one in DAO order is used.
        return tenantPromotionDAO.save(new TenantPromotion(tenant, tokens.get(0), dateTimeService.getCurrentDate()));
    }

    @Override
    public TenantPromotion findActiveTenantPromotionAsOf(Tenant tenant, Date date) {
        return tenantPromotionDAO.findActiveAsOf(tenant, date);
    }
}
