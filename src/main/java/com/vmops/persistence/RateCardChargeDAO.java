package com.vmops.persistence;

import com.vmops.model.Catalog;
import com.vmops.model.CurrencyValue;
import com.vmops.model.ProductBundle;
import com.vmops.model.RateCardCharge;

import java.util.Date;
import java.util.List;

public interface RateCardChargeDAO extends GenericDAO<RateCardCharge> {

    /**
     * The charges of the bundle's rate card components in the catalog (the reference price book
     * when null) whose revisions start by date, newest revision first; in the currency when it is
     * not null.
     */
    List<RateCardCharge> findByDate(ProductBundle productBundle, Catalog catalog, CurrencyValue currency, Date date);
}
