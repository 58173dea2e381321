/*
 * Holds a support case as a plain bean that is not mapped for persistence. It has a category,
 * which is resolved from a name ignoring case, and a status. Subject, description, category,
 * createdBy and createdAt have setters only.
 */
package com.vmops.model;

import java.util.Date;

/**
 * A support case, kept by the ticket service that handles it.
 */
public class Ticket {

    public enum Category {
        GENERAL, BILLING, TECHNICAL;

        /**
         * The category of that name, or null for a name that is none.
         */
        public static Category getCategory(String name) {
            // Compares each constant's name to the given name ignoring case, so "billing" gives
            // BILLING. A null name matches none, because equalsIgnoreCase(null) is false.
            for (Category category : values()) {
                if (category.name().equalsIgnoreCase(name)) {
                    return category;
                }
            }
            // Unlike valueOf, an unknown name produces no exception here.
            return null;
        }
    }

    public enum TicketStatus {
        NEW, WORKING, CLOSED
    }

    /**
     * Callers supply both the case number and the uuid; nothing here generates or links them.
     */
    private String caseNumber;
    private String uuid;
    private String subject;
    private String description;
    private Category category;
    private TicketStatus status;
    private User owner;
    private User createdBy;
    private Date createdAt;

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public TicketStatus getStatus() {
        return status;
    }

    public void setStatus(TicketStatus status) {
        this.status = status;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
