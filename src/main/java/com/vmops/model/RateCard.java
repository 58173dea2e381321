/*
 * Stores the price list header of a product bundle: a description, a start date, the charge
 * recurrence frequency and audit stamps. Callers fill it through setters, and nothing here checks
 * or derives a value. Only the charge type and the two audit users can be read back.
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
 * The price list of a bundle, made of rate card components, charged at its recurrence frequency.
 */
@Entity
@Table(name = "rate_cards")
public class RateCard {

    /**
     * Assigned by the database on insert, so it is null before the rate card is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String description;

    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate;

    @ManyToOne
    private ProductBundle productBundle;

    /**
     * The charge type is a ChargeRecurrenceFrequency entity row rather than an enum, so many rate
     * cards can share one row.
     */
    @ManyToOne
    private ChargeRecurrenceFrequency chargeType;

    /**
     * Neither createdAt nor updatedAt is set automatically here; callers must use the setters.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }

    public ChargeRecurrenceFrequency getChargeType() {
        return chargeType;
    }

    public void setChargeType(ChargeRecurrenceFrequency chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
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
