/*
 * Stores the link that puts a product bundle into a catalog, along with the user who created that
 * link.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A bundle in a catalog: the channel of the catalog offers it while it is published.
 */
@Entity
@Table(name = "catalog_product_bundles")
public class CatalogProductBundle {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Many of these rows can point to one catalog, and likewise to one bundle.
     */
    @ManyToOne
    private Catalog catalog;

    @ManyToOne
    private ProductBundle productBundle;

    @ManyToOne
    private User createdBy;

    public CatalogProductBundle() {
    }

    public CatalogProductBundle(Catalog catalog, ProductBundle productBundle, User createdBy) {
        this.catalog = catalog;
        this.productBundle = productBundle;
        this.createdBy = createdBy;
    }
}
