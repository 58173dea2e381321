/*
 * JPA entity for one price of a product in one currency, linked to a revision and optionally to a
 * catalog, along with who created and last updated it. No field marks an end date; a price holds
 * until a later revision has a charge of its own for the same product.
 */
package com.vmops.model;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The price of a product in one currency, in the reference price book (no catalog) or in a
 * catalog, holding from the start of its revision until a later revision prices it anew.
 */
@Entity
@Table(name = "product_charges")
public class ProductCharge {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Product product;

    /**
     * A null catalog is what marks a price as belonging to the reference price book, so code that
     * matches charges must treat null as a catalog value of its own.
     */
    @ManyToOne
    private Catalog catalog;

    /**
     * The revision from whose start this price holds.
     */
    @ManyToOne
    private Revision revision;

    @ManyToOne
    private CurrencyValue currencyValue;

    /**
     * The column keeps 19 digits in all, 4 after the decimal point, for example 12.3456.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal price;

    /**
     * Stored with both date and time (TIMESTAMP).
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public Revision getRevision() {
        return revision;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public CurrencyValue getCurrencyValue() {
        return currencyValue;
    }

    public void setCurrencyValue(CurrencyValue currencyValue) {
        this.currencyValue = currencyValue;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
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
}
