/*
 * Integration tests that drive ProductService through injected Spring beans, covering product
 * listing and lookup, saving charges, price-book revision history, product creation with mediation
 * rules, removal across channel revisions and filtering of product revisions by mediation rule
 * discriminators. Injected DAOs and services build the inputs and read back what the service
 * stored. Many tests look up records by fixed ids and expect counts and orders that hold only if
 * those records are already stored with matching values. Filter tests run as the default tenant's
 * owner, map discriminator names to selected values, call listProductRevisions and check
 * membership through isProductPresentInProductRevisionList.
 */
package service;

import com.vmops.internal.service.ActorService;
import com.vmops.model.Catalog;
import com.vmops.model.Category;
import com.vmops.model.Channel;
import com.vmops.model.ChannelRevision;
import com.vmops.model.CurrencyValue;
import com.vmops.model.MediationRule;
import com.vmops.model.MediationRuleDiscriminator;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;
import com.vmops.model.ProductRevision;
import com.vmops.model.RateCard;
import com.vmops.model.RateCardCharge;
import com.vmops.model.RateCardComponent;
import com.vmops.model.Revision;
import com.vmops.model.ServiceDiscriminator;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceUsageType;
import com.vmops.model.ServiceUsageTypeDiscriminator;
import com.vmops.persistence.CatalogDAO;
import com.vmops.persistence.CategoryDAO;
import com.vmops.persistence.ChargeRecurrenceFrequencyDAO;
import com.vmops.persistence.MediationRuleDAO;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.RevisionDAO;
import com.vmops.persistence.ServiceInstanceDao;
import com.vmops.persistence.ServiceResourceTypeDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.CurrencyValueService;
import com.vmops.service.ProductBundleService;
import com.vmops.service.ProductService;
import com.vmops.utils.DateUtils;

import common.ServiceTestsBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import org.junit.Ignore;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Members used here but not declared in this class are inherited from ServiceTestsBase. These
 * include currencyValueDAO, userService, random, asUser, getDefaultTenant, getRootUser and
 * getPortalUser. The autowired fields below are filled by Spring injection, so no test constructs
 * its own collaborators.
 */
public class ProductServiceTest extends ServiceTestsBase {
	
	/**
	 * The service under test; the other injected beans mostly prepare data for it or read back its
	 * effects.
	 */
	@Autowired
	private ProductService service;
	
	@Autowired
	private ActorService actorService;
	
	@Autowired
	private ChannelService channelService;
	@Autowired
	CategoryDAO categoryDAO;
	@Autowired
	private CatalogDAO catalogDAO;
	@Autowired
	private ProductBundleDAO productBundleDAO;
	@Autowired
	private ProductDAO productDAO;
	@Autowired
	CurrencyValueService currencyValueService;
	@Autowired
	ChargeRecurrenceFrequencyDAO chargeRecurrenceFrequencyDAO;
	@Autowired
	RevisionDAO revisionDAO;
	@Autowired
	private ServiceInstanceDao serviceInstanceDao;
	
	/**
	 * Shared slots reassigned by the charge tests and by helpers such as saveProductcharge and
	 * createProductInTheRevisionGiven. JUnit builds a new instance of the test class for each test
	 * method, so nothing stored here survives from one test to the next.
	 */
	private RateCardCharge rateCardCharge;
	private ProductCharge productCharge;
	@Autowired
	private ServiceResourceTypeDAO resourceTypeDAO;
	
	@Autowired
	private MediationRuleDAO mediationRuleDAO;
	@Autowired
	private ProductBundleService productBundleService;

	@Test
	public void testListProducts() {
		// The current revision is fetched with a null argument, as in most tests here, and the
		// unpaged list must hold at least one product for the paging check below to mean anything.
		List<Product> list = service.listProducts(channelService.getCurrentRevision(null));
		Assert.assertNotNull(list);
		Assert.assertTrue(!list.isEmpty());
		// Picks a page size one less than the full count, so the paged call has to cut the list,
		// but never below 1. With 5 products size is 4 and the second call must return exactly 4
		// items; with a single product size stays 1 instead of dropping to 0.
		int size = list.size() > 1 ? list.size() - 1 : 1;
		// The paged overload takes 1 and size ahead of the revision, and the check requires it to
		// return exactly size entries.
		list = service.listProducts(1, size, channelService.getCurrentRevision(null));
		Assert.assertNotNull(list);
		Assert.assertEquals(size, list.size());
	}

	@Test
	public void testLocateProductById() {
		// Ids are passed as strings; product 12 must exist, and the returned entity's numeric id
		// must equal the parsed value.
		Product productFirst = service.locateProductById("12");
		Assert.assertNotNull(productFirst);
		Assert.assertTrue(productFirst.getId() == 12);
	
		// A non-numeric id must come back as null rather than as an exception for this test to
		// pass.
		Product productFailed = service.locateProductById("UNIT");
		Assert.assertNull(productFailed);
		
	}
	
	

	@Test
	public void testUpdateProductsSortOrder() {
		// Builds the reverse of the current product order and hands it to updateProductsSortOrder
		// as id strings.
		List<Product> list = service.listProducts(channelService.getCurrentRevision(null));
		int size = list.size();
		Long[] sortOrderPrev = new Long[size];
		Long[] sortOrderNew = new Long[size];
		String[] newOrder = new String[size];
		for (int i=0; i < size; i++) {
			sortOrderPrev[i] = list.get(i).getId();
			sortOrderNew[size-i-1] = sortOrderPrev[i];
			// Fills newOrder back to front: with products listed as ids 4, 7, 9 the array becomes
			// "9", "7", "4". Concatenating with the empty string turns the Long id into its
			// decimal text.
			newOrder[i]= "" + list.get(size-i-1).getId(); 
		}
		service.updateProductsSortOrder(newOrder);
		List<Product> listNewOrder = service.listProducts(channelService.getCurrentRevision(null));
		for (int i = 0; i < listNewOrder.size(); i++) {
			// Compares sort orders position by position between the list read before the update
			// and the one read after; the loop runs over the new list's length, so both lists are
			// expected to be the same size, or list.get throws.
			Assert.assertEquals(list.get(i).getSortOrder(), listNewOrder.get(i).getSortOrder());
		}
	}
	
	

	@Test
	@Ignore
	public void saveRateCardComponent() {
		RateCardComponent rateCardComponent = new RateCardComponent();
		rateCardComponent.setDescription("JUNIT");
		RateCard rateCard = productBundleDAO.find(1L).getRateCard();
		rateCardComponent.setRateCard(rateCard);

	}
	
	@Test
	public void testsaveRateCardCharge() {

		// Currency value 1 must exist; the charge is priced at 100 in that currency and stamped
		// with the acting user as both creator and updater.
		CurrencyValue currencyValue = currencyValueDAO.find(1L);
		BigDecimal price = BigDecimal.valueOf(100);
		rateCardCharge = new RateCardCharge();
		rateCardCharge.setCurrencyValue(currencyValue);

		rateCardCharge.setCreatedAt(new Date());
		rateCardCharge.setPrice(price);
		rateCardCharge.setCreatedBy(actorService.getActor());
		rateCardCharge.setUpdatedBy(actorService.getActor());
		// Saved through ProductBundleService rather than ProductService; the checks that follow
		// confirm the creator and updater set above are still present on the object after the
		// save.
		productBundleService.saveRateCardCharge(rateCardCharge);
		Assert.assertNotNull(rateCardCharge.getCreatedBy());
		Assert.assertNotNull(rateCardCharge.getUpdatedBy());
	}
	
	@Test
	public void testsaveProductCharge() {	
		CurrencyValue currencyValue = currencyValueDAO.find(1L);
		BigDecimal price = BigDecimal.valueOf(100);
		productCharge = new ProductCharge();
		productCharge.setCurrencyValue(currencyValue);
		productCharge.setPrice(price);
		productCharge.setCreatedAt(new Date());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());
		// Same shape as the rate card charge test but through ProductService.saveProductCharge,
		// with no product, catalog or revision attached, so the save has to accept a charge
		// carrying only currency, price and audit fields.
		service.saveProductCharge(productCharge);
		Assert.assertNotNull(productCharge.getCreatedBy());
		Assert.assertNotNull(productCharge.getUpdatedBy());
	}
	

	@Test
	public void testlocateProductByCode() {
		 // The product is constructed from the acting user and given code TESTCODE, the key used
		 // for the lookup below.
		 Product newProd = new Product(null, "UserTEMPLATEGroup","UserTEMPLATEGroup", "",
				actorService.getActor());
		newProd.setCode("TESTCODE");
		newProd.setServiceInstance(serviceInstanceDao.find(1L));
		// Saved straight through ProductDAO, bypassing ProductService, so the test checks that
		// locateProductByCode finds rows written by the DAO; service instance 1 must exist.
		productDAO.save(newProd);
		Product product = service.locateProductByCode(newProd.getCode());
		// Relies on Product equality between the object just saved and the one the lookup returns.
		Assert.assertEquals(product, newProd);	
	}
	
	@Test
	public void testgetProductsCount(){
		Product newProd = new Product(null, "UserTEMPLATEGroup","UserTEMPLATEGroup", "",
				actorService.getActor());
		newProd.setServiceInstance(serviceInstanceDao.find(1L));
		// Unlike testlocateProductByCode this saves through service.save; the count only has to be
		// positive, so it also passes when other products were already stored.
		service.save(newProd);
		int count = service.getProductsCount();
		Assert.assertTrue(count >0);
	}
	
	@Test
	public void testgetProductsCountByProdNamePattern(){
		Product newProd = new Product(null, "UserTEMPLATEGroup","UserTEMPLATEGroup", "",
				actorService.getActor());
		newProd.setServiceInstance(serviceInstanceDao.find(1L));
		service.save(newProd);
		// The name-pattern overload is given the saved product's full name, so at least that
		// product should match.
		int count = service.getProductsCount(newProd.getName());
		Assert.assertTrue(count >0);
	}
	
	/**
	 * Builds a fresh catalog and a channel of type CHANNEL bound to it, for tests that need a
	 * channel with no charges yet. The catalog is saved first so the channel refers to a stored
	 * catalog when createChannel runs.
	 */
	private Channel create_Channel(){
		// Appending the text of the current Date varies the catalog name between runs;
		// Date.toString stops at seconds, so two calls within the same second produce the same
		// name.
		Catalog catalog = new Catalog("Test Catalog" + new Date(), "Test Catalog", new Date(),
				new Date(), getPortalUser());
		catalogDAO.save(catalog);
		Channel channel = new Channel("test", Channel.ChannelType.CHANNEL);
		channel.setCatalog(catalog);
		channelService.createChannel(channel);
		return channel;
	}
	
	/**
	 * Fuller product builder: besides service instance 1 it sets category 1, code TestCode and
	 * description TestDescription, which testCreateProductWithDescription later reads back through
	 * the code lookup.
	 */
	private Product createProduct(){
		Product newProd = new Product(null, "MyProduct","UserTEMPLATEGroup", "",
				actorService.getActor());
		Category category = categoryDAO.find(1L);
		newProd.setCategory(category);
		newProd.setCode("TestCode");
		newProd.setServiceInstance(serviceInstanceDao.find(1L));
		newProd.setDescription("TestDescription");
		productDAO.save(newProd);
		return newProd;
	}
	
	/**
	 * Minimal product builder that sets only service instance 1 before saving through the DAO, so
	 * callers get a stored product with no charges.
	 */
	private Product create_Product(){
		
		Product newProd = new Product(null, "UserTEMPLATEGroup","UserTEMPLATEGroup", "",
				actorService.getActor());
		newProd.setServiceInstance(serviceInstanceDao.find(1L));
		productDAO.save(newProd);
		return newProd;
	}
	
	@Test
	public void testgetProductChannelCharge() {
		
		CurrencyValue currencyValue = currencyValueDAO.find(1L);
		Product product = create_Product();
		Channel channel = create_Channel();
		// A product and channel made moments ago have no charges, so the first lookup must return
		// null; this keeps the lookup from passing on charges belonging to other products or
		// catalogs.
		ProductCharge productCharges = service.getProductChannelCharges(product, channel, currencyValue ,new Date());
		Assert.assertNull(productCharges);
		BigDecimal price = BigDecimal.valueOf(100);
		productCharge = new ProductCharge();
		productCharge.setCurrencyValue(currencyValue);
		productCharge.setPrice(price);
		productCharge.setCreatedAt(new Date());
		productCharge.setProduct(product);
		// The charge is scoped to the new channel's catalog, which is how getProductChannelCharges
		// is expected to tie a channel to its prices.
		productCharge.setCatalog(channel.getCatalog());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());
		// The revision in force today is attached so that a lookup dated now falls within it.
		productCharge.setRevision(channelService.getRevisionForTheDateGiven(new Date(), null));
		service.saveProductCharge(productCharge);
		// Repeats the same lookup after the save and checks product, catalog and price against the
		// saved charge field by field rather than by object equality.
		productCharges = service.getProductChannelCharges(product, channel, currencyValue ,new Date());
		Assert.assertNotNull(productCharges);
		Assert.assertEquals(productCharges.getProduct(), productCharge.getProduct());
		Assert.assertEquals(productCharges.getCatalog(), productCharge.getCatalog());
		Assert.assertEquals(productCharges.getPrice(), productCharge.getPrice());
	}

	@Test
	public void testgetProductCharges() {
		Product product = create_Product();
		List<ProductCharge> list = service.getProductCharges(product ,new Date());
		Assert.assertNotNull(list);
	}
	
	@Test
	public void testgetProductChannelChargesAnnonymously() {
		// Backdates the charge to yesterday and ties it to the revision in force yesterday, so the
		// lookup at today's date must find a charge attached to an earlier date's revision.
		Date startDate = DateUtils.minusOneDay(new Date());
		CurrencyValue currencyValue = currencyValueDAO.find(1L);
		Product product = create_Product();
		Channel channel = create_Channel();
		BigDecimal price = BigDecimal.valueOf(100);
		productCharge = new ProductCharge();
		productCharge.setCurrencyValue(currencyValue);
		productCharge.setPrice(price);
		productCharge.setCreatedAt(startDate);
		productCharge.setProduct(product);
		productCharge.setCatalog(channel.getCatalog());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());		
		productCharge.setRevision(channelService.getRevisionForTheDateGiven(startDate, null));
		service.saveProductCharge(productCharge);
		// The anonymous variant must return an object equal to the charge just saved.
		ProductCharge charge1= service.getProductChannelChargesAnonymously(product, channel, currencyValue, new Date());
		Assert.assertEquals(charge1, productCharge);
		
	}

	@Test
	public void testisCodeUnique() {
		// SYSTEM_VOLUME must already be used as a product code, so isCodeUnique reports false;
		// assertFalse takes the Boolean unboxed, so a null result would throw a
		// NullPointerException instead of failing the assertion.
		Boolean isunique = service.isCodeUnique("SYSTEM_VOLUME");
		Assert.assertFalse(isunique);
	}
	
	@Test
	public void testgetProductHistoryRevisions() {
		// The reference price book must already have at least one history revision.
		List<Revision> list = service.getReferencePriceBookHistoryRevisions();
		Assert.assertNotNull(list);
		Assert.assertTrue(list.size() > 0);
	}

	@Test
	public void testhasPlanndedProductRevisions() {
		// DateUtils.truncate and addOneDay give a start date one day past the truncated current
		// time, so the saved revision lies ahead and hasPlanndedProductRevisions must report a
		// non-null date.
		Date newDate= DateUtils.addOneDay(DateUtils.truncate(new Date()));
		Revision revision = new Revision(null, newDate, 1L, newDate, getRootUser());
		revisionDAO.save(revision);
		Date date = service.hasPlanndedProductRevisions();
		Assert.assertNotNull(date);
	}
	
	@Test
	public void testgetCatalogProductPlannedCharges() {
		Catalog catalog = channelService.locateCatalogById("1");
		Product product = service.locateProductById("1");
		List<ProductCharge> catalogProductCharges = service.getCatalogPlannedChargesForAllProducts(catalog);
		// Groups the catalog's planned charges by product; LinkedHashMap keeps products in the
		// order their first charge appears in the service result.
		Map<Product, List<ProductCharge>> productChannelPricingMap = new LinkedHashMap<Product, List<ProductCharge>>();
		for (ProductCharge productCharge : catalogProductCharges) {
			// Creates the list the first time a product is seen, so later charges for the same
			// product append to that list.
			if (productChannelPricingMap.get(productCharge.getProduct()) == null) {
				productChannelPricingMap.put(productCharge.getProduct(), new ArrayList<ProductCharge>());
			}

			productChannelPricingMap.get(productCharge.getProduct()).add(productCharge);
		}

		// Product 1 must have at least one planned charge in catalog 1, and its first grouped
		// charge must point back to both that product and that catalog.
		List<ProductCharge> list = productChannelPricingMap.get(product);
		Assert.assertNotNull(list);
		Assert.assertTrue(list.size() > 0);
		Assert.assertEquals(list.get(0).getProduct(), product);
		Assert.assertEquals(list.get(0).getCatalog(), catalog);
	}
	
	@Test
	public void testgetHistoryDates() {
		Catalog catalog = channelService.locateCatalogById("1");		
		// Expected counts come from each catalog's stored history: two dates for catalogs 1 and 3
		// and one for catalog 10. assertEquals is given the actual value first here, which only
		// changes the wording of a failure message.
		List<Date> dateList = service.getHistoryDates(catalog);
		Assert.assertEquals(dateList.size(),2);
		catalog = channelService.locateCatalogById("3");
		
		dateList = service.getHistoryDates(catalog);
		Assert.assertEquals(dateList.size(),2);
		
		catalog = channelService.locateCatalogById("10");
		
		dateList = service.getHistoryDates(catalog);
		Assert.assertEquals(dateList.size(),1);
	}
	
	@Test
	public void test(){
		// Saves a charge with no product, no revision and an explicitly null catalog and asserts
		// nothing, so it passes as long as saveProductCharge does not throw.
		CurrencyValue currencyValue = currencyValueDAO.find(1L);
		BigDecimal price = BigDecimal.valueOf(100);
		productCharge = new ProductCharge();
		productCharge.setCurrencyValue(currencyValue);
		productCharge.setPrice(price);
		productCharge.setCreatedAt(new Date());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());
		productCharge.setCatalog(null);
		service.saveProductCharge(productCharge);
	}
	
	@Test
	public void testhasHistoricalCharges(){
		// Requires the reference price book to already hold historical revisions.
		Assert.assertTrue(service.doesReferencePriceBookHaveHistoricalRevisions());
	}
	
	@Test
	public void testGetCatalogPlannedChargesForAllProducts(){
		// Catalog 1's planned charges must not be null; the loop then checks only the charge for
		// product 17 in the USD currency value.
		List<ProductCharge> prodCharges = service.getCatalogPlannedChargesForAllProducts(catalogDAO.find(1L));
		Assert.assertNotNull(prodCharges);
		Product product = productDAO.find(17L);
		CurrencyValue currVal = currencyValueDAO.findByCurrencyCode("USD");
		// When no charge matches both product 17 and USD, the loop runs no assertion.
		for(ProductCharge prodCharge : prodCharges){
			if(prodCharge.getProduct().equals(product) && prodCharge.getCurrencyValue().equals(currVal)){
				// intValue drops any fraction, so a stored price of 600.0000 or 600.9 gives 600
				// and passes, while 599.99 gives 599 and fails.
				Assert.assertEquals(600, prodCharge.getPrice().intValue());
			}
		}
	}
	
	@Test
	public void testGetAllChargeRevisions(){
		// Catalog 3 must have exactly three charge revisions; this counts revisions, not charges.
		List<Revision> revisions = service.getAllRevisions(catalogDAO.find(3L));
		Assert.assertNotNull(revisions);
		Assert.assertEquals(3, revisions.size());
	}
	
	@Test
	public void testSetChargesForTheProductCreated(){
		Product product = create_Product();
		List<ProductCharge> prodCharges = new ArrayList<ProductCharge>();
		// Builds one zero-priced charge per active currency, each with its own newly saved
		// revision, and hands the list to setChargesForTheProductCreated.
		for(CurrencyValue cv : currencyValueDAO.findAllActiveCurrencies()){
			ProductCharge newCharge = new ProductCharge();
			// Zero with scale 4 is 0.0000; ROUND_HALF_UP never comes into play, since raising the
			// scale of zero needs no rounding.
			newCharge.setPrice(BigDecimal.ZERO.setScale(4,BigDecimal.ROUND_HALF_UP));
			newCharge.setCurrencyValue(cv);
			if(newCharge.getRevision() == null){
				Calendar cal = Calendar.getInstance();
				// Moves the day forward by 0 to 9 days: Math.random()*10 lies in [0,10) and the
				// int cast truncates. Calendar is lenient by default, so a day past the month's
				// end rolls over, e.g. the 28th plus 5 in a 30-day month becomes the 3rd of the
				// next month. The three-argument set keeps the time of day.
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)+(int)((Math.random()*10)));
				// Each currency gets its own saved revision starting on that randomly chosen day.
				Revision revision = new Revision(null, cal.getTime(), 1L, cal.getTime(), getRootUser());
				revisionDAO.save(revision);
				newCharge.setRevision(revision);
				newCharge.setCreatedBy(actorService.getActor());	
				newCharge.setUpdatedBy(actorService.getActor());
			}			
			prodCharges.add(newCharge);
		}
		// The boolean argument is passed as false; afterwards every charge in the list must refer
		// to the new product, so the service is expected to set the product on the caller's own
		// charge objects.
		service.setChargesForTheProductCreated(product, prodCharges, false );
		for(ProductCharge pCharge : prodCharges) {
			Assert.assertEquals(product, pCharge.getProduct());
		}
	}
	
	@Test
	public void testCreateProduct(){
		Product product = new Product(null, "TestProductName","TestProductDesc", "",
				actorService.getActor());		
		// Service instance 1 supplies both the service whose usage types are read below and the
		// instance the rule is attached to.
		ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
		product.setServiceInstance(serviceInstance);
		
		Set<MediationRule> mediationStrategyRules = new HashSet<MediationRule>();		
		Set<MediationRuleDiscriminator> mediationRuleDiscriminators = new HashSet<MediationRuleDiscriminator>();
		
		MediationRuleDiscriminator mediationRuleDiscriminator = new MediationRuleDiscriminator();
		
		MediationRule mediationStrategyRule = new MediationRule();
		// Takes the first usage type the iterator yields and that type's first discriminator; the
		// service must have at least one usage type and that type at least one discriminator, or
		// next() and get(0) throw. The assignment compiles because ServiceUsageTypeDiscriminator
		// is a kind of ServiceDiscriminator.
		ServiceUsageType serviceUsageType = serviceInstance.getService().getServiceUsageTypes().iterator().next();
		List <ServiceUsageTypeDiscriminator > serviceDiscriminators = serviceUsageType.getServiceUsageTypeDiscriminators();
		ServiceDiscriminator serviceDiscriminator =  serviceDiscriminators.get(0);
		mediationStrategyRule.setServiceUsageType(serviceUsageType);  
		mediationStrategyRule.setServiceInstance(serviceInstance);
		mediationStrategyRule.setProduct(product);
		mediationStrategyRule.setCreatedBy(getRootUser());
		// The rule uses COMBINE and gets no revision, unlike the rule built in
		// testgetProductsByUsageType.
		mediationStrategyRule.setOperator(MediationRule.Operator.COMBINE);
		
		
		// Links both ways: the discriminator points at its rule and the rule holds the
		// discriminator in its set, so either side can be navigated.
		mediationRuleDiscriminator.setMediationRule(mediationStrategyRule);
		mediationRuleDiscriminator.setServiceDiscriminator(serviceDiscriminator);
		mediationRuleDiscriminator.setCreatedBy(getRootUser());
		mediationRuleDiscriminators.add(mediationRuleDiscriminator);
		mediationStrategyRule.setMediationRuleDiscriminators(mediationRuleDiscriminators);
		
		mediationStrategyRules.add(mediationStrategyRule);
		
				
		// Counts products in the future revision before and after createProduct; the difference
		// must be exactly one, so createProduct has to place the new product in that revision.
		int noOfproductBeforeCreation = service.listProducts(channelService.getFutureRevision(null)).size();
		service.createProduct(product, mediationStrategyRules);
		int noOfproductAfterCreation = service.listProducts(channelService.getFutureRevision(null)).size();
		Assert.assertEquals(noOfproductBeforeCreation+1, noOfproductAfterCreation);
	}
	
	
	@Test
	public void testgetProductsByUsageType(){
		// Both revisions are read once up front and reused, so the before and after counts refer
		// to the same revision objects.
		Revision currentRevision = channelService.getCurrentRevision(null);
		Revision futureRevision = channelService.getFutureRevision(null);

		Product product = new Product(null, "TestProductName","TestProductDesc", "", actorService.getActor());		
		ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
		product.setServiceInstance(serviceInstance);
		
		Set<MediationRule> mediationRules = new HashSet<MediationRule>();		
		Set<MediationRuleDiscriminator> mediationRuleDiscriminators = new HashSet<MediationRuleDiscriminator>();
		
		MediationRuleDiscriminator mediationRuleDiscriminator = new MediationRuleDiscriminator();
		
		MediationRule mediationRule = new MediationRule();
		ServiceUsageType serviceUsageType = serviceInstance.getService().getServiceUsageTypes().iterator().next();
		List <ServiceUsageTypeDiscriminator > serviceDiscriminators = serviceUsageType.getServiceUsageTypeDiscriminators();
		ServiceDiscriminator serviceDiscriminator =  serviceDiscriminators.get(0);
		mediationRule.setServiceUsageType(serviceUsageType);  
		mediationRule.setServiceInstance(serviceInstance);
		mediationRule.setProduct(product);
		mediationRule.setOperator(MediationRule.Operator.COMBINE);
		mediationRule.setCreatedBy(getRootUser());
		// The rule is placed in the current revision, while the listings below use the future
		// revision.
		mediationRule.setRevision(currentRevision);
		
		
		mediationRuleDiscriminator.setMediationRule(mediationRule);
		mediationRuleDiscriminator.setServiceDiscriminator(serviceDiscriminator);
		mediationRuleDiscriminator.setCreatedBy(getRootUser());
		mediationRuleDiscriminators.add(mediationRuleDiscriminator);
		mediationRule.setMediationRuleDiscriminators(mediationRuleDiscriminators);
		
		
		mediationRules.add(mediationRule);
				
		// Baseline count for the future revision before the product exists.
		int noOfproductBeforeCreation = service.listProducts(futureRevision).size();
		service.createProduct(product, mediationRules);
		
	
		// Gives the new product a price of 100 in currency value 1 within the current revision and
		// no catalog; the final check needs charges for it at the future revision's start date.
		productCharge = new ProductCharge();
		productCharge.setProduct(product);
		productCharge.setRevision(currentRevision);
		productCharge.setCatalog(null);
		productCharge.setCurrencyValue(currencyValueDAO.find(1L));
		productCharge.setPrice(BigDecimal.valueOf(100));
		productCharge.setCreatedAt(new Date());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());
		service.saveProductCharge(productCharge);

		
		
		int noOfproductAfterCreation = service.listProducts(futureRevision).size();
		Assert.assertEquals(noOfproductBeforeCreation+1, noOfproductAfterCreation);
		
		// Groups future-revision products by usage type; the new product must appear under the
		// usage type its rule named.
		Map<ServiceUsageType, List<Product>> serviceUsageTypeProductMap  = service.getProductsByUsageType(futureRevision);
		Assert.assertNotNull(serviceUsageTypeProductMap);
		Assert.assertTrue(!serviceUsageTypeProductMap.isEmpty());
		Assert.assertTrue(serviceUsageTypeProductMap.containsKey(serviceUsageType));
		Assert.assertNotNull(serviceUsageTypeProductMap.get(serviceUsageType));
		List<Product> listProducts=serviceUsageTypeProductMap.get(serviceUsageType);
		Assert.assertTrue(listProducts.contains(product));
		
		List<ProductCharge> productCharges = service.getProductCharges(product , futureRevision.getStartDate());
		// cond starts true and is only lowered on the entry equal to the new product, so it ends
		// equal to whether productCharges is non-empty; the check above already proved the product
		// is in the list.
		boolean cond = true; 
		for(Product p : listProducts){
			if(p.equals(product))
				cond = cond && productCharges.size()>0;
			// check for every service usage type attached.
			
		}
		Assert.assertTrue(cond);
	}
	
	
	/**
	 * This test case is written to test the filtering of the Products based on the selected discriminators. 
	 * For Service Instance ( 1 )
	 *  
	 * For a single product with Single mediationRuleDiscriminator rule belonging to ServiceResourceType (8), which has no more products. 
	 */ 
	@Test 
	public void testFilterProductsSingleProductSingleMediationRule(){
		// Runs the query as the default tenant's owner; the same owner is also passed to
		// listProductRevisions.
		asUser(getDefaultTenant().getOwner());
			
			Map<String, String> selectedDiscriminators = new HashMap<String, String>();

			// Rule 19 must exist with at least one discriminator; the first one from its set
			// supplies the discriminator name, which is given the value 6.
			MediationRule mediationRule  = mediationRuleDAO.find(19L);
			
			
			MediationRuleDiscriminator discriminator = mediationRule.getMediationRuleDiscriminators().iterator().next();
			selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "6");
			
			// Filters products of service instance 1 and resource type 8 by the name-to-value map;
			// exactly one product revision, for product 33, must remain, carrying rule 19 as its
			// only mediation rule.
			List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
											selectedDiscriminators, getDefaultTenant().getOwner());
			
			Assert.assertNotNull(products);
			Assert.assertEquals(products.size(), 1);
			Product product =productDAO.find(33L);
			
			Assert.assertEquals(product,products.get(0).getProduct());
			Assert.assertEquals(1,products.get(0).getMediationRules().size());
			Assert.assertEquals(mediationRule, products.get(0).getMediationRules().get(0));
	}
	
	
	/**
	 * Test the filtering of Products with single mediationRuleDiscriminator, Not equal operator , while passing something not equal to value to which
	 * is must be checked with. 
	 * 
	 * For resource type (9) , which has one more product. 
	 */ 
	@Test 
	public void testFilterProductsSingleProductSingleMediationRuleNotEqualDescriminator(){
		asUser(getDefaultTenant().getOwner());
		
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();

		// Selecting 5 for rule 20's first discriminator must keep product 34 listed with rule 20
		// as its only rule, while selecting 10 below must list nothing for resource type 9.
		MediationRule mediationRule  = mediationRuleDAO.find(20L);
		
		
		MediationRuleDiscriminator discriminator = mediationRule.getMediationRuleDiscriminators().iterator().next();
				
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "5");
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(9L), 
										selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		Assert.assertEquals(products.size(), 1);
		Product product =productDAO.find(34L);
		
		Assert.assertEquals(product,products.get(0).getProduct());
		Assert.assertEquals(1,products.get(0).getMediationRules().size());
		Assert.assertEquals(mediationRule, products.get(0).getMediationRules().get(0));
		
		// A new map replaces the old one rather than overwriting it in place, so only the value 10
		// is selected for the second query.
		selectedDiscriminators = new HashMap<String, String>();
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");
		
		products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(9L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// With value 10 nothing matches, and the result is an empty list rather than null.
		Assert.assertEquals(products.size(), 0);
		
	}
	
	/**
	 * Test case to check whether multiple products with different MediationRuleDiscriminators are filtered and returned with right values.
	 * 
	 * For ServiceResourceType (10) .
	 */ 
	@Test
	public void  testFilterProductsMultipleProductWithSingleMediationRuleInEach(){
		asUser(getDefaultTenant().getOwner());
		
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
		MediationRule mediationRule1  = mediationRuleDAO.find(21L);
				
		MediationRuleDiscriminator discriminator = mediationRule1.getMediationRuleDiscriminators().iterator().next();
				
		// Both rules' first discriminators are set to 100; if they share a name the second put
		// replaces the first with the same value, so the map holds the same selection either way.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "100");
		
		MediationRule mediationRule2  = mediationRuleDAO.find(22L);
		discriminator = mediationRule2.getMediationRuleDiscriminators().iterator().next();
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "100");
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(10L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// Expects products 35 and 36 in that order, each with only its own rule; the positional
		// checks depend on the order the service returns.
		Assert.assertEquals(products.size(), 2);
		Product product =productDAO.find(35L);

		Assert.assertEquals(product,products.get(0).getProduct());
		Assert.assertEquals(1,products.get(0).getMediationRules().size());
		Assert.assertEquals(mediationRule1, products.get(0).getMediationRules().get(0));
		
		product =productDAO.find(36L);
		Assert.assertEquals(product,products.get(1).getProduct());
		Assert.assertEquals(1,products.get(1).getMediationRules().size());
		Assert.assertEquals(mediationRule2, products.get(1).getMediationRules().get(0));
		
	}
	
	
	/**
	 * Test to check when no mediation discriminator is selected for one product and selected for other for whether they are included in filtered list.
	 * 
	 * For ServiceResourceType (11).
	 * 
	 */ 
	@Test
	public void  testFilterProductsMultipleProductAndNoMediationRuleDescriminatorsForOne(){
		asUser(getDefaultTenant().getOwner());
		
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
		MediationRule mediationRule1  = mediationRuleDAO.find(23L);
				
		MediationRuleDiscriminator discriminator = mediationRule1.getMediationRuleDiscriminators().iterator().next();
				
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");
		
		MediationRule mediationRule2  = mediationRuleDAO.find(24L);
		discriminator = mediationRule2.getMediationRuleDiscriminators().iterator().next();
		// Value 10 is selected for the discriminators of rules 23 and 24; membership is checked by
		// scanning rather than by position, so order does not matter here.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(11L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// Three products must come back for resource type 11, one more than the two rules
		// consulted, and 37, 38 and 39 must all be among them.
		Assert.assertEquals(products.size(), 3);
		Product product =productDAO.find(37L);

		Assert.assertTrue(isProductPresentInProductRevisionList(products, product));

		product =productDAO.find(38L);
		Assert.assertTrue(isProductPresentInProductRevisionList(products, product));
		
		product =productDAO.find(39L);
		Assert.assertTrue(isProductPresentInProductRevisionList(products, product));
		
	}
	
	
	/**
	 * Test case to test the and and Condition check for multiple definition of a product with multiple mediation rule discriminators with
	 * OR conditions. 
	 * 
	 * ServiceResourceType used is TEST (13)
	 * 
	 */
	@Test
	public void  testFilterProductsMultipleRulesWithOrAndAndConditionCheck(){
		asUser(getDefaultTenant().getOwner());
		
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
		MediationRule mediationRule1  = mediationRuleDAO.find(27L);
		
		
		// Selects only the discriminators with ids 16 and 18 from rule 27, giving them 9 and 11;
		// any other discriminator of the rule stays unselected.
		Set<MediationRuleDiscriminator>  definedDiscriminators  = 	mediationRule1.getMediationRuleDiscriminators() ;
		for(MediationRuleDiscriminator discriminator : definedDiscriminators){
			
			if(discriminator.getId().equals(16L)){
				selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "9");
			}else if(discriminator.getId().equals(18L)){
				selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");
			}
		}
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(13L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// Two product revisions must match, the first for product 40 with rule 27 alone, and that
		// rule must hold three discriminators, so one of its three is left without a selected
		// value.
		Assert.assertEquals(2,products.size());
		Product product =productDAO.find(40L);
		
		Assert.assertEquals(product,products.get(0).getProduct());
		Assert.assertEquals(1,products.get(0).getMediationRules().size());
		Assert.assertEquals(mediationRule1, products.get(0).getMediationRules().get(0));
		Assert.assertEquals(3,products.get(0).getMediationRules().get(0).getMediationRuleDiscriminators().size());
		
		
	}
	
	
	/**
	 * This testcase tests for the various products having multiple mediation rule discriminators on different components. 
	 * 
	 * ServiceResourceType (14) used
	 */
	@Test
	public void testFilterProductsMultipleProductsWithCrossDiscriminators(){
		asUser(getDefaultTenant().getOwner());
		
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
		MediationRule mediationRule1  = mediationRuleDAO.find(29L);
		
		
		Set<MediationRuleDiscriminator>  definedDiscriminators  = 	mediationRule1.getMediationRuleDiscriminators() ;
		for(MediationRuleDiscriminator discriminator : definedDiscriminators){
			
			// Picks discriminator 20 of rule 29 with value 10 and discriminator 23 of rule 30 with
			// value 5; discriminators with other ids add nothing to the map.
			if(discriminator.getId().equals(20L)){
				selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");
			}
		}
		
		MediationRule mediationRule2  = mediationRuleDAO.find(30L);
		
		
		Set<MediationRuleDiscriminator>  definedDiscriminators1  = 	mediationRule2.getMediationRuleDiscriminators() ;
		for(MediationRuleDiscriminator discriminator : definedDiscriminators1){
			
			if(discriminator.getId().equals(23L)){
				selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "5");
			}
		}
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(14L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// Four products, 42 through 45, must come back in ascending id order as positioned here.
		Assert.assertEquals(4,products.size());
		
		Product product1 =productDAO.find(42L);
		Assert.assertEquals(product1,products.get(0).getProduct());
		
		Product product2 =productDAO.find(43L);
		Assert.assertEquals(product2,products.get(1).getProduct());
		
		Product product3 =productDAO.find(44L);
		Assert.assertEquals(product3,products.get(2).getProduct());
		
		Product product4 =productDAO.find(45L);
		Assert.assertEquals(product4,products.get(3).getProduct());
		
	}
	
	/**
	 * Test the case when mediationRule discriminators are not selected and checking for whether products are listed or not.
	 * 
	 * SErviceResourceType (15) used.
	 */
	
	@Test
	public void testFilterProductsWithNoSelectedDiscriminators(){
		asUser(getDefaultTenant().getOwner());
		
		// An empty map means no discriminator is selected; products 46 and 47 must still be
		// listed.
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(15L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		Product product1 =productDAO.find(46L);
		Assert.assertTrue(isProductPresentInProductRevisionList(products, product1));
			
		Product product2 =productDAO.find(47L);
		Assert.assertTrue(isProductPresentInProductRevisionList(products, product2));
	}
	
	/**
	 * Linear scan used by the filter tests; a null list counts as not present. product must not be
	 * null, since equals is called on it, while a revision holding a null product simply fails to
	 * match.
	 */
	boolean isProductPresentInProductRevisionList(List<ProductRevision> list, Product product){
		
		if(list == null)
			return false;
		for(ProductRevision productRevision : list){
			 if(product.equals(productRevision.getProduct()))
				 return true;
		}
		
		return false;
	}
	
	/**
	 * Finds the usage type with the given id among those of the instance's service, comparing
	 * boxed ids with equals; returns null when none matches, and createMediationRule passes that
	 * null on unchecked.
	 */
	private ServiceUsageType getServiceUsageTypes(ServiceInstance serviceInstance, Long serviceUsageTypeId){
		List<ServiceUsageType> usageTypeList = serviceInstance.getService().getServiceUsageTypes();
		for(ServiceUsageType serviceUsageType : usageTypeList){
			 if(serviceUsageType.getId().equals(serviceUsageTypeId))
				 return serviceUsageType;
		}
		
		return null;
	}
	
	/**
	 * Builds and saves a mediation rule straight through MediationRuleDAO, bypassing
	 * ProductService, for product, instance and usage type ids that must already exist. The rule
	 * gets an empty discriminator set and a conversion factor of 1, so it carries no discriminator
	 * conditions.
	 */
	private MediationRule createMediationRule(Long productId, Long serviceInstanceId, Long usageTypeId, String operator, Long version, Revision revision){
		ServiceInstance serviceInstance = serviceInstanceDao.find(serviceInstanceId);
		ServiceUsageType serviceUsageType =  getServiceUsageTypes(serviceInstance, usageTypeId);
		
		MediationRule entity = new MediationRule();
		entity.setProduct(productDAO.find(productId));
	    entity.setServiceInstance(serviceInstance);
	    entity.setServiceUsageType(serviceUsageType);
	    // Any operator text other than COMBINE, compared ignoring case, becomes EXCLUDE: "combine"
	    // gives COMBINE, while "EXCLUDE" or a misspelling gives EXCLUDE; a null operator throws a
	    // NullPointerException.
	    if(operator.equalsIgnoreCase("COMBINE")){
	    	entity.setOperator(MediationRule.Operator.COMBINE);
	    }
	    else{
	    	entity.setOperator(MediationRule.Operator.EXCLUDE);
	    }
	    entity.setVersion(version);
	    entity.setRevision(revision);
	    entity.setCreatedBy(actorService.getActor());
		entity.setMediationRuleDiscriminators(new HashSet<MediationRuleDiscriminator>());
		entity.setConversionFactor(new BigDecimal(1));
		mediationRuleDAO.save(entity);
		return entity;
	}
	
	private void saveProductcharge(Product product,Revision revision,Float product_Price){
		// The Float is widened to double before BigDecimal.valueOf reads its decimal text, so 0.1f
		// becomes 0.10000000149011612 while 100f becomes 100.0.
		BigDecimal price = BigDecimal.valueOf(product_Price);
		productCharge = new ProductCharge();
		// Prices in USD, and both audit users are the user with id 2, looked up through
		// userService.
		productCharge.setCurrencyValue(currencyValueService.locateBYCurrencyCode("USD"));
		productCharge.setPrice(price);
		productCharge.setCreatedAt(new Date());
		productCharge.setProduct(product);
		productCharge.setCreatedBy(userService.getUserByParam("id", 2, false));
		productCharge.setUpdatedBy(userService.getUserByParam("id", 2, false));
		productCharge.setRevision(revision);
		service.saveProductCharge(productCharge);
	}
	
	
	/**
	 * Checks that the product is not listed when it has a COMBINE rule and an EXCLUDE rule
	 * on different usage types of service instance 2.
	 */
	@Test
	public void testFilterProducts1() {
		asUser(getDefaultTenant().getOwner());
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		//2 mediaiton rules 1 with COMBINE another with EXCLUDE.
		createMediationRule(48L,2L,13L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,2L,14L,"EXCLUDE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// Both rules above sit in the current revision of the default tenant's source channel and
		// name service instance 2; listing for instance 1 and resource type 8 with no selection
		// must leave product 48 out.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product absentProduct =productDAO.find(48L);
		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, absentProduct));
	}
	
	/*
	 * This test is used as to check when two mediationrule are created for the same product for combine and exclude of different usagetypes
	 * for the same component type.
	 *  
	 */
	@Test
	public void testFilterProducts2() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		//2 mediaiton rules 1 with COMBINE another with EXCLUDE.
		createMediationRule(48L,1L,15L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,2L,14L,"EXCLUDE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// Here the COMBINE rule names instance 1 with usage type 15 and the EXCLUDE rule instance
		// 2 with usage type 14; product 48 must be listed for instance 1.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
	}
	
	/*
	 * This test is used as to check when two mediationrule are created for the same product for combine and exclude of different usagetypes
	 * for the same component type.
	 *  
	*/
	@Test
	public void testFilterProducts3() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		//2 mediaiton rules 1 with COMBINE another with EXCLUDE.
		createMediationRule(48L,2L,14L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,1L,15L,"EXCLUDE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// The roles of testFilterProducts2 are swapped, COMBINE on instance 2 and EXCLUDE on
		// instance 1, yet product 48 must still be listed.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
	}

	/*
	 * This test is used as to check when two mediationrule are created for the same product for combine and exclude of different usagetypes
	 * for the same component type.
	 */
	@Test
	public void testFilterProducts4() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		//2 mediaiton rules 1 with COMBINE another with EXCLUDE.
		createMediationRule(48L,1L,16L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,1L,15L,"EXCLUDE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// Both rules now name instance 1, with usage type 16 for COMBINE and 15 for EXCLUDE, and
		// the product must be listed.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	/*
	 * This test is used as to check when two combine mediationrules are created for the same product for different usagetypes.
	 */
	@Test
	public void testFilterProducts5() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		createMediationRule(48L,2L,13L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,2L,14L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// Both COMBINE rules name instance 2, as in testFilterProducts1, and the product must
		// again be absent. Across testFilterProducts1 to 7 the product is expected for instance 1
		// exactly when at least one of its two new rules names instance 1, whatever the operators.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	
	/*
	 * This test is used as to check when two combine mediationrules are created for the same product for different usagetypes.
	 */
	@Test
	public void testFilterProducts6() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		createMediationRule(48L,1L,15L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,2L,14L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// One COMBINE rule on each instance; the rule on instance 1 is enough for the product to
		// be listed.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	

	/*
	 * This test is used as to check when two combine mediationrules are created for the same product for different usagetypes.
	 */
	@Test
	public void testFilterProducts7() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		createMediationRule(48L,1L,15L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		createMediationRule(48L,1L,16L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
	
		// Two COMBINE rules on instance 1 with usage types 15 and 16; the product must be listed.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(8L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}

	
	/*
	 * Checks that only product 41000 is listed when a single discriminator value is selected.
	 */
	@Test
	public void testFilterProductsPassingOneDiscriminatorOnly(){
		asUser(getDefaultTenant().getOwner());
		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		// Mediation rule, discriminator, resource type and product all use id 41000 here; only
		// discriminator 41000 gets the value 5.
		MediationRule mediationRule = mediationRuleDAO.find(41000l);
		
		Set<MediationRuleDiscriminator>  definedDiscriminators  = 	mediationRule.getMediationRuleDiscriminators() ;
		for(MediationRuleDiscriminator discriminator : definedDiscriminators){
			
			if(discriminator.getId().equals(41000L)){
				selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "5");
			}
		}
		
		List<ProductRevision> products = service.listProductRevisions(serviceInstanceDao.find(1L), resourceTypeDAO.find(41000L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
		
		Assert.assertNotNull(products);
		// Exactly one product revision must match, and it must be for product 41000.
		Assert.assertEquals(1,products.size());
		
		Product product1 =productDAO.find(41000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(products, product1));
	}
	
	
	/*
	 * Checks that a product with a combine rule on service instance 1 is not listed for service instance 3.
	 */
	@Test
	public void testFilterProducts8() {
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		createMediationRule(48L,1L,16L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));

		// The rule names instance 1, but the listing asks for instance 3 and resource type 7, so
		// product 48 must not appear.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstanceDao.find(3L), resourceTypeDAO.find(7L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(48L);
		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		
	}
	
	
	/*
	 * This test is used to check with the Mediation rule configured with EQUALITY Operator and if both values match.
	 * It should flagged. 
	 * 
	 *  3001L is mediationRule id 
	 *  3001L is MediationDiscriminator id 
	 *  3000L is product id.
	 *  
	 *  
	 *  SerivceResourceType Used = 17
	 *  4 is Serviec Instance Id 
	 */
	@Test
	public void testProductFilteringWithEqualityOperatorMatch(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(3001L);
		// getMediationRuleDiscriminator picks the discriminator by id instead of taking the set's
		// first element, so the choice does not depend on set iteration order.
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 3001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		// Service instance 4 with resource type 17 is the setting shared by the operator tests
		// that follow.
		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(3000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	/*
	 * This test is used to check with the Mediation rule configured with EQUALITY Operator and if both values does not match.
	 * It should not flagged. 
	 * 
	 *  3001L is mediationRule id 
	 *  3001L is MediationDiscriminator id 
	 *  3000L is product id.
	 */
	@Test
	public void testProductFilteringWithEqualityOperatorMismatch(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(3001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 3001L);
		// Same lookup as the match case with 50 in place of 10; product 3000 must now be missing.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "50");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(3000L);
		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	/*
	 * This test is used to check with the Mediation rule configured with InEQUALITY Operator and if both values match.
	 * It should shown. 
	 * 
	 *  
	 *  4 Service Instance 
	 *  4001L is mediationRule id 
	 *  4001L is MediationDiscriminator id 
	 *  4000L is product id.
	 *  
	 *  SerivceResourceType Used = 17
	 *  
	 */
	@Test
	public void testProductFilteringWithInequalityOperatorMatch(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(4001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 4001L);
		// Rule 4001 reverses the expectations of rule 3001: 50 keeps product 4000 listed, and 10
		// in the next test removes it.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "50");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(4000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	/**
	 * This test is used to check with the Mediation rule configured with InEQUALITY Operator and if both values do not match.
	 * It should not show. 
	 * 
	 *  
	 *  4 Service Instance 
	 *  4001L is mediationRule id 
	 *  4001L is MediationDiscriminator id 
	 *  4000L is product id.
	 *  
	 *  SerivceResourceType Used = 17
	 *  
	 */
	@Test
	public void testProductFilteringWithInequalityOperatorMismatch(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(4001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 4001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(4000L);
		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
	}
	
	/**
	 * Returns the rule's discriminator with the given id, or null if none matches; callers
	 * dereference the result at once, so an id missing from the rule ends in a
	 * NullPointerException.
	 */
	private MediationRuleDiscriminator getMediationRuleDiscriminator(MediationRule mediationRule,Long mediationRuleDiscriminatorId){
		Set<MediationRuleDiscriminator>  mediationRuleDiscriminators = mediationRule.getMediationRuleDiscriminators();
		for(MediationRuleDiscriminator discriminator : mediationRuleDiscriminators){
			if(discriminator.getId().equals(mediationRuleDiscriminatorId)){
				return discriminator;
			}
		}
		
		return null;
	}
	
	/*
	 * This test is used to check what happens when a  product has multiple mediation rule discriminators on same componete
	 * 
	 *  
	 *  4 Service Instance 
	 *  9001L is mediationRule id 
	 *  9001L is MediationDiscriminator id 
	 *  9000L is product id.
	 *  
	 *  SerivceResourceType Used = 17
	 *  
	 */

	@Test
	public void testProductFilterinWithMultipleDiscriminatorOnSameUsageType(){
		
			asUser(getDefaultTenant().getOwner());

			Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		
			MediationRule  mediationRule = mediationRuleDAO.find(9001L);
			MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 9001L);
			// Rule 9001 is probed with one selected value at a time, each in a fresh map: 10 and
			// 15 keep product 9000, 13 drops it, and no selection keeps it.
			selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

			ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
			List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
					selectedDiscriminators, getDefaultTenant().getOwner());
		
			Product product =productDAO.find(9000L);
			Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
			
			
			selectedDiscriminators = new HashMap<String, String>();
			
			discriminator = getMediationRuleDiscriminator(mediationRule, 9001L);
			selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

			 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
					selectedDiscriminators, getDefaultTenant().getOwner());

			Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
			
			
			selectedDiscriminators = new HashMap<String, String>();
			
			discriminator = getMediationRuleDiscriminator(mediationRule, 9001L);
			selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "13");

			 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
					selectedDiscriminators, getDefaultTenant().getOwner());

			Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
			
			
			selectedDiscriminators = new HashMap<String, String>();
			
			// The discriminator is looked up again but nothing is put in the map, so this query
			// runs with an empty selection.
			discriminator = getMediationRuleDiscriminator(mediationRule, 9001L);
			

			 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
					selectedDiscriminators, getDefaultTenant().getOwner());

			Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
			
	}
	
	/*
	 * This test case is to in which 
	 * 
	 * A product has mediation rule discriminator rules on different components 
	 * And
	 * All discriminator values are of equality Operator.
	 * 
	 * 
	 */
	@Test
	public void testProductFilterinWithMultipleDiscriminatorOnDifferentComponentsAndEqualityDiscriminators(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(10001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		// Discriminators 10001 and 10002 are probed singly and in pairs. Singly, 10 on the first
		// or 15 on the second keeps product 10000; in pairs only 10 with 15 keeps it, while 15
		// with 10, 10 with 10 and 15 with 15 drop it; 13 on the first alone drops it; no selection
		// keeps it.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(10000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		// These expectations hold together only if the two discriminators have different names:
		// with a shared name each pair would collapse to its second value, and the 15-then-10 pair
		// would reduce to the single value 10 that the first query accepts.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		discriminator = getMediationRuleDiscriminator(mediationRule, 10002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		discriminator = getMediationRuleDiscriminator(mediationRule, 10002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		discriminator = getMediationRuleDiscriminator(mediationRule, 10002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		discriminator = getMediationRuleDiscriminator(mediationRule, 10002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "13");


		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 10001L);
		

		 // Empty selection: the product must be listed.
		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
	}

	/*
	 * This test case is to in which 
	 * 
	 * A product has mediation rule discriminator rules on different components 
	 * And
	 * All discriminator values are of in equality Operatorand on different components.
	 * 
	 * 
	 */
	@Test
	public void testProductFilterinWithMultipleDiscriminatorOnDifferentComponents(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(11001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		// Same layout for rule 11001 and product 11000: 11 on the first or 15 on the second alone
		// keeps it, the pair 11 and 15 keeps it, the pairs 15 with 11, 11 with 16 and 10 with 15
		// remove it, and an empty map keeps it.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(11000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");

		discriminator = getMediationRuleDiscriminator(mediationRule, 11002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		discriminator = getMediationRuleDiscriminator(mediationRule, 11002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");

		discriminator = getMediationRuleDiscriminator(mediationRule, 11002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "16");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		// Changing only the first value from 11 to 10 is enough to drop the product.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		discriminator = getMediationRuleDiscriminator(mediationRule, 11002L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 11001L);
		

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		 
	}
	
	
	/*
	 * This test case is to in which 
	 * 
	 * A product has mediation rule discriminator rules on same and different components 
	 * And
	 * All discriminator values are of in equality Operatorand on different components.
	 * 
	 * 
	 */
	@Test
	public void testProductFilterinWithMultipleDiscriminatorOnSameAndDifferentComponents(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
	
		MediationRule  mediationRule = mediationRuleDAO.find(12001L);
		MediationRuleDiscriminator  discriminator = getMediationRuleDiscriminator(mediationRule, 12001L);
		// Rule 12001 with product 12000 mixes three discriminators. Unlike the previous tests, the
		// second query adds to the same map instead of a fresh one.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());
	
		Product product =productDAO.find(12000L);
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 12002L);
		// put on the existing map keeps the value 10 for 12001, so this query runs with both 10
		// and 15 selected.
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "15");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		// Fresh map: 12003 alone with 20 keeps the product, as does 12001 at 10 together with
		// 12003 at 20; changing 12003 to 16 or 12001 to 11 drops it.
		discriminator = getMediationRuleDiscriminator(mediationRule, 12003L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "20");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		selectedDiscriminators = new HashMap<String, String>();
		discriminator = getMediationRuleDiscriminator(mediationRule, 12001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		discriminator = getMediationRuleDiscriminator(mediationRule, 12003L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "20");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 12001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "10");

		discriminator = getMediationRuleDiscriminator(mediationRule, 12003L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "16");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		
		discriminator = getMediationRuleDiscriminator(mediationRule, 12001L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "11");

		discriminator = getMediationRuleDiscriminator(mediationRule, 12003L);
		selectedDiscriminators.put(discriminator.getServiceDiscriminator().getDiscriminatorName(), "20");

		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertFalse(isProductPresentInProductRevisionList(productRevisionList, product));
		

		selectedDiscriminators = new HashMap<String, String>();
		discriminator = getMediationRuleDiscriminator(mediationRule, 12001L);

		 // Empty selection again keeps the product.
		 productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner());

		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		 
	}
	
	/**
	 * Checks that product 15000 is listed for the current date and for 15 January 2013
	 * when no discriminators are selected.
	 */
	@Test
	public void testProductFilteringWithRemovedProduct(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		// The overload with a trailing Date filters as of that moment; here it is the current
		// time.
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner(), new Date());
	
		// ProductDAO.find is called with the id as a String here, unlike the Long ids elsewhere.
		Product product =productDAO.find("15000");
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		Date date = new Date();
		// Date.setYear counts years from 1900 and setMonth from zero, so 0 is the first month.
		// Setting the month to January before the day rules out overflow from today's day, since
		// January has 31 days; the time of day is kept from now.
		date.setYear(113);
		date.setMonth(0);
		date.setDate(15);
		productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner(), date);
	
		product =productDAO.find("15000");
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
	}
	
	/**
	 * Checks that product 15000 is listed when no discriminators are selected.
	 */
	@Test
	public void testProductFilteringWithDateBeforeCreationDate(){
		asUser(getDefaultTenant().getOwner());

		Map<String, String> selectedDiscriminators = new HashMap<String, String>();
		// Same deprecated setters with 110 as the year offset, giving a date earlier than the one
		// in testProductFilteringWithRemovedProduct; the product must still be listed.
		Date date = new Date();
		date.setYear(110);
		date.setMonth(0);
		date.setDate(1);
		
		ServiceInstance serviceInstance = serviceInstanceDao.find(4L);
		List<ProductRevision> productRevisionList = service.listProductRevisions(serviceInstance, resourceTypeDAO.find(17L), 
				selectedDiscriminators, getDefaultTenant().getOwner(), date);
	
		Product product =productDAO.find("15000");
		Assert.assertTrue(isProductPresentInProductRevisionList(productRevisionList, product));
		
		
	}
	
	/**
	 * Creates a product through ProductService.createProduct with one COMBINE rule on the first
	 * usage type of instance 1's service, no discriminators and the given revision, then saves a
	 * charge of 100 in currency value 1 in that same revision so the product is priced there.
	 */
	private Product  createProductInTheRevisionGiven(Revision revision) {
		// random comes from the base class; a suffix from 0 to 999 varies the product name between
		// calls.
		int randomInt = random.nextInt(1000);
		Product product = new Product(null, "TestproductInCurrentRevision" + randomInt, "TestProductDesc",
				"", actorService.getActor());
		ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
		product.setServiceInstance(serviceInstance);

		Set<MediationRule> mediationRules = new HashSet<MediationRule>();

		MediationRule mediationRule = new MediationRule();
		ServiceUsageType serviceUsageType = serviceInstance.getService().getServiceUsageTypes().iterator().next();
		
		mediationRule.setServiceUsageType(serviceUsageType);
		mediationRule.setServiceInstance(serviceInstance);
		mediationRule.setProduct(product);
		mediationRule.setCreatedBy(getRootUser());
		mediationRule.setOperator(MediationRule.Operator.COMBINE);
		mediationRule.setMediationRuleDiscriminators(new HashSet<MediationRuleDiscriminator>());

		mediationRule.setRevision(revision);

		mediationRules.add(mediationRule);

		service.createProduct(product, mediationRules);
		
		
		productCharge = new ProductCharge();
		productCharge.setProduct(product);
		productCharge.setRevision(revision);
		productCharge.setCatalog(null);
		productCharge.setCurrencyValue(currencyValueDAO.find(1L));
		productCharge.setPrice(BigDecimal.valueOf(100));
		productCharge.setCreatedAt(new Date());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor());
		service.saveProductCharge(productCharge);

		return product;
	}
	
	/**
	 * Checks which channel revisions still contain a product after it is removed with and without the immediate flag.
	 */
	@Test
	public void testRetiredProductBehaviour(){
		// Two priced products are created in the current revision, so both must appear in the
		// product revision maps of the current and the future channel revision before any removal.
		Revision currentRevision = channelService.getCurrentRevision(null);
		Product product1 = createProductInTheRevisionGiven(currentRevision);
		 
		Product product2 = createProductInTheRevisionGiven(currentRevision);

		ChannelRevision currentChannelRevision = channelService.getCurrentChannelRevision(null , false);
		ChannelRevision futureChannelRevision = channelService.getFutureChannelRevision(null, false);
		
		Assert.assertTrue(currentChannelRevision.getProductRevisionsMap().get(product1) != null);
		Assert.assertTrue(currentChannelRevision.getProductRevisionsMap().get(product2) != null);
		
		Assert.assertTrue(futureChannelRevision.getProductRevisionsMap().get(product1) != null);
		Assert.assertTrue(futureChannelRevision.getProductRevisionsMap().get(product2) != null);
		
		// Removing with false leaves product1 in both the current and the future channel revision.
		service.removeProductById(product1.getId().toString() , false);
		
		currentChannelRevision = channelService.getCurrentChannelRevision(null , false);
		futureChannelRevision = channelService.getFutureChannelRevision(null, false);
				
		Assert.assertTrue(currentChannelRevision.getProductRevisionsMap().get(product1) != null);
		Assert.assertTrue(futureChannelRevision.getProductRevisionsMap().get(product1) != null);
		
		// Removing with true keeps product2 in the current channel revision but takes it out of
		// the future one.
		service.removeProductById(product2.getId().toString() , true);
		
		currentChannelRevision = channelService.getCurrentChannelRevision(null , false);
		futureChannelRevision = channelService.getFutureChannelRevision(null, false);
				
		Assert.assertTrue(currentChannelRevision.getProductRevisionsMap().get(product2) != null);
		
		//Since product is already removed in the previous revision. 
		Assert.assertTrue(futureChannelRevision.getProductRevisionsMap().get(product2) == null );
		
		
		
	}
	
	
	@Test
	public void testListProductsByServiceInstance(){
		ServiceInstance serviceInstance = serviceInstanceDao.find(1L);
		// Both the (0, 0) and the (1, 1) argument pairs must yield a non-empty list for instance
		// 1.
		List<Product> products = service.listProductsByServiceInstance(serviceInstance, 0, 0);
		Assert.assertTrue(products.size()>0);
		
		products = service.listProductsByServiceInstance(serviceInstance, 1, 1);
		Assert.assertTrue(products.size()>0);
	}
	
	@Test
	public void testGetProductsByNamePattern(){
		// Two spellings differing only in case must return the same number of products, so the
		// name pattern is matched without regard to case.
		List<Product> products = service.listProducts("ISOGroup", 0, 0, channelService.getCurrentRevision(null));
		Assert.assertTrue(products.size()>0);
		
		List<Product> products1 = service.listProducts("isoGroup", 0, 0, channelService.getCurrentRevision(null));
		Assert.assertTrue(products1.size()>0);
		
		Assert.assertEquals(products.size(), products1.size());
	}
	
	@Test
	public void testLocateProductByIdExcludeSoftDeleted(){
		// Product 1 must be named Volume in any case, and id -1 must give null.
		Assert.assertTrue(service.locateProductById("1").getName().equalsIgnoreCase("Volume"));
		Assert.assertEquals(null, service.locateProductById("-1"));
	}
	
	@Test
	public void testupdateProduct() {
		// Renames product 1 and then restores the previous name so later readers see the name it
		// had before; the restore runs only if the first assertion passes.
		Product product = service.locateProductById("1");
		String previousDisplayName = product.getName();
		product.setName("newDisplayName");
		service.updateProduct(product);
		Assert.assertTrue(service.locateProductById("1").getName().equalsIgnoreCase("newDisplayName"));
		product.setName(previousDisplayName);
		service.updateProduct(product);
		Assert.assertTrue(service.locateProductById("1").getName().equalsIgnoreCase(previousDisplayName));
	}
	
	@Test
	public void testRemoveProductwithCodeGreaterThan64(){
		Product product = createProductInTheRevisionGiven(channelService.getCurrentRevision(null));
		// The code is exactly 64 characters: two runs of 26 letters, two underscores and 10 more
		// letters.
		product.setCode("qwertyuioplkjhgfdsazxcvbnm_qwertyuioplkjhgfdsazxcvbnm_qwertyuiop");
		service.save(product);
		
		Product product2 = service.locateProductById(product.getId().toString());
		Assert.assertNotNull(product2);
		Assert.assertEquals(product2.getCode(),"qwertyuioplkjhgfdsazxcvbnm_qwertyuioplkjhgfdsazxcvbnm_qwertyuiop");
		// Removing with false marks the product removed and records the removal revision, yet it
		// must still be present in the future channel revision's product map.
		service.removeProductById(product.getId().toString(), false);
		
		product2 = service.locateProductById(product.getId().toString());
		Assert.assertTrue(product2.getRemoved() != null);
		Assert.assertTrue(product2.getRemovedInRevision() != null);
		
		ChannelRevision futureChannelRevision = channelService.getFutureChannelRevision(null , false);
		Assert.assertTrue(futureChannelRevision.getProductRevisionsMap().get(product2) != null); 
		
	}
	
	@Test
	public void testCreateProductWithDescription(){
		// createProduct stores code TestCode and description TestDescription; the charge below
		// gives the product a price of 100 in today's revision.
		Product product = createProduct();	
		createMediationRule(48L,1L,16L,"COMBINE",1L, channelService.getCurrentRevision(getDefaultTenant().getOwner().getTenant().getSourceChannel()));
		productCharge = new ProductCharge();
		productCharge.setProduct(product);
		productCharge.setRevision(channelService.getRevisionForTheDateGiven(new Date(),null));
		productCharge.setCatalog(null);
		productCharge.setCurrencyValue(currencyValueDAO.find(1L));
		productCharge.setPrice(BigDecimal.valueOf(100));
		productCharge.setCreatedAt(new Date());
		productCharge.setCreatedBy(actorService.getActor());
		productCharge.setUpdatedBy(actorService.getActor()); 
		service.saveProductCharge(productCharge);
		// The lookup by code must return the product with its stored description.
		Product found=service.locateProductByCode("TestCode");
		Assert.assertEquals(found.getDescription(), "TestDescription");
		product.setDescription("DescriptionChanged");
		service.updateProduct(product);
		// This check reads found, not product, so it holds when the code lookup returned the same
		// instance that updateProduct was given.
		Assert.assertEquals(found.getDescription(), "DescriptionChanged");
	}
}
