package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * A named attribute of usage, such as a zone or a template, that mediation rules can select on.
 */
@Entity
@Table(name = "service_discriminators")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class ServiceDiscriminator {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String discriminatorName;

    public String getDiscriminatorName() {
        return discriminatorName;
    }
}
