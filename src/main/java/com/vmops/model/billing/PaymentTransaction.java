/*
 * A JPA entity in payment_transactions recording an amount paid by a tenant, optionally tied to
 * the account statement it applies to. Its values are fixed at construction: there are no setters,
 * and only tenant and amount have getters.
 */
package com.vmops.model.billing;

import com.vmops.model.Tenant;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A payment the gateway approved for a tenant.
 */
@Entity
@Table(name = "payment_transactions")
public class PaymentTransaction {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * optional = false makes the tenant mandatory; persisting one with a null tenant is rejected.
     */
    @ManyToOne(optional = false)
    private Tenant tenant;

    @ManyToOne
    private AccountStatement accountStatement;

    /**
     * Precision 19, scale 4 allows 15 digits before the decimal point and 4 after.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal amount;

    public PaymentTransaction() {
    }

    public PaymentTransaction(Tenant tenant, AccountStatement accountStatement, BigDecimal amount) {
        this.tenant = tenant;
        this.accountStatement = accountStatement;
        this.amount = amount;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
