/*
 * JPA entity for one recurrence row. It holds an internal name, a display name and a description
 * for people, and the month count that recurring charges use.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * How often a recurring charge falls due, in months; 0 for a charge made once.
 */
@Entity
@Table(name = "charge_recurrence_frequencies")
public class ChargeRecurrenceFrequency {

    /**
     * The database generates the id on insert (IDENTITY), so it is null on an unsaved instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String displayName;

    private String description;

    /**
     * A primitive int, so a row saved without a value reads as 0, which is the same as a one-time
     * charge.
     */
    private int frequencyInMonths;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFrequencyInMonths() {
        return frequencyInMonths;
    }

    public void setFrequencyInMonths(int frequencyInMonths) {
        this.frequencyInMonths = frequencyInMonths;
    }
}
