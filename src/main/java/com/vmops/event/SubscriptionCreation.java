/*
 * A payload holding just the subscription uuid, which has no getter and serves only equality and
 * hashing.
 */
package com.vmops.event;

/**
 * A subscription was created.
 */
public class SubscriptionCreation extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String subscriptionUuid;

    public SubscriptionCreation(String subscriptionUuid) {
        this.subscriptionUuid = subscriptionUuid;
    }
}
