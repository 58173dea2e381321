/*
 * Maps one invoice line to a JPA entity: each line belongs to exactly one invoice and has a charge
 * type and an optional product. Its amount starts at zero and changes only through add, which
 * Invoice calls from the same package to keep the invoice total in step.
 */
package com.vmops.model;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One line of an invoice: a charge for a product, or one without a product such as tax.
 */
@Entity
@Table(name = "invoice_items")
public class InvoiceItem {

    public enum ChargeType {
        USAGE, TAX, ONE_TIME, RECURRING
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * optional = false, so an item cannot be saved without its invoice.
     */
    @ManyToOne(optional = false)
    private Invoice invoice;

    @Enumerated(EnumType.STRING)
    private ChargeType chargeType;

    @ManyToOne
    private Product product;

    /**
     * Starts at ZERO rather than null so the first add has a value to add to. The column keeps 19
     * digits, 4 of them after the decimal point.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal amount = BigDecimal.ZERO;

    public InvoiceItem() {
    }

    public InvoiceItem(Invoice invoice, ChargeType chargeType, Product product) {
        this.invoice = invoice;
        this.chargeType = chargeType;
        this.product = product;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public Product getProduct() {
        return product;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Package-private, so only code in this package can change the amount. A negative argument
     * lowers it; for example 10.00 plus -2.50 gives 7.50.
     */
    void add(BigDecimal moreAmount) {
        amount = amount.add(moreAmount);
    }
}
