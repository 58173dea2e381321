package com.vmops.service.billing;

import com.vmops.model.Tenant;

import java.math.BigDecimal;

/**
 * The outside service that takes payments from the tenants' stored payment methods.
 */
public interface PaymentGateway {

    /**
     * Charges the tenant that amount; true when the payment was approved.
     */
    boolean charge(Tenant tenant, BigDecimal amount);

    /**
     * Reserves that amount on the tenant's payment method without taking it; true when approved.
     */
    boolean authorize(Tenant tenant, BigDecimal amount);
}
