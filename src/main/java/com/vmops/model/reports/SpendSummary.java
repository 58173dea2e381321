package com.vmops.model.reports;

import com.vmops.model.Tenant;
import com.vmops.model.User;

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

/**
 * What one user of a tenant spent on one type of product on one day, as the reports read it.
 */
@Entity
@Table(name = "spend_summaries")
public class SpendSummary {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Tenant tenant;

    @ManyToOne
    private User user;

    private String productType;

    private BigDecimal amount;

    @Temporal(TemporalType.DATE)
    private Date spendDate;
}
