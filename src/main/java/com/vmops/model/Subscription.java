package com.vmops.model;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.joda.time.LocalDate;

/**
 * A user's subscription to a product bundle on a cloud service instance. It renews monthly at its
 * recurring charge; its renewal date is the next day it renews on, null while it does not renew.
 */
@Entity
@Table(name = "subscriptions")
public class Subscription {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Tenant tenant;

    @ManyToOne
    private User user;

    @Temporal(TemporalType.DATE)
    private Date renewalDate;

    private BigDecimal recurringCharge;

    public Long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public BigDecimal getRecurringCharge() {
        return recurringCharge;
    }

    /**
     * Moves the renewal date on by whole months to the first one after day.
     */
    public void renewAfter(Date day) {
        LocalDate first = new LocalDate(renewalDate);
        LocalDate last = new LocalDate(day);
        LocalDate next = first;
        for (int months = 1; !next.isAfter(last); months++) {
            next = first.plusMonths(months);
        }
        renewalDate = next.toDate();
    }
}
