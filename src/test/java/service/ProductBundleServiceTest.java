/*
 * Tests ProductBundleService, together with ChannelService, ProductService and
 * SubscriptionService, against a seeded database. The expected ids, counts, prices and entitlement
 * units all come from that seed data. Before each test, init loads channel "5" and its catalog
 * into the shared catalog and defaultChannel fields, which several tests read. Private helpers
 * build and persist fixtures through the DAOs: a bundle with its own resource type, a catalog with
 * its channel, tenant and revision, and a product with an entitlement in the future revision. Many
 * tests read the same bundle at two dates to compare current, planned and overridden charges or
 * entitlements. Some tests remove, unpublish or delete seeded bundles and entitlements before they
 * assert.
 */
package service;

import com.vmops.internal.service.ActorService;
import com.vmops.internal.service.SubscriptionService;
import com.vmops.model.Catalog;
import com.vmops.model.CatalogProductBundle;
import com.vmops.model.Category;
import com.vmops.model.Channel;
import com.vmops.model.Channel.ChannelType;
import com.vmops.model.ChannelRevision;
import com.vmops.model.ChargeRecurrenceFrequency;
import com.vmops.model.Configuration;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Entitlement;
import com.vmops.model.Product;
import com.vmops.model.ProductBundle;
import com.vmops.model.ProductBundleRevision;
import com.vmops.model.RateCard;
import com.vmops.model.RateCardCharge;
import com.vmops.model.RateCardComponent;
import com.vmops.model.Revision;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.ServiceResourceType.ResourceConstraint;
import com.vmops.model.SupportedCurrency;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.CatalogProductBundleDAO;
import com.vmops.persistence.CategoryDAO;
import com.vmops.persistence.ChargeRecurrenceFrequencyDAO;
import com.vmops.persistence.EntitlementDAO;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.RateCardComponentDAO;
import com.vmops.persistence.RateCardDAO;
import com.vmops.persistence.RevisionDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.portal.config.SearchParams;
import com.vmops.service.ChannelService;
import com.vmops.service.ConfigurationService;
import com.vmops.service.ProductBundleService;
import com.vmops.service.ProductService;
import com.vmops.service.TenantService;
import com.vmops.service.UserService;
import com.vmops.service.billing.BillingAdminService;
import com.vmops.utils.DateUtils;

import common.ServiceTestsBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class ProductBundleServiceTest extends ServiceTestsBase {

    /**
     * Main handle on the service under test. The productBundleService field below has the same
     * type, and the tests call through both names.
     */
    @Autowired
    private ProductBundleService           service;

    @Autowired
    private ChannelService                 channelService;
    
    @Autowired
    SubscriptionDAO subscriptionDAO; 

    @Autowired
    private ActorService                   actorService;
    
    @Autowired
    RateCardDAO rateCardDAO;

    /**
     * Used to load seeded bundles by numeric id and to persist bundles built in the helpers,
     * bypassing the service's own create logic.
     */
    @Autowired
    private ProductBundleDAO               productBundleDAO;
    @Autowired
    private TenantService                  tenantService;

    @Autowired
    private ProductService                 productService;
    
    @Autowired
    private UserService                    userService;
    
    @Autowired
    private SubscriptionService subscriptionService; 
    
    @Autowired
    private ProductDAO                     productDAO;

    @Autowired
    private EntitlementDAO                 entitlementDAO;

    @Autowired
    RevisionDAO revisionDAO; 

    @Autowired
    ChargeRecurrenceFrequencyDAO chargeRecurrenceFrequencyDAO;

    @Autowired
    CatalogProductBundleDAO catalogProductBundleDAO;
    
    /**
     * Same type as service above. Pricing, entitlement and constraint tests call through this
     * name.
     */
    @Autowired
    private ProductBundleService productBundleService;

    @Autowired
    private RateCardComponentDAO rateCardComponentDAO;
    
    @Autowired
    private ServiceInstanceDao serviceInstanceDao;
    
    @Autowired
    private ServiceResourceTypeDAO serviceResourceTypeDAO;
    
    @Autowired
    private CategoryDAO categoryDAO;
    
    @Autowired
    BillingAdminService billingAdminService;
    
    @Autowired
    private ConfigurationService configurationService;

    /**
     * Catalog of the channel loaded in init, reset before every test. createCatalog and
     * testgetCatalogProductBundle declare a local catalog that hides this field.
     */
    private Catalog catalog;
    /**
     * Seeded channel 5. Tests reach it through catalog.getChannel() rather than through this
     * field.
     */
    private Channel defaultChannel;

    /**
     * Runs before every test, so each test starts with catalog and defaultChannel taken fresh from
     * the database.
     */
    @Before
    public void init() {
        // Looked up by its string id. Every test that reads catalog or its channel depends on
        // channel 5 existing in the seed data.
        defaultChannel = channelService.getChannelById("5");
        catalog = defaultChannel.getCatalog();

    }

    /**
     * Builds and persists a minimal bundle tied to service instance 1, with a newly saved resource
     * type of its own. Each call creates a new resource type row, so tests that call it more than
     * once never share one.
     */
    private ProductBundle createTestBundle() {
        String bundleCode = "JTB001";
        String bundleName = "JUnit Test bundleName";
        // Creation and update times are both set to now, and the current actor from actorService
        // is recorded as the bundle's actor.
        ProductBundle bundle = new ProductBundle(bundleName, "JUnit Test bundle to locate by name", "", Calendar
                .getInstance().getTime(), Calendar.getInstance().getTime(), actorService.getActor());
        // Every call uses the same code and name. testLocateProductBundleByName relies on the
        // name, and testCreateProductBundleWithSameCode overwrites the code after creation.
        bundle.setCode(bundleCode);
        // The resource type takes its service from service instance 1 and uses constraint NONE.
        // The string "ResouceType" is stored as written.
        ServiceResourceType resType= new ServiceResourceType(serviceInstanceDao.find(1L).getService(), "ResouceType", ResourceConstraint.NONE, "");
        // The resource type is saved before the bundle refers to it, so the bundle merge below
        // points at a persisted row.
        serviceResourceTypeDAO.save(resType);
        // A non-null resource type puts this bundle in the group that
        // testListProductBundlesByCatalog counts separately from bundles without one.
        bundle.setResourceType(resType);
        bundle.setServiceInstanceId(serviceInstanceDao.find(1L));
        // merge returns the persistent instance rather than updating the argument. Reassigning
        // bundle means callers get the object that carries the generated id.
        bundle = productBundleDAO.merge(bundle);
        return bundle;
    }
    /**
     * Builds a new channel, tenant, user and catalog, links them both ways, saves the catalog and
     * a revision for it, then registers the channel. It returns the catalog object built in this
     * method.
     */
    private Catalog createCatalog() {
    	// The channel is created in memory only here. It is persisted through
    	// channelService.createChannel at the end, after its catalog has been saved.
    	Channel channel = new Channel();
        channel.setName("testForBundle");
        channel.setType(ChannelType.CHANNEL);
    	// accountTypeDAO, createTestTenant and createTestUserInTenant are inherited from
    	// ServiceTestsBase. The tenant uses the on-demand post-paid account type, and its user
    	// becomes the catalog's creator.
    	Tenant tenant = createTestTenant(accountTypeDAO.getOnDemandPostPaidAccountType());
    	User user = createTestUserInTenant(tenant);
    	// The catalog name ends with the current Date's text. Calls made in different seconds
    	// therefore get distinct names.
    	Catalog catalog = new Catalog("Test Catalog" + new Date(),
                "Test Catalog", new Date(), new Date(), user);
    	
    	// Currency value 1 from the seed data becomes the catalog's only supported currency,
    	// recorded as added by the root user.
    	CurrencyValue currencyValue = currencyValueDAO.find(1L);
    	SupportedCurrency currency = new SupportedCurrency(catalog, currencyValue, getRootUser());
    
    	// Both directions of the catalog-channel link are set before saving, so the saved catalog
    	// and the later createChannel call see a consistent pair.
    	catalog.getSupportedCurrencies().add(currency); 
    	catalog.setChannel(channel);
    	channel.setCatalog(catalog);
    	
    	Catalog catalogCreated = catalogDAO.save(catalog);
    	
        // The revision is built for the saved catalog and is created by the root user. The creator
        // is set again explicitly on the next line before saving.
        Revision revision = new Revision(catalogCreated, new Date(), 1L, new Date(), getRootUser());
        revision.setCreatedBy(getRootUser());
        revisionDAO.save(revision);
        
        revisionDAO.findAll(new SearchParams());
    	// The channel is registered only after its catalog and revision exist in the database.
    	channelService.createChannel(channel);
    	return catalog;
    }
    /**
     * testListProductBundlesByCatalog
     */
    @Test
    public void testListProductBundlesByCatalog() {
        // The second argument is true here. Later calls with false return revisions for specific
        // dates.
        ChannelRevision channelRevision = channelService.getCurrentChannelRevision(catalog.getChannel(), true);
        List<ProductBundleRevision> productBundleRevisions = channelRevision.getProductBundleRevisions();
        Assert.assertNotNull(productBundleRevisions);

        List<ProductBundleRevision> nonVmBundleRevisions = new ArrayList<ProductBundleRevision>();
        List<ProductBundleRevision> vmBundleRevisions = new ArrayList<ProductBundleRevision>();

        // Tracks the earliest and latest bundle creation time among the current revisions. These
        // become the probe dates for the historical lookups below.
        Date oldestCatalogProductStartDate = null;
        Date latestCatalogProductStartDate = null;
        for (ProductBundleRevision productBundleRevision : productBundleRevisions) {
            Date startDate = productBundleRevision.getProductBundle().getCreatedAt();
            // The first bundle seeds both bounds, so the comparisons below never see a null bound.
            if (oldestCatalogProductStartDate == null) {
                oldestCatalogProductStartDate = startDate;
                latestCatalogProductStartDate = startDate;
            }
            // Keeps the earlier date. For creation times d1, d3, d2 in that order, with d1 < d2 <
            // d3, oldest ends at d1 and latest at d3.
            if (oldestCatalogProductStartDate.compareTo(startDate) >= 0) {
                oldestCatalogProductStartDate = startDate;
            }
            if (latestCatalogProductStartDate.compareTo(startDate) < 0) {
                latestCatalogProductStartDate = startDate;
            }
            // Bundles without a resource type go in one list and bundles with one go in the other.
            // The seed data is expected to give four and five of them.
            if (productBundleRevision.getProductBundle().getResourceType() == null) {
                nonVmBundleRevisions.add(productBundleRevision);
            } else {
                vmBundleRevisions.add(productBundleRevision);
            }
        }

        Assert.assertEquals(4, nonVmBundleRevisions.size());
        Assert.assertEquals(5, vmBundleRevisions.size());
        // The two groups together must account for the whole list: 4 + 5 = 9.
        Assert.assertEquals(9, productBundleRevisions.size());
        // One day after the newest bundle was created, the channel revision must still list all
        // nine bundle revisions.
        channelRevision = channelService.getChannelRevision(catalog.getChannel(),
                DateUtils.addOneDay(latestCatalogProductStartDate), false);
        productBundleRevisions = channelRevision.getProductBundleRevisions();
        Assert.assertNotNull(productBundleRevisions);
        Assert.assertEquals(9, productBundleRevisions.size());
        // One day before the oldest bundle was created, no channel revision is expected to exist
        // at all, so null is returned.
        channelRevision = channelService.getChannelRevision(catalog.getChannel(),
                DateUtils.minusOneDay(oldestCatalogProductStartDate), false);
        Assert.assertNull(channelRevision);
    }

    /**
     * create rate card
     */
    @Test
    public void testSave() {
        // Seeded bundle 3 receives a new rate card that starts now and uses charge recurrence
        // frequency 5 from the seed data.
        ProductBundle bundle = productBundleDAO.find(3L);
    	RateCard rateCard =  new RateCard();
    	rateCard.setStartDate(new Date());
    	rateCard.setDescription("Initial version JUNIT");
    	rateCard.setProductBundle(bundle);
    	rateCard.setCreatedAt(new Date());
    	rateCard.setUpdatedAt(new Date());
    	rateCard.setChargeType(chargeRecurrenceFrequencyDAO.find(5L));
    	// The bundle and the rate card point at each other before save, and the bundle's creator
    	// and updater are set to the current actor.
    	bundle.setRateCard(rateCard); 
    	bundle.setCreatedBy(actorService.getActor()); 
    	bundle.setUpdatedBy(actorService.getActor()); 
    	// save is expected to return an object equal to the rate card passed in.
    	RateCard rateCardSaved = service.save(rateCard); 
    	Assert.assertTrue(rateCardSaved.equals(rateCard)); 
    	
        // A second save of the same rate card follows. The asserts then expect createdBy and
        // updatedBy to have been filled in on the rate card object itself.
        service.save(rateCard);
        Assert.assertNotNull(rateCard);
        Assert.assertNotNull(rateCard.getCreatedBy());
        Assert.assertNotNull(rateCard.getUpdatedBy());
    }

    /**
     * testLocateProductBundleById
     */
    @Test
    public void testLocateProductBundleById() {

        // The service takes the id as a string. The returned bundle's id is unboxed and compared
        // numerically with 10.
        ProductBundle bundle = service.locateProductBundleById("10");
        Assert.assertTrue((bundle.getId()) == 10);
    }

    /**
     * testUpdateProductBundleSortOrder
     */
    @Test
    public void testUpdateProductBundleSortOrder() {
        // Both arguments are null. The list is expected to come back ordered by sort order, which
        // the reverse check below depends on.
        List<ProductBundle> list = service.listProductBundles(null, null);
        int size = list.size();
        Long[] sortOrderPrev = new Long[size];
        Long[] sortOrderNew = new Long[size];
        String[] newOrder = new String[size];
        // Builds the id list in reverse. For bundles A, B, C listed in that order, newOrder
        // becomes [C, B, A].
        for (int i = 0; i < size; i++) {
            sortOrderPrev[i] = list.get(i).getSortOrder();
            sortOrderNew[size - i - 1] = sortOrderPrev[i];
            newOrder[i] = "" + list.get(size - i - 1).getId();
        }
        // The service assigns sort orders following the order of ids in newOrder.
        service.updateProductBundleSortOrder(newOrder);
        List<ProductBundle> listNewOrder = service.listProductBundles(null, null);
        // After the update, the listing must be the exact reverse of the first one. Element i of
        // the old list must sit at position size - i - 1.
        for (int i = 0; i < listNewOrder.size(); i++) {
            Assert.assertEquals(list.get(i), listNewOrder.get(size - i - 1));
        }
        // Checks that the channel revision for today still lists bundle revisions after the
        // reordering.
        ChannelRevision channelRevision = channelService.getChannelRevision(catalog.getChannel(), new Date(), false);
        List<ProductBundleRevision> productBundleRevisions = channelRevision.getProductBundleRevisions();
        Assert.assertNotNull(productBundleRevisions);
    }

    @Test
    public void testRemoveProductBundleById() {
        // removeProductBundleById reports success as a boolean. Bundle 2 must then no longer be
        // found by id.
        Assert.assertTrue(service.removeProductBundleById("2"));
        ProductBundle bundle = service.locateProductBundleById("2");
        Assert.assertNull(bundle);
    }

    @Test
    public void testLocateProductBundleByName() {
        // The helper's fixed name and code are what the two lookups below search for.
        ProductBundle created = createTestBundle();
        ProductBundle found = null;
        
         // Found by name, then compared by code. The lookup by code is then compared by name, so
         // each lookup is checked against a different field.
         found = service.locateProductBundleByName("JUnit Test bundleName");
        Assert.assertNotNull(found);
        Assert.assertEquals(created.getCode(), found.getCode());

		found = service.findProductBundleByCode(created.getCode());
        Assert.assertNotNull(found);
        Assert.assertEquals(created.getName(), found.getName());
    }
    
    @Test
    public void testGetEffectiveEntitlements() {
    	// The entitlements below go into the future revision. They are then read back through the
    	// future channel revision below.
    	Revision revision = channelService.getFutureRevision(null);
    	// A new category is saved first, because the product below must reference a persisted
    	// category.
    	Category category = new Category();
    	category.setName("test");
    	category.setOrder(1);
    	categoryDAO.save(category);
    	
        Product created = new Product();
        // The random long as text gives the product a name unlikely to clash with other products.
        created.setName(Long.toString(random.nextLong()));
        
        created.setCreatedBy(getRootUser());
        created.setUpdatedBy(getRootUser()); 
        created.setCategory(category);
        created.setServiceInstance(serviceInstanceDao.find(1L));
        productDAO.save(created);
    	ProductBundle bundle = createTestBundle();
    	// Eight entitlements of 20 units each link the same product to the new bundle in the
    	// future revision. channelDAO is inherited from ServiceTestsBase.
    	for (int i = 0 ; i < 8 ; i++) 
    	{
            Entitlement e = new Entitlement(); 
            e.setCreatedAt(new Date()); 
            e.setCreatedBy(getPortalUser());
            e.setRevision(revision);
            e.setIncludedUnits(20);
            e.setProduct(created);
            e.setProductBundle(bundle);
            e.setUpdatedBy(getPortalUser());
            channelDAO.saveGenericEntity(e);
    	}
    	
    	// A null channel is passed, matching the getFutureRevision(null) call that chose the
    	// revision the entitlements were saved in.
    	ChannelRevision channelRevision = channelService.getFutureChannelRevision(null, false);
    	ProductBundleRevision selectedBundleRevision = null;
    	// If the new bundle is not in the future channel revision, selectedBundleRevision stays
    	// null and the getEntitlements call below throws instead of asserting.
    	for (ProductBundleRevision productBundleRevision : channelRevision.getProductBundleRevisions()) {
			if (productBundleRevision.getProductBundle().equals(bundle)) {
				selectedBundleRevision = productBundleRevision;
			}
		}
    	List<Entitlement> allLst = selectedBundleRevision.getEntitlements();

        // All eight saved rows must be returned for the bundle revision. None may be merged or
        // dropped, even though they share product and bundle.
        Assert.assertEquals(8, allLst.size());

    }

    @Test
    public void getEffectiveEntitlementForProductWithProductBundleProductDate() {
    	// Captured once and reused later as the creation and update time of the replacement
    	// entitlement.
    	Date effectiveDate = new Date();
    	ProductBundle productBundle = productBundleService.locateProductBundleById("2");
    	
    	// The bundle's revision as of now. The null third argument is passed as given.
    	ProductBundleRevision productBundleRevision = productBundleService.getProductBundleRevision(productBundle, new Date(), null);
    	Product product = productService.locateProductById("6");
    	List<Entitlement> allLst = productBundleRevision.getEntitlements();
    	Entitlement entitlement = null;
    	// Picks the entitlement whose product equals product 6. entitlement is not reset between
    	// searches, so when no row matches, the value from the previous search is what gets
    	// asserted.
    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	// Seeded bundle 2 grants product 6 fifty included units at the current date.
    	Assert.assertEquals(50, entitlement.getIncludedUnits());
    	
    	product = productService.locateProductById("1");
    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}

    	// Product 1 in bundle 2 is seeded with -1 included units, and the value is returned
    	// unchanged.
    	Assert.assertEquals(-1, entitlement.getIncludedUnits());
    	
    	// Switches to bundle 4 and reloads its current revision. allLst is replaced with that
    	// revision's entitlements before the next searches.
    	productBundle = productBundleService.locateProductBundleById("4");
    	productBundleRevision = productBundleService.getProductBundleRevision(productBundle, new Date(), null);
    	product = productService.locateProductById("11");
    	allLst = productBundleRevision.getEntitlements();

    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	// Bundle 4 gives product 11 ten units before any change made later in this test.
    	Assert.assertEquals(10, entitlement.getIncludedUnits());
    	
    	product = productService.locateProductById("17");

    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	// Bundle 4 gives product 17 five units. The same search and assert are repeated just
    	// below.
    	Assert.assertEquals(5, entitlement.getIncludedUnits());
    	
    	
    	product = productService.locateProductById("17");
    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	Assert.assertEquals(5, entitlement.getIncludedUnits());
    	// Any exception raised while looking up product 18 in bundle 4 is caught and the test goes
    	// on. No assert runs on the path without an exception.
    	try {
        	product = productService.locateProductById("18");
			for (Entitlement addedEntitlement : allLst) {
				if (addedEntitlement.getProduct().equals(product))
					entitlement = addedEntitlement;
			}
        	entitlement.getIncludedUnits();
    	}
    	catch (Exception E)
    	{
    		
    		Assert.assertTrue(true);
    	}
    	
    	// The replacement entitlement is for product 11, the product read back below.
    	product = productService.locateProductById("11");
    	// Entitlement 4 is loaded before it is deleted, so its bundle and revision can still be
    	// read afterwards to build the replacement and the probe date.
    	entitlement = entitlementDAO.find("4");
    	// Deletes seeded entitlement 4 through the service. The replacement below is written
    	// straight through the DAO.
    	productBundleService.deleteEntitlement("4");
    	
        Entitlement newEntitlement = new Entitlement();
        newEntitlement.setProduct(product);
        newEntitlement.setProductBundle(entitlement.getProductBundle());
        newEntitlement.setUpdatedAt(effectiveDate);
        newEntitlement.setCreatedAt(effectiveDate);
        newEntitlement.setUpdatedBy(getRootUser());
        newEntitlement.setCreatedBy(getRootUser());
        newEntitlement.setIncludedUnits(33);
        // The 33-unit replacement goes into the future revision, not the one entitlement 4
        // belonged to. Reads dated inside the old revision should therefore still see the old
        // value.
        newEntitlement.setRevision(channelService.getFutureRevision(null));
        entitlementDAO.save(newEntitlement);
        // Flushing makes the new row visible to the revision queries that follow in the same
        // session.
        entitlementDAO.flush();
        
        productBundle = productBundleService.locateProductBundleById("4");
    	product = productService.locateProductById("11");
        // Two days after the start of entitlement 4's revision, the date falls inside that
        // revision. Product 11 must still show 10 units there despite the delete and the future
        // replacement.
        effectiveDate = org.apache.commons.lang.time.DateUtils.addDays(entitlement.getRevision().getStartDate(), 2);
        
        productBundleRevision = productBundleService.getProductBundleRevision(productBundle, effectiveDate, null);
    	allLst = productBundleRevision.getEntitlements();
    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	Assert.assertEquals(10, entitlement.getIncludedUnits());
     	
    	// Two days after now, the entitlement saved above with 33 units in the future revision is
    	// expected to win over the old value.
    	productBundleRevision = productBundleService.getProductBundleRevision(productBundle, org.apache.commons.lang.time.DateUtils.addDays(new Date(),2), null);
    	allLst = productBundleRevision.getEntitlements();
    	for (Entitlement addedEntitlement : allLst) {
			if (addedEntitlement.getProduct().equals(product))
				entitlement = addedEntitlement;
		}
    	Assert.assertEquals(33, entitlement.getIncludedUnits());
    }
    
    @Test
    public void testgetEffectiveEntitlementByProductUser()
    {
       	// The tenant is fetched by its id attribute "3". Its owner is the user whose entitlement
       	// totals are checked.
       	Tenant testTenant = tenantService.getTenantByParam("id", "3", false);
        User user = testTenant.getOwner();
        Product product = productService.locateProductById("6");
    	// Assert.assertEquals on Double objects compares exactly, so 83.0 must come back with no
    	// rounding difference.
    	Double testentitlement =  productBundleService.getEffectiveEntitlementByProduct(user, product, new Date());
    	Assert.assertEquals(Double.valueOf(83.0), testentitlement);
    	product = productService.locateProductById("1");
    	testentitlement = productBundleService.getEffectiveEntitlementByProduct(user, product, new Date());
    	// For product 1 the same owner is expected to get 25.0 effective units at the current
    	// date.
    	Assert.assertEquals(Double.valueOf(25.0), testentitlement);
    	
    }

    /**
     * Creates and saves a product for service instance 1, under a new category saved first so the
     * product's category reference is persisted.
     */
    private Product createProduct() {
        // The two text arguments are identical, and the current actor is recorded as creator.
        Product newProd = new Product(null, "UserTEMPLATEGroup", "UserTEMPLATEGroup", "", actorService.getActor());
        Category category = new Category();
        category.setName("test");
        category.setOrder(1);
        categoryDAO.save(category);
        
        newProd.setCategory(category);
        newProd.setServiceInstance(serviceInstanceDao.find(1L));
        productDAO.save(newProd);
        return newProd;
    }
    
    /**
     * Overload that passes true to the builder below.
     */
    private Entitlement createEntitlement() {
    	return createEntitlement(true); 
    }
    
	/**
	 * Creates a new product and a new bundle on each call, then saves one entitlement linking them
	 * in the future revision. Entitlements from different calls never share a product or bundle.
	 */
	private Entitlement createEntitlement(boolean toSave) {
		Revision futureRevision = channelService.getFutureRevision(null);
        Product product = createProduct();
        ProductBundle bundle = createTestBundle();
        Entitlement e = new Entitlement();
        e.setCreatedBy(getPortalUser());
        e.setCreatedAt(new Date());
        e.setUpdatedAt(new Date());
        e.setUpdatedBy(getPortalUser());
        e.setProductBundle(bundle);
        e.setProduct(product);
        e.setRevision(futureRevision);
        Calendar cal = Calendar.getInstance();
        cal.set(2012, 3, cal.get(Calendar.DAY_OF_MONTH) + (int) (Math.random() * 10));
        // Saved through the DAO, not the service, so the service methods under test receive an
        // entitlement that already has an id.
        entitlementDAO.save(e);
        return e;
	}

    
    @Test
    public void testgetProductBundleById() {
        ProductBundle bundle1 = createTestBundle();
        // The id from the merged bundle is used, so this checks that lookup by numeric id returns
        // an object equal to the one persisted.
        ProductBundle bundle2 = service.getProductBundleById(bundle1.getId());
        Assert.assertEquals(bundle1, bundle2);
    }
    
    @Test
    public void testlocateEntitlement() {
    	Entitlement entitlement1 = createEntitlement();
    	// The DAO takes the id as a string, hence the conversion from the generated id.
    	Entitlement entitlement2 = entitlementDAO.find(entitlement1.getId().toString());
        Assert.assertEquals(entitlement1, entitlement2);
    }
    
    @Test
    public void testsaveEntitlement() {
    	Entitlement entitlement = createEntitlement();
    	// saveEntitlement takes an id string and a unit count, and returns the entitlement
    	// carrying the new count.
    	entitlement = service.saveEntitlement(entitlement.getId().toString(), 200);
    	Assert.assertNotNull(entitlement.getIncludedUnits());
    	Assert.assertEquals(entitlement.getIncludedUnits(), 200);
        //Test for entitlement input future revision , the creation of new entitlement 
        Revision revision = channelService.getRevisionForTheDateGiven(new Date(201235), null);
    	// The entitlement is moved to the revision returned for the given date and then passed to
    	// createEntitlement before it is saved again.
    	entitlement.setRevision(revision);
    	//Before the test save the created entitlement.
    	service.createEntitlement(entitlement);
    	// The result may be a different entitlement object from the one passed in. Only its units,
    	// bundle and product are checked, not its identity.
    	Entitlement newEntitlement = service.saveEntitlement(entitlement.getId().toString(), 100);
    	Assert.assertEquals(newEntitlement.getIncludedUnits(), 100);
    	Assert.assertEquals(newEntitlement.getProductBundle(),entitlement.getProductBundle()); 
    	Assert.assertEquals(newEntitlement.getProduct(), entitlement.getProduct()); 
    }
    
    @Test
    public void testcreateEntitlement() {
        Entitlement entitlement = createEntitlement();
    	// createEntitlement receives an entitlement that the helper has already saved, and must
    	// return a non-null result.
    	entitlement = service.createEntitlement(entitlement); 
        Assert.assertNotNull(entitlement);
    }
    
    @Test
    public void testdeleteEntitlement() {
    	//Save entitlement 
        Entitlement entitlement = createEntitlement();
    	// deleteEntitlement returns the product of the entitlement it removed, and that product
    	// must equal the entitlement's own product.
    	Product product = service.deleteEntitlement(entitlement.getId().toString());
        Assert.assertNotNull(product);
        Assert.assertEquals(product, entitlement.getProduct());	
        // The same entitlement object is moved to the revision for the given date and recreated
        // before a second delete.
        Revision revision = channelService.getRevisionForTheDateGiven(new Date(201235), null);
        entitlement.setRevision(revision);
        service.createEntitlement(entitlement);
        //Case when the entitlement is dated before planned date 
        service.deleteEntitlement(entitlement.getId().toString());
        // After the second delete, removedBy must be set on the very object held by the test.
        Assert.assertNotNull(entitlement.getRemovedBy());

    }
    
    @Test
    public void test_createBundle() { 
    	ProductBundle bundle = createTestBundle();
    	// createBundle is expected to fill in createdBy, updatedBy and sortOrder on the bundle
    	// object it receives.
    	service.createBundle(bundle);
    	Assert.assertNotNull(bundle); 
    	Assert.assertNotNull(bundle.getCreatedBy());
        Assert.assertNotNull(bundle.getUpdatedBy()); 
        Assert.assertNotNull(bundle.getSortOrder());
    }

    @Test 
    public void testgetBundlesCount(){
    	// Ensures at least one bundle exists, so a count above zero is required whatever else the
    	// seed data holds.
    	createTestBundle();
    	//It just tries the service and checks for the existence of at least one bundle in the returned count
    	int count = service.getBundlesCount();
    	Assert.assertNotNull(count);
    	Assert.assertTrue(count > 0);
    }
    
    @Test
    public void testgetCatalogProductBundle() {
    	ProductBundle bundle =  createTestBundle();
    	// The new catalog is unrelated to the seeded catalogs. It ensures the only link between it
    	// and the new bundle is the one saved below.
    	Catalog catalog = createCatalog();
        CatalogProductBundle catalogProductBundle1 = new CatalogProductBundle(catalog, bundle, getPortalUser());
        catalogProductBundleDAO.save(catalogProductBundle1);
        // The service must find the saved link from the catalog and bundle pair alone.
        CatalogProductBundle catalogProductBundle2 = service.getCatalogProductBundle(catalog, bundle);
        Assert.assertNotNull(catalogProductBundle2);

        Assert.assertEquals(catalogProductBundle2, catalogProductBundle1);
    }

    @Test
    public void testupdateProductBundle(){
    	ProductBundle bundle1 = createTestBundle();
    	// The false flag is passed as given. The returned bundle must equal the one passed in.
    	ProductBundle bundle2 = service.updateProductBundle(bundle1, false);
        Assert.assertNotNull(bundle1);
    	Assert.assertEquals(bundle1, bundle2);
    }
    
    @Test
    public void testgetChargeRecurrencyFrequencyByName(){
    	ChargeRecurrenceFrequency chargerecurrencefrequency = new ChargeRecurrenceFrequency();
        // The random suffixes in the range 0 to 999 make the name unlikely to clash with seeded
        // frequencies.
        chargerecurrencefrequency.setName("NAME" + Integer.toString(random.nextInt(1000)));
        chargerecurrencefrequency.setDisplayName("DISPLAY_NAME" + Integer.toString(random.nextInt(1000)));
        // nextInt(15) gives 0 to 14, and % 12 maps it into 0 to 11. For example, 13 becomes 1.
        chargerecurrencefrequency.setFrequencyInMonths((random.nextInt(15)%12));
        chargerecurrencefrequency.setDescription("DESCRIPTION" + Integer.toString(random.nextInt(1000))); 
        chargeRecurrenceFrequencyDAO.save(chargerecurrencefrequency);
    	// The name lookup must return an object equal to the one just saved.
    	ChargeRecurrenceFrequency chargeRecurrenceFrequency2 = service.getChargeRecurrencyFrequencyByName(chargerecurrencefrequency.getName());
    	Assert.assertNotNull(chargeRecurrenceFrequency2);
    	Assert.assertEquals(chargerecurrencefrequency, chargeRecurrenceFrequency2);
    }
    
    @Test
    public void testgetChargeRecurrenceFrequencyList(){
    	ChargeRecurrenceFrequency chargerecurrencefrequency = new ChargeRecurrenceFrequency();
        chargerecurrencefrequency.setName("NAME" + Integer.toString(random.nextInt(1000)));
        chargerecurrencefrequency.setDisplayName("DISPLAY_NAME" + Integer.toString(random.nextInt(1000)));
        chargerecurrencefrequency.setFrequencyInMonths((random.nextInt(15)%12));
        chargerecurrencefrequency.setDescription("DESCRIPTION" + Integer.toString(random.nextInt(1000)));
        chargeRecurrenceFrequencyDAO.save(chargerecurrencefrequency);
    	// The list must contain the newly saved frequency, which is found by equals rather than by
    	// identity.
    	List<ChargeRecurrenceFrequency> list = service.getChargeRecurrenceFrequencyList(); 
    	Assert.assertNotNull(list);
    	Assert.assertTrue(list.size()>0);
    	Assert.assertTrue(list.contains(chargerecurrencefrequency));
    }
   
    @Test
    public void testupdateChargeRevision(){
        // The revision belongs to the seeded catalog loaded in init and is saved before
        // updateRevision is called.
        Revision chargeRevision1 = new Revision(catalog, new Date(), 1L, new Date(), getRootUser());
        revisionDAO.save(chargeRevision1);
    	Revision chargeRevision2 = channelService.updateRevision(chargeRevision1);
    	Assert.assertNotNull(chargeRevision2);
    	Assert.assertEquals(chargeRevision2, chargeRevision1);
    }
    
    @Test
    public void testlocateProductBundleByCode(){
    	ProductBundle bundle1 = createTestBundle();
    	// Uses the code given by createTestBundle. Lookup by code must return a bundle equal to
    	// the created one.
    	ProductBundle bundle2 = service.locateProductBundleByCode(bundle1.getCode());
    	Assert.assertNotNull(bundle2);
    	Assert.assertEquals(bundle2, bundle1);
    }
    
    @Test
    public void testFindProductBundleCharge(){
    	// A null catalog is expected to give the reference price (20). Catalog 3 gives its own
    	// price for the same bundle and currency (200).
    	List< RateCardCharge> rateCardCharges = productBundleService.findProductBundleCharge(null, productBundleDAO.find(5L),currencyValueDAO.findByCurrencyCode("USD"), new Date());
    	// Each call returns one charge per component for the chosen currency. Bundle 5 has a
    	// single component.
    	Assert.assertEquals(1, rateCardCharges.size());
    	// intValue drops any fractional part of the BigDecimal price, so only the whole-number
    	// part is compared.
    	Assert.assertEquals(20,rateCardCharges.get(0).getPrice().intValue());
    	
    	rateCardCharges = productBundleService.findProductBundleCharge(catalogDAO.find(3L), productBundleDAO.find(5L),currencyValueDAO.findByCurrencyCode("USD"), new Date());
    	Assert.assertEquals(1, rateCardCharges.size());
    	Assert.assertEquals(200,rateCardCharges.get(0).getPrice().intValue());
    	
    	// Only year, month and day are set. The time of day stays that of the current clock.
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, 2012);
    	// Calendar months start at 0, so month 4 is May and this date is 1 May 2012.
    	calendar.set(Calendar.MONTH, 4);
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	Date beforeOverridenDate = calendar.getTime();
    	
    	// Bundle 14 has components 30 and 31. On 1 May 2012 the reference prices are expected to
    	// be 100 and 0.
    	rateCardCharges = productBundleService.findProductBundleCharge(null, productBundleDAO.find(14L),currencyValueDAO.findByCurrencyCode("USD"), beforeOverridenDate);
    	Assert.assertEquals(2, rateCardCharges.size());
    	for(RateCardCharge rc : rateCardCharges){
    		// Components are matched by id, so the assertions hold whatever order the service
    		// returns the charges in.
    		if(rc.getRateCardComponent().getId().equals(30L)){
    			Assert.assertEquals(100, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(31L)){
    			Assert.assertEquals(0, rc.getPrice().intValue());
    		}
    	}
    	
    	// Moves the date to 28 May 2012. By then component 30 is expected to cost 110, while
    	// component 31 stays at 0.
    	calendar.set(Calendar.DAY_OF_MONTH, 28);
    	Date afterOverridenDate = calendar.getTime();
    	
        rateCardCharges = productBundleService.findProductBundleCharge(null, productBundleDAO.find(14L),currencyValueDAO.findByCurrencyCode("USD"), afterOverridenDate);
    	Assert.assertEquals(2, rateCardCharges.size());    	
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getRateCardComponent().getId().equals(30L)){
    			Assert.assertEquals(110, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(31L)){
    			Assert.assertEquals(0, rc.getPrice().intValue());
    		}
    	}
    }
    
    @Test
    public void testGetCatalogProductBundlePlannedCharges(){

    	// Returns planned charges of bundle 2 in catalog 3 across all currencies. Each charge is
    	// checked by its component id and currency code pair.
    	List<RateCardCharge> rateCardCharges = productBundleService.getCatalogProductBundlePlannedCharges(catalogDAO.find(3L), productBundleDAO.find(2L));
    	for(RateCardCharge rc : rateCardCharges){
    		// Six component and currency pairs are checked, such as component 12 in USD at 1000
    		// and component 13 in INR at 20000. Charges outside these pairs are not checked.
    		if(rc.getRateCardComponent().getId().equals(12L) && rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			Assert.assertEquals(1000, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(12L) && rc.getCurrencyValue().getCurrencyCode().equals("GBP")){
    			Assert.assertEquals(200, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(12L) && rc.getCurrencyValue().getCurrencyCode().equals("INR")){
    			Assert.assertEquals(2000, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(13L) && rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			Assert.assertEquals(1500, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(13L) && rc.getCurrencyValue().getCurrencyCode().equals("GBP")){
    			Assert.assertEquals(2000, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().equals(13L) && rc.getCurrencyValue().getCurrencyCode().equals("INR")){
    			Assert.assertEquals(20000, rc.getPrice().intValue());
    		}
    	}
    }
    
    @Test
    public void testGetDefualtPlannedBundleCharges(){
    	
    	// Map from rate card component to that component's charges in the reference price book for
    	// bundle 3 at the current date.
    	Map<RateCardComponent, List<RateCardCharge>> rateCardChargeMap =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(3L), new Date());
    	// Bundle 3 is expected to have exactly two components, 17 and 18, with six currencies
    	// each.
    	Assert.assertEquals(2, rateCardChargeMap.size());
    	// The components fetched again through the DAO must match the map's keys under equals and
    	// hashCode.
    	Assert.assertTrue(rateCardChargeMap.containsKey(rateCardComponentDAO.find(17L)));
    	Assert.assertTrue(rateCardChargeMap.containsKey(rateCardComponentDAO.find(18L)));
    	Assert.assertEquals(6, rateCardChargeMap.get(rateCardComponentDAO.find(17L)).size());
    	Assert.assertEquals(6, rateCardChargeMap.get(rateCardComponentDAO.find(18L)).size());
    	
    	List<RateCardCharge> rateCardCharges = rateCardChargeMap.get(rateCardComponentDAO.find(17L));
    	// Component 17 prices follow the seed data: EUR 11, USD 22, GBP 33, INR 44, JPY 55, SGD
    	// 66.
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(11, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("GBP")){
    			Assert.assertEquals(33, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("INR")){
    			Assert.assertEquals(44, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
    			Assert.assertEquals(55, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
    			Assert.assertEquals(66, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			Assert.assertEquals(22, rc.getPrice().intValue());
    		}
    	}
    	
    	rateCardCharges = rateCardChargeMap.get(rateCardComponentDAO.find(18L));
    	// Component 18 prices in the same currencies are ten times those of component 17 plus one
    	// step, for example EUR 111 and USD 222.
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(111, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("GBP")){
    			Assert.assertEquals(333, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("INR")){
    			Assert.assertEquals(444, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
    			Assert.assertEquals(555, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
    			Assert.assertEquals(666, rc.getPrice().intValue());
    		}
    		if(rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			Assert.assertEquals(222, rc.getPrice().intValue());
    		}
    	}
    }

    @Test
    public void testEditPlannedProductBundleCharges(){

    	// Starting point for the edit: bundle 3's reference charges as of now, the values checked
    	// in the previous test.
    	Map<RateCardComponent, List<RateCardCharge>> currentRateCardChargeMap =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(3L), new Date());
    	// The HashMap copy constructor copies only the map. The lists and RateCardCharge objects
    	// are shared with currentRateCardChargeMap, so the price edits below also change the
    	// charges held in the "current" map passed below.
    	Map<RateCardComponent, List<RateCardCharge>> newRateCardChargeMap = new HashMap<RateCardComponent, List<RateCardCharge>>(currentRateCardChargeMap);
    	
    	// Sets component 17's EUR charge to 1. Other currencies keep their current prices.
    	List<RateCardCharge> rateCardCharges = newRateCardChargeMap.get(rateCardComponentDAO.find(17L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			rc.setPrice(new BigDecimal(1));
    		}    		
    	}
    	// Sets component 18's USD charge to 100.
    	rateCardCharges = newRateCardChargeMap.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			rc.setPrice(new BigDecimal(100));
    		}  
    	}
    
    	// Month 4 is May because Calendar months start at 0. The day is changed again below, so
    	// the date read back is 1 May 2012.
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, 2012);
    	calendar.set(Calendar.MONTH, 4);
    	calendar.set(Calendar.DAY_OF_MONTH, 2);
    	
    	// Both maps are keyed by bundle, so one call can edit several bundles. Here only bundle 3
    	// is included.
    	Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> currentBundleChargesMap = new HashMap<ProductBundle, Map<RateCardComponent,List<RateCardCharge>>>();
    	Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> plannedBundleChargesMap = new HashMap<ProductBundle, Map<RateCardComponent,List<RateCardCharge>>>();		
    	
    	currentBundleChargesMap.put(productBundleDAO.find(3L), currentRateCardChargeMap);
    	plannedBundleChargesMap.put(productBundleDAO.find(3L), newRateCardChargeMap);    	

    	// The null third argument is passed as given. The service takes the new prices from
    	// plannedBundleChargesMap.
    	productBundleService.editPlannedProductBundleCharges(currentBundleChargesMap, plannedBundleChargesMap, null);
    		
    	calendar.set(Calendar.MONTH, 4);
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	Date betweenPlannedDate = calendar.getTime();
    	// Reads the reference charges back at 1 May 2012. The edited prices 1 (EUR) and 100 (USD)
    	// must show there.
    	newRateCardChargeMap =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(3L), betweenPlannedDate);
    	rateCardCharges = newRateCardChargeMap.get(rateCardComponentDAO.find(17L));
    	
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(1, rc.getPrice().intValue());
    		}    		
    	}
    	
    	rateCardCharges = newRateCardChargeMap.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("USD")){
    			Assert.assertEquals(100, rc.getPrice().intValue());
    		}  
    	}    	
    }

    @Test
    public void testPlanProductBundleCharges(){
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, 2012);
    	// Month 3 is April, so currentDate is 30 April 2012 at the current time of day.
    	calendar.set(Calendar.MONTH, 3);
    	calendar.set(Calendar.DAY_OF_MONTH, 30);    	
    	Date currentDate = calendar.getTime();
    	
    	// The current revision, with a null channel, is the revision given to every copied charge
    	// below.
    	Revision revision = channelService.getCurrentRevision(null);
        
    	// Current reference charges of bundles 3 and 4 on 30 April 2012. These are the baseline
    	// that the planned prices are compared against.
    	Map<RateCardComponent, List<RateCardCharge>> currentRateCardChargeMapForProductBundle3 =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(3L), currentDate);
        Map<RateCardComponent, List<RateCardCharge>> currentRateCardChargeMapForProductBundle4 =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(4L), currentDate);
        
        
        // The HashMap copy starts with the same lists. The loops below replace every list, so the
        // planned side ends up with its own charge objects.
        Map<RateCardComponent, List<RateCardCharge>> futureRateCardChargeMapForProductBundle3 = new HashMap<RateCardComponent, List<RateCardCharge>>(currentRateCardChargeMapForProductBundle3);
    	Map<RateCardComponent, List<RateCardCharge>> futureRateCardChargeMapForProductBundle4 = new HashMap<RateCardComponent, List<RateCardCharge>>(currentRateCardChargeMapForProductBundle4);
    	
    	for(Entry<RateCardComponent, List<RateCardCharge>> entry: currentRateCardChargeMapForProductBundle3.entrySet()){
    		// One new list per component, filled with copies, so price changes on the planned side
    		// leave the current map's charges untouched.
    		List<RateCardCharge> rcs = new ArrayList<RateCardCharge>();
    		RateCardComponent rcc = entry.getKey();
    		List<RateCardCharge> rcs2 = currentRateCardChargeMapForProductBundle3.get(rcc);
    		for(RateCardCharge rc : rcs2){
    			// Each copy keeps component, currency, catalog, price and users, and is tied to
    			// the current revision fetched above. Only the description differs.
    			rcs.add(new RateCardCharge(rc.getRateCardComponent(), rc.getCurrencyValue(), rc.getCatalog(), rc.getPrice(), "discription", rc.getCreatedBy(), rc.getUpdatedBy(), revision));
    		}
    		// Overwrites the shared list from the copy constructor with the new copies for this
    		// component.
    		futureRateCardChargeMapForProductBundle3.put(rcc, rcs);
    	}
    	
    	// The same copying is done for bundle 4's components.
    	for(Entry<RateCardComponent, List<RateCardCharge>> entry: currentRateCardChargeMapForProductBundle4.entrySet()){
    		List<RateCardCharge> rcs = new ArrayList<RateCardCharge>();
    		RateCardComponent rcc = entry.getKey();
    		List<RateCardCharge> rcs2 = currentRateCardChargeMapForProductBundle4.get(rcc);
    		for(RateCardCharge rc : rcs2){
    			rcs.add(new RateCardCharge(rc.getRateCardComponent(), rc.getCurrencyValue(), rc.getCatalog(), rc.getPrice(), "discription", rc.getCreatedBy(), rc.getUpdatedBy(), revision));
    		}
    		futureRateCardChargeMapForProductBundle4.put(rcc, rcs);
    	}
    	List<RateCardCharge> rateCardCharges = new ArrayList<RateCardCharge>();

    	// Baseline before planning: bundle 3's EUR prices are 11 for component 17 and 111 for
    	// component 18, and bundle 4's component 14 is 111.
    	rateCardCharges = currentRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(17L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(11, rc.getPrice().intValue());
    		}
    	}
    	
    	rateCardCharges = currentRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(111, rc.getPrice().intValue());
    		}
    	}
    	
    	rateCardCharges = currentRateCardChargeMapForProductBundle4.get(rateCardComponentDAO.find(14L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(111, rc.getPrice().intValue());
    		}
    	}    	
    	
    	// Planned EUR prices become 1 and 2 for bundle 3's components 17 and 18, and 3 for bundle
    	// 4's component 14.
    	rateCardCharges = futureRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(17L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			rc.setPrice(new BigDecimal(1));
    		}
    	}
    	
    	rateCardCharges = futureRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			rc.setPrice(new BigDecimal(2));
    		}
    	}
    	
    	rateCardCharges = futureRateCardChargeMapForProductBundle4.get(rateCardComponentDAO.find(14L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			rc.setPrice(new BigDecimal(3));
    		}
    	}
    	
    	// Both bundles go into one call, so the planning must handle two bundles at once.
    	Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> currentBundleChargesMap = new HashMap<ProductBundle, Map<RateCardComponent,List<RateCardCharge>>>();
    	Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> plannedBundleChargesMap = new HashMap<ProductBundle, Map<RateCardComponent,List<RateCardCharge>>>();		
    	
    	currentBundleChargesMap.put(productBundleDAO.find(3L), currentRateCardChargeMapForProductBundle3);
    	currentBundleChargesMap.put(productBundleDAO.find(4L), currentRateCardChargeMapForProductBundle4);
    	
    	plannedBundleChargesMap.put(productBundleDAO.find(3L), futureRateCardChargeMapForProductBundle3);
    	plannedBundleChargesMap.put(productBundleDAO.find(4L), futureRateCardChargeMapForProductBundle4);
    	
		// The planned revision starts one day after now.
		Date plannedDate = DateUtils.addOneDay(new Date());
    	// The reference price book's future revision date is set to the same date before planning,
    	// matching the date passed to planProductBundleCharges.
    	productService.setReferencePriceBookFutureRevisionDate(plannedDate);
    	productBundleService.planProductBundleCharges(currentBundleChargesMap, plannedBundleChargesMap, plannedDate);
    	
    	// The charges read for today are expected to be unchanged (11, 111, 111). The planned
    	// values show up only when read at plannedDate.
    	currentRateCardChargeMapForProductBundle3 =  productBundleService.getReferencePriceBookBundleCharges(productBundleDAO.find(3L), new Date());
    	currentRateCardChargeMapForProductBundle4 =  productBundleService.getReferencePriceBookBundleCharges(productBundleDAO.find(4L), new Date());
    	
    	rateCardCharges = currentRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(17L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(11, rc.getPrice().intValue());
    		}
    	}
    	
    	rateCardCharges = currentRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(111, rc.getPrice().intValue());
    		}
    	}
    	
    	rateCardCharges = currentRateCardChargeMapForProductBundle4.get(rateCardComponentDAO.find(14L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(111, rc.getPrice().intValue());
    		}
    	}    	
    	// Reading the planned charges at plannedDate must give the new EUR prices 1, 2 and 3.
    	futureRateCardChargeMapForProductBundle3 =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(3L), plannedDate);
    	futureRateCardChargeMapForProductBundle4 =  productBundleService.getReferencePriceBookPlannedBundleCharges(productBundleDAO.find(4L), plannedDate);

    	rateCardCharges = futureRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(17L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(1, rc.getPrice().intValue());
    		}    		
    	}
    	
    	rateCardCharges = futureRateCardChargeMapForProductBundle3.get(rateCardComponentDAO.find(18L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(2, rc.getPrice().intValue());
    		}
    	}

    	rateCardCharges = futureRateCardChargeMapForProductBundle4.get(rateCardComponentDAO.find(14L));
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getCurrencyValue().getCurrencyCode().equals("EUR")){
    			Assert.assertEquals(3, rc.getPrice().intValue());
    		}
    	}    	  	
    }
    
    @Test
    public void testAddBundleRateCardComponentsCharge(){
    	
    	Map<RateCardComponent, List<RateCardCharge>> rateCardcomponentChargesMap = new HashMap<RateCardComponent, List<RateCardCharge>>();
    	
    	List<RateCardCharge> rateCardCharges = new ArrayList<RateCardCharge>();
       	
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, 2012);
    	// Month 3 is April, so nonOveridenDate is 29 April 2012, one day before the catalog 3
    	// prices checked later take effect.
    	calendar.set(Calendar.MONTH, 3);
    	calendar.set(Calendar.DAY_OF_MONTH, 29); 

    	Date nonOveridenDate = calendar.getTime();
    	
        // The new charge is tied to the current revision, with user 2 as creator and updater.
        Revision revision = channelService.getCurrentRevision(null);

        // Adds a USD charge of 300 for component 12 of bundle 2 in catalog 2.
        rateCardCharges.add(new RateCardCharge(rateCardComponentDAO.find(12L), currencyValueDAO.findByCurrencyCode("USD"), catalogDAO.find(2L), new BigDecimal(300L), "test", userDAO.find(2L), userDAO.find(2L), revision));
    	rateCardcomponentChargesMap.put(rateCardComponentDAO.find(12L), rateCardCharges);
    	
    	// Passes bundle 2 and its component-to-charge map to the service.
    	productBundleService.addBundleRateCardComponentsCharge(productBundleDAO.find(2L),rateCardcomponentChargesMap);


    	// Reading catalog 2's USD charges for bundle 2 on 29 April 2012 must give two components.
    	// Component 12 is expected at 2000 and component 13 at 200, not the 300 just added.
    	rateCardCharges = productBundleService.findProductBundleCharge(catalogDAO.find(2L), productBundleDAO.find(2L), currencyValueDAO.findByCurrencyCode("USD"), nonOveridenDate);
    	Assert.assertEquals(2, rateCardCharges.size());
    	
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getRateCardComponent().getId().longValue() == 12){
    			Assert.assertEquals(2000, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().longValue() == 13){
    			Assert.assertEquals(200, rc.getPrice().intValue());
    		}
    	}
    	// From 30 April 2012, catalog 3 is expected to give GBP 200 and 2000 and USD 1000 and
    	// 1500. These are the same figures checked in
    	// testGetCatalogProductBundlePlannedCharges.
    	calendar.set(Calendar.DAY_OF_MONTH, 30);
    	Date overriddenDate = calendar.getTime();
    	
       	// Same bundle in catalog 3 on 30 April 2012, read in GBP: component 12 at 200 and
       	// component 13 at 2000.
       	rateCardCharges = productBundleService.findProductBundleCharge(catalogDAO.find(3L), productBundleDAO.find(2L), currencyValueDAO.findByCurrencyCode("GBP"), overriddenDate);
    	Assert.assertEquals(2, rateCardCharges.size());
    	
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getRateCardComponent().getId().longValue() == 12){
    			Assert.assertEquals(200, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().longValue() == 13){
    			Assert.assertEquals(2000, rc.getPrice().intValue());
    		}
    	}   	
    	
       	// The same date and catalog in USD give component 12 at 1000 and component 13 at 1500.
       	rateCardCharges = productBundleService.findProductBundleCharge(catalogDAO.find(3L), productBundleDAO.find(2L), currencyValueDAO.findByCurrencyCode("USD"), overriddenDate);
    	Assert.assertEquals(2, rateCardCharges.size());
    	
    	for(RateCardCharge rc : rateCardCharges){
    		if(rc.getRateCardComponent().getId().longValue() == 12){
    			Assert.assertEquals(1000, rc.getPrice().intValue());
    		}
    		if(rc.getRateCardComponent().getId().longValue() == 13){
    			Assert.assertEquals(1500, rc.getPrice().intValue());
    		}
    	}   	    	    	
    }
    
    @Test
    public void testGetProductBundleCatalogOverRiddenChargesByRCC(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, 2012);
    	// Month 3 is April. 30 April 2012 is the date before catalog 4's override for bundle 2
    	// applies.
    	calendar.set(Calendar.MONTH, 3);
    	calendar.set(Calendar.DAY_OF_MONTH, 30);
    	
    	Date beforeOverRiddenDate = calendar.getTime();
    	// Returns bundle 2's charges in catalog 4 grouped by component, with every currency
    	// included.
    	Map<RateCardComponent, List<RateCardCharge>> rateCardComponentChargeMap = productBundleService.getProductBundleChargesForTheCatalogAndDateGiven(catalogDAO.find(4L), productBundleDAO.find(2L), beforeOverRiddenDate);
    	
    	for (Map.Entry<RateCardComponent, List<RateCardCharge>> entry: rateCardComponentChargeMap.entrySet()) {
    		List<RateCardCharge> rateCardCharges = new ArrayList<RateCardCharge>(); 
            // Component 12 on 30 April 2012 costs 400 in JPY and 600 in SGD. Other currencies are
            // not checked.
            if(entry.getKey().getId().longValue() == 12){
            	rateCardCharges = entry.getValue();
            	for(RateCardCharge rc : rateCardCharges){
            		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
            			Assert.assertEquals(400, rc.getPrice().intValue());
            		}
            		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
            			Assert.assertEquals(600, rc.getPrice().intValue());
            		}
            	}
            }
            // Component 13 on the same date costs 500 in JPY and 700 in SGD.
            if(entry.getKey().getId().longValue() == 13){
            	rateCardCharges = entry.getValue();
            	for(RateCardCharge rc : rateCardCharges){
            		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
            			Assert.assertEquals(500, rc.getPrice().intValue());
            		}
            		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
            			Assert.assertEquals(700, rc.getPrice().intValue());
            		}
            	}    
            }
        }
    	
    	// 2 May 2012 falls after the override, and each checked price is expected to be ten times
    	// its earlier value.
    	calendar.set(Calendar.MONTH, 4);
    	calendar.set(Calendar.DAY_OF_MONTH, 2);
    	
    	Date afterOverRiddenDate = calendar.getTime();
    	rateCardComponentChargeMap = productBundleService.getProductBundleChargesForTheCatalogAndDateGiven(catalogDAO.find(4L), productBundleDAO.find(2L), afterOverRiddenDate);
    	for (Map.Entry<RateCardComponent, List<RateCardCharge>> entry: rateCardComponentChargeMap.entrySet()) {
    		List<RateCardCharge> rateCardCharges = new ArrayList<RateCardCharge>(); 
            // Component 12 goes from 400 to 4000 in JPY and from 600 to 6000 in SGD.
            if(entry.getKey().getId().longValue() == 12){
            	rateCardCharges = entry.getValue();
            	for(RateCardCharge rc : rateCardCharges){
            		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
            			Assert.assertEquals(4000, rc.getPrice().intValue());
            		}
            		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
            			Assert.assertEquals(6000, rc.getPrice().intValue());
            		}
            	}
            }
            // Component 13 goes from 500 to 5000 in JPY and from 700 to 7000 in SGD.
            if(entry.getKey().getId().longValue() == 13){
            	rateCardCharges = entry.getValue();
            	for(RateCardCharge rc : rateCardCharges){
            		if(rc.getCurrencyValue().getCurrencyCode().equals("JPY")){
            			Assert.assertEquals(5000, rc.getPrice().intValue());
            		}
            		if(rc.getCurrencyValue().getCurrencyCode().equals("SGD")){
            			Assert.assertEquals(7000, rc.getPrice().intValue());
            		}
            	}    
            }
        }
    }
    
    @Test
    public void testGetProductBundleCharges(){
    	// Bundle 5 in catalog 3 in USD gives a single charge of 200, the catalog-specific price
    	// rather than the reference one.
    	List< RateCardCharge> rateCardCharges = productBundleService.findProductBundleCharge(catalogDAO.find(3L), productBundleDAO.find(5L), currencyValueDAO.findByCurrencyCode("USD"), new Date());
    	Assert.assertEquals(1, rateCardCharges.size());
    	Assert.assertEquals(200,rateCardCharges.get(0).getPrice().intValue()); 	
    }

    @Test
    public void testGetEffectiveEntitlementByProductForUser() {
        //Scenario-1: no subscription for this product for this user.
        Product product = productService.locateProductById("1");
        // User looked up by its stored id string. This user has no subscription for product 1.
        User user1 = userService.get("13c1d293-9dbc-4408-abd6-2190e72de087");
        
        // Counter entitlement is expected to be 0.
        Double proratedEnt1 = service.getEffectiveEntitlementByProduct(user1, product, new Date());
        Assert.assertEquals(0, proratedEnt1.intValue());

        //Scenario-2: prorated entitlement over several subscriptions of another user
        User user2 = userService.get("633a56d4-aeeb-49d4-a97c-c13bdb596dd5");

        //Set date to December 15th, 2012
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2012);
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 15);
        Product product2 = productService.locateProductById("17");
        Double proratedEnt2 = service.getEffectiveEntitlementByProduct(user2, product2, cal.getTime());
        // The Double is compared exactly, so any change in how the prorated figure is computed or
        // rounded breaks this check.
        Assert.assertEquals(Double.valueOf(37.416666666666664), Double.valueOf(proratedEnt2));


    }

    @Test
    public void testGetEffectiveEntitlementByProductForUserInSharedModel() {
        Product product = productService.locateProductById("6");
        User user1 = userService.get("13c1d293-9dbc-4408-abd6-2190e72de089");
        
        // intValue drops the fraction, so a prorated result of, for example, 50.7 would also pass
        // as 50.
        Double proratedEnt1 = service.getEffectiveEntitlementByProduct(user1, product, new Date());
        Assert.assertEquals(50, proratedEnt1.intValue());
    }

    @Test
    public void testGetProductBundleRevisions() {
    	// Every getProductBundleRevisions test below uses service instance 1 and resource type 1
    	// from the seed data, and most use this user.
    	User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
    	ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
    	ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();
        
        // Case i: SO 10 only, response size 10.
        serviceDiscriminatorMap.clear();
		serviceDiscriminatorMap.put("SO", "10");
		// The map carries provisioning parameters keyed by "SO" and "Template". The fourth and
		// sixth arguments are null.
		List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
		Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
		// SO 10 alone gives the same ten revisions as no parameters at all, as case iv below
		// shows.
		Assert.assertEquals(10, pbRevisions.size());
		
		//Case ii: Template 200 only, response size 8.
		serviceDiscriminatorMap.clear();
		serviceDiscriminatorMap.put("Template", "200");
		pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
		Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
		// Template 200 narrows the result to eight revisions, and adding SO 10 to it does not
		// narrow it further.
		Assert.assertEquals(8, pbRevisions.size());
		
		//Case iii: SO 10 and Template 200, response size 8.
		serviceDiscriminatorMap.clear();
		serviceDiscriminatorMap.put("SO", "10");
		serviceDiscriminatorMap.put("Template", "200");
		pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
		Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
		Assert.assertEquals(8, pbRevisions.size());
		
		//Case iv: Query with no provisioning parameters, response size 10.
		serviceDiscriminatorMap.clear();
		pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
		Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
		Assert.assertEquals(10, pbRevisions.size());
    }  
    
    /**
     * Linear scan by bundle equality. An empty list gives false.
     */
    private boolean isProductBundlePresent(List<ProductBundleRevision> pbList, ProductBundle productBundle) {
        for (ProductBundleRevision productBundleRevision : pbList) {
            if (productBundleRevision.getProductBundle().equals(productBundle)) {
                return true;
            }
        }
        return false;
    }
    
    @Test
    public void testGetProductBundleRevisionsWithNoProvisioningConstraints() {
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        // Bundle 300 must appear when only SO 10 is supplied.
        ProductBundle productBundle = service.getProductBundleById(300L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
    } 
    
    @Test
    public void testGetProductBundleRevisionsWithRemovedBundle() {
        // Removes bundle 300 first, so the same SO 10 query as in the previous test must now leave
        // it out.
        service.removeProductBundleById("300");        
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        ProductBundle productBundle = service.getProductBundleById(300L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
    }
    
    @Test
    public void testGetProductBundleRevisionsWithUnpublishedBundle() {
        ProductBundle productBundle = service.getProductBundleById(300L);        
        // Clears the publish flag and saves directly through the DAO. The bundle must then be left
        // out of the SO 10 results.
        productBundle.setPublish(false);
        productBundleDAO.save(productBundle);
        
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(300L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
    }
    
    @Test
    public void testGetProductBundleRevisionsWithUnattachedBundle() {
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        // Bundle 400 is expected to be missing from the SO 10 results.
        ProductBundle productBundle = service.getProductBundleById(400L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
    }    
    
    @Test
    public void testGetProductBundleRevisionsWithSingleProvisioningConstraints() {
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        // For SO 10, PBS 2 should show up and PBS 3 should not.
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        // Bundle 2 matches SO 10 and bundle 3 does not.
        ProductBundle productBundle = service.getProductBundleById(2L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
        productBundle = service.getProductBundleById(3L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        // For SO 11, neither PBS 2 nor PBS 3 should appear.
        serviceDiscriminatorMap.clear();
        // With SO 11, bundles 2 and 3 are both left out.
        serviceDiscriminatorMap.put("SO", "11");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(2L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        productBundle = service.getProductBundleById(3L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));        
    }    
    
    @Test
    public void testGetProductBundleRevisionsWithMultipleProvisioningConstraintsOnSameComponent() {
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        serviceDiscriminatorMap.clear();
        // Bundle 16 is expected for templates 210 and 200 but not 205. Bundle 17 is expected only
        // for 205.
        serviceDiscriminatorMap.put("Template", "210");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        ProductBundle productBundle = service.getProductBundleById(16L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
        productBundle = service.getProductBundleById(17L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));

        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("Template", "200");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(16L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
        productBundle = service.getProductBundleById(17L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("Template", "205");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(16L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        productBundle = service.getProductBundleById(17L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
    }   

    
    @Test
    public void testGetProductBundleRevisionsWithMultipleProvisioningConstraintsOnDifferentComponentWithSimilarConstraintType() {
        User user = userService.get("2ee0d598-00c8-4e12-b307-1cab5305e867");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        // case1
        serviceDiscriminatorMap.clear();
        // Bundle 18 is expected only for the pair SO 10 with Template 200. The other three
        // combinations must leave it out.
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "200");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        ProductBundle productBundle = service.getProductBundleById(18L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
        
        //case2
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(18L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        //case3
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "210");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(18L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
      //case4
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(18L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));        
        
        // PBS 21 with another user
        user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de091");
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "200");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(21L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(21L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
  
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "200");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(21L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(21L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));        
    }    
    
    @Test
    public void testGetProductBundleRevisionsWithMultipleProvisioningConstraintsOnDifferentComponentWithDifferentConstraintType() {
        // Bundle 20 is expected only for the pair SO 11 with Template 200. The other three
        // combinations must leave it out.
        User user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de091");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        // reusing existing resource types and service.
        ServiceResourceType serviceResourceType = serviceResourceTypeDAO.find(1L); 

        Map<String, String> serviceDiscriminatorMap = new HashMap<String, String>();

        // case1
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "200");
        List<ProductBundleRevision> pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        ProductBundle productBundle = service.getProductBundleById(20L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        //case2
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "10");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(20L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));
        
        //case3
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "200");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(20L);
        Assert.assertTrue(isProductBundlePresent(pbRevisions, productBundle));
        
      //case4
        serviceDiscriminatorMap.clear();
        serviceDiscriminatorMap.put("SO", "11");
        serviceDiscriminatorMap.put("Template", "211");
        pbRevisions = service.getProductBundleRevisions(serviceInstance, serviceResourceType, 
                serviceDiscriminatorMap, null, user, null);
        Assert.assertNotNull("product bundle revision list cannot be null", pbRevisions);
        productBundle = service.getProductBundleById(20L);
        Assert.assertFalse(isProductBundlePresent(pbRevisions, productBundle));        
        
    }
    
    @Test
    public void testBundleBusinessConstraintsNoneForResourceType(){
    	// The business-constraint tests below pair a bundle constraint with a resource type
    	// constraint and call validateBundleBusinessConstraints before and after subscribing.
    	// Users 0e04370a… and 13c1d293…089 get different outcomes for the same SINGLETON, ACCOUNT
    	// and PER_USER pairings.
    	User user = userService.get("0e04370a-e407-490f-8256-40c4e8c4fb6b");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.NONE);
    	// The revision only carries the bundle. The validation receives the bundle read back from
    	// it.
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.NONE);
    	// NONE on both the bundle and a new, unsaved resource type must validate as true.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    
    @Test 
    public void testBundleBusinessConstraintsSingletonForResourceType(){
    	User user = userService.get("0e04370a-e407-490f-8256-40c4e8c4fb6b");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	// The bundle constraint is set only on the in-memory object returned by createTestBundle.
    	productBundle.setBusinessConstraint(ResourceConstraint.SINGLETON);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.SINGLETON);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        // The resource type is saved through channelDAO before validating, with a name and the
        // service of instance 1.
        channelDAO.saveGenericEntity(serviceResourceType);
    	// SINGLETON allows the first subscription: true before any subscription, false once one
    	// exists for this bundle.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false, false,null);
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }	
    @Test 
    public void testBundleBusinessConstraintsSingletonForResourceTypeNormalUser(){
    	User user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de089");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.SINGLETON);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.SINGLETON);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// For this user, the SINGLETON pairing is refused before any subscription exists.
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    
    @Test 
    public void testBundleBusinessConstraintsSingletonForResourceTypeNormalUserBundleWrongOverride(){
    	User user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de089");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.PER_USER);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.SINGLETON);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// A PER_USER bundle on a SINGLETON resource type is refused for this user.
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    
    @Test 
    public void testBundleBusinessConstraintsAccountForResourceType(){
    	User user = userService.get("0e04370a-e407-490f-8256-40c4e8c4fb6b");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.ACCOUNT);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.ACCOUNT);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// ACCOUNT on both sides must keep returning true after zero, one and two subscriptions by
    	// the same user.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false,false, null);
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false,false, null);
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    
    @Test 
    public void testBundleBusinessConstraintsAccountForResourceTypeBundleSingleton(){
    	User user = userService.get("0e04370a-e407-490f-8256-40c4e8c4fb6b");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.SINGLETON);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.ACCOUNT);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// A SINGLETON bundle on an ACCOUNT resource type gives true before the first subscription
    	// and false after it.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false,false, null);
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
     }
    
    @Test 
    public void testBundleBusinessConstraintsAccountForResourceTypeNormalUser(){
    	User user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de089");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.ACCOUNT);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.ACCOUNT);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// ACCOUNT on both sides is refused for this user even with no subscription.
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    

    @Test 
    public void testBundleBusinessConstraintsUserForResourceTypeNormalUser(){
    	User user = userService.get("13c1d293-9dbc-4408-abd6-2190e72de089");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.PER_USER);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.PER_USER);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// PER_USER on both sides gives true for this user before a subscription and false after
    	// one.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false,false, null);
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));

    }
    
    @Test 
    public void testBundleBusinessConstraintsUserForResourceTypeBundleSingleton(){
    	User user = userService.get("0e04370a-e407-490f-8256-40c4e8c4fb6b");
    	Tenant tenant = user.getTenant();
    	ProductBundle productBundle = createTestBundle();
    	productBundle.setBusinessConstraint(ResourceConstraint.SINGLETON);
    	ProductBundleRevision productBundleRevision = new ProductBundleRevision(); 
        productBundleRevision.setProductBundle(productBundle);
        ServiceResourceType serviceResourceType = new ServiceResourceType ();
        serviceResourceType.setConstraint(ResourceConstraint.PER_USER);    
        serviceResourceType.setResourceTypeName("test");
        ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
        serviceResourceType.setService(serviceInstance.getService());
        channelDAO.saveGenericEntity(serviceResourceType);
    	// A SINGLETON bundle on a PER_USER resource type gives true before the first subscription
    	// and false after it.
    	Assert.assertTrue(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    	subscriptionService.createSubscription(user, productBundle, serviceInstance.getUuid(), "test", false,false, null);
    	Assert.assertFalse(productBundleService.validateBundleBusinessConstraints(productBundleRevision.getProductBundle(), tenant, user, serviceResourceType));
    }
    
    @Test
    public void testGetOfUnPublishedBundleInACatalog(){
    	Channel channel = catalog.getChannel();
    	// Channel caching is switched off first, so the first pass reads uncached revisions. The
    	// original value is saved and written back at the end.
    	Configuration configuration = configurationService.locateConfigurationByName("com.citrix.cpbm.channel.enable.caching");
    	// The current value is kept so it can be written back at the end of the test.
    	String originalCacheFlag = configuration.getValue();
    	configuration.setValue("false");
    	configurationService.update(configuration);
    	// With false, the list is expected to hold published bundles only, which is why
    	// unpublishing one bundle lowers the count by exactly one.
    	List<ProductBundleRevision> productBundleRevisionsOfPublishedBundlesBeforeUnpublish = channelService.getCurrentChannelRevision(channel, false).getProductBundleRevisions();
    	// With no bundle revisions, the test returns here and no asserts run.
    	if(productBundleRevisionsOfPublishedBundlesBeforeUnpublish.size()==0)
    		return;
    	// The first listed bundle is unpublished, then published again, so the catalog ends with
    	// the same publish state it started with.
    	ProductBundle productBundle = productBundleRevisionsOfPublishedBundlesBeforeUnpublish.get(0).getProductBundle();
    	productBundle.setPublish(false);
    	// The true flag is passed as given with the changed bundle.
    	productBundleService.updateProductBundle(productBundle, true);
    	List<ProductBundleRevision> productBundleRevisionsOfPublishedBundlesAfterUnpublish = channelService.getCurrentChannelRevision(channel, false).getProductBundleRevisions();
    	Assert.assertEquals(productBundleRevisionsOfPublishedBundlesBeforeUnpublish.size()-1, productBundleRevisionsOfPublishedBundlesAfterUnpublish.size());
    	// With true, unpublishing and republishing the bundle must leave the list size unchanged.
    	List<ProductBundleRevision> productBundleRevisionsBeforePublish = channelService.getCurrentChannelRevision(channel, true).getProductBundleRevisions();
    	Assert.assertTrue(productBundleRevisionsBeforePublish.size()>0);
    	productBundle.setPublish(true);
    	productBundleService.updateProductBundle(productBundle, true);
    	List<ProductBundleRevision> productBundleRevisionsAfterPublish = channelService.getCurrentChannelRevision(channel, true).getProductBundleRevisions();
    	Assert.assertEquals(productBundleRevisionsBeforePublish.size(), productBundleRevisionsAfterPublish.size());
    
    	
    	// Re-running the test with cache enabled
    	configuration.setValue("true");
    	configurationService.update(configuration);
        // Repeats the unpublish and publish checks with caching on. The list must reflect each
        // change rather than a cached earlier result.
        productBundleRevisionsOfPublishedBundlesBeforeUnpublish = channelService.getCurrentChannelRevision(channel, false).getProductBundleRevisions();
    	Assert.assertTrue(productBundleRevisionsOfPublishedBundlesBeforeUnpublish.size()>0);
    	productBundle.setPublish(false);
    	productBundleService.updateProductBundle(productBundle, true);
    	productBundleRevisionsOfPublishedBundlesAfterUnpublish = channelService.getCurrentChannelRevision(channel, false).getProductBundleRevisions();
    	Assert.assertEquals(productBundleRevisionsOfPublishedBundlesBeforeUnpublish.size()-1, productBundleRevisionsOfPublishedBundlesAfterUnpublish.size());
    	productBundleRevisionsBeforePublish = channelService.getCurrentChannelRevision(channel, true).getProductBundleRevisions();
    	Assert.assertTrue(productBundleRevisionsBeforePublish.size()>0);
    	productBundle.setPublish(true);
    	productBundleService.updateProductBundle(productBundle, true);
    	productBundleRevisionsAfterPublish = channelService.getCurrentChannelRevision(channel, true).getProductBundleRevisions();
    	Assert.assertEquals(productBundleRevisionsBeforePublish.size(), productBundleRevisionsAfterPublish.size());
    	// Restores the saved cache setting.
    	configuration.setValue(originalCacheFlag);
    	configurationService.update(configuration);
    }
    
    @Test 
    public void testCreateProductBundleWithSameCode(){
    	ProductBundle bundle1 = createTestBundle();
    	bundle1.setCode("bundle_test_code");
    	service.createBundle(bundle1);
    	// The generated id is read after createBundle. It is used both for removal and for the
    	// expected renamed code.
    	long id = bundle1.getId();
        Assert.assertNotNull(id);
    	// Removal must set removed and removedBy, and rewrite the code as "_PB_" + id + "_" + old
    	// code. For id 57 this gives "_PB_57_bundle_test_code".
    	Assert.assertTrue(service.removeProductBundleById(Long.toString(id)));
        Assert.assertNotNull(bundle1.getRemoved());
        Assert.assertNotNull(bundle1.getRemovedBy());
        Assert.assertEquals("_PB_" + Long.toString(id) + "_" + "bundle_test_code", bundle1.getCode());
      
        // Because the removed bundle's code was rewritten, a second bundle can be created with
        // "bundle_test_code" and keep it when read back.
        ProductBundle bundle2 = createTestBundle();
        bundle2.setCode("bundle_test_code");
        service.createBundle(bundle2);
        id = bundle2.getId();
        Assert.assertNotNull(id);
        ProductBundle found = service.locateProductBundleById(Long.toString(id));
        Assert.assertEquals("bundle_test_code", found.getCode());
    }
    
    @Test
    public void testGetUtilityBundle() {
    	ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
    	// Asks for the utility bundle of service instance 1, with null as the second argument, and
    	// expects a revision to exist.
    	ProductBundleRevision pbr = productBundleService.getUtilityBundle(serviceInstance, null);
    	Assert.assertNotNull(pbr);
    }
}
