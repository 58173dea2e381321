package com.vmops.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as a revision of the catalog shows it: with its mediation rules in effect there.
 */
public class ProductRevision {

    private final Product product;

    private final List<MediationRule> mediationRules = new ArrayList<MediationRule>();

    public ProductRevision(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public List<MediationRule> getMediationRules() {
        return mediationRules;
    }
}
