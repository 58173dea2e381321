package com.citrix.cpbm.platform.model;

import com.vmops.model.Product;

import java.math.BigDecimal;

/**
 * The quantity of a product that one usage record amounts to.
 */
public class ProductUsageData {

    private final Product product;

    private final BigDecimal quantity;

    public ProductUsageData(Product product, BigDecimal quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
