/*
 * A JPA entity, stored in the trial_accounts table, that records one tenant's trial: its state, an
 * optional expiry time and the time the state last changed. The database assigns the id on insert,
 * so it stays null until the object is persisted. setState leaves lastChange untouched; the two
 * are written separately.
 */
package com.vmops.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The trial a tenant runs before it becomes a paying account.
 */
@Entity
@Table(name = "trial_accounts")
public class TrialAccount {

    public enum State {
        ACTIVE, SUSPENDED, EXPIRED
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Set only through the constructor; there is no setter, so the tenant of a trial cannot be
     * switched afterwards.
     */
    @OneToOne
    private Tenant tenant;

    /**
     * Stored as the constant's name, so renaming a State constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private State state;

    /**
     * The end of the trial; null while it has none.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date expiryDate;

    /**
     * When the state last changed.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastChange;

    /**
     * Needed by JPA to build instances; state, expiry and tenant all start null here.
     */
    public TrialAccount() {
    }

    public TrialAccount(Tenant tenant) {
        this.tenant = tenant;
    }

    public Long getId() {
        return id;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getLastChange() {
        return lastChange;
    }

    public void setLastChange(Date lastChange) {
        this.lastChange = lastChange;
    }
}
