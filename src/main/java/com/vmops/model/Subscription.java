package com.vmops.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.joda.time.LocalDate;

/**
 * A user's subscription to a product bundle on a cloud service instance, for a resource of a
 * resource type. Its entitlements hold for the whole account from its activation. It renews monthly
 * at its recurring charge; its renewal date is the next day it renews on, null while it does not
 * renew.
 */
@Entity
@Table(name = "subscriptions")
public class Subscription {

    /**
     * NEW until the workflow has provisioned its resource, then ACTIVE; EXPIRED once terminated,
     * CANCELED when withdrawn while NEW.
     */
    public enum State {
        NEW, ACTIVE, EXPIRED, CANCELED
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String uuid = UUID.randomUUID().toString();

    @Enumerated(EnumType.STRING)
    private State state = State.NEW;

    @ManyToOne
    private User user;

    @ManyToOne
    private Tenant tenant;

    @ManyToOne
    private ProductBundle productBundle;

    @ManyToOne
    private ServiceInstance serviceInstance;

    @ManyToOne
    private ServiceResourceType resourceType;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date activationDate;

    @Temporal(TemporalType.TIMESTAMP)
    private Date terminationDate;

    /**
     * When its recurring charges are next due.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date renewalDate;

    /**
     * What was authorised on the tenant's payment method before provisioning.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal preAuthAmount;

    /**
     * The configuration the subscriber chose, as JSON.
     */
    private String configuration;

    /**
     * The resources provisioned for it; at most one is active.
     */
    @OneToMany(mappedBy = "subscription", cascade = CascadeType.ALL)
    @OrderBy("id")
    private List<SubscriptionHandle> handles = new ArrayList<SubscriptionHandle>();

    @Column(precision = 19, scale = 4)
    private BigDecimal recurringCharge;

    public Subscription() {
    }

    public Subscription(User user, ProductBundle productBundle, ServiceInstance serviceInstance,
            ServiceResourceType resourceType, Date createdAt) {
        this.user = user;
        this.tenant = user.getTenant();
        this.productBundle = productBundle;
        this.serviceInstance = serviceInstance;
        this.resourceType = resourceType;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public User getUser() {
        return user;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public ServiceResourceType getResourceType() {
        return resourceType;
    }

    public void setActivationDate(Date activationDate) {
        this.activationDate = activationDate;
    }

    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    public void setRenewalDate(Date renewalDate) {
        this.renewalDate = renewalDate;
    }

    public BigDecimal getPreAuthAmount() {
        return preAuthAmount;
    }

    public void setPreAuthAmount(BigDecimal preAuthAmount) {
        this.preAuthAmount = preAuthAmount;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    /**
     * Makes handle the active one: the handle that was active so far is deactivated.
     */
    public void addHandle(SubscriptionHandle handle) {
        SubscriptionHandle previous = getActiveHandle();
        if (previous != null) {
            previous.setActive(false);
        }
        handles.add(handle);
    }

    public SubscriptionHandle getActiveHandle() {
        for (SubscriptionHandle handle : handles) {
            if (handle.isActive()) {
                return handle;
            }
        }
        return null;
    }

    public ProductBundle getProductBundle() {
        return productBundle;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    public BigDecimal getRecurringCharge() {
        return recurringCharge;
    }

    public void setRecurringCharge(BigDecimal recurringCharge) {
        this.recurringCharge = recurringCharge;
    }

    /**
     * Moves the renewal date on by whole months to the first one after day.
     */
    public void renewAfter(Date day) {
        LocalDate first = new LocalDate(renewalDate);
        LocalDate last = new LocalDate(day);
        LocalDate next = first;
        for (int months = 1; !next.isAfter(last); months++) {
            next = first.plusMonths(months);
        }
        renewalDate = next.toDate();
    }
}
