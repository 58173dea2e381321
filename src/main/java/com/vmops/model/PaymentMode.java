package com.vmops.model;

/**
 * How a tenant pays its bills.
 */
public enum PaymentMode {
    NONE, CREDIT_CARD
}
