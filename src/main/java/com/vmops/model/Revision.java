package com.vmops.model;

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
 * A dated revision of a price book: of a catalog's, or of the reference price book when the
 * catalog is null. What is tagged with a revision holds from its start date until a later
 * revision changes it.
 */
@Entity
@Table(name = "revisions")
public class Revision {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Catalog catalog;

    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate;

    private Long version;

    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @ManyToOne
    private User createdBy;

    public Revision() {
    }

    public Revision(Catalog catalog, Date startDate, Long version, Date createdAt, User createdBy) {
        this.catalog = catalog;
        this.startDate = startDate;
        this.version = version;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }
}
