package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * A discriminator of one usage type.
 */
@Entity
public class ServiceUsageTypeDiscriminator extends ServiceDiscriminator {

    @ManyToOne
    private ServiceUsageType serviceUsageType;
}
