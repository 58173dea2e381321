package com.vmops.service.exceptions;

/**
 * The payment gateway declined what it was asked to do.
 */
public class PaymentGatewayServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PaymentGatewayServiceException(String message) {
        super(message);
    }
}
