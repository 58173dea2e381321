/*
 * A payload with final fields for the tenant, its new address and its card; all three count in the
 * reflective equals and hashCode, though only the tenant has a getter.
 */
package com.vmops.event;

import com.vmops.model.Address;
import com.vmops.model.CreditCard;
import com.vmops.model.Tenant;

/**
 * A tenant changed its billing address and card.
 */
public class BillingInfoUpdate extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final Tenant tenant;

    private final Address address;

    private final CreditCard creditCard;

    public BillingInfoUpdate(Tenant tenant, Address address, CreditCard creditCard) {
        this.tenant = tenant;
        this.address = address;
        this.creditCard = creditCard;
    }

    public Tenant getTenant() {
        return tenant;
    }
}
