/*
 * Resolves channels, catalogs and the dated revisions of a catalog, and builds a ChannelRevision
 * holding the products with their mediation rules and the bundles with their entitlements as they
 * stood at a revision's start. The current, future and dated lookups each pick a Revision first
 * and then hand it to the private builder. The future lookup creates and saves a revision when
 * none is scheduled, so reading a future channel revision can write. A null channel becomes a null
 * catalog in every lookup.
 */
package com.vmops.service.impl;

import com.vmops.internal.service.ActorService;
import com.vmops.model.Catalog;
import com.vmops.model.Channel;
import com.vmops.model.ChannelRevision;
import com.vmops.model.Entitlement;
import com.vmops.model.MediationRule;
import com.vmops.model.Product;
import com.vmops.model.ProductBundle;
import com.vmops.model.ProductBundleRevision;
import com.vmops.model.ProductRevision;
import com.vmops.model.Revision;
import com.vmops.persistence.CatalogDAO;
import com.vmops.persistence.ChannelDAO;
import com.vmops.persistence.EntitlementDAO;
import com.vmops.persistence.MediationRuleDAO;
import com.vmops.persistence.ProductBundleDAO;
import com.vmops.persistence.ProductDAO;
import com.vmops.persistence.RevisionDAO;
import com.vmops.service.ChannelService;
import com.vmops.service.DateTimeService;
import com.vmops.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("channelService")
@Transactional
public class ChannelServiceImpl implements ChannelService {

    /**
     * The service provider's channel is the first one created.
     */
    static final long DEFAULT_CHANNEL_ID = 1L;

    @Autowired
    private ChannelDAO channelDAO;

    @Autowired
    private CatalogDAO catalogDAO;

    @Autowired
    private RevisionDAO revisionDAO;

    @Autowired
    private ProductDAO productDAO;

    @Autowired
    private MediationRuleDAO mediationRuleDAO;

    @Autowired
    private ProductBundleDAO productBundleDAO;

    @Autowired
    private EntitlementDAO entitlementDAO;

    @Autowired
    private DateTimeService dateTimeService;

    @Autowired
    private ActorService actorService;

    @Override
    public Channel createChannel(Channel channel) {
        return channelDAO.save(channel);
    }

    @Override
    public Channel getChannelById(String id) {
        return channelDAO.find(id);
    }

    @Override
    public Channel getDefaultServiceProviderChannel() {
        return channelDAO.find(DEFAULT_CHANNEL_ID);
    }

    @Override
    public Catalog locateCatalogById(String id) {
        return catalogDAO.find(id);
    }

    @Override
    public Revision getRevisionForTheDateGiven(Date date, Channel channel) {
        // Keeps the last revision whose start is not after date, and stops at the first later one,
        // so it relies on findByCatalog listing revisions in ascending start order. A revision
        // starting exactly at date counts as in force. Example: revisions starting on day 1, 10
        // and 20 with date on day 15 give the day-10 revision, and a date before day 1 gives null.
        Revision inForce = null;
        for (Revision revision : revisionDAO.findByCatalog(catalogOf(channel))) {
            if (revision.getStartDate().after(date)) {
                break;
            }
            inForce = revision;
        }
        return inForce;
    }

    @Override
    public Revision getCurrentRevision(Channel channel) {
        return getRevisionForTheDateGiven(dateTimeService.getCurrentDate(), channel);
    }

    @Override
    public Revision updateRevision(Revision revision) {
        return revisionDAO.save(revision);
    }

    @Override
    public Revision getFutureRevision(Channel channel) {
        Catalog catalog = catalogOf(channel);
        List<Revision> revisions = revisionDAO.findByCatalog(catalog);
        Date now = dateTimeService.getCurrentDate();
        // When the last revision starts after now it is already scheduled, and it is reused
        // instead of creating another.
        if (!revisions.isEmpty() && revisions.get(revisions.size() - 1).getStartDate().after(now)) {
            return revisions.get(revisions.size() - 1);
        }
        // Otherwise a new revision is saved, starting at midnight of the day after now and
        // numbered one past the count, so with three revisions the new one is number 4.
        return revisionDAO.save(new Revision(catalog, DateUtils.addOneDay(DateUtils.truncate(now)),
                revisions.size() + 1L, now, actorService.getActor()));
    }

    @Override
    public ChannelRevision getCurrentChannelRevision(Channel channel, boolean includeUnpublished) {
        return getChannelRevision(channel, getCurrentRevision(channel), includeUnpublished);
    }

    @Override
    public ChannelRevision getFutureChannelRevision(Channel channel, boolean includeUnpublished) {
        return getChannelRevision(channel, getFutureRevision(channel), includeUnpublished);
    }

    @Override
    public ChannelRevision getChannelRevision(Channel channel, Date date, boolean includeUnpublished) {
        return getChannelRevision(channel, getRevisionForTheDateGiven(date, channel), includeUnpublished);
    }

    private ChannelRevision getChannelRevision(Channel channel, Revision revision, boolean includeUnpublished) {
        // Null when no revision was in force at the date, for example a date before the catalog's
        // first revision.
        if (revision == null) {
            return null;
        }
        // The LinkedHashMap keeps the DAO's product order, and every product in the catalog at the
        // revision start gets an empty ProductRevision before rules are attached.
        Map<Product, ProductRevision> products = new LinkedHashMap<Product, ProductRevision>();
        for (Product product : productDAO.findInCatalog(revision.getStartDate(), null, 0, 0)) {
            products.put(product, new ProductRevision(product));
        }
        for (MediationRule rule : mediationRuleDAO.findInEffect(revision.getStartDate(), null, null)) {
            products.get(rule.getProduct()).getMediationRules().add(rule);
        }
        Catalog catalog = catalogOf(channel);
        // Without a catalog every bundle is taken with no publishing filter; with one, only that
        // catalog's bundles are taken, and unpublished ones only when includeUnpublished is true.
        List<ProductBundle> bundles = catalog == null ? productBundleDAO.findBundles(null, null) : productBundleDAO
                .findInCatalog(catalog, includeUnpublished);
        Map<ProductBundle, ProductBundleRevision> bundleRevisions =
                new LinkedHashMap<ProductBundle, ProductBundleRevision>();
        for (ProductBundle bundle : bundles) {
            ProductBundleRevision bundleRevision = new ProductBundleRevision();
            bundleRevision.setProductBundle(bundle);
            bundleRevisions.put(bundle, bundleRevision);
        }
        // Entitlements in force at the revision start are attached to their bundle, and those
        // whose bundle is not in the chosen set are dropped.
        for (Entitlement entitlement : entitlementDAO.findInForce(null, revision.getStartDate())) {
            ProductBundleRevision bundleRevision = bundleRevisions.get(entitlement.getProductBundle());
            if (bundleRevision != null) {
                bundleRevision.getEntitlements().add(entitlement);
            }
        }
        return new ChannelRevision(products, new ArrayList<ProductBundleRevision>(bundleRevisions.values()));
    }

    private static Catalog catalogOf(Channel channel) {
        return channel == null ? null : channel.getCatalog();
    }
}
