package com.vmops.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bundle as a revision of the reference price book shows it: with its entitlements in force
 * there, oldest first.
 */
public class ProductBundleRevision {

    private ProductBundle productBundle;

    private final List<Entitlement> entitlements = new ArrayList<Entitlement>();

    public ProductBundle getProductBundle() {
        return productBundle;
    }

    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }

    public List<Entitlement> getEntitlements() {
        return entitlements;
    }
}
