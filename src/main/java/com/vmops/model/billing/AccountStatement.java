package com.vmops.model.billing;

import com.vmops.model.Invoice;
import com.vmops.model.Tenant;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * What a tenant owes for one billing period (a calendar month). It is provisional while the period
 * runs, posted once it has ended, and settled when paid or billed notionally. Billing days are UTC
 * days; the period's dates are stored as plain dates, the end date being the last day. Its charges
 * are those of the invoices put on it: utility charges are the usage invoices' subtotals, final
 * charges what all its invoices come to.
 */
@Entity
@Table(name = "account_statements")
public class AccountStatement {

    public enum State {
        PROVISIONAL, POSTED, SETTLED
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne(optional = false)
    private Tenant tenant;

    @Enumerated(EnumType.STRING)
    private State state = State.PROVISIONAL;

    @Temporal(TemporalType.DATE)
    private Date billingPeriodStartDate;

    @Temporal(TemporalType.DATE)
    private Date billingPeriodEndDate;

    @Column(precision = 19, scale = 4)
    private BigDecimal utilityCharges = BigDecimal.ZERO;

    @Column(precision = 19, scale = 4)
    private BigDecimal taxes = BigDecimal.ZERO;

    @Column(precision = 19, scale = 4)
    private BigDecimal finalCharges = BigDecimal.ZERO;

    @Column(precision = 19, scale = 4)
    private BigDecimal amountToBeSettled;

    private boolean settled;

    @OneToMany(mappedBy = "accountStatement")
    private Set<Invoice> invoices = new HashSet<Invoice>();

    public AccountStatement() {
    }

    /**
     * A provisional statement for the calendar month that day falls in.
     */
    public AccountStatement(Tenant tenant, LocalDate day) {
        this.tenant = tenant;
        LocalDate start = day.withDayOfMonth(1);
        this.billingPeriodStartDate = start.toDate();
        this.billingPeriodEndDate = start.plusMonths(1).minusDays(1).toDate();
    }

    /**
     * The billing day that instant falls on.
     */
    public static LocalDate billingDay(Date instant) {
        return new LocalDate(instant, DateTimeZone.UTC);
    }

    /**
     * Whether the billing period has ended before that day.
     */
    public boolean endsBefore(LocalDate day) {
        return new LocalDate(billingPeriodEndDate).isBefore(day);
    }

    /**
     * Whether that day lies in the billing period.
     */
    public boolean covers(LocalDate day) {
        return !endsBefore(day) && !new LocalDate(billingPeriodStartDate).isAfter(day);
    }

    public Long getId() {
        return id;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public Date getBillingPeriodStartDate() {
        return billingPeriodStartDate;
    }

    public Date getBillingPeriodEndDate() {
        return billingPeriodEndDate;
    }

    public Set<Invoice> getInvoices() {
        return invoices;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public BigDecimal getUtilityCharges() {
        return utilityCharges;
    }

    public BigDecimal getTaxes() {
        return taxes;
    }

    public BigDecimal getFinalCharges() {
        return finalCharges;
    }

    public void setFinalCharges(BigDecimal finalCharges) {
        this.finalCharges = finalCharges;
    }

    public BigDecimal getAmountToBeSettled() {
        return amountToBeSettled;
    }

    public void setAmountToBeSettled(BigDecimal amountToBeSettled) {
        this.amountToBeSettled = amountToBeSettled;
    }

    public boolean isSettled() {
        return settled;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public Set<Invoice> getRenewalInvoices() {
        Set<Invoice> renewals = new HashSet<Invoice>();
        for (Invoice invoice : invoices) {
            if (invoice.getType() == Invoice.Type.Renewal) {
                renewals.add(invoice);
            }
        }
        return renewals;
    }

    /**
     * Puts the closed invoice on the statement and adds it to the charges.
     */
    public void add(Invoice invoice) {
        invoice.setAccountStatement(this);
        invoices.add(invoice);
        if (invoice.getType() == Invoice.Type.Usage) {
            utilityCharges = utilityCharges.add(invoice.getSubTotal());
        }
        taxes = taxes.add(invoice.getAmount().subtract(invoice.getSubTotal()));
        finalCharges = finalCharges.add(invoice.getAmount());
    }
}
