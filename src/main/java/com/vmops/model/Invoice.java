package com.vmops.model;

import com.vmops.model.billing.AccountStatement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * What a user of a tenant is billed, line by line. A usage invoice stays open while rated usage is
 * added to it; once closed, with its tax, it goes on the tenant's account statement.
 */
@Entity
@Table(name = "invoices")
public class Invoice {

    public enum Type {
        Usage, Subscription, Renewal
    }

    public enum State {
        OPEN, CLOSED
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne(optional = false)
    private Tenant tenant;

    @ManyToOne
    private User user;

    @Enumerated(EnumType.STRING)
    private Type type;

    @Enumerated(EnumType.STRING)
    private State state = State.OPEN;

    @Column(precision = 19, scale = 4)
    private BigDecimal amount = BigDecimal.ZERO;

    /**
     * The statement the invoice is billed on.
     */
    @ManyToOne
    private AccountStatement accountStatement;

    /**
     * The amount before tax.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal subTotal;

    @Column(precision = 19, scale = 4)
    private BigDecimal amountDue;

    @OneToMany(mappedBy = "invoice", cascade = CascadeType.ALL)
    @OrderBy("id")
    private List<InvoiceItem> invoiceItems = new ArrayList<InvoiceItem>();

    public Invoice() {
    }

    public Invoice(Tenant tenant, User user, Type type) {
        this.tenant = tenant;
        this.user = user;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * The amount before discounts: the subtotal, since there are none yet.
     */
    public BigDecimal getRawAmount() {
        return subTotal;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public BigDecimal getAmountDue() {
        return amountDue;
    }

    public void setAccountStatement(AccountStatement accountStatement) {
        this.accountStatement = accountStatement;
    }

    public List<InvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }

    /**
     * Adds an item of that charge type, without a product.
     */
    public void addItem(InvoiceItem.ChargeType chargeType, BigDecimal amount) {
        InvoiceItem item = new InvoiceItem(this, chargeType, null);
        item.add(amount);
        invoiceItems.add(item);
        this.amount = this.amount.add(amount);
    }

    /**
     * Adds amount to the item of that charge type and product, adding the item when the invoice has
     * none yet.
     */
    public void add(InvoiceItem.ChargeType chargeType, Product product, BigDecimal amount) {
        InvoiceItem item = null;
        for (InvoiceItem existing : invoiceItems) {
            if (existing.getChargeType() == chargeType
                    && (product == null ? existing.getProduct() == null : product.equals(existing.getProduct()))) {
                item = existing;
            }
        }
        if (item == null) {
            item = new InvoiceItem(this, chargeType, product);
            invoiceItems.add(item);
        }
        item.add(amount);
        this.amount = this.amount.add(amount);
    }

    /**
     * Closes the invoice: what it holds is its subtotal, taxed at taxRate (no tax line when null)
     * to the cent, and all of it is due.
     */
    public void close(BigDecimal taxRate) {
        subTotal = amount;
        if (taxRate != null) {
            add(InvoiceItem.ChargeType.TAX, null, subTotal.multiply(taxRate).setScale(2, RoundingMode.HALF_UP));
        }
        amountDue = amount;
        state = State.CLOSED;
    }
}
