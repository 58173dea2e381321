/*
 * Stores a customer account whose identity is a random uuid created at construction, so equals and
 * hashCode work before the database assigns an id. The constructor sets the core attributes. The
 * account id, the source channel and the state come later through setters, and the state starts as
 * NEW. Callers raise and reset the payment-alert counter through its two methods. The users and
 * the trial account are inverse sides of associations whose other entities own the keys.
 */
package com.vmops.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A customer account: an organisation with its owner, account type, currency and state. Tenants
 * are equal when their uuids are.
 */
@Entity
@Table(name = "tenants")
public class Tenant {

    /**
     * Stored by name (EnumType.STRING), so reordering these constants is harmless, but renaming
     * one leaves stored rows that no longer match a constant.
     */
    public enum State {
        NEW, ACTIVE, SUSPENDED, TERMINATED
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Generated when the object is constructed. When JPA loads a row, the stored value replaces
     * this random one.
     */
    private String uuid = UUID.randomUUID().toString();

    private String name;

    /**
     * The constructor does not set this; setAccountId is the only way to fill it.
     */
    private String accountId;

    @ManyToOne
    private AccountType accountType;

    @ManyToOne
    private User owner;

    @Embedded
    private Address address;

    /**
     * Whether the tenant's changes are passed on to the cloud services it uses.
     */
    private boolean syncEnabled;

    @ManyToOne
    private CurrencyValue currency;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private Channel sourceChannel;

    @Enumerated(EnumType.STRING)
    private State state = State.NEW;

    /**
     * What the tenant means to spend in a billing period.
     */
    private BigDecimal spendBudget;

    /**
     * TrialAccount owns the foreign key, so setTrialAccount changes only this in-memory side.
     */
    @OneToOne(mappedBy = "tenant")
    private TrialAccount trialAccount;

    /**
     * User holds the foreign key, so adding to this list does not persist the link by itself. The
     * list starts empty, not null.
     */
    @OneToMany(mappedBy = "tenant")
    @OrderBy("id")
    private List<User> users = new ArrayList<User>();

    /**
     * How many payment alerts (declined charges) the tenant has had since its last settlement. The
     * column default lets seed rows leave it out.
     */
    @Column(columnDefinition = "bigint default 0")
    private long paymentAlertsCounter;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public Tenant() {
    }

    /**
     * Takes no id, uuid or state: the uuid is random and the state starts as NEW.
     */
    public Tenant(String name, AccountType accountType, User owner, Address address, boolean syncEnabled,
            CurrencyValue currency, User createdBy) {
        this.name = name;
        this.accountType = accountType;
        this.owner = owner;
        this.address = address;
        this.syncEnabled = syncEnabled;
        this.currency = currency;
        this.createdBy = createdBy;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The value the billing jobs take to name this tenant.
     */
    public String getParam() {
        // Returns the same value as getUuid.
        return uuid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public CurrencyValue getCurrency() {
        return currency;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public Channel getSourceChannel() {
        return sourceChannel;
    }

    public void setSourceChannel(Channel sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public BigDecimal getSpendBudget() {
        return spendBudget;
    }

    public TrialAccount getTrialAccount() {
        return trialAccount;
    }

    public void setTrialAccount(TrialAccount trialAccount) {
        this.trialAccount = trialAccount;
    }

    public List<User> getUsers() {
        return users;
    }

    public long getPaymentAlertsCounter() {
        return paymentAlertsCounter;
    }

    /**
     * The counter is a long, so it cannot overflow in practice. The change is in memory only until
     * the entity is flushed.
     */
    public void incrementPaymentAlertsCounter() {
        paymentAlertsCounter++;
    }

    /**
     * Sets the count back to zero.
     */
    public void resetPaymentAlertsCounter() {
        paymentAlertsCounter = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) is false. Two Tenant objects with the same
        // uuid are equal even when their ids differ.
        return obj instanceof Tenant && uuid.equals(((Tenant) obj).uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the uuid, which the field initializer never leaves null.
        return uuid.hashCode();
    }
}
