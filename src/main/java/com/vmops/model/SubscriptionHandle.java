package com.vmops.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A resource that a cloud service provisioned for a subscription, named by its handle on the
 * service instance. A new handle is active; it is deactivated when the resource goes away or the
 * subscription moves to another one.
 */
@Entity
@Table(name = "subscription_handles")
public class SubscriptionHandle {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne(optional = false)
    private Subscription subscription;

    private String resourceHandle;

    private String serviceInstanceUuid;

    private String resourceTypeName;

    @ManyToOne
    private User createdBy;

    private boolean active = true;

    @Temporal(TemporalType.TIMESTAMP)
    private Date deactivatedAt;

    @ManyToOne
    private User deactivatedBy;

    public SubscriptionHandle() {
    }

    public SubscriptionHandle(Subscription subscription, String resourceHandle, String serviceInstanceUuid,
            String resourceTypeName, User createdBy) {
        this.subscription = subscription;
        this.resourceHandle = resourceHandle;
        this.serviceInstanceUuid = serviceInstanceUuid;
        this.resourceTypeName = resourceTypeName;
        this.createdBy = createdBy;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDeactivatedAt(Date deactivatedAt) {
        this.deactivatedAt = deactivatedAt;
    }

    public void setDeactivatedBy(User deactivatedBy) {
        this.deactivatedBy = deactivatedBy;
    }
}
