package com.vmops.service;

import com.vmops.model.Catalog;
import com.vmops.model.Channel;
import com.vmops.model.CurrencyValue;
import com.vmops.model.MediationRule;
import com.vmops.model.Product;
import com.vmops.model.ProductCharge;
import com.vmops.model.ProductRevision;
import com.vmops.model.Revision;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.ServiceUsageType;
import com.vmops.model.User;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Looks after the product catalog: products, their mediation rules and their charges. Pages are
 * numbered from 1; a page size of 0 means everything.
 */
public interface ProductService {

    /**
     * The products in the catalog of the revision, by id.
     */
    List<Product> listProducts(Revision revision);

    List<Product> listProducts(int page, int perPage, Revision revision);

    /**
     * As listProducts, for names containing namePattern, ignoring case.
     */
    List<Product> listProducts(String namePattern, int page, int perPage, Revision revision);

    List<Product> listProductsByServiceInstance(ServiceInstance serviceInstance, int page, int perPage);

    /**
     * The product with that id, removed or not; null when there is none or the id is no number.
     */
    Product locateProductById(String id);

    Product locateProductByCode(String code);

    boolean isCodeUnique(String code);

    int getProductsCount();

    int getProductsCount(String namePattern);

    Product save(Product product);

    Product updateProduct(Product product);

    /**
     * Gives the products, ids in the order wanted, their sort orders.
     */
    void updateProductsSortOrder(String[] productIds);

    /**
     * Adds the product and its rules to the catalog, in the earliest revision of its rules or,
     * when they have none, in the planned revision.
     */
    Product createProduct(Product product, Set<MediationRule> mediationRules);

    /**
     * Marks the product removed. Removed immediately, it leaves the catalog after the current
     * revision; otherwise after the planned one.
     */
    void removeProductById(String id, boolean immediate);

    /**
     * The products whose rules in effect at the revision's start rate usage of each usage type.
     */
    Map<ServiceUsageType, List<Product>> getProductsByUsageType(Revision revision);

    /**
     * The products that rate usage of the resource type on the service instance now, each with its
     * rules that fit the selected discriminator values (name to value): a rule fits when, for
     * every selected name it has conditions on, one of these conditions accepts the value.
     */
    List<ProductRevision> listProductRevisions(ServiceInstance serviceInstance, ServiceResourceType resourceType,
            Map<String, String> selectedDiscriminators, User user);

    /**
     * As above, in the revision of the reference price book in force at date. Every channel offers
     * the same products, so the user does not change the outcome.
     */
    List<ProductRevision> listProductRevisions(ServiceInstance serviceInstance, ServiceResourceType resourceType,
            Map<String, String> selectedDiscriminators, User user, Date date);

    ProductCharge saveProductCharge(ProductCharge productCharge);

    /**
     * Gives the charges to the product and saves them; planned ones go into the planned revision.
     */
    void setChargesForTheProductCreated(Product product, List<ProductCharge> charges, boolean planned);

    /**
     * The reference price book's charges of the product in force at date, one per currency.
     */
    List<ProductCharge> getProductCharges(Product product, Date date);

    /**
     * The charge of the product in the channel's catalog and currency in force at date, or null.
     */
    ProductCharge getProductChannelCharges(Product product, Channel channel, CurrencyValue currency, Date date);

    /**
     * As getProductChannelCharges, for callers nobody has signed in for.
     */
    ProductCharge getProductChannelChargesAnonymously(Product product, Channel channel, CurrencyValue currency,
            Date date);

    /**
     * The catalog's charges in force in its last revision, one per product and currency.
     */
    List<ProductCharge> getCatalogPlannedChargesForAllProducts(Catalog catalog);

    /**
     * The reference price book's revisions before the current one.
     */
    List<Revision> getReferencePriceBookHistoryRevisions();

    boolean doesReferencePriceBookHaveHistoricalRevisions();

    /**
     * Makes the reference price book's planned revision start at date.
     */
    Revision setReferencePriceBookFutureRevisionDate(Date date);

    /**
     * The start of the reference price book's first revision after now, or null.
     */
    Date hasPlanndedProductRevisions();

    /**
     * The start dates of the catalog's revisions before its current one.
     */
    List<Date> getHistoryDates(Catalog catalog);

    List<Revision> getAllRevisions(Catalog catalog);
}
