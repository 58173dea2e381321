/*
 * A payload holding the account id as a string; two creations for the same account compare equal.
 */
package com.vmops.event;

/**
 * A tenant was created.
 */
public class TenantCreation extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final String accountId;

    public TenantCreation(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
