package com.vmops.model;

import java.util.Map;

/**
 * What a channel offers in one revision: every product in the catalog then, keyed by product.
 */
public class ChannelRevision {

    private final Map<Product, ProductRevision> productRevisionsMap;

    public ChannelRevision(Map<Product, ProductRevision> productRevisionsMap) {
        this.productRevisionsMap = productRevisionsMap;
    }

    public Map<Product, ProductRevision> getProductRevisionsMap() {
        return productRevisionsMap;
    }
}
