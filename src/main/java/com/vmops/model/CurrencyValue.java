/*
 * JPA entity for a currency row. Its id is set outside this class rather than generated, and the
 * currency code is the only field it exposes.
 */
package com.vmops.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A currency that prices and accounts may use.
 */
@Entity
@Table(name = "currency_values")
public class CurrencyValue {

    @Id
    private Long id;

    private String currencyCode;

    private String currencyName;

    private boolean active;

    public String getCurrencyCode() {
        return currencyCode;
    }
}
