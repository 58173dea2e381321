package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A condition of a mediation rule on one discriminator: its value equals, or differs from, the
 * rule's value. A condition without operator or value accepts any value.
 */
@Entity
@Table(name = "mediation_rule_discriminators")
public class MediationRuleDiscriminator {

    public enum Operator {
        EQUAL, NOT_EQUAL
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private MediationRule mediationRule;

    @ManyToOne
    private ServiceDiscriminator serviceDiscriminator;

    @Enumerated(EnumType.STRING)
    private Operator operator;

    private String discriminatorValue;

    @ManyToOne
    private User createdBy;

    public Long getId() {
        return id;
    }

    public void setMediationRule(MediationRule mediationRule) {
        this.mediationRule = mediationRule;
    }

    public ServiceDiscriminator getServiceDiscriminator() {
        return serviceDiscriminator;
    }

    public void setServiceDiscriminator(ServiceDiscriminator serviceDiscriminator) {
        this.serviceDiscriminator = serviceDiscriminator;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Whether a usage record whose discriminator has this value meets the condition.
     */
    public boolean accepts(String value) {
        if (operator == null || discriminatorValue == null) {
            return true;
        }
        return discriminatorValue.equals(value) == (operator == Operator.EQUAL);
    }
}
