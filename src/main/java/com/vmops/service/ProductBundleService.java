package com.vmops.service;

import com.vmops.model.Catalog;
import com.vmops.model.CatalogProductBundle;
import com.vmops.model.Channel;
import com.vmops.model.ChargeRecurrenceFrequency;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Entitlement;
import com.vmops.model.Product;
import com.vmops.model.ProductBundle;
import com.vmops.model.ProductBundleRevision;
import com.vmops.model.RateCard;
import com.vmops.model.RateCardCharge;
import com.vmops.model.RateCardComponent;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.Tenant;
import com.vmops.model.User;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Looks after product bundles, their entitlements and their prices. Lookups by id, name or code
 * leave removed bundles out, except getProductBundleById. Charges are priced as ProductService
 * prices products: a null catalog means the reference price book, and what a revision states holds
 * until a later revision of the same price book states it anew.
 */
public interface ProductBundleService {

    RateCardCharge saveRateCardCharge(RateCardCharge rateCardCharge);

    RateCard save(RateCard rateCard);

    ProductBundle getProductBundleById(Long id);

    ProductBundle locateProductBundleById(String id);

    ProductBundle locateProductBundleByName(String name);

    ProductBundle locateProductBundleByCode(String code);

    ProductBundle findProductBundleByCode(String code);

    /**
     * The bundles not removed, by sort order; on the service instance and of the resource type
     * when these are not null.
     */
    List<ProductBundle> listProductBundles(ServiceInstance serviceInstance, ServiceResourceType resourceType);

    int getBundlesCount();

    /**
     * Gives the bundles, ids in the order wanted, their sort orders.
     */
    void updateProductBundleSortOrder(String[] productBundleIds);

    /**
     * Saves the bundle with its creators and puts it last in the sort order.
     */
    ProductBundle createBundle(ProductBundle productBundle);

    /**
     * Saves the bundle. Channel revisions are read afresh on every call, so a change of its
     * publishing shows at once whether or not publishingChanged says so.
     */
    ProductBundle updateProductBundle(ProductBundle productBundle, boolean publishingChanged);

    /**
     * Marks the bundle removed and renames its code to _PB_id_code, which frees the code.
     */
    boolean removeProductBundleById(String id);

    CatalogProductBundle getCatalogProductBundle(Catalog catalog, ProductBundle productBundle);

    ChargeRecurrenceFrequency getChargeRecurrencyFrequencyByName(String name);

    List<ChargeRecurrenceFrequency> getChargeRecurrenceFrequencyList();

    /**
     * The bundle with its entitlements in the revision of the reference price book in force at
     * date. Every channel grants the same entitlements, so the channel does not change the outcome.
     */
    ProductBundleRevision getProductBundleRevision(ProductBundle productBundle, Date date, Channel channel);

    /**
     * The units of the product the account of the user holds at date through the subscriptions
     * activated by then: -1 when one of them is unlimited. A bundle charged every few months
     * grants its units a charge period, which starts with the calendar year (for 12 months, with
     * the quarter for 3); in the period a subscription starts, it grants the part for the whole
     * months left.
     */
    Double getEffectiveEntitlementByProduct(User user, Product product, Date date);

    /**
     * Adds the entitlement; into the planned revision when it has no revision.
     */
    Entitlement createEntitlement(Entitlement entitlement);

    /**
     * Changes the units of an entitlement of the planned revision; one of an earlier revision is
     * replaced, from the planned revision on, by a new one with these units.
     */
    Entitlement saveEntitlement(String entitlementId, int includedUnits);

    /**
     * Removes the entitlement from the planned revision on and gives its product.
     */
    Product deleteEntitlement(String entitlementId);

    /**
     * The charges in force at date, one per rate card component of the bundle, in the currency.
     */
    List<RateCardCharge> findProductBundleCharge(Catalog catalog, ProductBundle productBundle,
            CurrencyValue currency, Date date);

    /**
     * The charges in force at date in every currency, by rate card component.
     */
    Map<RateCardComponent, List<RateCardCharge>> getProductBundleChargesForTheCatalogAndDateGiven(Catalog catalog,
            ProductBundle productBundle, Date date);

    /**
     * The catalog's charges of the bundle in force in its last revision.
     */
    List<RateCardCharge> getCatalogProductBundlePlannedCharges(Catalog catalog, ProductBundle productBundle);

    /**
     * The reference price book's charges of the bundle in force at date, planned ones left out.
     */
    Map<RateCardComponent, List<RateCardCharge>> getReferencePriceBookBundleCharges(ProductBundle productBundle,
            Date date);

    /**
     * As getReferencePriceBookBundleCharges, with the planned revision taking part from its start.
     */
    Map<RateCardComponent, List<RateCardCharge>> getReferencePriceBookPlannedBundleCharges(
            ProductBundle productBundle, Date date);

    /**
     * Saves the charges under the components they are listed by, in the revisions they carry.
     */
    void addBundleRateCardComponentsCharge(ProductBundle productBundle,
            Map<RateCardComponent, List<RateCardCharge>> charges);

    /**
     * Saves the planned charges of each bundle: stored ones as they are, new ones into the planned
     * revision of the catalog's price book (the reference price book's when null).
     */
    void editPlannedProductBundleCharges(Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> current,
            Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> planned, Catalog catalog);

    /**
     * Makes the reference price book's planned revision start at plannedDate and puts into it the
     * planned charges whose price differs from the current charge in the same currency.
     */
    void planProductBundleCharges(Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> current,
            Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> planned, Date plannedDate);

    /**
     * The published bundles of the resource type on the service instance that the channel (the
     * user's account's when null) offers at date (now when null), and whose provisioning
     * constraints fit the selected component values (name to value): a bundle fits when, for every
     * selected name it has constraints on, one of these constraints accepts the value. None before
     * the channel's catalog has a revision.
     */
    List<ProductBundleRevision> getProductBundleRevisions(ServiceInstance serviceInstance,
            ServiceResourceType resourceType, Map<String, String> selectedComponents, Channel channel, User user,
            Date date);

    /**
     * Whether the user may subscribe to the bundle for a resource of the resource type, under the
     * constraints of both (see ServiceResourceType.ResourceConstraint).
     */
    boolean validateBundleBusinessConstraints(ProductBundle productBundle, Tenant tenant, User user,
            ServiceResourceType resourceType);

    /**
     * The bundle of the service instance that prices usage alone, as in force at date (now when
     * null); null when it has none.
     */
    ProductBundleRevision getUtilityBundle(ServiceInstance serviceInstance, Date date);
}
