package com.vmops.persistence.impl;

import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.SubscriptionDAO;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("subscriptionDAO")
public class SubscriptionDAOImpl extends GenericHibernateDAO<Subscription> implements SubscriptionDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> findActivated(Tenant tenant, Date date) {
        return createCriteria().add(Restrictions.eq("tenant", tenant)).add(Restrictions.le("activationDate", date))
                .addOrder(Order.asc("id")).list();
    }

    @Override
    public int count(Tenant tenant, User user, ProductBundle productBundle, ServiceResourceType resourceType) {
        return ((Number) createCriteria()
                .add(user == null ? Restrictions.eq("tenant", tenant) : Restrictions.eq("user", user))
                .add(productBundle == null ? Restrictions.eq("resourceType", resourceType) : Restrictions.eq(
                        "productBundle", productBundle)).setProjection(Projections.rowCount()).uniqueResult())
                .intValue();
    }

    @Override
    public List<Subscription> findDueForRenewal(Tenant tenant, Date day) {
        return createCriteria().add(Restrictions.eq("tenant", tenant)).add(Restrictions.le("renewalDate", day))
                .addOrder(getDefaultOrder()).list();
    }
}
