/*
 * STAND-IN for the outside payment gateway. No library provides one, so this class takes its place:
 * it approves no charge or authorisation unless its configuration (the test context) sets approve
 * to true.
 */
package com.vmops.stubs;

import com.vmops.model.Tenant;
import com.vmops.service.billing.PaymentGateway;

import java.math.BigDecimal;

/**
 * Stand-in for the outside payment gateway: declines every charge unless approve is set.
 */
public class PaymentGatewayStandIn implements PaymentGateway {

    private boolean approve;

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    @Override
    public boolean charge(Tenant tenant, BigDecimal amount) {
        return approve;
    }

    @Override
    public boolean authorize(Tenant tenant, BigDecimal amount) {
        return approve;
    }
}
