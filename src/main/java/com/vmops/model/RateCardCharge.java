/*
 * Stores the price of one rate card component in one currency, optionally scoped to a catalog and
 * tagged with a revision. The eight-argument constructor sets every field except id and createdAt,
 * so createdAt has to be set through its setter before the row is saved. The revision can only be
 * set, not read, and the catalog can only be read.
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
 * The price of one rate card component of a bundle in one currency, in the reference price book
 * (no catalog) or in a catalog, holding from the start of its revision until a later revision
 * prices it anew.
 */
@Entity
@Table(name = "rate_card_charges")
public class RateCardCharge {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private RateCardComponent rateCardComponent;

    @ManyToOne
    private CurrencyValue currencyValue;

    @ManyToOne
    private Catalog catalog;

    @ManyToOne
    private Revision revision;

    /**
     * With precision 19 and scale 4, a price holds up to fifteen digits before the point and four
     * after it, for example 12.3456. A fifth decimal place does not fit the column's scale.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal price;

    private String description;

    /**
     * The constructor leaves this null; setCreatedAt is its only way in.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public RateCardCharge() {
    }

    /**
     * The revision comes last, unlike its place among the fields. Both audit users have the type
     * User, so swapping createdBy and updatedBy compiles without complaint.
     */
    public RateCardCharge(RateCardComponent rateCardComponent, CurrencyValue currencyValue, Catalog catalog,
            BigDecimal price, String description, User createdBy, User updatedBy, Revision revision) {
        this.rateCardComponent = rateCardComponent;
        this.currencyValue = currencyValue;
        this.catalog = catalog;
        this.price = price;
        this.description = description;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.revision = revision;
    }

    public Long getId() {
        return id;
    }

    public RateCardComponent getRateCardComponent() {
        return rateCardComponent;
    }

    public void setRateCardComponent(RateCardComponent rateCardComponent) {
        this.rateCardComponent = rateCardComponent;
    }

    public CurrencyValue getCurrencyValue() {
        return currencyValue;
    }

    public void setCurrencyValue(CurrencyValue currencyValue) {
        this.currencyValue = currencyValue;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Only the amount changes; the revision tag stays as it was unless setRevision is also called.
     */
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
