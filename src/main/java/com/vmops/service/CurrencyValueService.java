package com.vmops.service;

import com.vmops.model.CurrencyValue;

/**
 * Looks after the currencies prices are given in.
 */
public interface CurrencyValueService {

    /**
     * The currency with that ISO code, or null.
     */
    CurrencyValue locateBYCurrencyCode(String currencyCode);
}
