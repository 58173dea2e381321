/*
 * A JPA entity in the users table for a person who signs in: names, contact details, credentials,
 * time zone, an enabled flag, the tenant and the user who created this one. equals and hashCode
 * use a random UUID given when the object is created, not the database id, so a user compares the
 * same before and after it is saved. getParam hands out that same UUID.
 */
package com.vmops.model;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A person who signs in to the portal, member of one tenant. Users are equal when their uuids are.
 */
@Entity
@Table(name = "users")
public class User {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Generated on every construction; when JPA loads a row it overwrites this with the stored
     * value, so a persisted user keeps one uuid across loads.
     */
    private String uuid = UUID.randomUUID().toString();

    private String firstName;

    private String lastName;

    private String email;

    private String username;

    private String password;

    private String phone;

    private String timeZone;

    /**
     * Defaults to false and neither constructor sets it, so a new user stays disabled until
     * setEnabled(true) is called.
     */
    private boolean enabled;

    @ManyToOne
    private Tenant tenant;

    /**
     * Points back into this same table; null for a user with no recorded creator.
     */
    @ManyToOne
    private User createdBy;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    public User() {
    }

    /**
     * Leaves id null until insert, keeps the random uuid, and leaves enabled false.
     */
    public User(String firstName, String lastName, String email, String username, String password, String phone,
            String timeZone, Tenant tenant, User createdBy, Date createdAt) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.username = username;
        this.password = password;
        this.phone = phone;
        this.timeZone = timeZone;
        this.tenant = tenant;
        this.createdBy = createdBy;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The value the services take to name this user.
     */
    public String getParam() {
        return uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without touching uuid.
        return obj instanceof User && uuid.equals(((User) obj).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
