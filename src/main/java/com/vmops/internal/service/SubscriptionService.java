package com.vmops.internal.service;

import com.vmops.model.ProductBundle;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.usage.model.BillingPeriodDates;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Looks after users' subscriptions to bundles. A subscription is NEW until the workflow has
 * provisioned its resource. Pages are counted from 1 (a lower page means the first); a page size of
 * 0 or less means all rows.
 */
public interface SubscriptionService {

    /**
     * Saves a new subscription of the user's account to the bundle (a utility subscription when
     * null), for a resource of the named type on the service instance with that uuid, and publishes
     * its creation. With startWorkflow the workflow that provisions it is triggered; with activate it
     * is activated at once. The properties are not acted on.
     *
     * @throws com.vmops.service.exceptions.SubscriptionServiceException when the service instance
     *             or the resource type does not exist, or the bundle's constraints forbid it
     */
    Subscription createSubscription(User user, ProductBundle productBundle, String serviceInstanceUuid,
            String resourceTypeName, boolean activate, boolean startWorkflow, Map<String, String> properties);

    /**
     * As createSubscription with the workflow started, for the bundle with that id, keeping the
     * configuration given as JSON; the filters and the actor are not acted on.
     */
    Subscription create(User user, String productBundleId, boolean activate, String configurationData,
            String serviceInstanceUuid, String resourceTypeName, String resourceFilters, String bundleFilters,
            Map<String, String> properties, User actor);

    Subscription get(String uuid);

    Subscription locateSubscriptionById(Long id);

    /**
     * The subscription with that uuid; when activeOnly, only an active one.
     */
    Subscription locateSubscriptionByParam(String uuid, boolean activeOnly);

    /**
     * The subscriptions in the state, of the tenant and of the user named by their params, whose
     * uuid contains the filter (each left out when null; none when a param names no tenant or
     * user), ordered by the property sortBy when given and then by id.
     */
    List<Subscription> list(Subscription.State state, String tenantParam, String userParam, String filter,
            int page, int perPage, String sortBy, boolean ascending);

    List<Subscription> getSubscriptions(User user, int page, int perPage);

    List<Subscription> getSubscriptions(Tenant tenant, int page, int perPage);

    List<Subscription> getSubscriptions(Tenant tenant);

    List<Subscription> findAllSubscriptionsByState(Tenant tenant, User user, String filter, String sortBy,
            int page, int perPage, Subscription.State state);

    int getCountByUser(User user);

    int getCountByTenant(Tenant tenant);

    /**
     * The user's subscriptions that exist some time from the day of from to to.
     */
    List<Subscription> getBillableSubscriptions(User user, Date to, Date from);

    List<Subscription> getBillableSubscriptions(Tenant tenant, Date to, Date from);

    /**
     * The tenant's active subscriptions whose renewal falls in the period, its end included.
     */
    List<Subscription> getSubscriptionsDueForRenewal(Tenant tenant, BillingPeriodDates period, int page,
            int perPage);

    /**
     * The subscription that holds the resource, or null (see SubscriptionDAO.findByResourceHandle).
     */
    Subscription locateSubscriptionByResourceHandle(String resourceHandle, String serviceInstanceUuid,
            String resourceTypeName);

    void updateSubscription(Subscription subscription);

    /**
     * Whether the subscription is to that bundle (a utility subscription: to none).
     */
    boolean isCurrentSubscriptionValid(Subscription subscription, ProductBundle productBundle);

    /**
     * Withdraws a NEW subscription.
     *
     * @throws com.vmops.service.exceptions.SubscriptionStateChangeFailedException in any other state
     */
    void cancelSubscription(Subscription subscription);

    /**
     * Ends the subscription: a NEW one's workflow is terminated, an ACTIVE one's resource destroyed
     * through the connector of its service instance. It is kept, EXPIRED. With notify, a bundle with
     * notifications enabled records an event.
     */
    void terminateSubscription(Subscription subscription, boolean notify);

    void terminate(String uuid, boolean notify);

    /**
     * Activates the subscription from now and bills its bundle on the tenant's provisional
     * statement: a Subscription invoice of its one-time charges and of its recurring charges for the
     * rest of the billing period, and, when it has recurring charges, a Renewal invoice of them for
     * the next period. A bundle with notifications enabled records an event. The state is left to
     * the workflow.
     */
    void activateSubscription(Subscription subscription);

    /**
     * Where the tenant's account type requires it, authorises the bundle's charges for one billing
     * period on the tenant's payment method and keeps that amount.
     *
     * @throws com.vmops.service.exceptions.PaymentGatewayServiceException when the gateway declines
     */
    void preAuthSubscription(Subscription subscription);

    /**
     * Those of the subscriptions whose bundles grant entitlements now.
     */
    List<Subscription> getSubscriptionRateCardEntitlements(Tenant tenant, List<Subscription> subscriptions);
}
