/*
 * A payload holding the account id as a string; two activations of the same account are equal.
 */
package com.vmops.event;

/**
 * A tenant was activated.
 */
public class TenantActivation extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String accountId;

    public TenantActivation(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
