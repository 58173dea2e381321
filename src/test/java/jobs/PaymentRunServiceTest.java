/*
 * Integration tests drive the payment run job for a single fixture tenant under different account
 * settings and tenant states. Each test loads the tenant by UUID and posted statement 41001. It
 * marks the statement unsettled with 500 in final charges and amount to be settled, and counts the
 * tenant's posted statements. It then calls process with the UUID and checks three things: whether
 * a payment transaction for the tenant appears, whether the posted count drops by one, and whether
 * 41001 is still what the single-result query returns. The account type flags and the tenant's
 * state and payment alerts counter select which outcome is expected.
 */
package jobs;

import com.vmops.billing.job.service.impl.PaymentRunService;
import com.vmops.model.AccountType;
import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.model.billing.PaymentTransaction;
import com.vmops.persistence.AccountTypeDAO;
import com.vmops.persistence.TenantDAO;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.persistence.billing.PaymentTransactionDAO;
import com.vmops.service.TenantService;
import com.vmops.service.billing.BillingService;

import common.MockServiceConnectorMgtTestBase;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PaymentRunServiceTest extends MockServiceConnectorMgtTestBase {

    /**
     * Job under test; its process method takes the tenant UUID directly.
     */
    @Autowired
    private PaymentRunService paymentRunService;
    @Autowired
    private TenantService tenantService;
    @Autowired
    private AccountStatementDAO accountStatementDAO;
    @Autowired
    private TenantDAO tenantDAO;
    @Autowired
    private AccountTypeDAO accountTypeDAO;
    @Autowired
    private PaymentTransactionDAO paymentTransactionDAO;
    /**
     * Injected by bean name rather than by type; supplies the statement queries used to count and
     * inspect posted statements.
     */
    @Resource(name = "billingService")
    private BillingService billingService;

    @Test
    public void testPaymentRunForAutoPay() {
        String uuid = "f132a5e3-f1ae-478b-999f-ddaf68e2b7db";
        Tenant tenant = tenantService.getTenantByParam("uuid", uuid, false);
        AccountStatement stmt = accountStatementDAO.find(41001L);

        AccountType accountType = tenant.getAccountType();
        // With auto-pay on, the run is expected to create a 500 payment transaction and take 41001
        // out of the posted set.
        accountType.setAutoPayRequired(true);
        // save returns the persisted account type, which is set back on the tenant before the
        // tenant is saved.
        accountType = accountTypeDAO.save(accountType);

        tenant.setAccountType(accountType);
        tenantDAO.save(tenant);

        // All three fields are set so the statement is unsettled with the full 500 outstanding;
        // the payment amount is later compared against this value.
        stmt.setFinalCharges(new BigDecimal(500));
        stmt.setSettled(false);
        stmt.setAmountToBeSettled(new BigDecimal(500));
        accountStatementDAO.save(stmt);

        // Counts every posted statement before the run by passing null for the two arguments that,
        // as 1, 1 below, narrow the result to a single statement.
        int totalPosted = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        List<AccountStatement> accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertEquals(1L, accountStatements.size());
        // Confirms 41001 is what the single-result query returns before the run, so the check
        // after the run shows a real change.
        Assert.assertEquals(41001L, accountStatements.get(0).getId().longValue());

        paymentRunService.process(uuid);

        PaymentTransaction ptObtained = null;
        // Scans every transaction and keeps the first whose tenant has the test UUID; ptObtained
        // stays null when none matches.
        List<PaymentTransaction> pts = paymentTransactionDAO.findAll(null);
        for (PaymentTransaction pt : pts) {
            if (pt.getTenant().getUuid().equals(uuid)) {
                ptObtained = pt;
                break;
            }
        }

        // The 500 set on the statement comes back as the transaction amount.
        Assert.assertEquals(500L, ptObtained.getAmount().longValue());

        int totalPostedAfterProcess = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        // Exactly one statement must leave the posted state, for example 3 before the run and 2
        // after.
        Assert.assertEquals(totalPosted - 1, totalPostedAfterProcess);

        accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertTrue(41001L != accountStatements.get(0).getId().longValue());
    }

    @Test
    public void testPaymentRunForNotional() {
        String uuid = "f132a5e3-f1ae-478b-999f-ddaf68e2b7db";
        Tenant tenant = tenantService.getTenantByParam("uuid", uuid, false);
        AccountStatement stmt = accountStatementDAO.find(41001L);

        AccountType accountType = tenant.getAccountType();
        // With notional billing on, no payment transaction is expected, yet the posted count still
        // drops by one and 41001 is no longer returned.
        accountType.setNotionalBilling(true);
        accountType = accountTypeDAO.save(accountType);

        tenant.setAccountType(accountType);
        tenantDAO.save(tenant);

        stmt.setFinalCharges(new BigDecimal(500));
        stmt.setSettled(false);
        stmt.setAmountToBeSettled(new BigDecimal(500));
        accountStatementDAO.save(stmt);

        int totalPosted = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        List<AccountStatement> accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertEquals(1L, accountStatements.size());
        Assert.assertEquals(41001L, accountStatements.get(0).getId().longValue());

        paymentRunService.process(uuid);

        PaymentTransaction ptObtained = null;
        List<PaymentTransaction> pts = paymentTransactionDAO.findAll(null);
        for (PaymentTransaction pt : pts) {
            if (pt.getTenant().getUuid().equals(uuid)) {
                ptObtained = pt;
                break;
            }
        }

        Assert.assertNull(ptObtained);

        int totalPostedAfterProcess = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        Assert.assertEquals(totalPosted - 1, totalPostedAfterProcess);

        accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertTrue(41001L != accountStatements.get(0).getId().longValue());
    }

    @Test
    public void testPaymentRunForAutoPayFalseAndNotionalFalse() {
        String uuid = "f132a5e3-f1ae-478b-999f-ddaf68e2b7db";
        Tenant tenant = tenantService.getTenantByParam("uuid", uuid, false);
        AccountStatement stmt = accountStatementDAO.find(41001L);

        AccountType accountType = tenant.getAccountType();
        // With both flags off, the run is expected to change nothing: no transaction, the same
        // posted count, and 41001 still returned.
        accountType.setNotionalBilling(false);
        accountType.setAutoPayRequired(false);
        accountType = accountTypeDAO.save(accountType);

        tenant.setAccountType(accountType);
        tenantDAO.save(tenant);

        stmt.setFinalCharges(new BigDecimal(500));
        stmt.setSettled(false);
        stmt.setAmountToBeSettled(new BigDecimal(500));
        accountStatementDAO.save(stmt);

        int totalPosted = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        List<AccountStatement> accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertEquals(1L, accountStatements.size());
        Assert.assertEquals(41001L, accountStatements.get(0).getId().longValue());

        paymentRunService.process(uuid);

        PaymentTransaction ptObtained = null;
        List<PaymentTransaction> pts = paymentTransactionDAO.findAll(null);
        for (PaymentTransaction pt : pts) {
            if (pt.getTenant().getUuid().equals(uuid)) {
                ptObtained = pt;
                break;
            }
        }

        Assert.assertNull(ptObtained);

        int totalPostedAfterProcess = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        Assert.assertEquals(totalPosted, totalPostedAfterProcess);

        accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertTrue(41001L ==
                accountStatements.get(0).getId().longValue());
    }

    @Test
    public void testPaymentRunForTerminatedButAlertCounterIsLesserThanConfig() {
        String uuid = "f132a5e3-f1ae-478b-999f-ddaf68e2b7db";
        Tenant tenant = tenantService.getTenantByParam("uuid", uuid, false);
        // A terminated tenant with one payment alert; the test name ties this case to a counter
        // below a configured limit.
        tenant.setState(Tenant.State.TERMINATED);
        tenant.incrementPaymentAlertsCounter();
        tenantDAO.save(tenant);

        // One increment gives 1 only if the fixture starts the counter at 0.
        Assert.assertEquals(1L, tenant.getPaymentAlertsCounter());

        AccountStatement stmt = accountStatementDAO.find(41001L);
        stmt.setFinalCharges(new BigDecimal(500));
        stmt.setSettled(false);
        stmt.setAmountToBeSettled(new BigDecimal(500));
        accountStatementDAO.save(stmt);

        int totalPosted = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        List<AccountStatement> accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertEquals(1L, accountStatements.size());
        Assert.assertEquals(41001L, accountStatements.get(0).getId().longValue());

        paymentRunService.process(uuid);

        int totalPostedAfterProcess = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        // The statement still leaves the posted set, as in the auto-pay case.
        Assert.assertEquals(totalPosted - 1, totalPostedAfterProcess);

        accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertFalse(41001L ==
                accountStatements.get(0).getId().longValue());
        
        // This reads the tenant object loaded before the run, so it passes only if the run's reset
        // of the counter to 0 shows on that same instance.
        Assert.assertEquals(0L, tenant.getPaymentAlertsCounter());
    }

    @Test
    public void testPaymentRunForTerminatedButAlertCounterIsGreaterThanConfig() {
        String uuid = "f132a5e3-f1ae-478b-999f-ddaf68e2b7db";
        Tenant tenant = tenantService.getTenantByParam("uuid", uuid, false);
        // Same terminated state, but five alerts put the counter above the configured limit named
        // in the test.
        tenant.setState(Tenant.State.TERMINATED);
        tenant.incrementPaymentAlertsCounter();
        tenant.incrementPaymentAlertsCounter();
        tenant.incrementPaymentAlertsCounter();
        tenant.incrementPaymentAlertsCounter();
        tenant.incrementPaymentAlertsCounter();

        // Checked before saving: five increments from a starting 0 give 5.
        Assert.assertEquals(5L, tenant.getPaymentAlertsCounter());
        tenantDAO.save(tenant);

        AccountStatement stmt = accountStatementDAO.find(41001L);
        stmt.setFinalCharges(new BigDecimal(500));
        stmt.setSettled(false);
        stmt.setAmountToBeSettled(new BigDecimal(500));
        accountStatementDAO.save(stmt);

        int totalPosted = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        List<AccountStatement> accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertEquals(1L, accountStatements.size());
        Assert.assertEquals(41001L, accountStatements.get(0).getId().longValue());

        paymentRunService.process(uuid);

        int totalPostedAfterProcess = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, null, null, false, null, null).size();
        // Above the limit, the run is expected to change nothing: the same posted count, and 41001
        // still returned by the single-result query.
        Assert.assertEquals(totalPosted, totalPostedAfterProcess);

        accountStatements = billingService.getAccountStatements(tenant, AccountStatement.State.POSTED, 1, 1, false, null, null);
        Assert.assertTrue(41001L == accountStatements.get(0).getId().longValue());
    }
    
}
