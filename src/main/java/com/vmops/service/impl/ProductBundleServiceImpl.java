/*
 * Manages product bundles: their rate cards and charges, entitlements, sort order and soft
 * removal, and which bundles a user may subscribe to. Dated views come from ChannelService, which
 * picks a revision for a date, and the entitlements and charges in force at that revision's start
 * are then read. Entitlement edits and removals, and new planned charges, are tied to the future
 * revision, which ChannelService creates when none is scheduled. Audit fields take the actor from
 * ActorService and the time from DateTimeService.
 */
package com.vmops.service.impl;

import com.vmops.internal.service.ActorService;
import com.vmops.model.Catalog;
import com.vmops.model.CatalogProductBundle;
import com.vmops.model.Channel;
import com.vmops.model.ChannelRevision;
import com.vmops.model.ChargeRecurrenceFrequency;
import com.vmops.model.CurrencyValue;
import com.vmops.model.Entitlement;
import com.vmops.model.Product;
import com.vmops.model.ProductBundle;
import com.vmops.model.ProductBundleRevision;
import com.vmops.model.ProvisioningConstraint;
import com.vmops.model.RateCard;
import com.vmops.model.RateCardCharge;
import com.vmops.model.RateCardComponent;
import com.vmops.model.Revision;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;
import com.vmops.model.ServiceResourceType.ResourceConstraint;
import com.vmops.model.Subscription;
import com.vmops.model.Tenant;
import com.vmops.model.User;
import com.vmops.persistence.CatalogProductBundleDAO;
import com.vmops.persistence.ChargeRecurrenceFrequencyDAO;
import com.vmops.persistence.EntitlementDAO;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ProvisioningConstraintDAO;
import com.vmops.persistence.RateCardChargeDAO;
import com.vmops.persistence.RateCardDAO;
import com.vmops.persistence.RevisionDAO;
import com.vmops.persistence.SubscriptionDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.DateTimeService;
import com.vmops.service.ProductBundleService;
import com.vmops.service.ProductService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("productBundleService")
@Transactional
public class ProductBundleServiceImpl implements ProductBundleService {

    @Autowired
    private ProductBundleDAO productBundleDAO;

    @Autowired
    private RateCardDAO rateCardDAO;

    @Autowired
    private RateCardChargeDAO rateCardChargeDAO;

    @Autowired
    private EntitlementDAO entitlementDAO;

    @Autowired
    private CatalogProductBundleDAO catalogProductBundleDAO;

    @Autowired
    private ChargeRecurrenceFrequencyDAO chargeRecurrenceFrequencyDAO;

    @Autowired
    private ProvisioningConstraintDAO provisioningConstraintDAO;

    @Autowired
    private SubscriptionDAO subscriptionDAO;

    @Autowired
    private RevisionDAO revisionDAO;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private ProductService productService;

    @Autowired
    private ActorService actorService;

    @Autowired
    private DateTimeService dateTimeService;

    @Override
    public RateCardCharge saveRateCardCharge(RateCardCharge rateCardCharge) {
        return rateCardChargeDAO.save(rateCardCharge);
    }

    @Override
    public RateCard save(RateCard rateCard) {
        User actor = actorService.getActor();
        // createdBy is set only when missing, so re-saving keeps the first creator, while
        // updatedBy is stamped on every save.
        if (rateCard.getCreatedBy() == null) {
            rateCard.setCreatedBy(actor);
        }
        rateCard.setUpdatedBy(actor);
        return rateCardDAO.save(rateCard);
    }

    @Override
    public ProductBundle getProductBundleById(Long id) {
        return productBundleDAO.find(id);
    }

    @Override
    public ProductBundle locateProductBundleById(String id) {
        ProductBundle bundle = productBundleDAO.find(id);
        // Unlike getProductBundleById, a bundle that carries a removal time is treated as absent.
        return bundle == null || bundle.getRemoved() != null ? null : bundle;
    }

    @Override
    public ProductBundle locateProductBundleByName(String name) {
        return productBundleDAO.findByName(name);
    }

    @Override
    public ProductBundle locateProductBundleByCode(String code) {
        return productBundleDAO.findByCode(code);
    }

    @Override
    public ProductBundle findProductBundleByCode(String code) {
        return productBundleDAO.findByCode(code);
    }

    @Override
    public List<ProductBundle> listProductBundles(ServiceInstance serviceInstance, ServiceResourceType resourceType) {
        return productBundleDAO.findBundles(serviceInstance, resourceType);
    }

    @Override
    public int getBundlesCount() {
        return productBundleDAO.countBundles();
    }

    @Override
    public void updateProductBundleSortOrder(String[] productBundleIds) {
        for (int i = 0; i < productBundleIds.length; i++) {
            // Array position becomes the sort order, so ["b","a"] gives b 0 and a 1. No save is
            // called, so the change is stored only through the found entity being tracked in this
            // transaction.
            productBundleDAO.find(productBundleIds[i]).setSortOrder((long) i);
        }
    }

    @Override
    public ProductBundle createBundle(ProductBundle productBundle) {
        User actor = actorService.getActor();
        productBundle.setCreatedBy(actor);
        productBundle.setUpdatedBy(actor);
        // New bundles go last: with the highest sort order at 4, this one gets 5.
        productBundle.setSortOrder(productBundleDAO.getMaxSortOrder() + 1);
        return productBundleDAO.save(productBundle);
    }

    @Override
    public ProductBundle updateProductBundle(ProductBundle productBundle, boolean publishingChanged) {
        // Only the update audit fields are stamped here, and the creation fields stay as they are.
        productBundle.setUpdatedBy(actorService.getActor());
        productBundle.setUpdatedAt(dateTimeService.getCurrentDate());
        return productBundleDAO.save(productBundle);
    }

    @Override
    public boolean removeProductBundleById(String id) {
        ProductBundle bundle = productBundleDAO.find(id);
        // Soft removal: the bundle stays stored with a removal time and actor, and
        // locateProductBundleById then hides it.
        bundle.setRemoved(dateTimeService.getCurrentDate());
        bundle.setRemovedBy(actorService.getActor());
        // The code is prefixed with the id, so bundle 7 with code GOLD becomes _PB_7_GOLD and no
        // longer carries GOLD.
        bundle.setCode("_PB_" + bundle.getId() + "_" + bundle.getCode());
        return true;
    }

    @Override
    public CatalogProductBundle getCatalogProductBundle(Catalog catalog, ProductBundle productBundle) {
        return catalogProductBundleDAO.find(catalog, productBundle);
    }

    @Override
    public ChargeRecurrenceFrequency getChargeRecurrencyFrequencyByName(String name) {
        return chargeRecurrenceFrequencyDAO.findByName(name);
    }

    @Override
    public List<ChargeRecurrenceFrequency> getChargeRecurrenceFrequencyList() {
        return chargeRecurrenceFrequencyDAO.findAll(null);
    }

    @Override
    public ProductBundleRevision getProductBundleRevision(ProductBundle productBundle, Date date, Channel channel) {
        ProductBundleRevision bundleRevision = new ProductBundleRevision();
        bundleRevision.setProductBundle(productBundle);
        Revision revision = channelService.getRevisionForTheDateGiven(date, null);
        // With no revision in force at date, the result carries the bundle but no entitlements.
        if (revision != null) {
            bundleRevision.getEntitlements().addAll(entitlementDAO.findInForce(productBundle, revision.getStartDate()));
        }
        return bundleRevision;
    }

    @Override
    public Double getEffectiveEntitlementByProduct(User user, Product product, Date date) {
        // Sums the units granted for product over the subscriptions that findActivated returns for
        // the tenant and date. An unlimited grant returns UNLIMITED at once and discards any units
        // summed so far.
        double units = 0;
        for (Subscription subscription : subscriptionDAO.findActivated(user.getTenant(), date)) {
            // A subscription without a bundle grants nothing.
            if (subscription.getProductBundle() == null) {
                continue;
            }
            Entitlement granted = null;
            // When several entitlements name the product, the last one listed wins.
            for (Entitlement entitlement : getProductBundleRevision(subscription.getProductBundle(), date, null)
                    .getEntitlements()) {
                if (entitlement.getProduct().equals(product)) {
                    granted = entitlement;
                }
            }
            if (granted == null) {
                continue;
            }
            if (granted.getIncludedUnits() == Entitlement.UNLIMITED) {
                return (double) Entitlement.UNLIMITED;
            }
            RateCard rateCard = subscription.getProductBundle().getRateCard();
            // A missing rate card or charge type counts as 0 months, which, like 1, grants the
            // full units.
            int months = rateCard == null || rateCard.getChargeType() == null ? 0 : rateCard.getChargeType()
                    .getFrequencyInMonths();
            // Periods longer than a month are prorated by the months left, in double arithmetic:
            // 100 units quarterly with 2 months left add 100*2/3, about 66.67.
            units += months > 1 ? (double) granted.getIncludedUnits()
                    * monthsLeft(subscription.getActivationDate(), date, months) / months : granted
                    .getIncludedUnits();
        }
        return units;
    }

    /**
     * The whole months of the charge period of date that follow activation, the month of
     * activation included; all of them when activation is earlier.
     */
    private static int monthsLeft(Date activation, Date date, int months) {
        // Months are counted as year*12+month in the default time zone, so periods align to
        // multiples of months from January; with months 3 and the date in month index 4, the
        // period starts at index 3.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int periodStart = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) / months * months;
        calendar.setTime(activation);
        int activated = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        // Activation in month index 4 then gives 3-(4-3) = 2, and any activation before index 3
        // gives all 3.
        return activated < periodStart ? months : months - (activated - periodStart);
    }

    @Override
    public Entitlement createEntitlement(Entitlement entitlement) {
        // An entitlement with no revision is attached to the future revision, which is created if
        // none is scheduled.
        if (entitlement.getRevision() == null) {
            entitlement.setRevision(channelService.getFutureRevision(null));
        }
        return entitlementDAO.save(entitlement);
    }

    @Override
    public Entitlement saveEntitlement(String entitlementId, int includedUnits) {
        Entitlement entitlement = entitlementDAO.find(entitlementId);
        Revision planned = channelService.getFutureRevision(null);
        Date now = dateTimeService.getCurrentDate();
        User actor = actorService.getActor();
        // The revision check compares references. An entitlement of another revision is not
        // changed in place: it is marked removed in the planned revision, and a copy for the
        // planned revision takes the new units, so the revision now in force keeps its value.
        if (entitlement.getRevision() != planned) {
            entitlement.setRemovedInRevision(planned);
            Entitlement replacement = new Entitlement();
            replacement.setProductBundle(entitlement.getProductBundle());
            replacement.setProduct(entitlement.getProduct());
            replacement.setRevision(planned);
            replacement.setCreatedAt(now);
            replacement.setCreatedBy(actor);
            entitlement = replacement;
        }
        entitlement.setIncludedUnits(includedUnits);
        entitlement.setUpdatedAt(now);
        entitlement.setUpdatedBy(actor);
        return entitlementDAO.save(entitlement);
    }

    @Override
    public Product deleteEntitlement(String entitlementId) {
        // Marks the entitlement instead of deleting it, recording the removal time, the actor and
        // the future revision in which it stops applying, and returns its product.
        Entitlement entitlement = entitlementDAO.find(entitlementId);
        entitlement.setRemoved(dateTimeService.getCurrentDate());
        entitlement.setRemovedBy(actorService.getActor());
        entitlement.setRemovedInRevision(channelService.getFutureRevision(null));
        return entitlement.getProduct();
    }

    @Override
    public List<RateCardCharge> findProductBundleCharge(Catalog catalog, ProductBundle productBundle,
            CurrencyValue currency, Date date) {
        // Narrows the DAO's charges for the date to one per component and currency; the map
        // variant passes a null currency through.
        return latest(rateCardChargeDAO.findByDate(productBundle, catalog, currency, date));
    }

    @Override
    public Map<RateCardComponent, List<RateCardCharge>> getProductBundleChargesForTheCatalogAndDateGiven(
            Catalog catalog, ProductBundle productBundle, Date date) {
        return byComponent(findProductBundleCharge(catalog, productBundle, null, date));
    }

    @Override
    public List<RateCardCharge> getCatalogProductBundlePlannedCharges(Catalog catalog, ProductBundle productBundle) {
        List<Revision> revisions = revisionDAO.findByCatalog(catalog);
        // A catalog with no revisions has no planned charges.
        if (revisions.isEmpty()) {
            return new ArrayList<RateCardCharge>();
        }
        // Planned charges are those in force at the start of the catalog's last revision.
        return findProductBundleCharge(catalog, productBundle, null, revisions.get(revisions.size() - 1)
                .getStartDate());
    }

    @Override
    public Map<RateCardComponent, List<RateCardCharge>> getReferencePriceBookBundleCharges(
            ProductBundle productBundle, Date date) {
        Date now = dateTimeService.getCurrentDate();
        // Future dates are clamped to now, so only charges already in force are shown, while the
        // planned variant takes the date as given.
        return getReferencePriceBookPlannedBundleCharges(productBundle, date.after(now) ? now : date);
    }

    @Override
    public Map<RateCardComponent, List<RateCardCharge>> getReferencePriceBookPlannedBundleCharges(
            ProductBundle productBundle, Date date) {
        // Reads with a null catalog and no currency filter, grouped by component.
        return getProductBundleChargesForTheCatalogAndDateGiven(null, productBundle, date);
    }

    @Override
    public void addBundleRateCardComponentsCharge(ProductBundle productBundle,
            Map<RateCardComponent, List<RateCardCharge>> charges) {
        for (Map.Entry<RateCardComponent, List<RateCardCharge>> entry : charges.entrySet()) {
            for (RateCardCharge charge : entry.getValue()) {
                // Each charge is tied to the component it is listed under before saving, replacing
                // any component it carried.
                charge.setRateCardComponent(entry.getKey());
                rateCardChargeDAO.save(charge);
            }
        }
    }

    @Override
    public void editPlannedProductBundleCharges(
            Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> current,
            Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> planned, Catalog catalog) {
        Revision revision = null;
        for (Map<RateCardComponent, List<RateCardCharge>> charges : planned.values()) {
            for (List<RateCardCharge> list : charges.values()) {
                for (RateCardCharge charge : list) {
                    // Only charges without an id, which are not yet stored, get the future
                    // revision; existing ones are saved with their own.
                    if (charge.getId() == null) {
                        // The revision is fetched once, and only when a new charge appears,
                        // because getFutureRevision may create and save a revision.
                        if (revision == null) {
                            revision = channelService.getFutureRevision(catalog == null ? null : catalog
                                    .getChannel());
                        }
                        charge.setRevision(revision);
                    }
                    rateCardChargeDAO.save(charge);
                }
            }
        }
    }

    @Override
    public void planProductBundleCharges(Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> current,
            Map<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> planned, Date plannedDate) {
        // Every changed charge shares the revision that the product service sets for plannedDate.
        Revision revision = productService.setReferencePriceBookFutureRevisionDate(plannedDate);
        for (Map.Entry<ProductBundle, Map<RateCardComponent, List<RateCardCharge>>> bundle : planned.entrySet()) {
            Map<RateCardComponent, List<RateCardCharge>> currentCharges = current.get(bundle.getKey());
            for (Map.Entry<RateCardComponent, List<RateCardCharge>> component : bundle.getValue().entrySet()) {
                // Current charges of this bundle and component are indexed by currency for the
                // price comparison.
                Map<CurrencyValue, RateCardCharge> now = new HashMap<CurrencyValue, RateCardCharge>();
                if (currentCharges != null && currentCharges.get(component.getKey()) != null) {
                    for (RateCardCharge charge : currentCharges.get(component.getKey())) {
                        now.put(charge.getCurrencyValue(), charge);
                    }
                }
                for (RateCardCharge charge : component.getValue()) {
                    RateCardCharge currentCharge = now.get(charge.getCurrencyValue());
                    // A planned charge is saved only when its currency has no current charge or
                    // the price differs; compareTo treats 10.0 and 10.00 as equal, so such a
                    // charge is skipped.
                    if (currentCharge == null || currentCharge.getPrice().compareTo(charge.getPrice()) != 0) {
                        charge.setRateCardComponent(component.getKey());
                        charge.setRevision(revision);
                        rateCardChargeDAO.save(charge);
                    }
                }
            }
        }
    }

    @Override
    public List<ProductBundleRevision> getProductBundleRevisions(ServiceInstance serviceInstance,
            ServiceResourceType resourceType, Map<String, String> selectedComponents, Channel channel, User user,
            Date date) {
        if (channel == null) {
            // A null channel falls back to the source channel of the user's tenant and a null date
            // to now; unpublished bundles are left out.
            channel = user.getTenant().getSourceChannel();
        }
        List<ProductBundleRevision> fitting = new ArrayList<ProductBundleRevision>();
        ChannelRevision channelRevision = channelService.getChannelRevision(channel,
                date == null ? dateTimeService.getCurrentDate() : date, false);
        if (channelRevision == null) {
            // When no revision is in force at the date, the result is an empty list.
            return fitting;
        }
        for (ProductBundleRevision bundleRevision : channelRevision.getProductBundleRevisions()) {
            ProductBundle bundle = bundleRevision.getProductBundle();
            // A bundle must match the service instance and resource type by equals and accept the
            // selected components.
            if (serviceInstance.equals(bundle.getServiceInstanceId()) && resourceType.equals(bundle.getResourceType())
                    && fits(bundle, selectedComponents)) {
                fitting.add(bundleRevision);
            }
        }
        return fitting;
    }

    private boolean fits(ProductBundle bundle, Map<String, String> selectedComponents) {
        // Results of the constraints on each selected component are ORed, so one accepting
        // constraint is enough. Constraints on components that were not selected are ignored, so
        // an empty selection fits every bundle.
        Map<String, Boolean> accepted = new HashMap<String, Boolean>();
        for (ProvisioningConstraint constraint : provisioningConstraintDAO.findByBundle(bundle)) {
            String value = selectedComponents.get(constraint.getComponentName());
            if (value != null) {
                accepted.put(constraint.getComponentName(), Boolean.TRUE.equals(accepted.get(constraint
                        .getComponentName())) || constraint.accepts(value));
            }
        }
        // The bundle fails only when some selected component has constraints and none of them
        // accepts. Example: two constraints on component X, one accepting the value, give X true
        // and the bundle fits.
        return !accepted.containsValue(Boolean.FALSE);
    }

    @Override
    public boolean validateBundleBusinessConstraints(ProductBundle productBundle, Tenant tenant, User user,
            ServiceResourceType resourceType) {
        // The resource type's constraint is checked with no bundle and the bundle's with no
        // resource type, so each counts subscriptions of its own scope, and both must allow.
        return allows(resourceType.getConstraint(), tenant, user, null, resourceType)
                && allows(productBundle.getBusinessConstraint(), tenant, user, productBundle, null);
    }

    /**
     * Whether the constraint lets the user subscribe once more to the bundle, or for a resource of
     * the resource type when bundle is null.
     */
    private boolean allows(ResourceConstraint constraint, Tenant tenant, User user, ProductBundle bundle,
            ServiceResourceType resourceType) {
        if (constraint == null || constraint == ResourceConstraint.NONE) {
            return true;
        }
        // PER_USER allows the subscription only while this user has no counted subscription.
        if (constraint == ResourceConstraint.PER_USER) {
            return subscriptionDAO.count(tenant, user, bundle, resourceType) == 0;
        }
        // Any other constraint allows only the tenant owner.
        if (!user.equals(tenant.getOwner())) {
            return false;
        }
        // ACCOUNT lets the owner subscribe any number of times, and every remaining constraint
        // allows it only while the tenant has none counted.
        return constraint == ResourceConstraint.ACCOUNT
                || subscriptionDAO.count(tenant, null, bundle, resourceType) == 0;
    }

    @Override
    public ProductBundleRevision getUtilityBundle(ServiceInstance serviceInstance, Date date) {
        ProductBundle bundle = productBundleDAO.findUtilityBundle(serviceInstance);
        // Null when the service instance has no utility bundle, and a null date means now.
        return bundle == null ? null : getProductBundleRevision(bundle,
                date == null ? dateTimeService.getCurrentDate() : date, null);
    }

    /**
     * The first charge, newest first, of each component and currency.
     */
    private static List<RateCardCharge> latest(List<RateCardCharge> charges) {
        // The key is a list of component and currency compared by their equals, and the
        // LinkedHashMap keeps the input order of the kept charges.
        Map<List<Object>, RateCardCharge> latest = new LinkedHashMap<List<Object>, RateCardCharge>();
        for (RateCardCharge charge : charges) {
            List<Object> key = Arrays.<Object> asList(charge.getRateCardComponent(), charge.getCurrencyValue());
            if (!latest.containsKey(key)) {
                latest.put(key, charge);
            }
        }
        return new ArrayList<RateCardCharge>(latest.values());
    }

    private static Map<RateCardComponent, List<RateCardCharge>> byComponent(List<RateCardCharge> charges) {
        // Groups charges by component in order of first appearance, with each list kept in input
        // order.
        Map<RateCardComponent, List<RateCardCharge>> map = new LinkedHashMap<RateCardComponent, List<RateCardCharge>>();
        for (RateCardCharge charge : charges) {
            List<RateCardCharge> list = map.get(charge.getRateCardComponent());
            if (list == null) {
                list = new ArrayList<RateCardCharge>();
                map.put(charge.getRateCardComponent(), list);
            }
            list.add(charge);
        }
        return map;
    }
}
