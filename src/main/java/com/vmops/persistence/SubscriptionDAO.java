package com.vmops.persistence;

import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;

import java.util.Date;
import java.util.List;

public interface SubscriptionDAO extends GenericDAO<Subscription> {

    /**
     * The tenant's subscriptions activated by date, by id.
     */
    List<Subscription> findActivated(Tenant tenant, Date date);

    /**
     * How many subscriptions the user holds, or the tenant when user is null, of the bundle, or
     * of the resource type when bundle is null.
     */
    int count(Tenant tenant, User user, ProductBundle productBundle, ServiceResourceType resourceType);

    /**
     * The tenant's subscriptions whose renewal date is on or before day.
     */
    List<Subscription> findDueForRenewal(Tenant tenant, Date day);
}
