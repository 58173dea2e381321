package com.vmops.persistence;

import com.vmops.model.Catalog;
import com.vmops.model.ProductBundle;
import com.vmops.model.ServiceInstance;
import com.vmops.model.ServiceResourceType;

import java.util.List;

/**
 * Its own queries leave removed bundles out.
 */
public interface ProductBundleDAO extends GenericDAO<ProductBundle> {

    /**
     * The bundles by sort order, then id; on the service instance and of the resource type when
     * these are not null.
     */
    List<ProductBundle> findBundles(ServiceInstance serviceInstance, ServiceResourceType resourceType);

    /**
     * The bundles in the catalog, by sort order, then id; published ones only unless
     * includeUnpublished.
     */
    List<ProductBundle> findInCatalog(Catalog catalog, boolean includeUnpublished);

    ProductBundle findByName(String name);

    ProductBundle findByCode(String code);

    ProductBundle findUtilityBundle(ServiceInstance serviceInstance);

    int countBundles();

    long getMaxSortOrder();
}
