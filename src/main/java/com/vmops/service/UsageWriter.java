package com.vmops.service;

import com.citrix.cpbm.platform.model.ProductUsageData;
import com.citrix.cpbm.platform.model.UsageData;

import java.util.List;
import java.util.Map;

/**
 * Adds mediated usage into the users' daily usage: one row a user, product and day.
 */
public interface UsageWriter {

    /**
     * Makes every usage record count as not yet written, so the next write writes it again.
     */
    void preProcess();

    /**
     * Adds each record's product quantities to the unrated rows of its user, product and day, once:
     * records already written are passed over.
     */
    void write(Map<UsageData, List<ProductUsageData>> productUsageData);
}
