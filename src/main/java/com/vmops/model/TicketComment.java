/*
 * Carries the text of a support ticket comment, the parent id string it hangs under, the user who
 * wrote it and when, each filled in through its own setter.
 */
package com.vmops.model;

import java.util.Date;

/**
 * A comment on a support ticket.
 */
public class TicketComment {

    private String comment;
    private String parentId;
    private User createdBy;
    private Date createdAt;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
