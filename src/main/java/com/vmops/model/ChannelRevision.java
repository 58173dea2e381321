package com.vmops.model;

import java.util.List;
import java.util.Map;

/**
 * What a channel offers in one revision: every product in the catalog then, keyed by product, and
 * the bundles it offers.
 */
public class ChannelRevision {

    private final Map<Product, ProductRevision> productRevisionsMap;

    private final List<ProductBundleRevision> productBundleRevisions;

    public ChannelRevision(Map<Product, ProductRevision> productRevisionsMap,
            List<ProductBundleRevision> productBundleRevisions) {
        this.productRevisionsMap = productRevisionsMap;
        this.productBundleRevisions = productBundleRevisions;
    }

    public Map<Product, ProductRevision> getProductRevisionsMap() {
        return productRevisionsMap;
    }

    public List<ProductBundleRevision> getProductBundleRevisions() {
        return productBundleRevisions;
    }
}
