package com.vmops.service;

import com.citrix.cpbm.platform.model.ProductUsageData;
import com.citrix.cpbm.platform.model.UsageData;

import java.util.List;
import java.util.Map;

/**
 * Turns usage records into quantities of the products that rate them.
 */
public interface MediationStrategy {

    /**
     * For each record, the products whose mediation rules in force on the record's day select its
     * service instance, usage type and discriminator values, each with the record's quantity
     * times the rule's conversion factor (1 when it has none).
     */
    Map<UsageData, List<ProductUsageData>> mediate(List<UsageData> usageData);
}
