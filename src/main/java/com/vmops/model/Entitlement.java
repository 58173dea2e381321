/*
 * Maps a bundle's allowance of one product to a JPA entity tied to the revision it takes effect
 * in. Removal keeps the row: the removal time, the user and the revision are set on it instead,
 * and that is what ends the span in which it holds. Further fields record who created and last
 * updated it, and when.
 */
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
 * The units of a product a bundle includes, -1 for unlimited. It holds from the start of its
 * revision of the reference price book until the start of the revision it is removed in.
 */
@Entity
@Table(name = "entitlements")
public class Entitlement {

    /**
     * Stored in includedUnits in place of a count. Compared as a plain number it sorts below every
     * real count, so a limit of 3 compares greater than UNLIMITED (3 > -1).
     */
    public static final int UNLIMITED = -1;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private ProductBundle productBundle;

    @ManyToOne
    private Product product;

    /**
     * The number of units the bundle grants, or UNLIMITED. As a primitive int it reads 0 until it
     * is set.
     */
    private int includedUnits;

    @ManyToOne
    private Revision revision;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    /**
     * Null until a removal is recorded. removedBy and removedInRevision describe the same removal.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date removed;

    @ManyToOne
    private User removedBy;

    /**
     * The revision from whose start the entitlement no longer holds. The entitlement is in force
     * from its own revision up to this one, not including it.
     */
    @ManyToOne
    private Revision removedInRevision;

    public Long getId() {
        return id;
    }

    public ProductBundle getProductBundle() {
        return productBundle;
    }

    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getIncludedUnits() {
        return includedUnits;
    }

    public void setIncludedUnits(int includedUnits) {
        this.includedUnits = includedUnits;
    }

    public Revision getRevision() {
        return revision;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(User updatedBy) {
        this.updatedBy = updatedBy;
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

    public void setRemovedInRevision(Revision removedInRevision) {
        this.removedInRevision = removedInRevision;
    }
}
