/*
 * Spring repository bean named campaignPromotionDAO whose operations all come from the generic
 * Hibernate base class.
 */
package com.vmops.persistence.impl;

import com.vmops.model.CampaignPromotion;
import com.vmops.persistence.CampaignPromotionDAO;

import org.springframework.stereotype.Repository;

@Repository("campaignPromotionDAO")
public class CampaignPromotionDAOImpl extends GenericHibernateDAO<CampaignPromotion> implements CampaignPromotionDAO {
}
