/*
 * Integration tests run the account statement update billing job against one fixture tenant and
 * check what it writes. Before each test transaction the fixture database is reloaded, and after
 * the whole class it is reset. Each test looks the tenant up by UUID, passes its param to the
 * job's process method, then reads results back through the billing admin service: the per-user
 * close-out invoices, and the provisional account statement's totals and renewal invoices. The
 * last test first posts the current provisional statement on a mocked future date, so the job then
 * works against a fresh one.
 */
package jobs;

import com.vmops.billing.job.service.BillingProcess;
import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.ProductDAO;
import com.vmops.service.TenantService;
import com.vmops.service.billing.BillingAdminService;

import common.DailyUsageTestsBase;
import common.MockDateTimeServiceSetter;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.transaction.BeforeTransaction;

public class AccountStatementUpdateTest extends DailyUsageTestsBase {
    /**
     * The billing job under test; the qualifier picks the account statement update bean among the
     * BillingProcess implementations.
     */
    @Autowired
    @Qualifier("accountStatementUpdate")
    BillingProcess accountStatementUpdate;
    @Autowired
    TenantService tenantService;
    @Autowired
    BillingAdminService billingAdminService;
    @Autowired
    ProductDAO productDAO;
    /**
     * Sets the current date for the test; only testRenewalInvoicePosting2 moves it.
     */
    @Autowired
    protected MockDateTimeServiceSetter mockDateTimeServiceSetter;

    /**
     * Reloads the fixture before each test transaction. A load failure fails the test here.
     */
    @BeforeTransaction
    public void init() {
        try {
            initializeDB(null);
        } catch (Exception e) {
            // Wrapping in an unchecked exception keeps the original cause while letting init
            // declare no checked exceptions.
            throw new IllegalStateException(e);
        }

    }

    @Test
    public void testUpdateAccountStatementUpdateForTheTenantForWhichNoInvoiceItemsExists() {
        Tenant tenant = tenantService.get("f132a5e3-f1ae-478b-999f-ddaf68e2b7ab");
        accountStatementUpdate.process(tenant.getParam());
        List<User> users = tenant.getUsers();
        for (User user : users) {
            Invoice closeOutInvoice = billingAdminService.getCloseOutInvoice(user);
            // User 27's three product items are 1.0 + 2.0 + 3.0 = 6.0, which is both subtotal and
            // raw amount. The 0.60 tax item, 10 percent of that, brings amount and amount due to
            // 6.6.
            if (user.getId().equals(27L)) {
                Assert.assertEquals(6.6, closeOutInvoice.getAmount().doubleValue());
                Assert.assertEquals(6.6, closeOutInvoice.getAmountDue().doubleValue());
                Assert.assertEquals(6.0, closeOutInvoice.getRawAmount().doubleValue());
                Assert.assertEquals(6.0, closeOutInvoice.getSubTotal().doubleValue());
                // Eight items are expected, but the loop below checks amounts only for items
                // matching the three products and for the product-less TAX item, so any other
                // items are counted but not checked.
                Assert.assertEquals(8, closeOutInvoice.getInvoiceItems().size());
                for (InvoiceItem invoiceItem : closeOutInvoice.getInvoiceItems()) {
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(18L)))
                        Assert.assertEquals(1.0, invoiceItem.getAmount().doubleValue());
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(19L)))
                        Assert.assertEquals(2.0, invoiceItem.getAmount().doubleValue());
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(20L)))
                        Assert.assertEquals(3.0, invoiceItem.getAmount().doubleValue());
                    // Tax lines carry no product, so they are told apart by a null product plus
                    // the TAX charge type.
                    if (invoiceItem.getProduct() == null && invoiceItem.getChargeType().equals(InvoiceItem.ChargeType.TAX))
                        Assert.assertEquals(0.60, invoiceItem.getAmount().doubleValue());
                }
            }
            // User 26 follows the same pattern: 4.0 + 5.0 + 6.0 = 15.0 subtotal, 1.5 tax, 16.5
            // due.
            if (user.getId().equals(26L)) {
                Assert.assertEquals(16.5, closeOutInvoice.getAmount().doubleValue());
                Assert.assertEquals(16.5, closeOutInvoice.getAmountDue().doubleValue());
                Assert.assertEquals(15.0, closeOutInvoice.getRawAmount().doubleValue());
                Assert.assertEquals(15.0, closeOutInvoice.getSubTotal().doubleValue());
                Assert.assertEquals(8, closeOutInvoice.getInvoiceItems().size());
                for (InvoiceItem invoiceItem : closeOutInvoice.getInvoiceItems()) {
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(16L)))
                        Assert.assertEquals(4.0, invoiceItem.getAmount().doubleValue());
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(3L)))
                        Assert.assertEquals(5.0, invoiceItem.getAmount().doubleValue());
                    if (invoiceItem.getProduct() != null && invoiceItem.getProduct().equals(productDAO.find(17L)))
                        Assert.assertEquals(6.0, invoiceItem.getAmount().doubleValue());
                    if (invoiceItem.getProduct() == null && invoiceItem.getChargeType().equals(InvoiceItem.ChargeType.TAX))
                        Assert.assertEquals(1.5, invoiceItem.getAmount().doubleValue());
                }
            }
        }

        // Exactly one provisional statement should exist after the run. Its totals are the two
        // users' sums: utility charges 6.0 + 15.0 = 21.0, taxes 0.6 + 1.5 = 2.1, final 21.0 + 2.1
        // = 23.1.
        List<AccountStatement> accountStatements = billingAdminService.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, 0, 0, false, null, null);
        Assert.assertEquals(1, accountStatements.size());
        Assert.assertEquals(21.0, accountStatements.get(0).getUtilityCharges().doubleValue());
        Assert.assertEquals(2.1, accountStatements.get(0).getTaxes().doubleValue());
        Assert.assertEquals(23.1, accountStatements.get(0).getFinalCharges().doubleValue());
    }

    @Test
    public void testRenewalInvoicePosting1() {
        Tenant tenant = tenantService.get("f132a5e3-f1ae-478b-999f-ddaf68e2b7ab");
        accountStatementUpdate.process(tenant.getParam());
        // getOrCreate is expected to return the provisional statement the job just updated, whose
        // renewal invoices must hold exactly one invoice.
        AccountStatement accountStatement = billingAdminService.getOrCreateProvisionalAccountStatement(tenant);

        Set<Invoice> invoices = accountStatement.getRenewalInvoices();
        Assert.assertEquals(1, invoices.size());
    }

    @Test
    public void testRenewalInvoicePosting2() {
        Tenant tenant = tenantService.get("f132a5e3-f1ae-478b-999f-ddaf68e2b7ab");
        Calendar calendar = Calendar.getInstance();
        // Moves the mock clock far into the future before the statement is fetched and posted, so
        // posting happens under that date.
        calendar.set(2050, 31, 1);
        mockDateTimeServiceSetter.setCurrentDate(calendar.getTime());
        AccountStatement accountStatement = billingAdminService.getOrCreateProvisionalAccountStatement(tenant);
        // The test relies on posting to retire this provisional statement, so the getOrCreate
        // after the job run yields one that must have no renewal invoices.
        billingAdminService.postAccountStatement(accountStatement);
        accountStatementUpdate.process(tenant.getParam());
        accountStatement = billingAdminService.getOrCreateProvisionalAccountStatement(tenant);

        Set<Invoice> invoices = accountStatement.getRenewalInvoices();
        Assert.assertEquals(0, invoices.size());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        resetDbBack();
    }
}
