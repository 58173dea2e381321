package com.vmops.service.exceptions;

/**
 * A subscription was asked to move to a state its present state does not lead to.
 */
public class SubscriptionStateChangeFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SubscriptionStateChangeFailedException(String message) {
        super(message);
    }
}
