/*
 * Stores one installation of a service and exposes its uuid and service read-only. The class has
 * no setters and no constructor of its own, so both values come from stored rows.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One installation of a service that tenants can use.
 */
@Entity
@Table(name = "service_instances")
public class ServiceInstance {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Nothing generates this uuid here, unlike Subscription and Tenant, which create a random one
     * when constructed.
     */
    private String uuid;

    @ManyToOne
    private Service service;

    public String getUuid() {
        return uuid;
    }

    public Service getService() {
        return service;
    }
}
