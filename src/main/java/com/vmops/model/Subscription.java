package com.vmops.model;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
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

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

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

    @Temporal(TemporalType.DATE)
    private Date renewalDate;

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

    public User getUser() {
        return user;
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
