package com.vmops.model;

import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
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

    private boolean selfRegistrationAllowed;

    /**
     * Whether a tenant that registers itself gets this type when it names none.
     */
    private boolean defaultSelfRegistered;

    /**
     * Whether a tenant registered for a customer gets this type when none is named.
     */
    private boolean defaultRegistered;

    private boolean autoPayRequired;

    private boolean paymentInfoRequired;

    /**
     * Whether an operator activates the tenants of this type by hand.
     */
    private boolean manualActivation;

    @ElementCollection
    @CollectionTable(name = "account_type_payment_modes", joinColumns = @JoinColumn(name = "accountType_id"))
    @Column(name = "paymentMode")
    @Enumerated(EnumType.STRING)
    private List<PaymentMode> supportedPaymentModes;

    /**
     * Whether the tenants' statements are settled without payment.
     */
    private boolean notionalBilling;

    /**
     * Whether a subscription's charges are authorised on the payment method before it is
     * provisioned. The column defaults let seed rows leave these flags out.
     */
    @Column(columnDefinition = "boolean default false")
    private boolean preAuthRequired;

    @Column(columnDefinition = "boolean default false")
    private boolean instantpayRequired;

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

    public boolean isSelfRegistrationAllowed() {
        return selfRegistrationAllowed;
    }

    public boolean isDefaultSelfRegistered() {
        return defaultSelfRegistered;
    }

    public boolean isAutoPayRequired() {
        return autoPayRequired;
    }

    public boolean isPaymentInfoRequired() {
        return paymentInfoRequired;
    }

    public void setManualActivation(boolean manualActivation) {
        this.manualActivation = manualActivation;
    }

    public List<PaymentMode> getSupportedPaymentModes() {
        return supportedPaymentModes;
    }

    public void setAutoPayRequired(boolean autoPayRequired) {
        this.autoPayRequired = autoPayRequired;
    }

    public boolean isPreAuthRequired() {
        return preAuthRequired;
    }

    public void setPreAuthRequired(boolean preAuthRequired) {
        this.preAuthRequired = preAuthRequired;
    }

    public void setInstantpayRequired(boolean instantpayRequired) {
        this.instantpayRequired = instantpayRequired;
    }

    public boolean isNotionalBilling() {
        return notionalBilling;
    }

    public void setNotionalBilling(boolean notionalBilling) {
        this.notionalBilling = notionalBilling;
    }
}
