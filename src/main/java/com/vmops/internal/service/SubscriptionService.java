package com.vmops.internal.service;

import com.vmops.model.ProductBundle;
import com.vmops.model.Subscription;
import com.vmops.model.User;

import java.util.Map;

/**
 * Looks after users' subscriptions to bundles.
 */
public interface SubscriptionService {

    /**
     * Saves a new subscription of the user's account to the bundle, for a resource of the named
     * type on the service instance with that uuid. The flags and properties are not acted on yet:
     * the subscription is saved, not activated.
     */
    Subscription createSubscription(User user, ProductBundle productBundle, String serviceInstanceUuid,
            String resourceTypeName, boolean activate, boolean startWorkflow, Map<String, String> properties);
}
