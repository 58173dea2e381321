/*
 * A payload holding the account id as a string; suspensions of the same account compare equal.
 */
package com.vmops.event;

/**
 * A tenant was suspended.
 */
public class TenantSuspension extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String accountId;

    public TenantSuspension(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
