/*
 * Runs for one tenant uuid inside a single transaction. It queries the UserDailyUsage rows
 * carrying the tenant's id and rated false. For each row it finds the product and the charge for
 * the tenant's source channel and currency on the row's date, adds quantity times price as a USAGE
 * item to the user's open usage invoice, and marks the row rated. AccountStatementUpdate calls it
 * before updating the statement.
 */
package com.vmops.billing.job.service.impl;

import com.vmops.billing.job.service.BillingProcess;
import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.InvoiceDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.UserDAO;
import com.vmops.service.ProductService;
import com.vmops.service.TenantService;
import com.vmops.usage.model.UserDailyUsage;
import com.vmops.usage.persistence.UserDailyUsageDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The job that rates a tenant's unrated daily usage: each row, at the price its product has on the
 * row's day in the catalog of the tenant's channel and in the tenant's currency, goes into the
 * user's open usage invoice. A row whose product has no such price stays unrated.
 */
@Service("usageRatingService")
@Transactional
public class UsageRatingService implements BillingProcess {

    @Autowired
    private TenantService tenantService;

    @Autowired
    private UserDailyUsageDAO userDailyUsageDAO;

    @Autowired
    private ProductDAO productDAO;

    @Autowired
    private UserDAO userDAO;

    @Autowired
    private InvoiceDAO invoiceDAO;

    @Autowired
    private ProductService productService;

    @Override
    public void process(String tenantParam) {
        Tenant tenant = tenantService.get(tenantParam);
        // These criteria select this tenant's rows not yet rated; a row marked rated below drops
        // out of later runs.
        Map<String, Object> unrated = new HashMap<String, Object>();
        unrated.put("tenantId", tenant.getId());
        unrated.put("rated", false);
        for (UserDailyUsage usage : userDailyUsageDAO.findByCriteria(null, unrated)) {
            Product product = productDAO.find(usage.getProductId());
            ProductCharge charge = productService.getProductChannelCharges(product, tenant.getSourceChannel(),
                    tenant.getCurrency(), usage.getUsageDate());
            // With no price for that day the row stays rated false and is picked up again on the
            // next run.
            if (charge == null) {
                continue;
            }
            // The amount is quantity times unit price with no rounding here: 12.5 units at 0.04
            // give 0.500. The user is looked up by id for each row.
            openUsageInvoice(tenant, userDAO.find(usage.getUserId())).add(InvoiceItem.ChargeType.USAGE, product,
                    usage.getQuantity().multiply(charge.getPrice()));
            usage.setRated(true);
        }
    }

    /**
     * Returns the first OPEN Usage invoice of the user that the DAO lists, or saves and returns a
     * new one for the tenant and user when the list is empty.
     */
    private Invoice openUsageInvoice(Tenant tenant, User user) {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("user", user);
        conditions.put("type", Invoice.Type.Usage);
        conditions.put("state", Invoice.State.OPEN);
        List<Invoice> invoices = invoiceDAO.findByCriteria(null, conditions);
        return invoices.isEmpty() ? invoiceDAO.save(new Invoice(tenant, user, Invoice.Type.Usage)) : invoices.get(0);
    }
}
