/*
 * Exercises RegistrationService's tenant-registration paths and its account-type and channel
 * lookups, using the DAOs, helpers and event listener inherited from ServiceTestsBase. The
 * registration tests build a fresh User and Tenant and call registerTenant or
 * registerTrialAccount. They then reload both through userDAO and tenantDAO and check that IDs
 * were assigned, the user is disabled, the tenant is in state NEW and owned by that user, and
 * exactly one TriggerTransaction event reached eventListener. The loops clear that shared listener
 * at the end of each pass, because the per-pass count of 1 depends on it starting empty. The
 * negative tests rely on JUnit's expected exceptions for a duplicate username, a tenant registered
 * twice and an unknown trial code.
 */
package service;

import com.citrix.cpbm.core.workflow.event.TriggerTransaction;
import com.vmops.event.PortalEvent;
import com.vmops.model.AccountType;
import com.vmops.model.CampaignPromotion;
import com.vmops.model.Channel;
import com.vmops.model.PaymentMode;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.CampaignPromotionDAO;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.PromotionTokenDAO;
import com.vmops.portal.config.Configuration;
import com.vmops.service.PromotionService;
import com.vmops.service.RegistrationService;
import com.vmops.service.exceptions.TrialCodeInvalidException;
import com.vmops.service.exceptions.UserAlreadyExistsException;

import common.ServiceTestsBase;

import java.util.List;

import junit.framework.Assert;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class RegistrationServiceTest extends ServiceTestsBase {

    @Autowired RegistrationService service;
    @Autowired private PromotionService promotionService;
    @Autowired
    CampaignPromotionDAO campaignPromotionDAO;
    @Autowired Configuration config;


    @Autowired
    PromotionTokenDAO promotionTokenDAO;

    @Autowired
    private EventDAO eventDAO;

    @Test
    public void testRegisterTenant() throws Exception {
        List<AccountType> accountTypes = accountTypeDAO.getAllAccountTypes();
        for (AccountType type : accountTypes) {
            // Trial account types are skipped here because the trial path goes through
            // registerTrialAccount with a campaign code, which testRegisterTrialTenant covers.
            if(type.isTrial()) continue;
            String rand = "test" + random.nextInt();
            User user = new User("test", "test", rand + "@test.com", rand, "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);
            Tenant tenant = new Tenant("New Co", type, null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), null);
            service.registerTenant(tenant, user, null, null);

            // A nonzero id shows that registration persisted both objects and wrote the generated
            // ids back into the same instances the test passed in.
            Assert.assertTrue(user.getId() != 0);
            Assert.assertTrue(tenant.getId() != 0);

            User foundUser = userDAO.find(user.getId());
            Assert.assertEquals(user, foundUser);
            // The creators differ on purpose in the assertions: the user must be created by the
            // portal user, while the tenant below must be created by the root user.
            Assert.assertEquals(getPortalUser(), user.getCreatedBy());
            // A freshly registered user must come back disabled even though registration
            // succeeded.
            Assert.assertFalse(foundUser.isEnabled());

            Tenant foundTenant = tenantDAO.find(tenant.getId());
            Assert.assertEquals(tenant, foundTenant);
            Assert.assertEquals(getRootUser(), tenant.getCreatedBy());

            Assert.assertEquals(foundUser, tenant.getOwner());
            Assert.assertTrue(foundTenant.getState() == Tenant.State.NEW);

            // Exactly one event per registration, and its payload must be a TriggerTransaction;
            // the clear() below resets the count so the next pass can again expect 1.
            Assert.assertEquals(1, eventListener.getEvents().size());
            PortalEvent event = eventListener.getEvents().get(0);
            Assert.assertTrue(event.getPayload() instanceof TriggerTransaction);
            eventListener.clear();
        }
    }

    @Test(expected=UserAlreadyExistsException.class)
    public void testRegisterUserNameExists() throws Exception {
        // Index 1 requires at least two users in the seeded data; reusing that user's username is
        // what makes registerTenant throw UserAlreadyExistsException.
        User existing = userDAO.findAll(null).get(1);
        User user = new User("test", "test", "test@tst.com", existing.getUsername(), "passW0rd", "(408) 555 1212", "IST", null, null, null);
        Tenant tenant = new Tenant("New Co", accountTypeDAO.getDefaultSelfRegistrationAccountType(), null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("EUR"), null);

        service.registerTenant(tenant, user, null, null);

    }

    @Test (expected=IllegalArgumentException.class)
    public void testExistingTenant() throws Exception {
        String rand = "test" + random.nextInt();
        User user = new User("test", "test", rand + "@test.com", rand, "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);
        Tenant tenant = new Tenant("New Co", accountTypeDAO.getDefaultSelfRegistrationAccountType(), null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), null);
        // The first registration succeeds and gives the tenant an id; the test passes only if the
        // second call with this same tenant instance throws IllegalArgumentException.
        service.registerTenant(tenant, user, null, null);

        User user1 = new User("test", "test", "test@tst.com", "testuser", "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);

        service.registerTenant(tenant, user1, null, null);
    }

    @Test
    public void testRegisterTrialTenant() throws Exception {

        String rand = "test" + random.nextInt();

        User user = new User("test", "test", rand + "@test.com", rand, "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);
        Tenant tenant = new Tenant("New Co", accountTypeDAO.getTrialAccountType(), null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("INR"), null);
        // "trial_camp" has to resolve to a trial campaign in the test data; an unknown code such
        // as "INVALID" makes the same call throw TrialCodeInvalidException, as the next test
        // checks.
        service.registerTrialAccount("trial_camp",tenant, user,null);

        Assert.assertTrue(user.getId() != 0);
        Assert.assertTrue(tenant.getId() != 0);

        User foundUser = userDAO.find(user.getId());
        Assert.assertEquals(user, foundUser);
        Assert.assertEquals(getPortalUser(), user.getCreatedBy());
        Assert.assertFalse(foundUser.isEnabled());

        Tenant foundTenant = tenantDAO.find(tenant.getId());
        Assert.assertEquals(tenant, foundTenant);
        Assert.assertEquals(getRootUser(), tenant.getCreatedBy());
        Assert.assertEquals(foundUser, tenant.getOwner());
        Assert.assertTrue(foundTenant.getState() == Tenant.State.NEW);

        Assert.assertNotNull(eventListener.getEvents());
        Assert.assertEquals(1, eventListener.getEvents().size());
        Assert.assertTrue(eventListener.getEvents().get(0).getPayload() instanceof TriggerTransaction);

        Assert.assertEquals(foundUser, foundTenant.getOwner());
        Assert.assertEquals(foundTenant, foundUser.getTenant());
        Assert.assertNotNull(foundTenant.getAccountId());
        // The generated account id must be non-null and fully match the base class's
        // ACCOUNT_NUMBER_PATTERN, not just contain a match.
        Assert.assertTrue(ACCOUNT_NUMBER_PATTERN.matcher(foundTenant.getAccountId()).matches());
        // A trial account created through this campaign has no expiry date set.
        Assert.assertNull(foundTenant.getTrialAccount().getExpiryDate());
    }
   
    @Test (expected=TrialCodeInvalidException.class)
    public void testRegisterTrialTenantInvalidCode() throws Exception {

        String rand = "test" + random.nextInt();

        User user = new User("test", "test", rand + "@test.com", rand, "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);
        Tenant tenant = new Tenant("New Co", accountTypeDAO.getTrialAccountType(), null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("EUR"), null);
        service.registerTrialAccount("INVALID",tenant, user,null);
    }

    /**
     * Test method for {@link RegistrationService#getChannelByName(String)}.
     */
    @Test
    public void testGetChannelByName() {

        // A null name yields null rather than an exception, and an unknown name also yields null.
        Assert.assertTrue(null == service.getChannelByName(null));

        Assert.assertNull( service.getChannelByName("AcmeReseller"));

        // The channel is saved directly through channelDAO, so the lookup below must find
        // persisted data by exact name and return an equal entity.
        Channel channel = new Channel("test", Channel.ChannelType.CHANNEL);
        channelDAO.save(channel);

        Channel channelfound = service.getChannelByName(channel.getName());
        Assert.assertNotNull(channelfound);
        Assert.assertEquals(channelfound, channel);
        // A channel named "Default" is expected to exist in the seeded data.
        channel = service.getChannelByName("Default");
        Assert.assertNotNull(channel);

    }

    /**
     * Test method for {@link RegistrationService#getTrialAccountType()}.
     */
    @Test
    public void testGetTrialAccountType() {

        // The trial type must offer exactly one payment mode, NONE, and must allow
        // self-registration without being the default self-registration type.
        AccountType accountType = service.getTrialAccountType();
        Assert.assertNotNull(accountType);
        Assert.assertEquals(accountType.getSupportedPaymentModes().size(), 1);
        Assert.assertEquals(accountType.getSupportedPaymentModes().get(0), PaymentMode.NONE);
        Assert.assertEquals(accountType.getName(), "Trial");
        Assert.assertFalse(accountType.isAutoPayRequired());
        Assert.assertFalse(accountType.isDefaultSelfRegistered());
        Assert.assertFalse(accountType.isPaymentInfoRequired());
        Assert.assertTrue(accountType.isTrial());
        Assert.assertTrue(accountType.isSelfRegistrationAllowed());
    }

    /**
     * Test method for {@link RegistrationService#getDefaultSelfRegistrationAccounttype()}.
     */
    @Test
    public void testGetDefaultSelfRegistrationAccounttype() {

        // The default self-registration type must be "RETAIL" with a single CREDIT_CARD payment
        // mode, and it must require auto-pay and payment info.
        AccountType accountType = service.getDefaultSelfRegistrationAccounttype();
        Assert.assertNotNull(accountType);
        Assert.assertEquals(accountType.getSupportedPaymentModes().size(), 1);
        Assert.assertEquals(accountType.getSupportedPaymentModes().get(0), PaymentMode.CREDIT_CARD);
        Assert.assertEquals(accountType.getName(), "RETAIL");
        Assert.assertTrue(accountType.isAutoPayRequired());
        Assert.assertTrue(accountType.isDefaultSelfRegistered());
        Assert.assertTrue(accountType.isPaymentInfoRequired());
        Assert.assertFalse(accountType.isTrial());
        Assert.assertTrue(accountType.isSelfRegistrationAllowed());
    }

    /**
     * Turns on manual activation for every account type and checks that registration still gives
     * the same outcome as in testRegisterTenant: a disabled user, a NEW tenant and one
     * TriggerTransaction event.
     */
    @Test
    public void testManualActicationFlag() throws Exception {

        List<AccountType> accountTypes = accountTypeDAO.getAllAccountTypes();
        for (AccountType type : accountTypes) {
            String rand = "test" + random.nextInt();
            User user = new User("test", "test", rand + "@test.com", rand, "passW0rd", "(408) 555 1212", "Asia/Kolkata", null, null, null);
			// The flag is set on the loaded AccountType before it is handed to the Tenant
			// constructor, so the tenant carries the modified type into registration.
			type.setManualActivation(true);
            Tenant tenant = new Tenant("New Co", type, null, randomAddress(), true, currencyValueDAO.findByCurrencyCode("USD"), null);

			if(type.isTrial()){
				// For trial types, a campaign with code "CAMP_CODE" and promo code "PROMO_CODE" is
				// created first. Registration itself still passes "trial_camp" as the campaign
				// code.
				CampaignPromotion cp = new CampaignPromotion();
				cp.setCreateBy(getRootUser());
				cp.setPromoCode("PROMO_CODE");
				cp.setCode("CAMP_CODE");
				promotionService.createCampain(cp);
				service.registerTrialAccount("trial_camp", tenant, user, null);	
			}
			else
				service.registerTenant(tenant, user, null, null);
            

            Assert.assertTrue(user.getId() != 0);
            Assert.assertTrue(tenant.getId() != 0);

            User foundUser = userDAO.find(user.getId());
            Assert.assertEquals(user, foundUser);
            Assert.assertEquals(getPortalUser(), user.getCreatedBy());
            Assert.assertFalse(foundUser.isEnabled());

            Tenant foundTenant = tenantDAO.find(tenant.getId());
            Assert.assertEquals(tenant, foundTenant);
            Assert.assertEquals(getRootUser(), tenant.getCreatedBy());

            Assert.assertEquals(foundUser, tenant.getOwner());
            Assert.assertTrue(foundTenant.getState() == Tenant.State.NEW);

            Assert.assertEquals(1, eventListener.getEvents().size());
            PortalEvent event = eventListener.getEvents().get(0);
            Assert.assertTrue(event.getPayload() instanceof TriggerTransaction);
            // Clearing here is required; otherwise events from earlier passes would break the
            // size-1 check on the next account type.
            eventListener.clear();
        }
    }
    
	@Test
	public void testgetAccountTypeById(){
	    // The millisecond suffix keeps the account type name unique across runs.
	    AccountType accountType1 = new AccountType("NewACType_"+System.currentTimeMillis(),"New AccountType","New AccountType Description",false);
        accountTypeDAO.save(accountType1);
		// The service takes the id as a String, so the saved entity's id is converted with
		// toString() and must round-trip to an equal AccountType.
		AccountType accountType2 = service.getAccountTypeById(accountType1.getId().toString());
		Assert.assertEquals(accountType1,accountType2);
	}
	
	@Test
	public void testgetSelfRegistrationAccountTypes(){
		List<AccountType> accountType = service.getSelfRegistrationAccountTypes();
		Assert.assertNotNull(accountType);
		// More than one self-registration type must exist, but only the first element's name and
		// self-registration flag are checked.
		Assert.assertTrue(accountType.size()>1);
		Assert.assertNotNull(accountType.get(0).getName());
		Assert.assertTrue(accountType.get(0).isSelfRegistrationAllowed());
	}


}
