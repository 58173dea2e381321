package jobs;

import com.vmops.billing.job.service.BillingProcess;
import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.Tenant;
import com.vmops.persistence.InvoiceDAO;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.usage.model.UserDailyUsage;

import common.DailyUsageTestsBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.transaction.BeforeTransaction;

/**
 * Runs collection, mediation, writing and rating on the usage fixture's tenant 28 and checks the
 * daily usage rows and the rated invoice lines they give; and that the statement update renews no
 * terminated subscription of that tenant.
 */
public class DailyUsagePipelineTest extends DailyUsageTestsBase {

    @Autowired
    private InvoiceDAO invoiceDAO;

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private BillingAdminService billingAdminService;

    @Autowired
    @Qualifier("accountStatementUpdate")
    private BillingProcess accountStatementUpdate;

    @BeforeTransaction
    public void init() throws Exception {
        initializeDB(null);
    }

    @Test
    public void testCollectMediateWriteAndRate() {
        executeCollection();
        Assert.assertEquals(8, usageDataList.size());
        executeMediation();
        // The fixture's records are written already; clearing the rows makes the writer write them
        // anew.
        executeWriter(true);
        // Writing the same mediation a second time is a slip the writer catches: it passes over the
        // records it has written, so no quantity doubles.
        executeWriter(false);

        // Records 2 and 3 add up in one row, record 4 is converted at 0.5 and record 8 fits no rule.
        Assert.assertEquals(6, userDailyUsageDAO.findAll(null).size());
        UserDailyUsage latest = findLatestUserDailyUsage(28L, 26L);
        Assert.assertEquals(Long.valueOf(17L), latest.getProductId());
        Assert.assertEquals(3.0, latest.getQuantity().doubleValue(), 0);

        executeRating(null);
        Assert.assertEquals("{18=1.0, 19=2.0, 20=3.0}", ratedAmounts(27L, 6.0));
        Assert.assertEquals("{3=5.0, 16=4.0, 17=6.0}", ratedAmounts(26L, 15.0));
        for (UserDailyUsage usage : userDailyUsageDAO.findAll(null)) {
            Assert.assertTrue(usage.isRated());
        }
    }

    @Test
    public void testTerminatedSubscriptionIsNotRenewed() {
        // The fixture's subscription 800 is due for renewal; once terminated it renews no more.
        subscriptionService.terminateSubscription(subscriptionService.locateSubscriptionById(800L), false);
        Tenant tenant = tenantService.get("f132a5e3-f1ae-478b-999f-ddaf68e2b7ab");
        accountStatementUpdate.process(tenant.getParam());
        Assert.assertTrue(billingAdminService.getOrCreateProvisionalAccountStatement(tenant).getRenewalInvoices()
                .isEmpty());
    }

    /**
     * The user's one invoice, checked to total amount, as product id to line amount.
     */
    private String ratedAmounts(long userId, double amount) {
        List<Invoice> invoices = invoiceDAO.findByCriteria(null,
                Collections.<String, Object> singletonMap("user", userDAO.find(userId)));
        Assert.assertEquals(1, invoices.size());
        Assert.assertEquals(amount, invoices.get(0).getAmount().doubleValue(), 0);
        Map<Long, Double> amounts = new TreeMap<Long, Double>();
        for (InvoiceItem item : invoices.get(0).getInvoiceItems()) {
            amounts.put(item.getProduct().getId(), item.getAmount().doubleValue());
        }
        return amounts.toString();
    }

    @AfterClass
    public static void resetDb() throws Exception {
        resetDbBack();
    }
}
