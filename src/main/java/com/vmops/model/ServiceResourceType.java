package com.vmops.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A kind of resource a service provisions, such as a virtual machine or a volume, with the limit
 * on how many subscriptions may hold one.
 */
@Entity
@Table(name = "service_resource_types")
public class ServiceResourceType {

    /**
     * NONE: no limit. PER_USER: one subscription per user. ACCOUNT: only the account's owner
     * subscribes, as often as wanted. SINGLETON: as ACCOUNT, once per account.
     */
    public enum ResourceConstraint {
        NONE, PER_USER, ACCOUNT, SINGLETON
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Service service;

    private String resourceTypeName;

    @Enumerated(EnumType.STRING)
    @Column(name = "resourceConstraint")
    private ResourceConstraint constraint;

    public ServiceResourceType() {
    }

    /**
     * The description is for people and not kept.
     */
    public ServiceResourceType(Service service, String resourceTypeName, ResourceConstraint constraint,
            String description) {
        this.service = service;
        this.resourceTypeName = resourceTypeName;
        this.constraint = constraint;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        this.resourceTypeName = resourceTypeName;
    }

    public ResourceConstraint getConstraint() {
        return constraint;
    }

    public void setConstraint(ResourceConstraint constraint) {
        this.constraint = constraint;
    }
}
