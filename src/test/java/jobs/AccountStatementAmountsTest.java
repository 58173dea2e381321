/*
 * Tests two amounts of BillingAdminService against the seed data. Posting the provisional
 * statement of a tenant that has nothing billed must leave every charge at zero. A renewal billed
 * with a four-decimal recurring charge must keep all four decimals once written to the database
 * and read back.
 */
package jobs;

import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.service.billing.BillingAdminService;

import common.ServiceTestsBase;

import java.math.BigDecimal;

import org.hibernate.SessionFactory;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AccountStatementAmountsTest extends ServiceTestsBase {

    @Autowired
    private BillingAdminService billingAdminService;

    @Autowired
    private AccountStatementDAO accountStatementDAO;

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private SessionFactory sessionFactory;

    @Test
    public void testStatementWithNoInvoicesIsPostedWithZeroCharges() {
        AccountStatement statement = billingAdminService.getOrCreateProvisionalAccountStatement(tenantDAO.find(606L));
        billingAdminService.postAccountStatement(statement);
        for (BigDecimal amount : new BigDecimal[] {statement.getUtilityCharges(), statement.getTaxes(),
                statement.getFinalCharges(), statement.getAmountToBeSettled()}) {
            // compareTo ignores scale, so 0 and 0.0000 match here, where BigDecimal.equals would
            // call them different.
            Assert.assertEquals(0, BigDecimal.ZERO.compareTo(amount));
        }
    }

    @Test
    public void testChargesKeepFourDecimalsWhenStored() {
        Tenant tenant = tenantDAO.find(604L);
        Subscription subscription = subscriptionDAO.find(601L);
        // The subscription came from find and is managed, so the flush below also writes this
        // change.
        subscription.setRecurringCharge(new BigDecimal("12.3456"));
        AccountStatement statement = billingAdminService.getOrCreateProvisionalAccountStatement(tenant);
        billingAdminService.billRenewal(statement, subscription);
        // Flushing writes the statement and invoice, and clearing the session evicts them. Without
        // the clear, find would hand back the cached object and never test the stored column
        // scale.
        sessionFactory.getCurrentSession().flush();
        sessionFactory.getCurrentSession().clear();

        statement = accountStatementDAO.find(statement.getId());
        Assert.assertEquals(0, new BigDecimal("12.3456").compareTo(statement.getFinalCharges()));
        // Relies on the renewal invoice being the first the reloaded statement's invoice
        // collection yields.
        Assert.assertEquals(0, new BigDecimal("12.3456").compareTo(statement.getInvoices().iterator().next()
                .getAmount()));
    }
}
