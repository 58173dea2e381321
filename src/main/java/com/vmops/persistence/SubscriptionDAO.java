package com.vmops.persistence;

import com.vmops.model.Subscription;
import com.vmops.model.Tenant;

import java.util.Date;
import java.util.List;

public interface SubscriptionDAO extends GenericDAO<Subscription> {

    /**
     * The tenant's subscriptions whose renewal date is on or before day.
     */
    List<Subscription> findDueForRenewal(Tenant tenant, Date day);
}
