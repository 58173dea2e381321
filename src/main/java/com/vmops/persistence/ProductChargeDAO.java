package com.vmops.persistence;

import com.vmops.model.Catalog;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;

import java.util.Date;
import java.util.List;

public interface ProductChargeDAO extends GenericDAO<ProductCharge> {

    /**
     * The charges of the catalog (the reference price book when null) whose revisions start by
     * date, newest revision first; of the product and in the currency when these are not null.
     */
    List<ProductCharge> findByDate(Product product, Catalog catalog, CurrencyValue currency, Date date);
}
