/*
 * Turns raw usage records into product usage. For each record it lists the product revisions that
 * apply to its service instance, discriminators, user and usage date, and converts the quantity
 * through the matching mediation rule. The LinkedHashMap keeps the input order of the records.
 */
package com.vmops.service.impl;

import com.citrix.cpbm.platform.model.ProductUsageData;
import com.citrix.cpbm.platform.model.UsageData;
import com.vmops.model.MediationRule;
import com.vmops.model.ProductRevision;
import com.vmops.service.MediationStrategy;
import com.vmops.service.ProductService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("mediationStrategy")
@Transactional
public class MediationStrategyImpl implements MediationStrategy {

    @Autowired
    private ProductService productService;

    @Override
    public Map<UsageData, List<ProductUsageData>> mediate(List<UsageData> usageData) {
        Map<UsageData, List<ProductUsageData>> mediated = new LinkedHashMap<UsageData, List<ProductUsageData>>();
        for (UsageData record : usageData) {
            List<ProductUsageData> products = new ArrayList<ProductUsageData>();
            for (ProductRevision product : productService.listProductRevisions(record.getServiceInstance(), null,
                    record.getDiscriminators(), record.getUser(), record.getUsageDate())) {
                for (MediationRule rule : product.getMediationRules()) {
                    // Rules match on the id of the service usage type, and only the first matching
                    // rule of a product counts, so each product adds at most one entry.
                    if (rule.getServiceUsageType().getId().equals(record.getServiceUsageType().getId())) {
                        BigDecimal factor = rule.getConversionFactor();
                        // A null conversion factor keeps the quantity as it is; otherwise the
                        // quantity is multiplied, so 10 units with factor 0.5 give 5.
                        products.add(new ProductUsageData(product.getProduct(), factor == null ? record.getQuantity()
                                : record.getQuantity().multiply(factor)));
                        break;
                    }
                }
            }
            // A record that no product matches still appears, with an empty list.
            mediated.put(record, products);
        }
        return mediated;
    }
}
