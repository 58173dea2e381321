package com.vmops.persistence;

import com.vmops.model.CurrencyValue;

import java.util.List;

public interface CurrencyValueDAO extends GenericDAO<CurrencyValue> {

    /**
     * The currency with that ISO code, or null.
     */
    CurrencyValue findByCurrencyCode(String currencyCode);

    List<CurrencyValue> findAllActiveCurrencies();
}
