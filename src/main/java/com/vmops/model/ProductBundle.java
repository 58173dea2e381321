package com.vmops.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Products sold together under one rate card, on a service instance and, for a bundle that
 * provisions a resource, of a resource type. Channels offer it once it is published and in their
 * catalog; removing it keeps the row and frees its code.
 */
@Entity
@Table(name = "product_bundles")
public class ProductBundle {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String description;

    private String code;

    private Long sortOrder;

    @ManyToOne
    private RateCard rateCard;

    @ManyToOne
    private ServiceResourceType resourceType;

    @ManyToOne
    private ServiceInstance serviceInstanceId;

    /**
     * Tightens the resource type's constraint on how many subscriptions may hold the bundle.
     */
    @Enumerated(EnumType.STRING)
    private ServiceResourceType.ResourceConstraint businessConstraint = ServiceResourceType.ResourceConstraint.NONE;

    private boolean publish;

    /**
     * Whether its subscriptions' activation and termination are recorded as events. The column
     * default lets seed rows leave it out.
     */
    @Column(columnDefinition = "boolean default false")
    private boolean notificationEnabled;

    /**
     * Whether this is the bundle of its service instance that prices usage alone.
     */
    private boolean utility;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    @Temporal(TemporalType.TIMESTAMP)
    private Date removed;

    @ManyToOne
    private User removedBy;

    public ProductBundle() {
    }

    public ProductBundle(String name, String description, String code, Date createdAt, Date updatedAt,
            User createdBy) {
        this.name = name;
        this.description = description;
        this.code = code;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.createdBy = createdBy;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public RateCard getRateCard() {
        return rateCard;
    }

    public void setRateCard(RateCard rateCard) {
        this.rateCard = rateCard;
    }

    public ServiceResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ServiceResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public ServiceInstance getServiceInstanceId() {
        return serviceInstanceId;
    }

    public void setServiceInstanceId(ServiceInstance serviceInstance) {
        this.serviceInstanceId = serviceInstance;
    }

    public ServiceResourceType.ResourceConstraint getBusinessConstraint() {
        return businessConstraint;
    }

    public void setBusinessConstraint(ServiceResourceType.ResourceConstraint businessConstraint) {
        this.businessConstraint = businessConstraint;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public User getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(User updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getRemoved() {
        return removed;
    }

    public void setRemoved(Date removed) {
        this.removed = removed;
    }

    public User getRemovedBy() {
        return removedBy;
    }

    public void setRemovedBy(User removedBy) {
        this.removedBy = removedBy;
    }
}
