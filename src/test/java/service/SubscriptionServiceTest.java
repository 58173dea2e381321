/*
 * Integration tests that drive SubscriptionService against a Spring context and a populated
 * database, covering creation, lookup, listing and paging, counting, billing queries, activation
 * invoices, pre-authorisation, cancellation, termination and lookup by resource handle. Most tests
 * fetch a tenant and a product bundle, create a subscription through the service, then read it
 * back through SubscriptionDAO or a service query and compare it with fixed ids and counts from
 * the starting data. A BootstrapActivator is started with a mock BundleContext before each test
 * and stopped after it, and prepareMock records expectations on the mock cloud instance. Several
 * tests edit shared rows (account type flags, resource constraints, bundle notification settings)
 * before acting, and their expected counts depend on those edits.
 */
package service;

import com.citrix.cpbm.core.workflow.event.TriggerTransaction;
import com.citrix.cpbm.core.workflow.service.BusinessTransactionService;
import com.citrix.cpbm.platform.bootstrap.service.BootstrapActivator;
import com.citrix.cpbm.platform.spi.CloudConnector;
import com.citrix.cpbm.platform.spi.SubscriptionLifecycleHandler;
import com.vmops.event.PortalEvent;
import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.AccountType;
import com.vmops.model.Event;
import com.vmops.model.Invoice;
import com.vmops.model.InvoiceItem;
import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Subscription;
import com.vmops.model.SubscriptionHandle;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.model.billing.AccountStatement;
import com.vmops.persistence.AccountTypeDAO;
import com.vmops.persistence.ConfigurationDAO;
import com.vmops.persistence.EventDAO;
import com.vmops.persistence.SentEmailDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.portal.config.SearchParams;
import com.vmops.service.ConfigurationService;
import com.vmops.service.ProductBundleService;
import com.vmops.service.TenantService;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.service.exceptions.PaymentGatewayServiceException;
import com.vmops.service.exceptions.SubscriptionServiceException;
import com.vmops.service.exceptions.SubscriptionStateChangeFailedException;
import com.vmops.usage.model.BillingPeriodDates;
import com.vmops.utils.DateUtils;

import common.MockCloudInstance;
import common.MockDateTimeServiceSetter;
import common.ServiceTestsBase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import junit.framework.Assert;

import org.easymock.EasyMock;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.test.annotation.ExpectedException;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The hard-coded ids and counts below (tenant 9 with 11 listed subscriptions, subscriptions 1730
 * and 1731, tenant 5 with five renewals in April 2012) only hold for the database state these
 * tests start from.
 */
public class SubscriptionServiceTest extends ServiceTestsBase {
    @Autowired
    private TenantService tenantService;
    @Autowired
    private SubscriptionService subscriptionService;
    @Autowired
    private SubscriptionDAO subscriptionDAO;
    @Autowired
    private ProductBundleService productBundleService;
    @Autowired
    private AccountTypeDAO accountTypeDAO;
    /**
     * A second ProductBundleService reference next to productBundleService; the two notification
     * tests use this one to locate and update bundle 2.
     */
    @Autowired
    ProductBundleService bundleService;
    @Autowired
    ConfigurationService configService;
    @Autowired
    ConfigurationDAO configDAO;
 
    @Autowired
    SentEmailDAO sentEmailDAO;
    
    @Autowired
    ServiceResourceTypeDAO serviceResourceTypeDAO;
    
    @Autowired
    EventDAO eventDAO;

    /**
     * Set by the tests that use them, from getDefaultTenant and bundle lookups by id.
     */
    private Tenant defaultTenant;
    private User defaultTenantOwner;
    private ProductBundle productbundle2;
    private ProductBundle productbundle5;
    /**
     * Written onto the looked-up bundle (bundle 2, or bundle 3 in the monthly test) before it is
     * passed to createSubscription.
     */
    private String productbundleCode2 = "code2";
    @Autowired
    private ServiceInstanceDao serviceInstanceDao;
    /**
     * Started in setUpMyTestCase and stopped in tearDownMyTestCase with the same mock context bc.
     */
    private BootstrapActivator bootstrapActivator = new BootstrapActivator();
    @Autowired
    private BillingAdminService billingAdminService;

    @Autowired
    private MockDateTimeServiceSetter mockDateTimeServiceSetter;

    /**
     * Recreated as a new EasyMock mock before each test.
     */
    private ServiceReference<?> mockServiceRef;

    private BundleContext bc;
    /**
     * Service instance uuid passed to most createSubscription calls; testCreateUtilitySubscription
     * checks that the created subscription points at the instance with this uuid.
     */
    private String defaultServiceInstanceUuid = "003fa8ee-fba3-467f-a517-fd806dae8a80";
    private String defaultResourceTypeName = "VirtualMachine";
    /**
     * Names the service cannot resolve, so createSubscription throws SubscriptionServiceException
     * in the two negative tests that pass them.
     */
    private String notExistingResourceTypeName = "nonExistingResourceType";
    private String notExistingServiceInstanceUuid = "notExistingServiceInstanceUuid";
    /**
     * Taken from the mock cloud instance in prepareMock.
     */
    private MockCloudInstance mock;
    private CloudConnector connector;

    SubscriptionLifecycleHandler subscriptionLifecycleHandler;
    @Resource
    private HibernateTransactionManager transactionManager;

    /**
     * Creates a bundle-2 subscription for the default tenant's owner, checks it can be found again
     * by id, and checks that exactly two portal events were captured with the second carrying a
     * TriggerTransaction payload. The size check counts every event the listener holds, so any
     * other event published during the test changes it.
     */
    @Test
    public void testCreateSubscription() {
        // create a new subscription
        defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
        productbundle2 = productBundleService.getProductBundleById(2L);
        productbundle2.setCode(productbundleCode2);
        Subscription expectedSubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        
        // make sure subscription was saved to database
        Subscription subscription = subscriptionDAO.find(expectedSubscription.getId());
        Assert.assertNotNull(subscription);
        Assert.assertEquals(expectedSubscription.getId(), subscription.getId());

        Assert.assertNotNull(eventListener.getEvents());
        Assert.assertEquals(2, eventListener.getEvents().size());
        // Index 1 is the second entry in the listener's list; the first entry is not checked.
        PortalEvent portalEvent = eventListener.getEvents().get(1);
        Assert.assertEquals(TriggerTransaction.class, portalEvent.getPayload().getClass());
    }

    /**
     * Same checks as testCreateSubscription, but through the string-based create, which takes the
     * bundle id as text, the JSON-style "{}" string in three positions and null for the last two
     * arguments.
     */
    @Test
    public void testCreate() {
        defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
        productbundle2 = productBundleService.getProductBundleById(2L);
        productbundle2.setCode(productbundleCode2);
        // The bundle id goes in as a string, so getId().toString() turns id 2 into "2".
        Subscription expectedSubscription = subscriptionService.create(defaultTenantOwner,productbundle2.getId().toString(),false,"{}",defaultServiceInstanceUuid,defaultResourceTypeName,"{}","{}",null,null);

        Subscription subscription = subscriptionDAO.find(expectedSubscription.getId());
        Assert.assertNotNull(subscription);
        Assert.assertEquals(expectedSubscription.getId(), subscription.getId());

        Assert.assertNotNull(eventListener.getEvents());
        Assert.assertEquals(2, eventListener.getEvents().size());
        PortalEvent portalEvent = eventListener.getEvents().get(1);
        Assert.assertEquals(TriggerTransaction.class, portalEvent.getPayload().getClass());

    }

    /**
     * Fetches a subscription from the starting data by uuid and checks that the returned object
     * carries that same uuid.
     */
    @Test
    public void testGet() {

        Subscription subscription = subscriptionService.get("14254fe9-2e8e-4125-b1df-182a9eebdab9");        
        Assert.assertNotNull(subscription);
        Assert.assertEquals(subscription.getUuid(),"14254fe9-2e8e-4125-b1df-182a9eebdab9");
    }

    /**
     * After terminate with the flag false, the subscription can still be fetched by uuid and is in
     * state EXPIRED, so termination changes its state rather than removing the row.
     */
    @Test
    public void testTerminate(){
        subscriptionService.terminate("14254fe9-2e8e-4125-b1df-182a9eebdab9",false);
        Subscription subscription = subscriptionService.get("14254fe9-2e8e-4125-b1df-182a9eebdab9");
        Assert.assertNotNull(subscription);
        Assert.assertEquals(Subscription.State.EXPIRED, subscription.getState());
        
    }

    /**
     * Exercises list on the subscriptions of tenant 9. As called here the arguments are state,
     * tenant param, user param, a string filter, page, page size, a sort property and a boolean;
     * page and size both 0 return all 11 rows.
     */
    @Test
    public void testList(){
        Tenant tenant = tenantDAO.find(9L);

        // With the last flag true the first row is id 33; the next call, identical except for
        // false, puts id 1733 first over the same 11 rows, so the flag flips the ordering.
        List<Subscription> subscriptions = subscriptionService.list(null,tenant.getParam(),null,null,0,0,null,true);
        Assert.assertEquals(11, subscriptions.size());
        Assert.assertEquals(33L, subscriptions.get(0).getId().longValue());
        
        subscriptions = subscriptionService.list(null,tenant.getParam(),null,null,0,0,null,false);
        Assert.assertEquals(11, subscriptions.size());
        Assert.assertEquals(1733L, subscriptions.get(0).getId().longValue());
        
        // Filtering by the owner's param alone, or by tenant and owner together, also returns 11
        // rows.
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),null,0,0,null,true);
        Assert.assertEquals(11, subscriptions.size());
        
        subscriptions = subscriptionService.list(null,tenant.getParam(),tenant.getOwner().getParam(),null,0,0,null,true);
        Assert.assertEquals(11, subscriptions.size());
        
        // Restricting the owner's list to state NEW leaves 3 rows.
        subscriptions = subscriptionService.list(Subscription.State.NEW,null,tenant.getOwner().getParam(),null,0,0,null,true);
        Assert.assertEquals(3, subscriptions.size());
        
        // Sorting by the productBundle property with the flag false puts id 40 first.
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),null,0,0,"productBundle",false);
        Assert.assertEquals(11, subscriptions.size());
        Assert.assertEquals(40L, subscriptions.get(0).getId().longValue());
        
        // The string filter "3" narrows the owner's list to 8 rows; the boolean again decides
        // whether 33 or 1733 comes first.
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),"3",0,0,null,true);
        Assert.assertEquals(8, subscriptions.size());        
        Assert.assertEquals(33L, subscriptions.get(0).getId().longValue());
        
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),"3",0,0,null,false);
        Assert.assertEquals(8, subscriptions.size());        
        Assert.assertEquals(1733L, subscriptions.get(0).getId().longValue());
        
        // Pages start at 1: page 1 of size 2 ends with id 34, and page 2 of size 2 skips (2 - 1) *
        // 2 = 2 rows and holds 35 and 36.
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),null,1,2,null,true);
        Assert.assertEquals(2, subscriptions.size());        
        Assert.assertEquals(34L, subscriptions.get(1).getId().longValue());
        
        subscriptions = subscriptionService.list(null,null,tenant.getOwner().getParam(),null,2,2,null,true);
        Assert.assertEquals(2, subscriptions.size());        
        Assert.assertEquals(35L, subscriptions.get(0).getId().longValue());
        Assert.assertEquals(36L, subscriptions.get(1).getId().longValue());
    }

    /**
     * Asks for a window starting at 0 with at most 5 rows; the owner has more than 5
     * subscriptions, so the result is exactly 5.
     */
    @Test
    public void testGetSubscriptionsByUser() {

        // get the tenant
        Tenant tenant = tenantDAO.find(9L);

        List<Subscription> subscriptions = subscriptionService.getSubscriptions(tenant.getOwner(), 0, 5);
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(5, subscriptions.size());
    }

    /**
     * Same window as the per-user test, queried by tenant instead of by owner.
     */
    @Test
    public void testGetSubscriptionsByTenant() {

        // get the tenant
        Tenant tenant = tenantDAO.find(9L);

        List<Subscription> subscriptions = subscriptionService.getSubscriptions(tenant, 0, 5);
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(5, subscriptions.size());
    }

    /**
     * Counts the owner's subscriptions, creates one more for the same owner, and requires the
     * second count to be exactly one higher, so the new row must already be visible to
     * getCountByUser within the same test.
     */
    @Test
    public void testGetCountByUser() {

        // get the tenant
        Tenant tenant = tenantDAO.find(9L);

        int subscriptionCount = subscriptionService.getCountByUser(tenant.getOwner());
        Assert.assertTrue(subscriptionCount > 0);

        // create a new subscription
        productbundle2 = productBundleService.getProductBundleById(2L);
        subscriptionService.createSubscription(tenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,false,null);

        int subscriptionCount2 = subscriptionService.getCountByUser(tenant.getOwner());
        Assert.assertTrue(subscriptionCount2 == subscriptionCount + 1);
    }

    /**
     * Creates and immediately terminates a bundle-5 subscription, then asks for billable
     * subscriptions of the owner with two date pairs. With both dates one day ahead of now the
     * result is 6; moving the second date back to now gives 7.
     */
    @Test
    public void testGetBillableSubscriptionsByUser() {

        defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
        productbundle5 = productBundleService.getProductBundleById(5L);
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle5,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        subscriptionService.terminateSubscription(subscription, false);

        List<Subscription> subscriptions = subscriptionService.getBillableSubscriptions(defaultTenant.getOwner(), DateUtils.addOneDay(new Date()), DateUtils.addOneDay(new Date()));
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(6, subscriptions.size());
        subscriptions = subscriptionService.getBillableSubscriptions(defaultTenant.getOwner(), DateUtils.addOneDay(new Date()),new Date());
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(7, subscriptions.size());
    }

    /**
     * Same before-and-after count check as testGetCountByUser, counted per tenant.
     */
    @Test
    public void testGetCountByTenant() {

        // get the tenant
        Tenant tenant = tenantDAO.find(9L);

        int subscriptionCount = subscriptionService.getCountByTenant(tenant);
        Assert.assertTrue(subscriptionCount > 0);

        // create a new subscription
        productbundle2 = productBundleService.getProductBundleById(2L);
        subscriptionService.createSubscription(tenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,false,null);

        int subscriptionCount2 = subscriptionService.getCountByTenant(tenant);
        Assert.assertTrue(subscriptionCount2 == subscriptionCount + 1);
    }

    /**
     * Same date pairs and expected sizes (6, then 7) as the per-user billable test, queried by
     * tenant.
     */
    @Test
    public void testGetBillableSubscriptionsByTenant() {

        defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
        productbundle5 = productBundleService.getProductBundleById(5L);
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle5,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        subscriptionService.terminateSubscription(subscription, false);

        List<Subscription> subscriptions = subscriptionService.getBillableSubscriptions(defaultTenant, DateUtils.addOneDay(new Date()), DateUtils.addOneDay(new Date()));
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(6, subscriptions.size());
        subscriptions = subscriptionService.getBillableSubscriptions(defaultTenant, DateUtils.addOneDay(new Date()),new Date());
        Assert.assertNotNull(subscriptions);
        Assert.assertEquals(7, subscriptions.size());
    }

      /**
       * Switches on pre-authorisation for the default tenant's account type, creates a bundle-2
       * subscription and calls preAuthSubscription; the stored subscription must then carry a
       * pre-auth amount above zero.
       */
      @Test public void testCreateSubscriptionPreAuthWithComputeBundle() {
          // create a new subscription
          defaultTenant=getDefaultTenant();
          // The account type id is turned into a string with +"" because getAccountTypeById takes
          // text.
          AccountType accType = tenantService.getAccountTypeById(defaultTenant.getAccountType().getId()+"");
          accType.setPreAuthRequired(true);
          // The flag change is merged through the DAO before the subscription is created and
          // pre-authorised.
          accountTypeDAO.merge(accType);
          defaultTenantOwner=defaultTenant.getOwner();
          productbundle2 = productBundleService.getProductBundleById(2L);
          productbundle2.setCode(productbundleCode2);
          Subscription expectedSubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
          subscriptionService.preAuthSubscription(expectedSubscription);
          // make sure subscription was saved to database
          Subscription subscription = subscriptionDAO.find(expectedSubscription.getId());
          Assert.assertNotNull(subscription);
          Assert.assertEquals(expectedSubscription.getId(), subscription.getId());
          Assert.assertNotNull(subscription.getPreAuthAmount());
          Assert.assertEquals(true, subscription.getPreAuthAmount().doubleValue()>0);
      
      }
    
      /**
       * Same as the compute-bundle case but with bundle 9, and with instant pay and auto pay also
       * switched off on the account type before merging.
       */
      @Test public void testCreateSubscriptionPreAuthWithServiceBundle() {
          // create a new subscription
          defaultTenant=getDefaultTenant();
          AccountType accType = tenantService.getAccountTypeById(defaultTenant.getAccountType().getId()+"");
          accType.setPreAuthRequired(true);
          accType.setInstantpayRequired(false);
          accType.setAutoPayRequired(false);
          accountTypeDAO.merge(accType);
          defaultTenantOwner=defaultTenant.getOwner();
          productbundle2 = productBundleService.getProductBundleById(9L);
          productbundle2.setCode(productbundleCode2);
          Subscription expectedSubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
          subscriptionService.preAuthSubscription(expectedSubscription);
          // make sure subscription was saved to database
          Subscription subscription = subscriptionDAO.find(expectedSubscription.getId());
          Assert.assertNotNull(subscription);
          Assert.assertEquals(expectedSubscription.getId(), subscription.getId());
          Assert.assertNotNull(subscription.getPreAuthAmount());
          Assert.assertEquals(true, subscription.getPreAuthAmount().doubleValue()>0);
      
      }

 /**
  * Creates fresh EasyMock mocks for a ServiceReference and a BundleContext, then starts the
  * activator with that context. The context is not switched to replay here, so it stays in record
  * mode during the test.
  */
 @Before
    public void setUpMyTestCase() throws Exception {

        mockServiceRef = EasyMock.createMock(ServiceReference.class);
        bc = EasyMock.createMock(BundleContext.class);
        bootstrapActivator.start(bc); 
    } 

    @After
    public void tearDownMyTestCase() {
        // The activator holds the context statically, so the mock is released for later tests.
        bootstrapActivator.stop(bc);
    }

    /**
     * Activating a bundle-2 subscription must put exactly one invoice on the tenant's provisional
     * account statement: a Subscription invoice of 2475 with 8 items and no Renewal invoice.
     */
    @Test
    public void testActivateSubscription() {
        defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
    	productbundle2 = productBundleService.getProductBundleById(2L);
        productbundle2.setCode(productbundleCode2);
        Subscription expectedSubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        // A subscription that has just been created has no activation date until
        // activateSubscription runs.
        Assert.assertNull(expectedSubscription.getActivationDate());
        subscriptionService.activateSubscription(expectedSubscription);
        Set<Invoice> invoices = billingAdminService.getOrCreateProvisionalAccountStatement(defaultTenant).getInvoices();
        Assert.assertEquals(1, invoices.size());
        Invoice subscriptionInvoice = null;
        Invoice renewalInvoice = null;
        // Picks out the invoice of each type; with the set holding a single invoice, at most one
        // of the two variables can be set.
        for(Invoice invoice : invoices) {
        	if(invoice.getType().equals(Invoice.Type.Subscription)) {
        		subscriptionInvoice = invoice;
        	}
        	if(invoice.getType().equals(Invoice.Type.Renewal)) {
        		renewalInvoice = invoice;
        	}
        }
        Assert.assertNotNull(subscriptionInvoice);
        Assert.assertNull(renewalInvoice);
        // intValue drops any fractional part of the amount, so only the whole-number part is
        // compared.
        Assert.assertEquals(2475, subscriptionInvoice.getAmount().intValue());
        List<InvoiceItem> subscriptionInvoiceItems = subscriptionInvoice.getInvoiceItems();
        Assert.assertNotNull(subscriptionInvoiceItems);
        Assert.assertEquals(8, subscriptionInvoiceItems.size());
    }
    
    
    
    /**
     * Pins the clock to the start of the current billing period before activating a subscription
     * on bundle 3. The same statement must then hold two invoices: a Subscription invoice of 495
     * with 8 items and a Renewal invoice of 300 with one item.
     */
    @Test
    public void testActivateMonthlySubscription() {
    	//create and activate a monthly subscription which are not provisioned
    	//verify that a provisional invoice and a renewal invoice are created.
    	defaultTenant=getDefaultTenant();
        defaultTenantOwner=defaultTenant.getOwner();
        AccountStatement currentStmt = billingAdminService.getOrCreateProvisionalAccountStatement(defaultTenant);
        // Sets the current date seen by the services to the statement's billing period start, so
        // activation happens on the first day of that period.
        mockDateTimeServiceSetter.setCurrentDate(currentStmt.getBillingPeriodStartDate());
    	productbundle2 = productBundleService.getProductBundleById(3L);
        productbundle2.setCode(productbundleCode2);
        Subscription expectedSubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        Assert.assertNull(expectedSubscription.getActivationDate());
        subscriptionService.activateSubscription(expectedSubscription);
        // Reads invoices from the statement fetched before activation, so the assertions need
        // activation to add to that same statement's invoice set.
        Set<Invoice> invoices = currentStmt.getInvoices();
        Assert.assertEquals(2, invoices.size());
        Invoice subscriptionInvoice = null;
        Invoice renewalInvoice = null;
        for(Invoice invoice : invoices) {
        	if(invoice.getType().equals(Invoice.Type.Subscription)) {
        		subscriptionInvoice = invoice;
        	}
        	if(invoice.getType().equals(Invoice.Type.Renewal)) {
        		renewalInvoice = invoice;
        	}
        }
        Assert.assertNotNull(subscriptionInvoice);
        Assert.assertNotNull(renewalInvoice);
        Assert.assertEquals(495, subscriptionInvoice.getAmount().intValue());
        List<InvoiceItem> subscriptionInvoiceItems = subscriptionInvoice.getInvoiceItems();
        Assert.assertNotNull(subscriptionInvoiceItems);
        Assert.assertEquals(8, subscriptionInvoiceItems.size());
        Assert.assertEquals(300, renewalInvoice.getAmount().intValue());
        List<InvoiceItem> invoiceItems = renewalInvoice.getInvoiceItems();
        Assert.assertNotNull(invoiceItems);
        Assert.assertEquals(1, invoiceItems.size());
    }
    
    /**
     * For the tenant with this uuid, page 1 of size 10 filtered to ACTIVE must hold exactly one
     * subscription, in state ACTIVE and belonging to that tenant.
     */
    @Test
    public void testGetActiveSubscriptions() {
        Tenant tenant = tenantService.get("f132a5e3-f1ae-478b-999f-ddaf68e2b711");
        List<Subscription> activeSubscriptions = subscriptionService.findAllSubscriptionsByState(tenant, null, null, null, 1, 10, Subscription.State.ACTIVE);
        Assert.assertNotNull(activeSubscriptions);
        Assert.assertEquals(1, activeSubscriptions.size());
        Assert.assertEquals(Subscription.State.ACTIVE, activeSubscriptions.get(0).getState());
        Assert.assertEquals(tenant, activeSubscriptions.get(0).getTenant());
    }
    
    /**
     * For tenant 5 and the billing period 1 to 30 April 2012 in UTC, five subscriptions are due
     * for renewal. Size 3 returns 3, and page 2 of size 10 is empty because all 5 rows fit on page
     * 1. Ending the period on 28 April instead returns none.
     */
    @Test
    public void testGetSubscriptionsDueForRenewalValidInput()
    {
    	Tenant tenant = tenantDAO.find("5");
    	
    	// Literals with a leading zero are octal in Java; 04 and 00 equal their decimal values,
    	// but writing 08 or 09 would not compile.
    	DateTime dt_01Apr2012 = new DateTime(2012, 04, 01, 00, 00, 00, 000, DateTimeZone.UTC);
    	DateTime dt_30Apr2012 = new DateTime(2012, 04, 30, 00, 00, 00, 000, DateTimeZone.UTC);
    	List<Subscription> subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.toDate()), 1, 10);
        Assert.assertEquals("Expecting 5 subscriptions for tenant id 5", 5, subscriptions.size());
    	
        subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.toDate()), 1, 3);
        Assert.assertEquals("Expecting 3 subscriptions for tenant id 5 as limit is 3", 3, subscriptions.size());
        
        subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.toDate()), 2, 10);
        Assert.assertEquals("Expecting 0 subscriptions on page 2 for tenant id 5", 0, subscriptions.size());
        
        // minusDays(2) moves the period end to 28 April, before the renewal date named in the
        // assertion message.
        subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.minusDays(2).toDate()), 1, 10);
        Assert.assertEquals("Expecting 0 subscriptions for tenant id 5 as the renewal date is 30 apr 2012", 0, subscriptions.size());
    	
    }
    
    /**
     * Negative paging values are accepted: page -1 with size 3 still returns 3 rows, and page -1
     * with size -3 returns all 5, so a negative size behaves like no limit.
     */
    @Test
    public void testGetSubscriptionsDueForRenewalInValidInput()
    {
    	Tenant tenant = tenantDAO.find("5");
    	DateTime dt_01Apr2012 = new DateTime(2012, 04, 01, 00, 00, 00, 000, DateTimeZone.UTC);
    	DateTime dt_30Apr2012 = new DateTime(2012, 04, 30, 00, 00, 00, 000, DateTimeZone.UTC);
    	List<Subscription> subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.toDate()), -1, 3);
        Assert.assertEquals("Expecting 3 subscriptions for tenant id 5", 3, subscriptions.size());
    	
        subscriptions = subscriptionService.getSubscriptionsDueForRenewal(tenant, new BillingPeriodDates(dt_01Apr2012.toDate(), dt_30Apr2012.toDate()), -1, -3);
        Assert.assertEquals("Expecting 5 subscriptions for tenant id 5", 5, subscriptions.size());
    	
    }
    
    /**
     * Passes a null bundle and a resource type name the service cannot resolve; the test passes
     * only if SubscriptionServiceException is thrown.
     */
    @Test
    @ExpectedException(SubscriptionServiceException.class)
    public void testCreateSubscriptionForNonAvailableResourceType() {
        // create a new subscription
        defaultTenant=getDefaultTenant();
        subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,notExistingResourceTypeName,false,true,null);
    }
    
    
    /**
     * Here both the service instance uuid and the resource type name are unknown, and the same
     * exception is expected.
     */
    @Test
    @ExpectedException(SubscriptionServiceException.class)
    public void testCreateSubscriptionForNonAvailableServiceInstance() {
        // create a new subscription
        defaultTenant=getDefaultTenant();
        subscriptionService.createSubscription(defaultTenant.getOwner(),null,notExistingServiceInstanceUuid,notExistingResourceTypeName,false,true,null);
    }
    
    /**
     * A null bundle yields a subscription without a product bundle that still records the given
     * service instance and resource type.
     */
    @Test
    public void testCreateUtilitySubscription() {
        // create a new subscription
        defaultTenant=getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        Assert.assertNull(subscription.getProductBundle());
        Assert.assertEquals(defaultServiceInstanceUuid, subscription.getServiceInstance().getUuid());
        Assert.assertEquals(defaultResourceTypeName, subscription.getResourceType().getResourceTypeName());
    }
    
    /**
     * Attaches a new random handle and then terminates the subscription; lookup by that handle
     * must still find it, now in state EXPIRED.
     */
    @Test
    public void testLocateResourceHandleForTerminatedSubscription() {
        defaultTenant=getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        // A random UUID keeps the handle from matching any handle already stored.
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        subscription.addHandle(subscriptionHandle);
        subscriptionService.terminateSubscription(subscription, false);
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        Assert.assertEquals(sub1.getState().toString(),Subscription.State.EXPIRED.toString());
    }
    
    /**
     * Adds a handle, saves and finds it, then adds a second handle to the same subscription and
     * saves again; after that, lookup by the first handle returns null.
     */
    @Test
    public void testLocateResourceHandleForAResourceHandleWhichWasTiedToSubscriptionEarlier() {
        defaultTenant=getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        subscription.addHandle(subscriptionHandle);
        subscriptionService.updateSubscription(subscription);
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        String resourceHandle2  = UUID.randomUUID().toString();
        subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle2,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        subscription.addHandle(subscriptionHandle);
        subscriptionService.updateSubscription(subscription);
        sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNull(sub1);
    }
    
    /**
     * Attaches a handle, saves with updateSubscription, and checks that lookup by the handle
     * returns the subscription still in state NEW.
     */
    @Test
    public void testLocateResourceHandleForNEWSubscription() {
        defaultTenant=getDefaultTenant();
        //Create New Subscription
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        //Add subscription handle
        subscription.addHandle(subscriptionHandle);
        subscriptionService.updateSubscription(subscription);
        //Subscription in new state.
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        Assert.assertEquals(sub1.getState().toString(),Subscription.State.NEW.toString());
    }
    
    /**
     * Same as the previous test but saves through activateSubscription instead of
     * updateSubscription; lookup by the handle still reports state NEW.
     */
    @Test
    public void testLocateResourceHandleForNewSubscription() {
        defaultTenant=getDefaultTenant();
        //Create New Subscription
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        //Add subscription handle
        subscription.addHandle(subscriptionHandle);
        subscriptionService.activateSubscription(subscription);
        // Subscription in new State
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        Assert.assertEquals(sub1.getState().toString(),Subscription.State.NEW.toString());
    }
    /**
     * Two subscriptions share one resource handle value. The first subscription's handle is
     * deactivated with a time and user and set inactive before saving; the second gets a fresh
     * handle with the same value. Lookup must return the second subscription.
     */
    @Test
    public void testLocateResourceHandleWhichIsTiedToTwoDifferentSubscription() {
       
        defaultTenant=getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        subscriptionHandle.setDeactivatedAt(new Date());
        subscriptionHandle.setDeactivatedBy(defaultTenantOwner);
        subscription.addHandle(subscriptionHandle);
        // set it deactivated and Update
        subscription.getActiveHandle().setActive(false);
        subscriptionService.updateSubscription(subscription);
        Subscription newsubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        SubscriptionHandle newSubscriptionHandle = new SubscriptionHandle(newsubscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        newsubscription.addHandle(newSubscriptionHandle);
        subscriptionService.updateSubscription(newsubscription);
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        // Assert that the subscription matches the subscription associated with resource handle
        Assert.assertEquals(sub1, newsubscription);
    }
    
    /**
     * Both subscriptions hold the same handle value and both handles end up inactive; the second
     * is deactivated 1000 ms after the first, and lookup must return the second subscription.
     */
    @Test
    public void testLocateResourceHandleWhichIsTiedToTwoDifferentSubscriptionAndBothSubscriptionHandleAreInActive() {
        defaultTenant=getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        String resourceHandle  = UUID.randomUUID().toString();
        SubscriptionHandle subscriptionHandle = new SubscriptionHandle(subscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        //Deactivated  the Subscription Handle and set date at same time.
        subscriptionHandle.setDeactivatedAt(new Date());
        subscriptionHandle.setDeactivatedBy(defaultTenantOwner);
        subscription.addHandle(subscriptionHandle);
        // get active Handle
        subscriptionHandle=subscription.getActiveHandle();
        // One base time feeds both deactivation times, base for the first handle and base + 1000
        // ms for the second, so their order does not depend on how fast the test runs.
        Long currentTimeInMilliSecond=System.currentTimeMillis();
        subscriptionHandle.setDeactivatedAt(new Date(currentTimeInMilliSecond));
        subscriptionHandle.setDeactivatedBy(defaultTenantOwner);
        subscriptionHandle.setActive(false);
        // Deactivate handle and update Subscription.
        subscriptionService.updateSubscription(subscription);
        // Create new subscription
        Subscription newsubscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        SubscriptionHandle newSubscriptionHandle = new SubscriptionHandle(newsubscription,  resourceHandle,defaultServiceInstanceUuid,defaultResourceTypeName,defaultTenant.getOwner());
        newsubscription.addHandle(newSubscriptionHandle);

        newSubscriptionHandle=newsubscription.getActiveHandle();
        // Deactivate new SubscriptionHandle
        newSubscriptionHandle.setDeactivatedAt(new Date(currentTimeInMilliSecond+1000));
        newSubscriptionHandle.setDeactivatedBy(defaultTenantOwner);
        newSubscriptionHandle.setActive(false);
        subscriptionService.updateSubscription(newsubscription);
        Subscription sub1=subscriptionService.locateSubscriptionByResourceHandle(resourceHandle, defaultServiceInstanceUuid, defaultResourceTypeName);
        Assert.assertNotNull(sub1);
        // Assert that the subscription matches the subscription associated with resource handle
        Assert.assertEquals(sub1, newsubscription);
    }
    
    /**
     * Overrides the base class hook: takes the connector and lifecycle handler from the mock cloud
     * instance, records one expected destroy call for any Subscription, and switches the connector
     * to replay.
     */
    @Override
    public void prepareMock() {
        mock = getMockCloudInstance();
        connector = mock.getCloudConnector();
        subscriptionLifecycleHandler = mock.getSubscriptionLifecycleHandler();
        // This call with an anyObject matcher is an EasyMock recording, not a real teardown.
        subscriptionLifecycleHandler.destroy(EasyMock.anyObject(Subscription.class));
        EasyMock.replay(connector);
    }

    /**
     * Subscription 1731 can be cancelled; re-reading it by id gives an equal object in state
     * CANCELED.
     */
    @Test
    public void testCancelSubscriptionSuccess() {
        Subscription subscription = subscriptionDAO.find(1731L);
        Assert.assertNotNull(subscription);
        subscriptionService.cancelSubscription(subscription);

        Subscription subscription2 = subscriptionDAO.find(1731L);
        Assert.assertEquals(subscription, subscription2);
        Assert.assertEquals(Subscription.State.CANCELED, subscription2.getState());
    }
    
    /**
     * Cancelling subscription 1730 must throw SubscriptionStateChangeFailedException. The null
     * check runs first, so a missing row fails with an assertion error instead of the expected
     * exception.
     */
    @Test(expected = SubscriptionStateChangeFailedException.class)
    public void testCancelSubscriptionError() {
        Subscription subscription = subscriptionDAO.find(1730L);
        Assert.assertNotNull(subscription);
        subscriptionService.cancelSubscription(subscription);
    }
    
    /**
     * A utility subscription is valid against a null bundle and not against bundle 2; a bundle-2
     * subscription is valid against bundle 2 and not bundle 5; a null subscription is not valid
     * for bundle 2.
     */
    @Test
    public void testSubscriptionValidForDifferentBundle() {
      //create utility subscription
        defaultTenant = getDefaultTenant();
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),null,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        Assert.assertNull(subscription.getProductBundle());
        
        //check for valid bundle
        productbundle2 = productBundleService.getProductBundleById(2L);
        Assert.assertFalse(subscriptionService.isCurrentSubscriptionValid(subscription, productbundle2));
        Assert.assertTrue(subscriptionService.isCurrentSubscriptionValid(subscription, null));
        
        //Create subscription with product bundle and repeat
        subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        productbundle5 = productBundleService.getProductBundleById(5L);
        Assert.assertFalse(subscriptionService.isCurrentSubscriptionValid(subscription, productbundle5));
        Assert.assertTrue(subscriptionService.isCurrentSubscriptionValid(subscription, productbundle2));
        Assert.assertFalse(subscriptionService.isCurrentSubscriptionValid(null, productbundle2));
    }
    
    /**
     * locateSubscriptionById returns an equal object, and locateSubscriptionByParam finds it by
     * uuid with the flag false while it is new. After activation, the state is set to ACTIVE and
     * an activation date is saved, and the lookup with the flag true must return the same id.
     */
    @Test
    public void testLocateSubscription()
    {
        defaultTenant=getDefaultTenant();
        productbundle2 = productBundleService.getProductBundleById(2L);
        Subscription subscription = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        Subscription expectedSubscription = subscriptionService.locateSubscriptionById(subscription.getId());
        Assert.assertEquals(subscription, expectedSubscription);
        expectedSubscription = subscriptionService.locateSubscriptionByParam(subscription.getUuid(), false);
        Assert.assertEquals(subscription.getId(), expectedSubscription.getId());
        subscriptionService.activateSubscription(expectedSubscription);
        // The state and activation date are set by hand and saved before the lookup with the flag
        // true.
        expectedSubscription.setState(Subscription.State.ACTIVE);
        expectedSubscription.setActivationDate(new Date());
        subscriptionService.updateSubscription(expectedSubscription);
        expectedSubscription = subscriptionService.locateSubscriptionByParam(subscription.getUuid(), true);
        Assert.assertEquals(subscription.getId(), expectedSubscription.getId());
    }
    
    /**
     * Creates a bundle-2 subscription so the tenant has at least one, then checks that
     * getSubscriptionRateCardEntitlements returns a non-empty list for the tenant's current
     * subscriptions.
     */
    @Test
    public void testSubscriptionRateCardEntitlements() {
        //create subscription
        defaultTenant = getDefaultTenant();
        productbundle2 = productBundleService.getProductBundleById(2L);
        subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        List<Subscription> currentSubscriptions = subscriptionService.getSubscriptions(defaultTenant);
        List<Subscription> subscriptions = subscriptionService.getSubscriptionRateCardEntitlements(defaultTenant,currentSubscriptions);
        Assert.assertTrue(subscriptions.size()>0);
        
    }
    
    @Ignore
    @Test
    public void testPreAuthSubscription() {
        //create subscription
        defaultTenant = getDefaultTenant();
        // The pre-auth flag is set on the account type object only; unlike the two tests above, it
        // is not merged through the DAO.
        defaultTenant.getAccountType().setPreAuthRequired(true);
        productbundle2 = productBundleService.getProductBundleById(2L);
        // final so the anonymous transaction callback below can read it.
        final Subscription sub  = subscriptionService.createSubscription(defaultTenant.getOwner(),productbundle2,defaultServiceInstanceUuid,defaultResourceTypeName,false,true,null);
        
        TransactionTemplate template = new TransactionTemplate(transactionManager);
        template.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                try {
                    subscriptionService.preAuthSubscription(sub);
                } catch (PaymentGatewayServiceException pgse) {
                    logger.error(pgse.getMessage());
                    Assert.assertFalse("No rollback for PaymentGatewayServiceException", status.isRollbackOnly());
                } catch (Exception ex) {
                    logger.error(ex.getMessage());
                    Assert.assertTrue("Rollback for PaymentGatewayServiceException", status.isRollbackOnly());
                }
            }
        });
    }
    
    /**
     * Swaps the service's BusinessTransactionService for a mock expecting terminate exactly once.
     * Terminating subscription 1731, which starts in state NEW, must leave it EXPIRED; verify then
     * fails the test if terminate was not called, and once() fails at call time on a second call.
     */
    @Test
    public void testTerminateSubscriptionWithWorkflowTerminate() throws Exception {
        Subscription subscription = subscriptionDAO.find(1731L);
        Assert.assertNotNull(subscription);
        Assert.assertEquals(Subscription.State.NEW, subscription.getState());
        BusinessTransactionService businessTransactionService = EasyMock.createMock(BusinessTransactionService.class);
        // ReflectionTestUtils writes the field directly, so it must reach the underlying bean. The
        // autowired reference can be a Spring proxy, and the service never reads fields set on the
        // proxy itself. ServiceTestsBase.cleanup wires the real service back in after the test.
        ReflectionTestUtils.setField(unwrapProxy(subscriptionService), "businessTransactionService", businessTransactionService);
        // In record state this call only registers the expectation; expectLastCall().once() sets
        // its count.
        businessTransactionService.terminate(EasyMock.anyObject(Subscription.class));
        EasyMock.expectLastCall().once();
        // replay must follow every recording and come before the service runs, otherwise the
        // service's terminate call would be recorded instead of checked.
        EasyMock.replay(businessTransactionService);
        subscriptionService.terminateSubscription(subscription, false);

        subscription = subscriptionDAO.find(1731L);
        Assert.assertNotNull(subscription);
        Assert.assertEquals(Subscription.State.EXPIRED, subscription.getState());
        EasyMock.verify(businessTransactionService);
}
    
    /**
     * Sets resource type 1 and bundle 2 to ResourceConstraint.NONE, enables notifications on
     * bundle 2, then creates and activates a subscription for the owner of the tenant with this
     * uuid. The tenant's count must rise by one and exactly one new Event row must appear.
     */
    @Test 
    public void createSubscriptionWithNotification(){
    	// Fetches events newest first, at most 1000 rows; the empty conditions map adds no filter.
    	// The before-and-after comparison only holds while fewer than 1000 events are stored.
    	SearchParams params= new SearchParams();
		params.setStart(0);
		params.setMaxResults(1000);
		params.setOrderBy("generatedAt", SearchParams.Order.DESC);
		Map<String, Object> conditions = new HashMap<String, Object>();
		ServiceResourceType srt = serviceResourceTypeDAO.find(1L);
        srt.setConstraint(ServiceResourceType.ResourceConstraint.NONE);
        serviceResourceTypeDAO.save(srt);
        
        Tenant tenant = tenantService.get("dfc84388-d44d-4d8e-9d6a-a62c1c16b7e4");
        User user = tenant.getOwner();
    	int subscriptionCount = subscriptionService.getCountByTenant(tenant);
    	ProductBundle productBundle = bundleService.locateProductBundleById("2");
        productBundle.setNotificationEnabled(true);
        productBundle.setBusinessConstraint(ServiceResourceType.ResourceConstraint.NONE);
        bundleService.updateProductBundle(productBundle, false);
        
        // Re-fetched after updateProductBundle; its service instance supplies the uuid passed to
        // createSubscription.
        productBundle = bundleService.locateProductBundleById("2");
    	List<Event> eventList = eventDAO.findByCriteria(params, conditions);
    	// The event count is taken after the bundle update, so only events from create and
    	// activate are counted.
    	int eventSize = eventList.size();
    	Subscription createdSubscription = subscriptionService.createSubscription(user, productBundle, productBundle.getServiceInstanceId().getUuid(), "VirtualMachine", false, false, null);
    	Assert.assertNotNull(createdSubscription);
    	Assert.assertEquals(tenant, createdSubscription.getTenant());
    	subscriptionService.activateSubscription(createdSubscription);
    	Assert.assertEquals(subscriptionCount+1, subscriptionService.getCountByTenant(tenant));
    	
    	eventList = eventDAO.findByCriteria(params, conditions);
    	Assert.assertEquals(eventSize+1, eventList.size());
    }
    
    /**
     * Same setup as createSubscriptionWithNotification, but the event count is taken after create
     * and activate, so the one extra event must come from terminateSubscription called with its
     * flag true.
     */
    @Test 
    public void terminateSubscriptionWithNotification(){
    	SearchParams params= new SearchParams();
		params.setStart(0);
		params.setMaxResults(1000);
		params.setOrderBy("generatedAt", SearchParams.Order.DESC);
		Map<String, Object> conditions = new HashMap<String, Object>();
    	ServiceResourceType srt = serviceResourceTypeDAO.find(1L);
        srt.setConstraint(ServiceResourceType.ResourceConstraint.NONE);
        serviceResourceTypeDAO.save(srt);
        
        Tenant tenant = tenantService.get("dfc84388-d44d-4d8e-9d6a-a62c1c16b7e4");
        User user = tenant.getOwner();
    	// The count check after activation confirms the new subscription was stored before
    	// termination is tested.
    	int subscriptionCount = subscriptionService.getCountByTenant(tenant);
    	ProductBundle productBundle = bundleService.locateProductBundleById("2");
        productBundle.setNotificationEnabled(true);
        productBundle.setBusinessConstraint(ServiceResourceType.ResourceConstraint.NONE);
        bundleService.updateProductBundle(productBundle, false);
        
        productBundle = bundleService.locateProductBundleById("2");
    	
    	Subscription createdSubscription = subscriptionService.createSubscription(user, productBundle, productBundle.getServiceInstanceId().getUuid(), "VirtualMachine", false, false, null);
    	Assert.assertNotNull(createdSubscription);
    	Assert.assertEquals(tenant, createdSubscription.getTenant());
    	subscriptionService.activateSubscription(createdSubscription);
    	Assert.assertEquals(subscriptionCount+1, subscriptionService.getCountByTenant(tenant));
    	
    	List<Event> eventList = eventDAO.findByCriteria(params, conditions);
    	int eventSize = eventList.size();
    	
    	// Terminates the subscription that was just created and activated, with the flag true; the
    	// one extra event must appear in the next query.
    	subscriptionService.terminateSubscription(createdSubscription, true);
    	
    	eventList = eventDAO.findByCriteria(params, conditions);
    	Assert.assertEquals(eventSize+1, eventList.size());
    	
    }

}
