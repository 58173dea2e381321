/*
 * JPA entity for a sellable product with a code, name, uom and sort order, tied to a service
 * instance and a category. Joining and leaving the catalog are recorded through the revision and
 * removal fields rather than by deleting the row. Identity follows the database id once it is
 * assigned, which lets products act as map keys, as in ChannelRevision, and be matched by
 * Invoice.add.
 */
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
 * Something the catalog sells and usage is rated against.
 * It joins the catalog in a revision of the reference price book and, once removed, leaves it
 * after its removal revision. Products are equal when their ids are.
 */
@Entity
@Table(name = "products")
public class Product {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String code;

    private String description;

    private String uom;

    /**
     * A Long rather than a long, so a product may have no sort order at all (null).
     */
    private Long sortOrder;

    @ManyToOne
    private ServiceInstance serviceInstance;

    @ManyToOne
    private Category category;

    @ManyToOne
    private User createdBy;

    @ManyToOne
    private User updatedBy;

    /**
     * The revision in which the product joined the catalog; null while it is in none.
     */
    @ManyToOne
    private Revision revision;

    @Temporal(TemporalType.TIMESTAMP)
    private Date removed;

    /**
     * Set together with removed when the product leaves the catalog. While both are null, the
     * product stays in.
     */
    @ManyToOne
    private Revision removedInRevision;

    public Product() {
    }

    /**
     * Leaves the id, the revision and the removal fields null, so a new product is in no catalog
     * and equals only itself until it is saved.
     */
    public Product(String code, String name, String description, String uom, User createdBy) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.uom = uom;
        this.createdBy = createdBy;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedBy(User updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setRevision(Revision revision) {
        this.revision = revision;
    }

    public Date getRemoved() {
        return removed;
    }

    public void setRemoved(Date removed) {
        this.removed = removed;
    }

    public Revision getRemovedInRevision() {
        return removedInRevision;
    }

    public void setRemovedInRevision(Revision removedInRevision) {
        this.removedInRevision = removedInRevision;
    }

    /**
     * An object always equals itself. Otherwise both need an id and the ids must match, so two
     * unsaved products with the same code differ, and an unsaved product never equals a saved one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return id != null && obj instanceof Product && id.equals(((Product) obj).getId());
    }

    /**
     * Uses the identity hash before an id exists and the id's hash afterwards. A product put in a
     * HashMap or HashSet before saving is therefore not found after it gets an id: with id 42 its
     * hash becomes 42, not the value it was stored under. Keep products out of hashed collections
     * until they are saved.
     */
    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
