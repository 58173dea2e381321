package com.vmops.service;

import com.vmops.model.RateCardCharge;

/**
 * Looks after product bundles and their prices.
 */
public interface ProductBundleService {

    RateCardCharge saveRateCardCharge(RateCardCharge rateCardCharge);
}
