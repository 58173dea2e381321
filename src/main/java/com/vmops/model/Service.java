/*
 * Stores a kind of cloud service. Its usage types are loaded through the service field of
 * ServiceUsageType and are ordered by id.
 */
package com.vmops.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A kind of cloud service, with the usage types its instances report.
 */
@Entity
@Table(name = "services")
public class Service {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * ServiceUsageType holds the foreign key here, so adding to this list alone does not persist
     * the link. The list has no initializer.
     */
    @OneToMany(mappedBy = "service")
    @OrderBy("id")
    private List<ServiceUsageType> serviceUsageTypes;

    public List<ServiceUsageType> getServiceUsageTypes() {
        return serviceUsageTypes;
    }
}
