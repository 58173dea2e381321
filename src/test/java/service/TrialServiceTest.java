/*
 * Integration tests that run TrialService against Spring-wired DAOs and helpers inherited from
 * ServiceTestsBase. Each test builds a fresh tenant and registers a trial with the "trial_camp"
 * code. It then checks persistence, the promotion attached to the tenant, the events stored
 * through EventDAO, or the payloads captured by eventListener. The suspension tests record the
 * stored event count before acting and compare against it afterwards. The three error tests expect
 * TrialCodeInvalidException for a non-trial account type, an unknown code and a null code.
 */
package service;

import com.vmops.event.PortalEvent;
import com.vmops.event.TenantSuspension;
import com.vmops.event.TrialSuspended;
import com.vmops.model.AccountType;
import com.vmops.model.Event;
import com.vmops.model.Tenant;
import com.vmops.model.TenantPromotion;
import com.vmops.model.TrialAccount;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.TrialAccountDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.PromotionService;
import com.vmops.service.TrialService;
import com.vmops.service.exceptions.TrialCodeInvalidException;
import com.vmops.utils.DateUtils;

import common.ServiceTestsBase;

import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class TrialServiceTest extends ServiceTestsBase {

	@Autowired
	TrialService service;
	
	@Autowired
	TrialAccountDAO trialDAO;
	
	@Autowired
	PromotionService promotionService;
	
	@Autowired
	ChannelService channelService;
	
	@Autowired
	private EventDAO eventDAO;		
	
    /**
     * Builds and saves a tenant of the given account type, owned by the root user with a random
     * address and USD currency. The flush sends the insert to the database before any service call
     * reads the tenant.
     */
    private Tenant createTenant(AccountType type) {
        Tenant tenant = new Tenant("New Tenant", type,
                getRootUser(), randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), getRootUser());
        // The random suffix makes it unlikely that two tenants created in one run share an account
        // id.
        tenant.setAccountId("TEST " + random.nextInt());
        tenant.setSourceChannel(channelService.getDefaultServiceProviderChannel());
        tenantDAO.save(tenant);
        tenantDAO.flush();
        return tenant;
    }	
	
    @Test
    public void testTrialRegistration() throws Exception {       
    	Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
    	TrialAccount account = service.registerTrialAccount("trial_camp", testTenant);
    	TrialAccount found = trialDAO.find(account.getId());
    	Assert.assertEquals(account, found);
    	
    	// Looking up the promotion active as of now shows that registration bound the trial_camp
    	// code to the tenant.
    	TenantPromotion promotion = promotionService.findActiveTenantPromotionAsOf(testTenant, new Date());
    	Assert.assertEquals("trial_camp", promotion.getPromotionToken().getCode());
    	Assert.assertEquals(testTenant, found.getTenant());
    	// Checks the link in both directions: the trial points to the tenant, and the tenant
    	// points back to the same trial.
    	Assert.assertEquals(account, found.getTenant().getTrialAccount());    	
    	
    }
	
    @Test
    public void testTrialSuspend() throws Exception {       
    	// The count taken before registering is the baseline for the assertion that suspension
    	// adds exactly two stored events.
    	int oldEventCount = eventDAO.count();
    	List<Event> newEvents = null;
    	
    	Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
    	TrialAccount account = service.registerTrialAccount("trial_camp", testTenant);
    	TrialAccount found = trialDAO.find(account.getId());
    	Assert.assertEquals(account, found);
    	
    	TenantPromotion promotion = promotionService.findActiveTenantPromotionAsOf(testTenant, new Date());
    	Assert.assertEquals("trial_camp", promotion.getPromotionToken().getCode());
    	Assert.assertEquals(testTenant, found.getTenant());
    	Assert.assertEquals(account, found.getTenant().getTrialAccount());  
    	
    	// Called before suspend so that the captured list checked below holds only the two events
    	// the assertions expect.
    	eventListener.flush();
    	
    	// Only the in-memory state is changed; the service sees it through the same tenant object
    	// reached from the account.
    	testTenant.setState(Tenant.State.ACTIVE);
    	service.suspend(account, "Test Suspend");
    	
    	newEvents = getSortedEvents();
    	// Sorted events put the tenant suspension second to last and the trial suspension last. So
    	// the tenant is suspended before the trial is marked suspended.
    	Assert.assertEquals(oldEventCount + 2, newEvents.size());
    	Assert.assertTrue(newEvents.get(newEvents.size() - 1).getMessage().contains("trial.suspended"));
    	Assert.assertTrue(newEvents.get(newEvents.size() - 2).getMessage().contains("tenant.suspended"));     	
    	
    	Assert.assertEquals(2, eventListener.getEvents().size());    
    	
    	// The captured payloads follow the same order. Index 0 is a TenantSuspension carrying the
    	// tenant's account id, and index 1 is a TrialSuspended carrying the trial account id.
    	PortalEvent event = eventListener.getEvents().get(0);
    	Assert.assertTrue(event.getPayload() instanceof TenantSuspension);
    	
    	TenantSuspension tsev = (TenantSuspension) event.getPayload();
    	Assert.assertEquals(tsev.getAccountId(), account.getTenant().getAccountId());
    	
    	event = eventListener.getEvents().get(1);
    	Assert.assertTrue(event.getPayload() instanceof TrialSuspended);
    	TrialSuspended ev = (TrialSuspended) event.getPayload();
    	Assert.assertEquals(ev.getTrialAccountId(), account.getId());
    }
    
	// Error case - testing correct error handling and reporting.
	@Test(expected = TrialCodeInvalidException.class)
    public void testTrialRegistrationInvalidTenant() throws Exception {
    	// The default registration account type is used instead of the trial type, so registration
    	// is expected to fail even with the valid trial_camp code.
    	Tenant testTenant = createTenant(accountTypeDAO.getDefaultRegistrationAccountType());
        service.registerTrialAccount("trial_camp", testTenant);
    }

	// Error case - testing correct error handling and reporting.
    @Test(expected = TrialCodeInvalidException.class)
	public void testTrialRegistrationInvalidCode() throws Exception {
    	Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
        service.registerTrialAccount("INVALID", testTenant);    
    }

    // Error case - testing correct error handling and reporting.
    @Test(expected = TrialCodeInvalidException.class)
	public void testTrialRegistrationNullCode() throws Exception {
    	Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
        service.registerTrialAccount(null, testTenant);    
    }

    @Test
    public void testsave() {
        Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
        TrialAccount account = service.registerTrialAccount("trial_camp", testTenant); 
        service.save(account);
        TrialAccount account1 = trialDAO.find(account.getId());
        Assert.assertEquals(account1, account);
    }

    @Test
    public void testgetActiveTrials() {
        Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
        service.registerTrialAccount("trial_camp", testTenant); 
        // Only a non-empty result is asserted, so the test does not depend on how many other
        // trials already exist.
        List<TrialAccount> list = service.getActiveTrials(1,2);
        Assert.assertNotNull(list);
        Assert.assertTrue(list.size() > 0);
    }

    @Test
    public void testTrialTerminate() throws Exception {
    	Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
    	testTenant.setState(Tenant.State.ACTIVE);
    	TrialAccount account = service.registerTrialAccount("trial_camp", testTenant);
        service.save(account);
    	eventListener.flush();
    	service.terminate(account, "Test Terminate");
    	// Termination is checked on the same object passed in. The trial should end in EXPIRED
    	// rather than SUSPENDED.
    	Assert.assertTrue(account.getState()== TrialAccount.State.EXPIRED);
    }
    
    @Test
    public void testlocate() {
        Tenant testTenant = createTenant(accountTypeDAO.getTrialAccountType());
        TrialAccount account = service.registerTrialAccount("trial_camp", testTenant); 
        service.save(account);
        // Locating by id must return an account equal to the one just saved.
        TrialAccount account1 = service.locate(account.getId());
        Assert.assertEquals(account1, account);        
    }

	@Test
	public void testinvestigateTrialAccount() throws Exception {
    	int oldEventCount = eventDAO.count();
    	List<Event> newEvents = null;
    	
		// An expiry date one day in the past makes the trial already overdue when
		// investigateTrialExpiry runs.
		Date expiryDate = DateUtils.minusOneDay(new Date());
		
    	// The millisecond timestamp keeps the new account type name distinct across runs. Marking
    	// the type as a trial lets trial registration accept the tenant.
    	AccountType accountType = new AccountType("NewACType_" + System.currentTimeMillis(), "New AccountType", "New AccountType Description", false);
    	accountType.setTrial(true);
    	accountTypeDAO.save(accountType);
    	
    	Tenant tenant = new Tenant("Acme Corp " + random.nextInt(), accountType, getRootUser(), randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), getRootUser());
    	tenant.setAccountId("ACME_" + random.nextInt());
    	tenant.setSourceChannel(channelService.getDefaultServiceProviderChannel());
    	tenant.setState(Tenant.State.ACTIVE);
    	tenantDAO.save(tenant);
    	
    	TrialAccount account = service.registerTrialAccount("trial_camp", tenant);        
    	// Forcing ACTIVE with the past expiry date sets up the overdue case that the investigation
    	// is meant to catch.
    	account.setState(TrialAccount.State.ACTIVE);   
    	account.setExpiryDate(expiryDate);
        service.save(account);
        
        service.investigateTrialExpiry(account);
    	
    	Assert.assertTrue(account.getState() == TrialAccount.State.SUSPENDED);
    	Assert.assertNotNull(account.getLastChange());
    	
    	newEvents = getSortedEvents();
    	// An overdue trial produces the same two stored events as a direct suspend, in the same
    	// order: tenant suspension, then trial suspension.
    	Assert.assertEquals(newEvents.size(), oldEventCount + 2);
    	Assert.assertTrue(newEvents.get(newEvents.size() - 1).getMessage().contains("trial.suspended"));
    	Assert.assertTrue(newEvents.get(newEvents.size() - 2).getMessage().contains("tenant.suspended"));      
	}
}
