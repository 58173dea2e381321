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
 * A condition a bundle puts on one component of what is provisioned with it, such as a zone or a
 * template: its value equals, or differs from, the constraint's value.
 */
@Entity
@Table(name = "provisioning_constraints")
public class ProvisioningConstraint {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private ProductBundle productBundle;

    private String componentName;

    @Enumerated(EnumType.STRING)
    private MediationRuleDiscriminator.Operator operator;

    @Column(name = "constraintValue")
    private String value;

    public String getComponentName() {
        return componentName;
    }

    public boolean accepts(String componentValue) {
        return value.equals(componentValue) == (operator == MediationRuleDiscriminator.Operator.EQUAL);
    }
}
