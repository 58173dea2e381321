/*
 * Reads and writes products together with their mediation rules and charges, using the DAOs for
 * storage and ChannelService to pick revisions. Time is carried by revisions: listings and rule
 * lookups work from a revision's start date, new products and planned charges attach to the
 * channel service's future revision, and history comes from the revisions that have already
 * started. The private fits filters mediation rules against the discriminator values a user
 * picked. The private latest cuts a charge list down to one charge per product and currency,
 * keeping whichever the DAO returned first.
 */
package com.vmops.service.impl;

import com.vmops.model.Catalog;
import com.vmops.model.Channel;
import com.vmops.model.CurrencyValue;
import com.vmops.model.MediationRule;
import com.vmops.model.MediationRuleDiscriminator;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;
import com.vmops.model.ProductRevision;
import com.vmops.model.Revision;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.ServiceUsageType;
import com.vmops.model.User;
import com.vmops.persistence.MediationRuleDAO;
import com.vmops.persistence.ProductChargeDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.RevisionDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.DateTimeService;
import com.vmops.service.ProductService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("productService")
@Transactional
public class ProductServiceImpl implements ProductService {

    @Autowired
    private ProductDAO productDAO;

    @Autowired
    private ProductChargeDAO productChargeDAO;

    @Autowired
    private MediationRuleDAO mediationRuleDAO;

    @Autowired
    private RevisionDAO revisionDAO;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private DateTimeService dateTimeService;

    @Override
    public List<Product> listProducts(Revision revision) {
        // Passes a null name pattern and zero for page and perPage, the same values the paged
        // overload receives when a caller has no paging.
        return listProducts(null, 0, 0, revision);
    }

    @Override
    public List<Product> listProducts(int page, int perPage, Revision revision) {
        return listProducts(null, page, perPage, revision);
    }

    @Override
    public List<Product> listProducts(String namePattern, int page, int perPage, Revision revision) {
        // Only the revision's start date reaches the DAO, so products are chosen by date rather
        // than by revision identity. A null revision throws NullPointerException here.
        return productDAO.findInCatalog(revision.getStartDate(), namePattern, page, perPage);
    }

    @Override
    public List<Product> listProductsByServiceInstance(ServiceInstance serviceInstance, int page, int perPage) {
        return productDAO.findByServiceInstance(serviceInstance, page, perPage);
    }

    @Override
    public Product locateProductById(String id) {
        return productDAO.find(id);
    }

    @Override
    public Product locateProductByCode(String code) {
        return productDAO.findByCode(code);
    }

    @Override
    public boolean isCodeUnique(String code) {
        // The code counts as unique only when no product has it at the moment of this lookup.
        return productDAO.findByCode(code) == null;
    }

    @Override
    public int getProductsCount() {
        // A null pattern here matches how listProducts passes null when no name filter is given.
        return productDAO.countByName(null);
    }

    @Override
    public int getProductsCount(String namePattern) {
        return productDAO.countByName(namePattern);
    }

    @Override
    public Product save(Product product) {
        return productDAO.save(product);
    }

    @Override
    public Product updateProduct(Product product) {
        // Does the same as save: both hand the product to productDAO.save.
        return productDAO.save(product);
    }

    @Override
    public void updateProductsSortOrder(String[] productIds) {
        // The array position becomes the sort order: for ids {"a", "b", "c"}, "a" gets 0, "b" gets
        // 1 and "c" gets 2. The value is set on the object returned by find, and no separate save
        // is called.
        for (int i = 0; i < productIds.length; i++) {
            productDAO.find(productIds[i]).setSortOrder((long) i);
        }
    }

    @Override
    public Product createProduct(Product product, Set<MediationRule> mediationRules) {
        // Chooses the earliest-starting revision among the rules that have one. For rules whose
        // revisions start at t5 and t3, the product gets the t3 revision.
        Revision revision = null;
        for (MediationRule rule : mediationRules) {
            if (rule.getRevision() != null
                    && (revision == null || rule.getRevision().getStartDate().before(revision.getStartDate()))) {
                revision = rule.getRevision();
            }
        }
        // This covers an empty rule set and a set where no rule has a revision: the product then
        // goes into the future revision of the null channel.
        if (revision == null) {
            revision = channelService.getFutureRevision(null);
        }
        product.setRevision(revision);
        // The product is saved before its rules, so each rule refers to a stored product.
        productDAO.save(product);
        for (MediationRule rule : mediationRules) {
            rule.setProduct(product);
            // A rule with no revision takes the product's revision. A rule that already has one
            // keeps it.
            if (rule.getRevision() == null) {
                rule.setRevision(revision);
            }
            mediationRuleDAO.save(rule);
        }
        return product;
    }

    @Override
    public void removeProductById(String id, boolean immediate) {
        // Removal only marks the product: it sets the removal date and the revision in which it is
        // removed, and nothing is deleted. The immediate flag chooses between the current and the
        // future revision.
        Product product = productDAO.find(id);
        product.setRemoved(dateTimeService.getCurrentDate());
        product.setRemovedInRevision(immediate ? channelService.getCurrentRevision(null) : channelService
                .getFutureRevision(null));
    }

    @Override
    public Map<ServiceUsageType, List<Product>> getProductsByUsageType(Revision revision) {
        // LinkedHashMap keeps usage types in the order the DAO returns their rules. The contains
        // check stops a product with several rules for the same usage type from appearing twice.
        Map<ServiceUsageType, List<Product>> products = new LinkedHashMap<ServiceUsageType, List<Product>>();
        for (MediationRule rule : mediationRuleDAO.findInEffect(revision.getStartDate(), null, null)) {
            List<Product> list = products.get(rule.getServiceUsageType());
            if (list == null) {
                list = new ArrayList<Product>();
                products.put(rule.getServiceUsageType(), list);
            }
            if (!list.contains(rule.getProduct())) {
                list.add(rule.getProduct());
            }
        }
        return products;
    }

    @Override
    public List<ProductRevision> listProductRevisions(ServiceInstance serviceInstance,
            ServiceResourceType resourceType, Map<String, String> selectedDiscriminators, User user) {
        // The listing defaults to the revision in effect now.
        return listProductRevisions(serviceInstance, resourceType, selectedDiscriminators, user,
                dateTimeService.getCurrentDate());
    }

    @Override
    public List<ProductRevision> listProductRevisions(ServiceInstance serviceInstance,
            ServiceResourceType resourceType, Map<String, String> selectedDiscriminators, User user, Date date) {
        Map<Product, ProductRevision> products = new LinkedHashMap<Product, ProductRevision>();
        // If no revision covers the date, the loop is skipped and an empty list comes back.
        Revision revision = channelService.getRevisionForTheDateGiven(date, null);
        if (revision != null) {
            // Rules in effect at the revision start, narrowed by service instance and resource
            // type, are grouped under their product in the order each product is first seen.
            for (MediationRule rule : mediationRuleDAO.findInEffect(revision.getStartDate(), serviceInstance,
                    resourceType)) {
                if (fits(rule, selectedDiscriminators)) {
                    ProductRevision productRevision = products.get(rule.getProduct());
                    if (productRevision == null) {
                        productRevision = new ProductRevision(rule.getProduct());
                        products.put(rule.getProduct(), productRevision);
                    }
                    productRevision.getMediationRules().add(rule);
                }
            }
        }
        return new ArrayList<ProductRevision>(products.values());
    }

    /**
     * Conditions are grouped by discriminator name. Within one name, a single accepting condition
     * is enough; across names, every selected name must accept. Names the user did not select are
     * ignored, so a rule with no conditions always fits. Example: conditions zone=A, zone=B and
     * os=linux, with selection zone=B and os=win, give zone true and os false, so the rule is
     * rejected.
     */
    private static boolean fits(MediationRule rule, Map<String, String> selectedDiscriminators) {
        Map<String, Boolean> accepted = new HashMap<String, Boolean>();
        for (MediationRuleDiscriminator condition : rule.getMediationRuleDiscriminators()) {
            String name = condition.getServiceDiscriminator().getDiscriminatorName();
            String value = selectedDiscriminators.get(name);
            if (value != null) {
                // Boolean.TRUE.equals treats a name not seen before (a null entry) as not yet
                // accepted. Once a name is true, it stays true.
                accepted.put(name, Boolean.TRUE.equals(accepted.get(name)) || condition.accepts(value));
            }
        }
        return !accepted.containsValue(Boolean.FALSE);
    }

    @Override
    public ProductCharge saveProductCharge(ProductCharge productCharge) {
        return productChargeDAO.save(productCharge);
    }

    @Override
    public void setChargesForTheProductCreated(Product product, List<ProductCharge> charges, boolean planned) {
        for (ProductCharge charge : charges) {
            charge.setProduct(product);
            if (planned) {
                charge.setRevision(channelService.getFutureRevision(null));
            }
            productChargeDAO.save(charge);
        }
    }

    @Override
    public List<ProductCharge> getProductCharges(Product product, Date date) {
        // Null catalog and currency are passed to the DAO. latest then keeps, for each product and
        // currency, the first charge in DAO order.
        return latest(productChargeDAO.findByDate(product, null, null, date));
    }

    @Override
    public ProductCharge getProductChannelCharges(Product product, Channel channel, CurrencyValue currency, Date date) {
        // Returns the first charge in DAO order, or null when none matches.
        List<ProductCharge> charges = productChargeDAO.findByDate(product, channel.getCatalog(), currency, date);
        return charges.isEmpty() ? null : charges.get(0);
    }

    @Override
    public ProductCharge getProductChannelChargesAnonymously(Product product, Channel channel,
            CurrencyValue currency, Date date) {
        // Gives the same result as getProductChannelCharges.
        return getProductChannelCharges(product, channel, currency, date);
    }

    @Override
    public List<ProductCharge> getCatalogPlannedChargesForAllProducts(Catalog catalog) {
        // The planned date is the start of the last revision in DAO order. A catalog with no
        // revisions gives an empty list without querying charges.
        List<Revision> revisions = revisionDAO.findByCatalog(catalog);
        if (revisions.isEmpty()) {
            return new ArrayList<ProductCharge>();
        }
        Date planned = revisions.get(revisions.size() - 1).getStartDate();
        return latest(productChargeDAO.findByDate(null, catalog, null, planned));
    }

    @Override
    public List<Revision> getReferencePriceBookHistoryRevisions() {
        return getHistoryRevisions(null);
    }

    @Override
    public boolean doesReferencePriceBookHaveHistoricalRevisions() {
        // Builds the whole history list only to test whether it is empty.
        return !getHistoryRevisions(null).isEmpty();
    }

    @Override
    public Revision setReferencePriceBookFutureRevisionDate(Date date) {
        // Moves the start date of the existing future revision and saves it; no new revision is
        // created.
        Revision revision = channelService.getFutureRevision(null);
        revision.setStartDate(date);
        return revisionDAO.save(revision);
    }

    /**
     * Returns the start date of the first revision, in DAO order, that begins after now, or null.
     * It is not a boolean.
     */
    @Override
    public Date hasPlanndedProductRevisions() {
        Date now = dateTimeService.getCurrentDate();
        for (Revision revision : revisionDAO.findByCatalog(null)) {
            if (revision.getStartDate().after(now)) {
                return revision.getStartDate();
            }
        }
        return null;
    }

    @Override
    public List<Date> getHistoryDates(Catalog catalog) {
        List<Date> dates = new ArrayList<Date>();
        for (Revision revision : getHistoryRevisions(catalog)) {
            dates.add(revision.getStartDate());
        }
        return dates;
    }

    @Override
    public List<Revision> getAllRevisions(Catalog catalog) {
        return revisionDAO.findByCatalog(catalog);
    }

    /**
     * The revisions of the catalog (the reference price book when null) before the current one.
     */
    private List<Revision> getHistoryRevisions(Catalog catalog) {
        // A revision starting exactly now counts as started.
        Date now = dateTimeService.getCurrentDate();
        List<Revision> history = new ArrayList<Revision>();
        for (Revision revision : revisionDAO.findByCatalog(catalog)) {
            if (!revision.getStartDate().after(now)) {
                history.add(revision);
            }
        }
        // The last started revision in DAO order is taken as the current one and dropped. For
        // starts t1, t2 and t3 not after now and t4 after it, the result is t1 and t2.
        if (!history.isEmpty()) {
            history.remove(history.size() - 1);
        }
        return history;
    }

    /**
     * The first charge, newest first, of each product and currency.
     */
    private static List<ProductCharge> latest(List<ProductCharge> charges) {
        // The key is a two-element list. List equality compares elements, so charges with the same
        // product and currency collide, and a null currency works as a key element.
        Map<List<Object>, ProductCharge> latest = new LinkedHashMap<List<Object>, ProductCharge>();
        for (ProductCharge charge : charges) {
            List<Object> key = Arrays.<Object> asList(charge.getProduct(), charge.getCurrencyValue());
            if (!latest.containsKey(key)) {
                latest.put(key, charge);
            }
        }
        return new ArrayList<ProductCharge>(latest.values());
    }
}
