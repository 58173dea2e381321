package com.vmops.persistence;

import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;

import java.util.Date;
import java.util.List;

/**
 * Pages are counted from 1 (a lower page means the first); a page size of 0 or less means all rows.
 */
public interface SubscriptionDAO extends GenericDAO<Subscription> {

    /**
     * The tenant's subscriptions activated by date and not terminated by then, by id.
     */
    List<Subscription> findActivated(Tenant tenant, Date date);

    /**
     * How many subscriptions, neither expired nor canceled, the user holds, or the tenant when user
     * is null, of the bundle, or of the resource type when bundle is null.
     */
    int count(Tenant tenant, User user, ProductBundle productBundle, ServiceResourceType resourceType);

    /**
     * The tenant's subscriptions whose renewal date is on or before day.
     */
    List<Subscription> findDueForRenewal(Tenant tenant, Date day);

    /**
     * How many subscriptions the tenant and the user hold, each left out when null.
     */
    int count(Tenant tenant, User user);

    /**
     * The subscriptions of the tenant, of the user, in the state and whose uuid contains the
     * filter, each condition left out when null; ordered by the property sortBy when it is given,
     * then by id.
     */
    List<Subscription> find(Tenant tenant, User user, Subscription.State state, String filter, String sortBy,
            boolean ascending, int page, int perPage);

    /**
     * The subscriptions of the tenant, of the user when not null, that exist some time from the day
     * of from to to: created by to and not terminated before that day.
     */
    List<Subscription> findBillable(Tenant tenant, User user, Date to, Date from);

    /**
     * The tenant's active subscriptions due for renewal from start to end, both included, by id.
     */
    List<Subscription> findDueForRenewal(Tenant tenant, Date start, Date end, int page, int perPage);

    /**
     * The subscription the resource belongs to: the one whose handle of it is active, else the one
     * whose handle of it was deactivated last, unless that one has moved to another resource since
     * (then null).
     */
    Subscription findByResourceHandle(String resourceHandle, String serviceInstanceUuid, String resourceTypeName);
}
