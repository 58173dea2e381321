/*
 * JPA entity for a portal event: a message and the time it was generated, stored as a full
 * timestamp. The database assigns its id on insert.
 */
package com.vmops.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A record of something that happened in the portal, kept for the users it concerns.
 */
@Entity
@Table(name = "events")
public class Event {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String message;

    @Temporal(TemporalType.TIMESTAMP)
    private Date generatedAt;

    /**
     * JPA needs this constructor to load rows. It leaves the message and time null.
     */
    public Event() {
    }

    public Event(String message, Date generatedAt) {
        this.message = message;
        this.generatedAt = generatedAt;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
