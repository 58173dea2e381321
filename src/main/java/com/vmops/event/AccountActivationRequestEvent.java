package com.vmops.event;

import com.vmops.model.Tenant;
import com.vmops.model.User;

/**
 * A tenant's owner asked for the account to be activated.
 */
public class AccountActivationRequestEvent extends AbstractEventPayload {

    private static final long serialVersionUID = 1L;

    private final Tenant tenant;

    private final User user;

    public AccountActivationRequestEvent(Tenant tenant, User user) {
        this.tenant = tenant;
        this.user = user;
    }

    public Tenant getTenant() {
        return tenant;
    }
}
