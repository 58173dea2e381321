package com.citrix.cpbm.platform.spi;

import com.vmops.model.Subscription;

/**
 * Passes a subscription's lifecycle changes on to a cloud service.
 */
public interface SubscriptionLifecycleHandler {

    void destroy(Subscription subscription);
}
