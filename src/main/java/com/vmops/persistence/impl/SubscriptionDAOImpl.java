/*
 * Queries subscriptions in several ways: those active on a date, counts of live ones, renewal
 * candidates, filtered and paged listings, billable ones over a period, and the one behind a
 * resource handle. The private owned helper starts several of these queries. Paging goes through
 * the inherited static page helper.
 */
package com.vmops.persistence.impl;

import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.SubscriptionHandle;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("subscriptionDAO")
public class SubscriptionDAOImpl extends GenericHibernateDAO<Subscription> implements SubscriptionDAO {

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> findActivated(Tenant tenant, Date date) {
        // Active on date means activated on or before it and not yet terminated. A termination
        // exactly at date excludes the subscription.
        return createCriteria().add(Restrictions.eq("tenant", tenant)).add(Restrictions.le("activationDate", date))
                .add(Restrictions.or(Restrictions.isNull("terminationDate"), Restrictions.gt("terminationDate", date)))
                .addOrder(Order.asc("id")).list();
    }

    @Override
    public int count(Tenant tenant, User user, ProductBundle productBundle, ServiceResourceType resourceType) {
        // A user filter replaces the tenant filter, and a bundle filter replaces the resource type
        // filter, so only one of each pair is applied.
        return ((Number) createCriteria()
                .add(user == null ? Restrictions.eq("tenant", tenant) : Restrictions.eq("user", user))
                .add(productBundle == null ? Restrictions.eq("resourceType", resourceType) : Restrictions.eq(
                        "productBundle", productBundle))
                .add(Restrictions.or(Restrictions.isNull("state"), Restrictions.not(Restrictions.in("state",
                        new Object[] {Subscription.State.EXPIRED, Subscription.State.CANCELED})))).setProjection(Projections.rowCount()).uniqueResult())
                .intValue();
    }

    @Override
    public List<Subscription> findDueForRenewal(Tenant tenant, Date day) {
        // Includes any state with a renewal date up to and including day, in the inherited default
        // order by ascending id.
        return createCriteria().add(Restrictions.eq("tenant", tenant)).add(Restrictions.le("renewalDate", day))
                .addOrder(getDefaultOrder()).list();
    }

    @Override
    public int count(Tenant tenant, User user) {
        return ((Number) owned(tenant, user).setProjection(Projections.rowCount()).uniqueResult()).intValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> find(Tenant tenant, User user, Subscription.State state, String filter,
            String sortBy, boolean ascending, int page, int perPage) {
        Criteria criteria = owned(tenant, user);
        if (state != null) {
            criteria.add(Restrictions.eq("state", state));
        }
        if (filter != null) {
            // Substring match on uuid: MatchMode.ANYWHERE wraps filter in % on both sides.
            criteria.add(Restrictions.like("uuid", filter, MatchMode.ANYWHERE));
        }
        if (sortBy != null) {
            // sortBy is used directly as a property name, so it must name a mapped property.
            criteria.addOrder(ascending ? Order.asc(sortBy) : Order.desc(sortBy));
        }
        // id breaks ties in the same direction, which keeps pages stable. Example: page 2 with
        // perPage 10 returns rows 10 to 19.
        criteria.addOrder(ascending ? Order.asc("id") : Order.desc("id"));
        return page(criteria, page, perPage).list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> findBillable(Tenant tenant, User user, Date to, Date from) {
        // Keeps subscriptions created no later than to that were either never terminated or
        // terminated on or after DateUtils.truncate(from). The arguments come in the order to,
        // then from.
        return owned(tenant, user).add(Restrictions.le("createdAt", to))
                .add(Restrictions.or(Restrictions.isNull("terminationDate"),
                        Restrictions.ge("terminationDate", DateUtils.truncate(from)))).addOrder(Order.asc("id"))
                .list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Subscription> findDueForRenewal(Tenant tenant, Date start, Date end, int page, int perPage) {
        // Only ACTIVE subscriptions, with renewalDate between start and end, both ends included.
        return page(createCriteria().add(Restrictions.eq("tenant", tenant))
                .add(Restrictions.eq("state", Subscription.State.ACTIVE))
                .add(Restrictions.between("renewalDate", start, end)).addOrder(Order.asc("id")), page, perPage)
                .list();
    }

    @Override
    public Subscription findByResourceHandle(String resourceHandle, String serviceInstanceUuid,
            String resourceTypeName) {
        // Sorting active descending puts an active handle first, then the most recently
        // deactivated one.
        SubscriptionHandle handle = (SubscriptionHandle) getSession().createCriteria(SubscriptionHandle.class)
                .add(Restrictions.eq("resourceHandle", resourceHandle))
                .add(Restrictions.eq("serviceInstanceUuid", serviceInstanceUuid))
                .add(Restrictions.eq("resourceTypeName", resourceTypeName)).addOrder(Order.desc("active"))
                .addOrder(Order.desc("deactivatedAt")).setMaxResults(1).uniqueResult();
        if (handle == null) {
            return null;
        }
        Subscription subscription = handle.getSubscription();
        // An inactive handle still resolves when its subscription has no active handle. If another
        // handle is now active, null is returned.
        return handle.isActive() || subscription.getActiveHandle() == null ? subscription : null;
    }

    private Criteria owned(Tenant tenant, User user) {
        Criteria criteria = createCriteria();
        // A null tenant or user leaves that filter off, so both null covers every subscription.
        if (tenant != null) {
            criteria.add(Restrictions.eq("tenant", tenant));
        }
        if (user != null) {
            criteria.add(Restrictions.eq("user", user));
        }
        return criteria;
    }
}
