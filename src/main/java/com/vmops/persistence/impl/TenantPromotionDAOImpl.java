/*
 * Finds the tenant promotion in force for a tenant on a date.
 */
package com.vmops.persistence.impl;

import com.vmops.model.Tenant;
import com.vmops.model.TenantPromotion;
import com.vmops.persistence.TenantPromotionDAO;

import java.util.Date;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("tenantPromotionDAO")
public class TenantPromotionDAOImpl extends GenericHibernateDAO<TenantPromotion> implements TenantPromotionDAO {

    @Override
    public TenantPromotion findActiveAsOf(Tenant tenant, Date date) {
        // The latest promotion started on or before date wins, with the higher id breaking ties.
        // No end date is checked, and null means none had started.
        return (TenantPromotion) createCriteria().add(Restrictions.eq("tenant", tenant))
                .add(Restrictions.le("startDate", date)).addOrder(Order.desc("startDate"))
                .addOrder(Order.desc("id")).setMaxResults(1).uniqueResult();
    }
}
