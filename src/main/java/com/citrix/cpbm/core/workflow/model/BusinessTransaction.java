package com.citrix.cpbm.core.workflow.model;

/**
 * A piece of work, such as activating a tenant or a subscription, that the workflow engine carries
 * through its steps.
 */
public class BusinessTransaction {

    public enum State {
        NEW, RUNNING, COMPLETED, TERMINATED
    }

    public enum Scope {
        TENANT, USER
    }

    public enum Type {
        TENANT_ACTIVATION, SUBSCRIPTION_ACTIVATION
    }

    private Long id;

    public Long getId() {
        return id;
    }
}
