package com.vmops.service.exceptions;

/**
 * A subscription was asked for on a service instance or resource type that does not exist, or
 * against the constraints of its bundle.
 */
public class SubscriptionServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SubscriptionServiceException(String message) {
        super(message);
    }
}
