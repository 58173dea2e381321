/*
 * Tests the statement-posting job by fixing the clock through the mock date-time setter, loading a
 * seeded tenant with the inherited tenantDAO, calling process on the tenant's param, and then
 * reading statement states and counts back through the DAO. Each test sets the clock before
 * calling process, because the expected outcome changes with the date alone. The expected results
 * depend on fixture data: tenants 20 and 25, and statements 41002 and 41004 to 41007. Count checks
 * compare the tenant's statement list before and after a run, so a statement the job adds shows up
 * as a difference.
 */
package jobs;

import com.vmops.billing.job.service.impl.PostAccountStatement;
import com.vmops.model.Tenant;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.billing.AccountStatementDAO;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.service.exceptions.PostAccountStatementException;

import common.MockDateTimeServiceSetter;
import common.ServiceTestsBase;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.ExpectedException;

// test cases related to Post Account Statement Job
public class PostAccountStatementTest extends ServiceTestsBase {
	/**
	 * Used in two ways: find reads one statement by id, and getAccountStatements lists a tenant's
	 * statements. The list call either has every filter null except the tenant, or has PROVISIONAL
	 * as its second argument so only provisional statements are returned.
	 */
	@Autowired
	private AccountStatementDAO accountStatementDAO;
	@Autowired
	private PostAccountStatement postAccountStatement;
    @Autowired
	private BillingAdminService billingAdminService;
    /**
     * Sets the date that is treated as now; every test sets it before calling process and may move
     * it between runs.
     */
    @Autowired
    private MockDateTimeServiceSetter mockDateTimeServiceSetter;


	/**
	 * instanceof is false for a null reference, so these assertions also fail when a bean was not
	 * injected at all.
	 */
	@Before
	public void setUp() throws SecurityException, NoSuchMethodException {
		Assert.assertTrue("The autowired service is not an instance of "
				+ "com.vmops.service.billing.BillingAdminService", 
				this.billingAdminService instanceof BillingAdminService);
		Assert.assertTrue("The autowired job is not an instance of "
				+ "PostAccountStatement", 
				this.postAccountStatement instanceof PostAccountStatement);
        Assert.assertTrue("The autowired date time service is not an instance of "
                + "DateTimeService", 
                this.mockDateTimeServiceSetter instanceof MockDateTimeServiceSetter);

	}

	@After
	public void tearDown() {
	}

	/**
	 * Passes only if process throws PostAccountStatementException for tenant 25 with the clock at
	 * 4 Feb 2013; the test name ties this to the tenant holding two provisional statements.
	 */
	@Test
	@ExpectedException(PostAccountStatementException.class)
    public void testPerformWithTwoProvisionalStatements() {
	    // Joda-Time months are 1-based, so (2013, 2, 4) is 4 February, at midnight UTC, which
	    // keeps the date independent of the machine's time zone.
	    Date d4Feb2013 = new DateTime(2013, 2, 4, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
	    mockDateTimeServiceSetter.setCurrentDate(d4Feb2013);
        Tenant tenant = tenantDAO.find(25L);
        postAccountStatement.process(tenant.getParam());
	}
	
	@Test
	public void testPerformWithNoProvisionalInvoiceOnDate() {
        Date d4Feb2013 = new DateTime(2013, 2, 4, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d4Feb2013);
        Tenant tenant = tenantDAO.find(20L);
		postAccountStatement.process(tenant.getParam());
		AccountStatement accountStatement = accountStatementDAO.find(41002L);
		Assert.assertEquals(AccountStatement.State.PROVISIONAL, accountStatement.getState());
	}

	@Test
    public void testPerformWithOneProvisionalInvoiceOnDateTenant20() {
        Date d2Mar2013 = new DateTime(2013, 3, 2, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d2Mar2013);
        Tenant tenant = tenantDAO.find(20L);
        // The count is taken before process so the later assertion can check the change: if the
        // tenant had 5 statements here, 6 are expected afterwards.
        int noAccountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null).size();
        postAccountStatement.process(tenant.getParam());
        AccountStatement accountStatement = accountStatementDAO.find(41002L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        List<AccountStatement> accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("1 more than the previous count as provisional statement will be added", noAccountStatements + 1, accountStatements.size());
        List<AccountStatement> provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        Assert.assertEquals(1, provisionalAccountStatements.size());
        // The single remaining provisional statement must be a new one, not 41002 still left in
        // that state.
        Assert.assertNotEquals("This provisional statement should be different from previous once", Long.valueOf(41002L), provisionalAccountStatements.get(0).getId());
    }

	@Test
    public void testPerformWithTwoProvisionalInvoiceOnDateTenant25() {
        Date d17Jan2013 = new DateTime(2013, 1, 17, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d17Jan2013);
        Tenant tenant = tenantDAO.find(25L);
        int noAccountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null).size();
        postAccountStatement.process(tenant.getParam());
        AccountStatement accountStatement = accountStatementDAO.find(41004L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatement = accountStatementDAO.find(41005L);
        Assert.assertEquals(AccountStatement.State.PROVISIONAL, accountStatement.getState());
        List<AccountStatement> accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("as there is already one provisional statement for the " +
        		"current billing period, it should not create a new one", noAccountStatements, accountStatements.size());
    }

    @Test
    public void testPerformForTerminatedTenantWithOneProvisionalInvoiceOnDate() {
        Date d2Mar2013 = new DateTime(2013, 3, 2, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d2Mar2013);
        Tenant tenant = tenantDAO.find(20L);
        // The state is saved before the baseline count and before process, so the job runs against
        // the terminated tenant; the instance returned by save is used from here on.
        tenant.setState(Tenant.State.TERMINATED);
        tenant = tenantDAO.save(tenant);
        int noAccountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null).size();
        postAccountStatement.process(tenant.getParam());
        AccountStatement accountStatement = accountStatementDAO.find(41002L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        List<AccountStatement> accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it is terminated account", noAccountStatements, accountStatements.size());
        List<AccountStatement> provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        // Zero provisional statements means that posting 41002 left the terminated tenant with
        // none open.
        Assert.assertEquals(0, provisionalAccountStatements.size());
    }

	@Test
    public void testPerformForTerminatedTenantWithTwoProvisionalInvoiceOnDate() {
        Date d17Jan2013 = new DateTime(2013, 1, 17, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d17Jan2013);        
        Tenant tenant = tenantDAO.find(25L);
        tenant.setState(Tenant.State.TERMINATED);
        tenant = tenantDAO.save(tenant);
        int noAccountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null).size();
        postAccountStatement.process(tenant.getParam());
        AccountStatement accountStatement = accountStatementDAO.find(41004L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatement = accountStatementDAO.find(41005L);
        Assert.assertEquals(AccountStatement.State.PROVISIONAL, accountStatement.getState());
        List<AccountStatement> accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it already has one for current billing period", noAccountStatements, accountStatements.size());
        List<AccountStatement> provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        // Three provisional statements remain after the first run, and 41005 is one of them, as
        // asserted just above.
        Assert.assertEquals("no provisional statement should be created as one already exists for the current billing period", 3, provisionalAccountStatements.size());
        // Move the date to next
        Date d1Feb2013 = new DateTime(2013, 2, 1, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d1Feb2013);
        // 41004 is checked again before the next run to show that its state stays POSTED between
        // runs.
        accountStatement = accountStatementDAO.find(41004L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        // At 1 Feb the job is expected to post 41005, which drops the provisional count from 3 to
        // 2 without adding a statement.
        postAccountStatement.process(tenant.getParam());
        accountStatement = accountStatementDAO.find(41004L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatement = accountStatementDAO.find(41005L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it already has one for current billing period", noAccountStatements, accountStatements.size());
        provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it already has one for current billing period", 2, provisionalAccountStatements.size());
        // Move the date to next
        Date d1Mar2013 = new DateTime(2013, 3, 1, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d1Mar2013);
        // 41005 is already POSTED from the 1 Feb run; this check and the one after process show
        // that a later run does not change it.
        accountStatement = accountStatementDAO.find(41005L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        postAccountStatement.process(tenant.getParam());
        accountStatement = accountStatementDAO.find(41005L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        // The 1 Mar run is expected to post 41007, leaving one provisional statement.
        accountStatement = accountStatementDAO.find(41007L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it already has one for current billing period", noAccountStatements, accountStatements.size());
        provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it already has one for current billing period", 1, provisionalAccountStatements.size());
        // Move the date to next
        Date d1Apr2013 = new DateTime(2013, 4, 1, 00, 00, 00, 00, DateTimeZone.UTC).toDate();
        mockDateTimeServiceSetter.setCurrentDate(d1Apr2013);
        // 41007 is checked before and after the 1 Apr run to show that it stays posted.
        accountStatement = accountStatementDAO.find(41007L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        postAccountStatement.process(tenant.getParam());
        accountStatement = accountStatementDAO.find(41007L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        // The 1 Apr run is expected to post 41006, the last provisional statement, so the
        // provisional list ends empty and the total still equals the baseline.
        accountStatement = accountStatementDAO.find(41006L);
        Assert.assertEquals(AccountStatement.State.POSTED, accountStatement.getState());
        accountStatements = accountStatementDAO.getAccountStatements(tenant, null, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it is terminated acunt", noAccountStatements, accountStatements.size());
        provisionalAccountStatements = accountStatementDAO.getAccountStatements(tenant, AccountStatement.State.PROVISIONAL, null, null, null, null, null);
        Assert.assertEquals("no provisional statement should be created as it is terminated account", 0, provisionalAccountStatements.size());
        
    }
}
