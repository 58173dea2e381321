package com.vmops.persistence.impl;

import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.persistence.SubscriptionDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("subscriptionDAO")
public class SubscriptionDAOImpl extends GenericHibernateDAO<Subscription> implements SubscriptionDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> findDueForRenewal(Tenant tenant, Date day) {
        return createCriteria().add(Restrictions.eq("tenant", tenant)).add(Restrictions.le("renewalDate", day))
                .addOrder(getDefaultOrder()).list();
    }
}
