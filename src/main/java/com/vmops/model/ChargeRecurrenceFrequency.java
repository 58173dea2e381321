package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * How often a recurring charge falls due.
 */
@Entity
@Table(name = "charge_recurrence_frequencies")
public class ChargeRecurrenceFrequency {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
