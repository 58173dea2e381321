/*
 * Stores the link between a catalog and a currency value that the catalog sells in, together with
 * the user who created it. Many rows may point to the same catalog or the same currency.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A currency a catalog sells in.
 */
@Entity
@Table(name = "supported_currencies")
public class SupportedCurrency {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    private Catalog catalog;

    @ManyToOne
    private CurrencyValue currencyValue;

    @ManyToOne
    private User createdBy;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public SupportedCurrency() {
    }

    /**
     * Sets every field except id. None of the fields has a getter, so from Java this class can
     * only be written.
     */
    public SupportedCurrency(Catalog catalog, CurrencyValue currencyValue, User createdBy) {
        this.catalog = catalog;
        this.currencyValue = currencyValue;
        this.createdBy = createdBy;
    }
}
