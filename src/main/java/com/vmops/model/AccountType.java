package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kind of account a tenant holds, with the rules of registration and payment that go with it.
 */
@Entity
@Table(name = "account_types")
public class AccountType {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String displayName;

    private String description;

    private boolean trial;

    /**
     * Whether the payment run charges the tenants' posted statements through the payment gateway.
     */
    private boolean autoPayRequired;

    /**
     * Whether the tenants' statements are settled without payment.
     */
    private boolean notionalBilling;

    public AccountType() {
    }

    public AccountType(String name, String displayName, String description, boolean trial) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.trial = trial;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isAutoPayRequired() {
        return autoPayRequired;
    }

    public void setAutoPayRequired(boolean autoPayRequired) {
        this.autoPayRequired = autoPayRequired;
    }

    public boolean isNotionalBilling() {
        return notionalBilling;
    }

    public void setNotionalBilling(boolean notionalBilling) {
        this.notionalBilling = notionalBilling;
    }
}
