/*
 * JPA entity that links a product to the usage it rates: a service instance, one usage type and a
 * set of discriminator conditions. The conditions are saved and deleted with the rule because
 * every operation cascades to them. The operator, conversion factor and version are only stored
 * here; this class applies none of them.
 */
package com.vmops.model;

import java.math.BigDecimal;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Says which usage of a service instance a product rates: the usage of one usage type, narrowed by
 * the rule's discriminators. A rule holds from the start of its revision.
 */
@Entity
@Table(name = "mediation_rules")
public class MediationRule {

    /**
     * Stored by name, so renaming a constant would leave rows saved under the old name unreadable.
     */
    public enum Operator {
        COMBINE, EXCLUDE
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Product product;

    @ManyToOne
    private ServiceInstance serviceInstance;

    @ManyToOne
    private ServiceUsageType serviceUsageType;

    @Enumerated(EnumType.STRING)
    private Operator operator;

    @ManyToOne
    private Revision revision;

    private Long version;

    /**
     * Has no precision or scale, so the column takes the provider's default for BigDecimal. It is
     * null until set.
     */
    private BigDecimal conversionFactor;

    @ManyToOne
    private User createdBy;

    /**
     * Cascade ALL means persisting or deleting a rule does the same to its discriminators. Because
     * of mappedBy, each discriminator's own mediationRule field owns the link and must point back
     * at this rule. The set is not initialised, so it is null on a new rule until it is set.
     */
    @OneToMany(mappedBy = "mediationRule", cascade = CascadeType.ALL)
    private Set<MediationRuleDiscriminator> mediationRuleDiscriminators;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    public ServiceUsageType getServiceUsageType() {
        return serviceUsageType;
    }

    public void setServiceUsageType(ServiceUsageType serviceUsageType) {
        this.serviceUsageType = serviceUsageType;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Revision getRevision() {
        return revision;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public BigDecimal getConversionFactor() {
        return conversionFactor;
    }

    public void setConversionFactor(BigDecimal conversionFactor) {
        this.conversionFactor = conversionFactor;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public Set<MediationRuleDiscriminator> getMediationRuleDiscriminators() {
        return mediationRuleDiscriminators;
    }

    public void setMediationRuleDiscriminators(Set<MediationRuleDiscriminator> mediationRuleDiscriminators) {
        this.mediationRuleDiscriminators = mediationRuleDiscriminators;
    }
}
